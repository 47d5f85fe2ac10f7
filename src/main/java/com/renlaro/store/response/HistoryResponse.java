/*
 * Decodes a list reply of past orders: Gson fills the success flag, error code, message and the
 * order_list array of HistoryItem entries from their annotated keys. The list is null, not empty,
 * when the key is missing. toString prints success, message and the list for logging.
 */
package com.renlaro.store.response;

import com.renlaro.store.model.HistoryItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HistoryResponse {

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
     * Each element of the JSON array decodes to one HistoryItem, in array order.
     */
    @SerializedName("order_list")
    @Expose
    private ArrayList<HistoryItem> orderList;

    /**
     * 
     * @return
     *     The success
     */
    public boolean getSuccess() {
        return success;
    }

    /**
     * 
     * @return
     *     The orderList
     */
    public ArrayList<HistoryItem> getOrderList() {
        return orderList;
    }

    /**
     *
     * @return
     *     The errorCode
     */
    public int getErrorCode() {
        return errorCode;
    }


    @Override
    public String toString() {
        return "HistoryResponse{" +
                "success = '" + success + '\'' +
                ",message = '" + message + '\'' +
                ",order_list = '" + orderList + '\'' +
                "}";
    }
}
