package com.renlaro.store.callbacks;

/**
 * Told by NetworkMonitor when a network comes up (true) or goes away (false).
 */
public interface ConnectivityListener {
    void onConnectionChanged(boolean connected);
}
