// Stand-in for Google Play services' GoogleApiClient: the real client needs the Play services app
// and Google's servers. This one connects at once, with no network.
package com.google.android.gms.common.api;

public class GoogleApiClient {

    private boolean connected;

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
