/*
 * Callback that receives a response string together with an integer message id.
 */
package com.renlaro.store.parse;

public interface PageListener {
    void onPageLoad(String response,int messageId);
}
