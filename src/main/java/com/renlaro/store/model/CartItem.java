/*
 * Holds one cart line, with Gson keys for the server and a Parcel form for passing it inside a
 * Merchant. Setters build a line before it is sent, and getters feed the order screens. getPrice
 * gives the bare unit price, and getTotalPrice multiplies the price of one unit with its options
 * by the quantity. The Parcel constructor and writeToParcel must keep the same field order, ending
 * with the typed specification list.
 */
package com.renlaro.store.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One cart line: an item, its chosen options and quantity, and its prices and taxes. itemPrice is
 * the price of one unit and totalItemPrice the price of one unit with its options. Filled by Gson,
 * sent in cart requests and carried as a Parcel inside Merchant.
 */
public class CartItem implements Parcelable {

    /**
     * Integer key sent as unique_id and set only through its setter; nothing here reads it back.
     */
    @Expose
    @SerializedName("unique_id")
    private int uniqueId;
    @Expose
    @SerializedName("item_id")
    private String itemId;
    @Expose
    @SerializedName("product_id")
    private String productId;
    @Expose
    @SerializedName("item_name")
    private String itemName;
    @Expose
    @SerializedName("details")
    private String details;
    @Expose
    @SerializedName("image_url")
    private String imageUrl;
    @Expose
    @SerializedName("quantity")
    private int quantity;
    /**
     * Returned by getPrice; getTotalPrice uses totalItemPrice instead and never reads this field.
     */
    @Expose
    @SerializedName("item_price")
    private double itemPrice;
    @Expose
    @SerializedName("total_item_price")
    private double totalItemPrice;
    /**
     * Stored under the JSON key tax although the field is named taxDetails. itemTax and totalTax
     * have separate keys, and only itemTax has a getter.
     */
    @Expose
    @SerializedName("tax")
    private double taxDetails;
    @Expose
    @SerializedName("item_tax")
    private double itemTax;
    @Expose
    @SerializedName("total_tax")
    private double totalTax;
    @Expose
    @SerializedName("specifications")
    private ArrayList<SpecificationOption> specifications;

    public CartItem() {
    }

    /**
     * Reads in the exact order writeToParcel writes: one int, five strings, one int, five doubles,
     * then the specification list.
     */
    protected CartItem(Parcel in) {
        uniqueId = in.readInt();
        itemId = in.readString();
        productId = in.readString();
        itemName = in.readString();
        details = in.readString();
        imageUrl = in.readString();
        quantity = in.readInt();
        itemPrice = in.readDouble();
        totalItemPrice = in.readDouble();
        taxDetails = in.readDouble();
        itemTax = in.readDouble();
        totalTax = in.readDouble();
        // Rebuilds each SpecificationOption through its CREATOR; a list written as null comes back
        // as null, which getSpecifications covers.
        specifications = in.createTypedArrayList(SpecificationOption.CREATOR);
    }

    public static final Creator<CartItem> CREATOR = new Creator<CartItem>() {
        @Override
        public CartItem createFromParcel(Parcel in) {
            return new CartItem(in);
        }

        @Override
        public CartItem[] newArray(int size) {
            return new CartItem[size];
        }
    };

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Returns itemName; OrderProductAdapter shows this name on product rows.
     */
    public String getName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public double getPrice() {
        return itemPrice;
    }

    public void setItemPrice(double itemPrice) {
        this.itemPrice = itemPrice;
    }

    public void setTotalItemPrice(double totalItemPrice) {
        this.totalItemPrice = totalItemPrice;
    }

    // The line's total: one unit with its options, times the quantity.
    public double getTotalPrice() {
        // Example: totalItemPrice 4.5 with quantity 3 gives 13.5, and a quantity of 0 gives 0.
        // itemPrice is not used here.
        return totalItemPrice * quantity;
    }

    public void setTaxDetails(double taxDetails) {
        this.taxDetails = taxDetails;
    }

    public void setItemTax(double itemTax) {
        this.itemTax = itemTax;
    }

    public double getItemTax() {
        return itemTax;
    }

    public void setTotalTax(double totalTax) {
        this.totalTax = totalTax;
    }

    public void setSpecifications(ArrayList<SpecificationOption> specifications) {
        this.specifications = specifications;
    }

    public ArrayList<SpecificationOption> getSpecifications() {
        // A null list gives a new empty list on each call, so items added to that result are not
        // kept; use setSpecifications to store a list.
        return specifications == null ? new ArrayList<SpecificationOption>() : specifications;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uniqueId);
        dest.writeString(itemId);
        dest.writeString(productId);
        dest.writeString(itemName);
        dest.writeString(details);
        dest.writeString(imageUrl);
        dest.writeInt(quantity);
        dest.writeDouble(itemPrice);
        dest.writeDouble(totalItemPrice);
        dest.writeDouble(taxDetails);
        dest.writeDouble(itemTax);
        dest.writeDouble(totalTax);
        // Written last, matching the createTypedArrayList that ends the Parcel constructor.
        dest.writeTypedList(specifications);
    }
}
