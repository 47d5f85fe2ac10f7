package com.renlaro.store.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The provider_detail of an order or reply. Nothing reads its contents, so it keeps none; it is
 * Parcelable because Order parcels it.
 */
public class ProviderDetail implements Parcelable {

    public ProviderDetail() {
    }

    protected ProviderDetail(Parcel in) {
    }

    public static final Creator<ProviderDetail> CREATOR = new Creator<ProviderDetail>() {
        @Override
        public ProviderDetail createFromParcel(Parcel in) {
            return new ProviderDetail(in);
        }

        @Override
        public ProviderDetail[] newArray(int size) {
            return new ProviderDetail[size];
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
