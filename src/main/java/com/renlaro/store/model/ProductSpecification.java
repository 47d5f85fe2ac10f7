/*
 * A specification group that Gson reads from JSON and screens pass on as a Parcel, plus two fields
 * that the screen writes through setters. Each entry of options is written and rebuilt through
 * SpecificationOption's own Parcel methods, so the whole option list travels with its group. The
 * Parcel layout follows the field order and includes the two screen-only fields, so a user's count
 * and message survive when the group is parcelled.
 */
package com.renlaro.store.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A specification group: a name, its options, whether a choice is required and how many options
 * may be chosen (0 = no limit). selectedCount and chooseMessage are kept for the screen that
 * counts the user's choices; they are not sent by the server. Filled by Gson and carried as a
 * Parcel inside items.
 */
public class ProductSpecification implements Parcelable {

    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("price")
    private double price;
    @Expose
    @SerializedName("list")
    private List<SpecificationOption> options;
    @Expose
    @SerializedName("is_required")
    private boolean required;
    @Expose
    @SerializedName("min_selection")
    private int minSelection;
    @Expose
    @SerializedName("max_selection")
    private int maxSelection;
    /**
     * selectedCount starts at 0 and chooseMessage at null; only their setters change them.
     */
    private int selectedCount;
    private String chooseMessage;

    public ProductSpecification() {
    }

    protected ProductSpecification(Parcel in) {
        name = in.readString();
        price = in.readDouble();
        // createTypedArrayList returns null when null was written with writeTypedList, so a group
        // without options still has options null after the round trip.
        options = in.createTypedArrayList(SpecificationOption.CREATOR);
        // The required flag travels as one byte, and any nonzero byte reads back as true.
        required = in.readByte() != 0;
        minSelection = in.readInt();
        maxSelection = in.readInt();
        selectedCount = in.readInt();
        chooseMessage = in.readString();
    }

    public static final Creator<ProductSpecification> CREATOR = new Creator<ProductSpecification>() {
        @Override
        public ProductSpecification createFromParcel(Parcel in) {
            return new ProductSpecification(in);
        }

        @Override
        public ProductSpecification[] newArray(int size) {
            return new ProductSpecification[size];
        }
    };

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public List<SpecificationOption> getOptions() {
        return options;
    }

    /**
     * The list reference is kept as passed, not copied, so later changes the caller makes to that
     * list also show here.
     */
    public void setOptions(List<SpecificationOption> options) {
        this.options = options;
    }

    public boolean isRequired() {
        return required;
    }

    public int getMinSelection() {
        return minSelection;
    }

    public int getMaxSelection() {
        return maxSelection;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    /**
     * The count is not checked against minSelection or maxSelection here.
     */
    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    public void setChooseMessage(String chooseMessage) {
        this.chooseMessage = chooseMessage;
    }

    public String getChooseMessage() {
        return chooseMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeDouble(price);
        // writeTypedList writes the size and then each option through that option's own
        // writeToParcel.
        dest.writeTypedList(options);
        dest.writeByte((byte) (required ? 1 : 0));
        dest.writeInt(minSelection);
        dest.writeInt(maxSelection);
        dest.writeInt(selectedCount);
        // chooseMessage is written last, to match the constructor's final read.
        dest.writeString(chooseMessage);
    }
}
