package com.renlaro.store.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

/**
 * The dates of one earnings week: the first is its start and the second its end.
 */
public class DayTotal {

    @Expose
    @SerializedName("week_dates")
    private ArrayList<Date> weekDates;

    public ArrayList<Date> getWeekDates() {
        return weekDates;
    }
}
