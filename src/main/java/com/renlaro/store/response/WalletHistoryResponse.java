/*
 * Gson target for a wallet history reply, holding a success flag, a numeric message, an error code
 * and a list of WalletHistoryItem entries. message has no getter and is read only by toString.
 */
package com.renlaro.store.response;

import com.renlaro.store.model.WalletHistoryItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WalletHistoryResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("message")
    private int message;
    @SerializedName("wallet_history")
    private List<WalletHistoryItem> walletHistory;

    @SerializedName("error_code")
    @Expose
    private int errorCode;

    public boolean isSuccess() {
        return success;
    }

    public List<WalletHistoryItem> getWalletHistory() {
        return walletHistory;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Prints success, the list and message, but leaves out error_code. The list part relies on
     * WalletHistoryItem's own toString.
     */
    @Override
    public String toString() {
        return
                "WalletHistoryResponse{" +
                        "success = '" + success + '\'' +
                        ",wallet_history = '" + walletHistory + '\'' +
                        ",message = '" + message + '\'' +
                        "}";
    }
}
