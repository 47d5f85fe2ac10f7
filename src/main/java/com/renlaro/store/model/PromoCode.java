/*
 * Holds the rules of a promo code as exchanged with the server through Gson, such as limits on
 * minimum amount and item count, a maximum discount, date and time windows, recurrence lists and
 * usage counts. Most limits come as a boolean flag beside a value field. The class only stores and
 * returns these values and runs no checks of its own. It is Parcelable, and writeToParcel and the
 * Parcel constructor share an order that starts with recursionType and otherwise follows the field
 * declarations.
 */
package com.renlaro.store.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class PromoCode implements Parcelable {
    @SerializedName("is_promo_have_item_count_limit")
    private boolean hasItemCountLimit;
    @SerializedName("promo_code_apply_on_minimum_item_count")
    private int minimumItemCount;
    @SerializedName("is_promo_apply_on_completed_order")
    private boolean appliesOnCompletedOrder;
    @SerializedName("promo_apply_after_completed_order")
    private int applyAfterCompletedOrder;
    /**
     * Months, days and weeks start as empty lists when built by the no-arg constructor, including
     * by Gson when the keys are absent. A setter or unparceling can still leave them null.
     */
    @SerializedName("months")
    private ArrayList<String> months = new ArrayList<>();
    @SerializedName("days")
    private ArrayList<String> days = new ArrayList<>();
    @SerializedName("weeks")
    private ArrayList<String> weeks = new ArrayList<>();
    @SerializedName("promo_end_time")
    private String endTime;
    @SerializedName("promo_start_time")
    private String startTime;
    /**
     * Paired with startDate and expireDate; nothing here checks that those are set when the flag
     * is true.
     */
    @SerializedName("is_promo_have_date")
    private boolean hasDate;
    /**
     * Stored as a raw int; this class gives its values no meaning.
     */
    @SerializedName("promo_recursion_type")
    private int recursionType;
    @SerializedName("promo_id")
    private String promoId;
    /**
     * Settable through setServerToken and written into the parcel, but no getter returns it.
     */
    @SerializedName("server_token")
    private String serverToken;
    @SerializedName("store_id")
    private String storeId;
    @SerializedName("is_promo_have_minimum_amount_limit")
    private boolean hasMinimumAmountLimit;
    /**
     * Paired with hasMinimumAmountLimit; the two are stored independently, and nothing here ties
     * one to the other.
     */
    @SerializedName("promo_code_apply_on_minimum_amount")
    private double minimumAmount;
    @SerializedName("is_promo_have_max_discount_limit")
    private boolean hasMaxDiscountLimit;
    @SerializedName("promo_start_date")
    private String startDate;
    @SerializedName("promo_code_max_discount_amount")
    private double maxDiscountAmount;
    /**
     * Stored as given with no bounds, so zero or negative values pass through unchanged.
     */
    @SerializedName("promo_code_value")
    private double value;
    @SerializedName("promo_for")
    private int promoFor;
    @SerializedName("promo_expire_date")
    private String expireDate;
    @SerializedName("is_promo_for_delivery_service")
    private boolean forDeliveryService;
    /**
     * Has no initializer, so it stays null unless the JSON or setApplyOn supplies a list.
     */
    @SerializedName("promo_apply_on")
    private List<String> applyOn;
    @SerializedName("promo_code_uses")
    private int uses;
    @SerializedName("promo_code_name")
    private String name;
    @SerializedName("is_active")
    private boolean active;
    @SerializedName("promo_details")
    private String details;
    /**
     * Has no getter or setter; only Gson or unparceling fills it, and writeToParcel writes it back
     * out.
     */
    @SerializedName("used_promo_code")
    private int usedPromoCode;
    @SerializedName("is_promo_required_uses")
    private boolean requiresUses;
    @SerializedName("promo_code_type")
    private int type;
    @SerializedName("_id")
    private String id;
    // These two are set only on codes built for a request and are not parcelled. newPromo false
    // marks an edit of an existing code.
    @SerializedName("is_new_promo")
    private boolean newPromo;
    @SerializedName("is_approved")
    private boolean approved;

    public String getId() {
        return id;
    }

    public void setNewPromo(boolean newPromo) {
        this.newPromo = newPromo;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }


    public int getRecursionType() {
        return recursionType;
    }

    public void setMinimumAmount(double minimumAmount) {
        this.minimumAmount = minimumAmount;
    }

    public void setRecursionType(int recursionType) {
        this.recursionType = recursionType;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show here; setDays and
     * setWeeks behave the same way.
     */
    public void setMonths(ArrayList<String> months) {
        this.months = months;
    }

    public void setApplyOn(List<String> applyOn) {
        this.applyOn = applyOn;
    }

    public void setHasItemCountLimit(boolean hasItemCountLimit) {
        this.hasItemCountLimit = hasItemCountLimit;
    }

    public void setMaxDiscountAmount(double maxDiscountAmount) {
        this.maxDiscountAmount = maxDiscountAmount;
    }

    public void setMinimumItemCount(int minimumItemCount) {
        this.minimumItemCount = minimumItemCount;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setDays(ArrayList<String> days) {
        this.days = days;
    }

    public void setAppliesOnCompletedOrder(boolean appliesOnCompletedOrder) {
        this.appliesOnCompletedOrder = appliesOnCompletedOrder;
    }

    public boolean hasItemCountLimit() {
        return hasItemCountLimit;
    }

    public int getMinimumItemCount() {
        return minimumItemCount;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public void setApplyAfterCompletedOrder(int applyAfterCompletedOrder) {
        this.applyAfterCompletedOrder = applyAfterCompletedOrder;
    }

    public void setPromoId(String promoId) {
        this.promoId = promoId;
    }

    public void setWeeks(ArrayList<String> weeks) {
        this.weeks = weeks;
    }

    public void setHasDate(boolean hasDate) {
        this.hasDate = hasDate;
    }

    public void setPromoFor(int promoFor) {
        this.promoFor = promoFor;
    }

    public void setServerToken(String serverToken) {
        this.serverToken = serverToken;
    }

    public void setHasMinimumAmountLimit(boolean hasMinimumAmountLimit) {
        this.hasMinimumAmountLimit = hasMinimumAmountLimit;
    }

    public boolean appliesOnCompletedOrder() {
        return appliesOnCompletedOrder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getApplyAfterCompletedOrder() {
        return applyAfterCompletedOrder;
    }

    public void setUses(int uses) {
        this.uses = uses;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setHasMaxDiscountLimit(boolean hasMaxDiscountLimit) {
        this.hasMaxDiscountLimit = hasMaxDiscountLimit;
    }

    public ArrayList<String> getMonths() {
        return months;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setForDeliveryService(boolean forDeliveryService) {
        this.forDeliveryService = forDeliveryService;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public ArrayList<String> getDays() {
        return days;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRequiresUses(boolean requiresUses) {
        this.requiresUses = requiresUses;
    }

    public ArrayList<String> getWeeks() {
        return weeks;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getStartTime() {
        return startTime;
    }

    public boolean hasDate() {
        return hasDate;
    }

    public boolean hasMinimumAmountLimit() {
        return hasMinimumAmountLimit;
    }

    public double getMinimumAmount() {
        return minimumAmount;
    }

    public boolean hasMaxDiscountLimit() {
        return hasMaxDiscountLimit;
    }

    public String getStartDate() {
        return startDate;
    }

    public double getMaxDiscountAmount() {
        return maxDiscountAmount;
    }

    public double getValue() {
        return value;
    }

    public int getPromoFor() {
        return promoFor;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public List<String> getApplyOn() {
        return applyOn;
    }

    public int getUses() {
        return uses;
    }

    public String getName() {
        return name;
    }

    public boolean isActive() {
        return active;
    }

    public String getDetails() {
        return details;
    }

    public boolean requiresUses() {
        return requiresUses;
    }

    public int getType() {
        return type;
    }

    /**
     * Lets Android recreate promo codes from a Parcel through the protected constructor, and
     * allocate arrays of them.
     */
    public static final Creator<PromoCode> CREATOR = new Creator<PromoCode>() {
        @Override
        public PromoCode createFromParcel(Parcel parcel) {
            return new PromoCode(parcel);
        }

        @Override
        public PromoCode[] newArray(int size) {
            return new PromoCode[size];
        }
    };

    /**
     * Used by Gson and by callers that fill a promo through setters; the three list fields begin
     * empty.
     */
    public PromoCode() {

    }

    /**
     * Reads recursionType first and then the other fields in declaration order, exactly as
     * writeToParcel writes them. A new field must be added at the same position in both methods.
     */
    protected PromoCode(Parcel in) {
        recursionType = in.readInt();
        // Each boolean was written as one byte, 1 or 0, so any non-zero byte reads as true.
        hasItemCountLimit = in.readByte() != 0;
        minimumItemCount = in.readInt();
        appliesOnCompletedOrder = in.readByte() != 0;
        applyAfterCompletedOrder = in.readInt();
        // createStringArrayList returns null when a null list was written, so months, days and
        // weeks can be null after unparceling even though they otherwise start empty.
        months = in.createStringArrayList();
        days = in.createStringArrayList();
        weeks = in.createStringArrayList();
        endTime = in.readString();
        startTime = in.readString();
        hasDate = in.readByte() != 0;
        promoId = in.readString();
        serverToken = in.readString();
        storeId = in.readString();
        hasMinimumAmountLimit = in.readByte() != 0;
        // Doubles and ints must be read with the same width they were written with; swapping
        // readDouble for readInt here would misalign every field after it.
        minimumAmount = in.readDouble();
        hasMaxDiscountLimit = in.readByte() != 0;
        startDate = in.readString();
        maxDiscountAmount = in.readDouble();
        value = in.readDouble();
        promoFor = in.readInt();
        expireDate = in.readString();
        forDeliveryService = in.readByte() != 0;
        applyOn = in.createStringArrayList();
        uses = in.readInt();
        name = in.readString();
        active = in.readByte() != 0;
        details = in.readString();
        usedPromoCode = in.readInt();
        requiresUses = in.readByte() != 0;
        type = in.readInt();
        id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Written first to match the constructor, which reads it before hasItemCountLimit.
        parcel.writeInt(recursionType);
        parcel.writeByte((byte) (hasItemCountLimit ? 1 : 0));
        parcel.writeInt(minimumItemCount);
        parcel.writeByte((byte) (appliesOnCompletedOrder ? 1 : 0));
        parcel.writeInt(applyAfterCompletedOrder);
        parcel.writeStringList(months);
        parcel.writeStringList(days);
        parcel.writeStringList(weeks);
        parcel.writeString(endTime);
        parcel.writeString(startTime);
        parcel.writeByte((byte) (hasDate ? 1 : 0));
        parcel.writeString(promoId);
        parcel.writeString(serverToken);
        parcel.writeString(storeId);
        parcel.writeByte((byte) (hasMinimumAmountLimit ? 1 : 0));
        parcel.writeDouble(minimumAmount);
        parcel.writeByte((byte) (hasMaxDiscountLimit ? 1 : 0));
        parcel.writeString(startDate);
        parcel.writeDouble(maxDiscountAmount);
        parcel.writeDouble(value);
        parcel.writeInt(promoFor);
        parcel.writeString(expireDate);
        parcel.writeByte((byte) (forDeliveryService ? 1 : 0));
        // A null applyOn is written as a null marker and comes back null.
        parcel.writeStringList(applyOn);
        parcel.writeInt(uses);
        parcel.writeString(name);
        parcel.writeByte((byte) (active ? 1 : 0));
        parcel.writeString(details);
        parcel.writeInt(usedPromoCode);
        parcel.writeByte((byte) (requiresUses ? 1 : 0));
        parcel.writeInt(type);
        // id is written last and also read last by the constructor.
        parcel.writeString(id);
    }

}
