package com.renlaro.store.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Request body about one specification group of a store: options to add, option names to remove,
 * or, with the group name alone, the group to delete.
 */
public class SpecificationRequest {

    @Expose
    @SerializedName("store_id")
    private String storeId;
    @Expose
    @SerializedName("server_token")
    private String serverToken;
    @Expose
    @SerializedName("group_name")
    private String groupName;
    @Expose
    @SerializedName("specifications")
    private ArrayList<Attribute> specifications;
    @Expose
    @SerializedName("removed_names")
    private ArrayList<String> removedNames;

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setServerToken(String serverToken) {
        this.serverToken = serverToken;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setSpecifications(ArrayList<Attribute> specifications) {
        this.specifications = specifications;
    }

    public void setRemovedNames(ArrayList<String> removedNames) {
        this.removedNames = removedNames;
    }
}
