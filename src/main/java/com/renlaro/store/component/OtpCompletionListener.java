package com.renlaro.store.component;

/**
 * Told by OtpView when all the digits of the code have been entered.
 */
public interface OtpCompletionListener {
    void onOtpCompleted(String otp);
}
