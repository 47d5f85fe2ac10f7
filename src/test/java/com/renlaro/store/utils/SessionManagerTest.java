/*
 * Checks that SessionManager keeps the store id, server token and currency symbol saved from a
 * login config until clearData, while a language code set on its own survives clearData. Before
 * each test the cached singleton is cleared by reflection, so getInstance builds a fresh one.
 */
package com.renlaro.store.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.renlaro.store.response.StoreConfigResponse;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    private Context context;

    @Before
    public void newProcess() throws Exception {
        // each test is a new app process: drop the previous one's instance
        Field instance = SessionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // setAccessible lets reflection write the field whatever its access modifier, and a null
        // target is used because the field is static.
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void aLoginIsKeptUntilItIsClearedButTheLanguageStays() {
        // "store._id" and "server_token" feed getStoreId and getServerToken, and the top-level
        // "currency" feeds getCurrencySymbol.
        StoreConfigResponse login = new Gson().fromJson("{\"success\":true,\"currency\":\"$\","
                + "\"store\":{\"_id\":\"store-7\",\"server_token\":\"token-7\",\"name\":\"Corner\"}}",
                StoreConfigResponse.class);
        SessionManager session = SessionManager.getInstance(context);
        session.saveStoreConfig(login);
        // The language is set separately from the login, so clearData is tested against a value it
        // should leave alone.
        session.setLanguageCode("es");

        assertEquals("store-7", session.getStoreId());
        assertEquals("token-7", session.getServerToken());
        assertEquals("$", session.getCurrencySymbol());

        session.clearData();
        // After clearData the id and token read back as null, not as empty strings.
        assertNull(session.getStoreId());
        assertNull(session.getServerToken());
        assertEquals("es", session.getLanguageCode());
    }
}
