/*
 * Tests the store owner's report screens: order history grouped by day with a date filter, a past
 * order's details, the earnings of a day, and reviews with star counts. Each test logs in a fresh
 * store and seeds its orders through the server's routes with order(). It then opens a screen from
 * the profile menu, or builds the activity directly, and reads what its rows and text views show.
 * Every step waits through the main looper, because the app gets its answers asynchronously. The
 * screen field must be set before text, list, pickDate or filterHistory read from it.
 */
package com.renlaro.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.renlaro.store.parse.ErrorHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest extends ServerTest {

    /**
     * The server's record of the store that logIn created for this test; order() adds its catalog
     * entries and orders under it.
     */
    private JsonObject store;
    /**
     * The activity the test opened most recently; the view helpers all look their ids up on it.
     */
    private Activity screen;

    @Before
    public void logIn() throws Exception {
        // Each call registers a store with a new counter value, so orders from earlier tests on
        // the shared server never show up here.
        store = logInNewStore();
    }

    // The store's orders, as customers place them and couriers deliver them

    /**
     * A customer's order of the store (two of an item at half the price), placed daysAgo days ago,
     * then delivered by the courier or else rejected by the store.
     */
    private JsonObject order(int daysAgo, double price, boolean delivered) {
        // Each order gets its own new product, size group and item. The item costs half the price
        // and two are ordered, so the total is price: order(0, 12, true) orders two items at 6.0,
        // and the screens show "$12.00".
        JsonObject product = server.catalogRoutes.addProduct(store, "Soups");
        JsonObject size = server.catalogRoutes.addSpecificationGroup(store, "Size", "Bowl", 0.0);
        JsonObject item = server.catalogRoutes.addItem(store, product, "Soup", price / 2, size);
        JsonObject order = server.cartRoutes.placeCustomerOrder(store, "Ann Lee", "5550100",
                Collections.singletonMap(item.get("_id").getAsString(), 2));
        // Back-dates the returned order's created_at, written in the server's date format, to
        // daysAgo days before now.
        order.addProperty("created_at", ErrorHandler.getInstance().serverDateFormat.format(day(daysAgo)));
        // Delivered orders go through deliverOrder; the rest are cancelled, and the earnings test
        // expects those to be left out of the total.
        if (delivered) {
            server.orderRoutes.deliverOrder(order.get("_id").getAsString());
        } else {
            server.orderRoutes.cancelOrder(order.get("_id").getAsString());
        }
        return order;
    }

    private static Date day(int daysAgo) {
        // Subtracts calendar days from the current moment and keeps the time of day; Calendar.add
        // carries the change across month and year boundaries.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return calendar.getTime();
    }

    private static String dayText(int daysAgo) {
        // Formatted with the app's display dateFormat, so it can be compared directly with the day
        // headers in the history list.
        return ErrorHandler.getInstance().dateFormat.format(day(daysAgo));
    }

    // The screens as the owner drives them

    /** Taps the profile menu's row and opens the screen it starts. */
    private Activity fromProfile(int row) throws Exception {
        // The tab at index 2 selects the profile page; its fragment's view exists only after the
        // looper runs, which is why the wait comes before reading it. The tests use row 1 for
        // history, 11 for reviews and 14 for earnings.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.homeTabsLayout)).getTabAt(2).select();
        waitFor(() -> home.profileFragment.getView() != null);
        tapRow((RecyclerView) home.profileFragment.getView().findViewById(R.id.recyclerView), row);
        return open(home);
    }

    /** The screen that this one started, opened. */
    @SuppressWarnings("unchecked")
    private static Activity open(Activity from) throws Exception {
        // peek only checks for a started intent; getNextStartedActivity then consumes it, so a
        // later open sees the next screen instead of this one.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The intent is passed on so the new screen receives its extras, and setup runs it through
        // create, start and resume.
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().get();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private RecyclerView list(int id) {
        return screen.findViewById(id);
    }

    /** What the list shows in that view of each row. */
    private static List<String> rows(RecyclerView list, int id) throws Exception {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            final int position = i;
            // A RecyclerView binds only the rows near the viewport, so each position is scrolled
            // to and bound before it is read.
            list.scrollToPosition(position);
            waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
            TextView view = list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
            // Header rows and order rows hold different views, so a row that lacks the id
            // contributes null and positions still match adapter positions.
            texts.add(view == null ? null : view.getText().toString());
        }
        return texts;
    }

    /** Picks that day in the date picker that the view opens. */
    private void pickDate(int id, int daysAgo) throws Exception {
        screen.findViewById(id).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day(daysAgo));
        // Calendar.MONTH is zero-based, the same as the DatePicker expects, so the values pass
        // straight through.
        dialog.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for the dismissal lets the picked date reach the screen before the next click.
        waitFor(() -> !dialog.isShowing());
    }

    private RecyclerView openHistory(int rows) throws Exception {
        screen = fromProfile(1);
        RecyclerView list = list(R.id.recyclerView);
        // The count includes the day headers: three orders on two days make 5 rows, the cancelled
        // one included.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return list;
    }

    private void filterHistory(int fromDaysAgo, int toDaysAgo, int rows) throws Exception {
        shadowOf(screen).clickMenuItem(R.id.ivEditMenu);
        // A negative daysAgo leaves that bound unpicked.
        if (fromDaysAgo >= 0) {
            pickDate(R.id.tvFromDate, fromDaysAgo);
        }
        if (toDaysAgo >= 0) {
            pickDate(R.id.tvToDate, toDaysAgo);
        }
        screen.findViewById(R.id.tvHistoryApply).performClick();
        RecyclerView list = list(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == rows);
    }

    // 7.1

    @Test
    public void historyIsGroupedByDayAndFilteredByDates() throws Exception {
        order(0, 12, true);
        order(3, 8, false);
        order(3, 20, true);
        RecyclerView list = openHistory(5);
        // Rows alternate header and orders: row 0 is today's header, row 1 its single $12.00
        // order, and row 2 the header three days back.
        assertEquals(dayText(0), rows(list, R.id.tvHistoryDate).get(0));
        assertEquals(dayText(3), rows(list, R.id.tvHistoryDate).get(2));
        assertEquals("$12.00", rows(list, R.id.tvOrderTotal).get(1));

        // A range from four to two days ago keeps the two orders placed three days back: one
        // header and two orders make 3 rows.
        filterHistory(4, 2, 3);
        assertEquals(dayText(3), rows(list, R.id.tvHistoryDate).get(0));

        shadowOf(screen).clickMenuItem(R.id.ivEditMenu);
        screen.findViewById(R.id.tvHistoryReset).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        // After the reload the list still has one divider, not one added per reload.
        assertEquals(1, list.getItemDecorationCount());
    }

    // 7.2

    @Test
    public void pastOrderOpensWithItsProducts() throws Exception {
        JsonObject order = order(1, 30, true);
        // One header and the single order; row 1 is the order itself.
        RecyclerView history = openHistory(2);
        tapRow(history, 1);
        screen = open(screen);
        waitFor(() -> list(R.id.rcvOrderProductItem) != null && list(R.id.rcvOrderProductItem).getAdapter() != null);
        RecyclerView products = list(R.id.rcvOrderProductItem);
        // The order-number label, a space, then the server's unique_id.
        assertEquals(screen.getString(R.string.text_order_no) + " " + order.get("unique_id").getAsInt(), text(R.id.tvOrderNumber));
        assertEquals("Ann Lee", text(R.id.tvCustomerName));
        assertEquals("$30.00", text(R.id.tvOrderTotal));
        assertEquals("x 2", rows(products, R.id.tvProductQuantity).get(1));
    }

    // 7.3

    @Test
    public void earningsOfTodayThenOfAPickedDay() throws Exception {
        order(0, 12, true);
        order(0, 5, true);
        order(0, 9, false);
        order(2, 40, true);
        screen = fromProfile(14);
        // Today's delivered orders sum to 12 + 5 = 17; the cancelled 9 and the order from two days
        // ago are left out.
        waitFor(() -> text(R.id.tvOrderTotal).equals("$17.00"));
        RecyclerView payments = list(R.id.rcvOrders);
        assertEquals(2, payments.getAdapter().getItemCount());
        assertEquals("3", rows(list(R.id.rcvProviderAnalytic), R.id.tvAnalyticValue).get(0));

        pickDate(R.id.tvOrderDate, 2);
        // Picking two days ago reloads the screen with that day's single 40 order.
        waitFor(() -> text(R.id.tvOrderTotal).equals("$40.00"));
        assertEquals(1, list(R.id.rcvOrders).getAdapter().getItemCount());
        assertEquals(1, list(R.id.rcvOrders).getItemDecorationCount());
    }

    // 7.4

    @Test
    public void reviewsWithStarCountsAndAverage() throws Exception {
        // Ratings of 5, 4 and 4 stars, one on each of three orders; the 4-star review left with an
        // empty comment is still listed.
        server.reportRoutes.addReview(order(0, 10, true).get("_id").getAsString(), 5, "Great");
        server.reportRoutes.addReview(order(1, 10, true).get("_id").getAsString(), 4, "");
        server.reportRoutes.addReview(order(2, 10, true).get("_id").getAsString(), 4, "Good");
        screen = fromProfile(11);
        RecyclerView list = list(R.id.rcvPublicReview);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Row 0 holds the review added last, which is on the oldest order.
        assertEquals("Good", rows(list, R.id.tvUserComment).get(0));
        assertEquals("1", text(R.id.tv5StarCount));
        assertEquals("2", text(R.id.tv4StarCount));
        // Two of the three reviews have 4 stars: 2/3 of 100 is 66.67, shown as 66.
        assertEquals(66, ((ProgressBar) screen.findViewById(R.id.bar4Star)).getProgress());
        assertEquals("4.0", text(R.id.tvReviewAverage));
        assertEquals(4f, ((RatingBar) screen.findViewById(R.id.ratingBar)).getRating(), 0f);
    }

    // Rules

    @Test
    public void fromDateAloneLeavesTheEndOpen() throws Exception {
        order(0, 12, true);
        order(3, 20, true);
        openHistory(4);
        // With only a start date of one day ago, the end stays open: today's order and its header
        // remain, so 2 rows.
        filterHistory(1, -1, 2);
        assertEquals(dayText(0), rows(list(R.id.recyclerView), R.id.tvHistoryDate).get(0));
    }

    @Test
    public void applyAfterResetSendsNoStaleDates() throws Exception {
        order(0, 12, true);
        order(3, 20, true);
        openHistory(4);
        filterHistory(4, 2, 2);
        shadowOf(screen).clickMenuItem(R.id.ivEditMenu);
        screen.findViewById(R.id.tvHistoryReset).performClick();
        RecyclerView list = list(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        RecyclerView.Adapter<?> afterReset = list.getAdapter();
        screen.findViewById(R.id.tvHistoryApply).performClick();
        // Apply must load a fresh adapter. If it reused the cleared range, the list would show 2
        // rows instead of 4.
        waitFor(() -> list.getAdapter() != afterReset);
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void reviewsThatFailToLoadLeaveTheScreenFree() throws Exception {
        // The calls fail as on a dead network; waitForAnswers lets them finish before the progress
        // dialog is checked.
        offline();
        screen = Robolectric.buildActivity(ReviewActivity.class).setup().get();
        waitForAnswers();
        assertFalse(progressShown());
    }

    @Test
    public void earningsThatFailToLoadLeaveTheScreenFree() throws Exception {
        offline();
        screen = Robolectric.buildActivity(EarningActivity.class).setup().get();
        waitForAnswers();
        assertFalse(progressShown());

        // The server now answers 404, which the toast must report through msg_http_error.
        serverFails();
        screen = Robolectric.buildActivity(EarningActivity.class).setup().get();
        waitForAnswers();
        assertFalse(progressShown());
        assertEquals(screen.getString(R.string.msg_http_error, 404), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredSessionShowsItsMessageAndNoHistory() throws Exception {
        order(0, 12, true);
        // The server_token on the store's record is replaced after login. History then opens empty
        // despite the delivered order, and the error_code_605 message is shown.
        store.addProperty("server_token", "logged-in-elsewhere");
        openHistory(0);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.error_code_605), ShadowToast.getTextOfLatestToast());
    }
}
