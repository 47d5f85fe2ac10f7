package com.renlaro.store;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renlaro.server.PlatformServer;
import com.renlaro.store.cart.OrderSession;
import com.renlaro.store.utils.SessionManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;

/** Runs the app against the platform server stand-in, started once for all tests. */
public abstract class ServerTest {

    protected static PlatformServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = PlatformServer.start();
            System.setProperty("renlaro.api.url", server.url());
        }
    }

    @Before
    public void newProcess() throws Exception {
        // each test is a new app process: drop the previous one's session
        Field instance = SessionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        OrderSession.getInstance().resetAll();
        OrderSession.getInstance().clearCart();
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
