/*
 * Decodes the smallest reply shape, just a success flag and an error code. When either key is
 * missing, Gson leaves false or 0 in its place.
 */
package com.renlaro.store.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatusResponse {

    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("error_code")
    @Expose
    private int errorCode;

    /**
     * @return The success
     */
    public boolean getSuccess() {
        return success;
    }

    public int getErrorCode()
    {
        return errorCode;
    }
}
