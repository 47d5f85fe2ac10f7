/*
 * Carries a user's name, contact details, image URL and record id, read from JSON through Gson and
 * passed between Android components as a Parcelable. Public getters exist only for the image URL
 * and the two names, and there is no setter, so values stay as parsed or unparceled. The only
 * constructor takes a Parcel, so Gson must create instances reflectively rather than through a
 * no-argument constructor.
 */
package com.renlaro.store.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserContact implements Parcelable {

    @Expose
    @SerializedName("_id")
    private String recordId;

    @Expose
    @SerializedName("country_phone_code")
    private String countryPhoneCode;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("last_name")
    private String lastName;

    @Expose
    @SerializedName("phone")
    private String phone;

    @Expose
    @SerializedName("first_name")
    private String firstName;

    @Expose
    @SerializedName("image_url")
    private String imageUrl;

    /**
     * Fields are read in the order writeToParcel emits them, from email through recordId, which is
     * not their declaration order. Moving a line in one method without the other shifts every
     * later string.
     */
    protected UserContact(Parcel in) {
        email = in.readString();
        imageUrl = in.readString();
        countryPhoneCode = in.readString();
        phone = in.readString();
        lastName = in.readString();
        firstName = in.readString();
        recordId = in.readString();
    }

    /**
     * Android finds this static CREATOR by name. Outside reflection, it is the only way code here
     * creates a UserContact.
     */
    public static final Creator<UserContact> CREATOR = new Creator<UserContact>() {
        @Override
        public UserContact createFromParcel(Parcel in) {
            return new UserContact(in);
        }

        @Override
        public UserContact[] newArray(int size) {
            return new UserContact[size];
        }
    };

    public String getImageUrl(){
        return imageUrl;
    }

    public String getLastName() {
        return lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(imageUrl);
        dest.writeString(countryPhoneCode);
        dest.writeString(phone);
        dest.writeString(lastName);
        dest.writeString(firstName);
        dest.writeString(recordId);
    }
}
