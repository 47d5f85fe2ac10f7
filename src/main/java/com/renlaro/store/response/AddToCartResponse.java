/*
 * Receives the server's reply to an add-to-cart request through Gson and exposes it read-only.
 * success and error_code report the outcome, while cart_id and city_id identify the cart and the
 * city when present.
 */
package com.renlaro.store.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddToCartResponse {

    @SerializedName("success")
    @Expose
    private boolean success;
    /**
     * Bound as an int, so the JSON value for message must be numeric.
     */
    @SerializedName("message")
    @Expose
    private int message;
    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("city_id")
    @Expose
    private String cityId;
    @SerializedName("cart_id")
    @Expose
    private String cartId;

    public boolean isSuccess() {
        return success;
    }

    public int getMessage() {
        return message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getCartId() {
        return cartId;
    }

    public String getCityId() {
        return cityId;
    }
}
