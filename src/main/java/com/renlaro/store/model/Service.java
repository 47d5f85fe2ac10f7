package com.renlaro.store.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The service object of a store configuration reply. Nothing reads its contents, so it keeps
 * none; it is Parcelable because the replies that hold it are.
 */
public class Service implements Parcelable {

    public Service() {
    }

    protected Service(Parcel in) {
    }

    public static final Creator<Service> CREATOR = new Creator<Service>() {
        @Override
        public Service createFromParcel(Parcel in) {
            return new Service(in);
        }

        @Override
        public Service[] newArray(int size) {
            return new Service[size];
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
