/*
 * Decodes a store-list reply into a success flag and the stores array, one Store per element. A
 * missing stores key leaves the list null rather than empty.
 */
package com.renlaro.store.response;

import com.renlaro.store.model.Store;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoresResponse {

    @SerializedName("success")
    @Expose
    private boolean success;

       @SerializedName("stores")
    @Expose
    private List<Store> stores;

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
     *     The stores
     */
    public List<Store> getStores() {
        return stores;
    }
}
