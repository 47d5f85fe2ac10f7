/*
 * Lets the store ask for a bank withdrawal from its wallet. onCreate shows the balance kept in the
 * session, wires an empty bank list to the spinner and starts loadBankDetails, which fills that
 * same list from the server and preselects an account. onClick checks that an account exists and
 * that the amount is valid, and only then does requestWithdrawal post it. A successful request
 * shows a toast and leaves the screen.
 */
package com.renlaro.store;

import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.renlaro.store.adapter.BankSpinnerAdapter;
import com.renlaro.store.model.BankDetail;
import com.renlaro.store.parse.ApiClient;
import com.renlaro.store.parse.ApiInterface;
import com.renlaro.store.parse.ErrorHandler;
import com.renlaro.store.response.BankDetailResponse;
import com.renlaro.store.response.StripeErrorResponse;
import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.widgets.CustomInputEditText;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks for a withdrawal from the wallet to one of the store's bank accounts: shows the balance,
 * lists the accounts in a spinner (the selected account first chosen), and sends the amount.
 */
public class WithdrawalActivity extends BaseActivity {

    public static final String TAG = WithdrawalActivity.class.getName();
    /**
     * Passed to bankAdapter at construction. loadBankDetails refills this instance and then
     * notifies the adapter, and onClick reads the chosen account from it by spinner position.
     */
    private ArrayList<BankDetail> bankDetails;
    private BankSpinnerAdapter bankAdapter;
    private Spinner bankSpinner;
    private CustomInputEditText amountInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the soft keyboard that the amount field may have opened before leaving.
                AppUtils.hideKeyboard(WithdrawalActivity.this);
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(getString(R.string.text_withdrawal));

        ((TextView) findViewById(R.id.tvWalletAmount)).setText(parseContent.decimalFormat.format(sessionManager.getWalletAmount()) + " " + sessionManager.getWalletCurrencyCode());
        amountInput = findViewById(R.id.etWithdrawalAmount);
        bankSpinner = findViewById(R.id.spinnerBank);
        bankDetails = new ArrayList<>();
        bankAdapter = new BankSpinnerAdapter(this, R.layout.item_spinner_bank, bankDetails);
        bankSpinner.setAdapter(bankAdapter);
        findViewById(R.id.btnWithdrawal).setOnClickListener(this);
        // The load starts at once, so until it returns the list is empty and a tap on withdraw
        // only shows the add-bank message.
        loadBankDetails();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnWithdrawal) {
            // Checks run in order: no accounts gives a toast, then an invalid amount marks the
            // field with an error, and a request is sent only when both pass.
            if (bankDetails.isEmpty()) {
                AppUtils.showToast(this, getString(R.string.msg_plz_add_bank_detail));
            } else if (!AppUtils.isValidAmount(amountInput.getText().toString())) {
                amountInput.setError(getString(R.string.msg_plz_enter_valid_amount));
            } else {
                // The spinner position indexes bankDetails because the adapter was built over that
                // list.
                requestWithdrawal(bankDetails.get(bankSpinner.getSelectedItemPosition()));
            }
        }
    }

    private void loadBankDetails() {
        AppUtils.showProgress(this, false);
        // The BankDetail model doubles as the request body and carries only the store id, type 2
        // and the session token.
        BankDetail bankDetail = new BankDetail();
        bankDetail.setStoreId(sessionManager.getStoreId());
        bankDetail.setType(2);
        bankDetail.setServerToken(sessionManager.getServerToken());
        ApiClient.getRetrofit().create(ApiInterface.class).getBankDetail(ApiClient.gsonBody(bankDetail)).enqueue(new Callback<BankDetailResponse>() {
            @Override
            public void onResponse(Call<BankDetailResponse> call, Response<BankDetailResponse> response) {
                AppUtils.hideProgress();
                if (parseContent.isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        // Cleared first so that a repeated load replaces the accounts instead of
                        // adding them twice.
                        bankDetails.clear();
                        bankDetails.addAll(response.body().getBankDetails());
                        bankAdapter.notifyDataSetChanged();
                        // The last account flagged as selected wins, with 0 as the fallback. For
                        // flags false, true, true the spinner starts at index 2; with none flagged
                        // it starts at index 0.
                        int selected = 0;
                        for (int i = 0; i < bankDetails.size(); i++) {
                            if (bankDetails.get(i).isSelected()) {
                                selected = i;
                            }
                        }
                        // Skipped on an empty list, where index 0 does not exist.
                        if (!bankDetails.isEmpty()) {
                            bankSpinner.setSelection(selected);
                        }
                    } else {
                        ErrorHandler.getInstance().showError(WithdrawalActivity.this, response.body().getErrorCode(), false);
                    }
                }
            }

            @Override
            public void onFailure(Call<BankDetailResponse> call, Throwable t) {
                AppUtils.hideProgress();
                AppUtils.logError(TAG, t);
            }
        });
    }

    private void requestWithdrawal(BankDetail bankDetail) {
        JSONObject object = new JSONObject();
        try {
            object.put("server_token", sessionManager.getServerToken());
            // The store id is sent as id. The amount is read again from the field, trimmed, after
            // onClick has validated it.
            object.put("id", sessionManager.getStoreId());
            object.put("type", 2);
            object.put("bank_detail_id", bankDetail.getId());
            object.put("requested_amount", Double.parseDouble(amountInput.getText().toString().trim()));
            // Always false here, so every request from this screen is a bank transfer to the
            // chosen account.
            object.put("is_payment_mode_cash", false);
        } catch (JSONException e) {
            AppUtils.logError(TAG, e);
        }
        // Progress shows only once the body is built, and it is hidden again in both callbacks.
        AppUtils.showProgress(this, false);
        ApiClient.getRetrofit().create(ApiInterface.class).createWithdrawalRequest(ApiClient.jsonBody(object)).enqueue(new Callback<StripeErrorResponse>() {
            @Override
            public void onResponse(Call<StripeErrorResponse> call, Response<StripeErrorResponse> response) {
                AppUtils.hideProgress();
                if (parseContent.isSuccessful(response)) {
                    if (response.body().getSuccess()) {
                        AppUtils.showToast(WithdrawalActivity.this, getString(R.string.msg_withdrawal_request_sent));
                        // Leaves through onBackPressed so the exit uses the same slide animation
                        // as the toolbar arrow.
                        onBackPressed();
                    } else {
                        ErrorHandler.getInstance().showError(WithdrawalActivity.this, response.body().getErrorCode(), false);
                    }
                }
            }

            @Override
            public void onFailure(Call<StripeErrorResponse> call, Throwable t) {
                AppUtils.hideProgress();
                // A failure is only logged; the entered amount stays in the field, so the user can
                // try again.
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
