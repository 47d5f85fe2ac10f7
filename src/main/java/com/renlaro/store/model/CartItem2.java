/*
 * Holds one cart or catalogue item decoded from server JSON, and lets it pass between Android
 * components as a Parcelable. Gson fills the fields through the @SerializedName keys. The Parcel
 * constructor and writeToParcel copy every one of the 35 fields, extraNote included. A Parcel
 * stores values by position, not by name, so the two methods must read and write the same types in
 * exactly the same sequence. The setters let callers build or adjust an item before it is
 * parcelled or sent.
 */
package com.renlaro.store.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Field types decide how a missing JSON key lands: primitives stay 0 or false, while the Strings,
 * the lists and the boxed uniqueId stay null.
 */
public class CartItem2 implements Parcelable {
    /**
     * Android looks up CREATOR by this name when it unparcels an item. createFromParcel hands the
     * source to the protected constructor, and newArray only allocates an empty array of the
     * requested size.
     */
    public static final Parcelable.Creator<CartItem2> CREATOR = new Creator<CartItem2>() {
        @Override
        public CartItem2 createFromParcel(Parcel source) {
            return new CartItem2(source);
        }

        @Override
        public CartItem2[] newArray(int size) {
            return new CartItem2[size];
        }
    };

    @Expose
    @SerializedName("tax")
    private double tax;
    @Expose
    @SerializedName("total_price")
    private double totalPrice;
    @Expose
    @SerializedName("total_tax")
    private double totalTax;
    @Expose
    @SerializedName("total_item_price")
    private double totalItemPrice;
    @Expose
    @SerializedName("instruction")
    private String instruction;
    /**
     * Boxed Integer so that an absent unique_id stays null rather than 0. For the same reason it
     * is parcelled with writeValue and readValue, which write a type tag and can carry null,
     * instead of writeInt.
     */
    @Expose
    @SerializedName("unique_id")
    private Integer uniqueId;
    @Expose
    @SerializedName("product_id")
    private String productId;
    @Expose
    @SerializedName("quantity")
    private int quantity;
    @Expose
    @SerializedName("_id")
    private String recordId;
    @Expose
    @SerializedName("details")
    private String details;
    /**
     * Bound to the JSON key name, and written by setName.
     */
    @Expose
    @SerializedName("name")
    private String displayName;
    @Expose
    @SerializedName("productDescription")
    private String productDescription;
    /**
     * Parcelled with writeTypedList and rebuilt through ProductSpecification.CREATOR, so each
     * element must itself be a Parcelable.
     */
    @Expose
    @SerializedName("specifications")
    private ArrayList<ProductSpecification> specifications;
    @Expose
    @SerializedName("price")
    private double price;
    /**
     * The key image_url holds a list of strings here. It is parcelled as a string list, and a null
     * list reads back as null.
     */
    @Expose
    @SerializedName("image_url")
    private List<String> imageUrls;
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    @Expose
    @SerializedName("item_id")
    private String itemId;
    @Expose
    @SerializedName("store_id")
    private String storeId;
    @Expose
    @SerializedName("updated_at")
    private String updatedAt;
    @Expose
    @SerializedName("item_name")
    private String itemName;
    @Expose
    @SerializedName("item_price")
    private double itemPrice;
    @Expose
    @SerializedName("is_visible_in_store")
    private boolean visibleInStore;
    @Expose
    @SerializedName("is_default")
    private boolean defaultFlag;
    @Expose
    @SerializedName("is_item_in_stock")
    private boolean itemInStock;
    @Expose
    @SerializedName("no_of_order")
    private int noOfOrder;
    // Not mapped to JSON; only carried through the parcel.
    private String extraNote;
    @SerializedName("note_for_item")
    @Expose
    private String noteForItem;
    @SerializedName("item_price_without_offer")
    @Expose
    private double itemPriceWithoutOffer;
    @Expose
    @SerializedName("offer_message_or_percentage")
    private String offerMessageOrPercentage;

    @Expose
    @SerializedName("specifications_unique_id_count")
    private int specificationsUniqueIdCount;

    @Expose
    @SerializedName("server_token")
    private String serverToken;

    @Expose
    @SerializedName("item_tax")
    private double itemTax;
    @Expose
    @SerializedName("total_specification_tax")
    private double totalSpecificationTax;
    @Expose
    @SerializedName("total_item_tax")
    private double totalItemTax;
    @Expose
    @SerializedName("total_specification_price")
    private double totalSpecificationPrice;
    /**
     * No-argument constructor for items built in code or by a deserializer; every field starts at
     * its Java default.
     */
    public CartItem2() {
    }

    /**
     * Reads values in the exact order writeToParcel wrote them. Adding or moving a field means
     * changing both methods in the same way. Otherwise every later read picks up the wrong bytes;
     * for example, swapping quantity and itemId here would read an int from where a String was
     * written.
     */
    protected CartItem2(Parcel in) {
        tax = in.readDouble();
        totalPrice = in.readDouble();
        totalTax = in.readDouble();
        totalSpecificationTax = in.readDouble();
        totalItemTax = in.readDouble();
        itemTax = in.readDouble();
        itemPriceWithoutOffer = in.readDouble();
        offerMessageOrPercentage = in.readString();
        noteForItem = in.readString();
        totalItemPrice = in.readDouble();
        itemName = in.readString();
        quantity = in.readInt();
        itemId = in.readString();
        itemPrice = in.readDouble();
        productDescription = in.readString();
        storeId = in.readString();
        serverToken = in.readString();
        // Each boolean travels as one byte, and any non-zero byte reads back as true.
        visibleInStore = in.readByte() != 0;
        imageUrls = in.createStringArrayList();
        createdAt = in.readString();
        itemInStock = in.readByte() != 0;
        noOfOrder = in.readInt();
        defaultFlag = in.readByte() != 0;
        // A list written as null by writeTypedList comes back as null, not as an empty list.
        specifications = in.createTypedArrayList(ProductSpecification.CREATOR);
        updatedAt = in.readString();
        price = in.readDouble();
        instruction = in.readString();
        productId = in.readString();
        extraNote = in.readString();
        displayName = in.readString();
        details = in.readString();
        recordId = in.readString();
        totalSpecificationPrice = in.readDouble();
        specificationsUniqueIdCount = in.readInt();
        // Passing Integer's class loader lets readValue resolve the boxed type, and a null written
        // by writeValue is returned as null.
        uniqueId = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public String getRecordId() {
        return recordId;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    public void setOfferMessageOrPercentage(String offerMessageOrPercentage) {
        this.offerMessageOrPercentage = offerMessageOrPercentage;
    }

    public void setSpecifications(ArrayList<ProductSpecification> specifications) {
        this.specifications = specifications;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setVisibleInStore(boolean visibleInStore) {
        this.visibleInStore = visibleInStore;
    }

    public void setItemPriceWithoutOffer(double itemPriceWithoutOffer) {
        this.itemPriceWithoutOffer = itemPriceWithoutOffer;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemInStock(boolean itemInStock) {
        this.itemInStock = itemInStock;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setServerToken(String serverToken) {
        this.serverToken = serverToken;
    }

    /**
     * Returns 0 because no field holds a file descriptor, so the parcel needs no special-contents
     * flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Sets displayName, the field bound to the JSON key name.
     */
    public void setName(String name) {
        this.displayName = name;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    /**
     * Writes every field in the fixed sequence the Parcel constructor reads; the flags argument is
     * not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(tax);
        dest.writeDouble(totalPrice);
        dest.writeDouble(totalTax);
        dest.writeDouble(totalSpecificationTax);
        dest.writeDouble(totalItemTax);
        dest.writeDouble(itemTax);
        dest.writeDouble(itemPriceWithoutOffer);
        dest.writeString(offerMessageOrPercentage);
        dest.writeString(noteForItem);
        dest.writeDouble(totalItemPrice);
        dest.writeString(itemName);
        dest.writeInt(quantity);
        dest.writeString(itemId);
        dest.writeDouble(itemPrice);
        dest.writeString(productDescription);
        dest.writeString(storeId);
        dest.writeString(serverToken);
        // Writes 1 for true and 0 for false, to match the readByte() != 0 checks in the
        // constructor.
        dest.writeByte(visibleInStore ? (byte) 1 : (byte) 0);
        dest.writeStringList(imageUrls);
        dest.writeString(createdAt);
        dest.writeByte(itemInStock ? (byte) 1 : (byte) 0);
        dest.writeInt(noOfOrder);
        dest.writeByte(defaultFlag ? (byte) 1 : (byte) 0);
        dest.writeTypedList(specifications);
        dest.writeString(updatedAt);
        dest.writeDouble(price);
        dest.writeString(instruction);
        dest.writeString(productId);
        dest.writeString(extraNote);
        dest.writeString(displayName);
        dest.writeString(details);
        dest.writeString(recordId);
        dest.writeDouble(totalSpecificationPrice);
        dest.writeInt(specificationsUniqueIdCount);
        // writeValue rather than writeInt, so that a null uniqueId survives the round trip.
        dest.writeValue(uniqueId);
    }
}
