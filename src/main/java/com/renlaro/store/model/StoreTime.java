/*
 * Describes one day of a store's hours: an int day, two open flags and a list of DayTime ranges,
 * mapped from JSON by Gson and carried as a Parcelable. writeToParcel and the Parcel constructor
 * handle the two flags, then day, then the list, in that order. Code can set and read both flags
 * and read the DayTime list, but day has no accessor.
 */
package com.renlaro.store.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoreTime implements Parcelable {

    @SerializedName("day")
    private int day;

    @SerializedName("is_store_open_full_time")
    private boolean isStoreOpenFullTime;

    @SerializedName("is_store_open")
    private boolean isStoreOpen;

    @SerializedName("day_time")
    private List<DayTime> dayTime;

    public StoreTime() {
    }

    protected StoreTime(Parcel in) {
        // Each flag is a single byte, written as 1 or 0; any nonzero byte reads back as true.
        isStoreOpenFullTime = in.readByte() != 0;
        isStoreOpen = in.readByte() != 0;
        day = in.readInt();
        // writeTypedList and createTypedArrayList pair up, so a null dayTime comes back as null
        // and an empty one as empty.
        dayTime = in.createTypedArrayList(DayTime.CREATOR);
    }

    public static final Creator<StoreTime> CREATOR = new Creator<StoreTime>() {
        @Override
        public StoreTime createFromParcel(Parcel in) {
            return new StoreTime(in);
        }

        @Override
        public StoreTime[] newArray(int size) {
            return new StoreTime[size];
        }
    };

    public void setStoreOpenFullTime(boolean isStoreOpenFullTime){
        this.isStoreOpenFullTime = isStoreOpenFullTime;
    }

    public boolean isStoreOpenFullTime(){
        return isStoreOpenFullTime;
    }

    public void setStoreOpen(boolean isStoreOpen){
        this.isStoreOpen = isStoreOpen;
    }

    public boolean isStoreOpen(){
        return isStoreOpen;
    }

    public List<DayTime> getDayTime(){
        return dayTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString(){
        // Labels values with their JSON keys rather than Java names. The list prints through its
        // own toString, which calls each DayTime's toString.
        return 
            "StoreTime{" + 
            "is_store_open_full_time = '" + isStoreOpenFullTime + '\'' + 
            ",is_store_open = '" + isStoreOpen + '\'' + 
            ",day = '" + day + '\'' + 
            ",day_time = '" + dayTime + '\'' + 
            "}";
        }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isStoreOpenFullTime ? 1 : 0));
        dest.writeByte((byte) (isStoreOpen ? 1 : 0));
        dest.writeInt(day);
        dest.writeTypedList(dayTime);
    }
}
