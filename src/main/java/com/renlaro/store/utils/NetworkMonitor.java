/*
 * Passes connectivity changes from one process-wide network callback to one replaceable listener:
 * startMonitoring registers the callback once, and each available, lost or unavailable event
 * becomes onConnectionChanged with true or false.
 */
package com.renlaro.store.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;

import com.renlaro.store.callbacks.ConnectivityListener;

public class NetworkMonitor {
    private static NetworkMonitor instance = new NetworkMonitor();
    private NetworkRequest networkRequest = new NetworkRequest.Builder().build();
    private ConnectivityManager connectivityManager;
    private ConnectivityListener listener;

    private ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            if (listener != null) {
                listener.onConnectionChanged(true);
            }
        }

        @Override
        public void onLost(Network network) {
            // Each tracked network raises its own events, so this fires when any single network is
            // lost.
            super.onLost(network);
            if (listener != null) {
                listener.onConnectionChanged(false);
            }
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();
            if (listener != null) {
                listener.onConnectionChanged(false);
            }
        }
    };

    private NetworkMonitor() {
    }

    public static NetworkMonitor getInstance() {
        return instance;
    }

    /**
     * Only the first call that obtains a ConnectivityManager registers; later calls, even with
     * another context, do nothing, and nothing here unregisters the callback.
     */
    public void startMonitoring(Context context) {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null)
                connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
        }
    }

    /**
     * Replaces any previous listener; null silences the callbacks.
     */
    public void setListener(ConnectivityListener listener) {
        this.listener = listener;
    }
}
