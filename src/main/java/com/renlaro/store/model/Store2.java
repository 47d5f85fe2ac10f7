/*
 * Holds a store's account and settings record as Gson parses it from JSON through the
 * @SerializedName keys, and lets that record travel between Android components as a Parcelable.
 * Gson writes the private fields directly, so the class mostly exposes getters, plus one setter
 * for the product tags. writeToParcel and the protected Parcel constructor form a pair. The
 * constructor reads values back in exactly the order they were written, and CREATOR is the entry
 * point the platform calls to rebuild an instance. A field added on one side must be added at the
 * same position on the other, or every later value is read from the wrong place.
 */
package com.renlaro.store.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances come from Gson, from CREATOR, or from the public no-argument constructor, which leaves
 * every field at its initializer or type default.
 */
public class Store2 implements Parcelable {

    /**
     * Each boolean below maps to a JSON key with an is_ prefix. A key missing from the response
     * leaves the field false unless the field has an initializer.
     */
    @Expose
    @SerializedName("is_approved")
    private boolean approved;

    @Expose
    @SerializedName("is_business")
    private boolean business;

    @Expose
    @SerializedName("is_email_verified")
    private boolean emailVerified;

    @Expose
    @SerializedName("is_referral")
    private boolean referral;

    @Expose
    @SerializedName("is_phone_number_verified")
    private boolean phoneNumberVerified;

    @Expose
    @SerializedName("is_store_busy")
    private boolean busy;

    @Expose
    @SerializedName("is_store_pay_delivery_fees")
    private boolean payDeliveryFees;

    @Expose
    @SerializedName("is_store_can_complete_order")
    private boolean canCompleteOrder;

    @Expose
    @SerializedName("is_store_can_add_provider")
    private boolean canAddProvider;

    /**
     * This flag and the four after it, through canSetCancellationCharge, start as true. Gson
     * builds the object through the no-argument constructor, so a response that lacks one of these
     * keys keeps the flag true instead of false.
     */
    @Expose
    @SerializedName("is_store_add_promocode")
    private boolean canAddPromocode = true;

    @Expose
    @SerializedName("is_store_edit_item")
    private boolean canEditItem = true;

    @Expose
    @SerializedName("is_store_edit_menu")
    private boolean canEditMenu = true;

    @Expose
    @SerializedName("is_store_create_order")
    private boolean canCreateOrder = true;

    @Expose
    @SerializedName("is_store_can_set_cancellation_charge")
    private boolean canSetCancellationCharge = true;

    @Expose
    @SerializedName("is_document_uploaded")
    private boolean documentUploaded;

    @Expose
    @SerializedName("is_use_item_tax")
    private boolean useItemTax;

    @Expose
    @SerializedName("is_provide_pickup_delivery")
    private boolean providePickupDelivery;

    @Expose
    @SerializedName("is_ask_estimated_time_for_ready_order")
    private boolean askEstimatedTimeForReadyOrder;

    /**
     * String fields stay null when their key is absent from the JSON, and the getters return that
     * null as is.
     */
    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("wallet_currency_code")
    private String walletCurrencyCode;

    @Expose
    @SerializedName("address")
    private String address;

    @Expose
    @SerializedName("website_url")
    private String websiteUrl;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("phone")
    private String phone;

    /**
     * Coordinates arrive as a JSON array of numbers. They are held apart from the longitude and
     * latitude fields, and nothing in this class copies values between the two forms.
     */
    @Expose
    @SerializedName("location")
    private List<Double> location;

    @Expose
    @SerializedName("slogan")
    private String slogan;

    @Expose
    @SerializedName("country_phone_code")
    private String countryPhoneCode;

    @Expose
    @SerializedName("currency")
    private String currency;

    @Expose
    @SerializedName("old_password")
    private String oldPassword;

    @Expose
    @SerializedName("password")
    private String password;

    @SerializedName("is_food_store")
    private boolean foodStore;

    @Expose
    @SerializedName("_id")
    private String objectId;

    @Expose
    @SerializedName("server_token")
    private String serverToken;

    @Expose
    @SerializedName("country_id")
    private String countryId;

    @Expose
    @SerializedName("device_token")
    private String deviceToken;

    @Expose
    @SerializedName("city_id")
    private String cityId;

    @Expose
    @SerializedName("referral_code")
    private String referralCode;

    @Expose
    @SerializedName("store_id")
    private String storeId;

    @Expose
    @SerializedName("store_delivery_id")
    private String storeDeliveryId;

    @Expose
    @SerializedName("image_url")
    private String imageUrl;

    @Expose
    @SerializedName("device_type")
    private String deviceType;

    @Expose
    @SerializedName("login_by")
    private String loginBy;

    @Expose
    @SerializedName("social_id")
    private String socialId;

    @Expose
    @SerializedName("created_at")
    private String createdAt;

    @Expose
    @SerializedName("updated_at")
    private String updatedAt;

    /**
     * Boxed Integer, so a missing or null unique_id stays null instead of turning into 0. The
     * Parcel code uses writeValue and readValue for it, which carry that null through.
     */
    @Expose
    @SerializedName("unique_id")
    private Integer uniqueId;

    /**
     * Numeric fields default to 0 or 0.0 when their key is absent, and that default can't be told
     * apart from a real zero sent by the server.
     */
    @Expose
    @SerializedName("user_rate")
    private double userRate;

    @SerializedName("min_order_price")
    private double minOrderPrice;

    @Expose
    @SerializedName("delivery_time_max")
    private int deliveryTimeMax;

    @Expose
    @SerializedName("delivery_time")
    private int deliveryTime;

    @Expose
    @SerializedName("free_delivery_for_above_order_price")
    private double freeDeliveryForAboveOrderPrice;

    @Expose
    @SerializedName("free_delivery_within_radius")
    private double freeDeliveryWithinRadius;

    @Expose
    @SerializedName("wallet")
    private double wallet;

    @Expose
    @SerializedName("rate_count")
    private int rateCount;

    @Expose
    @SerializedName("total_referrals")
    private int totalReferrals;

    /**
     * Parsed as an int, like currencyRate below, so Gson rejects a fractional JSON number for this
     * key rather than rounding it.
     */
    @Expose
    @SerializedName("admin_profit_value_on_store")
    private int adminProfitValueOnStore;

    @SerializedName("currency_rate")
    private int currencyRate;

    @Expose
    @SerializedName("price_rating")
    private int priceRating;

    /**
     * Longitude and latitude are plain doubles. If both keys are missing, the point reads as 0.0,
     * 0.0.
     */
    @Expose
    @SerializedName("longitude")
    private double longitude;

    @Expose
    @SerializedName("latitude")
    private double latitude;

    @Expose
    @SerializedName("admin_profit_mode_on_store")
    private double adminProfitModeOnStore;

    @Expose
    @SerializedName("item_tax")
    private double itemTax;

    /**
     * Null when the key is absent. The Parcel round trip keeps that null, because writeStringList
     * and createStringArrayList both pass a null list through.
     */
    @Expose
    @SerializedName("social_ids")
    private ArrayList<String> socialIds;

    @Expose
    @SerializedName("famous_products_tags")
    private ArrayList<String> famousProductsTags;

    /**
     * Each entry is itself Parcelable, and the Parcel constructor rebuilds the entries through
     * StoreTime.CREATOR.
     */
    @Expose
    @SerializedName("store_time")
    private ArrayList<StoreTime> storeTime;

    /**
     * A nested object that is parceled with writeParcelable, so its own writeToParcel and CREATOR
     * decide its layout inside this store's data.
     */
    @Expose
    @SerializedName("delivery_details")
    private DeliveryDetails deliveryDetails;

    /**
     * Minute counts for scheduled orders, taken straight from the JSON. They default to 0 when the
     * keys are absent.
     */
    @SerializedName("schedule_order_create_after_minute")
    private int scheduleCreateAfterMinutes;

    @SerializedName("inform_schedule_order_before_min")
    private int scheduleInformBeforeMinutes;

    @SerializedName("is_taking_schedule_order")
    private boolean takingScheduleOrder;

    @SerializedName("is_provide_delivery_anywhere")
    private boolean provideDeliveryAnywhere;

    @SerializedName("order_cancellation_charge_type")
    private int cancellationChargeType;

    @SerializedName("delivery_radius")
    private double deliveryRadius;

    @SerializedName("max_item_quantity_add_by_user")
    private int maxItemQuantityAddByUser;

    @SerializedName("order_cancellation_charge_value")
    private double cancellationChargeValue;

    @SerializedName("order_cancellation_charge_for_above_order_price")
    private double cancellationChargeForAboveOrderPrice;

    @SerializedName("is_order_cancellation_charge_apply")
    private boolean cancellationChargeApplied;

    @SerializedName("is_main_store")
    private boolean mainStore;


    public boolean getPhoneNumberVerified() {
        return phoneNumberVerified;
    }

    /**
     * Returns the field itself, not a copy, so a caller that edits this list also changes the
     * store object. The same applies to the other list getters.
     */
    public ArrayList<StoreTime> getStoreTime() {
        return storeTime;
    }


    public String getEmail() {
        return email;
    }


    public boolean getBusiness() {
        return business;
    }


    public String getAddress() {
        return address;
    }


    public double getWallet() {
        return wallet;
    }


    public String getImageUrl() {
        return imageUrl;
    }


    public String getServerToken() {
        return serverToken;
    }


    public String getWebsiteUrl() {
        return websiteUrl;
    }


    public String getPhone() {
        return phone;
    }


    public String getReferralCode() {
        return referralCode;
    }


    public String getName() {
        return name;
    }


    public boolean getApproved() {
        return approved;
    }


    /**
     * May be null if the JSON had no location. After a Parcel round trip, a null location comes
     * back as an empty list.
     */
    public List<Double> getLocation() {
        return location;
    }


    public String getObjectId() {
        return objectId;
    }


    public String getSlogan() {
        return slogan;
    }


    public String getCountryId() {
        return countryId;
    }


    public String getCityId() {
        return cityId;
    }


    public double getFreeDeliveryForAboveOrderPrice() {
        return freeDeliveryForAboveOrderPrice;
    }


    public ArrayList<String> getSocialIds() {
        return socialIds;
    }


    public int getScheduleInformBeforeMinutes() {
        return scheduleInformBeforeMinutes;
    }


    public int getScheduleCreateAfterMinutes() {
        return scheduleCreateAfterMinutes;
    }


    public boolean getTakingScheduleOrder() {
        return takingScheduleOrder;
    }


    public double getMinOrderPrice() {
        return minOrderPrice;
    }


    public boolean getProvideDeliveryAnywhere() {
        return provideDeliveryAnywhere;
    }


    public int getCancellationChargeType() {
        return cancellationChargeType;
    }


    /**
     * Stores the caller's list reference as given, so later edits the caller makes to that list
     * also show through getFamousProductsTags.
     */
    public void setFamousProductsTags(ArrayList<String> famousProductsTags) {
        this.famousProductsTags = famousProductsTags;
    }


    public boolean getFoodStore() {
        return foodStore;
    }


    public double getDeliveryRadius() {
        return deliveryRadius;
    }


    public int getMaxItemQuantityAddByUser() {
        return maxItemQuantityAddByUser;
    }


    public double getCancellationChargeValue() {
        return cancellationChargeValue;
    }


    public double getCancellationChargeForAboveOrderPrice() {
        return cancellationChargeForAboveOrderPrice;
    }


    public boolean getCancellationChargeApplied() {
        return cancellationChargeApplied;
    }


    public boolean getMainStore() {
        return mainStore;
    }


    public boolean getCanSetCancellationCharge() {
        return canSetCancellationCharge;
    }


    public boolean getCanCreateOrder() {
        return canCreateOrder;
    }


    public boolean getCanEditMenu() {
        return canEditMenu;
    }


    public boolean getCanEditItem() {
        return canEditItem;
    }


    public boolean getCanAddPromocode() {
        return canAddPromocode;
    }


    public boolean getCanAddProvider() {
        return canAddProvider;
    }


    public boolean getCanCompleteOrder() {
        return canCompleteOrder;
    }


    public int getCurrencyRate() {
        return currencyRate;
    }


    public boolean getUseItemTax() {
        return useItemTax;
    }


    public boolean getProvidePickupDelivery() {
        return providePickupDelivery;
    }


    public int getDeliveryTimeMax() {
        return deliveryTimeMax;
    }


    public boolean getAskEstimatedTimeForReadyOrder() {
        return askEstimatedTimeForReadyOrder;
    }


    public ArrayList<String> getFamousProductsTags() {
        return famousProductsTags;
    }


    public DeliveryDetails getDeliveryDetails() {
        return deliveryDetails;
    }


    public double getFreeDeliveryWithinRadius() {
        return freeDeliveryWithinRadius;
    }


    public boolean getBusy() {
        return busy;
    }


    public boolean getPayDeliveryFees() {
        return payDeliveryFees;
    }


    public int getDeliveryTime() {
        return deliveryTime;
    }


    public boolean getEmailVerified() {
        return emailVerified;
    }


    public boolean getDocumentUploaded() {
        return documentUploaded;
    }


    public double getItemTax() {
        return itemTax;
    }


    /**
     * Zero tells the platform that the flattened form carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gson needs this constructor to create instances before filling them. Running it also applies
     * the true initializers on the permission flags.
     */
    public Store2() {
    }

    /**
     * A Parcel carries no field names, so the read order is the only thing that matches each value
     * to its field, and it must mirror writeToParcel line for line.
     */
    protected Store2(Parcel in) {
        // Each boolean travels as one byte, and any nonzero byte reads back as true.
        canAddProvider = in.readByte() != 0;
        canCompleteOrder = in.readByte() != 0;
        loginBy = in.readString();
        socialId = in.readString();
        longitude = in.readDouble();
        latitude = in.readDouble();
        oldPassword = in.readString();
        storeId = in.readString();
        useItemTax = in.readByte() != 0;
        providePickupDelivery = in.readByte() != 0;
        askEstimatedTimeForReadyOrder = in.readByte() != 0;
        // createStringArrayList returns null when a null list was written, so a missing tag list
        // stays null instead of becoming empty.
        famousProductsTags = in.createStringArrayList();
        freeDeliveryWithinRadius = in.readDouble();
        // Passing DeliveryDetails' class loader lets the platform resolve the class name that
        // writeParcelable stored before the nested object's data.
        deliveryDetails = in.readParcelable(DeliveryDetails.class.getClassLoader());
        busy = in.readByte() != 0;
        socialIds = in.createStringArrayList();
        storeDeliveryId = in.readString();
        emailVerified = in.readByte() != 0;
        documentUploaded = in.readByte() != 0;
        createdAt = in.readString();
        deviceType = in.readString();
        adminProfitModeOnStore = in.readDouble();
        itemTax = in.readDouble();
        referral = in.readByte() != 0;
        walletCurrencyCode = in.readString();
        priceRating = in.readInt();
        password = in.readString();
        updatedAt = in.readString();
        countryPhoneCode = in.readString();
        userRate = in.readDouble();
        phoneNumberVerified = in.readByte() != 0;
        // Pairs with writeTypedList in the writer. Each element is rebuilt through
        // StoreTime.CREATOR, and a null list comes back as null.
        storeTime = in.createTypedArrayList(StoreTime.CREATOR);
        totalReferrals = in.readInt();
        currency = in.readString();
        email = in.readString();
        business = in.readByte() != 0;
        freeDeliveryForAboveOrderPrice = in.readDouble();
        // readValue first reads the type tag that writeValue stored, then returns either a boxed
        // Integer or null, so the cast keeps a missing unique id as null.
        uniqueId = (Integer) in.readValue(Integer.class.getClassLoader());
        address = in.readString();
        wallet = in.readDouble();
        adminProfitValueOnStore = in.readInt();
        imageUrl = in.readString();
        serverToken = in.readString();
        rateCount = in.readInt();
        websiteUrl = in.readString();
        phone = in.readString();
        deviceToken = in.readString();
        referralCode = in.readString();
        name = in.readString();
        approved = in.readByte() != 0;
        // readList appends to an existing list, so a fresh ArrayList has to be created first. A
        // null location, written by writeList as length -1, adds nothing and arrives here as an
        // empty list.
        location = new ArrayList<Double>();
        in.readList(location, Double.class.getClassLoader());
        objectId = in.readString();
        slogan = in.readString();
        countryId = in.readString();
        cityId = in.readString();
        payDeliveryFees = in.readByte() != 0;
        deliveryTime = in.readInt();
        deliveryTimeMax = in.readInt();
        scheduleInformBeforeMinutes = in.readInt();
        scheduleCreateAfterMinutes = in.readInt();
        takingScheduleOrder = in.readByte() != 0;
        minOrderPrice = in.readDouble();
        provideDeliveryAnywhere = in.readByte() != 0;
        cancellationChargeType = in.readInt();
        deliveryRadius = in.readDouble();
        maxItemQuantityAddByUser = in.readInt();
        cancellationChargeValue = in.readDouble();
        cancellationChargeForAboveOrderPrice = in.readDouble();
        cancellationChargeApplied = in.readByte() != 0;
        currencyRate = in.readInt();
        mainStore = in.readByte() != 0;
        foodStore = in.readByte() != 0;
        canAddPromocode = in.readByte() != 0;
        canEditItem = in.readByte() != 0;
        canEditMenu = in.readByte() != 0;
        canCreateOrder = in.readByte() != 0;
        canSetCancellationCharge = in.readByte() != 0;
    }

    public String getWalletCurrencyCode() {
        return walletCurrencyCode;
    }


    public int getPriceRating() {
        return priceRating;
    }

    public String getCountryPhoneCode() {
        return countryPhoneCode;
    }

    /**
     * The platform calls this to rebuild Store2 objects. Both overrides only forward to
     * createStore and newStoreArray.
     */
    public static final Creator<Store2> CREATOR = new Creator<Store2>() {
        public Store2 createStore(Parcel in) {
            return new Store2(in);
        }

        public Store2[] newStoreArray(int size) {
            return new Store2[size];
        }

        @Override
        public Store2 createFromParcel(Parcel source) {
            return createStore(source);
        }

        @Override
        public Store2[] newArray(int size) {
            return newStoreArray(size);
        }
    };

    /**
     * Flattens every parceled field in a fixed order that the Parcel constructor reads back in the
     * same sequence. flags is passed on only to the nested DeliveryDetails.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as byte 1 for true or 0 for false, which the reader turns back
        // into a boolean with a nonzero test.
        dest.writeByte((byte) (canAddProvider ? 1 : 0));
        dest.writeByte((byte) (canCompleteOrder ? 1 : 0));
        dest.writeString(loginBy);
        dest.writeString(socialId);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeString(oldPassword);
        dest.writeString(storeId);
        dest.writeByte((byte) (useItemTax ? 1 : 0));
        dest.writeByte((byte) (providePickupDelivery ? 1 : 0));
        dest.writeByte((byte) (askEstimatedTimeForReadyOrder ? 1 : 0));
        // writeStringList writes the length first and uses -1 for a null list, which is how the
        // reader can tell null apart from an empty list.
        dest.writeStringList(famousProductsTags);
        dest.writeDouble(freeDeliveryWithinRadius);
        dest.writeParcelable(deliveryDetails, flags);
        dest.writeByte((byte) (busy ? 1 : 0));
        dest.writeStringList(socialIds);
        dest.writeString(storeDeliveryId);
        dest.writeByte((byte) (emailVerified ? 1 : 0));
        dest.writeByte((byte) (documentUploaded ? 1 : 0));
        dest.writeString(createdAt);
        dest.writeString(deviceType);
        dest.writeDouble(adminProfitModeOnStore);
        dest.writeDouble(itemTax);
        dest.writeByte((byte) (referral ? 1 : 0));
        dest.writeString(walletCurrencyCode);
        dest.writeInt(priceRating);
        dest.writeString(password);
        dest.writeString(updatedAt);
        dest.writeString(countryPhoneCode);
        dest.writeDouble(userRate);
        dest.writeByte((byte) (phoneNumberVerified ? 1 : 0));
        // writeTypedList writes each StoreTime through its own writeToParcel without class names,
        // so the reader must supply StoreTime.CREATOR.
        dest.writeTypedList(storeTime);
        dest.writeInt(totalReferrals);
        dest.writeString(currency);
        dest.writeString(email);
        dest.writeByte((byte) (business ? 1 : 0));
        dest.writeDouble(freeDeliveryForAboveOrderPrice);
        // writeValue stores a type tag before the value, which lets a null uniqueId survive the
        // round trip.
        dest.writeValue(uniqueId);
        dest.writeString(address);
        dest.writeDouble(wallet);
        dest.writeInt(adminProfitValueOnStore);
        dest.writeString(imageUrl);
        dest.writeString(serverToken);
        dest.writeInt(rateCount);
        dest.writeString(websiteUrl);
        dest.writeString(phone);
        dest.writeString(deviceToken);
        dest.writeString(referralCode);
        dest.writeString(name);
        dest.writeByte((byte) (approved ? 1 : 0));
        // writeList tags each element with its type, so readList can restore the Double values
        // with no extra information.
        dest.writeList(location);
        dest.writeString(objectId);
        dest.writeString(slogan);
        dest.writeString(countryId);
        dest.writeString(cityId);
        dest.writeByte((byte) (payDeliveryFees ? 1 : 0));
        dest.writeInt(deliveryTime);
        dest.writeInt(deliveryTimeMax);
        dest.writeInt(scheduleInformBeforeMinutes);
        dest.writeInt(scheduleCreateAfterMinutes);
        dest.writeByte((byte) (takingScheduleOrder ? 1 : 0));
        dest.writeDouble(minOrderPrice);
        dest.writeByte((byte) (provideDeliveryAnywhere ? 1 : 0));
        dest.writeInt(cancellationChargeType);
        dest.writeDouble(deliveryRadius);
        dest.writeInt(maxItemQuantityAddByUser);
        dest.writeDouble(cancellationChargeValue);
        dest.writeDouble(cancellationChargeForAboveOrderPrice);
        dest.writeByte((byte) (cancellationChargeApplied ? 1 : 0));
        dest.writeInt(currencyRate);
        dest.writeInt(mainStore ? 1 : 0);
        dest.writeInt(foodStore ? 1 : 0);
        dest.writeByte((byte) (canAddPromocode ? 1 : 0));
        dest.writeByte((byte) (canEditItem ? 1 : 0));
        dest.writeByte((byte) (canEditMenu ? 1 : 0));
        dest.writeByte((byte) (canCreateOrder ? 1 : 0));
        dest.writeByte((byte) (canSetCancellationCharge ? 1 : 0));
    }
}
