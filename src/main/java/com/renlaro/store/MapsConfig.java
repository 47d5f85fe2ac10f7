package com.renlaro.store;

/**
 * The Google Maps key sent with the geocoding calls. It is the deployment's own key, given as the
 * system property renlaro.maps.key; empty when none is given.
 */
public final class MapsConfig {

    private MapsConfig() {
    }

    public static String getApiKey() {
        return System.getProperty("renlaro.maps.key", "");
    }
}
