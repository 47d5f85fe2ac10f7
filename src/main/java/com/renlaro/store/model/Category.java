package com.renlaro.store.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One group of the instant-order cart with its cart lines.
 */
public class Category {

    @Expose
    @SerializedName("items")
    private ArrayList<CartItem> itemList = new ArrayList<>();

    public ArrayList<CartItem> getItemList() {
        return itemList;
    }
}
