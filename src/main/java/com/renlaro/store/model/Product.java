/*
 * Carries a product as received from JSON through Gson and passes it between Android components as
 * a Parcelable. The Parcel constructor must read fields in exactly the order writeToParcel writes
 * them: store id, visibility byte, option list, unique id, the six strings from updatedAt through
 * details, id, the items list, then the two commissions. Nested options and item entries travel
 * through writeList and readList, so they depend on those classes being Parcelable themselves.
 * copy() builds a new product that shares most of the state but starts with an empty items list,
 * for code that fills items separately.
 */
package com.renlaro.store.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.renlaro.store.utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class Product implements Parcelable {
    @Expose
    @SerializedName("store_id")
    private String storeId;
    @Expose
    @SerializedName("is_visible_in_store")
    private boolean visibleInStore;
    @Expose
    @SerializedName("specifications_details")
    private ArrayList<SpecificationOption> specificationsDetails;
    @Expose
    @SerializedName("unique_id")
    private int uniqueId;
    @Expose
    @SerializedName("updated_at")
    private String updatedAt;
    @Expose
    @SerializedName("featured_image")
    private String featuredImage;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    @Expose
    @SerializedName("start_time")
    private String startTime;
    @Expose
    @SerializedName("end_time")
    private String endTime;
    @Expose
    @SerializedName("details")
    private String details;
    @Expose
    @SerializedName("_id")
    private String id;
    /**
     * Not mapped to JSON and not written to the parcel. It is therefore true on every product
     * built by the no-arg constructor or unparceled, and only setEnabled changes it.
     */
    private boolean enabled = true;
    @SerializedName("items")
    @Expose
    private ArrayList<ProductSpecification2> items;
    @SerializedName("sales_commission")
    @Expose
    private int salesCommission;
    @SerializedName("shipment_commission")
    @Expose
    private int shipmentCommission;

    /**
     * Android uses this to rebuild products from a Parcel and to size arrays of them; it hands the
     * work to the protected Parcel constructor.
     */
    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel parcel) {
            return new Product(parcel);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    /**
     * Empty constructor used by Gson and by copy(); every field keeps its Java default, except
     * enabled, which stays true.
     */
    public Product() {

    }

    /**
     * Reads fields in writeToParcel's order. Any change to one side must be made on the other as
     * well, or every later field is read from the wrong offset.
     */
    protected Product(Parcel in) {
        storeId = in.readString();
        // Booleans are stored as one byte, 1 for true and 0 for false, so any non-zero byte counts
        // as true.
        visibleInStore = in.readByte() != 0;
        // The list is created before readList fills it in place, so specificationsDetails is never
        // null after unparceling.
        specificationsDetails = new ArrayList<>();
        in.readList(specificationsDetails, SpecificationOption.class.getClassLoader());
        uniqueId = in.readInt();
        updatedAt = in.readString();
        featuredImage = in.readString();
        name = in.readString();
        createdAt = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        details = in.readString();
        id = in.readString();

        // Same pattern for items: a fresh list is filled in place, and the entry class loader lets
        // the nested entries resolve.
        items = new ArrayList<>();
        in.readList(items, ProductSpecification2.class.getClassLoader());
        salesCommission = in.readInt();
        shipmentCommission = in.readInt();
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setSpecificationsDetails(ArrayList<SpecificationOption> specificationsDetails) {
        this.specificationsDetails = specificationsDetails;
    }

    public void setVisibleInStore(boolean visibleInStore) {
        this.visibleInStore = visibleInStore;
    }

    public boolean isVisibleInStore() {
        return visibleInStore;
    }

    public ArrayList<SpecificationOption> getSpecificationsDetails() {
        return specificationsDetails;
    }

    public void setSalesCommission(int salesCommission) {
        this.salesCommission = salesCommission;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setItems(ArrayList<ProductSpecification2> items) {
        this.items = items;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public ArrayList<ProductSpecification2> getItems() {
        return items;
    }

    public void setShipmentCommission(int shipmentCommission) {
        this.shipmentCommission = shipmentCommission;
    }

    public void setFeaturedImage(String featuredImage) {
        this.featuredImage = featuredImage;
    }

    public String getFeaturedImage() {
        return featuredImage;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getSalesCommission() {
        return salesCommission;
    }

    public int getShipmentCommission() {
        return shipmentCommission;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    // Copies all fields except the items, which start out empty.
    public Product copy() {
        // enabled is not set here, so the copy holds true whatever this product holds.
        Product product = new Product();
        product.setStoreId(storeId);
        product.setVisibleInStore(visibleInStore);
        // Passes the same list object, so adding or changing options through either product shows
        // in both.
        product.setSpecificationsDetails(specificationsDetails);
        product.setUniqueId(uniqueId);
        product.setUpdatedAt(updatedAt);
        // Times are assigned directly because there are no setters for them.
        product.endTime = endTime;
        product.startTime = startTime;
        product.setFeaturedImage(featuredImage);
        product.setName(name);
        product.setCreatedAt(createdAt);
        product.setDetails(details);
        product.setId(id);
        // Uses a new empty list rather than the original items; a product with three items, for
        // example, yields a copy with zero.
        product.setItems(new ArrayList<ProductSpecification2>());
        product.setSalesCommission(salesCommission);
        product.setShipmentCommission(shipmentCommission);
        return product;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        AppUtils.log("mmmmmmmmmmmmm", new Gson().toJson(this));
        parcel.writeString(storeId);
        parcel.writeByte(visibleInStore ? (byte) 1 : (byte) 0);
        parcel.writeList(specificationsDetails);
        parcel.writeInt(uniqueId);
        parcel.writeString(updatedAt);
        parcel.writeString(featuredImage);
        parcel.writeString(name);
        parcel.writeString(createdAt);
        parcel.writeString(startTime);
        parcel.writeString(endTime);
        parcel.writeString(details);
        parcel.writeString(id);
        parcel.writeList(items);
        parcel.writeInt(salesCommission);
        parcel.writeInt(shipmentCommission);
    }


}
