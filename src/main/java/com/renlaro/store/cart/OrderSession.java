/*
 * Keeps one shared checkout session covering store, pickup, delivery and default locations, cart
 * contents, prices, add-ons, extras and vehicle lists. Callers write through setters and add
 * methods and read back through getters. Most getters return the live collections rather than
 * copies. clearCart empties the cart for another order and points pickup back at the defaults.
 * resetAll wipes most scalar fields to empty strings, zero, false or null. Neither reset touches
 * every collection, so what each one keeps matters when changing the reset logic.
 */
package com.renlaro.store.cart;

import com.renlaro.store.model.Address;
import com.renlaro.store.model.Cart;
import com.renlaro.store.model.CartExtra;
import com.renlaro.store.model.CartItem;
import com.renlaro.store.model.Category;
import com.renlaro.store.model.VehicleDetail;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class OrderSession {
    /**
     * Built when the class loads; all callers share this single session.
     */
    private static OrderSession mInstance = new OrderSession();
    private String mScheduleTime;
    private String mDeliveryNote;
    private String mDefaultAddress;
    private LatLng mDefaultLocation;
    private String mComment = "";
    /**
     * Holds Category objects handed out live by getItems. Both clearCart and resetAll empty it.
     */
    private ArrayList<Category> mCartItems = new ArrayList();
    private String mStoreName;
    private String mStoreId;
    private LatLng mPickupLocation;
    private LatLng mDeliveryLocation;
    private double mTotalCartPrice;
    private String mCouponCode;
    private double mSubTotal;
    private String mPickupAddress;
    /**
     * Add-ons and extras grow one entry at a time through addAddon and addExtra. Only clearCart
     * empties them; resetAll leaves them as they are.
     */
    private ArrayList<Address> mAddons = new ArrayList<>();
    private ArrayList<Address> mExtras = new ArrayList<>();

    /**
     * Neither list is ever reassigned, so references from the getters stay valid. Neither reset
     * empties them.
     */
    private List<VehicleDetail> mStoreVehicles = new ArrayList<>();
    private List<VehicleDetail> mAdminVehicles = new ArrayList<>();

    public static OrderSession getInstance() {
        return mInstance;
    }

    /**
     * Cleared by clearCart only.
     */
    private ArrayList<CartExtra> mDiscounts = new ArrayList<>();

    private String mCustomerName;

    private String mCustomerPhone;

    /**
     * Filled through addSurcharge and emptied by clearCart only.
     */
    private ArrayList<CartExtra> mSurcharges = new ArrayList<>();

    /**
     * Kept through both clearCart and resetAll.
     */
    private Cart mPaymentMethod;

    private long mCreatedAt;

    private boolean mbTaxable;

    private double mTax = 0.0;

    private long mUpdatedAt;

    /**
     * Untouched by both resets.
     */
    private List<String> tags = new ArrayList<>();

    private boolean mbExpress;

    private boolean mbGift;

    private boolean mbPickupOnly;

    private String mAddressLine;

    private String mDeliveryCity;

    private String mDeliveryZone;

    private boolean mbUrgent;

    private boolean mbCashOnly;

    private String mCouponNote;

    private String mGiftMessage;

    private String mTitle = "";

    private String mSubtitle = "";

    private String mTag = "";

    private String mReference = "";

    private String mLabel = "";

    private String mSignature = "";

    private String mExtraInfo = "";

    private double mTip = 0.0;

    /**
     * setCartLines can replace this list, after which the session shares the caller's list.
     */
    private ArrayList<CartItem> mCartLines = new ArrayList<>();

    private boolean mbScheduled;

    private OrderSession() {
    }

    public void setTotalCartPrice(double totalCartPrice) {
        mTotalCartPrice = totalCartPrice;
    }

    /**
     * Appends without any duplicate check, so adding the same address twice keeps both entries.
     */
    public void addAddon(Address address) {
        mAddons.add(address);
    }

    public void addSurcharge(CartExtra surcharge) {
        mSurcharges.add(surcharge);
    }

    public void setPaymentMethod(Cart paymentMethod) {
        mPaymentMethod = paymentMethod;
    }

    public void setDeliveryLocation(LatLng deliveryLocation) {
        this.mDeliveryLocation = deliveryLocation;
    }

    public void setDeliveryCity(String city) {
        mDeliveryCity = city;
    }

    // Keeps the given list itself; clearing the session also empties it.
    public void setCartLines(ArrayList<CartItem> cartLines) {
        // A null argument makes getCartLines return null, and clearCart and resetAll then throw
        // NullPointerException at their final step, after their other fields are already reset.
        mCartLines = cartLines;
    }

    /**
     * Copies into the kept list, so references obtained from getAdminVehicles stay valid. Passing
     * that same list back empties it, and a null argument throws after the list has already been
     * cleared.
     */
    public void setAdminVehicles(List<VehicleDetail> adminVehicles) {
        mAdminVehicles.clear();
        mAdminVehicles.addAll(adminVehicles);
    }

    public List<VehicleDetail> getAdminVehicles() {
        return mAdminVehicles;
    }

    public void setSubtotal(double subtotal) {
        this.mSubTotal = subtotal;
    }

    public void addExtra(Address extra) {
        this.mExtras.add(extra);
    }

    public void setPickupLocation(LatLng pickupLocation) {
        this.mPickupLocation = pickupLocation;
    }

    public void setPickupAddress(String pickupAddress) {
        this.mPickupAddress = pickupAddress;
    }

    /**
     * This follows the same copy rule as setAdminVehicles. getStoreVehicles returns the live
     * list, so edits made through it change the session.
     */
    public void setStoreVehicles(List<VehicleDetail> storeVehicles) {
        this.mStoreVehicles.clear();
        this.mStoreVehicles.addAll(storeVehicles);
    }

    public List<VehicleDetail> getStoreVehicles() {
        return mStoreVehicles;
    }

    public void setDefaultLocation(LatLng defaultLocation) {
        this.mDefaultLocation = defaultLocation;
    }

    public void setStoreName(String storeName) {
        this.mStoreName = storeName;
    }

    public ArrayList<Address> getAddons() {
        return mAddons;
    }


    public void setStoreId(String storeId) {
        this.mStoreId = storeId;
    }

    public ArrayList<Address> getExtras() {
        return mExtras;
    }

    public void setScheduleTime(String scheduleTime) {
        this.mScheduleTime = scheduleTime;
    }

    public double getTotalCartPrice() {
        return mTotalCartPrice;
    }

    public void setCouponCode(String couponCode) {
        this.mCouponCode = couponCode;
    }

    public String getCouponCode() {
        return mCouponCode;
    }

    public LatLng getDeliveryLocation() {
        return mDeliveryLocation;
    }

    public void setDeliveryNote(String deliveryNote) {
        this.mDeliveryNote = deliveryNote;
    }

    /**
     * Returns the live Category list, so edits through it change the cart.
     */
    public ArrayList<Category> getItems() {
        return mCartItems;
    }

    public String getPickupAddress() {
        return mPickupAddress;
    }

    public LatLng getPickupLocation() {
        return mPickupLocation;
    }


    public String getStoreId() {
        return mStoreId;
    }

    // Empties the cart and puts the pickup point back to the default address.
    public void clearCart() {
        // Store, delivery location, schedule time, coupon code, payment method and destination
        // address survive this call.
        mCartItems.clear();
        setTotalCartPrice(0.0);
        mComment = "";
        // The pickup takes whatever the defaults hold at this moment. After resetAll that is an
        // empty string and a null location.
        mPickupAddress = mDefaultAddress;
        mPickupLocation = mDefaultLocation;
        mSubTotal = 0.0;
        mAddons.clear();
        mExtras.clear();
        mDeliveryNote = "";
        mDiscounts.clear();
        mSurcharges.clear();
        // If setCartLines was used, this also empties the list the caller passed in.
        mCartLines.clear();
    }

    public String getScheduleTime() {
        return mScheduleTime;
    }

    public String getDefaultAddress() {
        return mDefaultAddress;
    }

    public LatLng getDefaultLocation() {
        return mDefaultLocation;
    }


    public String getReference() {
        return mReference;
    }

    // Resets the whole session, including store and default address.
    public void resetAll() {
        // Strings become empty rather than null, so getters such as getStoreId, getScheduleTime
        // and getCouponCode return "" afterwards. Add-ons, extras, discounts, surcharges,
        // vehicles, tags, delivery note, payment method and destination address are left as they
        // are.
        mCartItems.clear();
        mStoreName = "";
        mStoreId = "";
        mbTaxable = false;
        mbExpress = false;
        mbGift = false;
        mbPickupOnly = false;
        mAddressLine = "";
        mDeliveryCity = "";
        mDeliveryZone = "";
        mPickupAddress = "";
        // The pickup, delivery and default locations become null here, so their getters return
        // null until they are set again.
        mPickupLocation = null;
        mDeliveryLocation = null;
        mTotalCartPrice = 0.0;
        mScheduleTime = "";
        mbUrgent = false;
        mbCashOnly = false;
        mCouponNote = "";
        mGiftMessage = "";
        mDefaultAddress = "";
        mDefaultLocation = null;
        mTitle = "";
        mSubtitle = "";
        mTag = "";
        mReference = "";
        mLabel = "";
        mSignature = "";
        mExtraInfo = "";
        mTax = 0.0;
        mTip = 0.0;
        mComment = "";
        mSubTotal = 0.0;
        mCouponCode = "";
        mCustomerName = "";
        mCustomerPhone = "";
        mUpdatedAt = 0;
        mCreatedAt = 0;
        mbScheduled = false;
        mCartLines.clear();
    }

    public Cart getPaymentMethod() {
        return mPaymentMethod;
    }

    public String getDeliveryNote() {
        return mDeliveryNote;
    }

    public ArrayList<CartItem> getCartLines() {
        return mCartLines;
    }

    /**
     * Set only by saveAddress and cleared by neither reset, so it outlives both clearCart and
     * resetAll.
     */
    private Address mDestinationAddress;

    /**
     * The delivery address kept for the cart requests, or null while none is kept.
     */
    public Address getDestinationAddress() {
        return mDestinationAddress;
    }

    /**
     * Overwrites any earlier address. A null argument makes getDestinationAddress return null.
     */
    public void saveAddress(Address address) {
        mDestinationAddress = address;
    }
}
