/*
 * Read-only Gson target for a bank-detail reply, carrying the success flag, an error code and a
 * list of BankDetail records. getBankDetails returns null when the bank_detail key is absent.
 */
package com.renlaro.store.response;

import com.renlaro.store.model.BankDetail;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BankDetailResponse {

    @SerializedName("success")
    private boolean success;

    @SerializedName("error_code")
    @Expose
    private int errorCode;

    @SerializedName("bank_detail")
    private List<BankDetail> bankDetails;

    public boolean isSuccess() {
        return success;
    }

    public List<BankDetail> getBankDetails() {
        return bankDetails;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
