package com.renlaro.store.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the cities list.
 */
public class City {

    @Expose
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
