/*
 * Gson target for an update-user reply: success, the user id, and the updatedUser object. That
 * object is decoded into a PhoneNumber and returned as one by getUpdatedUser.
 */
package com.renlaro.store.response;

import com.renlaro.store.model.PhoneNumber;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateUserResponse {

    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("updatedUser")
    @Expose
    private PhoneNumber updatedUser;
    @SerializedName("user_id")
    @Expose
    private String userId;

    public boolean isSuccess() {
        return success;
    }

    public String getUserId() {
        return userId;
    }

    public PhoneNumber getUpdatedUser() {
        return updatedUser;
    }
}
