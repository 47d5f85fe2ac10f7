/*
 * Decodes an error reply from a Stripe payment step: the success flag, error code, numeric message
 * and the error text under stripe_error.
 */
package com.renlaro.store.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StripeErrorResponse {

    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("message")
    @Expose
    private int message;
    /**
     * Starts as an empty string, which remains in place when the key is absent from the JSON.
     */
    @SerializedName("stripe_error")
    @Expose
    private String stripeError = "";

    public String getStripeError()
    {
        return stripeError;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean getSuccess() {
        return success;
    }

    public int getMessage() {
        return message;
    }
}
