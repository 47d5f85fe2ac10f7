/*
 * Decodes a promo-code reply into a success flag, a numeric message and the promo_codes array, one
 * PromoCode per element. No field carries @Expose, and only success and promoCodes have getters.
 */
package com.renlaro.store.response;

import com.renlaro.store.model.PromoCode;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PromoCodeResponse {

    @SerializedName("success")
    private boolean success;

    @SerializedName("promo_codes")
    private List<PromoCode> promoCodes;

    @SerializedName("message")
    private int message;

    /**
     * 
     * @return
     *     The success
     */
    public boolean getSuccess() {
        return success;
    }

    /**
     * 
     * @return
     *     The promoCodes
     */
    public List<PromoCode> getPromoCodes() {
        return promoCodes;
    }

    /**
     * Prints promoCodes first, then success and message, with each PromoCode shown through its own
     * toString.
     */
    @Override
    public String toString() {
        return "PromoCodeResponse{" +
                "promo_codes = '" + promoCodes + '\'' +
                ",success = '" + success + '\'' +
                ",message = '" + message + '\'' +
                "}";
    }
}
