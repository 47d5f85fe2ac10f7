/*
 * Drives the login and register screen under Robolectric against the server that ServerTest
 * provides. Tests build RegisterLoginActivity, fill the forms and dialogs on its two tabs, then
 * check which screen the app opens next, what the session keeps and what the server records.
 * Screens the app starts are not launched automatically, so opened() drains the started intents
 * and tests build the next screen themselves when they need it. Social sign-in goes through
 * LoginManager, TwitterAuthClient and Auth: each test sets their signed-in user and the @After
 * method clears them.
 */
package com.renlaro.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.renlaro.server.PlatformServer;
import com.renlaro.store.utils.SessionManager;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends ServerTest {

    /**
     * The screen under test, where helpers look up views; a test may replace it with the next
     * screen it builds.
     */
    private Activity screen;
    /**
     * Last screen class seen by opened(), kept between calls and reset by waitForHome.
     */
    private String lastOpened;

    @After
    public void signOutOfTheStandIns() {
        // Clears the social sign-in users that tests set, so one test's account cannot log in
        // during a later one.
        LoginManager.setSignedInUser(null, null, null, null);
        TwitterAuthClient.setSignedInUser(0, null, null);
        Auth.setSignedInUser(null, null, null, null);
    }

    // The store's screens as a user drives them

    private void openLogin() throws Exception {
        screen = Robolectric.buildActivity(RegisterLoginActivity.class).setup().get();
        // The form is ready once both tabs, login and register, are in the layout.
        waitFor(() -> tabs().getTabCount() == 2);
    }

    private TabLayout tabs() {
        return screen.findViewById(R.id.tabLayout);
    }

    private void selectTab(int position) throws Exception {
        tabs().getTabAt(position).select();
        // Selecting a tab moves the pager, and waiting on its current item lets later lookups see
        // that page's form.
        waitFor(() -> ((ViewPager) screen.findViewById(R.id.viewPager)).getCurrentItem() == position);
    }

    private <T extends View> T view(int id) {
        return screen.findViewById(id);
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /** Asks for a new password from the login form, for the store with that phone. */
    private void forgotPassword(String phone) throws Exception {
        // The forgot-password dialog takes the phone in its etEmailOtp field and sends it with its
        // positive button.
        click(R.id.tvForgotPsw);
        waitForDialogWith(R.id.etEmailOtp);
        ((EditText) inDialog(R.id.etEmailOtp)).setText(phone);
        inDialog(R.id.btnPositive).performClick();
    }

    private void click(int id) {
        view(id).performClick();
    }

    /** The screen that the app opened last, among those it started since the last look. */
    private String opened() {
        // Pops every started intent and skips those without a component; if Home was started once
        // and nothing since, this call and the next both return Home.
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) {
                lastOpened = next.getComponent().getClassName();
            }
        }
        // Nothing new leaves the old value in place; null means no intent with a component was
        // seen since the last reset.
        return lastOpened;
    }

    private void waitForHome() throws Exception {
        waitFor(() -> HomeActivity.class.getName().equals(opened()));
        // Cleared so that a later waitForHome needs a new start of Home.
        lastOpened = null;
    }

    private void logIn(String user, String password) throws Exception {
        submitLogin(user, password);
        waitForHome();
    }

    private void submitLogin(String user, String password) {
        type(R.id.etUserName, user);
        type(R.id.etUserPassword, password);
        click(R.id.btnLogin);
    }

    private static String text(JsonObject store, String key) {
        return store.get(key).getAsString();
    }

    // 1.1

    @Test
    public void aLoggedInStoreStartsAtHomeWithItsThreeTabs() throws Exception {
        // The login below uses secret1 with this store.
        JsonObject store = store("secret1");
        openLogin();
        logIn(text(store, "email"), "secret1");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Built after login, Home starts no other screen, so the saved session is enough to stay
        // there.
        assertNull(shadowOf(home).getNextStartedActivity());
        TabLayout homeTabs = home.findViewById(R.id.homeTabsLayout);
        assertEquals(3, homeTabs.getTabCount());
    }

    // 1.2

    @Test
    public void aNewStoreRegistersWithTheCodeSentToItsPhoneAndIsLoggedIn() throws Exception {
        openLogin();
        selectTab(1);
        // Registering with empty fields flags the store name first.
        click(R.id.btnRegister);
        assertNotNull(((EditText) view(R.id.etStoreName)).getError());

        type(R.id.etStoreName, "Green Grocer");
        type(R.id.etRegisterEmail, "green@shop.test");
        type(R.id.etRegisterPassword, "greens1");
        click(R.id.tvCountry);
        // Country row 0 sets the code +1.
        tapRow(waitForDialogWith(R.id.recyclerView), 0);
        assertEquals("+1", ((TextView) view(R.id.tvCountryCode)).getText().toString());
        type(R.id.etRegisterPhone, "555123456");
        click(R.id.tvCity);
        // City row 1 is Riverside, which is saved as city_id ct2.
        tapRow(waitForDialogWith(R.id.recyclerView), 1);
        assertEquals("Riverside", ((TextView) view(R.id.tvCity)).getText().toString());
        click(R.id.tvDeliveryType);
        tapRow(waitForDialogWith(R.id.recyclerView), 0);
        assertEquals("Food", ((TextView) view(R.id.tvDeliveryType)).getText().toString());

        click(R.id.btnRegister);
        waitForDialogWith(R.id.etSMSOtp);
        ((EditText) inDialog(R.id.etSMSOtp)).setText("000000".equals(server.otpFor("555123456")) ? "111111" : "000000");
        inDialog(R.id.btnPositive).performClick();
        // A wrong code keeps the dialog open, with an error on its field.
        assertNotNull(((EditText) inDialog(R.id.etSMSOtp)).getError());
        ((EditText) inDialog(R.id.etSMSOtp)).setText(server.otpFor("555123456"));
        inDialog(R.id.btnPositive).performClick();
        // The right code completes registration and opens Home.
        waitForHome();

        assertNotNull(session().getStoreId());
        JsonObject registered = server.stores.get(session().getStoreId());
        assertEquals("Green Grocer", text(registered, "name"));
        assertEquals("ct2", text(registered, "city_id"));
    }

    // 1.3

    @Test
    public void aStoreLogsInByEmailOrByPhone() throws Exception {
        JsonObject store = store("secret1");
        openLogin();
        // The email typed in upper case still logs in.
        logIn(text(store, "email").toUpperCase(), "secret1");
        assertEquals(text(store, "_id"), session().getStoreId());

        // The second login starts after newProcess(), so it cannot lean on the first login's
        // state.
        newProcess();
        openLogin();
        logIn(text(store, "phone"), "secret1");
        // Logging in by phone gives the session the store's server token.
        assertEquals(text(store, "server_token"), session().getServerToken());
    }

    @Test
    public void theFormsShowAndLogInWhenGooglePlayServicesCannotConnect() throws Exception {
        JsonObject store = store("secret1");
        // The activity is only created at first, so its Google client can be replaced before
        // start() and the later lifecycle steps run; the replacement's connect() reports failure
        // at once.
        ActivityController<RegisterLoginActivity> controller = Robolectric.buildActivity(RegisterLoginActivity.class).create();
        RegisterLoginActivity login = controller.get();
        login.socialLoginHelper.googleApiClient = new GoogleApiClient() {
            @Override
            public void connect() {
                login.onConnectionFailed(new ConnectionResult(1));
            }
        };
        screen = controller.start().postCreate(null).resume().visible().get();
        waitFor(() -> tabs().getTabCount() == 2);
        // The forms still appear, and logging in still reaches Home.
        logIn(text(store, "email"), "secret1");
    }

    @Test
    public void aLoginOrPasswordRequestThatFailsHidesTheProgress() throws Exception {
        // The password abc fails the rule, so login asks for a new one.
        JsonObject store = store("abc");
        openLogin();
        submitLogin(text(store, "email"), "abc");
        Dialog changePassword = waitForDialogWith(R.id.etNewPassword);
        // Every request after this point runs with offline().
        offline();
        ((EditText) inDialog(R.id.etNewPassword)).setText("abcdef");
        inDialog(R.id.btnPositive).performClick();
        waitForAnswers();
        assertFalse(progressShown());

        // Backing out of the dialog returns to the form, where login is submitted again while
        // still offline.
        changePassword.onBackPressed();
        click(R.id.btnLogin);
        waitForAnswers();
        assertFalse(progressShown());

        forgotPassword(text(store, "phone"));
        waitForAnswers();
        assertFalse(progressShown());
    }

    @Test
    public void aCodeCheckThatTheServerRefusesHidesTheProgressAndSaysSo() throws Exception {
        JsonObject store = store("secret1");
        String phone = text(store, "phone");
        openLogin();
        forgotPassword(phone);
        waitFor(() -> view(R.id.llotp).isShown());

        // serverFails() is called before the right code is typed, so the check fails with the
        // server's error.
        serverFails();
        ((EditText) view(R.id.otp_view)).setText(server.otpFor(phone));
        // the code is checked a second after it is complete
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitForAnswers();
        assertFalse(progressShown());
        // The toast carries the code 404 through msg_http_error.
        assertEquals(screen.getString(R.string.msg_http_error, 404), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongPasswordShowsTheServersErrorAndStaysOnTheForm() throws Exception {
        JsonObject store = store("secret1");
        openLogin();
        submitLogin(text(store, "email"), "secret2");
        // The toast is checked for existence first, so its text is read only once one is shown.
        waitFor(() -> ShadowToast.getLatestToast() != null
                && "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(opened());
        assertNull(session().getStoreId());
    }

    @Test
    public void aPasswordThatFailsTheRuleMustBeChangedBeforeHomeOpens() throws Exception {
        JsonObject store = store("abc");
        openLogin();
        submitLogin(text(store, "email"), "abc");
        waitForDialogWith(R.id.etNewPassword);
        assertNull(opened());
        ((EditText) inDialog(R.id.etNewPassword)).setText("abcd");
        inDialog(R.id.btnPositive).performClick();
        assertNotNull(((EditText) inDialog(R.id.etNewPassword)).getError());
        ((EditText) inDialog(R.id.etNewPassword)).setText("abcdef");
        inDialog(R.id.btnPositive).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The server now holds abcdef for this store.
        assertEquals("abcdef", server.passwords.get(text(store, "_id")));

        // The user name stays in the form, so only the new password is typed.
        type(R.id.etUserPassword, "abcdef");
        click(R.id.btnLogin);
        waitForHome();
    }

    // 1.4

    @Test
    public void aForgottenPasswordIsResetWithTheCodeSentToThePhone() throws Exception {
        JsonObject store = store("secret1");
        String phone = text(store, "phone");
        openLogin();
        forgotPassword(phone);
        waitFor(() -> view(R.id.llotp).isShown());

        // an SMS with another code is refused; the right code typed by hand then goes through
        String otp = server.otpFor(phone);
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        // The SMS code is chosen to differ from the server's: 654321 if the server's is 123456,
        // otherwise 123456.
        sms.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Your store code is " + (otp.equals("123456") ? "654321" : "123456"));
        screen.sendBroadcast(sms);
        waitFor(() -> "The OTP is wrong".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) view(R.id.otp_view)).setText(otp);
        // The right code typed into the code view opens the reset form.
        waitFor(() -> view(R.id.llForgetPwd).isShown());

        type(R.id.etNewPassword, "brandnew");
        type(R.id.etConfirmPassword, "brandnew");
        click(R.id.btnReset);
        waitFor(() -> view(R.id.llLogin).isShown());
        // Back on login, the user name field is filled with the phone.
        assertEquals(phone, ((EditText) view(R.id.etUserName)).getText().toString());

        type(R.id.etUserPassword, "brandnew");
        click(R.id.btnLogin);
        waitForHome();
    }

    // 1.5

    @Test
    public void facebookRegistersAStoreThatThenLogsInWithIt() throws Exception {
        // Facebook user fb-77, whose first and last names make the store name Rosa Diaz.
        LoginManager.setSignedInUser("fb-77", "Rosa", "Diaz", "rosa@shop.test");
        openLogin();
        selectTab(1);
        click(R.id.btnRegisterFb);
        // Registering through Facebook fills in the email and the store name.
        waitFor(() -> "rosa@shop.test".equals(((EditText) view(R.id.etRegisterEmail)).getText().toString()));
        assertEquals("Rosa Diaz", ((EditText) view(R.id.etStoreName)).getText().toString());

        // With phone checks off, register goes straight to Home; finally turns them back on even
        // if a step fails.
        server.verifyPhone = false;
        try {
            click(R.id.tvCountry);
            tapRow(waitForDialogWith(R.id.recyclerView), 0);
            type(R.id.etRegisterPhone, "555777666");
            click(R.id.tvCity);
            tapRow(waitForDialogWith(R.id.recyclerView), 0);
            click(R.id.tvDeliveryType);
            tapRow(waitForDialogWith(R.id.recyclerView), 0);
            click(R.id.btnRegister);
            waitForHome();
        } finally {
            server.verifyPhone = true;
        }

        newProcess();
        openLogin();
        click(R.id.btnFb);
        waitForHome();
        // The Facebook login after newProcess() reaches the store that registration created.
        assertEquals("Rosa Diaz", text(server.stores.get(session().getStoreId()), "name"));
    }

    @Test
    public void twitterAndGoogleLogInTheStoresThatTheyWereLinkedTo() throws Exception {
        JsonObject twitterStore = store("secret1");
        // Links twitterStore to user id 4242 and googleStore to g-9 through their social_ids.
        twitterStore.getAsJsonArray("social_ids").add("4242");
        JsonObject googleStore = store("secret1");
        googleStore.getAsJsonArray("social_ids").add("g-9");

        TwitterAuthClient.setSignedInUser(4242, "corner", "corner@shop.test");
        openLogin();
        click(R.id.btnTwitter);
        waitForHome();
        assertEquals(text(twitterStore, "_id"), session().getStoreId());

        newProcess();
        Auth.setSignedInUser("g-9", "g@shop.test", "Gina Shop", null);
        openLogin();
        click(R.id.btnGoogle);
        // Google sign-in starts a screen for a result, and answering RESULT_OK with an empty
        // intent lets the sign-in go on.
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent signIn = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        waitForHome();
        assertEquals(text(googleStore, "_id"), session().getStoreId());
    }

    @Test
    public void aSignInWithNoAccountOnTheServerIsRefused() throws Exception {
        LoginManager.setSignedInUser("fb-nobody", "No", "Body", "nobody@shop.test");
        openLogin();
        click(R.id.btnFb);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // An account that no store is linked to gets this toast, and no screen opens.
        assertEquals("This store is not registered", ShadowToast.getTextOfLatestToast());
        assertNull(opened());
    }

    // 1.6

    @Test
    public void aNewLanguageIsKeptAndTheAppRestartsInIt() throws Exception {
        openLogin();
        click(R.id.tvLanguage);
        // Row 2 of the language list stores es, and the app then starts Home.
        tapRow(waitForDialogWith(R.id.recyclerView), 2);
        waitForHome();
        assertEquals("es", session().getLanguageCode());

        // Home, with no store logged in here, starts login, and that intent builds the next login
        // screen.
        screen = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent login = shadowOf(screen).getNextStartedActivity();
        screen = Robolectric.buildActivity(RegisterLoginActivity.class, login).setup().get();
        waitFor(() -> tabs().getTabCount() == 2);
        // The rebuilt login screen runs in the es locale and names the language Español.
        assertEquals("es", screen.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Español", ((TextView) view(R.id.tvLanguage)).getText().toString());
    }

    // 1.7

    @Test
    public void switchingTabsClearsTheFormErrors() throws Exception {
        openLogin();
        click(R.id.btnLogin);
        // Login with empty fields flags the user name.
        assertNotNull(((EditText) view(R.id.etUserName)).getError());
        selectTab(1);
        click(R.id.btnRegister);
        assertNotNull(((EditText) view(R.id.etStoreName)).getError());

        // Switching tabs clears the errors on both forms.
        selectTab(0);
        assertNull(((EditText) view(R.id.etUserName)).getError());
        selectTab(1);
        assertNull(((EditText) view(R.id.etStoreName)).getError());
    }

    // Log out

    @Test
    public void loggingOutFromTheProfileMenuClearsTheSessionAndOpensLogin() throws Exception {
        JsonObject store = store("secret1");
        openLogin();
        logIn(text(store, "email"), "secret1");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.<TabLayout>findViewById(R.id.homeTabsLayout).getTabAt(2).select();
        waitFor(() -> home.profileFragment.getView() != null);
        RecyclerView menu = home.profileFragment.getView().findViewById(R.id.recyclerView);
        // The log-out row is the menu's last, and its confirmation dialog must be accepted.
        tapRow(menu, menu.getAdapter().getItemCount() - 1);
        waitForDialogWith(R.id.btnPositive);
        inDialog(R.id.btnPositive).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(RegisterLoginActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(RegisterLoginActivity.class, next).setup();
        assertNull(session().getStoreId());
        // Logging out keeps the store on the server.
        assertTrue(server.stores.containsKey(text(store, "_id")));
    }
}
