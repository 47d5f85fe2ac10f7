/*
 * Holds a cart's destination details as four values that Gson maps to and from the JSON keys named
 * in the annotations, and lets them travel between Android components as a Parcel. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, so the two must
 * always change together.
 */
package com.renlaro.store.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Where a cart goes: sent as the checkout destination (address and location) and with added items
 * (pickup address and destination address).
 */
public class CartProduct implements Parcelable {

    @Expose
    @SerializedName("address")
    private String address;
    @Expose
    @SerializedName("location")
    private CartExtra location;
    @Expose
    @SerializedName("pickup_address")
    private String pickupAddress;
    @Expose
    @SerializedName("destination_address")
    private CartExtra destinationAddress;

    public CartProduct() {
    }

    protected CartProduct(Parcel in) {
        address = in.readString();
        // The nested CartExtra values are read with CartExtra's class loader, and readParcelable
        // gives back null where null was written, so an unset location stays unset after the round
        // trip.
        location = in.readParcelable(CartExtra.class.getClassLoader());
        pickupAddress = in.readString();
        destinationAddress = in.readParcelable(CartExtra.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances; createFromParcel
     * hands the Parcel to the protected constructor.
     */
    public static final Creator<CartProduct> CREATOR = new Creator<CartProduct>() {
        @Override
        public CartProduct createFromParcel(Parcel in) {
            return new CartProduct(in);
        }

        @Override
        public CartProduct[] newArray(int size) {
            return new CartProduct[size];
        }
    };

    /**
     * The class has setters only, so its values are read back only through JSON serialization or
     * the Parcel.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setLocation(CartExtra location) {
        this.location = location;
    }

    public void setPickupAddress(String pickupAddress) {
        this.pickupAddress = pickupAddress;
    }

    public void setDestinationAddress(CartExtra destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        // The same flags are passed on to the nested CartExtra, so it is written in the same
        // context as its parent.
        dest.writeParcelable(location, flags);
        dest.writeString(pickupAddress);
        dest.writeParcelable(destinationAddress, flags);
    }
}
