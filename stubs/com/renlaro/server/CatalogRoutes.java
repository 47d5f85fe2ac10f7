// Part of the stand-in for the delivery platform's server (see PlatformServer).
package com.renlaro.server;

/** The platform server stand-in's calls for items, products and option groups (JOBS.md 2). */
public class CatalogRoutes {

    private final PlatformServer server;

    CatalogRoutes(PlatformServer server) {
        this.server = server;
    }

    void register() {
    }
}
