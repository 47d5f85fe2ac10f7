/*
 * Shows one withdrawal request and lets the user cancel it while it is still open. onCreate reads
 * the request from the intent, fills the fields and decides whether the cancel button shows.
 * onClick asks for confirmation through a ConfirmDialog, and only its positive button calls
 * cancelWithdrawalRequest, which posts the new status. On success the requests list is relaunched
 * on its second tab and this screen finishes; a refusal from the server goes to ErrorHandler, and
 * a network failure is only logged after the progress is hidden.
 */
package com.renlaro.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.renlaro.store.adapter.WalletTransactionAdapter;
import com.renlaro.store.component.ConfirmDialog;
import com.renlaro.store.model.WalletRequest;
import com.renlaro.store.parse.ApiClient;
import com.renlaro.store.parse.ApiInterface;
import com.renlaro.store.parse.ErrorHandler;
import com.renlaro.store.response.StripeErrorResponse;
import com.renlaro.store.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One withdrawal request, passed in the "BUNDLE" extra: its id, date and time, status, the amounts
 * asked and approved, and how it is paid. A request still open (not transferred, completed or
 * cancelled) can be cancelled here; the requests list then opens again, reloaded.
 */
public class WalletTransactionDetailActivity extends BaseActivity {

    public static final String TAG = WalletTransactionDetailActivity.class.getName();
    /**
     * Kept from onCreate so that the cancel call can send the request's id.
     */
    private WalletRequest walletRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_transaction_detail);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(getString(R.string.text_withdrawal_requests));

        walletRequest = getIntent().getParcelableExtra("BUNDLE");
        // Read once and used for both the status text and the cancel button's visibility.
        int status = walletRequest.getStatus();
        ((TextView) findViewById(R.id.tvWithdrawalID)).setText(getString(R.string.text_id) + " " + walletRequest.getUniqueId());
        ((TextView) findViewById(R.id.tvTransactionState)).setText(WalletTransactionAdapter.getStatusText(getResources(), status));
        ((TextView) findViewById(R.id.tvRequestedAmount)).setText(getString(R.string.text_requested_amount) + " " + parseContent.decimalFormat.format(walletRequest.getRequestedAmount()) + " " + walletRequest.getCurrencyCode());
        ((TextView) findViewById(R.id.tvApprovedAmount)).setText(getString(R.string.text_approved_amount) + " " + parseContent.decimalFormat.format(walletRequest.getApprovedAmount()) + " " + walletRequest.getCurrencyCode());
        ((TextView) findViewById(R.id.tvPaymentMode)).setText(getString(walletRequest.isPaymentModeCash() ? R.string.text_cash : R.string.text_bank));
        try {
            Date date = parseContent.serverDateFormat.parse(walletRequest.getCreatedAt());
            ((TextView) findViewById(R.id.tvTransactionDate)).setText(parseContent.dateFormat.format(date));
            ((TextView) findViewById(R.id.tvTransactionTime)).setText(parseContent.timeFormat.format(date));
        } catch (ParseException e) {
            AppUtils.logError(TAG, e);
        }

        View cancelButton = findViewById(R.id.btnCancelWalletRequest);
        // Statuses 3, 4 and 5 hide the button; every other value leaves it visible, so a cancel
        // can only start from some other state.
        cancelButton.setVisibility(status == 3 || status == 4 || status == 5 ? View.GONE : View.VISIBLE);
        // The activity itself is the listener; its onClick picks the button out by view id.
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnCancelWalletRequest) {
            new ConfirmDialog(this, getString(R.string.text_cancel_wallet_request),
                    getString(R.string.text_are_you_sure), true,
                    getString(R.string.text_ok), getString(R.string.text_cancel)) {
                @Override
                public void onButtonClick(int viewId) {
                    // Either button closes the dialog, but only the positive one starts the
                    // cancel.
                    if (viewId == R.id.btnPositive) {
                        cancelWithdrawalRequest();
                    }
                    dismiss();
                }
            }.show();
        }
    }

    private void cancelWithdrawalRequest() {
        // Shown before the call and hidden again in both onResponse and onFailure.
        AppUtils.showProgress(this, false);
        JSONObject object = new JSONObject();
        try {
            // Moves the request with this id to status 5, one of the three values that hide the
            // cancel button. Type is sent as 2, the same value the withdrawal screen sends.
            object.put("wallet_status", 5);
            object.put("id", walletRequest.getId());
            object.put("type", 2);
        } catch (JSONException e) {
            AppUtils.logError(TAG, e);
        }
        ApiClient.getRetrofit().create(ApiInterface.class)
                .cancelWithdrawalRequest(ApiClient.jsonBody(object))
                .enqueue(new Callback<StripeErrorResponse>() {
                    @Override
                    public void onResponse(Call<StripeErrorResponse> call, Response<StripeErrorResponse> response) {
                        AppUtils.hideProgress();
                        // A response that fails this check gets no further handling here; the
                        // progress is already hidden.
                        if (parseContent.isSuccessful(response)) {
                            if (response.body().getSuccess()) {
                                // The requests list opens again in place of the old one, so it
                                // is fetched anew.
                                Intent intent = new Intent(WalletTransactionDetailActivity.this, WalletTransactionActivity.class);
                                // With CLEAR_TOP, under the standard launch mode, if the requests
                                // screen is already in the task, every activity above it, this one
                                // included, is removed. That screen is then recreated, since
                                // SINGLE_TOP is not set, and reads the new tab extra.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // Tab 1 is the withdrawal requests page, so the user lands back on
                                // the list that the cancelled request belongs to.
                                intent.putExtra(WalletTransactionActivity.EXTRA_TAB, 1);
                                startActivity(intent);
                                // Closes this screen even when there was no earlier requests
                                // screen for CLEAR_TOP to clear down to.
                                finish();
                            } else {
                                ErrorHandler.getInstance().showError(WalletTransactionDetailActivity.this, response.body().getErrorCode(), true);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<StripeErrorResponse> call, Throwable t) {
                        AppUtils.hideProgress();
                        // A network failure leaves the screen as it was, and the user sees no
                        // message.
                        AppUtils.logError(TAG, t);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
