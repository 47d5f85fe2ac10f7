/*
 * Collects a store's settings into a bean that code fills through setters and Gson serializes,
 * writing each field under its @SerializedName key. No getter exists, so values leave only through
 * serialization. With Gson's default settings, String and list fields left null are omitted from
 * the JSON. Primitive fields always appear, sent as 0, 0.0 or false when never set.
 */
package com.renlaro.store.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StoreDetail {

    @Expose
    @SerializedName("longitude")
    private double longitude;

    @SerializedName("min_order_price")
    private double minOrderPrice;

    @SerializedName("is_taking_schedule_order")
    private boolean isTakingScheduleOrder;

    @SerializedName("is_provide_delivery_anywhere")
    private boolean isProvideDeliveryAnywhere;

    /**
     * The charge type is a raw int, and nothing here limits its range. Nothing links it to the
     * charge value, the threshold price or the apply flag either; all four are set independently.
     */
    @SerializedName("order_cancellation_charge_type")
    private int orderCancellationChargeType;

    @SerializedName("delivery_radius")
    private double deliveryRadius;

    @Expose
    @SerializedName("social_id")
    private String socialId;

    @SerializedName("max_item_quantity_add_by_user")
    private int maxItemQuantityAddByUser;

    @SerializedName("order_cancellation_charge_value")
    private double orderCancellationChargeValue;

    @Expose
    @SerializedName("latitude")
    private double latitude;

    @SerializedName("order_cancellation_charge_for_above_order_price")
    private double orderCancellationChargeForAboveOrderPrice;

    @Expose
    @SerializedName("old_password")
    private String oldPassword;

    @Expose
    @SerializedName("store_id")
    private String storeId;

    @SerializedName("is_order_cancellation_charge_apply")
    private boolean isOrderCancellationChargeApply;

    @Expose
    @SerializedName("is_use_item_tax")
    private boolean isUseItemTax;

    @Expose
    @SerializedName("login_by")
    private String loginBy;

    @Expose
    @SerializedName("is_provide_pickup_delivery")
    private boolean isProvidePickupDelivery;

    @Expose
    @SerializedName("famous_products_tags")
    private ArrayList<String> famousProductsTags;

    /**
     * deliveryTimeMax and deliveryTime are separate ints, and no setter checks that one is at
     * least the other.
     */
    @Expose
    @SerializedName("delivery_time_max")
    private int deliveryTimeMax;

    @Expose
    @SerializedName("delivery_time")
    private int deliveryTime;

    @Expose
    @SerializedName("is_ask_estimated_time_for_ready_order")
    private boolean isAskEstimatedTimeForReadyOrder;

    /**
     * freeDeliveryWithinRadius and freeDeliveryForAboveOrderPrice are independent doubles; nothing
     * here compares them with deliveryRadius or minOrderPrice.
     */
    @Expose
    @SerializedName("free_delivery_within_radius")
    private double freeDeliveryWithinRadius;

    @Expose
    @SerializedName("is_store_busy")
    private boolean isStoreBusy;

    @Expose
    @SerializedName("item_tax")
    private double itemTax;

    @Expose
    @SerializedName("price_rating")
    private int priceRating;

    @Expose
    @SerializedName("store_time")
    private ArrayList<StoreTime> storeTime;

    @Expose
    @SerializedName("is_business")
    private boolean isBusiness;

    @Expose
    @SerializedName("free_delivery_for_above_order_price")
    private double freeDeliveryForAboveOrderPrice;

    @Expose
    @SerializedName("address")
    private String address;

    /**
     * serverToken and storeId travel in the same body as the settings and are set through setters
     * like every other field.
     */
    @Expose
    @SerializedName("server_token")
    private String serverToken;

    public void setLongitude(double longitude){
        this.longitude = longitude;
    }

    public void setDeliveryTimeMax(int deliveryTimeMax){
        this.deliveryTimeMax = deliveryTimeMax;
    }

    public void setLoginBy(String loginBy){
        this.loginBy = loginBy;
    }

    /**
     * Stores the caller's list itself, not a copy, so later edits to that list appear when the
     * bean is serialized. setStoreTime behaves the same way.
     */
    public void setFamousProductsTags(ArrayList<String> famousProductsTags){
        this.famousProductsTags = famousProductsTags;
    }

    public void setUseItemTax(boolean isUseItemTax){
        this.isUseItemTax = isUseItemTax;
    }

    public void setLatitude(double latitude){
        this.latitude = latitude;
    }

    public void setDeliveryTime(int deliveryTime){
        this.deliveryTime = deliveryTime;
    }

    public void setSocialId(String socialId){
        this.socialId = socialId;
    }

    public void setStoreTime(ArrayList<StoreTime> storeTime){
        this.storeTime = storeTime;
    }

    public void setProvidePickupDelivery(boolean isProvidePickupDelivery){
        this.isProvidePickupDelivery = isProvidePickupDelivery;
    }

    public void setFreeDeliveryWithinRadius(double freeDeliveryWithinRadius){
        this.freeDeliveryWithinRadius = freeDeliveryWithinRadius;
    }

    public void setPriceRating(int priceRating){
        this.priceRating = priceRating;
    }

    public void setStoreId(String storeId){
        this.storeId = storeId;
    }

    public void setAskEstimatedTimeForReadyOrder(boolean isAskEstimatedTimeForReadyOrder){
        this.isAskEstimatedTimeForReadyOrder = isAskEstimatedTimeForReadyOrder;
    }

    public void setItemTax(double itemTax){
        this.itemTax = itemTax;
    }

    /**
     * The field this assigns is declared further down. Java lets a method use a field declared
     * anywhere in its class, so the split layout has no effect on behavior; the same holds for
     * websiteUrl, slogan and the other late fields.
     */
    public void setInformScheduleOrderBeforeMin(int informScheduleOrderBeforeMin){
        this.informScheduleOrderBeforeMin = informScheduleOrderBeforeMin;
    }

    public void setOldPassword(String oldPassword){
        this.oldPassword = oldPassword;
    }

    public void setStoreBusy(boolean isStoreBusy){
        this.isStoreBusy = isStoreBusy;
    }

    public void setFreeDeliveryForAboveOrderPrice(double freeDeliveryForAboveOrderPrice){
        this.freeDeliveryForAboveOrderPrice = freeDeliveryForAboveOrderPrice;
    }

    public void setScheduleOrderCreateAfterMinute(int scheduleOrderCreateAfterMinute){
        this.scheduleOrderCreateAfterMinute = scheduleOrderCreateAfterMinute;
    }

    public void setAddress(String address){
        this.address = address;
    }

    public void setStorePayDeliveryFees(boolean isStorePayDeliveryFees){
        this.isStorePayDeliveryFees = isStorePayDeliveryFees;
    }

    public void setMinOrderPrice(double minOrderPrice){
        this.minOrderPrice = minOrderPrice;
    }

    public void setOrderCancellationChargeType(int orderCancellationChargeType){
        this.orderCancellationChargeType = orderCancellationChargeType;
    }

    public void setServerToken(String serverToken){
        this.serverToken = serverToken;
    }

    public void setBusiness(boolean isBusiness){
        this.isBusiness = isBusiness;
    }

    public void setDeliveryRadius(double deliveryRadius){
        this.deliveryRadius = deliveryRadius;
    }

    public void setMaxItemQuantityAddByUser(int maxItemQuantityAddByUser){
        this.maxItemQuantityAddByUser = maxItemQuantityAddByUser;
    }

    public void setWebsiteUrl(String websiteUrl){
        this.websiteUrl = websiteUrl;
    }

    public void setTakingScheduleOrder(boolean isTakingScheduleOrder){
        this.isTakingScheduleOrder = isTakingScheduleOrder;
    }

    public void setOrderCancellationChargeValue(double orderCancellationChargeValue){
        this.orderCancellationChargeValue = orderCancellationChargeValue;
    }

    @Expose
    @SerializedName("website_url")
    private String websiteUrl;

    @SerializedName("inform_schedule_order_before_min")
    private int informScheduleOrderBeforeMin;

    @Expose
    @SerializedName("slogan")
    private String slogan;

    public void setSlogan(String slogan){
        this.slogan = slogan;
    }

    @Expose
    @SerializedName("is_store_pay_delivery_fees")
    private boolean isStorePayDeliveryFees;

    public void setProvideDeliveryAnywhere(boolean isProvideDeliveryAnywhere){
        this.isProvideDeliveryAnywhere = isProvideDeliveryAnywhere;
    }

    @SerializedName("schedule_order_create_after_minute")
    private int scheduleOrderCreateAfterMinute;

    public void setOrderCancellationChargeForAboveOrderPrice(double orderCancellationChargeForAboveOrderPrice){
        this.orderCancellationChargeForAboveOrderPrice = orderCancellationChargeForAboveOrderPrice;
    }

    public void setOrderCancellationChargeApply(boolean isOrderCancellationChargeApply){
        this.isOrderCancellationChargeApply = isOrderCancellationChargeApply;
    }
}
