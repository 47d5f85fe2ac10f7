package com.renlaro.store.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The daily or weekly store analytic of the earnings reply: how many orders the store received
 * in the period, and how many of them it accepted, rejected, cancelled and completed.
 */
public class StoreAnalytic {

    @Expose
    @SerializedName("received")
    private int received;

    @Expose
    @SerializedName("accepted")
    private int accepted;

    @Expose
    @SerializedName("rejected")
    private int rejected;

    @Expose
    @SerializedName("cancelled")
    private int cancelled;

    @Expose
    @SerializedName("completed")
    private int completed;

    public int getReceived() {
        return received;
    }

    public int getAccepted() {
        return accepted;
    }

    public int getRejected() {
        return rejected;
    }

    public int getCancelled() {
        return cancelled;
    }

    public int getCompleted() {
        return completed;
    }
}
