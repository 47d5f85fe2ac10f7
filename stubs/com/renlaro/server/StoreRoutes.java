// Part of the stand-in for the delivery platform's server (see PlatformServer).
package com.renlaro.server;

/** The platform server stand-in's calls for the store's settings, opening times, profile and documents (JOBS.md 4). */
public class StoreRoutes {

    private final PlatformServer server;

    StoreRoutes(PlatformServer server) {
        this.server = server;
    }

    void register() {
    }
}
