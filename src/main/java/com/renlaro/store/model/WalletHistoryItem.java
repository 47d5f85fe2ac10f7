/*
 * Read-only wallet entry that Gson fills from JSON and that travels as a Parcel through the
 * CREATOR and writeToParcel. Seven fields cross the Parcel in declaration order: created_at, the
 * three ints, the amount and the two currency strings. The constructor must read them in that same
 * order, or every later value comes back from the wrong position.
 */
package com.renlaro.store.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One wallet history entry: when, its id, its state, whether it added (1) or deducted (2) an
 * amount, and the currency on each side. Passed to the detail screen as a Parcel.
 */
public class WalletHistoryItem implements Parcelable {

    /**
     * createdAt stays the raw string from the JSON; no date is parsed here.
     */
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    @Expose
    @SerializedName("unique_id")
    private int uniqueId;
    @Expose
    @SerializedName("wallet_status")
    private int walletStatus;
    /**
     * The int is kept as sent, and its value is not checked here.
     */
    @Expose
    @SerializedName("transaction_type")
    private int transactionType;
    @Expose
    @SerializedName("amount")
    private double amount;
    @Expose
    @SerializedName("credit_currency")
    private String creditCurrency;
    @Expose
    @SerializedName("debit_currency")
    private String debitCurrency;

    public WalletHistoryItem() {
    }

    /**
     * Reads back in writeToParcel's order, and a string written as null reads back as null.
     */
    protected WalletHistoryItem(Parcel in) {
        createdAt = in.readString();
        uniqueId = in.readInt();
        walletStatus = in.readInt();
        transactionType = in.readInt();
        amount = in.readDouble();
        creditCurrency = in.readString();
        debitCurrency = in.readString();
    }

    /**
     * Android finds this CREATOR by name when it rebuilds an entry for the detail screen.
     */
    public static final Creator<WalletHistoryItem> CREATOR = new Creator<WalletHistoryItem>() {
        @Override
        public WalletHistoryItem createFromParcel(Parcel in) {
            return new WalletHistoryItem(in);
        }

        @Override
        public WalletHistoryItem[] newArray(int size) {
            return new WalletHistoryItem[size];
        }
    };

    public String getCreatedAt() {
        return createdAt;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public int getWalletStatus() {
        return walletStatus;
    }

    public int getTransactionType() {
        return transactionType;
    }

    public double getAmount() {
        return amount;
    }

    public String getCreditCurrency() {
        return creditCurrency;
    }

    public String getDebitCurrency() {
        return debitCurrency;
    }

    @Override
    public int describeContents() {
        // 0 says that no file descriptors are among the parcelled contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the layout that the protected constructor reads back.
        dest.writeString(createdAt);
        dest.writeInt(uniqueId);
        dest.writeInt(walletStatus);
        dest.writeInt(transactionType);
        dest.writeDouble(amount);
        dest.writeString(creditCurrency);
        dest.writeString(debitCurrency);
    }
}
