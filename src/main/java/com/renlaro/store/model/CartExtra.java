/*
 * Describes a point on the cart by its address and coordinates, given either as a location list or
 * as separate latitude and longitude. The fields are filled through setters and parcelled in a
 * fixed order.
 */
package com.renlaro.store.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A point sent with the cart: an address with its location, given either as a [latitude,
 * longitude] list or as the two numbers.
 */
public class CartExtra implements Parcelable {

    @Expose
    @SerializedName("address")
    private String address;
    @Expose
    @SerializedName("location")
    private List<Double> location;
    /**
     * Kept beside location and not derived from it. The setters fill each form independently, and
     * both forms are sent and parcelled.
     */
    @Expose
    @SerializedName("latitude")
    private double latitude;
    @Expose
    @SerializedName("longitude")
    private double longitude;

    public CartExtra() {
    }

    protected CartExtra(Parcel in) {
        address = in.readString();
        // Creating the list here means location is non-null after unparcelling, because readList
        // only adds to the list it is given.
        location = new ArrayList<>();
        in.readList(location, Double.class.getClassLoader());
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    public static final Creator<CartExtra> CREATOR = new Creator<CartExtra>() {
        @Override
        public CartExtra createFromParcel(Parcel in) {
            return new CartExtra(in);
        }

        @Override
        public CartExtra[] newArray(int size) {
            return new CartExtra[size];
        }
    };

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLocation(List<Double> location) {
        this.location = location;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order the Parcel constructor reads: address, location, latitude, longitude.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeList(location);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }
}
