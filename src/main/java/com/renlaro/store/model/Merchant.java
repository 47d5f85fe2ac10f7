/*
 * Describes a merchant with its contact fields, location and cart items, mapped from JSON by Gson
 * and carried between Android components as a Parcelable. Gson fills the package-private fields by
 * reflection, and code reads them through the getters. writeToParcel and the Parcel constructor
 * walk the same sequence, so a new field must be added to both at the same position.
 */
package com.renlaro.store.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Merchant implements Parcelable {

    @Expose
    @SerializedName("_id")
    String recordId;

    @Expose
    @SerializedName("location")
    Location location;

    @Expose
    @SerializedName("name")
    String name;

    @Expose
    @SerializedName("email")
    String email;

    @Expose
    @SerializedName("phone")
    String phone;

    @Expose
    @SerializedName("country_phone_code")
    String countryPhoneCode;

    @Expose
    @SerializedName("city_id")
    String cityId;

    @Expose
    @SerializedName("country_id")
    String countryId;

    @Expose
    @SerializedName("image_url")
    String imageUrl;

    /**
     * Gson builds the CartItem objects in this list one element at a time. getItems hands back
     * this same list, so a caller that edits it changes the merchant's items.
     */
    @Expose
    @SerializedName("items")
    ArrayList<CartItem> items;

    public Merchant(){

    }

    /**
     * Order must mirror writeToParcel: eight strings, then items, then whether a location is set. A
     * Parcel carries no field names, so a mismatch silently shifts every later value.
     */
    protected Merchant(Parcel in) {
        recordId = in.readString();
        name = in.readString();
        email = in.readString();
        phone = in.readString();
        countryPhoneCode = in.readString();
        cityId = in.readString();
        countryId = in.readString();
        imageUrl = in.readString();
        // createTypedArrayList pairs with writeTypedList: a null list comes back as null and an
        // empty list as an empty one, so callers must still check for null.
        items = in.createTypedArrayList(CartItem.CREATOR);
        location = in.readByte() != 0 ? new Location() : null;
    }

    /**
     * Android finds this static CREATOR by name when unmarshalling a Merchant, including one
     * nested inside another Parcelable.
     */
    public static final Creator<Merchant> CREATOR = new Creator<Merchant>() {
        @Override
        public Merchant createFromParcel(Parcel in) {
            return new Merchant(in);
        }

        @Override
        public Merchant[] newArray(int size) {
            return new Merchant[size];
        }
    };

    public String getRecordId(){
        return recordId;
    }

    public Location getLocation(){
        return location;
    }

    public String getName(){
        return name;
    }

    public String getCountryId() {
        return countryId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<CartItem> getItems() {
        return items;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(recordId);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(countryPhoneCode);
        dest.writeString(cityId);
        dest.writeString(countryId);
        dest.writeString(imageUrl);
        // Each CartItem writes itself through its own writeToParcel, and CartItem.CREATOR must
        // read back exactly what that method writes.
        dest.writeTypedList(items);
        dest.writeByte((byte) (location != null ? 1 : 0));
    }
}
