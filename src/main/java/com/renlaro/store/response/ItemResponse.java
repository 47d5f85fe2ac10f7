/*
 * Gson target for a single-item reply, wrapping one CartItem2 under the item key with a success
 * flag and an error code. getItem returns null when item is absent.
 */
package com.renlaro.store.response;

import com.renlaro.store.model.CartItem2;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ItemResponse {

    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("item")
    @Expose
    private CartItem2 item;

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public CartItem2 getItem() {
        return item;
    }
}
