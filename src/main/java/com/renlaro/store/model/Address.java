package com.renlaro.store.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One pickup or destination address of an order: the address text and its location as
 * [latitude, longitude]. Filled by Gson and carried as a Parcel inside Order. The two fields are
 * public because the cart code reads them directly.
 */
public class Address implements Parcelable {

    @Expose
    @SerializedName("address")
    public String address;

    @Expose
    @SerializedName("location")
    public List<Double> location;

    public Address() {
    }

    protected Address(Parcel in) {
        address = in.readString();
        location = new ArrayList<>();
        in.readList(location, Double.class.getClassLoader());
    }

    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    public String getAddress() {
        return address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeList(location);
    }
}
