/*
 * Read-only Gson target for a reply carrying a list of SpecificationOption entries, with success
 * and error_code. The list is null when the specifications key is absent.
 */
package com.renlaro.store.response;

import com.renlaro.store.model.SpecificationOption;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SpecificationResponse {
    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("specifications")
    private List<SpecificationOption> specifications;

    public List<SpecificationOption> getSpecifications() {
        return specifications;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSuccess() {
        return success;
    }
}
