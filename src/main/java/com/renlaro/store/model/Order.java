/*
 * Holds one delivery order as the server sends it. Gson maps JSON keys through @SerializedName
 * into scalar fields, timestamps kept as raw strings, and nested models such as addresses,
 * payment, cart, user and provider details. writeToParcel flattens the same object into a Parcel,
 * and the Parcel constructor, reached through CREATOR, rebuilds it so it can pass between Android
 * components. Those two methods must stay in lockstep, field for field and type for type. Getters
 * expose the parts read elsewhere, and the two rating-flag setters are the only mutators shown.
 */
package com.renlaro.store.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Order implements Parcelable {

    // delivery status
    @SerializedName("delivery_status")
    private int deliveryStatus;

    /**
     * Starts as null rather than empty, so readers of getPickupAddresses must allow for null when
     * the JSON omits the key; after a Parcel round trip a null list stays null, because
     * createTypedArrayList returns null for it.
     */
    @SerializedName("pickup_addresses")
    @Expose
    private List<Address> pickupAddresses = null;

    /**
     * Same null default and round-trip behaviour as pickupAddresses.
     */
    @SerializedName("destination_addresses")
    @Expose
    private List<Address> destinationAddresses = null;

    // total price of the order
    @SerializedName("total_order_price")
    @Expose
    private double totalOrderPrice;

    // store has rated the provider?
    @SerializedName("is_store_rated_to_provider")
    @Expose
    private boolean isStoreRatedToProvider;

    // store has rated user?
    @SerializedName("is_store_rated_to_user")
    @Expose
    private boolean isStoreRatedToUser;

    // payment information
    @SerializedName("order_payment_detail")
    private OrderPayment orderPaymentDetail;

    // type of provider
    @SerializedName("provider_type")
    @Expose
    private int providerType;

    // id of provider type
    @SerializedName("provider_type_id")
    @Expose
    private String providerTypeId;

    // time when order got cancelled
    @SerializedName("cancelled_at")
    @Expose
    private String cancelledAt;

    // schedule order time for current order
    @SerializedName("schedule_order_server_start_at")
    @Expose
    private String scheduleOrderServerStartAt;

    // time when order started for delivery
    @SerializedName("start_for_delivery_at")
    @Expose
    private String startForDeliveryAt;

    // status id of order
    @SerializedName("order_status_id")
    @Expose
    private int orderStatusId;

    @SerializedName("order_type")
    @Expose
    private int orderType;

    // promo code
    @SerializedName("promo_code")
    @Expose
    private String promoCode;

    // unique code
    @SerializedName("unique_code")
    @Expose
    private int uniqueCode;

    // confirmation code to confirm pickup of item
    @SerializedName("confirmation_code_for_pick_up_delivery")
    @Expose
    private int confirmationCodeForPickUpDelivery;

    /**
     * A numeric identifier kept apart from the string id, orderId and requestId; all four are
     * parcelled separately, and none is derived from another here.
     */
    @SerializedName("unique_id")
    @Expose
    private int uniqueId;

    // is payment mode cash
    @SerializedName("is_payment_mode_cash")
    @Expose
    private boolean isPaymentModeCash;

    // is cancellation fee
    @SerializedName("is_cancellation_fee")
    @Expose
    private boolean isCancellationFee;

    // id of user
    @SerializedName("user_id")
    @Expose
    private String userId;

    // id of provider
    @SerializedName("provider_id")
    @Expose
    private String providerId;

    // order id of specific order
    @SerializedName("order_id")
    @Expose
    private String orderId;

    // request id of order
    @SerializedName("request_id")
    @Expose
    private String requestId;

    // schedule start time of order
    @SerializedName("schedule_order_start_at")
    @Expose
    private String scheduleOrderStartAt;

    // is payment paid
    @SerializedName("is_payment_paid")
    @Expose
    private boolean isPaymentPaid;

    // cart details
    @SerializedName("cart_detail")
    @Expose
    private CartDetail cartDetail;

    // who set the order status
    @SerializedName("order_status_by")
    @Expose
    private String orderStatusBy;

    // details of order
    @SerializedName("order_detail")
    @Expose
    private HistoryItem orderDetail;

    // is payment pending
    @SerializedName("is_pending_payment")
    @Expose
    private boolean isPendingPayment;

    // is schedule order
    @SerializedName("is_schedule_order")
    @Expose
    private boolean isScheduleOrder;

    // is minimum fare used
    @SerializedName("is_min_fare_used")
    @Expose
    private boolean isMinFareUsed;

    // time when order created
    @SerializedName("created_at")
    @Expose
    private String createdAt;

    // time when order updated
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;

    // is surge hours
    @SerializedName("is_surge_hours")
    @Expose
    private boolean isSurgeHours;

    @SerializedName("service_id")
    @Expose
    private String serviceId;

    /**
     * Parcelled right after orderStatus, far from where it is declared; the read and write sides
     * mirror that placement.
     */
    @Expose
    @SerializedName("user_type")
    private int userType;

    @SerializedName("is_confirmation_code_required_at_pickup_delivery")
    private boolean isConfirmationCodeRequiredAtPickupDelivery;

    @SerializedName("is_confirmation_code_required_at_complete_delivery")
    private boolean isConfirmationCodeRequiredAtCompleteDelivery;

    // details of user
    @SerializedName("user_detail")
    @Expose
    private UserProfile userDetail;

    /**
     * The only list declared as a concrete ArrayList; it is parcelled as a typed list through
     * ProviderDetail.CREATOR, and getProviderDetail hands out this same list.
     */
    @SerializedName("provider_detail")
    private ArrayList<ProviderDetail> providerDetail;

    // bearing
    @SerializedName("bearing")
    private float bearing;

    // timezone
    @SerializedName("timezone")
    @Expose
    private String timezone;

    // time when order is completed
    @SerializedName("completed_at")
    @Expose
    private String completedAt;

    // time when order is ready
    @SerializedName("order_ready_at")
    @Expose
    private String orderReadyAt;

    // time when order is picked
    @SerializedName("picked_order_at")
    @Expose
    private String pickedOrderAt;

    // id of order payment
    @SerializedName("order_payment_id")
    @Expose
    private String orderPaymentId;

    // time when order is delivered
    @SerializedName("delivered_at")
    @Expose
    private String deliveredAt;

    // confirmation code to confirm completion of delivery
    @SerializedName("confirmation_code_for_complete_delivery")
    private int confirmationCodeForCompleteDelivery;

    // time when store accepted the order
    @SerializedName("store_accepted_at")
    @Expose
    private String storeAcceptedAt;

    // time when store start preparing the order
    @SerializedName("start_preparing_order_at")
    @Expose
    private String startPreparingOrderAt;

    // time when provider arrived on store
    @SerializedName("arrived_on_store_at")
    @Expose
    private String arrivedOnStoreAt;

    // time when provider started for pickup
    @SerializedName("start_for_pickup_at")
    @Expose
    private String startForPickupAt;

    // time when order was accepted
    @SerializedName("accepted_at")
    @Expose
    private String acceptedAt;

    // id of user type
    @SerializedName("user_type_id")
    @Expose
    private String userTypeId;

    // currency
    @SerializedName("currency")
    @Expose
    private String currency;

    // promo id
    @SerializedName("promo_id")
    @Expose
    private String promoId;

    // admin currency
    @SerializedName("admin_currency")
    @Expose
    private String adminCurrency;

    // current provider
    @SerializedName("current_provider")
    @Expose
    private String currentProvider;

    // id of store
    @SerializedName("store_id")
    @Expose
    private String storeId;

    // time when store order was created
    @SerializedName("store_order_created_at")
    @Expose
    private String storeOrderCreatedAt;

    // is distance unit mile
    @SerializedName("is_distance_unit_mile")
    @Expose
    private boolean isDistanceUnitMile;

    // state of order
    @SerializedName("order_status")
    @Expose
    private int orderStatus;

    /**
     * Null unless the JSON supplies it; unlike the typed address lists, a null here comes back
     * from a Parcel as an empty list, because the constructor always creates one before readList.
     */
    @SerializedName("provider_location")
    @Expose
    private List<Double> providerLocation = null;

    @SerializedName("provider_previous_location")
    @Expose
    private List<Double> providerPreviousLocation = null;

    // id of order
    @SerializedName("_id")
    @Expose
    private String id;

    // is the order for the main store
    @SerializedName("is_main_store_order")
    @Expose
    private boolean isMainStoreOrder;

    /**
     * No-arg constructor for Gson, which lets the null defaults above stand for absent keys.
     */
    public Order() {

    }

    /**
     * Rebuilds an Order in exactly the order writeToParcel uses, not the declaration order; for
     * example, confirmationCodeForCompleteDelivery is the seventh value read because it is the
     * seventh written.
     */
    protected Order(Parcel in) {
        deliveryStatus = in.readInt();
        pickupAddresses = in.createTypedArrayList(Address.CREATOR);
        destinationAddresses = in.createTypedArrayList(Address.CREATOR);
        totalOrderPrice = in.readDouble();
        isStoreRatedToProvider = in.readByte() != 0;
        isStoreRatedToUser = in.readByte() != 0;
        confirmationCodeForCompleteDelivery = in.readInt();
        // Booleans come back from single bytes, non-zero meaning true.
        isConfirmationCodeRequiredAtPickupDelivery = in.readByte() != 0;
        isConfirmationCodeRequiredAtCompleteDelivery = in.readByte() != 0;
        providerDetail = in.createTypedArrayList(ProviderDetail.CREATOR);
        bearing = in.readFloat();
        // readParcelable reads the class name that writeParcelable stored and loads it with the
        // given loader; a null written there reads back as null, so orderPaymentDetail,
        // userDetail, cartDetail and orderDetail may all be null.
        orderPaymentDetail = in.readParcelable(OrderPayment.class.getClassLoader());
        userDetail = in.readParcelable(UserProfile.class.getClassLoader());
        providerType = in.readInt();
        providerTypeId = in.readString();
        cancelledAt = in.readString();
        scheduleOrderServerStartAt = in.readString();
        startForDeliveryAt = in.readString();
        orderStatusId = in.readInt();
        promoCode = in.readString();
        // readList appends, so a new list is created first; the Double class loader matches the
        // values that writeList tagged.
        providerPreviousLocation = new ArrayList<>();
        in.readList(providerPreviousLocation, Double.class.getClassLoader());
        acceptedAt = in.readString();
        currentProvider = in.readString();
        orderStatus = in.readInt();
        userType = in.readInt();
        startPreparingOrderAt = in.readString();
        orderType = in.readInt();
        uniqueCode = in.readInt();
        confirmationCodeForPickUpDelivery = in.readInt();
        uniqueId = in.readInt();
        isPaymentModeCash = in.readByte() != 0;
        // Same pattern as providerPreviousLocation, at its own slot in the sequence.
        providerLocation = new ArrayList<>();
        in.readList(providerLocation, Double.class.getClassLoader());
        isCancellationFee = in.readByte() != 0;
        completedAt = in.readString();
        userId = in.readString();
        orderReadyAt = in.readString();
        providerId = in.readString();
        id = in.readString();
        orderId = in.readString();
        requestId = in.readString();
        scheduleOrderStartAt = in.readString();
        isPaymentPaid = in.readByte() != 0;
        createdAt = in.readString();
        orderStatusBy = in.readString();
        // cartDetail and orderDetail are nested Parcelables; their own write and read pairs must
        // also match, or every read after this point goes wrong.
        cartDetail = in.readParcelable(CartDetail.class.getClassLoader());
        orderDetail = in.readParcelable(HistoryItem.class.getClassLoader());
        isPendingPayment = in.readByte() != 0;
        isScheduleOrder = in.readByte() != 0;
        updatedAt = in.readString();
        isSurgeHours = in.readByte() != 0;
        serviceId = in.readString();
        startForPickupAt = in.readString();
        userTypeId = in.readString();
        currency = in.readString();
        deliveredAt = in.readString();
        storeAcceptedAt = in.readString();
        orderPaymentId = in.readString();
        storeId = in.readString();
        pickedOrderAt = in.readString();
        adminCurrency = in.readString();
        isMinFareUsed = in.readByte() != 0;
        arrivedOnStoreAt = in.readString();
        promoId = in.readString();
        storeOrderCreatedAt = in.readString();
        isDistanceUnitMile = in.readByte() != 0;
        isMainStoreOrder = in.readByte() != 0;
        // timezone is the last value in both methods; a new field can go anywhere as long as both
        // methods place it at the same point.
        timezone = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild one Order and newArray to size arrays of them.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    public String getTimezone() {
        return timezone;
    }

    /**
     * Changes only this in-memory object and sends nothing anywhere; an Order rebuilt from a
     * Parcel is a separate object and does not see the change.
     */
    public void setStoreRatedToProvider(boolean isStoreRatedToProvider) {
        this.isStoreRatedToProvider = isStoreRatedToProvider;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * Same in-memory-only update as setStoreRatedToProvider, for the user rating flag.
     */
    public void setStoreRatedToUser(boolean isStoreRatedToUser) {
        this.isStoreRatedToUser = isStoreRatedToUser;
    }

    public int getDeliveryStatus() {
        return deliveryStatus;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes alter this order; it may
     * be null.
     */
    public List<Address> getPickupAddresses() {
        return pickupAddresses;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<Address> getDestinationAddresses() {
        return destinationAddresses;
    }

    public boolean isStoreRatedToProvider() {
        return isStoreRatedToProvider;
    }

    public boolean isStoreRatedToUser() {
        return isStoreRatedToUser;
    }

    public boolean isConfirmationCodeRequiredAtPickupDelivery() {
        return isConfirmationCodeRequiredAtPickupDelivery;
    }

    public boolean isConfirmationCodeRequiredAtCompleteDelivery() {
        return isConfirmationCodeRequiredAtCompleteDelivery;
    }

    /**
     * Both confirmation codes are plain ints, so a missing JSON value reads as 0; whether a code
     * is needed at all is given by the two isConfirmationCodeRequired flags.
     */
    public int getConfirmationCodeForPickUpDelivery() {
        return confirmationCodeForPickUpDelivery;
    }

    public String getCurrentProvider() {
        return currentProvider;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public int getOrderType() {
        return orderType;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public String getCompletedAt() {
        return completedAt;
    }

    public String getId() {
        return id;
    }

    public String getScheduleOrderStartAt() {
        return scheduleOrderStartAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public boolean isScheduleOrder() {
        return isScheduleOrder;
    }

    public String getOrderPaymentId() {
        return orderPaymentId;
    }

    public OrderPayment getOrderPaymentDetail() {
        return orderPaymentDetail;
    }

    public UserProfile getUserDetail() {
        return userDetail;
    }

    /**
     * May be null when absent from the JSON or when a null list was parcelled.
     */
    public ArrayList<ProviderDetail> getProviderDetail() {
        return providerDetail;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(deliveryStatus);
        // writeTypedList writes a length of -1 for a null list, which createTypedArrayList turns
        // back into null.
        dest.writeTypedList(pickupAddresses);
        dest.writeTypedList(destinationAddresses);
        dest.writeDouble(totalOrderPrice);
        dest.writeByte((byte) (isStoreRatedToProvider ? 1 : 0));
        dest.writeByte((byte) (isStoreRatedToUser ? 1 : 0));
        dest.writeInt(confirmationCodeForCompleteDelivery);
        dest.writeByte((byte) (isConfirmationCodeRequiredAtPickupDelivery ? 1 : 0));
        dest.writeByte((byte) (isConfirmationCodeRequiredAtCompleteDelivery ? 1 : 0));
        dest.writeTypedList(providerDetail);
        // bearing is the only float and must be read with readFloat; reading a double here would
        // take the wrong number of bytes and misalign everything after it.
        dest.writeFloat(bearing);
        dest.writeParcelable(orderPaymentDetail, flags);
        dest.writeParcelable(userDetail, flags);
        dest.writeInt(providerType);
        dest.writeString(providerTypeId);
        dest.writeString(cancelledAt);
        dest.writeString(scheduleOrderServerStartAt);
        dest.writeString(startForDeliveryAt);
        dest.writeInt(orderStatusId);
        dest.writeString(promoCode);
        // writeList writes each element with a type tag, so the list could hold any supported
        // value, but the read side expects Doubles.
        dest.writeList(providerPreviousLocation);
        dest.writeString(acceptedAt);
        dest.writeString(currentProvider);
        dest.writeInt(orderStatus);
        dest.writeInt(userType);
        dest.writeString(startPreparingOrderAt);
        dest.writeInt(orderType);
        dest.writeInt(uniqueCode);
        dest.writeInt(confirmationCodeForPickUpDelivery);
        dest.writeInt(uniqueId);
        dest.writeByte((byte) (isPaymentModeCash ? 1 : 0));
        dest.writeList(providerLocation);
        dest.writeByte((byte) (isCancellationFee ? 1 : 0));
        dest.writeString(completedAt);
        dest.writeString(userId);
        dest.writeString(orderReadyAt);
        dest.writeString(providerId);
        dest.writeString(id);
        dest.writeString(orderId);
        dest.writeString(requestId);
        dest.writeString(scheduleOrderStartAt);
        dest.writeByte((byte) (isPaymentPaid ? 1 : 0));
        dest.writeString(createdAt);
        dest.writeString(orderStatusBy);
        dest.writeParcelable(cartDetail, flags);
        dest.writeParcelable(orderDetail, flags);
        dest.writeByte((byte) (isPendingPayment ? 1 : 0));
        dest.writeByte((byte) (isScheduleOrder ? 1 : 0));
        dest.writeString(updatedAt);
        dest.writeByte((byte) (isSurgeHours ? 1 : 0));
        dest.writeString(serviceId);
        dest.writeString(startForPickupAt);
        dest.writeString(userTypeId);
        dest.writeString(currency);
        dest.writeString(deliveredAt);
        dest.writeString(storeAcceptedAt);
        dest.writeString(orderPaymentId);
        dest.writeString(storeId);
        dest.writeString(pickedOrderAt);
        dest.writeString(adminCurrency);
        dest.writeByte((byte) (isMinFareUsed ? 1 : 0));
        dest.writeString(arrivedOnStoreAt);
        dest.writeString(promoId);
        dest.writeString(storeOrderCreatedAt);
        dest.writeByte((byte) (isDistanceUnitMile ? 1 : 0));
        dest.writeByte((byte) (isMainStoreOrder ? 1 : 0));
        dest.writeString(timezone);
    }

    public int getConfirmationCodeForCompleteDelivery() {
        return confirmationCodeForCompleteDelivery;
    }

    public CartDetail getCartDetail() {
        return cartDetail;
    }

    public boolean isMainStoreOrder() {
        return isMainStoreOrder;
    }
}
