package com.renlaro.store.parse;

import android.content.Context;
import android.widget.Toast;

import com.renlaro.store.cart.OrderSession;
import com.renlaro.store.model.Category;
import com.renlaro.store.response.CartResponse;
import com.renlaro.store.model.EarningItem;
import com.renlaro.store.model.OrderItem;
import com.renlaro.store.model.OrderPayment;
import com.renlaro.store.model.StoreAnalytic;
import com.renlaro.store.response.StoreAnalyticsResponse;
import com.renlaro.store.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Reads the server's replies: tells a usable reply from a failed one, shows the server's error
 * and message codes, parses the geocoding reply, and holds the shared date and number formats.
 * Error code n shows the string error_code_n, message code n the string message_code_n.
 */
public class ErrorHandler {

    private static ErrorHandler instance;

    /** The server's date-time, e.g. 2024-03-01T09:30:00.000Z (UTC). */
    public final SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    /** A day, e.g. 2024-03-01; sorts as text, and parses the start of a server date-time. */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /** A time of day, e.g. 09:30. */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
    /** A date-time that sorts as text, e.g. 20240301093000. */
    public final SimpleDateFormat sortableFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
    /** The day of the month as a number, e.g. 1. */
    public final SimpleDateFormat dayFormat = new SimpleDateFormat("d", Locale.US);
    /** Month and year, e.g. March 2024. */
    public final SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
    /** Prices and amounts, e.g. 12.50. */
    public final DecimalFormat decimalFormat = new DecimalFormat("0.00");

    private ErrorHandler() {
        serverDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public static synchronized ErrorHandler getInstance() {
        if (instance == null) {
            instance = new ErrorHandler();
        }
        return instance;
    }

    /**
     * True when the HTTP status is a success and there is a body to read.
     */
    public boolean isSuccessful(Response<?> response) {
        return response.isSuccessful() && response.body() != null;
    }

    /**
     * Shows the text for the server's error code as a toast, a long one when longToast is true.
     */
    public void showError(Context context, int errorCode, boolean longToast) {
        Toast.makeText(context, AppUtils.getResourceStringByName(context, "error_code", errorCode),
                longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the text for the server's message code as a toast.
     */
    public void showMessage(Context context, int messageCode) {
        AppUtils.showToast(context, AppUtils.getResourceStringByName(context, "message_code", messageCode));
    }

    /**
     * Adds a getCart reply's cart to the instant-order cart in OrderSession: its groups, every
     * cart line (getCartLines) and its total (getTotalCartPrice).
     */
    public void handleCartResponse(Response<CartResponse> response) {
        OrderSession orderSession = OrderSession.getInstance();
        for (Category category : response.body().getCart().getOrderDetails()) {
            orderSession.getItems().add(category);
            orderSession.getCartLines().addAll(category.getItemList());
        }
        orderSession.setTotalCartPrice(response.body().getCart().getTotalCartPrice());
    }

    /**
     * Splits an earnings reply into the lists of the earnings screen: the order groups (the
     * orders, the store's share, and its earning last), each row a title and an amount in the
     * reply's currency summed over the order payments; the period's analytic as name and count
     * pairs (the weekly one when weekly is true, else the daily one); and the order payments
     * themselves. The lists are added to, not cleared.
     */
    public void parseEarning(Response<StoreAnalyticsResponse> response, ArrayList<ArrayList<OrderItem>> orderGroups,
                             ArrayList<EarningItem> analytics, List<Object> payments, boolean weekly) {
        StoreAnalyticsResponse body = response.body();
        String currency = body.getCurrency() == null ? "" : body.getCurrency();
        List<OrderPayment> orderPayments = body.getOrderPayments() == null
                ? new ArrayList<OrderPayment>() : body.getOrderPayments();
        double orderPrice = 0, total = 0, profit = 0, paidShare = 0, paidOrder = 0, earning = 0;
        for (OrderPayment payment : orderPayments) {
            orderPrice += payment.getOrderPrice();
            total += payment.getTotal();
            profit += payment.getProfit();
            paidShare += payment.getPaidShare();
            paidOrder += payment.getPaidOrder();
            earning += payment.getEarning();
        }
        payments.addAll(orderPayments);

        ArrayList<OrderItem> orders = new ArrayList<>();
        orders.add(new OrderItem("Orders", "Orders", String.valueOf(orderPayments.size())));
        orders.add(new OrderItem("Orders", "Order price", currency + decimalFormat.format(orderPrice)));
        orders.add(new OrderItem("Orders", "Total", currency + decimalFormat.format(total)));
        orderGroups.add(orders);
        ArrayList<OrderItem> share = new ArrayList<>();
        share.add(new OrderItem("Store share", "Profit", currency + decimalFormat.format(profit)));
        share.add(new OrderItem("Store share", "Paid share", currency + decimalFormat.format(paidShare)));
        share.add(new OrderItem("Store share", "Paid order", currency + decimalFormat.format(paidOrder)));
        orderGroups.add(share);
        ArrayList<OrderItem> earnings = new ArrayList<>();
        earnings.add(new OrderItem("Earning", "Earning", currency + decimalFormat.format(earning)));
        orderGroups.add(earnings);

        StoreAnalytic analytic = weekly ? body.getWeeklyStoreAnalytic() : body.getDailyStoreAnalytic();
        if (analytic != null) {
            analytics.add(earningItem("Received", analytic.getReceived()));
            analytics.add(earningItem("Accepted", analytic.getAccepted()));
            analytics.add(earningItem("Rejected", analytic.getRejected()));
            analytics.add(earningItem("Cancelled", analytic.getCancelled()));
            analytics.add(earningItem("Completed", analytic.getCompleted()));
        }
    }

    private EarningItem earningItem(String key, int value) {
        EarningItem item = new EarningItem();
        item.setKey(key);
        item.setValue(String.valueOf(value));
        return item;
    }

    /**
     * Reads a Google geocoding reply into "lat", "lng" and "formatted_address" of its first
     * result; null when the reply failed or found nothing.
     */
    public HashMap<String, String> parseGoogleGeocode(Response<ResponseBody> response) {
        if (!isSuccessful(response)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(response.body().string());
            if (!"OK".equals(json.optString("status")) || json.getJSONArray("results").length() == 0) {
                return null;
            }
            JSONObject result = json.getJSONArray("results").getJSONObject(0);
            JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
            HashMap<String, String> params = new HashMap<>();
            params.put("lat", String.valueOf(location.getDouble("lat")));
            params.put("lng", String.valueOf(location.getDouble("lng")));
            params.put("formatted_address", result.getString("formatted_address"));
            return params;
        } catch (IOException | JSONException e) {
            AppUtils.logError("ErrorHandler", e);
            return null;
        }
    }
}
