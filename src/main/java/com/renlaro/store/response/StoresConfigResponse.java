/*
 * Carries the configuration reply that lists several stores: Gson decodes the JSON into these
 * fields, and Parcelable lets the result be passed between Android components. writeToParcel and
 * the Parcel constructor process the same eleven fields in the same sequence, because Parcel data
 * has no keys and reading out of order would put every later value in the wrong field. Getters
 * cover the minimum order price, payment options, success, message and error code.
 */
package com.renlaro.store.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.renlaro.store.model.Service;
import com.renlaro.store.model.UserProfile;
import com.renlaro.store.model.OrderPayment;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoresConfigResponse
        implements Parcelable
{

    @SerializedName("min_order_price")
    private double minOrderPrice;
    
    @Expose
    @SerializedName("currency")
    private String currency;
    
    @SerializedName("payment_gateway_name")
    private String paymentGatewayName;
    
    @Expose
    @SerializedName("order_payment")
    private List<OrderPayment> orderPayment = null;

    /**
     * The store key here decodes as an array into a list of UserProfile, so the JSON must send an
     * array for it.
     */
    @Expose
    @SerializedName("store")
    private List<UserProfile> stores = null;
    
    @Expose
    @SerializedName("server_time")
    private String serverTime;
    
    @Expose
    @SerializedName("timezone")
    private String timezone;
    
    @Expose
    @SerializedName("success")
    private boolean success;
    
    @Expose
    @SerializedName("service")
    private Service service;

    @Expose
    @SerializedName("message")
    private int message;

    @Expose
    @SerializedName("error_code")
    private int errorCode;

    /**
     * Android looks up this public static field by the name CREATOR when unparceling, so it must
     * stay public, static and keep that name.
     */
    public static final Parcelable.Creator<StoresConfigResponse> CREATOR = new Creator<StoresConfigResponse>() {

        @SuppressWarnings({
            "unchecked"
        })
        public StoresConfigResponse createFromParcel(Parcel in) {
            return new StoresConfigResponse(in);
        }

        public StoresConfigResponse[] newArray(int size) {
            return (new StoresConfigResponse[size]);
        }

    }
    ;

    /**
     * Reads in exactly the order writeToParcel writes, and both lists use typed-list reads with
     * their element CREATORs.
     */
    protected StoresConfigResponse(Parcel in) {
        this.minOrderPrice = in.readDouble();
        this.currency = in.readString();
        this.paymentGatewayName = in.readString();
        this.orderPayment = in.createTypedArrayList(OrderPayment.CREATOR);
        this.stores = in.createTypedArrayList(UserProfile.CREATOR);
        this.serverTime = in.readString();
        this.timezone = in.readString();
        this.success = in.readByte() != 0;
        // readParcelable returns null when a null service was written.
        this.service = in.readParcelable((Service.class.getClassLoader()));
        this.message = in.readInt();
        this.errorCode = in.readInt();
    }

    /**
     * No args constructor for use in serialization
     * 
     */
    public StoresConfigResponse() {
    }

    /**
     * 
     * @return
     *     The minOrderPrice
     */
    public double getMinOrderPrice() {
        return minOrderPrice;
    }

    /**
     * 
     * @return
     *     The orderPayment
     */
    public List<OrderPayment> getOrderPayment() {
        return orderPayment;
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
     *     The message
     */
    public int getMessage() {
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(minOrderPrice);
        dest.writeString(currency);
        dest.writeString(paymentGatewayName);
        // The two typed lists are written back to back, payments first, matching the order in
        // which the constructor reads them.
        dest.writeTypedList(orderPayment);
        dest.writeTypedList(stores);
        dest.writeString(serverTime);
        dest.writeString(timezone);
        // Encodes success as 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeParcelable(service, flags);
        dest.writeInt(message);
        dest.writeInt(errorCode);
    }

}
