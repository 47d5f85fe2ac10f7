// Part of the stand-in for the delivery platform's server (see PlatformServer).
package com.renlaro.server;

/** The platform server stand-in's calls for history, earnings and reviews (JOBS.md 7). */
public class ReportRoutes {

    private final PlatformServer server;

    ReportRoutes(PlatformServer server) {
        this.server = server;
    }

    void register() {
    }
}
