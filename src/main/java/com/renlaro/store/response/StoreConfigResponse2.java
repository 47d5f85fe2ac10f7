/*
 * Carries a single store's configuration reply: Gson fills it from JSON, and Parcelable lets the
 * decoded object be passed between Android components. The Parcel constructor and writeToParcel
 * must handle all eleven fields in the same order and with matching types, because a Parcel is
 * read by position and any mismatch shifts every later value. Only the payment options have a
 * getter.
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

public class StoreConfigResponse2 implements Parcelable
{
  @SerializedName("min_order_price")
  private double minOrderPrice;
  @SerializedName("currency")
  @Expose
  private String currency;
  @SerializedName("payment_gateway_name")
  private String paymentGatewayName;
  @SerializedName("order_payment")
  @Expose
  private List<OrderPayment> orderPayment = null;
  @SerializedName("store")
  @Expose
  private UserProfile store;
  @SerializedName("server_time")
  @Expose
  private String serverTime;
  @SerializedName("timezone")
  @Expose
  private String timezone;
  @SerializedName("success")
  @Expose
  private boolean success;
  @SerializedName("service")
  @Expose
  private Service service;
  @SerializedName("message")
  @Expose
  private int message;
  @SerializedName("error_code")
  @Expose
  private int errorCode;

  /**
   * Gson uses this no-argument constructor, so field initializers such as the null list run before
   * decoding.
   */
  public StoreConfigResponse2() {
  }

  protected StoreConfigResponse2(Parcel in) {
    minOrderPrice = in.readDouble();
    currency = in.readString();
    paymentGatewayName = in.readString();
    // Rebuilds the list with OrderPayment's CREATOR; a list written as null comes back null, not
    // empty.
    orderPayment = in.createTypedArrayList(OrderPayment.CREATOR);
    store = in.readParcelable(UserProfile.class.getClassLoader());
    serverTime = in.readString();
    timezone = in.readString();
    // writeToParcel writes 1 or 0 here, and any nonzero byte reads as true.
    success = in.readByte() != 0;
    service = in.readParcelable(Service.class.getClassLoader());
    message = in.readInt();
    errorCode = in.readInt();
  }

  public static final Creator<StoreConfigResponse2> CREATOR = new Creator<StoreConfigResponse2>() {
    @Override
    public StoreConfigResponse2 createFromParcel(Parcel in) {
      return new StoreConfigResponse2(in);
    }

    @Override
    public StoreConfigResponse2[] newArray(int size) {
      return new StoreConfigResponse2[size];
    }
  };

  public List<OrderPayment> getOrderPayment() {
    return orderPayment;
  }

  @Override
  public int describeContents() {
    // Zero declares that the parcel holds no file descriptors.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeDouble(minOrderPrice);
    dest.writeString(currency);
    dest.writeString(paymentGatewayName);
    dest.writeTypedList(orderPayment);
    dest.writeParcelable(store, flags);
    dest.writeString(serverTime);
    dest.writeString(timezone);
    dest.writeByte((byte) (success ? 1 : 0));
    dest.writeParcelable(service, flags);
    dest.writeInt(message);
    dest.writeInt(errorCode);
  }
}
