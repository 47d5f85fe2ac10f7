package com.renlaro.store.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The delivery_details object of a store. Nothing reads its contents, so it keeps none; it is
 * Parcelable because Store2 parcels it.
 */
public class DeliveryDetails implements Parcelable {

    public DeliveryDetails() {
    }

    protected DeliveryDetails(Parcel in) {
    }

    public static final Creator<DeliveryDetails> CREATOR = new Creator<DeliveryDetails>() {
        @Override
        public DeliveryDetails createFromParcel(Parcel in) {
            return new DeliveryDetails(in);
        }

        @Override
        public DeliveryDetails[] newArray(int size) {
            return new DeliveryDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
