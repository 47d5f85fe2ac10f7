/*
 * Drives the store app's order screens under Robolectric against the `server` object that the
 * class inherits from ServerTest. Each test seeds a store, a menu and customer orders on the
 * server, then opens Home, a detail screen or a push, and checks both what the screens show and
 * what the server records afterwards. shopWithMenu runs first, because the other helpers read the
 * shop and items it sets. ordersTab, pushed and one test keep the Home controller in the `home`
 * field, which pullToRefresh and later steps use. Tests change the JsonObject that customerOrders
 * returns, and the screens then load those changes.
 */
package com.renlaro.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renlaro.store.component.NewOrderDialog;
import com.renlaro.server.OrderRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends ServerTest {

    /**
     * shop, margherita and cola hold the server records made by shopWithMenu, which customerOrders
     * and the tests read; home holds the Home screen's controller so helpers and tests can pause,
     * resume or replace it.
     */
    private JsonObject shop, margherita, cola;
    private ActivityController<HomeActivity> home;

    /** A logged-in store selling Margherita (8, size: Small 0 or Large 2.50) and Cola (2, ice: No ice 0 or Ice 0.50). */
    private void shopWithMenu() throws Exception {
        shop = logInNewStore();
        // Each group is given two options as name and extra-price pairs and is passed to addItem,
        // so a Large Margherita would cost 8.00 + 2.50 = 10.50 and a Cola with ice 2.00 + 0.50 =
        // 2.50.
        JsonObject size = server.catalogRoutes.addSpecificationGroup(shop, "Size", "Small", 0.0, "Large", 2.5);
        JsonObject ice = server.catalogRoutes.addSpecificationGroup(shop, "Ice", "No ice", 0.0, "Ice", 0.5);
        // Each item gets its own product, so the catalogue has Pizzas with Margherita and Drinks
        // with Cola.
        margherita = server.catalogRoutes.addItem(shop, server.catalogRoutes.addProduct(shop, "Pizzas"), "Margherita", 8.0, size);
        cola = server.catalogRoutes.addItem(shop, server.catalogRoutes.addProduct(shop, "Drinks"), "Cola", 2.0, ice);
    }

    /** Ann Lee's order, to be delivered, of the items and quantities given in pairs; its record on the server. */
    private JsonObject customerOrders(Object... itemsAndQuantities) {
        // A LinkedHashMap keeps the pairs in argument order, so lines reach the server as given
        // and tests can find Margherita before Cola by row position; an item given twice keeps
        // only its later quantity.
        Map<String, Integer> lines = new LinkedHashMap<>();
        // Steps by two over (item, quantity) pairs; an odd count of arguments fails at i + 1, and
        // a pair given the wrong way round fails the casts.
        for (int i = 0; i < itemsAndQuantities.length; i += 2) {
            lines.put(((JsonObject) itemsAndQuantities[i]).get("_id").getAsString(), (Integer) itemsAndQuantities[i + 1]);
        }
        // The returned object is the record the server holds, so properties a test adds to it,
        // such as a schedule or a status, are what the app loads next.
        return server.cartRoutes.placeCustomerOrder(shop, "Ann Lee", "5551234", lines, "12 Elm Street");
    }

    /**
     * Reads the status from the server's map by the order's _id, where the app's calls write it.
     */
    private static int status(JsonObject order) {
        return server.orders.get(order.get("_id").getAsString()).get("order_status").getAsInt();
    }

    /** Home opened on its orders tab; the list of the tab shown. */
    private RecyclerView ordersTab() throws Exception {
        // Tab 1 of the home tabs is the orders list; the controller is kept in home for
        // pullToRefresh and for tests that pause and resume the screen.
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        ((TabLayout) home.get().findViewById(R.id.homeTabsLayout)).getTabAt(1).select();
        // The list fragment's view exists only once its tab is shown, so its RecyclerView is
        // looked up after this wait.
        waitFor(() -> home.get().orderListFragment.getView() != null);
        return home.get().orderListFragment.getView().findViewById(R.id.recyclerView);
    }

    private static String rowText(RecyclerView list, int position, int id) throws Exception {
        // A row's view holder exists only after the adapter binds it, which follows the data's
        // arrival, so reading it before this wait gives null.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static View inRow(RecyclerView list, int position, int id) throws Exception {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** The screen that the given one opened last, started as the app starts it. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> opened(Activity from) throws Exception {
        // peek leaves the intent in place while waiting; getNextStartedActivity then takes it, so
        // a later call sees only screens started after this one.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class comes from the intent's component, so the caller gets the screen actually
        // started; building it with that intent passes the same extras, and returning the
        // controller lets the caller pause and resume it, as the edit test does.
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A finger pulls the list down and lets go. */
    private void pullToRefresh() throws Exception {
        SwipeRefreshLayout swipe = home.get().swipeRefreshLayout;
        long now = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Moves in 30-pixel steps from y 30 to 780, each stamped y milliseconds after the down, so
        // the layout sees a steady downward drag of 26 moves before the up at y 800.
        for (int y = 30; y <= 800; y += 30) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 900, MotionEvent.ACTION_UP, x, 800, 0));
        // the spinner's animation, which ends by telling the listener, needs a drawn screen: end it here
        assertTrue(home.get().swipeRefreshLayout.isRefreshing());
        // mListener is a private field of SwipeRefreshLayout, so it is read by reflection; its
        // onRefresh runs what the app would run when the spinner animation ends, after the
        // assertion above shows the drag itself started the refresh.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    // 3.1

    @Test
    public void theActiveOrdersShowInTheirTabsAndComeWithAPull() throws Exception {
        // The list opens before any order exists, so it first shows the empty state, and the
        // orders placed afterwards appear only when the pull reloads it.
        shopWithMenu();
        RecyclerView list = ordersTab();
        View empty = home.get().orderListFragment.getView().findViewById(R.id.ivEmpty);
        waitFor(empty::isShown);
        assertEquals("No orders", text(home.get(), R.id.tvEmptyText));

        customerOrders(margherita, 2);
        // Marking this order scheduled on its record keeps it out of the first orders tab, so only
        // the Margherita order is counted there.
        JsonObject later = customerOrders(cola, 1);
        later.addProperty("is_schedule_order", true);
        later.addProperty("schedule_order_start_at", "2030-05-01T18:30:00.000Z");
        pullToRefresh();
        // The row's $16.00 is 2 × 8.00 for two Margheritas, with Small adding 0.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertFalse(empty.isShown());
        assertEquals("Ann Lee", rowText(list, 0, R.id.tvClientName));
        assertEquals("12 Elm Street", rowText(list, 0, R.id.tvDeliveryAddress));
        assertEquals("$16.00", rowText(list, 0, R.id.tvTotalItemPrice));
        assertEquals("Waiting for the store", rowText(list, 0, R.id.tvStatus));

        ((TabLayout) home.get().findViewById(R.id.orderTabsLayout)).getTabAt(1).select();
        // Tab 1 of the order tabs holds scheduled orders; the wait needs the schedule line visible
        // and not just one row, since the first tab also had exactly one row.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvOrderSchedule).isShown());
        // $2.00 is the single Cola at 2.00 with no ice.
        assertEquals("$2.00", rowText(list, 0, R.id.tvTotalItemPrice));
        assertEquals("Scheduled for 2030-05-01 18:30", rowText(list, 0, R.id.tvOrderSchedule));
    }

    // 3.2

    @Test
    public void anOrdersDetailShowsItAndItsStepsChangeItOnTheServerAndInTheList() throws Exception {
        shopWithMenu();
        // Margherita 2 × 8.00 plus Cola 1 × 2.00 makes the $18.00 total; Margherita is given
        // first, so it is child 0 of the item lines.
        JsonObject order = customerOrders(margherita, 2, cola, 1);
        RecyclerView list = ordersTab();
        // Home is paused while the detail screen is in front, so the later resume plays the return
        // to the list, when its rows must show the new status.
        home.pause();
        tapRow(list, 0);
        OrderDetailActivity detail = next(home.get());
        assertEquals("Ann Lee", text(detail, R.id.tvClientName));
        // The number given at ordering, 5551234, is shown with a +1 prefix.
        assertEquals("+15551234", text(detail, R.id.tvClientPhone));
        assertEquals("$18.00", text(detail, R.id.tvOrderTotal));
        ViewGroup items = detail.findViewById(R.id.llOrderItems);
        assertEquals(2, items.getChildCount());
        assertEquals("Margherita", ((TextView) items.getChildAt(0).findViewById(R.id.tvItemName)).getText().toString());
        assertEquals("Small", ((TextView) items.getChildAt(0).findViewById(R.id.tvItemOptions)).getText().toString());
        assertEquals("x2", ((TextView) items.getChildAt(0).findViewById(R.id.tvItemQuantity)).getText().toString());
        assertEquals("Waiting for the store", text(detail, R.id.tvStatus));

        // Each tap advances the order by one status; waiting for the label after each tap keeps
        // the next tap from going out before the previous change is answered.
        for (String step : new String[] {"Accepted", "Preparing", "Ready"}) {
            detail.findViewById(R.id.btnNextStatus).performClick();
            waitFor(() -> text(detail, R.id.tvStatus).equals(step));
        }
        JsonObject record = server.orders.get(order.get("_id").getAsString());
        assertEquals(OrderRoutes.STATUS_READY, record.get("order_status").getAsInt());
        assertTrue(record.has("store_accepted_at") && record.has("order_ready_at"));
        // At Ready the store has no further step, so the next-status button is gone.
        assertFalse(detail.findViewById(R.id.btnNextStatus).isShown());
        home.resume();
        // A Ready order with no courier shows this status and a reassign button in the list.
        waitFor(() -> "No courier found".equals(((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tvStatus)).getText().toString()));
        assertTrue(inRow(list, 0, R.id.btnReassign).isShown());

        home.pause();
        tapRow(list, 0);
        OrderDetailActivity again = next(home.get());
        // Cancelling a Ready order records STATUS_CANCELLED, unlike a waiting order, whose cancel
        // records STATUS_REJECTED; either way the order leaves the active list, which is then
        // empty.
        again.findViewById(R.id.btnCancelOrder).performClick();
        waitFor(again::isFinishing);
        assertEquals(OrderRoutes.STATUS_CANCELLED, status(order));
        home.resume();
        waitFor(() -> home.get().orderListFragment.getView().findViewById(R.id.ivEmpty).isShown());
    }

    // 3.3

    @Test
    public void aVehiclePickedInTheDialogGetsTheOrdersDeliveryRequest() throws Exception {
        shopWithMenu();
        JsonObject order = customerOrders(margherita, 1);
        // Puts the order straight into Ready with no courier on its record, the state in which the
        // row shows the reassign button, without stepping through the detail screen.
        order.addProperty("order_status", OrderRoutes.STATUS_READY);
        order.addProperty("delivery_status", OrderRoutes.STATUS_NO_COURIER);
        RecyclerView list = ordersTab();
        inRow(list, 0, R.id.btnReassign).performClick();
        Dialog vehicles = waitForDialogWith(R.id.rcvVehicle);
        RecyclerView choices = vehicles.findViewById(R.id.rcvVehicle);
        // Row 1 of the vehicle choices is Car; picking it writes vehicle id v2 onto the order and
        // asks for a courier, which hides the reassign button.
        assertEquals("Car", rowText(choices, 1, R.id.cbVehicle));
        tapRow(choices, 1);
        waitFor(() -> "Waiting for a courier".equals(((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tvStatus)).getText().toString()));
        assertFalse(vehicles.isShowing());
        // order is the server's own record, so the vehicle id the app sent shows up in it.
        assertEquals("v2", order.get("vehicle_id").getAsString());
        assertFalse(inRow(list, 0, R.id.btnReassign).isShown());
    }

    // 3.4

    @Test
    public void anEditedOrdersLinesAndTotalsReachTheServer() throws Exception {
        shopWithMenu();
        JsonObject order = customerOrders(margherita, 1, cola, 1);
        RecyclerView list = ordersTab();
        inRow(list, 0, R.id.btnEditOrder).performClick();
        ActivityController<UpdateOrderActivity> editing = opened(home.get());
        UpdateOrderActivity edit = editing.get();
        RecyclerView lines = edit.findViewById(R.id.rcvUpdateOrder);
        // Row 0 is Margherita and row 1 Cola; raising Margherita to 2 and lowering Cola to 0
        // removes the Cola line, leaving 2 × 8.00 = $16.00.
        inRow(lines, 0, R.id.btnIncrease).performClick();
        inRow(lines, 1, R.id.btnDecrease).performClick();
        waitFor(() -> lines.getAdapter().getItemCount() == 1);
        assertEquals("$16.00", text(edit, R.id.tvOrderTotal));

        // The toolbar button opens the store's catalogue to add a line to the order.
        edit.findViewById(R.id.tvtoolbarbtn).performClick();
        StoreOrderProductActivity catalogue = next(edit);
        RecyclerView products = catalogue.findViewById(R.id.rcvStoreProduct);
        // The catalogue has four rows for the two products made by shopWithMenu, with Cola last at
        // position 3.
        waitFor(() -> products.getAdapter() != null && products.getAdapter().getItemCount() == 4);
        tapRow(products, 3);
        UpdateOrderProductSpecificationActivity options = next(catalogue);
        assertEquals("Cola", text(options, R.id.tvCollapsingProductName));
        // Option 1 of Cola's only group is Ice at 0.50 extra, so the new line costs 2.00 + 0.50 =
        // 2.50.
        ViewGroup choices = (ViewGroup) inRow(options.findViewById(R.id.rcvSpecificationItem), 0, R.id.llSpecificationOptions);
        choices.getChildAt(1).findViewById(R.id.cbSpecification).performClick();
        options.findViewById(R.id.llAddToCart).performClick();
        // Adding finishes the options screen and starts UpdateOrderActivity again; the edit screen
        // under test is paused and resumed to take that return and reload its lines, now two, with
        // $16.00 + $2.50 = $18.50.
        assertTrue(options.isFinishing());
        assertEquals(UpdateOrderActivity.class.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
        editing.pause().resume();
        waitFor(() -> lines.getAdapter().getItemCount() == 2);
        assertEquals("$18.50", text(edit, R.id.tvOrderTotal));

        // Checking out sends the edited lines: the record then has Margherita at quantity 2 first,
        // the Cola with its Ice option second, and an order price equal to the shown 18.50.
        edit.findViewById(R.id.btnCheckOut).performClick();
        waitFor(edit::isFinishing);
        assertEquals("Order updated", ShadowToast.getTextOfLatestToast());
        JsonObject record = server.orders.get(order.get("_id").getAsString());
        JsonArray items = record.getAsJsonObject("cart_detail").getAsJsonArray("order_details").get(0)
                .getAsJsonObject().getAsJsonArray("items");
        assertEquals(2, items.size());
        assertEquals(2, items.get(0).getAsJsonObject().get("quantity").getAsInt());
        assertEquals("Ice", items.get(1).getAsJsonObject().getAsJsonArray("specifications").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(18.5, record.getAsJsonObject("order_payment_detail").get("order_price").getAsDouble(), 0);
    }

    @Test
    public void anOrderEditsLinesStayUsableWhenTheCartCallsFail() throws Exception {
        shopWithMenu();
        customerOrders(margherita, 2, cola, 1);
        RecyclerView list = ordersTab();
        inRow(list, 0, R.id.btnEditOrder).performClick();
        UpdateOrderActivity edit = next(home.get());
        RecyclerView lines = edit.findViewById(R.id.rcvUpdateOrder);
        // With the server failing, each decrease still changes the lines and total on the screen
        // and leaves no progress dialog showing: Margherita goes from 2 to 1 and the single Cola
        // is removed, leaving 1 × 8.00 = $8.00.
        serverFails();
        inRow(lines, 0, R.id.btnDecrease).performClick();
        waitForAnswers();
        assertFalse(progressShown());
        inRow(lines, 1, R.id.btnDecrease).performClick();
        waitForAnswers();
        assertFalse(progressShown());
        assertEquals("$8.00", text(edit, R.id.tvOrderTotal));

        // Offline, lowering the last Margherita to 0 empties the list, again with no progress
        // dialog left showing.
        offline();
        inRow(lines, 0, R.id.btnDecrease).performClick();
        waitForAnswers();
        waitForAnswers();
        assertFalse(progressShown());
        assertEquals(0, lines.getAdapter().getItemCount());
    }

    @Test
    public void anOrderWithNoLinesOpensEmptyForEditing() throws Exception {
        shopWithMenu();
        // Emptying order_details on the record makes the edit screen open with no lines, so it
        // shows its empty view and a $0.00 total.
        customerOrders(margherita, 1).getAsJsonObject("cart_detail").add("order_details", new JsonArray());
        RecyclerView list = ordersTab();
        inRow(list, 0, R.id.btnEditOrder).performClick();
        UpdateOrderActivity edit = next(home.get());
        assertTrue(edit.findViewById(R.id.ivEmpty).isShown());
        assertEquals("$0.00", text(edit, R.id.tvOrderTotal));
    }

    @Test
    public void aScheduledOrderWithoutATimeZoneShowsTheDevicesTime() throws Exception {
        shopWithMenu();
        // Two scheduled Cola orders for the same UTC instant, the first with an explicit zone and
        // the second with an empty one; they are listed in that order.
        for (String zone : new String[] {"Pacific/Chatham", ""}) {
            JsonObject order = customerOrders(cola, 1);
            order.addProperty("is_schedule_order", true);
            order.addProperty("schedule_order_start_at", "2030-05-01T18:30:00.000Z");
            order.addProperty("timezone", zone);
        }
        RecyclerView list = ordersTab();
        ((TabLayout) home.get().findViewById(R.id.orderTabsLayout)).getTabAt(1).select();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Pacific/Chatham is 12 hours 45 minutes ahead of UTC in May, so 18:30 UTC on 1 May shows
        // as 07:15 on 2 May.
        assertEquals("Scheduled for 2030-05-02 07:15", rowText(list, 0, R.id.tvOrderSchedule));
        // With an empty zone the row uses the device's default zone, so the expected text is
        // formatted from the same instant by a SimpleDateFormat, which uses that default zone.
        String deviceTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date.from(Instant.parse("2030-05-01T18:30:00Z")));
        assertEquals("Scheduled for " + deviceTime, rowText(list, 1, R.id.tvOrderSchedule));
    }

    /** The platform's push for the order, as the device gets it; Home as the receiver brings it up. */
    private HomeActivity pushed(JsonObject order) throws Exception {
        // Any Home already open is torn down, so the test gets the Home that the push starts
        // rather than the old one.
        if (home != null) {
            home.pause().stop().destroy();
        }
        // only what the push starts counts
        forgetOpenedScreens();
        // setPackage limits the broadcast to the app's own receivers; push_data comes from the
        // server for this order's id, as the device would receive it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("edelivery.store.NEW_ORDER")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("push_data", server.orderRoutes.pushData(order.get("_id").getAsString())));
        // The receiver starts Home from the application, so the started screen is read from the
        // application's shadow rather than an activity's.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        // The receiver also flags the new order in the session before Home opens.
        assertTrue(session().isNewOrderArrived());
        // Home is built with the intent the receiver started, so it sees the same extras and is
        // kept in home for the test.
        home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        return home.get();
    }

    /** The new-order dialog, up under the list's progress spinner. */
    private static Dialog newOrderDialog(int shownId) throws Exception {
        // A one-element array lets the lambda hand back the dialog it found; if several shown
        // dialogs match, the last one in the list wins.
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Only a NewOrderDialog that is still showing and has the given view visible
                // counts, which picks out the dialog in the state under test, such as one with its
                // accept button or its view-more link.
                if (dialog instanceof NewOrderDialog && dialog.isShowing() && dialog.findViewById(shownId).isShown()) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    // 3.5

    @Test
    public void aPushedNewOrderIsFlaggedBringsHomeUpAndIsRejectedOrAccepted() throws Exception {
        shopWithMenu();
        JsonObject first = customerOrders(margherita, 1);
        pushed(first);
        // A push switches Home to its orders tab, index 1.
        assertEquals(1, ((TabLayout) home.get().findViewById(R.id.homeTabsLayout)).getSelectedTabPosition());
        Dialog dialog = newOrderDialog(R.id.btnNegative);
        assertEquals("Ann Lee", ((TextView) dialog.findViewById(R.id.tvClientName)).getText().toString());
        assertEquals("12 Elm Street", ((TextView) dialog.findViewById(R.id.tvDestAddress)).getText().toString());
        // Rejecting from the dialog records STATUS_REJECTED, and with no other order the list is
        // left empty.
        dialog.findViewById(R.id.btnNegative).performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals(OrderRoutes.STATUS_REJECTED, status(first));
        waitFor(() -> home.get().orderListFragment.getView().findViewById(R.id.ivEmpty).isShown());

        // With the first order rejected, this is the only waiting order, so the dialog offers
        // accept; its total is 3 × 2.00 = 6.00, written with a space after the sign, unlike the
        // list's prices.
        JsonObject second = customerOrders(cola, 3);
        pushed(second);
        Dialog next = newOrderDialog(R.id.btnPositive);
        assertEquals("$ 6.00", ((TextView) next.findViewById(R.id.tvTotalItemPrice)).getText().toString());
        next.findViewById(R.id.btnPositive).performClick();
        waitFor(() -> !next.isShowing());
        assertEquals(OrderRoutes.STATUS_ACCEPTED, status(second));
    }

    // 3.6

    @Test
    public void requestedOrdersListOpenOneAndCallTheClient() throws Exception {
        shopWithMenu();
        JsonObject order = customerOrders(margherita, 1);
        customerOrders(cola, 1);
        // Only the order given a request_id counts as requested, so the Cola order is left out and
        // the requests list has one row.
        order.addProperty("request_id", "r1");
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        ((TabLayout) home.get().findViewById(R.id.homeTabsLayout)).getTabAt(2).select();
        // Tab 2 is the profile tab; once its version label exists the list is inflated, and its
        // row 15 opens the requested orders.
        waitFor(() -> home.get().findViewById(R.id.tvVersion) != null);
        tapRow((RecyclerView) home.get().findViewById(R.id.recyclerView), 15);
        RequestOrdersActivity requests = next(home.get());
        RecyclerView list = requests.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Ann Lee", rowText(list, 0, R.id.tvClientName));

        // The call icon starts an intent that dials the client's number with the same +1 prefix
        // the detail screen shows.
        inRow(list, 0, R.id.ivCall).performClick();
        assertEquals("tel:+15551234", shadowOf(requests).getNextStartedActivity().getDataString());
        tapRow(list, 0);
        // A detail opened from the requested orders shows the items but neither the status nor the
        // cancel button.
        OrderDetailActivity detail = next(requests);
        assertEquals("Margherita", ((TextView) detail.findViewById(R.id.tvItemName)).getText().toString());
        assertFalse(detail.findViewById(R.id.btnNextStatus).isShown());
        assertFalse(detail.findViewById(R.id.btnCancelOrder).isShown());
    }

    // Rules

    @Test
    public void aWaitingOrderIsRejectedFromItsDetail() throws Exception {
        shopWithMenu();
        JsonObject order = customerOrders(margherita, 1);
        RecyclerView list = ordersTab();
        home.pause();
        tapRow(list, 0);
        OrderDetailActivity detail = next(home.get());
        // While an order still waits for the store, the detail's cancel button reads Reject and
        // records STATUS_REJECTED rather than STATUS_CANCELLED.
        assertEquals("Reject", text(detail, R.id.btnCancelOrder));
        detail.findViewById(R.id.btnCancelOrder).performClick();
        waitFor(detail::isFinishing);
        assertEquals(OrderRoutes.STATUS_REJECTED, status(order));
        home.resume();
        waitFor(() -> home.get().orderListFragment.getView().findViewById(R.id.ivEmpty).isShown());
    }

    @Test
    public void anOrderNoLongerWaitingCannotBeAcceptedFromThePush() throws Exception {
        shopWithMenu();
        JsonObject order = customerOrders(margherita, 1);
        pushed(order);
        Dialog dialog = newOrderDialog(R.id.btnPositive);
        // The server cancels the order while its dialog is up, leaving it STATUS_REJECTED; the
        // accept tap then only gets a toast, and the dialog stays open.
        server.orderRoutes.cancelOrder(order.get("_id").getAsString());
        dialog.findViewById(R.id.btnPositive).performClick();
        waitFor(() -> "This order can no longer be changed".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertEquals(OrderRoutes.STATUS_REJECTED, status(order));
    }

    @Test
    public void withTwoOrdersWaitingThePushOnlyOffersToViewThem() throws Exception {
        shopWithMenu();
        // Two orders are waiting when the push for the second arrives, so the dialog replaces
        // accept with a view-more link that counts the one other order.
        customerOrders(margherita, 1);
        pushed(customerOrders(cola, 1));
        Dialog dialog = newOrderDialog(R.id.tvViewMore);
        assertFalse(dialog.findViewById(R.id.btnPositive).isShown());
        assertEquals("View more +1", ((TextView) dialog.findViewById(R.id.tvViewMore)).getText().toString());
    }
}
