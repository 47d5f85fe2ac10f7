package com.renlaro.store.interfaces;

/**
 * Told to reload the order list, for example when a new order arrives.
 */
public interface OrderRefreshListener {
    void onRefresh();
}
