/*
 * Gathers the contact and cart details needed at checkout. Code fills them through setters, Gson
 * writes each field under its @SerializedName key, and the Parcelable half lets the object pass
 * between Android components. No getters exist, so values leave only by serialization or
 * parceling. A Parcel keeps no field names, so writeToParcel and the Parcel constructor must
 * handle the same fields in the same order, from email first to destination last.
 */
package com.renlaro.store.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckoutContact implements Parcelable {

    @Expose
    @SerializedName("first_name")
    private String firstName;

    @Expose
    @SerializedName("last_name")
    private String lastName;

    @Expose
    @SerializedName("phone")
    private String phone;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("store_id")
    private String storeId;

    @Expose
    @SerializedName("cart_unique_token")
    private String cartUniqueToken;

    /**
     * destination is a nested object. In JSON it becomes a sub-object built from CartProduct's own
     * annotated fields, and in a Parcel CartProduct writes itself.
     */
    @Expose
    @SerializedName("destination")
    private CartProduct destination;

    public CheckoutContact(){

    }

    protected CheckoutContact(Parcel in) {
        email = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        phone = in.readString();
        storeId = in.readString();
        cartUniqueToken = in.readString();
        // The CartProduct class loader lets the framework find that class while unmarshalling. A
        // null destination written by writeParcelable comes back here as null.
        destination = in.readParcelable(CartProduct.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR by name to rebuild instances. newArray only sizes an
     * array and fills none of its slots.
     */
    public static final Creator<CheckoutContact> CREATOR = new Creator<CheckoutContact>() {
        @Override
        public CheckoutContact createFromParcel(Parcel in) {
            return new CheckoutContact(in);
        }

        @Override
        public CheckoutContact[] newArray(int size) {
            return new CheckoutContact[size];
        }
    };

    public void setDestination(CartProduct destination) {
        this.destination = destination;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setStoreId(String storeId){
        this.storeId = storeId;
    }

    public void setCartUniqueToken(String cartUniqueToken){
        this.cartUniqueToken = cartUniqueToken;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(phone);
        dest.writeString(storeId);
        dest.writeString(cartUniqueToken);
        dest.writeParcelable(destination, flags);
    }
}
