/*
 * Gathers a store's analytics reply. It holds daily and weekly StoreAnalytic blocks, the order
 * totals, a per-day total, the date, the currency and a list of order payments, beside success and
 * error_code. All fields are filled by Gson from the keys named here, and callers can only read
 * them.
 */
package com.renlaro.store.response;

import com.renlaro.store.model.DayTotal;
import com.renlaro.store.model.OrderPayment;
import com.renlaro.store.model.OrderTotal;
import com.renlaro.store.model.StoreAnalytic;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoreAnalyticsResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("store_analytic_daily")
    private StoreAnalytic dailyStoreAnalytic;
    @SerializedName("store_analytic_weekly")
    private StoreAnalytic weeklyStoreAnalytic;
    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("order_total")
    private OrderTotal orderTotal;
    @SerializedName("order_day_total")
    private DayTotal orderDayTotal;
    /**
     * The date key decodes into the same DayTotal type as order_day_total, so its JSON must be an
     * object of that shape.
     */
    @SerializedName("date")
    private DayTotal date;
    @SerializedName("currency")
    private String currency;
    @SerializedName("order_payments")
    private List<OrderPayment> orderPayments;

    public boolean isSuccess() {
        return success;
    }

    public List<OrderPayment> getOrderPayments() {
        return orderPayments;
    }

    public OrderTotal getOrderTotal() {
        return orderTotal;
    }

    public StoreAnalytic getDailyStoreAnalytic() {
        return dailyStoreAnalytic;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getCurrency() {
        return currency;
    }

    public DayTotal getOrderDayTotal() {
        return orderDayTotal;
    }

    public DayTotal getDate() {
        return date;
    }

    public StoreAnalytic getWeeklyStoreAnalytic() {
        return weeklyStoreAnalytic;
    }

}
