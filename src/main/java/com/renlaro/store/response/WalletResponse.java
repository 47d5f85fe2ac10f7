/*
 * Decodes a wallet reply: the balance as a double with its currency code, a success flag, an error
 * code and the available payment gateways from the payment_gateway array.
 */
package com.renlaro.store.response;

import com.renlaro.store.model.PaymentGateway;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WalletResponse {

    @SerializedName("payment_gateway")
    @Expose
    private List<PaymentGateway> paymentGateway = null;
    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("error_code")
    @Expose
    private int errorCode;

    @SerializedName("wallet_currency_code")
    @Expose
    private String walletCurrencyCode;

    /**
     * A double keeps fractional balances as sent. A missing key reads as 0.0, which cannot be told
     * apart from a zero balance.
     */
    @SerializedName("wallet")
    @Expose
    private double wallet;


    public List<PaymentGateway> getPaymentGateway() {
        return paymentGateway;
    }

    public boolean getSuccess() {
        return success;
    }

    public int getErrorCode()
    {return errorCode;}

    public String getWalletCurrencyCode()
    {
        return walletCurrencyCode;
    }

    public double getWallet()
    {
        return wallet;
    }

}
