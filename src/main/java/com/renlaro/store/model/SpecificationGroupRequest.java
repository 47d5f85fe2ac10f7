/*
 * A request body that is only written to: three setters fill it, and Gson turns it into JSON under
 * store_id, server_token and group_names.
 */
package com.renlaro.store.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Request body that adds specification groups to a store by name.
 */
public class SpecificationGroupRequest {

    @Expose
    @SerializedName("store_id")
    private String storeId;
    @Expose
    @SerializedName("server_token")
    private String serverToken;
    @Expose
    @SerializedName("group_names")
    private ArrayList<String> groupNames;

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setServerToken(String serverToken) {
        this.serverToken = serverToken;
    }

    /**
     * The list is stored by reference, and each name becomes one string of the group_names JSON
     * array.
     */
    public void setGroupNames(ArrayList<String> groupNames) {
        this.groupNames = groupNames;
    }
}
