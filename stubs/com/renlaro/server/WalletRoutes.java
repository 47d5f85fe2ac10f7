// Part of the stand-in for the delivery platform's server (see PlatformServer).
package com.renlaro.server;

/** The platform server stand-in's calls for wallet, cards and bank accounts (JOBS.md 6). */
public class WalletRoutes {

    private final PlatformServer server;

    WalletRoutes(PlatformServer server) {
        this.server = server;
    }

    void register() {
    }
}
