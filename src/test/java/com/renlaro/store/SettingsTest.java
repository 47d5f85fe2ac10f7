/*
 * Drives the store's profile screens end to end under Robolectric against the server that
 * ServerTest provides. A store is logged in and Home's profile tab is opened. Each test then taps
 * rows, types into fields and confirms dialogs as a user would, and checks both the screens and
 * the server's saved data. A child screen opened for a result is built by hand from the intent its
 * parent started, and backTo hands its result back, so each openChild must be followed by its own
 * backTo. Saves go through the edit menu and a password dialog, and several tests call offline()
 * first to check that a failed save or load leaves no progress showing.
 */
package com.renlaro.store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode lays out and draws views as on a device, which the coordinate taps on the
 * map and the switch rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest extends ServerTest {

    /** A 1 x 1 PNG, as a picture in the gallery. */
    private static final byte[] PICTURE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    /**
     * Home with its profile tab, set by openProfile; openRow taps its row list and reads the
     * screens it starts.
     */
    private HomeActivity home;
    /**
     * The store that openProfile logged in; theStoreEditsItsProfile compares the loaded name
     * against it.
     */
    private JsonObject store;
    /**
     * Intent of the screen last opened by openChild, which backTo answers; a second openChild
     * before backTo replaces it, so the first child's result would go back against the wrong
     * request.
     */
    private Intent childIntent;

    // The store's screens as a user drives them

    /** Logs a new store in and opens Home's profile tab. */
    private void openProfile() throws Exception {
        // The returned JSON is kept so tests can compare screen fields with it.
        store = logInNewStore();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.homeTabsLayout)).getTabAt(2).select();
        // Waiting for the version text makes sure the profile's views exist before any row is
        // tapped.
        waitFor(() -> home.findViewById(R.id.tvVersion) != null);
        // the login screen's start of Home
        forgetOpenedScreens();
    }

    /** Taps the profile row and opens the screen that it started, which must be this one. */
    private <T extends Activity> T openRow(int row, Class<T> screen) throws Exception {
        // Row positions follow the table in eachProfileRowOpensItsScreenAndLogOutGoesBackToLogin:
        // 0 opens UpdateProfileActivity, 3 DocumentActivity, 5 SettingsActivity and 13
        // HelpActivity.
        tapRow((RecyclerView) home.findViewById(R.id.recyclerView), row);
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call sees only
        // what was started after the last read.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Robolectric does not launch a started screen by itself, so it is built from the same
        // intent and receives the parent's extras.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps the view and opens the screen that it started for a result. */
    private <T extends Activity> T openChild(Activity parent, int id, Class<T> screen) {
        parent.findViewById(id).performClick();
        // Only a screen started for a result is found here; if the click started none, the lookup
        // gives null and the test fails on it.
        childIntent = shadowOf(parent).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), childIntent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, childIntent).setup().get();
    }

    /** The child screen closed: its result goes back to the parent. */
    private void backTo(Activity parent, Activity child) throws Exception {
        // A child has a result only once it is finishing, so the wait keeps an unset result code
        // from being passed on.
        waitFor(child::isFinishing);
        // receiveResult calls the parent's onActivityResult with the request that started the
        // child, as returning to it on a device would.
        shadowOf(parent).receiveResult(childIntent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static void menu(Activity screen) throws Exception {
        // The options menu exists only some time after setup, so the click waits for it; in
        // settings the first click unlocks the fields and the second asks for the password and
        // saves.
        waitFor(() -> ((BaseActivity) screen).menu != null);
        shadowOf(screen).clickMenuItem(R.id.ivEditMenu);
    }

    private static void password(String password) throws Exception {
        // Expects the dialog that a save's menu click opens; tests pass secret1 to save and
        // secret2 to see the refusal.
        waitForDialogWith(R.id.etCurrentPassword);
        ((EditText) inDialog(R.id.etCurrentPassword)).setText(password);
        inDialog(R.id.btnPositive).performClick();
    }

    private static String text(Activity screen, int id) {
        // Works for any TextView, EditText included, returning its text as a plain string.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void waitForToast(String text) throws Exception {
        // equals is called on the expected text, so a missing toast just keeps the wait going.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private SettingsActivity openSettings() throws Exception {
        // The delivery time field fills only once the settings have loaded, so its text marks the
        // load as done; the offline test opens row 5 directly because that field would stay empty
        // there.
        SettingsActivity settings = openRow(5, SettingsActivity.class);
        waitFor(() -> !text(settings, R.id.etDeliveryTime).isEmpty());
        return settings;
    }

    /** Opens the settings from the profile and unlocks them for editing. */
    private SettingsActivity editSettings() throws Exception {
        openProfile();
        SettingsActivity settings = openSettings();
        // The first menu click enables the fields for typing.
        menu(settings);
        return settings;
    }

    private static void pickTime(int hour, int minute) throws Exception {
        // Both checks are needed: an earlier picker stays the latest dialog until a new one
        // appears, and isShowing keeps a dismissed one from being picked up again.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog && ShadowDialog.getLatestDialog().isShowing());
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets the clock as a user would turn it, and the positive button delivers the
        // time to the screen.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for the picker to close lets the next pickTime find a new picker rather than
        // this one.
        waitFor(() -> !picker.isShowing());
    }

    private static void addSlot(StoreTimeActivity screen, int from, int to) throws Exception {
        // One tap on the time row opens two pickers in turn, start then end; addSlot(times, 9, 12)
        // picks 9:00 then 12:00, and the slot list later shows 09:00 as the start.
        screen.findViewById(R.id.llSelectTime).performClick();
        pickTime(from, 0);
        pickTime(to, 0);
        // Only this button adds the picked range to the selected day's slots.
        screen.findViewById(R.id.btnAddTime).performClick();
    }

    /** Picks a picture in the gallery that the screen opened. */
    private static void pickPicture(Activity screen) throws Exception {
        // The picture is written into the screen's own cache directory, so the app can read it
        // back through a file Uri.
        File picture = new File(screen.getCacheDir(), "picture.jpg");
        Files.write(picture.toPath(), PICTURE);
        // The preceding click must already have started the gallery request, whose action must be
        // GET_CONTENT.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        // Answers as the gallery would, with RESULT_OK and the file's Uri as data.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** The text of the row's view, once the row is laid out ("" until then). */
    private static String rowText(RecyclerView list, int position, int id) {
        // A row that is not bound yet has no holder, and the null check turns that into an empty
        // string, so waits can poll this method.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        return row == null ? "" : ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    /** Taps the first suggestion in the field's list. */
    private static void tapSuggestion(AutoCompleteTextView field) throws Exception {
        // AutoCompleteTextView keeps its popup in the private field mPopup, and reflection reaches
        // it because no public getter returns its ListView.
        Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        // The list exists only while the drop-down is shown, so showDropDown must run before this;
        // child 0 is the first suggestion.
        ListView list = ((ListPopupWindow) popup.get(field)).getListView();
        list.performItemClick(list.getChildAt(0), 0, 0);
    }

    private static Location location(double latitude, double longitude) {
        // A GPS fix stamped with the current time, to pass to simulateLocation.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** The location permission dialog that the screen opened last, once it differs from the one before. */
    private static PermissionsRequest permissionAsked(Activity screen, PermissionsRequest before) throws Exception {
        // Requests are compared by reference: pass null for the first one and the previous request
        // after that, so a repeated request is told apart from the old one.
        waitFor(() -> shadowOf(screen).getLastRequestedPermission() != before);
        return shadowOf(screen).getLastRequestedPermission();
    }

    private static void tapMap(StoreLocationActivity screen, float dx, float dy) {
        View map = screen.findViewById(R.id.mapView);
        // Offsets are pixels from the map's centre, so a negative dy taps above it.
        tap(map, map.getWidth() / 2f + dx, map.getHeight() / 2f + dy);
    }

    @Test
    public void eachProfileRowOpensItsScreenAndLogOutGoesBackToLogin() throws Exception {
        openProfile();
        // The array index is the row position; rows 5 and 7 both open SettingsActivity, and the
        // row just past the last entry is log out.
        Class<?>[] screens = {UpdateProfileActivity.class, HistoryActivity.class, SpecificationGroupActivity.class,
                DocumentActivity.class, BankDetailActivity.class, SettingsActivity.class, PaymentActivity.class,
                SettingsActivity.class, ReferralShareActivity.class, StoreOrderProductActivity.class,
                MainStoresActivity.class, ReviewActivity.class, PromoCodeActivity.class, HelpActivity.class,
                EarningActivity.class, RequestOrdersActivity.class};
        RecyclerView menu = home.findViewById(R.id.recyclerView);
        for (int row = 0; row < screens.length; row++) {
            // A second of looper time passes before each tap, and the work the previous tap posted
            // runs first.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            tapRow(menu, row);
            assertEquals("row " + row, screens[row].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // screens.length is the position just past the table, the log-out row, which asks for
        // confirmation before leaving.
        tapRow(menu, screens.length);
        waitForDialogWith(R.id.btnPositive).findViewById(R.id.btnPositive).performClick();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(RegisterLoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is built from the started intent, and the session's store id is checked
        // only after its setup.
        Robolectric.buildActivity(RegisterLoginActivity.class, login).setup();
        assertNull(session().getStoreId());
    }

    @Test
    public void theProfileTurnsTheSoundOffChangesTheLanguageAndShowsTheVersion() throws Exception {
        openProfile();
        assertEquals("Version 1.0.13", text(home, R.id.tvVersion));
        // The switch is compared with the value read before the click, so the check holds
        // whichever way the sound was set.
        boolean soundOn = session().isPushNotificationSoundOn();
        home.findViewById(R.id.switchPushNotificationSound).performClick();
        assertEquals(!soundOn, session().isPushNotificationSoundOn());

        home.findViewById(R.id.llLanguage).performClick();
        // Row 2 of the language list stores "es", and choosing it starts Home again.
        tapRow(waitForDialogWith(R.id.recyclerView), 2);
        assertEquals("es", session().getLanguageCode());
        assertEquals(HomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsLoadLockedAndWhatIsSavedAfterThePasswordComesBack() throws Exception {
        openProfile();
        SettingsActivity settings = openSettings();
        // Loaded settings stay read-only until the edit menu is used.
        assertFalse(settings.findViewById(R.id.etSlogan).isEnabled());
        menu(settings);
        assertTrue(settings.findViewById(R.id.etSlogan).isEnabled());
        type(settings, R.id.etAddress, "12 Main Street, Springfield");
        type(settings, R.id.etLat, "39.7817");
        type(settings, R.id.etLng, "-89.6501");
        type(settings, R.id.etSlogan, "Fresh every day");
        type(settings, R.id.etDeliveryTime, "20");
        // The max time is typed as 40.5 but saved as 40 on the server and shown as "40" when the
        // screen is reopened.
        type(settings, R.id.etDeliveryTimeMax, "40.5");
        // The second menu click saves, behind the password dialog.
        menu(settings);
        password("secret1");
        waitForToast("Settings saved");
        // After a save the fields lock again.
        assertFalse(settings.findViewById(R.id.etSlogan).isEnabled());
        assertEquals(40, server.stores.get(session().getStoreId()).get("delivery_time_max").getAsInt());

        // A new settings screen reloads from the server, so the values it shows prove the save
        // rather than the first screen's edits.
        SettingsActivity again = openSettings();
        assertEquals("Fresh every day", text(again, R.id.etSlogan));
        assertEquals("12 Main Street, Springfield", text(again, R.id.etAddress));
        assertEquals("40", text(again, R.id.etDeliveryTimeMax));
    }

    @Test
    public void theStoreLocationIsPickedBySearchByCurrentLocationOrOnTheMap() throws Exception {
        SettingsActivity settings = editSettings();
        // The picker is opened for a result from the location icon, and its choice comes back to
        // Settings through backTo.
        StoreLocationActivity picker = openChild(settings, R.id.ivStoreLocation, StoreLocationActivity.class);
        AutoCompleteTextView search = picker.findViewById(R.id.acDeliveryAddress);
        search.setText("12 Main Street, Springfield");
        // Robolectric's window is never visible, so the field's list of suggestions is opened here
        waitFor(() -> search.getAdapter().getCount() > 0);
        search.showDropDown();
        // Picking the suggestion fills in the address; the latest dialog must be hidden before
        // Done is tapped.
        tapSuggestion(search);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        picker.findViewById(R.id.btnDone).performClick();
        backTo(settings, picker);
        // The address and latitude come back from the picker, here 39.7817.
        assertEquals("12 Main Street, Springfield", text(settings, R.id.etAddress));
        assertEquals("39.7817", text(settings, R.id.etLat));

        // the current location, then a tap on the map a little north of it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Permission, an enabled GPS provider and a simulated fix are all in place before the
        // second picker opens, so its current-location button can use them.
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(location(33.9534, -117.3961));
        StoreLocationActivity second = openChild(settings, R.id.ivStoreLocation, StoreLocationActivity.class);
        TextView address = second.findViewById(R.id.acDeliveryAddress);
        second.findViewById(R.id.ivTargetLocation).performClick();
        // The fix at 33.9534, -117.3961 is shown as the address 40 River Road, Riverside.
        waitFor(() -> "40 River Road, Riverside".equals(address.getText().toString()));
        // A place 0.0009 degrees of latitude above the fix, which the map tap must resolve to.
        server.storeRoutes.addPlace("48 River Road, Riverside", 33.9543, -117.3962);
        tapMap(second, 0, -100);
        waitFor(() -> "48 River Road, Riverside".equals(address.getText().toString()));
        second.findViewById(R.id.btnDone).performClick();
        backTo(settings, second);
        assertEquals("48 River Road, Riverside", text(settings, R.id.etAddress));
        // Settings take the place's latitude, 33.9543, not the fix's 33.9534.
        assertEquals("33.9543", text(settings, R.id.etLat));
    }

    @Test
    public void openingTimesAreSetPerDayAndSettingsShowsThem() throws Exception {
        SettingsActivity settings = editSettings();
        // The times screen opens for a result and is unlocked by its own menu.
        StoreTimeActivity times = openChild(settings, R.id.tvAddNewStoreTime, StoreTimeActivity.class);
        menu(times);
        // No day has been tapped yet, so the 24-hours switch applies to the first day, which
        // Settings later lists as Sun.
        times.findViewById(R.id.switchStore24HrsOpen).performClick();
        RecyclerView days = times.findViewById(R.id.rcvDay);
        // Day position 1 is Mon.
        tapRow(days, 1);
        addSlot(times, 9, 12);
        addSlot(times, 14, 18);
        RecyclerView slots = times.findViewById(R.id.rvStoreTime);
        // A first row starting at 09:00 shows the slots were added in order.
        waitFor(() -> rowText(slots, 0, R.id.tvFromTime).equals("09:00"));
        // The bullet on row 0 removes the 09:00 to 12:00 slot, leaving 14:00 to 18:00.
        slots.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivBullet).performClick();
        assertEquals(1, slots.getAdapter().getItemCount());
        // A second of looper time passes before the next day is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tapRow(days, 2);
        // Day 2, Tue, is switched closed.
        times.findViewById(R.id.switchStoreOpen).performClick();
        // The times screen saves behind the password dialog and shows its own toast.
        menu(times);
        password("secret1");
        waitForToast("Store time saved");
        // The times screen's result refreshes the opening times listed on Settings.
        backTo(settings, times);

        RecyclerView shown = settings.findViewById(R.id.rvStoreTime);
        // Each row is one day, Sun first, matching the three days edited above.
        waitFor(() -> rowText(shown, 0, R.id.tvDay).equals("Sun: Open 24 hours"));
        assertEquals("Mon: 14:00 to 18:00", rowText(shown, 1, R.id.tvDay));
        assertEquals("Tue: Closed", rowText(shown, 2, R.id.tvDay));
    }

    @Test
    public void famousForTagsAreAddedAndRemovedAndComeBackToSettings() throws Exception {
        SettingsActivity settings = editSettings();
        FamousForActivity tags = openChild(settings, R.id.tvAddNewTag, FamousForActivity.class);
        // Each tag replaces the field's text and is then added.
        for (String tag : new String[] {"Pizza", "Pasta", "Salads"}) {
            type(tags, R.id.etTag, tag);
            tags.findViewById(R.id.btnAddTag).performClick();
        }
        RecyclerView list = tags.findViewById(R.id.rcvTags);
        // Waiting for position 2 ensures all three rows are bound.
        waitFor(() -> rowText(list, 2, R.id.tvTag).equals("Salads"));
        // Removes position 1, Pasta, leaving Pizza and Salads.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivRemoveTag).performClick();
        // The menu closes the tags screen, and the remaining tags go back to Settings.
        menu(tags);
        backTo(settings, tags);
        // An address is typed before saving, as in the other settings saves of this class.
        type(settings, R.id.etAddress, "12 Main Street, Springfield");
        menu(settings);
        password("secret1");
        waitForToast("Settings saved");

        // After the reload, the reopened tags screen lists only the two kept tags, with Salads now
        // at position 1.
        SettingsActivity again = openSettings();
        menu(again);
        FamousForActivity shown = openChild(again, R.id.tvAddNewTag, FamousForActivity.class);
        RecyclerView shownList = shown.findViewById(R.id.rcvTags);
        waitFor(() -> rowText(shownList, 1, R.id.tvTag).equals("Salads"));
        assertEquals(2, shownList.getAdapter().getItemCount());
    }

    @Test
    public void theStoreListsItsDocumentsAndUploadsOne() throws Exception {
        openProfile();
        // The server lists two documents, the first named Business licence.
        DocumentActivity documents = openRow(3, DocumentActivity.class);
        RecyclerView list = documents.findViewById(R.id.rcvDocument);
        waitFor(() -> rowText(list, 0, R.id.tvDocumentName).equals("Business licence"));
        assertEquals(2, list.getAdapter().getItemCount());
        tapRow(list, 0);
        // Tapping a document opens the upload dialog, which is found by its unique code field.
        Dialog upload = waitForDialogWith(R.id.etUniqueCode);
        // The image view starts the gallery request that pickPicture answers.
        upload.findViewById(R.id.ivDocumentImage).performClick();
        pickPicture(documents);
        upload.findViewById(R.id.tvExpireDate).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // A year after the current one, so the expiry date stays ahead of today.
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        // Calendar months start at 0, so 4 is May, which the row shows as nextYear-05-31.
        date.updateDate(nextYear, 4, 31);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !date.isShowing());
        ((EditText) upload.findViewById(R.id.etUniqueCode)).setText("LIC-778");
        upload.findViewById(R.id.btnPositive).performClick();

        // The row is redrawn once the upload is accepted, with its code text ending in the typed
        // code.
        waitFor(() -> rowText(list, 0, R.id.tvUniqueCode).endsWith("LIC-778"));
        assertEquals("Expiry date " + nextYear + "-05-31", rowText(list, 0, R.id.tvExpireDate));
        assertEquals("Unique code LIC-778", rowText(list, 0, R.id.tvUniqueCode));
        // The uploaded bytes must equal PICTURE exactly, whatever key the server stored them
        // under.
        assertTrue(server.images.values().stream().anyMatch(bytes -> Arrays.equals(PICTURE, bytes)));
        waitForPicture(() -> list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivDocumentImage));
    }

    @Test
    public void theStoreEditsItsProfile() throws Exception {
        openProfile();
        UpdateProfileActivity profile = openRow(0, UpdateProfileActivity.class);
        // Fields fill from the server, and a store name matching the logged-in store marks the
        // load as done.
        waitFor(() -> text(profile, R.id.etStoreName).equals(store.get("name").getAsString()));
        type(profile, R.id.etStoreName, "Corner Deli");
        type(profile, R.id.etEmail, "deli@shop.test");
        type(profile, R.id.etPhone, "555987654");
        profile.findViewById(R.id.ivProfileImage).performClick();
        pickPicture(profile);
        // The new password is typed twice and saved with the profile, behind the current password.
        type(profile, R.id.etNewPassword, "newsecret");
        type(profile, R.id.etConfirmPassword, "newsecret");
        menu(profile);
        password("secret1");
        waitForToast("Profile saved");
        // A saved profile closes its screen.
        assertTrue(profile.isFinishing());
        JsonObject saved = server.stores.get(session().getStoreId());
        assertEquals("Corner Deli", saved.get("name").getAsString());
        assertEquals("deli@shop.test", saved.get("email").getAsString());
        assertEquals("555987654", saved.get("phone").getAsString());
        assertEquals("newsecret", server.passwords.get(session().getStoreId()));
        // The saved image_url is the key of the uploaded bytes on the server.
        assertArrayEquals(PICTURE, server.images.get(saved.get("image_url").getAsString()));
        UpdateProfileActivity reopened = openRow(0, UpdateProfileActivity.class);
        waitForPicture(() -> reopened.findViewById(R.id.ivProfileImage));
    }

    @Test
    public void helpCallsAndEmailsSupportAndOpensTheTermsAndPrivacyLinks() throws Exception {
        openProfile();
        HelpActivity help = openRow(13, HelpActivity.class);
        // The support phone is dialled through ACTION_DIAL with a tel: Uri.
        help.findViewById(R.id.llCall).performClick();
        Intent call = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:" + AppConstants.getSupportPhone(), call.getDataString());

        // Registers a mail activity that answers mailto VIEW intents, so the app finds a mail app
        // to send to; the started intent must then name that package.
        ComponentName gmail = new ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
        IntentFilter mailto = new IntentFilter(Intent.ACTION_VIEW);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        // The activity must exist in the package manager before a filter can be added to it.
        shadowOf(help.getPackageManager()).addActivityIfNotPresent(gmail);
        shadowOf(help.getPackageManager()).addIntentFilterForActivity(gmail, mailto);
        help.findViewById(R.id.llMail).performClick();
        Intent mail = shadowOf(help).getNextStartedActivity();
        assertEquals("com.google.android.gm", mail.getPackage());
        // Only the start of the mailto data, the support address, is checked.
        assertTrue(mail.getDataString().startsWith("mailto:" + AppConstants.getSupportEmail()));

        // urls[i] pairs with links[i]: terms first, then policy.
        String[] urls = {AppConstants.getTermsUrl(), AppConstants.getPolicyUrl()};
        int[] links = {R.id.tvTandC, R.id.tvPolicy};
        for (int i = 0; i < links.length; i++) {
            TextView link = help.findViewById(links[i]);
            ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
            // Clicking the span starts an ACTION_VIEW intent carrying the full URL.
            Intent opened = shadowOf(help).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(urls[i], opened.getDataString());
        }
    }

    // Rules

    @Test
    public void aWrongPasswordKeepsTheSettingsAsTheyWere() throws Exception {
        SettingsActivity settings = editSettings();
        type(settings, R.id.etAddress, "12 Main Street, Springfield");
        type(settings, R.id.etSlogan, "Never saved");
        menu(settings);
        // secret2 differs from secret1, the password the other saves use.
        password("secret2");
        waitForToast("Wrong password");
        // A refused password leaves the fields editable.
        assertTrue(settings.findViewById(R.id.etSlogan).isEnabled());
        // The server's store never gains a slogan key.
        assertFalse(server.stores.get(session().getStoreId()).has("slogan"));
    }

    @Test
    public void settingsRejectAMaxDeliveryTimeNotAboveTheDeliveryTime() throws Exception {
        SettingsActivity settings = editSettings();
        type(settings, R.id.etAddress, "12 Main Street, Springfield");
        // A max of 30 below a delivery time of 45 is refused before any password is asked.
        type(settings, R.id.etDeliveryTime, "45");
        type(settings, R.id.etDeliveryTimeMax, "30");
        menu(settings);
        assertEquals("Please enter a max time greater than the delivery time",
                ((EditText) settings.findViewById(R.id.etDeliveryTimeMax)).getError().toString());
        // No password dialog is showing, whether or not any dialog was ever made.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void approximateLocationIsEnoughAndATypedAddressNeedsItsOwnPlace() throws Exception {
        SettingsActivity settings = editSettings();
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(location(33.9534, -117.3961));
        // No location permission is held yet, so the picker asks for it as it opens.
        StoreLocationActivity picker = openChild(settings, R.id.ivStoreLocation, StoreLocationActivity.class);
        PermissionsRequest asked = permissionAsked(picker, null);
        // The app is granted only coarse location, and the results report one permission denied
        // and one granted, in the order of asked.requestedPermissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        picker.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        TextView address = picker.findViewById(R.id.acDeliveryAddress);
        // The fix still resolves to an address, so approximate location is enough.
        waitFor(() -> "40 River Road, Riverside".equals(address.getText().toString()));

        // An address typed by hand has no picked place, so Done shows the toast and keeps the
        // picker open.
        type(picker, R.id.acDeliveryAddress, "12 Main Street, Springfield");
        picker.findViewById(R.id.btnDone).performClick();
        assertFalse(picker.isFinishing());
        assertEquals(picker.getString(R.string.text_select_address_or_location), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCurrentLocationButtonWorksAgainAfterADenialOrWithoutAFix() throws Exception {
        SettingsActivity settings = editSettings();
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        StoreLocationActivity picker = openChild(settings, R.id.ivStoreLocation, StoreLocationActivity.class);
        // Both requested permissions are reported denied each time this array is used.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        PermissionsRequest asked = permissionAsked(picker, null);
        picker.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        // The button asks again even after a denial.
        picker.findViewById(R.id.ivTargetLocation).performClick();
        asked = permissionAsked(picker, asked);
        picker.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);

        // asked again after the denial; allowed, but the device has no fix yet
        picker.findViewById(R.id.ivTargetLocation).performClick();
        asked = permissionAsked(picker, asked);
        // This time the app holds fine location, and both results are reported granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        picker.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Pending work runs while the device still has no fix.
        shadowOf(Looper.getMainLooper()).idle();
        // The fix arrives only now, after the permission was handled with no location available,
        // and the next tap finds it.
        shadowOf(locations).simulateLocation(location(33.9534, -117.3961));
        picker.findViewById(R.id.ivTargetLocation).performClick();
        TextView address = picker.findViewById(R.id.acDeliveryAddress);
        waitFor(() -> "40 River Road, Riverside".equals(address.getText().toString()));
    }

    @Test
    public void aRefusedPickKeepsTheLastValidSlotAndAFailedSaveFreesTheTimesScreen() throws Exception {
        SettingsActivity settings = editSettings();
        StoreTimeActivity times = openChild(settings, R.id.tvAddNewStoreTime, StoreTimeActivity.class);
        menu(times);
        times.findViewById(R.id.llSelectTime).performClick();
        pickTime(9, 0);
        pickTime(12, 0);
        // a second pick that ends before it starts is refused
        times.findViewById(R.id.llSelectTime).performClick();
        // The range 13:00 to 11:00 ends before it starts.
        pickTime(13, 0);
        pickTime(11, 0);
        times.findViewById(R.id.btnAddTime).performClick();
        RecyclerView slots = times.findViewById(R.id.rvStoreTime);
        waitFor(() -> !rowText(slots, 0, R.id.tvFromTime).isEmpty());
        // The slot keeps the first pick, 09:00 to 12:00.
        assertEquals("09:00", rowText(slots, 0, R.id.tvFromTime));
        assertEquals("12:00", rowText(slots, 0, R.id.tvToTime));

        // The save runs after offline(), and once answers have been waited for no progress may
        // show.
        offline();
        menu(times);
        password("secret1");
        waitForAnswers();
        assertFalse(progressShown());
    }

    @Test
    public void settingsWithoutTheServerFreeTheScreenAndTheirOpeningTimesStayLocked() throws Exception {
        SettingsActivity settings = editSettings();
        type(settings, R.id.etAddress, "12 Main Street, Springfield");
        offline();
        menu(settings);
        password("secret1");
        waitForAnswers();
        assertFalse(progressShown());

        // Row 5 is opened directly rather than through openSettings, because with no server the
        // delivery time never fills.
        SettingsActivity unreached = openRow(5, SettingsActivity.class);
        waitForAnswers();
        assertFalse(progressShown());
        // Unlocks the settings even though they never loaded.
        menu(unreached);
        StoreTimeActivity times = openChild(unreached, R.id.tvAddNewStoreTime, StoreTimeActivity.class);
        menu(times);
        // Mon, the second day.
        tapRow((RecyclerView) times.findViewById(R.id.rcvDay), 1);
        SwitchCompat open24Hours = times.findViewById(R.id.switchStore24HrsOpen);
        // A real touch, unlike performClick, passes through the switch's enabled check, so it can
        // toggle only an enabled switch.
        tap(open24Hours, open24Hours.getWidth() / 2f, open24Hours.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idle();
        // The switch stays off, so the opening times of settings that never loaded cannot be
        // edited.
        assertFalse(open24Hours.isChecked());
    }

    @Test
    public void aDocumentWithoutAnImageIsNotSent() throws Exception {
        openProfile();
        DocumentActivity documents = openRow(3, DocumentActivity.class);
        // Row 1 is the second document.
        tapRow((RecyclerView) documents.findViewById(R.id.rcvDocument), 1);
        Dialog upload = waitForDialogWith(R.id.etUniqueCode);
        ((EditText) upload.findViewById(R.id.etUniqueCode)).setText("FS-1");
        upload.findViewById(R.id.btnPositive).performClick();
        // Without an image the dialog stays open and shows this toast instead of sending.
        assertEquals("Please select the document image", ShadowToast.getTextOfLatestToast());
        assertTrue(upload.isShowing());
    }

}
