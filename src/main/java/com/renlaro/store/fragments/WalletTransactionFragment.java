/*
 * Shows the store's wallet transactions in a list and lets the user cancel a withdrawal request.
 * After the host activity is attached and the view is inflated, the list and adapter are built,
 * then a request carrying the stored server token and store id fetches the transactions. The
 * fetched transactions refill the shared list, are sorted newest first and are redrawn. Cancelling
 * goes through a confirm dialog whose positive button posts a cancel request and, on success,
 * fetches the whole list again. openTransactionDetail starts a detail screen for one
 * WalletRequest.
 */
package com.renlaro.store.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.R;
import com.renlaro.store.WalletTransactionActivity;
import com.renlaro.store.WalletTransactionDetailActivity;
import com.renlaro.store.adapter.WalletTransactionAdapter;
import com.renlaro.store.component.ConfirmDialog;
import com.renlaro.store.model.WalletRequest;
import com.renlaro.store.response.StripeErrorResponse;
import com.renlaro.store.response.WalletTransactionResponse;
import com.renlaro.store.parse.ApiClient;
import com.renlaro.store.parse.ApiInterface;
import com.renlaro.store.parse.ErrorHandler;
import com.renlaro.store.utils.AppUtils;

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

public class WalletTransactionFragment extends Fragment {
    public static final String TAG = WalletTransactionFragment.class.getName();
    private WalletTransactionActivity activity;
    private RecyclerView recyclerView;
    private ConfirmDialog confirmDialog;
    private WalletTransactionAdapter adapter;
    /**
     * The adapter holds this same instance, so it is only cleared and refilled, never replaced
     * after setup, or the adapter would keep showing a stale list.
     */
    private ArrayList<WalletRequest> transactions;
    /**
     * Parses both strings with the activity's web format, re-formats them with its display format
     * and compares those strings with the second first. If the second formats to a larger string,
     * the result is positive, so the first object sorts after it.
     */
    private int compareTransactionDates(String date1Str, String date2Str) {
        try {
            SimpleDateFormat originalFormat = activity.parseContent.serverDateFormat;
            SimpleDateFormat desiredFormat = activity.parseContent.dateFormat;

            // If either string fails to parse, control jumps to the catch. Because
            // Collections.sort is stable, that pair then keeps its fetched order.
            Date date1 = originalFormat.parse(date1Str);
            Date date2 = originalFormat.parse(date2Str);

            String desiredDate1 = desiredFormat.format(date1);
            String desiredDate2 = desiredFormat.format(date2);

            // Descending order, so we compare date2 with date1
            return desiredDate2.compareTo(desiredDate1);
        } catch (ParseException e) {
            AppUtils.logError(WalletTransactionFragment.class.getName(), e);
            return 0; // Return 0 if there's an error, implying equality
        }
    }

    /**
     * Needs recyclerView from onCreateView and activity from onCreate, so it runs only from
     * onActivityCreated.
     */
    private void setupRecyclerView() {
        transactions = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new WalletTransactionAdapter(this, transactions);
        recyclerView.setAdapter(adapter);
    }

    /* Network Part Start */
    private void fetchWalletTransactions() {
        // The progress dialog is hidden again at the top of onResponse.
        AppUtils.showProgress(activity, false);
        JSONObject object = new JSONObject();
        // If a put throws, the error is logged and the request is still sent with whatever fields
        // were already added.
        try {
            object.put("server_token", activity.sessionManager.getServerToken());
            object.put("id",activity.sessionManager.getStoreId());
            object.put("type",2);
        } catch (JSONException e) {
            AppUtils.logError(TAG, e);
        }
        ApiClient.getRetrofit().create(ApiInterface.class)
                .getWalletTransaction(ApiClient.jsonBody(object))
                .enqueue(new Callback<WalletTransactionResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<WalletTransactionResponse> call, @NonNull Response<WalletTransactionResponse> response) {
                        AppUtils.hideProgress();
                        // The body is read only when parseContent.isSuccessful accepts the
                        // response; otherwise this callback does nothing more.
                        if (activity.parseContent.isSuccessful(response)) {
                            if (response.body().isSuccess()) {
                                // Clearing and refilling in place keeps the adapter's reference
                                // valid. Repeated fetches replace the rows rather than appending
                                // duplicates.
                                transactions.clear();
                                transactions.addAll(response.body().getWalletRequestDetails());
                                // Orders rows newest first by createdAt using
                                // compareTransactionDates.
                                Collections.sort(transactions, new Comparator<WalletRequest>() {
                                    @Override
                                    public int compare(WalletRequest obj1, WalletRequest obj2) {
                                        return compareTransactionDates(obj1.getCreatedAt(), obj2.getCreatedAt());
                                    }
                                });
                                // Called after sorting, so the adapter draws the ordered list.
                                adapter.notifyDataSetChanged();
                            } else {
                                ErrorHandler.getInstance().showError(activity, response.body().getErrorCode(), true);
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<WalletTransactionResponse> call, @NonNull Throwable t) {
                        AppUtils.logError(TAG, t);
                        AppUtils.hideProgress();
                    }
                });
    }

    /**
     * Sends the cancel for one request id. On success it does not edit the local list; it
     * refetches, so the rows reflect the server's state.
     */
    private void cancelWithdrawalRequest(String requestId) {
        AppUtils.showProgress(activity, false);
        JSONObject object = new JSONObject();
        try {
            object.put("wallet_status", 5);
            object.put("id",requestId);
            object.put("type",2);
        } catch (JSONException e) {
            AppUtils.logError(TAG, e);
        }
        ApiClient.getRetrofit().create(
                ApiInterface.class)
                .cancelWithdrawalRequest(ApiClient.jsonBody(object))
                .enqueue(new Callback<StripeErrorResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<StripeErrorResponse> call, @NonNull Response<StripeErrorResponse> response) {
                        AppUtils.hideProgress();
                        if (activity.parseContent.isSuccessful(response)) {
                            if (response.body().getSuccess()) {
                               // The refetch shows its own progress dialog and re-sorts the list.
                               fetchWalletTransactions();
                            } else
                                ErrorHandler.getInstance().showError(activity, response.body().getErrorCode(), true);

                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<StripeErrorResponse> call, @NonNull Throwable t) {
                        AppUtils.logError(TAG, t);
                        AppUtils.hideProgress();
                    }
                });
    }
    /* Network Part End */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The RecyclerView is only stored here; its layout manager and adapter are attached later
        // in setupRecyclerView.
        View v = inflater.inflate(R.layout.fragment_wallet_transection, container, false);
        recyclerView = v.findViewById(R.id.rcvWalletData);
        return v;
    }

    /**
     * Public so code holding this fragment, such as the adapter it is passed to, can open a row.
     * The detail screen must read the extra with the same "BUNDLE" key, and putExtra requires
     * WalletRequest to be Serializable or Parcelable.
     */
    public void openTransactionDetail(WalletRequest walletRequest) {
        Intent intent = new Intent(activity, WalletTransactionDetailActivity.class);
        intent.putExtra("BUNDLE", walletRequest);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every network call and the dialogs use this field. Hosting the fragment in any other
        // activity type throws ClassCastException here.
        activity = (WalletTransactionActivity) getActivity();
    }

    /**
     * Returns early while a dialog is already showing, so repeated taps cannot stack dialogs or
     * send duplicate cancels.
     */
    public void showCancelConfirmDialog(String requestId) {
        if (confirmDialog != null && confirmDialog.isShowing())
            return;

        confirmDialog = new ConfirmDialog(activity,
                getResources().getString(R.string.text_cancel_wallet_request),
                getResources().getString(R.string.text_are_you_sure), true,
                getResources().getString(R.string.text_ok),
                getResources().getString(R.string.text_cancel)) {
            @Override
            public void onButtonClick(int viewId) {
                // Only the positive button starts the cancel; either button dismisses the dialog.
                if (viewId == R.id.btnPositive) {
                  cancelWithdrawalRequest(requestId);
                }
                dismiss();
            }
        };
        // Back and outside taps cannot close the dialog, so only its buttons end it.
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup must come first, because the fetch callback writes into transactions and calls
        // adapter.notifyDataSetChanged.
        setupRecyclerView();
        fetchWalletTransactions();
    }
}
