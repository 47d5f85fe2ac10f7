/*
 * Decodes the reply for one past order's details: the status and error code, the payment gateway
 * name, the user and provider profiles and the order itself, each from the JSON key in its
 * annotation. Missing primitive keys leave success false and errorCode 0, while missing objects
 * stay null, so callers should check getSuccess before using the rest.
 */
package com.renlaro.store.response;

import com.renlaro.store.model.Order;
import com.renlaro.store.model.ProviderDetail;
import com.renlaro.store.model.UserProfile;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HistoryDetailsResponse {

    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("payment_gateway_name")
    @Expose
    private String paymentGatewayName;
    @SerializedName("user_detail")
    @Expose
    private UserProfile userDetail;
    @SerializedName("message")
    @Expose
    private int message;
    /**
     * The order_list key decodes into a single Order, so its JSON value must be an object, not an
     * array.
     */
    @SerializedName("order_list")
    @Expose
    private Order orderList;
    @SerializedName("provider_detail")
    @Expose
    private ProviderDetail providerDetail;

    /**
     * 
     * @return
     *     The paymentGatewayName
     */
    public String getPaymentGatewayName() {
        return paymentGatewayName;
    }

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
     *     The userDetail
     */
    public UserProfile getUserDetail() {
        return userDetail;
    }

    /**
     * 
     * @return
     *     The orderList
     */
    public Order getOrderList() {
        return orderList;
    }

    /**
     * 
     * @return
     *     The providerDetail
     */
    public ProviderDetail getProviderDetail() {
        return providerDetail;
    }

    /**
     *
     * @return
     *     The errorCode
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Builds a debugging string from success, userDetail, message, orderList and providerDetail,
     * with nested objects printed through their own toString. It does not include errorCode or
     * paymentGatewayName.
     */
    @Override
    public String toString() {
        return "HistoryDetailsResponse{" +
                "success = '" + success + '\'' +
                ",user_detail = '" + userDetail + '\'' +
                ",message = '" + message + '\'' +
                ",order_list = '" + orderList + '\'' +
                ",provider_detail = '" + providerDetail + '\'' +
                "}";
    }
}
