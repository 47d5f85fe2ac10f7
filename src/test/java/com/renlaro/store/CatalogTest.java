/*
 * Robolectric tests drive the catalogue screens as a store owner would, against the server held by
 * ServerTest. Every test starts with logInNewStore and seeds products, items and option groups
 * through server.catalogRoutes. It then clicks, types, and picks times or images, and checks both
 * the rows the screen shows and the JSON the server now holds. A stack of ActivityControllers acts
 * as the back stack, so open, next and closed move screens through pause, stop, resume and
 * destroy. The last tests take the server offline or make it fail, and expect progress hidden and
 * data unchanged.
 */
package com.renlaro.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renlaro.store.cart.ItemSelection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CatalogTest extends ServerTest {

    /**
     * Always the activity of the controller on top of screens; every view lookup and click helper
     * reads from it.
     */
    private Activity screen;
    /**
     * Used as a stack through push, peek and pop at its head: the top controller is the visible
     * screen, and the ones below it are stopped.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    /**
     * ItemSelection is reached through getInstance and outlives a single test. openHome's wait
     * compares its product count with the server's, and a list left over from an earlier test
     * could meet that count too early or never.
     */
    @Before
    public void newCatalogue() {
        // a new app process holds no products yet; the device's storage is mounted
        ItemSelection.getInstance().setProducts(new ArrayList<>());
        // takePhoto writes its picture under getExternalFilesDir, so the mounted state is set
        // before any screen opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    // Driving the screens

    private Activity open(Class<? extends Activity> type, Intent intent) throws Exception {
        // The covered screen goes through pause and then stop, so its onPause and onStop work runs
        // before the new screen is created.
        if (!screens.isEmpty()) {
            screens.peek().pause().stop();
        }
        // setup() takes the new activity through create, start and resume and makes it visible.
        // The intent, which may be null, becomes its getIntent().
        screens.push(Robolectric.buildActivity(type, intent).setup());
        screen = screens.peek().get();
        waitForAnswers();
        return screen;
    }

    /** The top screen closes itself; the one below it comes back. */
    private void closed() throws Exception {
        // The screen must finish by itself, after a save or a back press; only then is it popped
        // and destroyed, and the one below is started and resumed. With a single screen on the
        // stack, peek returns null and this fails.
        waitFor(() -> screen.isFinishing());
        screens.pop().pause().stop().destroy();
        screen = screens.peek().start().resume().get();
        waitForAnswers();
    }

    /** Opens Home on the logged-in store's items, once they have loaded. */
    private void openHome() throws Exception {
        open(HomeActivity.class, null);
        // Waits for three things: the list has an adapter, the refresh spinner has stopped, and
        // ItemSelection holds as many products as the server has for this store. For a store with
        // one product it waits until one product is held; for an empty store only the first two
        // matter.
        waitFor(() -> list().getAdapter() != null && !((HomeActivity) screen).swipeRefreshLayout.isRefreshing()
                && ItemSelection.getInstance().getProducts().size() == server.catalogRoutes.products(store()).size());
    }

    private JsonObject store() {
        // The server's JSON for the store whose id the session saved at login.
        return server.stores.get(session().getStoreId());
    }

    /** The screen that the current one opened, now on top. */
    private Activity next() throws Exception {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // opened only once. openRow therefore waits with peek, so this call still finds the
        // intent.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // The class is rebuilt from the intent's component name and the same intent is passed on,
        // so the new screen gets the extras its opener put there.
        return open((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Taps the list's row, which opens its screen. */
    private void openRow(RecyclerView list, int position) throws Exception {
        tapRow(list, position);
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        next();
    }

    private RecyclerView list() {
        return screen.findViewById(R.id.recyclerView);
    }

    /** The texts that the list's rows show, one line per row. */
    private String rows(RecyclerView list) {
        // Idles the main looper first so pending adapter updates and layout have run. Only
        // attached children are read, so rows scrolled out of view are not included.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.append(texts(list.getChildAt(i))).append('\n');
        }
        return shown.toString();
    }

    private static View rowView(RecyclerView list, int position, int id) throws Exception {
        // Waits until the position has a holder and no layout is pending, so the returned view
        // belongs to the current layout rather than to a holder about to be rebound.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null && !list.isLayoutRequested());
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            // Each shown, non-empty text view adds its text and one space. A row holding Lemonade
            // and $2.50 becomes "Lemonade $2.50 ", and rows ends it with a newline.
            return view.isShown() && ((TextView) view).length() > 0 ? ((TextView) view).getText() + " " : "";
        }
        StringBuilder all = new StringBuilder();
        // Children are visited depth first in child order, so texts follow the layout's order, not
        // their position on screen.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /**
     * Sets the text directly: no key events are sent, and only the field's text watchers run.
     */
    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
    }

    private void menu(int id) {
        // Fires the options-menu item as a tap on it would, through the activity's menu handling.
        shadowOf(screen).clickMenuItem(id);
    }

    // The screens as the store's owner drives them

    @Test
    public void homeShowsItsTabsAndTheToolbarIconTogglesTheFilter() throws Exception {
        JsonObject store = logInNewStore();
        JsonObject product = server.catalogRoutes.addProduct(store, "Drinks");
        server.catalogRoutes.addItem(store, product, "Lemonade", 2.5,
                server.catalogRoutes.addSpecificationGroup(store, "Size", "Small", 0.0, "Large", 1.0));
        openHome();
        TabLayout tabs = screen.findViewById(R.id.homeTabsLayout);
        assertEquals(3, tabs.getTabCount());
        // The three tab titles are joined with spaces, so one assertion checks all three labels in
        // order.
        assertEquals("Items Orders Profile", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        View filter = screen.findViewById(R.id.cvProductFilter);
        assertEquals(View.GONE, filter.getVisibility());
        // The same menu item toggles the filter card: the first tap shows it and the second hides
        // it. The test waits for the hide rather than checking it at once.
        menu(R.id.ivEditMenu);
        assertEquals(View.VISIBLE, filter.getVisibility());
        menu(R.id.ivEditMenu);
        waitFor(() -> filter.getVisibility() == View.GONE);
    }

    @Test
    public void itemsAreListedRefreshedAndFilteredByText() throws Exception {
        JsonObject store = logInNewStore();
        openHome();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ivEmpty).getVisibility());
        JsonObject product = server.catalogRoutes.addProduct(store, "Drinks");
        JsonObject size = server.catalogRoutes.addSpecificationGroup(store, "Size", "Small", 0.0);
        server.catalogRoutes.addItem(store, product, "Lemonade", 2.5, size);
        server.catalogRoutes.addItem(store, product, "Iced tea", 3, size);
        // The screen loaded before these items existed, so they appear only after the refresh asks
        // the server again.
        pullToRefresh();
        // Three rows: the Drinks product heading and its two items.
        waitFor(() -> list().getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, screen.findViewById(R.id.ivEmpty).getVisibility());
        // Prices show a currency sign and two decimals: 2.5 becomes $2.50 and 3 becomes $3.00.
        assertEquals("Drinks \nLemonade $2.50 \nIced tea $3.00 \n", rows(list()));
        menu(R.id.ivEditMenu);
        type(R.id.etStoreSearch, "tea");
        click(R.id.btnApplyProductFilter);
        waitFor(() -> list().getAdapter().getItemCount() == 2);
        // Filtering on tea keeps the product heading and only the matching item, so the count
        // drops from 3 to 2.
        assertEquals("Drinks \nIced tea $3.00 \n", rows(list()));
    }

    @Test
    public void anItemIsAddedWithItsOptionsAndImageThenEdited() throws Exception {
        JsonObject store = logInNewStore();
        server.catalogRoutes.addProduct(store, "Drinks");
        server.catalogRoutes.addSpecificationGroup(store, "Size", "Small", 0.0, "Large", 1.0);
        openHome();
        click(R.id.fbAdd);
        // fbAdd and then btnAddItem start the item screen, which next then opens.
        click(R.id.btnAddItem);
        next();
        type(R.id.etItemName, "Lemonade");
        type(R.id.etItemPrice, "2.5");
        type(R.id.etItemDetail, "Fresh");
        click(R.id.tvAddSpecification);
        // The first dialog lists the store's option groups; item 0 is Size, the only group created
        // above.
        AlertDialog groups = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(groups).clickOnItem(0);
        tapRow((RecyclerView) screen.findViewById(R.id.rcSpecification), 0);
        // Tapping the new specification row opens a second dialog, which is told apart from the
        // first by identity.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != groups);
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(options).clickOnItem(1);
        // After item 1 is clicked and the dialog is confirmed, the saved item's Size group holds
        // exactly one option, Small, as checked below.
        options.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        pickImage(R.id.ivItemImage);
        // The menu icon saves the item; closed waits for the screen to finish and brings back
        // home.
        menu(R.id.ivEditMenu);
        closed();
        waitFor(() -> list().getAdapter().getItemCount() == 2);
        assertEquals("Drinks \nLemonade Fresh $2.50 \n", rows(list()));
        // The server's stored item is read back to check what the app actually sent, not only what
        // it shows.
        JsonObject item = server.catalogRoutes.items(store).get(0).getAsJsonObject();
        JsonObject size = item.getAsJsonArray("specifications").get(0).getAsJsonObject();
        JsonArray offered = size.getAsJsonArray("list");
        assertEquals("Size Small 1", size.get("name").getAsString() + " "
                + offered.get(0).getAsJsonObject().get("name").getAsString() + " " + offered.size());
        // The item's first image url must name a non-empty upload on the server.
        assertTrue(server.images.get(item.getAsJsonArray("image_url").get(0).getAsString()).length > 0);
        waitForPicture(() -> list().getChildAt(1).findViewById(R.id.ivItemImage));

        // Row 1 is the item; row 0 is its product heading.
        rowView(list(), 1, R.id.ivEditItem).performClick();
        next();
        // The edit screen shows the stored price as 2.5, not the list's $2.50.
        assertEquals("2.5", ((EditText) screen.findViewById(R.id.etItemPrice)).getText().toString());
        type(R.id.etItemName, "Pink lemonade");
        menu(R.id.ivEditMenu);
        closed();
        waitFor(() -> rows(list()).contains("Pink lemonade Fresh $2.50"));
        // Saving an edit changes the existing item; a second item here would mean it had been
        // added again.
        assertEquals(1, server.catalogRoutes.items(store).size());
    }

    @Test
    public void anItemsDetailShowsItsNameAndOptionGroups() throws Exception {
        JsonObject store = logInNewStore();
        server.catalogRoutes.addItem(store, server.catalogRoutes.addProduct(store, "Drinks"), "Lemonade", 2.5,
                server.catalogRoutes.addSpecificationGroup(store, "Size", "Small", 0.0, "Large", 1.0));
        openHome();
        // Row 0 is the product heading, so row 1 opens the item's detail.
        openRow(list(), 1);
        assertEquals("Lemonade", ((TextView) screen.findViewById(R.id.tvName)).getText().toString());
        assertTrue(screen.findViewById(R.id.iv).isShown());
        // The detail lists each option with its raw price, $0.0 and $1.0, unlike the two-decimal
        // prices on home.
        assertEquals("Size \nSmall $0.0 \nLarge $1.0 \n", rows(screen.findViewById(R.id.rcSpecification)));
    }

    @Test
    public void productsAreAddedOpenedEditedAndShownOrHidden() throws Exception {
        JsonObject store = logInNewStore();
        // Counted first so the later check counts only the uploads made in this test.
        int imagesBefore = server.images.size();
        openHome();
        click(R.id.btnViewProduct);
        next();
        click(R.id.floatingBtn);
        next();
        type(R.id.etProName, "Drinks");
        type(R.id.etProDetail, "Cold ones");
        // The switch turns on the time window, so both time fields can be picked.
        click(R.id.swStartEndTime);
        pickTime(R.id.tvStartTime, 9, 0);
        pickTime(R.id.tvEndTime, 17, 30);
        takePhoto();
        menu(R.id.ivEditMenu);
        closed();
        waitFor(() -> list().getAdapter().getItemCount() == 1);
        // Times are shown as two-digit hours and minutes: 9, 0 becomes 09:00 and 17, 30 becomes
        // 17:30.
        assertEquals("Drinks Start time : 09:00 End time : 17:30 Visible \n", rows(list()));
        JsonObject product = server.catalogRoutes.products(store).get(0).getAsJsonObject();
        assertEquals("Cold ones", product.get("details").getAsString());
        // the camera's 40 x 40 photo was sent
        byte[] sent = server.images.get(product.get("featured_image").getAsString());
        // The upload decodes to an image 40 pixels wide, the one takePhoto wrote.
        assertEquals(40, ImageIO.read(new ByteArrayInputStream(sent)).getWidth());
        waitForPicture(() -> list().getChildAt(0).findViewById(R.id.ivProduct));

        openRow(list(), 0);
        assertEquals("Drinks", ((EditText) screen.findViewById(R.id.etProName)).getText().toString());
        waitForPicture(() -> screen.findViewById(R.id.ivProductLogo));
        // The menu icon is tapped once before the fields change and again after them; only the
        // second tap is followed by closed.
        menu(R.id.ivEditMenu);
        type(R.id.etProName, "Cold drinks");
        // Turning the switch off drops the time window, so the row below shows no start or end
        // time.
        click(R.id.swStartEndTime);
        takePhoto();
        menu(R.id.ivEditMenu);
        closed();
        waitFor(() -> rows(list()).equals("Cold drinks Visible \n"));
        assertTrue(server.images.containsKey(product.get("featured_image").getAsString()));
        // Two uploads in this test: the photo taken when adding and the one taken when editing.
        assertEquals(2, server.images.size() - imagesBefore);

        View visible = rowView(list(), 0, R.id.switchProduct);
        visible.performClick();
        // Waits for both the row text and the server's is_visible_in_store flag, proving the
        // switch changed the server and not only the row.
        waitFor(() -> rows(list()).contains("Invisible") && !product.get("is_visible_in_store").getAsBoolean());
        visible.performClick();
        waitFor(() -> product.get("is_visible_in_store").getAsBoolean());
        // Toggling visibility twice still leaves exactly one product: nothing was added or
        // removed.
        assertEquals(1, server.catalogRoutes.products(store).size());
    }

    private void pickTime(int field, int hour, int minute) {
        click(field);
        // The picker is taken as the latest dialog, so the field click must be what opened it.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets the hour and minute as turning the dial would, and the positive button
        // then delivers them to the screen.
        picker.updateTime(hour, minute);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
    }

    /** A 40 x 40 photo in the file. */
    private static File photo(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 40 by 40 bitmap, compressed as JPEG at quality 90; later asserts read back
            // its width.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Takes a photo through the camera icon: the camera writes it where the app asked. */
    private void takePhoto() throws Exception {
        // Granted before the tap, so no permission request is pending when the camera intent is
        // read.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Drawable before = ((ImageView) screen.findViewById(R.id.ivProductLogo)).getDrawable();
        menu(R.id.ivCamera);
        // Item 1 of the dialog leads to the camera intent read on the next line.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File pictures = screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The photo goes where the intent's output uri points: the app's pictures directory, under
        // the uri's last path segment.
        photo(new File(pictures, output.getLastPathSegment()));
        // The result carries no data, so the screen must load the picture from the output uri it
        // chose.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        // Compared by identity with the previous drawable, so any newly set image ends the wait.
        waitFor(() -> ((ImageView) screen.findViewById(R.id.ivProductLogo)).getDrawable() != before);
    }

    @Test
    public void optionGroupsAreAddedDeletedAndOpened() throws Exception {
        JsonObject store = logInNewStore();
        open(SpecificationGroupActivity.class, null);
        // The floating button toggles edit mode: this tap opens it, and a later tap saves the two
        // new rows.
        click(R.id.floatingBtn);
        click(R.id.tvAddSpecification);
        click(R.id.tvAddSpecification);
        // Each tvAddSpecification tap added one EditText here, so children 0 and 1 hold the two
        // new group names.
        ViewGroup rows = screen.findViewById(R.id.llNewSpecification);
        ((EditText) rows.getChildAt(0)).setText("Size");
        ((EditText) rows.getChildAt(1)).setText("Sauce");
        click(R.id.floatingBtn);
        RecyclerView groups = screen.findViewById(R.id.rcSpecification);
        waitFor(() -> groups.getAdapter().getItemCount() == 2);
        assertEquals("Size \nSauce \n", rows(groups));
        // Edit mode again, this time to reach the remove icon of row 1, Sauce.
        click(R.id.floatingBtn);
        rowView(groups, 1, R.id.ivSpecGroupRemove).performClick();
        waitFor(() -> groups.getAdapter().getItemCount() == 1);
        // The removal reached the server: only Size is left.
        assertEquals(1, server.catalogRoutes.groups(store).size());
        // Leaves edit mode before the row is opened; the toolbar of the opened screen then shows
        // the group's name.
        click(R.id.floatingBtn);
        openRow(groups, 0);
        assertEquals("Size", ((TextView) screen.findViewById(R.id.tvToolbarTitle)).getText().toString());
    }

    @Test
    public void aGroupsOptionsAreAddedRemovedAndComeBack() throws Exception {
        JsonObject store = logInNewStore();
        server.catalogRoutes.addSpecificationGroup(store, "Size");
        open(SpecificationGroupActivity.class, null);
        openRow((RecyclerView) screen.findViewById(R.id.rcSpecification), 0);
        click(R.id.floatingBtn);
        click(R.id.tvAddSpecification);
        click(R.id.tvAddSpecification);
        // Each new option row is a group of two fields, name first and price second. Small's price
        // is left empty, so its row shows no price.
        ViewGroup rows = screen.findViewById(R.id.llNewSpecification);
        ((EditText) ((ViewGroup) rows.getChildAt(0)).getChildAt(0)).setText("Small");
        ((EditText) ((ViewGroup) rows.getChildAt(1)).getChildAt(0)).setText("Large");
        ((EditText) ((ViewGroup) rows.getChildAt(1)).getChildAt(1)).setText("1.5");
        click(R.id.floatingBtn);
        RecyclerView options = screen.findViewById(R.id.rcSpecification);
        waitFor(() -> options.getAdapter().getItemCount() == 2);
        assertEquals("Small \nLarge 1.5 \n", rows(options));
        click(R.id.floatingBtn);
        rowView(options, 0, R.id.ivSpecificationRemove).performClick();
        click(R.id.floatingBtn);
        // Waits on the server's list rather than the screen, so the removal of Small must have
        // been saved.
        waitFor(() -> server.catalogRoutes.groups(store).get(0).getAsJsonObject().getAsJsonArray("list").size() == 1);
        // Back closes the options screen, and reopening the row loads the group again; Large
        // coming back alone shows the removal was kept.
        screen.onBackPressed();
        closed();
        openRow((RecyclerView) screen.findViewById(R.id.rcSpecification), 0);
        assertEquals("Large 1.5 \n", rows(screen.findViewById(R.id.rcSpecification)));
    }

    // Rules

    @Test
    public void anItemWithoutANameOrAProductIsRefused() throws Exception {
        JsonObject store = logInNewStore();
        open(AddItemActivity.class, null);
        type(R.id.etItemPrice, "2");
        menu(R.id.ivEditMenu);
        // The name is checked first, and its message is shown on the field itself.
        assertEquals("Please enter the item name", ((EditText) screen.findViewById(R.id.etItemName)).getError().toString());
        type(R.id.etItemName, "Lemonade");
        menu(R.id.ivEditMenu);
        // With a name but no product chosen, the refusal comes as a toast instead.
        assertEquals("Please select a product", ShadowToast.getTextOfLatestToast());
        // Refused saves leave the screen open and the server without items.
        assertTrue(!screen.isFinishing() && server.catalogRoutes.items(store).size() == 0);
    }

    @Test
    public void aProductWithoutANameOrWithHalfATimeWindowIsRefused() throws Exception {
        JsonObject store = logInNewStore();
        open(AddProductActivity.class, null);
        menu(R.id.ivEditMenu);
        assertEquals("Please enter the product name", ((EditText) screen.findViewById(R.id.etProName)).getError().toString());
        type(R.id.etProName, "Drinks");
        click(R.id.swStartEndTime);
        pickTime(R.id.tvStartTime, 9, 0);
        menu(R.id.ivEditMenu);
        // A start time without an end time is refused.
        assertEquals("Please select the end time", ShadowToast.getTextOfLatestToast());
        assertTrue(!screen.isFinishing() && server.catalogRoutes.products(store).size() == 0);
    }

    // Failures

    @Test
    public void theProductScreenIsFreedWhenItsCallsFail() throws Exception {
        JsonObject store = logInNewStore();
        // Offline before the screen opens, so its loading calls fail as well as the save.
        offline();
        open(AddProductActivity.class, null);
        // No progress indicator may be left showing after a failed call.
        assertFalse(progressShown());
        type(R.id.etProName, "Drinks");
        menu(R.id.ivEditMenu);
        waitForAnswers();
        assertFalse(progressShown());
        assertTrue(!screen.isFinishing() && server.catalogRoutes.products(store).size() == 0);
    }

    @Test
    public void aProductsSwitchComesBackAndTheListStopsLoadingWhenCallsFail() throws Exception {
        JsonObject store = logInNewStore();
        server.catalogRoutes.addProduct(store, "Drinks");
        open(ProductListActivity.class, null);
        // the product is gone from the server: the change is refused once, and not asked again
        server.catalogRoutes.products(store).remove(0);
        // The toast count is taken before the tap, so exactly one refusal message can be checked.
        int toasts = ShadowToast.shownToastCount();
        rowView(list(), 0, R.id.switchProduct).performClick();
        waitForAnswers();
        // Waiting twice lets any second request caused by the refusal answer too before the toast
        // count is checked.
        waitForAnswers();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // The switch returns to checked, the state the product had before the tap.
        assertTrue(((CompoundButton) rowView(list(), 0, R.id.switchProduct)).isChecked());
        // The same tap with the server failing, and then offline, must also leave the switch
        // checked.
        serverFails();
        rowView(list(), 0, R.id.switchProduct).performClick();
        waitForAnswers();
        assertTrue(((CompoundButton) rowView(list(), 0, R.id.switchProduct)).isChecked());
        offline();
        rowView(list(), 0, R.id.switchProduct).performClick();
        waitForAnswers();
        assertFalse(progressShown());
        assertTrue(((CompoundButton) rowView(list(), 0, R.id.switchProduct)).isChecked());
        // A new list screen opened while offline must stop its refresh spinner once its load
        // fails.
        open(ProductListActivity.class, null);
        assertFalse(((SwipeRefreshLayout) screen.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
    }

    @Test
    public void aProductRowWithoutAnImageShowsNoOtherProductsImage() throws Exception {
        JsonObject store = logInNewStore();
        JsonObject drinks = server.catalogRoutes.addProduct(store, "Drinks");
        server.catalogRoutes.addProduct(store, "Snacks");
        // An image the server serves for Drinks only; Snacks gets no featured_image.
        String url = server.url() + "images/drinks.jpg";
        server.images.put(url, Files.readAllBytes(photo(File.createTempFile("drinks", ".jpg")).toPath()));
        drinks.addProperty("featured_image", url);
        open(ProductListActivity.class, null);
        // Waits until Drinks' picture is in row 0, so that row has once shown an image.
        waitForPicture(() -> list().getChildAt(0).findViewById(R.id.ivProduct));
        // Drinks is gone when the list comes back: Snacks, without an image, takes its row
        server.catalogRoutes.products(store).remove(0);
        // Pause and resume make the list load again, now from a server that has only Snacks.
        screens.peek().pause().resume();
        waitForAnswers();
        waitFor(() -> list().getAdapter().getItemCount() == 1);
        Drawable shown = ((ImageView) rowView(list(), 0, R.id.ivProduct)).getDrawable();
        // Row 0 was Drinks' row. The bitmap comparison shows it now holds the placeholder, not
        // Drinks' image.
        assertTrue(((BitmapDrawable) shown).getBitmap()
                .sameAs(((BitmapDrawable) screen.getDrawable(R.drawable.placeholder)).getBitmap()));
    }

    @Test
    public void theGroupsScreenIsFreedWhenItsCallsFail() throws Exception {
        JsonObject store = logInNewStore();
        server.catalogRoutes.addSpecificationGroup(store, "Size");
        open(SpecificationGroupActivity.class, null);
        // the owner signed in elsewhere: the save is refused
        String token = store.get("server_token").getAsString();
        // The store's token on the server changes, so the token the app saved no longer matches.
        store.addProperty("server_token", "signed-in-elsewhere");
        int toasts = ShadowToast.shownToastCount();
        addGroup("Sauce");
        assertFalse(progressShown());
        // Exactly one toast for the refused save.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        store.addProperty("server_token", token);
        serverFails();
        // With the token restored and the server failing, pause and resume load the groups again,
        // and that failure must also leave no progress showing.
        screens.peek().pause().resume();
        waitForAnswers();
        assertFalse(progressShown());
        addGroup("Sauce");
        assertFalse(progressShown());
        offline();
        click(R.id.floatingBtn);
        // Removing Size while offline must fail too; the last assertion shows Size still on the
        // server.
        rowView(screen.findViewById(R.id.rcSpecification), 0, R.id.ivSpecGroupRemove).performClick();
        waitForAnswers();
        assertFalse(progressShown());
        click(R.id.floatingBtn);
        addGroup("Sauce");
        assertFalse(progressShown());
        screens.peek().pause().resume();
        waitForAnswers();
        assertFalse(progressShown());
        // None of the failed saves or removals changed the server: Size is still the only group.
        assertEquals(1, server.catalogRoutes.groups(store).size());
    }

    /** Types the name into a new row and saves it, as the edit mode's add and check buttons do. */
    private void addGroup(String name) throws Exception {
        // Opens edit mode, adds one new row and names it, then saves with the same button.
        click(R.id.floatingBtn);
        click(R.id.tvAddSpecification);
        ((EditText) ((ViewGroup) screen.findViewById(R.id.llNewSpecification)).getChildAt(0)).setText(name);
        click(R.id.floatingBtn);
        waitForAnswers();
    }

    @Test
    public void aGroupsOptionsScreenTakesAPriceOfADotAndIsFreedWhenItsCallsFail() throws Exception {
        JsonObject store = logInNewStore();
        JsonObject size = server.catalogRoutes.addSpecificationGroup(store, "Size", "Small", 0.0);
        open(SpecificationGroupActivity.class, null);
        openRow((RecyclerView) screen.findViewById(R.id.rcSpecification), 0);
        // A price made of a single dot is accepted and stored as 0.0, as the next assertion reads.
        addOption("Large", ".");
        JsonArray offered = size.getAsJsonArray("list");
        assertEquals("Large 0.0", offered.get(1).getAsJsonObject().get("name").getAsString() + " "
                + offered.get(1).getAsJsonObject().get("price").getAsDouble());
        serverFails();
        addOption("Medium", "1");
        assertFalse(progressShown());
        offline();
        addOption("Medium", "1");
        assertFalse(progressShown());
        click(R.id.floatingBtn);
        rowView(screen.findViewById(R.id.rcSpecification), 0, R.id.ivSpecificationRemove).performClick();
        click(R.id.floatingBtn);
        waitForAnswers();
        assertFalse(progressShown());
        // Only Small and Large remain: the failed adds and the offline removal changed nothing.
        assertEquals(2, offered.size());
    }

    /** Types an option into a new row and saves it, as the edit mode's add and check buttons do. */
    private void addOption(String name, String price) throws Exception {
        click(R.id.floatingBtn);
        click(R.id.tvAddSpecification);
        ViewGroup row = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.llNewSpecification)).getChildAt(0);
        ((EditText) row.getChildAt(0)).setText(name);
        ((EditText) row.getChildAt(1)).setText(price);
        click(R.id.floatingBtn);
        waitForAnswers();
    }

    /** Picks a photo from the gallery through the camera icon, and crops it as the crop screen would. */
    private void pickImage(int preview) throws Exception {
        // The photo is written to the cache directory and handed back as a file uri in the gallery
        // result.
        File photo = photo(new File(screen.getCacheDir(), "photo.jpg"));
        Drawable before = ((ImageView) screen.findViewById(preview)).getDrawable();
        menu(R.id.ivCamera);
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        // On this screen the camera icon goes straight to the gallery, with no dialog as in
        // takePhoto.
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The gallery result makes the screen start a crop request whose output uri says where the
        // cropped file must go.
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Files.copy fails if the target already exists, so the output file must not exist before
        // this call.
        Files.copy(photo.toPath(), new File(output.getPath()).toPath());
        // The crop result names the same output uri in its extras.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        waitFor(() -> ((ImageView) screen.findViewById(preview)).getDrawable() != before);
    }

    private void pullToRefresh() throws Exception {
        SwipeRefreshLayout swipe = ((HomeActivity) screen).swipeRefreshLayout;
        long now = SystemClock.uptimeMillis();
        // Twenty-one touch events at mid-width: DOWN at y 10, a MOVE every 40 pixels from 50 to
        // 770, and UP at 810, all stamped with the same time, making an 800-pixel pull.
        for (int y = 10; y <= 810; y += 40) {
            int action = y == 10 ? MotionEvent.ACTION_DOWN : y == 810 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, action, swipe.getWidth() / 2f, y, 0));
        }
        // The spinner then runs to its place; Robolectric draws no frames, so the end of that
        // animation, on which the layout starts the refresh, is called as a drawn frame would.
        View spinner = swipe.getChildAt(0) == swipe.findViewById(R.id.homeFrame) ? swipe.getChildAt(1) : swipe.getChildAt(0);
        // The spinner is whichever of the layout's first two children is not homeFrame.
        // onAnimationEnd is protected on View, so it is reached by reflection and made accessible
        // first.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(spinner);
    }
}
