/*
 * Drives the store's promo code screens under Robolectric against the test server, as the owner
 * would. The owner opens the list from Home's profile tab, opens the form from its add button or a
 * row, fills it through small helpers and saves from the menu. Each save is followed by saved(),
 * which checks the form's result and hands it to the list, so the list reloads. The list, form and
 * formIntent fields carry this state between helpers, so openPromoCodes must run before the others
 * and openForm before any form helper. Results are checked on screen and in the server's stored
 * promo, read through held(), and the last test checks a code's minimum amount and percentage at
 * checkout.
 */
package com.renlaro.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renlaro.store.model.Product;
import com.renlaro.store.model.ProductSpecification2;
import com.renlaro.store.component.TagView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PromoCodeTest extends ServerTest {

    /**
     * Positions in the form's spinners, not stored values: FIXED for the promo type, the FOR_
     * constants for what the code applies to, and the last three for the recursion type, with 0
     * used below for codes without times. The server stores some of them differently, e.g. FIXED
     * at position 1 is saved as promo_code_type 2 and FOR_PRODUCTS at position 1 as promo_for 21.
     */
    private static final int FIXED = 1, FOR_STORE = 0, FOR_PRODUCTS = 1, FOR_ITEMS = 2, DATES_AND_TIME = 1, DAYS = 2, WEEKS = 3;

    /**
     * store is the logged-in store from openPromoCodes; soups is the product that soup() makes,
     * which addToCart sends with the item.
     */
    private JsonObject store, soups;
    /**
     * list, form and formIntent are set by openPromoCodes and openForm; formIntent keeps the
     * list's request so saved() can return the form's result to it.
     */
    private PromoCodeActivity list;
    private AddPromoCodeActivity form;
    private IntentForResult formIntent;

    // The screens as the store's owner drives them

    /** Logs a new store in, opens Home's profile tab and taps its promo codes row. */
    private void openPromoCodes() throws Exception {
        store = logInNewStore();
        // Tab 2 of Home is the profile tab, and row 12 of its list opens the promo codes.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.homeTabsLayout)).getTabAt(2).select();
        waitFor(() -> home.profileFragment.getView() != null);
        tapRow((RecyclerView) home.profileFragment.getView().findViewById(R.id.recyclerView), 12);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        // The list is built from the intent Home started, and loaded() then waits for its first
        // load to end.
        list = Robolectric.buildActivity(PromoCodeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        loaded();
    }

    /** Waits for the list's load to end (its progress dialog is the last one shown). */
    private static void loaded() throws Exception {
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private RecyclerView rows() {
        return list.findViewById(R.id.rcvPromoCode);
    }

    private <T extends TextView> T inRow(int position, int id) throws Exception {
        // A row's view holder appears only after the adapter binds it; the active switch is also
        // read through this helper, since a CompoundButton is a TextView.
        waitFor(() -> rows().findViewHolderForAdapterPosition(position) != null);
        return rows().findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** The form that the list opened last (the add button or a row). */
    private void openForm() throws Exception {
        // The list opens the form for a result, kept in formIntent; the form is built with its
        // intent, so a tapped row arrives filled in, and waitForAnswers lets its first calls
        // finish.
        waitFor(() -> shadowOf(list).peekNextStartedActivityForResult() != null);
        formIntent = shadowOf(list).getNextStartedActivityForResult();
        form = Robolectric.buildActivity(AddPromoCodeActivity.class, formIntent.intent).setup().get();
        waitForAnswers();
    }

    private <T extends TextView> T view(int id) {
        return form.findViewById(id);
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private void click(int id) {
        form.findViewById(id).performClick();
    }

    private void choose(int spinner, int position) throws Exception {
        ((Spinner) form.findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        waitForAnswers();
    }

    private String error(int id) {
        // Null when the field has no error, so tests can wait for an error that is set only after
        // an answer arrives.
        return view(id).getError() == null ? null : view(id).getError().toString();
    }

    private void pickDate(int field, int daysFromToday) {
        click(field);
        Calendar day = Calendar.getInstance();
        // Calendar.add carries over month and year ends, e.g. 30 days from 20 January gives 19
        // February; Calendar's 0-based month is the form that DatePickerDialog.updateDate takes.
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is idled so that work posted by the confirm runs before the next step reads
        // the field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pickTime(int field, int hour) {
        click(field);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The minutes are always 0, so hour 9 is stored as 09:00.
        picker.updateTime(hour, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ticks these rows in the recursion dialog that this label opens, and confirms. */
    private void pickRecursion(int label, int... rows) throws Exception {
        click(label);
        // Rows are tapped in the order given and then confirmed together, e.g. rows 0, 5 and 6
        // become three day tags in the 5.2 test.
        RecyclerView choices = waitForDialogWith(R.id.rcvRecursion).findViewById(R.id.rcvRecursion);
        for (int row : rows) {
            tapRow(choices, row);
        }
        inDialog(R.id.btnPositive).performClick();
    }

    /** Ticks the target list's row at this position (its row 0 is a hidden header). */
    private CompoundButton tick(int position) throws Exception {
        RecyclerView targets = form.findViewById(R.id.rcvPromoForList);
        // Row 0 is a hidden header, so the first target is at 1; the wait also covers the list
        // filling after a spinner choice.
        waitFor(() -> targets.getAdapter() != null && targets.findViewHolderForAdapterPosition(position) != null);
        CompoundButton box = targets.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rbPromoItem);
        // performClick toggles the box, which is returned so callers can check that it ended up
        // ticked.
        box.performClick();
        return box;
    }

    private void save() {
        // The form saves from its menu item, not from a button.
        shadowOf(form).clickMenuItem(R.id.ivEditMenu);
    }

    /** Waits for the form to close as saved and hands its result to the list, which reloads. */
    private void saved() throws Exception {
        waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The result is handed to the list with its own request, which makes the list reload, and
        // loaded() waits for that reload to end.
        shadowOf(list).receiveResult(formIntent.intent, Activity.RESULT_OK, null);
        loaded();
    }

    /** Opens the form from the list's add button and types the code's name and amount. */
    private void newCode(String name, String amount) throws Exception {
        list.findViewById(R.id.floatingBtnAddPromo).performClick();
        openForm();
        type(R.id.etPromoCode, name);
        type(R.id.etPromoAmount, amount);
    }

    /** Adds a code from the list through the form: a percentage, with a date window from today on. */
    private void addCode(String name, String amount, int recursion, int target) throws Exception {
        // Keeps the default promo type, a percentage; FOR_ITEMS ticks the first item, and the date
        // window runs from today to 30 days on, with times from 09:00 to 17:00 only for a
        // recursion above 0.
        newCode(name, amount);
        if (target == FOR_ITEMS) {
            choose(R.id.spinnerPromoFor, FOR_ITEMS);
            tick(1);
        }
        // With the recursion switch on, the dates become part of the code, which 5.1 reads back as
        // is_promo_have_date true.
        click(R.id.switchPromoRecursion);
        choose(R.id.spinnerPromoRecursionType, recursion);
        pickDate(R.id.etPromoStartDate, 0);
        pickDate(R.id.etPromoExpDate, 30);
        if (recursion > 0) {
            pickTime(R.id.etPromoStartTime, 9);
            pickTime(R.id.etPromoEndTime, 17);
        }
        save();
        saved();
    }

    /** A Tomato soup (4.50, size required: Small 0 or Large 1.50) in the store's Soups. */
    private JsonObject soup() {
        // A size group with Small at 0 and Large at 1.50 extra; the Tomato soup costs 4.50 before
        // options.
        JsonObject sizes = server.catalogRoutes.addSpecificationGroup(store, "Size", "Small", 0.0, "Large", 1.5);
        // Kept in soups because addToCart passes the product along with its item.
        soups = server.catalogRoutes.addProduct(store, "Soups");
        return server.catalogRoutes.addItem(store, soups, "Tomato soup", 4.5, sizes);
    }

    /** Puts one small item in the store's cart from its option screen, as the instant order does. */
    private void addToCart(JsonObject item) throws Exception {
        Gson gson = new Gson();
        // The product and item records are turned into the app's model classes with Gson and
        // passed as extras, the way the option screen receives them.
        Intent intent = new Intent(list, StoreOrderProductSpecificationActivity.class)
                .putExtra("product_detail", gson.fromJson(soups, Product.class))
                .putExtra("product_specification", gson.fromJson(item, ProductSpecification2.class));
        Activity options = Robolectric.buildActivity(StoreOrderProductSpecificationActivity.class, intent).setup().get();
        RecyclerView groups = options.findViewById(R.id.rcvSpecificationItem);
        // Child 0 of the first group is Small, so each call adds one soup at 4.50 with no extra.
        waitFor(() -> groups.findViewHolderForAdapterPosition(0) != null);
        ((ViewGroup) groups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llSpecificationOptions))
                .getChildAt(0).findViewById(R.id.cbSpecification).performClick();
        // only the screen that this add opens counts
        forgetOpenedScreens();
        options.findViewById(R.id.llAddToCart).performClick();
        // The step ends only once the add has started its next screen.
        waitFor(() -> shadowOf(options).peekNextStartedActivity() != null);
    }

    private JsonObject held(String name) {
        // Looks the promo up on the server by store id and name; it is null when no such code was
        // saved, which the validation tests check.
        return server.promoRoutes.promoNamed(store.get("_id").getAsString(), name);
    }

    // 5.1

    @Test
    public void aPromoCodeIsTurnedOffFromTheListAndKeepsItsOtherFields() throws Exception {
        openPromoCodes();
        addCode("SPRING", "10", DATES_AND_TIME, FOR_STORE);
        // The code gives 10% on the whole store, with a date window and times from 09:00 to 17:00.
        waitFor(() -> rows().getAdapter().getItemCount() == 1);
        assertEquals("SPRING", inRow(0, R.id.tvPromoCode).getText().toString());
        assertTrue(((CompoundButton) inRow(0, R.id.switchActivePromo)).isChecked());

        // Turning the switch off changes is_active only; the dates, recursion type, start time and
        // value stay as saved.
        inRow(0, R.id.switchActivePromo).performClick();
        waitFor(() -> !held("SPRING").get("is_active").getAsBoolean());
        JsonObject promo = held("SPRING");
        assertTrue(promo.get("is_promo_have_date").getAsBoolean());
        assertEquals(1, promo.get("promo_recursion_type").getAsInt());
        assertEquals("09:00", promo.get("promo_start_time").getAsString());
        assertEquals(10.0, promo.get("promo_code_value").getAsDouble(), 0);
        assertFalse(((CompoundButton) inRow(0, R.id.switchActivePromo)).isChecked());
    }

    // 5.2

    @Test
    public void aPromoCodeForSomeProductsOnSomeDaysIsAddedAndListed() throws Exception {
        openPromoCodes();
        server.catalogRoutes.addProduct(store, "Dairy");
        // Bakery is made after Dairy, so behind the hidden header at 0 Dairy is row 1 and Bakery
        // row 2, the one ticked below.
        String bakery = server.catalogRoutes.addProduct(store, "Bakery").get("_id").getAsString();
        newCode("WEEKEND5", "5");
        type(R.id.etPromoDetail, "Five off the bakery");
        choose(R.id.spinnerPromoType, FIXED);
        click(R.id.switchPromoMinimumAmountLimit);
        type(R.id.etPromoMinimumAmountLimit, "20");
        choose(R.id.spinnerPromoFor, FOR_PRODUCTS);
        assertTrue(tick(2).isChecked());
        click(R.id.switchPromoRecursion);
        choose(R.id.spinnerPromoRecursionType, DAYS);
        pickDate(R.id.etPromoStartDate, 1);
        pickDate(R.id.etPromoExpDate, 10);
        pickTime(R.id.etPromoStartTime, 8);
        pickTime(R.id.etPromoEndTime, 20);
        // Rows 0, 5 and 6 give three tags; tapping the middle one removes it, so Saturday moves to
        // index 1 and only Sunday and Saturday are saved.
        pickRecursion(R.id.tvSelectRecursionDay, 0, 5, 6);
        TagView days = form.findViewById(R.id.tagGroupDay);
        assertEquals(3, days.getChildCount());
        days.getChildAt(1).performClick();
        assertEquals("Saturday", ((TextView) days.getChildAt(1)).getText().toString());
        save();
        saved();

        waitFor(() -> rows().getAdapter().getItemCount() == 1);
        assertEquals("WEEKEND5", inRow(0, R.id.tvPromoCode).getText().toString());
        assertEquals("Five off the bakery", inRow(0, R.id.tvPromoDescription).getText().toString());
        JsonObject promo = held("WEEKEND5");
        assertEquals(2, promo.get("promo_code_type").getAsInt());
        assertEquals(20.0, promo.get("promo_code_apply_on_minimum_amount").getAsDouble(), 0);
        assertEquals(21, promo.get("promo_for").getAsInt());
        assertEquals("[\"" + bakery + "\"]", promo.get("promo_apply_on").toString());
        assertEquals("[\"Sunday\",\"Saturday\"]", promo.get("days").toString());
        assertEquals("20:00", promo.get("promo_end_time").getAsString());
    }

    // 5.3

    @Test
    public void aPromoCodeOpensFilledInItsFormAndItsChangeIsListed() throws Exception {
        openPromoCodes();
        // The soup is the store's only item, so tick(1) in addCode picks it, and its id is what
        // the code applies to.
        String soup = soup().get("_id").getAsString();
        addCode("LUNCH", "10", DATES_AND_TIME, FOR_ITEMS);
        waitFor(() -> rows().getAdapter().getItemCount() == 1);
        // Called only to wait until row 0 is bound before it is tapped.
        inRow(0, R.id.tvPromoCode);
        rows().findViewHolderForAdapterPosition(0).itemView.performClick();
        openForm();
        assertEquals("LUNCH", view(R.id.etPromoCode).getText().toString());
        assertEquals("09:00", view(R.id.etPromoStartTime).getText().toString());
        // An opened code comes back with its saved values, its target spinner disabled and the
        // soup still ticked.
        assertFalse(form.findViewById(R.id.spinnerPromoFor).isEnabled());
        RecyclerView targets = form.findViewById(R.id.rcvPromoForList);
        waitFor(() -> targets.findViewHolderForAdapterPosition(1) != null);
        assertTrue(((CompoundButton) targets.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rbPromoItem)).isChecked());

        // Only the amount changes: after the save the list shows 15 as a percentage, and the end
        // time and target stay as saved.
        type(R.id.etPromoAmount, "15");
        save();
        saved();
        waitFor(() -> held("LUNCH").get("promo_code_value").getAsDouble() == 15);
        waitFor(() -> "15.0%".contentEquals(((TextView) rows().findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tvPromoPricing)).getText()));
        assertEquals("17:00", held("LUNCH").get("promo_end_time").getAsString());
        assertEquals("[\"" + soup + "\"]", held("LUNCH").get("promo_apply_on").toString());
    }

    // Rules

    @Test
    public void aCodeNeedsANameThatTheStoreHasNotUsed() throws Exception {
        openPromoCodes();
        addCode("TAKEN", "10", 0, FOR_STORE);
        // An empty name is refused at once, with no call needed.
        newCode("", "10");
        save();
        assertEquals(form.getString(R.string.msg_plz_enter_promo_code_first), error(R.id.etPromoCode));

        // The lower-case form of an existing name is refused once the answer arrives, so names are
        // compared without case, and the form stays open.
        type(R.id.etPromoCode, "taken");
        save();
        waitFor(() -> error(R.id.etPromoCode) != null);
        assertEquals(form.getString(R.string.msg_promo_code_already_added), error(R.id.etPromoCode));
        assertFalse(form.isFinishing());
    }

    @Test
    public void theAmountIsANumberAndAPercentageIsAtMostAHundred() throws Exception {
        openPromoCodes();
        newCode("BIG", "");
        save();
        waitFor(() -> error(R.id.etPromoAmount) != null);
        assertEquals(form.getString(R.string.msg_plz_enter_valid_amount), error(R.id.etPromoAmount));

        // 150 is a number but above 100, the most a percentage allows, so the code is never
        // stored.
        type(R.id.etPromoAmount, "150");
        save();
        waitFor(() -> form.getString(R.string.msg_max_allowed_value).equals(error(R.id.etPromoAmount)));
        assertNull(held("BIG"));
    }

    @Test
    public void aLimitThatIsTurnedOnNeedsItsValue() throws Exception {
        openPromoCodes();
        newCode("FEW", "10");
        // With the uses limit turned on, its empty value is an error.
        click(R.id.switchPromoRequiredUses);
        save();
        waitFor(() -> error(R.id.etPromoRequiredUses) != null);
        assertEquals(form.getString(R.string.msg_plz_enter_valid_amount), error(R.id.etPromoRequiredUses));

        // Switching to a fixed amount hides the maximum discount section, and the code is saved
        // without that limit.
        choose(R.id.spinnerPromoType, FIXED);
        assertFalse(form.findViewById(R.id.llPromoMaxDiscountMain).isShown());
        type(R.id.etPromoRequiredUses, "3");
        save();
        saved();
        assertEquals(3, held("FEW").get("promo_code_uses").getAsInt());
        assertFalse(held("FEW").get("is_promo_have_max_discount_limit").getAsBoolean());
    }

    @Test
    public void aDateWindowNeedsItsDatesInOrderAndAnEndTimeAfterItsStart() throws Exception {
        openPromoCodes();
        newCode("NIGHT", "10");
        click(R.id.switchPromoRecursion);
        // The end date can't be picked before a start date, and a window without dates fails on
        // the start date.
        click(R.id.etPromoExpDate);
        assertEquals(form.getString(R.string.msg_plz_select_start_date_first), ShadowToast.getTextOfLatestToast());
        save();
        waitFor(() -> error(R.id.etPromoStartDate) != null);
        assertEquals(form.getString(R.string.msg_plz_select_date), error(R.id.etPromoStartDate));

        choose(R.id.spinnerPromoRecursionType, DATES_AND_TIME);
        pickDate(R.id.etPromoStartDate, 0);
        pickDate(R.id.etPromoExpDate, 0);
        // On the same day, an end of 06:00 before a start of 22:00 is refused with a toast, and
        // nothing is stored.
        pickTime(R.id.etPromoStartTime, 22);
        pickTime(R.id.etPromoEndTime, 6);
        save();
        waitFor(() -> form.getString(R.string.msg_plz_select_valid_time).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(held("NIGHT"));
    }

    @Test
    public void aWeeklyRecursionNeedsItsDaysAndWeeks() throws Exception {
        openPromoCodes();
        newCode("FIRSTMON", "10");
        click(R.id.switchPromoRecursion);
        choose(R.id.spinnerPromoRecursionType, WEEKS);
        pickDate(R.id.etPromoStartDate, 0);
        pickDate(R.id.etPromoExpDate, 60);
        pickTime(R.id.etPromoStartTime, 9);
        pickTime(R.id.etPromoEndTime, 12);
        // The weekly type asks for its days first and then its weeks, one toast at a time; with
        // day row 1 and week row 0 the code is saved as Monday of the first week.
        save();
        waitFor(() -> form.getString(R.string.msg_plz_select_day).equals(ShadowToast.getTextOfLatestToast()));
        pickRecursion(R.id.ivAddDays, 1);
        save();
        waitFor(() -> form.getString(R.string.msg_plz_select_week).equals(ShadowToast.getTextOfLatestToast()));
        pickRecursion(R.id.tvSelectRecursionWeek, 0);
        save();
        saved();
        assertEquals("[\"First\"]", held("FIRSTMON").get("weeks").toString());
        assertEquals("[\"Monday\"]", held("FIRSTMON").get("days").toString());
    }

    // Calls that fail

    @Test
    public void aListWhoseCallFailsIsNotBlockedAndShowsTheSavedState() throws Exception {
        openPromoCodes();
        addCode("HAPPY", "10", 0, FOR_STORE);
        waitFor(() -> rows().getAdapter().getItemCount() == 1);
        // With the network off, another list opened and a switch tap must not leave a progress
        // dialog up, and the row's switch goes back to on, the saved state.
        offline();
        Robolectric.buildActivity(PromoCodeActivity.class).setup();
        waitForAnswers();
        assertFalse(progressShown());

        inRow(0, R.id.switchActivePromo).performClick();
        waitForAnswers();
        assertFalse(progressShown());
        waitFor(() -> ((CompoundButton) rows().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.switchActivePromo)).isChecked());
        // The same holds when the server answers with an error, and the server still has the code
        // active.
        serverFails();
        inRow(0, R.id.switchActivePromo).performClick();
        waitForAnswers();
        assertFalse(progressShown());
        waitFor(() -> ((CompoundButton) rows().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.switchActivePromo)).isChecked());
        assertTrue(held("HAPPY").get("is_active").getAsBoolean());
    }

    @Test
    public void aFormWhoseCallFailsIsNotBlocked() throws Exception {
        openPromoCodes();
        addCode("HELD", "10", 0, FOR_STORE);
        newCode("LATE", "10");
        // Offline, neither the product load that FOR_PRODUCTS starts nor the save leaves a
        // progress dialog showing.
        offline();
        choose(R.id.spinnerPromoFor, FOR_PRODUCTS);
        assertFalse(progressShown());
        save();
        waitForAnswers();
        assertFalse(progressShown());

        inRow(0, R.id.tvPromoCode);
        rows().findViewHolderForAdapterPosition(0).itemView.performClick();
        openForm();
        type(R.id.etPromoAmount, "15");
        save();
        waitForAnswers();
        assertFalse(progressShown());
        // With the server failing, the save shows the HTTP error with its code 404 and keeps the
        // form open, and the stored amount stays 10.
        serverFails();
        save();
        waitForAnswers();
        assertFalse(progressShown());
        assertEquals(form.getString(R.string.msg_http_error, 404), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertEquals(10.0, held("HELD").get("promo_code_value").getAsDouble(), 0);
    }

    @Test
    public void atCheckoutACodeAppliesOnceTheCartReachesItsMinimumAmount() throws Exception {
        openPromoCodes();
        JsonObject soup = soup();
        newCode("SOUPDAY", "10");
        click(R.id.switchPromoMinimumAmountLimit);
        // A 10% code that applies from a cart of 8.00; one Tomato soup is 4.50, under that limit,
        // so the first apply gets error 612.
        type(R.id.etPromoMinimumAmountLimit, "8");
        save();
        saved();
        addToCart(soup);
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class).setup().get();
        ((EditText) checkout.findViewById(R.id.etPromoCode)).setText("soupday");
        // The code is typed in lower case and still matches SOUPDAY.
        checkout.findViewById(R.id.tvPromoCodeApply).performClick();
        waitFor(() -> checkout.getString(R.string.error_code_612).equals(ShadowToast.getTextOfLatestToast()));

        // A second soup makes 9.00, which reaches 8.00, so the code now applies.
        addToCart(soup);
        checkout.findViewById(R.id.tvPromoCodeApply).performClick();
        waitFor(() -> checkout.getString(R.string.msg_promo_code_applied).equals(ShadowToast.getTextOfLatestToast()));

        // the order placed with it costs 10% less
        checkedOutForPickUp().findViewById(R.id.btnPlaceOrder).performClick();
        // read under the server's lock, as the order is written while the test looks
        waitFor(() -> {
            synchronized (server) {
                return server.orders.values().stream().anyMatch(order -> order.get("store_id").equals(store.get("_id")));
            }
        });
        // 9.00 less 10% is 8.10, compared with a small tolerance for floating-point rounding.
        JsonObject order = server.orders.values().stream().filter(o -> o.get("store_id").equals(store.get("_id"))).findFirst().get();
        assertEquals(8.1, order.getAsJsonObject("order_payment_detail").get("total").getAsDouble(), 0.001);
    }
}
