package com.renlaro.store.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One option of a specification group as the store enters it: a name and a price. Sent in
 * SpecificationRequest and read back in an item's attributes list.
 */
public class Attribute implements Parcelable {

    @Expose
    @SerializedName("price")
    private double price;

    @Expose
    @SerializedName("name")
    private String name;

    public Attribute(double price, String name) {
        this.price = price;
        this.name = name;
    }

    protected Attribute(Parcel in) {
        price = in.readDouble();
        name = in.readString();
    }

    public static final Creator<Attribute> CREATOR = new Creator<Attribute>() {
        @Override
        public Attribute createFromParcel(Parcel in) {
            return new Attribute(in);
        }

        @Override
        public Attribute[] newArray(int size) {
            return new Attribute[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(price);
        dest.writeString(name);
    }
}
