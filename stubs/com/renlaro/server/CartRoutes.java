// Part of the stand-in for the delivery platform's server (see PlatformServer).
package com.renlaro.server;

/** The platform server stand-in's calls for the main stores list, the cart and the orders it turns into (JOBS.md 8). */
public class CartRoutes {

    private final PlatformServer server;

    CartRoutes(PlatformServer server) {
        this.server = server;
    }

    void register() {
    }
}
