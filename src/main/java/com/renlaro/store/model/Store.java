/*
 * Describes one store as the server sends it: Gson fills the fields from the JSON keys named in
 * @SerializedName, and the Parcelable side lets a Store pass between Android components inside a
 * Parcel. A Parcel holds no field names. The Parcel constructor and writeToParcel must therefore
 * handle the same fields, with the same types, in exactly the same order. That shared order is not
 * the declaration order. Only a few getters expose data, so most fields are simply carried along.
 */
package com.renlaro.store.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Store implements Parcelable {

    @Expose
    @SerializedName("is_use_item_tax")
    private boolean isUseItemTax;
    @Expose
    @SerializedName("item_tax")
    private double itemTax;
    @Expose
    @SerializedName("delivery_time_max")
    private int deliveryTimeMax;
    @Expose
    @SerializedName("is_provide_pickup_delivery")
    private boolean isProvidePickupDelivery;
    @SerializedName("is_provide_delivery_anywhere")
    private boolean isProvideDeliveryAnywhere;
    @SerializedName("delivery_radius")
    private double deliveryRadius;
    @Expose
    @SerializedName("is_taking_schedule_order")
    private boolean isTakingScheduleOrder;
    @Expose
    @SerializedName("is_order_cancellation_charge_apply")
    private boolean isOrderCancellationChargeApply;
    @Expose
    @SerializedName("is_store_pay_delivery_fees")
    private boolean isStorePayDeliveryFees;

    @Expose
    @SerializedName("is_store_busy")
    private boolean isStoreBusy;

    @Expose
    @SerializedName("is_genuine_products")
    private boolean isGenuineProducts;

    @Expose
    @SerializedName("is_brand_certified_seller")
    private boolean isBrandCertifiedSeller;

    // is it a featured store
    private boolean isFeatured;

    // description of the store
    private String description;

    // rating of the store
    private double ratingAverage;

    // is store open
    private boolean isOpen;

    // tags of famous products
    @Expose
    @SerializedName("famous_products_tags")
    private ArrayList<String> famousProductsTags = new ArrayList<>();

    // is store verified
    private boolean isVerified;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("address")
    private String address;

    @Expose
    @SerializedName("image_url")
    private String imageUrl;

    @Expose
    @SerializedName("server_token")
    private String serverToken;

    @Expose
    @SerializedName("fax_number")
    private String faxNumber;

    @Expose
    @SerializedName("currency")
    private String currency;

    @Expose
    @SerializedName("user_rate_count")
    private int userRateCount;

    @Expose
    @SerializedName("user_rate")
    private double userRate;

    @Expose
    @SerializedName("website_url")
    private String websiteUrl;

    @Expose
    @SerializedName("phone")
    private String phone;

    @Expose
    @SerializedName("country_phone_code")
    private String countryPhoneCode;

    @Expose
    @SerializedName("delivery_time")
    private int deliveryTime;

    @Expose
    @SerializedName("referral_code")
    private String referralCode;

    @Expose
    @SerializedName("price_rating")
    private int priceRating;

    // opening times of store
    @Expose
    @SerializedName("store_time")
    private List<StoreTime> storeTimes;

    // name of store
    @Expose
    @SerializedName("name")
    private String name;

    // location of store
    @Expose
    @SerializedName("location")
    private List<Double> location;

    // id of store
    @Expose
    @SerializedName("_id")
    private String id;

    // slogan of store
    @Expose
    @SerializedName("slogan")
    private String slogan;

    private String shortDescription;

    // type of store
    @Expose
    @SerializedName("store_type")
    private int storeType;

    /**
     * Kept as a real no-arg constructor, so Gson's construction runs the field initializers and a
     * key missing from the JSON leaves famousProductsTags as an empty list rather than null.
     */
    public Store() {

    }

    /**
     * Reads back what writeToParcel wrote, one call per field in the same sequence; adding,
     * removing or reordering a line here without the matching change there shifts every later read
     * onto the wrong bytes.
     */
    protected Store(Parcel in) {
        // Booleans travel as one byte; any non-zero value reads as true, matching the 1 or 0
        // written.
        isUseItemTax = in.readByte() != 0;
        itemTax = in.readDouble();
        isProvidePickupDelivery = in.readByte() != 0;
        // deliveryRadius sits between the two delivery flags here and in writeToParcel, unlike the
        // declaration order; both methods agree, which is what the format depends on.
        deliveryRadius = in.readDouble();
        isProvideDeliveryAnywhere = in.readByte() != 0;
        deliveryTimeMax = in.readInt();
        isTakingScheduleOrder = in.readByte() != 0;
        isOrderCancellationChargeApply = in.readByte() != 0;
        isStorePayDeliveryFees = in.readByte() != 0;
        isStoreBusy = in.readByte() != 0;
        isGenuineProducts = in.readByte() != 0;
        isBrandCertifiedSeller = in.readByte() != 0;
        description = in.readString();
        ratingAverage = in.readDouble();
        isOpen = in.readByte() != 0;
        // If a null list was written, this yields null and replaces the empty list set by the
        // initializer.
        famousProductsTags = in.createStringArrayList();
        isVerified = in.readByte() != 0;
        isFeatured = in.readByte() != 0;
        currency = in.readString();
        deliveryTime = in.readInt();
        priceRating = in.readInt();
        countryPhoneCode = in.readString();
        userRate = in.readDouble();
        // Each StoreTime is rebuilt through its own CREATOR; a null list written with
        // writeTypedList comes back as null.
        storeTimes = in.createTypedArrayList(StoreTime.CREATOR);
        email = in.readString();
        address = in.readString();
        imageUrl = in.readString();
        serverToken = in.readString();
        faxNumber = in.readString();
        userRateCount = in.readInt();
        websiteUrl = in.readString();
        phone = in.readString();
        referralCode = in.readString();
        name = in.readString();
        // A new list is needed because readList appends into the list it is given; a null location
        // written with writeList therefore comes back as this empty list, not as null.
        location = new ArrayList<>();
        in.readList(location, Double.class.getClassLoader());
        id = in.readString();
        slogan = in.readString();
        shortDescription = in.readString();
        storeType = in.readInt();
    }

    /**
     * Android calls createFromParcel to rebuild one Store and newArray to size arrays when
     * unparcelling several.
     */
    public static final Creator<Store> CREATOR = new Creator<Store>() {
        @Override
        public Store createFromParcel(Parcel in) {
            return new Store(in);
        }

        @Override
        public Store[] newArray(int size) {
            return new Store[size];
        }
    };

    public String getCountryPhoneCode() {
        return countryPhoneCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isUseItemTax ? 1 : 0));
        dest.writeDouble(itemTax);
        dest.writeByte((byte) (isProvidePickupDelivery ? 1 : 0));
        dest.writeDouble(deliveryRadius);
        dest.writeByte((byte) (isProvideDeliveryAnywhere ? 1 : 0));
        dest.writeInt(deliveryTimeMax);
        dest.writeByte((byte) (isTakingScheduleOrder ? 1 : 0));
        dest.writeByte((byte) (isOrderCancellationChargeApply ? 1 : 0));
        dest.writeByte((byte) (isStorePayDeliveryFees ? 1 : 0));
        dest.writeByte((byte) (isStoreBusy ? 1 : 0));
        dest.writeByte((byte) (isGenuineProducts ? 1 : 0));
        dest.writeByte((byte) (isBrandCertifiedSeller ? 1 : 0));
        dest.writeString(description);
        dest.writeDouble(ratingAverage);
        dest.writeByte((byte) (isOpen ? 1 : 0));
        dest.writeStringList(famousProductsTags);
        dest.writeByte((byte) (isVerified ? 1 : 0));
        dest.writeByte((byte) (isFeatured ? 1 : 0));
        dest.writeString(currency);
        dest.writeInt(deliveryTime);
        dest.writeInt(priceRating);
        dest.writeString(countryPhoneCode);
        dest.writeDouble(userRate);
        dest.writeTypedList(storeTimes);
        dest.writeString(email);
        dest.writeString(address);
        dest.writeString(imageUrl);
        dest.writeString(serverToken);
        dest.writeString(faxNumber);
        dest.writeInt(userRateCount);
        dest.writeString(websiteUrl);
        dest.writeString(phone);
        dest.writeString(referralCode);
        dest.writeString(name);
        // writeList tags each element with its type, which is why the read side passes Double's
        // class loader.
        dest.writeList(location);
        dest.writeString(id);
        dest.writeString(slogan);
        dest.writeString(shortDescription);
        dest.writeInt(storeType);
    }
}
