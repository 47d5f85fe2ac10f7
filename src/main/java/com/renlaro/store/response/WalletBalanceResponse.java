/*
 * Reads a wallet balance reply: success, error_code, the balance as a double and the wallet's
 * currency code as a string.
 */
package com.renlaro.store.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WalletBalanceResponse {

    @SerializedName("success")
    @Expose
    private boolean success;
    /**
     * A double, so a missing wallet key reads as 0.0.
     */
    @SerializedName("wallet")
    @Expose
    private double wallet;
    @SerializedName("wallet_currency_code")
    @Expose
    private String walletCurrencyCode;

    @SerializedName("error_code")
    @Expose
    private int errorCode;

    public double getWallet() {
        return wallet;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getWalletCurrencyCode() {
        return walletCurrencyCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
