/*
 * Describes one order as read from server JSON: its ids, the order count, the total price with its
 * currency, the destination addresses, and the customer's name and image. Gson fills the fields
 * through the @SerializedName keys, and callers can only read them.
 */
package com.renlaro.store.response;

import com.renlaro.store.model.Address;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderSummary {

    @SerializedName("order_count")
    @Expose
    private int orderCount;
    @SerializedName("order_id")
    @Expose
    private String orderId;
    /**
     * Starts as "$" because the implicit constructor runs this initializer, so a reply with no
     * currency key leaves the symbol as "$".
     */
    @SerializedName("currency")
    @Expose
    private String currency = "$";
    @SerializedName("total_order_price")
    @Expose
    private double totalOrderPrice;
    /**
     * A primitive int, so a missing unique_id reads as 0, unlike the nullable Integer in
     * CartItem2.
     */
    @SerializedName("unique_id")
    @Expose
    private int uniqueId;
    @SerializedName("destination_addresses")
    @Expose
    private List<Address> destinationAddresses;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("user_image")
    private String userImage;

    public int getOrderCount() {
        return orderCount;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCurrency() {
        return currency;
    }

    public double getTotalOrderPrice() {
        return totalOrderPrice;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public List<Address> getDestinationAddresses() {
        return destinationAddresses;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getUserImage() {
        return userImage;
    }
}
