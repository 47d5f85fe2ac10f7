package com.renlaro.store.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One past order of the order history (its id, number, total and the server date-time it was
 * placed), or a day header built by the history screen, whose date is in the screen's dateFormat.
 * Also Order's order_detail, so it is Parcelable.
 */
public class HistoryItem implements Parcelable {

    @Expose
    @SerializedName("date")
    private String date;

    @Expose
    @SerializedName("_id")
    private String id;

    @Expose
    @SerializedName("unique_id")
    private int uniqueId;

    @Expose
    @SerializedName("total")
    private double total;

    public HistoryItem() {
    }

    protected HistoryItem(Parcel in) {
        date = in.readString();
        id = in.readString();
        uniqueId = in.readInt();
        total = in.readDouble();
    }

    public static final Creator<HistoryItem> CREATOR = new Creator<HistoryItem>() {
        @Override
        public HistoryItem createFromParcel(Parcel in) {
            return new HistoryItem(in);
        }

        @Override
        public HistoryItem[] newArray(int size) {
            return new HistoryItem[size];
        }
    };

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public double getTotal() {
        return total;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(id);
        dest.writeInt(uniqueId);
        dest.writeDouble(total);
    }
}
