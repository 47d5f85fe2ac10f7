/*
 * Decodes a one-time-password reply: the success flag, an error code, and the codes meant for SMS
 * and for email, each held as a String and keyed by its annotation.
 */
package com.renlaro.store.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OtpResponse {

    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("error_code")
    @Expose
    private int errorCode;
    /**
     * A String holds the code exactly as sent, including any leading zeros, and is null when the
     * key is absent.
     */
    @SerializedName("otp_for_sms")
    @Expose
    private String otpForSms;
    @SerializedName("otp_for_email")
    @Expose
    private String otpForEmail;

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
     *     The otpForSms
     */
    public String getOtpForSms() {
        return otpForSms;
    }

    /**
     *
     * @return
     *     The otpForEmail
     */
    public String getOtpForEmail() {
        return otpForEmail;
    }

    /**
     *
     * @return
     *     The errorCode
     */
    public int getErrorCode() {
        return errorCode;
    }
}
