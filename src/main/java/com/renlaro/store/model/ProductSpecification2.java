/*
 * Describes one purchasable item of a product, with prices, tax, stock, deal and specification
 * data, as parsed from JSON by Gson and moved between components as a Parcelable. writeToParcel
 * and the Parcel constructor share a fixed order that differs from the order in which the fields
 * are declared: maxItemQuantity, attributes and the specification unique id count come last.
 * Nested specifications and attributes go through typed lists with their CREATORs, while image
 * URLs go through a string list. Apart from two setters, the state can only be read once it has
 * been parsed or unparceled.
 */
package com.renlaro.store.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class ProductSpecification2 implements Parcelable {
    /**
     * Defaults to 10 when the JSON omits the key, because Gson runs the no-arg constructor and
     * field initializers. Unparceling replaces it with the written value.
     */
    @Expose
    @SerializedName("max_item_quantity")
    private int maxItemQuantity = 10;
    @Expose
    @SerializedName("tax")
    private double tax;
    @Expose
    @SerializedName("item_tax")
    private double itemTax;
    @Expose
    @SerializedName("item_price_without_offer")
    private double itemPriceWithoutOffer;
    @Expose
    @SerializedName("offer_message_or_percentage")
    private String offerMessage;
    @Expose
    @SerializedName("currency")
    private String currency;
    @Expose
    @SerializedName("quantity")
    private int quantity;
    @Expose
    @SerializedName("store_id")
    private String storeId;
    @Expose
    @SerializedName("unique_id")
    private int uniqueId;
    @Expose
    @SerializedName("total_price")
    private double totalPrice;
    /**
     * May be null when the key is missing from the JSON; writeStringList and createStringArrayList
     * keep a null list null across a parcel.
     */
    @Expose
    @SerializedName("image_url")
    private List<String> imageUrls;
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    @Expose
    @SerializedName("deal_discount_percentage")
    private double dealDiscountPercentage;
    @Expose
    @SerializedName("deal_day")
    private String dealDay;
    @Expose
    @SerializedName("is_visible_in_store")
    private boolean visibleInStore;
    @Expose
    @SerializedName("is_food")
    private boolean food;
    @Expose
    @SerializedName("is_item_in_stock")
    private boolean inStock;
    @Expose
    @SerializedName("no_of_order")
    private int orderCount;
    @Expose
    @SerializedName("is_default")
    private boolean defaultItem;
    /**
     * Entries are parceled with writeTypedList and read back with ProductSpecification.CREATOR, so
     * that class's read and write sides must agree.
     */
    @Expose
    @SerializedName("specifications")
    private ArrayList<ProductSpecification> specifications;
    @Expose
    @SerializedName("updated_at")
    private String updatedAt;
    @Expose
    @SerializedName("total_item_price")
    private double totalItemPrice;
    @Expose
    @SerializedName("price")
    private double price;
    @Expose
    @SerializedName("instruction")
    private String instruction;
    @Expose
    @SerializedName("product_id")
    private String productId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("details")
    private String details;
    @Expose
    @SerializedName("_id")
    private String id;
    @Expose
    @SerializedName("total_specification_price")
    private double totalSpecificationPrice;
    /**
     * Parceled like specifications, through Attribute.CREATOR; a null list stays null after the
     * round trip.
     */
    @Expose
    @SerializedName("attributes")
    private ArrayList<Attribute> attributes;
    @Expose
    @SerializedName("specifications_unique_id_count")
    private int specificationsUniqueIdCount;

    /**
     * Rebuilds items from a Parcel through the protected constructor, and lets Android allocate
     * typed arrays of them.
     */
    public static final Creator<ProductSpecification2> CREATOR = new Creator<ProductSpecification2>() {
        @Override
        public ProductSpecification2 createFromParcel(Parcel parcel) {
            return new ProductSpecification2(parcel);
        }

        @Override
        public ProductSpecification2[] newArray(int size) {
            return new ProductSpecification2[size];
        }
    };

    /**
     * Gson builds items through this constructor, so field initializers such as the
     * maxItemQuantity default apply to parsed items.
     */
    public ProductSpecification2() {

    }

    /**
     * Must read exactly what writeToParcel writes, in the same order and with the same types.
     * Reading an int where a double was written would shift every later field.
     */
    protected ProductSpecification2(Parcel in) {
        tax = in.readDouble();
        itemTax = in.readDouble();
        itemPriceWithoutOffer = in.readDouble();
        offerMessage = in.readString();
        currency = in.readString();
        quantity = in.readInt();
        storeId = in.readString();
        uniqueId = in.readInt();
        totalPrice = in.readDouble();
        imageUrls = in.createStringArrayList();
        createdAt = in.readString();
        dealDiscountPercentage = in.readDouble();
        dealDay = in.readString();
        // Each boolean takes one byte, 1 or 0, and is read back as true for any non-zero value.
        visibleInStore = in.readByte() != 0;
        food = in.readByte() != 0;
        inStock = in.readByte() != 0;
        orderCount = in.readInt();
        defaultItem = in.readByte() != 0;
        specifications = in.createTypedArrayList(ProductSpecification.CREATOR);
        updatedAt = in.readString();
        totalItemPrice = in.readDouble();
        price = in.readDouble();
        instruction = in.readString();
        productId = in.readString();
        name = in.readString();
        details = in.readString();
        id = in.readString();
        totalSpecificationPrice = in.readDouble();
        // Read near the end to match its position in writeToParcel, not its declaration at the top
        // of the class.
        maxItemQuantity = in.readInt();
        attributes = in.createTypedArrayList(Attribute.CREATOR);
        specificationsUniqueIdCount = in.readInt();
    }

    public double getTax() {
        return tax;
    }

    public double getItemTax() {
        return itemTax;
    }

    public void setSpecificationsUniqueIdCount(int specificationsUniqueIdCount) {
        this.specificationsUniqueIdCount = specificationsUniqueIdCount;
    }

    /**
     * Together with setSpecificationsUniqueIdCount, one of only two ways to change an item after
     * it is built.
     */
    public void setInStock(boolean inStock) {
        this.inStock = inStock;
    }

    public double getItemPriceWithoutOffer() {
        return itemPriceWithoutOffer;
    }

    public String getOfferMessage() {
        return offerMessage;
    }

    public int getMaxItemQuantity() {
        return maxItemQuantity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getStoreId() {
        return storeId;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public ArrayList<ProductSpecification> getSpecifications() {
        return specifications;
    }

    public double getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getDetails() {
        return details;
    }

    public String getId() {
        return id;
    }

    public boolean isVisibleInStore() {
        return visibleInStore;
    }

    /**
     * Returns the same stock flag as isInStock; the two are interchangeable.
     */
    public boolean isAvailable() {
        return inStock;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public boolean isInStock() {
        return inStock;
    }

    public int getSpecificationsUniqueIdCount() {
        return specificationsUniqueIdCount;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeDouble(tax);
        parcel.writeDouble(itemTax);
        parcel.writeDouble(itemPriceWithoutOffer);
        parcel.writeString(offerMessage);
        parcel.writeString(currency);
        parcel.writeInt(quantity);
        parcel.writeString(storeId);
        parcel.writeInt(uniqueId);
        parcel.writeDouble(totalPrice);
        // A null image list is written as a null marker rather than as an empty list.
        parcel.writeStringList(imageUrls);
        parcel.writeString(createdAt);
        parcel.writeDouble(dealDiscountPercentage);
        parcel.writeString(dealDay);
        parcel.writeByte((byte) (visibleInStore ? 1 : 0));
        parcel.writeByte((byte) (food ? 1 : 0));
        parcel.writeByte((byte) (inStock ? 1 : 0));
        parcel.writeInt(orderCount);
        parcel.writeByte((byte) (defaultItem ? 1 : 0));
        parcel.writeTypedList(specifications);
        parcel.writeString(updatedAt);
        parcel.writeDouble(totalItemPrice);
        parcel.writeDouble(price);
        parcel.writeString(instruction);
        parcel.writeString(productId);
        parcel.writeString(name);
        parcel.writeString(details);
        parcel.writeString(id);
        parcel.writeDouble(totalSpecificationPrice);
        // Written after totalSpecificationPrice so that the constructor finds it in the same slot.
        parcel.writeInt(maxItemQuantity);
        parcel.writeTypedList(attributes);
        parcel.writeInt(specificationsUniqueIdCount);
    }
}
