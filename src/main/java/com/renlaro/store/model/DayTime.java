/*
 * Holds two time strings that Gson fills from start_time and end_time, and that the CREATOR
 * rebuilds from a Parcel. The Parcel constructor reads the strings in the same order writeToParcel
 * writes them, start first and end second.
 */
package com.renlaro.store.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One open slot of a day, from startTime to endTime, both "HH:mm". Filled by Gson and carried as
 * a Parcel inside StoreTime.
 */
public class DayTime implements Parcelable {

    @Expose
    @SerializedName("start_time")
    private String startTime;
    @Expose
    @SerializedName("end_time")
    private String endTime;

    /**
     * The no-argument constructor lets Gson and callers create an empty slot and then fill it
     * through the setters.
     */
    public DayTime() {
    }

    protected DayTime(Parcel in) {
        startTime = in.readString();
        endTime = in.readString();
    }

    /**
     * Android finds this CREATOR by name when it rebuilds a DayTime from a Parcel.
     */
    public static final Creator<DayTime> CREATOR = new Creator<DayTime>() {
        @Override
        public DayTime createFromParcel(Parcel in) {
            return new DayTime(in);
        }

        @Override
        public DayTime[] newArray(int size) {
            return new DayTime[size];
        }
    };

    public String getStartTime() {
        return startTime;
    }

    /**
     * The string is stored as given; its format is not checked here.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(startTime);
        dest.writeString(endTime);
    }
}
