/*
 * Shows the store's wallet transactions newest first and opens a detail screen for a tapped entry.
 * onCreate keeps the host as a WalletTransactionActivity and onCreateView binds the list view.
 * onActivityCreated then builds the list and adapter before fetching, since the fetch reply fills
 * that list. The reply replaces the list contents, sorts them in place with compareDates and
 * refreshes the adapter, so tap positions index the same sorted list the adapter draws.
 */
package com.renlaro.store.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.R;
import com.renlaro.store.WalletDetailActivity;
import com.renlaro.store.WalletTransactionActivity;
import com.renlaro.store.adapter.WalletHistoryAdapter;
import com.renlaro.store.model.WalletHistoryItem;
import com.renlaro.store.response.WalletHistoryResponse;
import com.renlaro.store.parse.ApiClient;
import com.renlaro.store.parse.ApiInterface;
import com.renlaro.store.parse.ErrorHandler;
import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.utils.OnItemClickListener;
import com.renlaro.store.utils.RecyclerItemClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WalletHistoryFragment extends Fragment{

    public static final String TAG = WalletHistoryFragment.class.getName();
    private RecyclerView historyRecyclerView;
    private ArrayList<WalletHistoryItem> transactions;
    private WalletHistoryAdapter historyAdapter;
    /**
     * Set in onCreate by casting the host, so a host of another type fails there with
     * ClassCastException.
     */
    private WalletTransactionActivity activity;


    // Orders by reformatted date, newest first
    private int compareDates(String firstDateStr, String secondDateStr) {
        try {
            SimpleDateFormat inputFormat = activity.parseContent.serverDateFormat;
            SimpleDateFormat outputFormat = activity.parseContent.dateFormat;
            // The second date is compared against the first, which reverses the comparison into
            // descending order.
            Date secondDate = inputFormat.parse(secondDateStr);
            Date firstDate = inputFormat.parse(firstDateStr);

            String secondDateFormatted = outputFormat.format(secondDate);
            String firstDateFormatted = outputFormat.format(firstDate);

            return secondDateFormatted.compareTo(firstDateFormatted);

        } catch (ParseException pe) {
            AppUtils.logError(WalletHistoryFragment.class.getName(), pe);
        }

        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_wallet_history, container, false);
        historyRecyclerView = (RecyclerView) parentView.findViewById(R.id.rcvWalletData);
        return parentView;
    }

    private void fetchWalletHistory() {

        AppUtils.showProgress(activity,false);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("server_token", activity.sessionManager.getServerToken());
            // The store id goes under "id" here, where the card requests use "user_id"; type takes
            // the same value as those requests.
            jsonObject.put("id", activity.sessionManager.getStoreId());
            jsonObject.put("type", 2);
        } catch (JSONException e) {
            AppUtils.logError(TAG, e);
        }
        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);

        Call<WalletHistoryResponse> call = apiInterface.getWalletHistory(ApiClient.jsonBody(jsonObject));

        call.enqueue(new Callback<WalletHistoryResponse>() {
            @Override
            public void onResponse(Call<WalletHistoryResponse> call, Response<WalletHistoryResponse> response) {

                // Progress is hidden on every reply before the result is checked, and a failed
                // HTTP status shows nothing.
                AppUtils.log("WALLET_HISTORY", ApiClient.toJson(response.body()));
                AppUtils.hideProgress();
                if (activity.parseContent.isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        transactions.clear();
                        transactions.addAll(response.body().getWalletHistory());
                        // Sorting in place after addAll keeps the adapter's list object and makes
                        // positions match the sorted order before the refresh.
                        Collections.sort(transactions, new Comparator<WalletHistoryItem>() {
                            @Override
                            public int compare(WalletHistoryItem o1, WalletHistoryItem o2) {
                                return (compareDates(o1.getCreatedAt(), o2.getCreatedAt()));
                            }
                        });

                        historyAdapter.notifyDataSetChanged();
                    } else {
                        // Body-level failures go to ErrorHandler, here with the flag set to true,
                        // unlike the card screen.
                        ErrorHandler.getInstance().showError(activity, response.body().getErrorCode(),true);
                    }
                }
            }

            @Override
            public void onFailure(Call<WalletHistoryResponse> call, Throwable t) {
                // A network failure is only logged.
                AppUtils.logError(TAG, t);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupRecyclerView();
        fetchWalletHistory();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (WalletTransactionActivity) getActivity();
    }

    private void setupRecyclerView() {
        // The list is created here and handed to the adapter, so fetchWalletHistory must run after
        // this.
        transactions = new ArrayList<WalletHistoryItem>();
        historyRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        historyAdapter = new WalletHistoryAdapter(this, transactions);
        historyRecyclerView.setAdapter(historyAdapter);
        // Taps are detected by a touch listener on the list, and the position indexes transactions
        // directly; long presses do nothing.
        historyRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(activity, historyRecyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showTransactionDetail(transactions.get(position));
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    private void showTransactionDetail(WalletHistoryItem transaction) {
        Intent intent = new Intent(activity, WalletDetailActivity.class);
        // The item travels under the key "BUNDLE", and putExtra takes it as a Serializable or
        // Parcelable value.
        intent.putExtra("BUNDLE", transaction);
        startActivity(intent);
        // The slide animations replace the default transition into the new screen.
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

    }


}
