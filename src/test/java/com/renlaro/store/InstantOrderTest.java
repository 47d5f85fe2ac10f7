/*
 * Robolectric tests that drive the store app's ordering screens against the in-process `server`
 * inherited from ServerTest. The flow covers the catalogue, the option screen, the cart, checkout,
 * the invoice, the order list and the list of main stores. `shopWithMenu` builds one store with
 * two priced items and fills the shared fields. The helpers then open screens, tick options and
 * read list rows back as plain text. Cart state is checked on both sides: on screen, and on the
 * server through `server.cartRoutes`, keyed by the session's cart token. The later tests take the
 * network offline or make the server fail, then assert that no progress indicator stays up and no
 * further screen opens.
 */
package com.renlaro.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renlaro.store.cart.OrderSession;
import com.renlaro.store.model.Product;
import com.renlaro.store.model.ProductSpecification2;
import com.renlaro.store.parse.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Each test must call `shopWithMenu` first, because the fields and most helpers depend on the
 * store and items it creates.
 */
@RunWith(RobolectricTestRunner.class)
public class InstantOrderTest extends ServerTest {

    /**
     * These are the server's JSON records for the current test's store, its Pizzas section and its
     * two items. They are reassigned by every `shopWithMenu` call.
     */
    private JsonObject shop, pizzas, margherita, cola;

    /** A logged-in store selling Margherita (8, size required: Small 0 or Large 2.50) and Cola (2, ice required). */
    private void shopWithMenu() throws Exception {
        shop = logInNewStore();
        JsonObject size = server.catalogRoutes.addSpecificationGroup(shop, "Size", "Small", 0.0, "Large", 2.5);
        JsonObject ice = server.catalogRoutes.addSpecificationGroup(shop, "Ice", "No ice", 0.0, "Ice", 0.0);
        pizzas = server.catalogRoutes.addProduct(shop, "Pizzas");
        margherita = server.catalogRoutes.addItem(shop, pizzas, "Margherita", 8.0, size);
        cola = server.catalogRoutes.addItem(shop, server.catalogRoutes.addProduct(shop, "Drinks"), "Cola", 2.0, ice);
        forgetOpenedScreens();
    }

    /**
     * Robolectric's `getNextStartedActivity` removes the intent it returns from the queue. A
     * second call therefore sees the next started screen, or null when nothing else was started.
     */
    private static String opened(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Home's profile menu row, tapped; the screen it opens. */
    private static <T extends Activity> T fromProfile(int row) throws Exception {
        // Tab index 2 is the profile tab. Waiting for `tvVersion` makes sure its list is present
        // before the row is tapped.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.homeTabsLayout)).getTabAt(2).select();
        waitFor(() -> home.findViewById(R.id.tvVersion) != null);
        tapRow((RecyclerView) home.findViewById(R.id.recyclerView), row);
        return next(home);
    }

    /** The texts that a list's rows show, row by row. */
    private static List<String> rows(RecyclerView list) throws Exception {
        // `getChildCount` counts only attached row views. Rows scrolled out of view are not
        // returned, so indexes here match adapter positions only while the list starts at its top.
        waitFor(() -> !list.isLayoutRequested());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            texts(list.getChildAt(i), row);
            // Each view's text is joined with single spaces and trimmed. For example, a cart row
            // with name, price and the two button labels reads "Margherita $21.00 - 2 +".
            rows.add(row.toString().trim().replaceAll("\\s+", " "));
        }
        return rows;
    }

    /**
     * This walks the tree depth-first and takes every shown TextView, which also covers Buttons
     * and EditTexts because they extend TextView. A TextView's own children are not visited.
     */
    private static void texts(View view, StringBuilder into) {
        if (view instanceof TextView && view.isShown()) {
            into.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    private static View inRow(RecyclerView list, int position, int id) throws Exception {
        // `findViewHolderForAdapterPosition` returns null until that position has been bound and
        // laid out, so the lookup is repeated only after the wait.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(Activity screen, int id) {
        // This throws ClassCastException if the id belongs to a view that is not a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The option screen of an item, as the catalogue opens it. */
    private StoreOrderProductSpecificationActivity optionsOf(JsonObject item) {
        // The server's JSON is converted by Gson into the model classes the screen reads from its
        // extras. `pizzas` is always passed as the product, even when `item` is Cola.
        Gson gson = new Gson();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreOrderProductSpecificationActivity.class)
                .putExtra("product_detail", gson.fromJson(pizzas, Product.class))
                .putExtra("product_specification", gson.fromJson(item, ProductSpecification2.class));
        return Robolectric.buildActivity(StoreOrderProductSpecificationActivity.class, intent).setup().get();
    }

    /** Ticks the option of the item's (first) group, sets the quantity and adds it to the cart. */
    private CartActivity addToCart(JsonObject item, int option, int quantity) throws Exception {
        StoreOrderProductSpecificationActivity screen = optionsOf(item);
        tickOption(screen, option);
        // The count starts at 1, so a quantity of 1 makes no clicks, and a quantity of 0 or less
        // behaves like 1.
        for (int i = 1; i < quantity; i++) {
            screen.findViewById(R.id.btnIncrease).performClick();
        }
        screen.findViewById(R.id.llAddToCart).performClick();
        return next(screen);
    }

    private static void tickOption(Activity screen, int option) throws Exception {
        // Only the first specification group, at adapter position 0, is used. `option` indexes
        // that group's option views in the order the group was created, for example 1 for Large
        // and 0 for Small.
        ViewGroup options = (ViewGroup) inRow(screen.findViewById(R.id.rcvSpecificationItem), 0, R.id.llSpecificationOptions);
        options.getChildAt(option).findViewById(R.id.cbSpecification).performClick();
    }

    private JsonArray cartLines() {
        JsonObject cart = server.cartRoutes.cart(session().getCartUniqueToken());
        // If the server holds no cart for the session's token, an empty array is returned, so
        // `size()` gives 0 rather than failing.
        return cart == null ? new JsonArray() : cart.getAsJsonArray("items");
    }

    // 8.1

    @Test
    public void theCatalogueShowsItsSectionsFiltersByNameAndOpensAProduct() throws Exception {
        shopWithMenu();
        StoreOrderProductActivity catalogue = fromProfile(9);
        RecyclerView list = catalogue.findViewById(R.id.rcvStoreProduct);
        // Four rows: the Pizzas header, Margherita, the Drinks header and Cola.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        assertEquals("Pizzas", rows(list).get(0));
        assertEquals("Margherita $8.00", rows(list).get(1));
        assertEquals("Drinks", rows(list).get(2));

        // untick the Drinks section
        shadowOf(catalogue).clickMenuItem(R.id.ivEditMenu);
        // Filter row 1 is the second section, Drinks. Clicking it unticks it.
        inRow(catalogue.findViewById(R.id.rcvFilterList), 1, R.id.rbSelectProductFilter).performClick();
        catalogue.findViewById(R.id.btnApplyProductFilter).performClick();
        // Only Pizzas and Margherita remain.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Pizzas", rows(list).get(0));

        // back with Drinks, filtered by name
        shadowOf(catalogue).clickMenuItem(R.id.ivEditMenu);
        // A second click ticks Drinks again. The text "co" then matches Cola and not Margherita,
        // which leaves the Drinks header plus Cola.
        inRow(catalogue.findViewById(R.id.rcvFilterList), 1, R.id.rbSelectProductFilter).performClick();
        ((EditText) catalogue.findViewById(R.id.etProductSearch)).setText("co");
        catalogue.findViewById(R.id.btnApplyProductFilter).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Drinks", rows(list).get(0));

        // Row 1 is Cola, below its section header.
        tapRow(list, 1);
        Activity product = next(catalogue);
        assertEquals("Cola", text(product, R.id.tvCollapsingProductName));
    }

    // 8.2

    @Test
    public void aProductsRequiredChoiceGatesAddingItWithItsOptionsAndQuantity() throws Exception {
        shopWithMenu();
        StoreOrderProductSpecificationActivity screen = optionsOf(margherita);
        // With the required Size group unticked, the tap neither starts a screen nor creates a
        // cart on the server.
        screen.findViewById(R.id.llAddToCart).performClick();
        assertNull(opened(screen));
        assertNull(server.cartRoutes.cart(session().getCartUniqueToken()));

        tickOption(screen, 1);
        screen.findViewById(R.id.btnIncrease).performClick();
        // Large costs 8 + 2.50 = 10.50, and two of them make 21.00.
        assertEquals("$21.00", text(screen, R.id.tvItemAmount));
        screen.findViewById(R.id.llAddToCart).performClick();
        assertTrue(next(screen) instanceof CartActivity);

        JsonObject line = cartLines().get(0).getAsJsonObject();
        assertEquals(2, line.get("quantity").getAsInt());
        // `total_item_price` holds the per-unit 10.5, while the quantity of 2 is carried
        // separately.
        assertEquals(10.5, line.get("total_item_price").getAsDouble(), 0);
        assertEquals("Large", line.getAsJsonArray("specifications").get(0).getAsJsonObject().get("name").getAsString());
    }

    // 8.3

    @Test
    public void theCartChangesQuantitiesRemovesLinesAndRefusesAnEmptyCheckout() throws Exception {
        shopWithMenu();
        addToCart(margherita, 1, 1);
        CartActivity cart = addToCart(cola, 0, 1);
        RecyclerView lines = cart.findViewById(R.id.rcvCart);
        waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getItemCount() == 2);
        // Margherita Large at 10.50 plus Cola with no ice at 2.00 gives 12.50.
        assertEquals("$12.50", text(cart, R.id.tvCartTotal));
        assertTrue(cart.findViewById(R.id.tvtoolbarbtn).isShown());

        inRow(lines, 0, R.id.btnIncrease).performClick();
        // Two Margheritas at 10.50 make 21.00, and with the Cola at 2.00 the total is 23.00.
        waitFor(() -> text(cart, R.id.tvCartTotal).equals("$23.00"));
        assertEquals(2, cartLines().get(0).getAsJsonObject().get("quantity").getAsInt());
        inRow(lines, 1, R.id.ivRemoveItem).performClick();
        // Both the server's cart and the adapter must drop to one line before the row text is
        // read.
        waitFor(() -> cartLines().size() == 1 && lines.getAdapter().getItemCount() == 1);
        assertEquals("Margherita $21.00 - 2 +", rows(lines).get(0));

        cart.findViewById(R.id.btnCheckOut).performClick();
        // With one line left, checkout opens.
        assertEquals(CheckoutActivity.class.getName(), opened(cart));

        // Removing the last line empties the cart, so the next checkout tap is refused with a
        // toast and no screen.
        inRow(lines, 0, R.id.ivRemoveItem).performClick();
        waitFor(() -> cart.findViewById(R.id.ivEmpty).isShown());
        cart.findViewById(R.id.btnCheckOut).performClick();
        assertEquals("No items in cart", ShadowToast.getTextOfLatestToast());
        assertNull(opened(cart));
    }

    // 8.4

    @Test
    public void checkoutTakesTheCustomersContactAndDeliveryAddress() throws Exception {
        shopWithMenu();
        addToCart(margherita, 0, 1);
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class).setup().get();
        checkout.findViewById(R.id.btnInvoice).performClick();
        // With every field blank, the first-name field carries the validation error.
        assertNotNull(((EditText) checkout.findViewById(R.id.etCustomerFirstName)).getError());

        contact(checkout, "Ana", "Lopez", "5550001234");
        checkout.findViewById(R.id.btnInvoice).performClick();
        // Contact details alone are not enough; the address check refuses the tap.
        assertEquals("Please enter a valid delivery address", ShadowToast.getTextOfLatestToast());

        // The geocoding base URL is pointed at the test server, which answers for the place
        // registered on the next line.
        System.setProperty("renlaro.geocode.url", server.url());
        server.storeRoutes.addPlace("12 Elm Street, Springfield", 39.78, -89.65);
        checkout.findViewById(R.id.ivDeliveryLocation).performClick();
        Intent picker = shadowOf(checkout).getNextStartedActivity();
        CheckoutDeliveryLocationActivity location = Robolectric.buildActivity(CheckoutDeliveryLocationActivity.class, picker).setup().get();
        ((EditText) location.findViewById(R.id.etDeliveryAddress)).setText("12 Elm Street");
        location.findViewById(R.id.btnDone).performClick();
        waitFor(location::isFinishing);
        // The picker's result code is handed back with no data intent. The checkout screen must
        // then take the address from somewhere other than the result's extras.
        shadowOf(checkout).receiveResult(picker, shadowOf(location).getResultCode(), null);
        assertTrue(text(checkout, R.id.etCustomerDeliveryAddress).contains("12 Elm Street"));

        checkout.findViewById(R.id.btnInvoice).performClick();
        Activity invoice = next(checkout);
        assertTrue(invoice instanceof OrderInvoiceActivity);
        JsonObject cart = server.cartRoutes.cart(session().getCartUniqueToken());
        // The details typed at checkout are stored on the server's cart, not only on screen.
        assertEquals("Lopez", cart.getAsJsonObject("user_detail").get("last_name").getAsString());
        assertTrue(cart.getAsJsonObject("destination_address").get("address").getAsString().contains("12 Elm Street"));
    }

    // 8.5

    @Test
    public void theInvoiceShowsTheLinesAndPlacesTheOrderThatTheOrderListShows() throws Exception {
        shopWithMenu();
        addToCart(margherita, 1, 2);
        OrderInvoiceActivity invoice = checkedOutForPickUp();
        RecyclerView rows = invoice.findViewById(R.id.rcvInvoice);
        waitFor(() -> rows.getAdapter() != null);
        // The row reads: name, quantity, unit price (8 + 2.50), and line total (2 × 10.50 =
        // 21.00).
        assertEquals("Margherita 2 x $10.50 $21.00", rows(rows).get(0));
        assertEquals("$21.00", text(invoice, R.id.tvInvoiceTotal));
        assertEquals("Self pick-up", text(invoice, R.id.tvInvoiceDelivery));

        invoice.findViewById(R.id.btnPlaceOrder).performClick();
        assertEquals(HomeActivity.class.getName(), next(invoice).getClass().getName());
        // The order is picked by this test's store id. `get()` throws NoSuchElementException when
        // the server has no order for that store.
        JsonObject order = server.orders.values().stream()
                .filter(o -> o.get("store_id").getAsString().equals(shop.get("_id").getAsString())).findFirst().get();
        assertEquals(21.0, order.getAsJsonObject("order_payment_detail").get("order_price").getAsDouble(), 0);
        // Placing the order leaves the server with no cart under the session's token.
        assertNull(server.cartRoutes.cart(session().getCartUniqueToken()));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.homeTabsLayout)).getTabAt(1).select();
        waitFor(() -> home.findViewById(R.id.recyclerView) != null);
        RecyclerView orders = home.findViewById(R.id.recyclerView);
        waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() == 1);
        assertTrue(rows(orders).get(0).contains("Ana Lopez"));
    }

    // 8.6

    @Test
    public void mainStoresAreListedSearchedCalledAndOpened() throws Exception {
        shopWithMenu();
        JsonObject deli = store("deli01");
        // Appending `unique_id` makes the name unique, so the search on it matches exactly one
        // row.
        deli.addProperty("name", "Harbour Deli " + deli.get("unique_id").getAsInt());
        server.catalogRoutes.addItem(deli, server.catalogRoutes.addProduct(deli, "Sandwiches"), "Club", 6.0,
                server.catalogRoutes.addSpecificationGroup(deli, "Bread", "White", 0.0));

        MainStoresActivity stores = fromProfile(10);
        RecyclerView list = stores.findViewById(R.id.rcvMainStores);
        // Before any search, the list shows every store the server knows.
        waitFor(() -> list.getAdapter().getItemCount() == server.stores.size());
        SearchView search = (SearchView) ((Toolbar) stores.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery(deli.get("name").getAsString(), false);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The phone is shown right after a "+1" prefix with no space between them, and the dial
        // intent below uses the same number.
        assertEquals(deli.get("name").getAsString() + " +1" + deli.get("phone").getAsString(), rows(list).get(0));

        inRow(list, 0, R.id.ivCallStore).performClick();
        Intent dial = shadowOf(stores).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+1" + deli.get("phone").getAsString(), dial.getDataString());

        tapRow(list, 0);
        StoreOrderProductActivity catalogue = next(stores);
        RecyclerView products = catalogue.findViewById(R.id.rcvStoreProduct);
        // Two rows: the Sandwiches header and Club.
        waitFor(() -> products.getAdapter() != null && products.getAdapter().getItemCount() == 2);
        assertEquals("Sandwiches", rows(products).get(0));
    }

    // Rules

    @Test
    public void theSameItemWithTheSameOptionsAddsToItsLine() throws Exception {
        shopWithMenu();
        addToCart(margherita, 1, 1);
        CartActivity cart = addToCart(margherita, 1, 2);
        RecyclerView lines = cart.findViewById(R.id.rcvCart);
        waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getItemCount() == 1);
        // The lines merge as 1 + 2 = 3 Margheritas at 10.50, which gives 31.50 on a single line.
        assertEquals("Margherita $31.50 - 3 +", rows(lines).get(0));
    }

    @Test
    public void selfPickUpNeedsNoAddress() throws Exception {
        shopWithMenu();
        addToCart(margherita, 0, 1);
        OrderInvoiceActivity invoice = checkedOutForPickUp();
        // The customer's number is shown with a "+1" prefix.
        assertEquals("+15550001234", text(invoice, R.id.tvInvoiceCustomer));
        // A non-empty user id on the cart shows that checkout for pick-up stored a customer.
        assertFalse(server.cartRoutes.cart(session().getCartUniqueToken()).getAsJsonObject("user_detail").get("_id").getAsString().isEmpty());
    }

    @Test
    public void aPromoCodeThatTheCartsStoreDoesNotHaveIsRefused() throws Exception {
        shopWithMenu();
        addToCart(margherita, 0, 1);
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class).setup().get();
        checkout.findViewById(R.id.tvPromoCodeApply).performClick();
        // Applying with an empty field sets a field error without a server call.
        assertNotNull(((EditText) checkout.findViewById(R.id.etPromoCode)).getError());
        ((EditText) checkout.findViewById(R.id.etPromoCode)).setText("NOPE");
        checkout.findViewById(R.id.tvPromoCodeApply).performClick();
        // For an unknown code the toast comes from the server's answer, so the test has to wait
        // for it.
        waitFor(() -> "Not found".equals(ShadowToast.getTextOfLatestToast()));
    }

    // Failures

    @Test
    public void theCartSurvivesFailedCallsAndComesBackToTheServersCart() throws Exception {
        shopWithMenu();
        CartActivity cart = addToCart(margherita, 0, 1);
        RecyclerView lines = cart.findViewById(R.id.rcvCart);
        waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getItemCount() == 1);

        // the increase is lost on the way; the network is back for the reload
        offline();
        // This is the OkHttp dispatcher behind the app's Retrofit client. The loop below polls it
        // until the increase call has ended, so that call cannot succeed once the network is back.
        Dispatcher dead = ((OkHttpClient) ApiClient.getRetrofit().callFactory()).dispatcher();
        inRow(lines, 0, R.id.btnIncrease).performClick();
        while (dead.runningCallsCount() > 0) {
            Thread.sleep(20);
        }
        online();
        waitForAnswers();
        waitForAnswers();
        assertFalse(progressShown());
        // The cart kept locally by OrderSession still shows quantity 1, because the lost increase
        // was never applied.
        assertEquals(1, OrderSession.getInstance().getCartLines().get(0).getQuantity());

        // With the server answering errors, both an increase and a removal must finish without
        // leaving the progress indicator up.
        serverFails();
        inRow(lines, 0, R.id.btnIncrease).performClick();
        waitForAnswers();
        inRow(lines, 0, R.id.ivRemoveItem).performClick();
        waitForAnswers();
        assertFalse(progressShown());

        // the remove is lost, and so is the reload after it
        offline();
        // Two waits cover the lost removal and the reload that follows it.
        inRow(lines, 0, R.id.ivRemoveItem).performClick();
        waitForAnswers();
        waitForAnswers();
        assertFalse(progressShown());

        serverFails();
        // A freshly opened cart, whose first load fails, must not leave progress showing either.
        Robolectric.buildActivity(CartActivity.class).setup();
        waitForAnswers();
        assertFalse(progressShown());
    }

    @Test
    public void aFailedCheckoutFreesTheScreenAndOpensNoInvoice() throws Exception {
        shopWithMenu();
        addToCart(margherita, 0, 1);
        CheckoutActivity checkout = readyForPickUp();

        // A checkout lost on the network and one refused by the server both have to clear the
        // progress indicator.
        offline();
        checkout.findViewById(R.id.btnInvoice).performClick();
        waitForAnswers();
        assertFalse(progressShown());

        serverFails();
        checkout.findViewById(R.id.btnInvoice).performClick();
        waitForAnswers();
        assertFalse(progressShown());
        // No invoice screen was started after either failure.
        assertNull(opened(checkout));
    }

    @Test
    public void anAddToCartLostOnTheNetworkFreesTheScreenAndSaysSo() throws Exception {
        shopWithMenu();
        StoreOrderProductSpecificationActivity screen = optionsOf(margherita);
        tickOption(screen, 0);
        offline();
        screen.findViewById(R.id.llAddToCart).performClick();
        waitForAnswers();
        assertFalse(progressShown());
        // The toast text is compared with the app's string resource rather than a literal.
        assertEquals(screen.getString(R.string.message_6780), ShadowToast.getTextOfLatestToast());
        assertNull(opened(screen));
    }

    @Test
    public void theCataloguesFilterAppliesAfterAFailedLoad() throws Exception {
        shopWithMenu();
        offline();
        // The extra marks this as a normal catalogue rather than an order update. Its first load
        // fails because the network is offline.
        StoreOrderProductActivity catalogue = Robolectric.buildActivity(StoreOrderProductActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StoreOrderProductActivity.class).putExtra("is_order_update", false)).setup().get();
        waitForAnswers();
        shadowOf(catalogue).clickMenuItem(R.id.ivEditMenu);
        catalogue.findViewById(R.id.btnApplyProductFilter).performClick();
        // Applying the filter to the empty, failed list must not leave progress showing.
        assertFalse(progressShown());
    }

    @Test
    public void anEditedOrdersLineKeepsItsMinusWhenItMovesUp() throws Exception {
        shopWithMenu();
        // LinkedHashMap keeps insertion order, so the order is placed with Margherita (1) first
        // and Cola (2) second.
        Map<String, Integer> order = new LinkedHashMap<>();
        order.put(margherita.get("_id").getAsString(), 1);
        order.put(cola.get("_id").getAsString(), 2);
        server.cartRoutes.placeCustomerOrder(shop, "Ann Lee", "5551234", order, "12 Elm Street");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.homeTabsLayout)).getTabAt(1).select();
        waitFor(() -> home.findViewById(R.id.recyclerView) != null);
        inRow(home.findViewById(R.id.recyclerView), 0, R.id.btnEditOrder).performClick();
        UpdateOrderActivity edit = next(home);

        RecyclerView lines = edit.findViewById(R.id.rcvUpdateOrder);
        // Decreasing Margherita from 1 removes its line, and Cola moves up to position 0.
        inRow(lines, 0, R.id.btnDecrease).performClick();
        waitFor(() -> lines.getAdapter().getItemCount() == 1);
        // The row now at position 0 must still show "-" on its decrease button.
        assertEquals("-", ((TextView) inRow(lines, 0, R.id.btnDecrease)).getText().toString());
    }
}
