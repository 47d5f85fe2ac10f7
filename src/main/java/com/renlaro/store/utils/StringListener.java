/*
 * Declares a one-method callback that hands back a String result.
 */
package com.renlaro.store.utils;

public interface StringListener {
    void onResult(String message);
}
