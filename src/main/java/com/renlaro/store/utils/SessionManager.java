/*
 * Everything is kept in one private SharedPreferences file behind a single instance created on
 * first use. saveStoreConfig writes the login and store keys in one batch from a server reply.
 * Each getter reads one key and falls back to a fixed default when nothing is saved, and each
 * setter writes one key. The clear methods remove only the keys listed in LOGIN_KEYS and
 * STORE_KEYS, so every other key, the cart token included, outlives a logout. All writes use
 * apply, so new values can be read from memory at once and reach disk later.
 */
package com.renlaro.store.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.renlaro.store.model.Store2;
import com.renlaro.store.response.StoreConfigResponse;

import java.util.UUID;

/**
 * The session store, kept in SharedPreferences: who is logged in (store id, server token), the
 * store details saved at login, and the app's own settings (language, app version, cart token,
 * notification flags).
 */
public class SessionManager {

    /**
     * Every key lives in this one file, so renaming it leaves the saved session behind in the old
     * file.
     */
    private static final String PREF_NAME = "renlaro_store_session";

    // Login
    private static final String STORE_ID = "store_id";
    private static final String SERVER_TOKEN = "server_token";
    private static final String SOCIAL_ID = "social_id";
    // Store details
    private static final String CURRENCY = "currency";
    private static final String MAIN_STORE = "is_main_store";
    private static final String CAN_ADD_ITEMS = "can_add_items";
    private static final String CAN_SET_CANCELLATION_CHARGE = "can_set_cancellation_charge";
    private static final String PAY_DELIVERY_FEES = "is_store_pay_delivery_fees";
    private static final String STORE_NAME = "store_name";
    private static final String PHONE = "phone";
    private static final String COUNTRY_CODE = "country_phone_code";
    private static final String REFERRAL_CODE = "referral_code";
    private static final String CITY_ID = "city_id";
    private static final String MOBILE_MAX_LENGTH = "maximum_phone_number_length";
    private static final String MOBILE_MIN_LENGTH = "minimum_phone_number_length";
    private static final String WALLET = "wallet";
    private static final String WALLET_CURRENCY_CODE = "wallet_currency_code";
    // App
    private static final String LANGUAGE_CODE = "language_code";
    private static final String APP_VERSION = "app_version";
    private static final String DEVICE_TOKEN = "device_token";
    private static final String EXTRA_VALUE = "extra_value";
    private static final String CART_UNIQUE_TOKEN = "cart_unique_token";
    private static final String CART_ID = "cart_id";
    private static final String CART_LOADED = "is_cart_loaded";
    private static final String ORDER_TO_ANOTHER_STORE = "is_order_to_another_store";
    private static final String NEW_ORDER_ARRIVED = "is_new_order_arrived";
    private static final String NOTIFICATION_ENABLED = "is_notification_enabled";
    private static final String STORE_STATE = "store_state";
    private static final String PUSH_NOTIFICATION_SOUND = "is_push_notification_sound_on";
    private static final String LOGIN_BY_EMAIL = "is_login_by_email";
    private static final String LOGIN_BY_PHONE = "is_login_by_phone";
    private static final String SOCIAL_LOGIN = "is_social_login_enabled";
    private static final String PRODUCT_TIME = "is_product_time_enabled";

    /**
     * Only the keys in these arrays are removed by clearLoginData and clearStoreDetails. A new
     * login or store-detail key must be added to the right array, or it survives logout.
     */
    private static final String[] LOGIN_KEYS = {STORE_ID, SERVER_TOKEN, SOCIAL_ID};
    private static final String[] STORE_KEYS = {CURRENCY, MAIN_STORE, CAN_ADD_ITEMS,
            CAN_SET_CANCELLATION_CHARGE, PAY_DELIVERY_FEES, STORE_NAME, PHONE, COUNTRY_CODE, REFERRAL_CODE, CITY_ID,
            MOBILE_MAX_LENGTH, MOBILE_MIN_LENGTH, WALLET, WALLET_CURRENCY_CODE};

    /**
     * It is created once by getInstance and is read and written only inside that synchronized
     * method.
     */
    private static SessionManager instance;
    private final SharedPreferences preferences;

    private SessionManager(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * One instance for the process, on the application context.
     */
    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            // The application context lives as long as the process, so the singleton holds no
            // activity alive.
            instance = new SessionManager(context.getApplicationContext());
        }
        return instance;
    }

    // Login

    /**
     * Saves who is logged in and the store details from a login or store-update reply.
     */
    public void saveStoreConfig(StoreConfigResponse response) {
        // A reply without a store fails at the first getter below, and nothing is written, because
        // the editor only commits at apply.
        Store2 store = response.getStore();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(STORE_ID, store.getObjectId());
        editor.putString(SERVER_TOKEN, store.getServerToken());
        // Only the first social id is kept: from a list of two ids the first is stored. A null or
        // empty list stores an empty string, which matches getSocialId's default.
        editor.putString(SOCIAL_ID, store.getSocialIds() != null && !store.getSocialIds().isEmpty()
                ? store.getSocialIds().get(0) : "");
        editor.putString(CURRENCY, response.getCurrency());
        editor.putBoolean(MAIN_STORE, store.getMainStore());
        editor.putBoolean(CAN_ADD_ITEMS, store.getCanEditItem());
        editor.putBoolean(CAN_SET_CANCELLATION_CHARGE, store.getCanSetCancellationCharge());
        editor.putBoolean(PAY_DELIVERY_FEES, store.getPayDeliveryFees());
        editor.putString(STORE_NAME, store.getName());
        editor.putString(PHONE, store.getPhone());
        editor.putString(COUNTRY_CODE, store.getCountryPhoneCode());
        editor.putString(REFERRAL_CODE, store.getReferralCode());
        editor.putString(CITY_ID, store.getCityId());
        editor.putInt(MOBILE_MAX_LENGTH, response.getMaximumPhoneNumberLength());
        editor.putInt(MOBILE_MIN_LENGTH, response.getMinimumPhoneNumberLength());
        // SharedPreferences has no double type, so the balance is narrowed to float here and
        // getWalletAmount reads it back as a float.
        editor.putFloat(WALLET, (float) store.getWallet());
        editor.putString(WALLET_CURRENCY_CODE, store.getWalletCurrencyCode());
        // A single apply commits every key above together, so the login and store fields always
        // come from the same reply.
        editor.apply();
    }

    public String getStoreId() {
        // Returns null rather than an empty string when nobody is logged in, and also after
        // clearLoginData, so callers must check for null.
        return preferences.getString(STORE_ID, null);
    }

    public String getServerToken() {
        return preferences.getString(SERVER_TOKEN, null);
    }

    public String getSocialId() {
        return preferences.getString(SOCIAL_ID, "");
    }

    public void clearLoginData() {
        remove(LOGIN_KEYS);
    }

    public void clearStoreDetails() {
        remove(STORE_KEYS);
    }

    /**
     * Forgets the login and the store details; the app's own settings stay.
     */
    public void clearData() {
        clearLoginData();
        clearStoreDetails();
    }

    /**
     * All removals go into one editor, so the whole group disappears in a single apply.
     */
    private void remove(String[] keys) {
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    // Store details

    public String getCurrencySymbol() {
        return preferences.getString(CURRENCY, "");
    }

    public boolean isMainStore() {
        return preferences.getBoolean(MAIN_STORE, false);
    }

    public boolean canAddItems() {
        return preferences.getBoolean(CAN_ADD_ITEMS, false);
    }

    public boolean isCancellationChargeAllowed() {
        return preferences.getBoolean(CAN_SET_CANCELLATION_CHARGE, false);
    }

    public boolean isStorePayDeliveryFees() {
        return preferences.getBoolean(PAY_DELIVERY_FEES, false);
    }

    public String getUserFirstName() {
        // Returns the store name saved by saveStoreConfig.
        return preferences.getString(STORE_NAME, "");
    }

    public String getUserMobile() {
        return preferences.getString(PHONE, "");
    }

    public String getCountryCode() {
        return preferences.getString(COUNTRY_CODE, "");
    }

    /** When the store orders from another store, it is the customer itself, with its saved contact. */
    public boolean hasSavedUserInfo() {
        // Needs the guest flag and both saved fields non-empty. A guest store with a saved name
        // but an empty phone gets false, and so does any store whose guest flag was never set.
        return isGuestUser()
                && !preferences.getString(STORE_NAME, "").isEmpty()
                && !preferences.getString(PHONE, "").isEmpty();
    }

    /** The store orders from another store, as a guest there. */
    public boolean isGuestUser() {
        // Defaults to false, so a store counts as ordering for itself until
        // putIsOrderToAnotherStore stores true.
        return preferences.getBoolean(ORDER_TO_ANOTHER_STORE, false);
    }

    public String getReferralCode() {
        return preferences.getString(REFERRAL_CODE, "");
    }

    public String getCityId() {
        return preferences.getString(CITY_ID, "");
    }

    public int getMobileMaxLength() {
        // Stays 0 until saveStoreConfig stores the reply's limit; getMobileMinLength works the
        // same way.
        return preferences.getInt(MOBILE_MAX_LENGTH, 0);
    }

    public int getMobileMinLength() {
        return preferences.getInt(MOBILE_MIN_LENGTH, 0);
    }

    public float getWalletAmount() {
        return preferences.getFloat(WALLET, 0f);
    }

    public void setWalletBalance(float balance) {
        // This value holds until the next saveStoreConfig writes the store's wallet over it.
        preferences.edit().putFloat(WALLET, balance).apply();
    }

    public String getWalletCurrencyCode() {
        return preferences.getString(WALLET_CURRENCY_CODE, "");
    }

    public void setWalletCurrency(String currencyCode) {
        preferences.edit().putString(WALLET_CURRENCY_CODE, currencyCode).apply();
    }

    // App settings

    public String getLanguageCode() {
        // Empty until setLanguageCode has run.
        return preferences.getString(LANGUAGE_CODE, "");
    }

    public void setLanguageCode(String languageCode) {
        preferences.edit().putString(LANGUAGE_CODE, languageCode).apply();
    }

    public String getAppVersion() {
        return preferences.getString(APP_VERSION, "");
    }

    public void setAppVersion(String appVersion) {
        preferences.edit().putString(APP_VERSION, appVersion).apply();
    }

    /**
     * The push token of this device; empty while the app has none.
     */
    public String getDeviceToken() {
        return preferences.getString(DEVICE_TOKEN, "");
    }

    public void setExtraValue(String value) {
        preferences.edit().putString(EXTRA_VALUE, value).apply();
    }

    public boolean isLoginByEmail() {
        // This flag, like the product-time and push-sound flags, defaults to true, so it reads as
        // on when nothing is saved.
        return preferences.getBoolean(LOGIN_BY_EMAIL, true);
    }

    public boolean isLoginByPhone() {
        return preferences.getBoolean(LOGIN_BY_PHONE, true);
    }

    public boolean isSocialLoginEnabled() {
        return preferences.getBoolean(SOCIAL_LOGIN, true);
    }

    /**
     * Whether products may have an opening time window.
     */
    public boolean isProductTimeEnabled() {
        return preferences.getBoolean(PRODUCT_TIME, true);
    }

    // Cart

    /**
     * The token that names this device's cart on the server, made on first use and kept.
     */
    public String getCartUniqueToken() {
        // A missing key reads as null, and only that leads to creating a token; a saved empty
        // string would be returned as it is.
        String token = preferences.getString(CART_UNIQUE_TOKEN, null);
        if (token == null) {
            // A random UUID in its 36-character hyphenated form, saved at once so later calls and
            // later launches return the same value. Its key is in neither clear array, so logout
            // keeps it.
            token = UUID.randomUUID().toString();
            preferences.edit().putString(CART_UNIQUE_TOKEN, token).apply();
        }
        return token;
    }

    public void putCartId(String cartId) {
        preferences.edit().putString(CART_ID, cartId).apply();
    }

    public void setCartLoaded(boolean loaded) {
        preferences.edit().putBoolean(CART_LOADED, loaded).apply();
    }

    public void putIsOrderToAnotherStore(boolean orderToAnotherStore) {
        // Sets the flag that isGuestUser, and through it hasSavedUserInfo, reads.
        preferences.edit().putBoolean(ORDER_TO_ANOTHER_STORE, orderToAnotherStore).apply();
    }

    // Orders and notifications

    public boolean isNewOrderArrived() {
        return preferences.getBoolean(NEW_ORDER_ARRIVED, false);
    }

    public void setNewOrderArrived(boolean arrived) {
        // isNewOrderArrived defaults to false, so no order counts as new until this stores true.
        preferences.edit().putBoolean(NEW_ORDER_ARRIVED, arrived).apply();
    }

    public void setNotificationEnabled(boolean enabled) {
        preferences.edit().putBoolean(NOTIFICATION_ENABLED, enabled).apply();
    }

    /** The store's state as the order list last reported it. */
    public void setStoreState(int state) {
        // The state is stored as given, with no range check.
        preferences.edit().putInt(STORE_STATE, state).apply();
    }

    public boolean isPushNotificationSoundOn() {
        return preferences.getBoolean(PUSH_NOTIFICATION_SOUND, true);
    }

    public void setPushNotificationSoundOn(boolean on) {
        preferences.edit().putBoolean(PUSH_NOTIFICATION_SOUND, on).apply();
    }
}
