/*
 * Read-only Gson target for a delivery list reply: a success flag, a numeric error code and the
 * deliveries list, which stays null if the reply omits it.
 */
package com.renlaro.store.response;

import com.renlaro.store.model.Delivery;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DeliveryResponse {

    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("deliveries")
    @Expose
    private ArrayList<Delivery> deliveries;

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public ArrayList<Delivery> getDeliveries() {
        return deliveries;
    }
}
