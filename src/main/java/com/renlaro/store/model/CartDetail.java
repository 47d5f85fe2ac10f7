/*
 * Holds an order's cart as parsed by Gson and passed on as a Parcel: the list of Merchant groups
 * and the destination address. The Parcel constructor reads the two values in the order
 * writeToParcel writes them.
 */
package com.renlaro.store.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The cart of an order: its lines grouped by store (one Merchant each, under order_details, the
 * same key OrderPayload sends) and the delivery address. Carried as a Parcel inside Order.
 */
public class CartDetail implements Parcelable {

    @Expose
    @SerializedName("order_details")
    private ArrayList<Merchant> merchants;

    @Expose
    @SerializedName("destination_address")
    private Address destinationAddress;

    public CartDetail() {
    }

    protected CartDetail(Parcel in) {
        // createTypedArrayList rebuilds each Merchant through its CREATOR; a null list written by
        // writeTypedList comes back as null.
        merchants = in.createTypedArrayList(Merchant.CREATOR);
        destinationAddress = in.readParcelable(Address.class.getClassLoader());
    }

    public static final Creator<CartDetail> CREATOR = new Creator<CartDetail>() {
        @Override
        public CartDetail createFromParcel(Parcel in) {
            return new CartDetail(in);
        }

        @Override
        public CartDetail[] newArray(int size) {
            return new CartDetail[size];
        }
    };

    /**
     * Returns the stored list itself, so changes a caller makes to it show in this cart.
     */
    public ArrayList<Merchant> getMerchants() {
        return merchants;
    }

    public void setMerchants(ArrayList<Merchant> merchants) {
        this.merchants = merchants;
    }

    public Address getDestinationAddress() {
        return destinationAddress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must stay list first, then address, to match the Parcel constructor.
        dest.writeTypedList(merchants);
        dest.writeParcelable(destinationAddress, flags);
    }
}
