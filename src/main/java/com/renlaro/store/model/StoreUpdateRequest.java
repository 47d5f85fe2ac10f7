/*
 * Request body that code fills through setters and Gson serializes, sending store id, server
 * token, old password, social id and the store's hours under their @SerializedName keys. With
 * Gson's default settings, any field left null is omitted from the JSON.
 */
package com.renlaro.store.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StoreUpdateRequest {

    @Expose
    @SerializedName("old_password")
    private String oldPassword;

    @Expose
    @SerializedName("social_id")
    private String socialId;

    @Expose
    @SerializedName("store_id")
    private String storeId;

    @Expose
    @SerializedName("server_token")
    private String serverToken;

    @Expose
    @SerializedName("store_time")
    private ArrayList<StoreTime> storeTime;

    public void setStoreId(String storeId){
        this.storeId = storeId;
    }

    /**
     * Keeps the caller's list itself, so edits to that list before serialization still appear in
     * the request.
     */
    public void setStoreTime(ArrayList<StoreTime> storeTime){
        this.storeTime = storeTime;
    }

    public void setServerToken(String serverToken){
        this.serverToken = serverToken;
    }

    public void setOldPassword(String oldPassword){
        this.oldPassword = oldPassword;
    }

    public void setSocialId(String socialId){
        this.socialId = socialId;
    }

}
