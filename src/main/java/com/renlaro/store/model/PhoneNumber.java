/*
 * Read-only holder for a country phone code and a phone number that Gson fills from JSON. With no
 * setters, both stay as parsed, or null when a key is absent.
 */
package com.renlaro.store.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PhoneNumber {

    @Expose
    @SerializedName("country_phone_code")
    private String countryPhoneCode;

    @Expose
    @SerializedName("phone")
    private String phone;

    public String getPhone() {
        return phone;
    }

    public String getCountryPhoneCode() {
        return countryPhoneCode;
    }
}
