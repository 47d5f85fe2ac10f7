/*
 * Holds a store settings reply. It carries success, numeric message and error codes, the currency,
 * two Store2 records under store and store_detail, and the minimum and maximum phone number
 * lengths. Gson fills the fields, and callers reach them through getters only.
 */
package com.renlaro.store.response;

import com.renlaro.store.model.Store2;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StoreConfigResponse {
    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("message")
    @Expose
    private int message;
    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("currency")
    @Expose
    private String currency;
    @SerializedName("store")
    @Expose
    private Store2 store;
    @SerializedName("store_detail")
    @Expose
    private Store2 storeDetail;
    /**
     * Both length bounds are primitive ints, so a reply without them gives 0 for each.
     */
    @SerializedName("minimum_phone_number_length")
    @Expose
    private int minimumPhoneNumberLength;
    @SerializedName("maximum_phone_number_length")
    @Expose
    private int maximumPhoneNumberLength;

    public Store2 getStoreDetail() {
        return storeDetail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getMinimumPhoneNumberLength() {
        return minimumPhoneNumberLength;
    }

    public int getMaximumPhoneNumberLength() {
        return maximumPhoneNumberLength;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getMessage() {
        return message;
    }

    public String getCurrency() {
        return currency;
    }

    public Store2 getStore() {
        return store;
    }
}
