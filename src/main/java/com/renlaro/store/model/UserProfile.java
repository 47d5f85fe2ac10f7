/*
 * Holds a user's profile as parsed by Gson, from names and contact details through verification
 * flags, ratings and wallet balance, and moves it between Android components as a Parcelable. Code
 * reads a few fields through getters and changes name, country phone code, email and phone through
 * setters. The other fields keep whatever Gson or a Parcel put there. writeToParcel and the Parcel
 * constructor handle all thirty fields in one fixed order that differs from declaration order, so
 * that order, not the field list, is the contract.
 */
package com.renlaro.store.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserProfile implements Parcelable {


    @Expose
    @SerializedName("user_type")
    private int userType;

    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("total_referrals")
    private int totalReferrals;

    @Expose
    @SerializedName("last_name")
    private String lastName;

    @Expose
    @SerializedName("first_name")
    private String firstName;

    @Expose
    @SerializedName("is_user_type_approved")
    private boolean isUserTypeApproved;

    @Expose
    @SerializedName("is_document_uploaded")
    private boolean isDocumentUploaded;

    @Expose
    @SerializedName("is_email_verified")
    private boolean isEmailVerified;

    @Expose
    @SerializedName("server_token")
    private String serverToken;

    @Expose
    @SerializedName("phone")
    private String phone;

    @Expose
    @SerializedName("address")
    private String address;

    @Expose
    @SerializedName("created_at")
    private String createdAt;

    @Expose
    @SerializedName("country_phone_code")
    private String countryPhoneCode;

    @Expose
    @SerializedName("device_type")
    private String deviceType;

    @Expose
    @SerializedName("is_referral")
    private boolean isReferral;

    @Expose
    @SerializedName("password")
    private String password;

    /**
     * userRate and wallet are doubles and travel as writeDouble/readDouble pairs. Reading either
     * with readInt would consume only part of the eight bytes and misread every field after it.
     */
    @Expose
    @SerializedName("user_rate")
    private double userRate;

    @Expose
    @SerializedName("is_phone_number_verified")
    private boolean isPhoneNumberVerified;

    @Expose
    @SerializedName("_id")
    private String recordId;

    @Expose
    @SerializedName("city_id")
    private String cityId;

    /**
     * uniqueId is an int, separate from recordId, which is the String mapped from the "_id" key.
     */
    @Expose
    @SerializedName("unique_id")
    private int uniqueId;

    @Expose
    @SerializedName("wallet_currency_code")
    private String walletCurrencyCode;

    @Expose
    @SerializedName("rate_count")
    private int rateCount;

    @Expose
    @SerializedName("wallet")
    private double wallet;

    @Expose
    @SerializedName("is_use_wallet")
    private boolean isUseWallet;

    @Expose
    @SerializedName("device_token")
    private String deviceToken;

    @Expose
    @SerializedName("country_id")
    private String countryId;

    @Expose
    @SerializedName("image_url")
    private String imageUrl;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("is_approved")
    private boolean isApproved;

    public UserProfile(){

    }

    /**
     * Each read must use the same type as the matching write at the same position: strings with
     * readString, flags as one byte each, counts and ids as ints, and rate and wallet as doubles.
     * For example, userType is the tenth value, read as an int right after password.
     */
    protected UserProfile(Parcel in) {
        name = in.readString();
        // Booleans cross the Parcel as a byte: the writer stores 1 or 0, and the reader treats any
        // nonzero byte as true.
        isUserTypeApproved = in.readByte() != 0;
        isDocumentUploaded = in.readByte() != 0;
        isEmailVerified = in.readByte() != 0;
        createdAt = in.readString();
        deviceType = in.readString();
        isReferral = in.readByte() != 0;
        walletCurrencyCode = in.readString();
        password = in.readString();
        userType = in.readInt();
        countryPhoneCode = in.readString();
        userRate = in.readDouble();
        isPhoneNumberVerified = in.readByte() != 0;
        totalReferrals = in.readInt();
        firstName = in.readString();
        email = in.readString();
        uniqueId = in.readInt();
        address = in.readString();
        wallet = in.readDouble();
        imageUrl = in.readString();
        lastName = in.readString();
        serverToken = in.readString();
        rateCount = in.readInt();
        phone = in.readString();
        deviceToken = in.readString();
        isApproved = in.readByte() != 0;
        recordId = in.readString();
        countryId = in.readString();
        isUseWallet = in.readByte() != 0;
        cityId = in.readString();
    }

    /**
     * Android finds this static CREATOR by name to rebuild a UserProfile. newArray only allocates
     * and leaves every slot null.
     */
    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel in) {
            return new UserProfile(in);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountryPhoneCode() {
        return countryPhoneCode;
    }

    public void setCountryPhoneCode(String countryPhoneCode) {
        this.countryPhoneCode = countryPhoneCode;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getLastName(){
        return lastName;
    }

    public String getPhone(){
        return phone;
    }

    /**
     * Keep this in step with the Parcel constructor. A field added here must be read there at the
     * same position with the matching type, or every later value comes back wrong.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeByte((byte) (isUserTypeApproved ? 1 : 0));
        dest.writeByte((byte) (isDocumentUploaded ? 1 : 0));
        dest.writeByte((byte) (isEmailVerified ? 1 : 0));
        dest.writeString(createdAt);
        dest.writeString(deviceType);
        dest.writeByte((byte) (isReferral ? 1 : 0));
        dest.writeString(walletCurrencyCode);
        dest.writeString(password);
        dest.writeInt(userType);
        dest.writeString(countryPhoneCode);
        dest.writeDouble(userRate);
        dest.writeByte((byte) (isPhoneNumberVerified ? 1 : 0));
        dest.writeInt(totalReferrals);
        dest.writeString(firstName);
        dest.writeString(email);
        dest.writeInt(uniqueId);
        dest.writeString(address);
        dest.writeDouble(wallet);
        dest.writeString(imageUrl);
        dest.writeString(lastName);
        dest.writeString(serverToken);
        dest.writeInt(rateCount);
        dest.writeString(phone);
        dest.writeString(deviceToken);
        dest.writeByte((byte) (isApproved ? 1 : 0));
        dest.writeString(recordId);
        dest.writeString(countryId);
        dest.writeByte((byte) (isUseWallet ? 1 : 0));
        dest.writeString(cityId);
    }
}
