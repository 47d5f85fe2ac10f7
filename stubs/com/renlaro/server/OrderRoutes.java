// Part of the stand-in for the delivery platform's server (see PlatformServer).
package com.renlaro.server;

/** The platform server stand-in's calls for the store's orders: list, status, edit, vehicles and requests (JOBS.md 3). */
public class OrderRoutes {

    private final PlatformServer server;

    OrderRoutes(PlatformServer server) {
        this.server = server;
    }

    void register() {
    }
}
