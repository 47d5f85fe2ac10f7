/*
 * Read-only withdrawal record that Gson fills from JSON and that the detail screen receives as a
 * Parcel. The JSON key wallet_status is held in the field status. The eight fields cross the
 * Parcel in declaration order and end with the cash flag as one byte, and the constructor must
 * read them in that same order.
 */
package com.renlaro.store.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One withdrawal request from the wallet: when, its ids, its status (3 and 4 paid out, 5
 * cancelled), the amounts asked and approved, and whether it is paid in cash. Passed to the detail
 * screen as a Parcel.
 */
public class WalletRequest implements Parcelable {

    @Expose
    @SerializedName("_id")
    private String id;
    /**
     * uniqueId is an int and is kept apart from the String id.
     */
    @Expose
    @SerializedName("unique_id")
    private int uniqueId;
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    @Expose
    @SerializedName("wallet_status")
    private int status;
    /**
     * The requested and approved amounts are held in separate fields, so they can differ, and each
     * stays 0.0 if its key is missing from the JSON.
     */
    @Expose
    @SerializedName("requested_amount")
    private double requestedAmount;
    @Expose
    @SerializedName("approved_amount")
    private double approvedAmount;
    @Expose
    @SerializedName("currency_code")
    private String currencyCode;
    @Expose
    @SerializedName("is_payment_mode_cash")
    private boolean paymentModeCash;

    public WalletRequest() {
    }

    protected WalletRequest(Parcel in) {
        id = in.readString();
        uniqueId = in.readInt();
        createdAt = in.readString();
        status = in.readInt();
        requestedAmount = in.readDouble();
        approvedAmount = in.readDouble();
        currencyCode = in.readString();
        // The cash flag travels as one byte, and any nonzero byte reads back as true.
        paymentModeCash = in.readByte() != 0;
    }

    /**
     * Android finds this CREATOR by name; createFromParcel hands the Parcel to the protected
     * constructor.
     */
    public static final Creator<WalletRequest> CREATOR = new Creator<WalletRequest>() {
        @Override
        public WalletRequest createFromParcel(Parcel in) {
            return new WalletRequest(in);
        }

        @Override
        public WalletRequest[] newArray(int size) {
            return new WalletRequest[size];
        }
    };

    public String getId() {
        return id;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * The raw status code is returned; no label is mapped from it here.
     */
    public int getStatus() {
        return status;
    }

    public double getRequestedAmount() {
        return requestedAmount;
    }

    public double getApprovedAmount() {
        return approvedAmount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public boolean isPaymentModeCash() {
        return paymentModeCash;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(uniqueId);
        dest.writeString(createdAt);
        dest.writeInt(status);
        dest.writeDouble(requestedAmount);
        dest.writeDouble(approvedAmount);
        dest.writeString(currencyCode);
        // true is written as 1 and false as 0, which matches the readByte() != 0 test in the
        // constructor.
        dest.writeByte((byte) (paymentModeCash ? 1 : 0));
    }
}
