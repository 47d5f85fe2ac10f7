/*
 * Read-only Gson target for a city list reply: a success flag, a numeric error code and the cities
 * list, which stays null if the reply omits it.
 */
package com.renlaro.store.response;

import com.renlaro.store.model.City;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CityListResponse {

    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("cities")
    @Expose
    private ArrayList<City> cities;

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public ArrayList<City> getCities() {
        return cities;
    }
}
