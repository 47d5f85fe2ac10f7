/*
 * Shows the store's wallet balance and lets the user top it up through payment gateways fetched
 * from the server. On create, the activity requests the gateway list; a successful reply fills
 * paymentMethods, builds a tab for each recognised gateway and shows the balance. Selecting a tab
 * sets selectedMethod by matching the tab title to a gateway name. The add button works in two
 * steps: first it reveals the amount field, then it validates the amount and dispatches by gateway
 * id. addWalletAmount then posts the amount and refreshes the balance from the reply, while
 * toolbar items open the withdrawal and history screens.
 */
package com.renlaro.store;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.renlaro.store.adapter.TabPagerAdapter;
import com.renlaro.store.fragments.CreditCardFragment;
import com.renlaro.store.fragments.PayPalFragment;
import com.renlaro.store.model.PaymentGateway;
import com.renlaro.store.response.WalletBalanceResponse;
import com.renlaro.store.response.WalletResponse;
import com.renlaro.store.parse.ApiClient;
import com.renlaro.store.parse.ApiInterface;
import com.renlaro.store.parse.ErrorHandler;
import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.widgets.CustomInputEditText;
import com.renlaro.store.widgets.CustomTextView;
import com.google.android.material.tabs.TabLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends BaseActivity {

    public static final String TAG = PaymentActivity.class.getName();
    /**
     * Null until the first successful gateway reply, then rebuilt from scratch on each one; the
     * tab listener and setupViewPager both read it.
     */
    public List<PaymentGateway> paymentMethods;

    /**
     * Stays null until a tab selection matches a gateway name, and submitWalletAmount does nothing
     * while it is null.
     */
    public PaymentGateway selectedMethod;

    private TabLayout paymentTabs;
    private ViewPager paymentViewPager;
    private CustomTextView walletAmountText, addAmountButton;
    private ImageView withdrawalIcon;
    private TabPagerAdapter pagerAdapter;

    /**
     * Its visibility doubles as the state of the add button: GONE means the next click reveals it,
     * and VISIBLE means the next click submits.
     */
    public CustomInputEditText amountInput;

    private void openWithdrawal() {
        startActivity(new Intent(this, WithdrawalActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Sends the session token, store id, type 2 and city id, and on success builds the tabs and
     * shows the wallet balance from the same reply.
     */
    private void loadPaymentGateways() {
        AppUtils.showProgress(this, false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("server_token", sessionManager.getServerToken());
            jsonObject.put("user_id", sessionManager.getStoreId());
            jsonObject.put("type", 2);
            jsonObject.put("city_id", sessionManager.getCityId());
        } catch (JSONException e) {
            AppUtils.logError(TAG, e);
        }
        ApiClient.getRetrofit().create(ApiInterface.class).getPaymentGateway(ApiClient.jsonBody(jsonObject))
                .enqueue(new Callback<WalletResponse>() {
                    @Override
                    public void onResponse(Call<WalletResponse> call, Response<WalletResponse> response) {
                        // The progress dialog is hidden on every path, including onFailure, so a
                        // failed call never leaves the screen blocked.
                        if (parseContent.isSuccessful(response)) {
                            AppUtils.hideProgress();
                            // The raw reply is cached before its success flag is checked, so an
                            // unsuccessful reply is stored too.
                            AppUtils.saveString("PAYMENT_GATEWAY", ApiClient.toJson(response.body()));
                            if (response.body().getSuccess()) {
                                // A fresh list is used so a repeated load replaces the gateways
                                // instead of appending to them; a null gateway array leaves it
                                // empty, and then no tabs are built.
                                paymentMethods = new ArrayList<>();
                                if (response.body().getPaymentGateway() != null) {
                                    paymentMethods.addAll(response.body().getPaymentGateway());
                                }
                                setupViewPager(paymentViewPager);
                                updateWalletBalance(response.body().getWallet(), response.body().getWalletCurrencyCode());
                            } else {
                                ErrorHandler.getInstance().showError(PaymentActivity.this,
                                        response.body().getErrorCode(), false);
                            }
                        } else {
                            AppUtils.hideProgress();
                            AppUtils.showHttpErrorToast(response.code(), PaymentActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<WalletResponse> call, Throwable t) {
                        AppUtils.logError(TAG, t);
                        AppUtils.hideProgress();
                    }
                });
    }

    /**
     * When the field is hidden, the first click only reveals it; when it is shown, the amount must
     * pass AppUtils.isValidAmount before the gateway id chooses the action.
     */
    private void submitWalletAmount() {
        if (selectedMethod != null) {
            if (amountInput.getVisibility() == View.GONE) {
                toggleAmountInput(true);
            } else {
                if (!AppUtils.isValidAmount(amountInput.getText().toString())) {
                    AppUtils.showToast(PaymentActivity.this, getResources().getString(R.string.msg_plz_enter_valid_amount));
                    return;
                }
                // gateway ids as sent by the server
                switch (selectedMethod.getId()) {
                    // The cast assumes the selected tab holds the card fragment; selectedMethod
                    // was chosen from that tab's title, so tab and gateway line up. instantiateItem
                    // gives the page shown, which after a rebuilt screen is the restored fragment.
                    case "586f7db95847c8704f537bd5":
                        ((CreditCardFragment) pagerAdapter.instantiateItem(paymentViewPager, paymentTabs.getSelectedTabPosition()))
                                .payWithSelectedCard();
                        break;
                    // The "0" id gets a toast asking the user to pick another gateway, and the
                    // amount field stays open.
                    case "0":
                        AppUtils.showToast(this, getResources().getString(R.string.msg_plz_select_other_payment_gateway));
                        break;
                    case "586f7db95847c8704f537bd6":
                        break;
                    case "586f7db95847c8704f537bd":
                        break;
                }
            }
        }
    }

    /**
     * Stores the balance and currency in the session before showing the number, formatted by
     * parseContent.decimalFormat, followed by a space and the currency code.
     */
    private void updateWalletBalance(double amount, String currencyCode) {
        sessionManager.setWalletBalance((float) amount);
        sessionManager.setWalletCurrency(currencyCode);
        walletAmountText.setText(parseContent.decimalFormat.format(amount) + " " + currencyCode);
    }

    /**
     * Only the two gateway ids checked below get a page, in the order the server listed them; any
     * other gateway still stays in paymentMethods but has no tab.
     */
    private void setupViewPager(ViewPager viewPager) {
        // With no gateways, no adapter is attached and pagerAdapter stays null, so no tabs appear.
        if (!paymentMethods.isEmpty()) {
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
            for (PaymentGateway gateway : paymentMethods) {

                if (TextUtils.equals(gateway.getId(), "586f7db95847c8704f537bd5")) {
                    pagerAdapter.addFragment(new CreditCardFragment(), gateway.getName());
                }
                if (TextUtils.equals(gateway.getId(), "586f7db95847c8704f537bd6")) {
                    pagerAdapter.addFragment(new PayPalFragment(), gateway.getName());
                }
            }
            // setupWithViewPager takes the tab titles from the adapter's page titles, which are
            // the gateway names, and selectPaymentMethod relies on that to map a tab back to its
            // gateway.
            viewPager.setAdapter(pagerAdapter);
            paymentTabs.setupWithViewPager(viewPager);
        }
    }

    /**
     * Picks the first gateway whose name equals the tab text; if two gateways share a name the
     * earlier one wins, and with no match the previous selection is kept.
     */
    private void selectPaymentMethod(String name) {
        for (PaymentGateway gateWay : paymentMethods) {
            if (TextUtils.equals(gateWay.getName(), name)) {
                this.selectedMethod = gateWay;
                break;
            }
        }
    }

    private void toggleAmountInput(boolean show) {
        if (show) {
            walletAmountText.setVisibility(View.GONE);
            amountInput.setVisibility(View.VISIBLE);
            amountInput.requestFocus();
            addAmountButton.setText(getResources().getString(R.string.text_submit));
        } else {
            // Clearing the text on hide means the next reveal starts with an empty field instead
            // of the last amount.
            amountInput.getText().clear();
            amountInput.setVisibility(View.GONE);
            walletAmountText.setVisibility(View.VISIBLE);
            addAmountButton.setText(getResources().getString(R.string.text_add));
        }
    }

    private void openTransactions() {
        startActivity(new Intent(this, WalletTransactionActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Takes the card and payment ids from its caller and reads the amount from amountInput; on
     * success it hides the field and shows the balance returned by the server.
     */
    public void addWalletAmount(String cardId, String paymentId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("server_token", sessionManager.getServerToken());
            jsonObject.put("user_id", sessionManager.getStoreId());
            jsonObject.put("type", 2);
            jsonObject.put("card_id", cardId);
            jsonObject.put("payment_id", paymentId);
            // Double.valueOf throws NumberFormatException for text such as "" or "1,5"; that sets
            // an error on the field and sends no request.
            jsonObject.put("wallet", Double.valueOf(amountInput.getText().toString()));
            // Progress is shown only after the amount has parsed, so a rejected amount never
            // leaves a dialog open.
            AppUtils.showProgress(this, false);
            ApiClient.getRetrofit().create(ApiInterface.class).getAddWalletAmount(ApiClient.jsonBody(jsonObject))
                    .enqueue(new Callback<WalletBalanceResponse>() {
                        @Override
                        public void onResponse(Call<WalletBalanceResponse> call, Response<WalletBalanceResponse> response) {
                            if (parseContent.isSuccessful(response)) {
                                AppUtils.hideProgress();
                                // The field is hidden only after success; on an error code it
                                // stays open with its text, so the user can retry.
                                if (response.body().isSuccess()) {
                                    toggleAmountInput(false);
                                    updateWalletBalance(response.body().getWallet(), response.body().getWalletCurrencyCode());
                                } else {
                                    ErrorHandler.getInstance().showError(PaymentActivity.this, response.body().getErrorCode(), false);
                                }
                            } else {
                                AppUtils.hideProgress();
                                AppUtils.showHttpErrorToast(response.code(), PaymentActivity.this);
                            }
                        }

                        @Override
                        public void onFailure(Call<WalletBalanceResponse> call, Throwable t) {
                            AppUtils.logError(TAG, t);
                            AppUtils.hideProgress();
                        }
                    });
        } catch (NumberFormatException e) {
            amountInput.setError(getResources().getString(R.string.msg_enter_valid_amount));
        } catch (JSONException e) {
            AppUtils.logError(TAG, e);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the reverse of the slide animation used when opening the withdrawal and history
        // screens.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        // Both views register this activity as their listener in onCreate; clicks from any other
        // view are ignored.
        switch (v.getId()) {
            case R.id.ivWithdrawal:
                openWithdrawal();
                break;
            case R.id.tvAddWalletAmount:
                submitWalletAmount();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideKeyboard(PaymentActivity.this);
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(getString(R.string.text_payments));

        withdrawalIcon = findViewById(R.id.ivWithdrawal);
        walletAmountText = findViewById(R.id.tvWalletAmount);
        withdrawalIcon.setOnClickListener(this);

        AppUtils.applyFont(this, findViewById(R.id.tvWallet));
        AppUtils.applyFont(this, findViewById(R.id.tvSelectMethod));

        paymentTabs = findViewById(R.id.paymentTabsLayout);
        paymentViewPager = findViewById(R.id.paymentViewpager);
        addAmountButton = findViewById(R.id.tvAddWalletAmount);
        amountInput = findViewById(R.id.etWalletAmount);
        addAmountButton.setOnClickListener(this);

        // The listener is added before loadPaymentGateways, so it is already in place when the
        // reply creates the tabs.
        paymentTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectPaymentMethod(tab.getText().toString());
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Called last, after all views are bound, because the response callback uses
        // paymentViewPager, paymentTabs and walletAmountText.
        loadPaymentGateways();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The history icon is shown in the menu item with id ivEditMenu, which
        // onOptionsItemSelected turns into opening the transaction list.
        setToolbarEditIcon(true, R.drawable.ic_history_time);
        setToolbarCameraIcon(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.ivEditMenu) {
            openTransactions();
        }
        // Returns true for every item, after the base class has handled it and the history item
        // has opened its screen.
        return true;
    }

}
