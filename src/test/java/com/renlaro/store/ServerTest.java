package com.renlaro.store;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import com.renlaro.server.PlatformServer;
import com.renlaro.store.cart.OrderSession;
import com.renlaro.store.parse.ApiClient;
import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.utils.SessionManager;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Runs the app against the platform server stand-in, started once for all tests. */
public abstract class ServerTest {

    protected static PlatformServer server;
    private static final AtomicInteger stores = new AtomicInteger();

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = PlatformServer.start();
        }
    }

    @Before
    public void newProcess() throws Exception {
        // each test is a new app process: drop the previous one's session
        Field instance = SessionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field progress = AppUtils.class.getDeclaredField("progressDialog");
        progress.setAccessible(true);
        progress.set(null, null);
        // nor the file paths that its FileProvider kept, which lie in the previous test's folders
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        online();
        OrderSession.getInstance().resetAll();
        OrderSession.getInstance().clearCart();
    }

    protected static <T extends View> T inDialog(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    protected static void tapRow(Dialog dialog, int position) throws Exception {
        tapRow((RecyclerView) dialog.findViewById(R.id.recyclerView), position);
    }

    /** A finger's tap on the view at that point of it. */
    protected static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger's tap on the list's row at that adapter position. */
    protected static void tapRow(RecyclerView list, int position) throws Exception {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        tap(list, row.getX() + row.getWidth() / 2f, row.getY() + row.getHeight() / 2f);
    }

    protected static Dialog waitForDialogWith(int id) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null
                && ShadowDialog.getLatestDialog().findViewById(id).isShown());
        return ShadowDialog.getLatestDialog();
    }

    protected static SessionManager session() {
        return SessionManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** A new store registered on the server, not logged in. */
    protected static JsonObject store(String password) {
        int n = stores.incrementAndGet();
        return server.newStore("Corner " + n, "owner" + n + "@shop.test", String.format("55500%04d", n), "+1", password);
    }

    /**
     * Logs a new store in through the login screen, as its owner would, and opens Home;
     * the store's record on the server is handed back.
     */
    protected static JsonObject logInNewStore() throws Exception {
        JsonObject store = store("secret1");
        Activity login = Robolectric.buildActivity(RegisterLoginActivity.class).setup().get();
        waitFor(() -> login.findViewById(R.id.etUserName) != null);
        ((EditText) login.findViewById(R.id.etUserName)).setText(store.get("email").getAsString());
        ((EditText) login.findViewById(R.id.etUserPassword)).setText("secret1");
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> session().getServerToken() != null);
        return store;
    }

    /** The screen that the given one opened last, started as the app starts it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (T) Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Fills the customer's contact on the checkout screen. */
    protected static void contact(Activity checkout, String first, String last, String mobile) {
        ((EditText) checkout.findViewById(R.id.etCustomerFirstName)).setText(first);
        ((EditText) checkout.findViewById(R.id.etCustomerLastName)).setText(last);
        ((EditText) checkout.findViewById(R.id.etCustomerMobile)).setText(mobile);
    }

    /** Drops the screens that earlier screens opened, so that only those opened next count. */
    protected static void forgetOpenedScreens() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /** The checkout screen filled in for a customer who picks the order up. */
    protected static CheckoutActivity readyForPickUp() {
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class).setup().get();
        contact(checkout, "Ana", "Lopez", "5550001234");
        checkout.findViewById(R.id.cbSelfDelivery).performClick();
        forgetOpenedScreens();
        return checkout;
    }

    /** Checks out the cart for a customer who picks the order up, and opens the invoice. */
    protected static OrderInvoiceActivity checkedOutForPickUp() throws Exception {
        CheckoutActivity checkout = readyForPickUp();
        checkout.findViewById(R.id.btnInvoice).performClick();
        return next(checkout);
    }

    /** Lets every call that the app has sent get its answer, and the app handle it. */
    protected static void waitForAnswers() throws InterruptedException {
        Dispatcher calls = ((OkHttpClient) ApiClient.getRetrofit().callFactory()).dispatcher();
        waitFor(() -> calls.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Cuts the app off the server: its later calls fail as they do on a dead network. */
    protected static void offline() throws Exception {
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            pointAppAt("http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
    }

    /** The server answers the app's later calls with an HTTP error, 404, as for a path it lacks. */
    protected static void serverFails() throws Exception {
        pointAppAt(server.url() + "gone/");
    }

    /** Back on the network: the app's later calls reach this sandbox's server, which may not be another test class's. */
    protected static void online() throws Exception {
        pointAppAt(server.url());
        System.setProperty("renlaro.geocode.url", server.url());
    }

    private static void pointAppAt(String url) throws Exception {
        Field retrofit = ApiClient.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        retrofit.set(null, null);
        System.setProperty("renlaro.api.url", url);
        ApiClient.getRetrofit();
        System.setProperty("renlaro.api.url", server.url());
    }

    /** Whether the app's blocking progress dialog is on screen. */
    protected static boolean progressShown() throws Exception {
        Field progress = AppUtils.class.getDeclaredField("progressDialog");
        progress.setAccessible(true);
        Dialog dialog = (Dialog) progress.get(null);
        return dialog != null && dialog.isShowing();
    }

    /** Waits until the image view shows a picture that the app fetched, in place of the placeholder. */
    protected static void waitForPicture(Supplier<View> image) throws InterruptedException {
        Bitmap placeholder = ((BitmapDrawable) RuntimeEnvironment.getApplication()
                .getDrawable(R.drawable.placeholder)).getBitmap();
        waitFor(() -> {
            Drawable shown = ((ImageView) image.get()).getDrawable();
            return shown instanceof BitmapDrawable && !((BitmapDrawable) shown).getBitmap().sameAs(placeholder);
        });
    }

    /**
     * Runs the main looper until the condition holds, as the app waits for the server's answer;
     * the app's clock moves on with it, so its delayed work runs too.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(20);
        }
    }
}
