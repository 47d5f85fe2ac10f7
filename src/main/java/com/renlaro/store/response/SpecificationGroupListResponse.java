/*
 * Gson target for a reply listing specification groups, with a success flag and a numeric message
 * code. message has no getter, so toString is the only place it is read.
 */
package com.renlaro.store.response;

import com.renlaro.store.model.ProductSpecification;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SpecificationGroupListResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("message")
    private int message;
    @SerializedName("specification_group")
    private List<ProductSpecification> specificationGroups;

    public boolean isSuccess() {
        return success;
    }

    public List<ProductSpecification> getSpecificationGroups() {
        return specificationGroups;
    }

    /**
     * The printed prefix reads SpecificationGroupResponse, so log lines from this class and that
     * one look alike. The list part relies on ProductSpecification's own toString.
     */
    @Override
    public String toString() {
        return
                "SpecificationGroupResponse{" +
                        "success = '" + success + '\'' +
                        ",specification_group = '" + specificationGroups + '\'' +
                        ",message = '" + message + '\'' +
                        "}";
    }
}
