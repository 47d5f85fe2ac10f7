/*
 * Read-only Gson target for a country list reply: a success flag, a numeric error code and the
 * countries list, which stays null if the reply omits it.
 */
package com.renlaro.store.response;

import com.renlaro.store.model.Country;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CountryListResponse {

    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("countries")
    @Expose
    private ArrayList<Country> countries;

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public ArrayList<Country> getCountries() {
        return countries;
    }
}
