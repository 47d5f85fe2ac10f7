/*
 * Shows a store's earnings for a single day. On start it requests today; tapping the date text
 * opens a picker capped at today, and each picked date sends a new request. A successful response
 * empties the three shared lists, has parseContent fill them, builds new adapters over them,
 * writes the totals and shows the data layout. An error code in the body shows the empty layout
 * instead. The bar chart and day-earning text are hidden at start and are not shown again here.
 */
package com.renlaro.store.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.R;
import com.renlaro.store.adapter.AnalyticAdapter;
import com.renlaro.store.adapter.EarningAdapter;
import com.renlaro.store.adapter.PaymentEarningAdapter;
import com.renlaro.store.model.EarningItem;
import com.renlaro.store.model.OrderItem;
import com.renlaro.store.response.StoreAnalyticsResponse;
import com.renlaro.store.parse.ApiClient;
import com.renlaro.store.parse.ApiInterface;
import com.renlaro.store.parse.ErrorHandler;
import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.widgets.CustomFontTextViewTitle;
import com.renlaro.store.widgets.CustomTextView;
import com.github.mikephil.charting.charts.BarChart;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EarningFragment extends BaseEarningFragment {

    public CustomTextView dateText;

    private CustomFontTextViewTitle totalText, priceText, dayEarningText;

    private RecyclerView earningRecycler, analyticRecycler, ordersRecycler;

    /**
     * Order groups for EarningAdapter. Together with earningItems and orderPayments, it is filled
     * by parseEarning and cleared before each parse, so an earlier day's rows don't linger.
     */
    private ArrayList<ArrayList<OrderItem>> orderGroups;

    /**
     * Untyped rows for PaymentEarningAdapter; the element types come from parseEarning.
     */
    private List<Object> orderPayments;

    private ArrayList<EarningItem> earningItems;

    private Calendar calendar;

    /**
     * selectedYear, selectedMonth and selectedDay hold the date when the activity was created and
     * only seed the picker; onDateSet leaves them unchanged.
     */
    private int selectedYear;

    private int selectedMonth;

    private int selectedDay;

    /**
     * Built in onActivityCreated, so showDatePicker must not run before then.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener;

    private LinearLayout dataLayout, emptyLayout;

    private BarChart barChart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_earning, container, false);
        dateText = view.findViewById(R.id.tvOrderDate);
        totalText = view.findViewById(R.id.tvOrderTotal);
        priceText = view.findViewById(R.id.tvPrice);
        earningRecycler = view.findViewById(R.id.rcvOrderEarning);
        analyticRecycler = view.findViewById(R.id.rcvProviderAnalytic);
        ordersRecycler = view.findViewById(R.id.rcvOrders);
        dataLayout = view.findViewById(R.id.llData);
        emptyLayout = view.findViewById(R.id.ivEmpty);
        barChart = view.findViewById(R.id.barChart);
        dayEarningText = view.findViewById(R.id.tvDayEarning);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Nothing in this class makes these visible again.
        barChart.setVisibility(View.GONE);
        dayEarningText.setVisibility(View.GONE);
        calendar = Calendar.getInstance();
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        selectedMonth = calendar.get(Calendar.MONTH);
        selectedYear = calendar.get(Calendar.YEAR);
        // The lists must exist before the first load, because the response callback clears and
        // fills them.
        orderGroups = new ArrayList<>();
        earningItems = new ArrayList<>();
        orderPayments = new ArrayList<>();
        // The dividers are added once; each load only installs new adapters.
        analyticRecycler.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.HORIZONTAL));
        ordersRecycler.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        // Today is sent in dateFormat. The label below is built from dayFormat and
        // monthYearFormat, with the day parsed to an int for getDayOfMonthText.
        loadDailyEarning(activity.parseContent.dateFormat.format(new Date()));
        dateText.setText(AppUtils.getDayOfMonthText(Integer.valueOf(activity.parseContent.dayFormat.format(new Date()))) + " " + activity.parseContent.monthYearFormat.format(new Date()));
        dateText.setOnClickListener(this);
        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // clear resets every field, time included, so the calendar holds the start of the
                // picked day instead of keeping the hour and minute from its earlier time. month
                // is zero-based in both the picker and Calendar, so index 0 means January in each.
                calendar.clear();
                calendar.set(year, month, dayOfMonth);
                dateText.setText(AppUtils.getDayOfMonthText(dayOfMonth) + " " + activity.parseContent.monthYearFormat.format(new Date(calendar.getTimeInMillis())));
                // Sent in the same dateFormat as the first load.
                loadDailyEarning(activity.parseContent.dateFormat.format(calendar.getTime()));
            }
        };
    }

    /**
     * startDate is sent unchanged as start_date. The progress dialog shown here is hidden in
     * onResponse and onFailure.
     */
    public void loadDailyEarning(String startDate) {
        AppUtils.showProgress(activity, false);
        // A JSONException is only logged, and the request still goes out with whatever keys were
        // put before it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("server_token", activity.sessionManager.getServerToken());
            jsonObject.put("store_id", activity.sessionManager.getStoreId());
            jsonObject.put("start_date", startDate);
        } catch (JSONException e) {
            AppUtils.logError(EarningFragment.class.getName(),e);
        }
        // enqueue runs the call asynchronously. Retrofit on Android delivers the callbacks on the
        // main thread, so they can touch views directly.
        Call<StoreAnalyticsResponse> call = ApiClient.getRetrofit().create(ApiInterface.class).getDailyEarning(ApiClient.jsonBody(jsonObject));
        call.enqueue(new Callback<StoreAnalyticsResponse>() {
            @Override
            public void onResponse(Call<StoreAnalyticsResponse> call, Response<StoreAnalyticsResponse> response) {
                AppUtils.hideProgress();
                // An HTTP-level rejection only shows a toast with the status code; the layouts and
                // lists keep their previous state.
                if (!activity.parseContent.isSuccessful(response)) {
                    AppUtils.showHttpErrorToast(response.code(), activity);
                } else if (response.body().isSuccess()) {
                    orderGroups.clear();
                    earningItems.clear();
                    orderPayments.clear();
                    activity.parseContent.parseEarning(response, orderGroups, earningItems, orderPayments, false);
                    // New adapters are built on every success, binding each refilled list from
                    // scratch; the dividers added in onActivityCreated stay in place.
                    setupEarningRecycler();
                    setupAnalyticRecycler();
                    setupOrdersRecycler();
                    // The total gets the response currency as a prefix. The price below uses the
                    // same decimalFormat but has no currency.
                    totalText.setText(response.body().getCurrency() + activity.parseContent.decimalFormat.format(response.body().getOrderTotal().getTotal()));
                    priceText.setText(activity.parseContent.decimalFormat.format(response.body().getOrderTotal().getPrice()));
                    dataLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    // The API reported failure in its body, so the error for its code is shown and
                    // the data layout is swapped for the empty one.
                    ErrorHandler.getInstance().showError(activity, response.body().getErrorCode(), false);
                    dataLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<StoreAnalyticsResponse> call, Throwable t) {
                // A network or conversion failure is only logged; the progress is hidden and the
                // screen keeps what it showed before.
                AppUtils.logError(EarningFragment.class.getName(), t);
                AppUtils.hideProgress();
            }
        });

    }

    private void setupEarningRecycler() {
        earningRecycler.setLayoutManager(new LinearLayoutManager(activity));
        EarningAdapter earningAdapter = new EarningAdapter(orderGroups);
        earningRecycler.setAdapter(earningAdapter);
        // Nested scrolling is turned off for each list, leaving scrolling to its parent.
        earningRecycler.setNestedScrollingEnabled(false);
    }

    private void setupAnalyticRecycler() {
        // Two columns, filled row by row.
        analyticRecycler.setLayoutManager(new GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false));
        AnalyticAdapter analyticAdapter = new AnalyticAdapter(earningItems);
        analyticRecycler.setAdapter(analyticAdapter);
        analyticRecycler.setNestedScrollingEnabled(false);
    }

    private void setupOrdersRecycler() {
        ordersRecycler.setLayoutManager(new LinearLayoutManager(activity));
        PaymentEarningAdapter paymentEarningAdapter = new PaymentEarningAdapter(activity, orderPayments);
        ordersRecycler.setAdapter(paymentEarningAdapter);
        ordersRecycler.setNestedScrollingEnabled(false);
    }

    private void showDatePicker() {
        DatePickerDialog dialog = new DatePickerDialog(activity, dateSetListener, selectedYear, selectedMonth, selectedDay);
        dialog.setTitle(getResources().getString(R.string.text_select_from_date));
        // The cap is the current moment, so no day after today can be picked.
        dialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the date text registers this listener here; other ids are ignored.
        if (id == R.id.tvOrderDate) {
            showDatePicker();
        }
    }
}
