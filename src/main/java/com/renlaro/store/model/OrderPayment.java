/*
 * Read-only payment summary that Gson fills from an order's JSON and that the Parcel constructor
 * and writeToParcel copy field by field. The thirteen fields cross the Parcel in one fixed order:
 * strings, ints and doubles in declaration order, then the two booleans as single bytes. A field
 * that is added or moved must be changed at the same spot in both methods; otherwise each later
 * value is read from the wrong position and comes back wrong.
 */
package com.renlaro.store.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The payment side of an order: its number, prices, how it is paid and delivered, and the
 * store's share of it. Filled by Gson and carried as a Parcel inside Order.
 */
public class OrderPayment implements Parcelable {

    @Expose
    @SerializedName("order_id")
    private String orderId;
    /**
     * The JSON key order_unique_id is held as orderNumber, an int, while orderId is a String.
     */
    @Expose
    @SerializedName("order_unique_id")
    private int orderNumber;
    @Expose
    @SerializedName("currency")
    private String currency;
    @Expose
    @SerializedName("current_rate")
    private double currentRate;
    @Expose
    @SerializedName("order_price")
    private double orderPrice;
    @Expose
    @SerializedName("total")
    private double total;
    @Expose
    @SerializedName("profit")
    private double profit;
    @Expose
    @SerializedName("paid_share")
    private double paidShare;
    @Expose
    @SerializedName("paid_order")
    private double paidOrder;
    @Expose
    @SerializedName("earning")
    private double earning;
    @Expose
    @SerializedName("delivery_type")
    private int deliveryType;
    /**
     * A boolean whose key is missing from the JSON stays false.
     */
    @Expose
    @SerializedName("is_user_pick_up_order")
    private boolean userPickUpOrder;
    @Expose
    @SerializedName("is_payment_mode_cash")
    private boolean paymentModeCash;

    public OrderPayment() {
    }

    protected OrderPayment(Parcel in) {
        orderId = in.readString();
        orderNumber = in.readInt();
        currency = in.readString();
        currentRate = in.readDouble();
        orderPrice = in.readDouble();
        total = in.readDouble();
        profit = in.readDouble();
        paidShare = in.readDouble();
        paidOrder = in.readDouble();
        earning = in.readDouble();
        deliveryType = in.readInt();
        // Booleans travel as a byte, and any nonzero byte reads back as true.
        userPickUpOrder = in.readByte() != 0;
        paymentModeCash = in.readByte() != 0;
    }

    /**
     * Android finds this CREATOR by name; createFromParcel hands the Parcel to the protected
     * constructor, which reads the fields in writeToParcel's order.
     */
    public static final Creator<OrderPayment> CREATOR = new Creator<OrderPayment>() {
        @Override
        public OrderPayment createFromParcel(Parcel in) {
            return new OrderPayment(in);
        }

        @Override
        public OrderPayment[] newArray(int size) {
            return new OrderPayment[size];
        }
    };

    public String getOrderId() {
        return orderId;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public String getCurrency() {
        return currency;
    }

    public double getCurrentRate() {
        return currentRate;
    }

    public double getOrderPrice() {
        return orderPrice;
    }

    public double getTotal() {
        return total;
    }

    public double getProfit() {
        return profit;
    }

    public double getPaidShare() {
        return paidShare;
    }

    public double getPaidOrder() {
        return paidOrder;
    }

    public double getEarning() {
        return earning;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public boolean isUserPickUpOrder() {
        return userPickUpOrder;
    }

    public boolean isPaymentModeCash() {
        return paymentModeCash;
    }

    @Override
    public int describeContents() {
        // 0 says that no file descriptors are among the parcelled contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeInt(orderNumber);
        dest.writeString(currency);
        dest.writeDouble(currentRate);
        dest.writeDouble(orderPrice);
        dest.writeDouble(total);
        dest.writeDouble(profit);
        dest.writeDouble(paidShare);
        dest.writeDouble(paidOrder);
        dest.writeDouble(earning);
        dest.writeInt(deliveryType);
        // true is written as 1 and false as 0, which matches the readByte() != 0 test in the
        // constructor.
        dest.writeByte((byte) (userPickUpOrder ? 1 : 0));
        dest.writeByte((byte) (paymentModeCash ? 1 : 0));
    }
}
