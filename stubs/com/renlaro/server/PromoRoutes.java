// Part of the stand-in for the delivery platform's server (see PlatformServer).
package com.renlaro.server;

/** The platform server stand-in's calls for promo codes (JOBS.md 5). */
public class PromoRoutes {

    private final PlatformServer server;

    PromoRoutes(PlatformServer server) {
        this.server = server;
    }

    void register() {
    }
}
