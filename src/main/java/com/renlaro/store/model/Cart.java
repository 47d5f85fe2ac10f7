package com.renlaro.store.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The cart object of a getCart reply: its groups of cart lines and its total price.
 */
public class Cart {

    @Expose
    @SerializedName("order_details")
    private ArrayList<Category> orderDetails = new ArrayList<>();

    @Expose
    @SerializedName("total_cart_price")
    private double totalCartPrice;

    public ArrayList<Category> getOrderDetails() {
        return orderDetails;
    }

    public double getTotalCartPrice() {
        return totalCartPrice;
    }
}
