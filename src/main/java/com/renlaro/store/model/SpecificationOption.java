/*
 * Represents one selectable option inside a specification group, with price, quantity and
 * selection flags, parsed from JSON by Gson and passed between components as a Parcelable.
 * writeToParcel and the Parcel constructor both follow the order in which the fields are declared.
 * The setters let callers mark selections and adjust price and quantity after parsing.
 */
package com.renlaro.store.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class SpecificationOption implements Parcelable {
    @Expose
    @SerializedName("is_user_selected")
    private boolean selected;
    @Expose
    @SerializedName("price")
    private double price;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("_id")
    private String id;
    @Expose
    @SerializedName("is_default_selected")
    private boolean defaultSelected;
    @Expose
    @SerializedName("unique_id")
    private int uniqueId;
    /**
     * Starts at 1 when the JSON omits qty, because Gson runs the no-arg constructor; the parcel
     * carries whatever value is current.
     */
    @Expose
    @SerializedName("qty")
    private int quantity = 1;
    @Expose
    @SerializedName("specification_group_id")
    private String specificationGroupId;
    /**
     * Has no Gson annotations, so a Gson that only takes exposed fields skips it, yet it is still
     * written to and read from parcels.
     */
    private String note;
    /**
     * Price times quantity, set when the option is put in a cart line and sent with it; not
     * parcelled.
     */
    @Expose
    @SerializedName("total_price")
    private double totalPrice;

    public static final Creator<SpecificationOption> CREATOR = new Creator<SpecificationOption>() {
        @Override
        public SpecificationOption createFromParcel(Parcel parcel) {
            return new SpecificationOption(parcel);
        }

        @Override
        public SpecificationOption[] newArray(int size) {
            return new SpecificationOption[size];
        }
    };

    public SpecificationOption() {
    }

    /**
     * Order must match writeToParcel exactly; booleans travel as single bytes, where non-zero
     * means true.
     */
    protected SpecificationOption(Parcel in) {
        selected = in.readByte() != 0;
        price = in.readDouble();
        name = in.readString();
        id = in.readString();
        defaultSelected = in.readByte() != 0;
        uniqueId = in.readInt();
        quantity = in.readInt();
        specificationGroupId = in.readString();
        note = in.readString();
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public double getPrice() {
        return price;
    }

    public void setDefaultSelected(boolean defaultSelected) {
        this.defaultSelected = defaultSelected;
    }

    public String getName() {
        return name;
    }

    public boolean isDefaultSelected() {
        return defaultSelected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * Writes fields in declaration order with note last; the flags argument is ignored.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeByte((byte) (selected ? 1 : 0));
        parcel.writeDouble(price);
        parcel.writeString(name);
        parcel.writeString(id);
        parcel.writeByte((byte) (defaultSelected ? 1 : 0));
        parcel.writeInt(uniqueId);
        parcel.writeInt(quantity);
        parcel.writeString(specificationGroupId);
        parcel.writeString(note);
    }
}
