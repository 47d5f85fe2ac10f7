/*
 * Read-only pair of numbers that Gson fills from the total and price keys; a key missing from the
 * JSON leaves its field at 0.0.
 */
package com.renlaro.store.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The day's order totals of the earnings reply.
 */
public class OrderTotal {

    @Expose
    @SerializedName("total")
    private double total;
    @Expose
    @SerializedName("price")
    private double price;

    public double getTotal() {
        return total;
    }

    public double getPrice() {
        return price;
    }
}
