/*
 * Holds the support contacts and legal page addresses as constants, read through static getters.
 */
package com.renlaro.store;

/**
 * The platform's support contacts and legal pages, shown on the help screen.
 */
public final class AppConstants {

    private static final String SUPPORT_PHONE = "+15550100";
    private static final String SUPPORT_EMAIL = "support@shop.example";
    private static final String TERMS_URL = "https://admin.shop.example/terms";
    private static final String POLICY_URL = "https://admin.shop.example/privacy";

    /**
     * Private constructor, so the class is never instantiated and is used only through its static
     * getters.
     */
    private AppConstants() {
    }

    public static String getSupportPhone() {
        return SUPPORT_PHONE;
    }

    public static String getSupportEmail() {
        return SUPPORT_EMAIL;
    }

    public static String getTermsUrl() {
        return TERMS_URL;
    }

    public static String getPolicyUrl() {
        return POLICY_URL;
    }
}
