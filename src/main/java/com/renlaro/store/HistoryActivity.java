/*
 * Shows the store's order history from the server, grouped under one header row per day, with an
 * optional date-range filter. loadHistory posts the store id, token, range and main-store flag,
 * and its callback replaces historyList. groupByDate then sorts that list newest first and
 * rebuilds displayList and headerPositions, which go to a new HistoryAdapter. The two date pickers
 * in the filter panel store the picked days as millis and set flags, and Apply formats only the
 * flagged dates into the request. Swipe-to-refresh and Reset reload with both dates empty.
 */
package com.renlaro.store;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renlaro.store.adapter.HistoryAdapter;
import com.renlaro.store.model.HistoryItem;
import com.renlaro.store.response.HistoryResponse;
import com.renlaro.store.parse.ApiClient;
import com.renlaro.store.parse.ApiInterface;
import com.renlaro.store.parse.ErrorHandler;
import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.utils.PinnedHeaderDecoration;
import com.renlaro.store.utils.SessionManager;
import com.renlaro.store.widgets.CustomTextView;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

public class HistoryActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private HistoryAdapter historyAdapter;
    /**
     * Indices in displayList that hold header rows; rebuilt by groupByDate and given to the
     * adapter together with that list.
     */
    private TreeSet<Integer> headerPositions;
    /**
     * Distinct day dates in the order they first appear in the sorted items, one per header row.
     */
    private ArrayList<Date> uniqueDates;
    /**
     * historyList holds the server's order list as received; displayList is the grouped version
     * with header rows placed before each day's items.
     */
    private ArrayList<HistoryItem> historyList, displayList;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Shared by both date listeners, each of which clears it before setting the picked day.
     */
    private Calendar calendar;
    /**
     * Today's date, captured once in onCreate; both pickers always open on it, since these fields
     * are not updated afterwards.
     */
    private int dayOfMonth, month, year;
    private DatePickerDialog.OnDateSetListener toDateListener, fromDateListener;
    private CustomTextView fromDateView, toDateView, applyView, resetView;
    /**
     * Start of each picked day in the default time zone, in milliseconds; a value is used only
     * while its matching has-flag is true.
     */
    private long toMillis, fromMillis;
    private ErrorHandler dateFormats;
    private LinearLayout filterLayout;
    /**
     * True once a day has been picked since the last resetFilterLabels call.
     */
    private boolean hasFromDate, hasToDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);
        TextView title = findViewById(R.id.tvToolbarTitle);
        title.setText(getString(R.string.text_history));

        fromDateView = findViewById(R.id.tvFromDate);
        toDateView = findViewById(R.id.tvToDate);
        fromDateView.setOnClickListener(this);
        toDateView.setOnClickListener(this);
        resetView = findViewById(R.id.tvHistoryReset);
        resetView.setOnClickListener(this);
        applyView = findViewById(R.id.tvHistoryApply);
        applyView.setOnClickListener(this);
        filterLayout = findViewById(R.id.layoutHistoryFilter);

        dateFormats = ErrorHandler.getInstance();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new PinnedHeaderDecoration());
        swipeRefresh = findViewById(R.id.swipe_history);

        headerPositions = new TreeSet<>();
        uniqueDates = new ArrayList<>();
        historyList = new ArrayList<>();
        displayList = new ArrayList<>();
        //Load from server
        loadHistory("", "");
        setupSwipeRefresh();
        calendar = Calendar.getInstance();
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);

        fromDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int _year, int monthOfYear, int _dayOfMonth) {
                // Without clear() the calendar would keep the current time of day, so the stored
                // millis would not be the day's start and the picker bounds built from it would
                // shift.
                calendar.clear();
                calendar.set(_year, monthOfYear, _dayOfMonth);
                fromMillis = calendar.getTimeInMillis();
                hasFromDate = true;
                fromDateView.setText(dateFormats.dateFormat.format(calendar.getTime()));
            }
        };
        toDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int _year, int monthOfYear, int _dayOfMonth) {
                calendar.clear();
                calendar.set(_year, monthOfYear, _dayOfMonth);
                toMillis = calendar.getTimeInMillis();
                hasToDate = true;
                toDateView.setText(dateFormats.dateFormat.format(calendar.getTime()));
            }
        };
    }

    private void setupSwipeRefresh() {
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(HistoryActivity.this,R.color.colorBlack));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // empty dates load the unfiltered history
                loadHistory("", "");
            }
        });
    }

    private void showFromDatePicker() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, fromDateListener, year, month, dayOfMonth);
        datePickerDialog.setTitle(getResources().getString(R.string.text_select_from_date));
        // A picked to date caps the from picker so the range cannot be inverted; otherwise no day
        // after today can be chosen.
        if (hasToDate)
            datePickerDialog.getDatePicker().setMaxDate(toMillis);
        else
            datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        datePickerDialog.show();
    }

    private void showToDatePicker() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, toDateListener, year, month, dayOfMonth);
        datePickerDialog.setTitle(getResources().getString(R.string.text_select_to_date));
        // The to picker is bounded below by the picked from day and above by the current time.
        if (hasFromDate) {
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.getDatePicker().setMinDate(fromMillis);
        } else
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        setToolbarCameraIcon(false);
        setToolbarEditIcon(true, R.drawable.ic_filter);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.ivEditMenu) {
            toggleFilter();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears only the flags and labels; fromMillis and toMillis keep their old values but are
     * ignored until a day is picked again.
     */
    private void resetFilterLabels() {
        hasFromDate = false;
        hasToDate = false;
        toDateView.setText(getResources().getString(R.string.text_to));
        fromDateView.setText(getResources().getString(R.string.text_from));
    }

    /**
     * Closing the panel discards any picked dates; opening it swaps the toolbar icon to a cancel
     * icon, and the next tap on it closes the panel.
     */
    private void toggleFilter() {
        if (filterLayout.getVisibility() == View.VISIBLE) {
            filterLayout.setVisibility(View.GONE);
            setToolbarEditIcon(true, R.drawable.ic_filter);
            resetFilterLabels();
        } else {
            setToolbarEditIcon(true, R.drawable.ic_filter);
            filterLayout.setVisibility(View.VISIBLE);
            setToolbarEditIcon(true, R.drawable.ic_cancel);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvHistoryApply:
                // A date not picked since the last reset is sent empty, which leaves that end open.
                loadHistory(hasFromDate ? dateFormats.dateFormat.format(new Date(fromMillis)) : "", hasToDate ? dateFormats.dateFormat.format(new Date(toMillis)) : "");
                // After applying, the panel closes and the flags clear, so the next Apply sends
                // empty dates unless days are picked again.
                filterLayout.setVisibility(View.GONE);
                setToolbarEditIcon(true, R.drawable.ic_filter);
                resetFilterLabels();
                break;

            case R.id.tvHistoryReset:
                // Unlike Apply, this leaves the panel open.
                resetFilterLabels();
                loadHistory("", "");
                break;

            case R.id.tvFromDate:
                showFromDatePicker();
                break;

            case R.id.tvToDate:
                showToDatePicker();
                break;

        }

    }

    // Sorts the items and inserts a header item before each day's entries, recording the header positions.
    private ArrayList<HistoryItem> groupByDate(ArrayList<HistoryItem> items) {
        // Clears the field collections in place; the returned list is displayList itself, so it
        // holds this call's result only until the next call.
        displayList.clear();
        uniqueDates.clear();
        headerPositions.clear();
        try {
            SimpleDateFormat dayFormat = dateFormats.dateFormat;
            Calendar dateCalendar = Calendar.getInstance();
            // Sorts the caller's list in place, newest first, by compareDates.
            Collections.sort(items, new Comparator<HistoryItem>() {
                @Override
                public int compare(HistoryItem item1, HistoryItem item2) {
                    return compareDates(item1.getDate(), item2.getDate());
                }

            });

            // The HashSet drops repeats of an equal Date, so uniqueDates keeps one entry per day
            // in sorted order. Example: items dated A, A, B give a header for A at 0, the two A
            // items at 1 and 2, a header for B at 3 and the B item at 4, so headerPositions is {0,
            // 3}.
            Set<Date> seenDates = new HashSet<Date>();
            for (int i = 0; i < items.size(); i++)
                if (seenDates.add(dayFormat.parse(items.get(i).getDate())))
                    uniqueDates.add(dayFormat.parse(items.get(i).getDate()));

            for (int i = 0; i < uniqueDates.size(); i++) {
                dateCalendar.setTime(uniqueDates.get(i));
                // A header row is a HistoryItem with only its date set.
                HistoryItem header = new HistoryItem();
                header.setDate(dayFormat.format(uniqueDates.get(i)));
                displayList.add(header);
                headerPositions.add(displayList.size() - 1);
                // Scans every item for each day, so the work grows with days times items; an item
                // matches when dateFormat parses its date to the same Date that built uniqueDates.
                for (int j = 0; j < items.size(); j++) {
                    Calendar itemCalendar = Calendar.getInstance();
                    itemCalendar.setTime(dayFormat.parse(items.get(j).getDate()));
                    if (dateCalendar.getTime().compareTo(itemCalendar.getTime()) == 0) {
                        displayList.add(items.get(j));
                    }
                }
            }
        } catch (ParseException e) {
            AppUtils.logError("historyActivity", e);
        }
        return displayList;
    }

    private void loadHistory(String startDate, String endDate) {
        // The spinner is stopped again in both onResponse and onFailure.
        swipeRefresh.setRefreshing(true);
        HashMap<String, RequestBody> modelMap = new HashMap<>();
        modelMap.put("store_id", ApiClient.textBody(SessionManager.getInstance(this).getStoreId()));
        modelMap.put("server_token", ApiClient.textBody(SessionManager.getInstance(this).getServerToken()));
        // An empty string is sent as-is when no date was chosen for that end.
        modelMap.put("start_date", ApiClient.textBody(startDate));
        modelMap.put("end_date", ApiClient.textBody(endDate));
        modelMap.put("is_main_store", ApiClient.textBody(ApiClient.booleanToString(SessionManager.getInstance(this).isMainStore())));
        AppUtils.log("nnnnnnnnnn", String.valueOf(SessionManager.getInstance(this).getStoreId()));
        ApiInterface apiService = ApiClient.getRetrofit().create(ApiInterface.class);
        // Runs asynchronously, so the callbacks fire after loadHistory has returned.
        apiService.getHistoryList(modelMap).enqueue(new Callback<HistoryResponse>() {
            @Override
            public void onResponse(Call<HistoryResponse> call, Response<HistoryResponse> response) {
                swipeRefresh.setRefreshing(false);
                if (response.isSuccessful()) {
                    // When the server reports failure the list is cleared, so the rebuilt adapter
                    // shows no rows alongside the error.
                    if (response.body().getSuccess()) {
                        historyList.clear();
                        historyList.addAll(response.body().getOrderList());
                    } else {
                        historyList.clear();
                        ErrorHandler.getInstance().showError(HistoryActivity.this, response.body().getErrorCode(),false);
                    }
                    // A new adapter is built on every successful HTTP response and is given the
                    // displayList and headerPositions field objects themselves.
                    historyAdapter = new HistoryAdapter(HistoryActivity.this,groupByDate(historyList), headerPositions, HistoryActivity.this);
                    recyclerView.setAdapter(historyAdapter);
                } else {
                    // On a non-2xx status the previous list and adapter stay on screen.
                    AppUtils.showHttpErrorToast(response.code(), HistoryActivity.this);
                }
            }

            @Override
            public void onFailure(Call<HistoryResponse> call, Throwable t) {
                // A network failure only stops the spinner and keeps the shown list.
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    // Orders newer dates first.
    private int compareDates(String firstDate, String secondDate) {
        // Both strings are parsed with serverDateFormat and reformatted with sortableFormat, and
        // comparing second against first puts the later date earlier. Example: if first is a day
        // before second, the result is positive, so first sorts after second.
        try {
            Date date1 = dateFormats.serverDateFormat.parse(firstDate);
            Date date2 = dateFormats.serverDateFormat.parse(secondDate);
            SimpleDateFormat sdf = dateFormats.sortableFormat;
            String formattedSecond = sdf.format(date2);
            String formattedFirst = sdf.format(date1);
            return formattedSecond.compareTo(formattedFirst);
        } catch (ParseException e) {
            AppUtils.logError("historyActivity", e);
        }
        // If either string fails to parse, the pair compares equal, and because Collections.sort
        // is stable, such items keep their existing relative order.
        return 0;
    }
}
