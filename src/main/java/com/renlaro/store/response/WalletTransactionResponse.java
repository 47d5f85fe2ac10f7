/*
 * Gson target for a wallet transaction reply, holding a success flag, a numeric message, an error
 * code and a list of WalletRequest entries under wallet_request_detail. message has no getter and
 * is read only by toString.
 */
package com.renlaro.store.response;

import com.renlaro.store.model.WalletRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WalletTransactionResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("message")
    private int message;
    @SerializedName("wallet_request_detail")
    private List<WalletRequest> walletRequestDetails;

    @SerializedName("error_code")
    @Expose
    private int errorCode;

    public boolean isSuccess() {
        return success;
    }

    public List<WalletRequest> getWalletRequestDetails() {
        return walletRequestDetails;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Prints success, the list and message, but leaves out error_code. Each WalletRequest prints
     * through its own toString.
     */
    @Override
    public String toString() {
        return
                "WalletTransactionResponse{" +
                        "success = '" + success + '\'' +
                        ",wallet_request_detail = '" + walletRequestDetails + '\'' +
                        ",message = '" + message + '\'' +
                        "}";
    }
}
