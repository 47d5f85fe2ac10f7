package com.renlaro.store;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renlaro.store.fragments.CartHistoryFragment;
import com.renlaro.store.model.Order;
import com.renlaro.store.model.UserProfile;
import com.renlaro.store.parse.ApiClient;
import com.renlaro.store.parse.ApiInterface;
import com.renlaro.store.response.HistoryDetailsResponse;
import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.widgets.CustomTextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A past order of the history, opened with its id in EXTRA_ORDER_ID: its number, date, status,
 * customer, payment and total, and its products (CartHistoryFragment, which reads orderHistory).
 */
public class HistoryDetailActivity extends BaseActivity {

    public static final String TAG = HistoryDetailActivity.class.getName();
    public static final String EXTRA_ORDER_ID = "order_id";

    /**
     * The server's detail of the order; set before CartHistoryFragment is added.
     */
    public HistoryDetailsResponse orderHistory;

    private CustomTextView orderNumberText, dateText, statusText, customerText, paymentText, totalText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_detail);
        toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(getString(R.string.text_order_detail));
        orderNumberText = findViewById(R.id.tvOrderNumber);
        dateText = findViewById(R.id.tvOrderDate);
        statusText = findViewById(R.id.tvOrderStatus);
        customerText = findViewById(R.id.tvCustomerName);
        paymentText = findViewById(R.id.tvPaymentMode);
        totalText = findViewById(R.id.tvOrderTotal);
        loadHistoryDetail(getIntent().getStringExtra(EXTRA_ORDER_ID));
    }

    private void loadHistoryDetail(String orderId) {
        AppUtils.showProgress(this, false);
        JSONObject object = new JSONObject();
        try {
            object.put("server_token", sessionManager.getServerToken());
            object.put("store_id", sessionManager.getStoreId());
            object.put("order_id", orderId);
        } catch (JSONException e) {
            AppUtils.logError(TAG, e);
        }
        ApiClient.getRetrofit().create(ApiInterface.class).getHistoryDetail(ApiClient.jsonBody(object))
                .enqueue(new Callback<HistoryDetailsResponse>() {
                    @Override
                    public void onResponse(Call<HistoryDetailsResponse> call, Response<HistoryDetailsResponse> response) {
                        AppUtils.hideProgress();
                        if (parseContent.isSuccessful(response)) {
                            if (response.body().getSuccess()) {
                                orderHistory = response.body();
                                showOrder();
                            } else {
                                parseContent.showError(HistoryDetailActivity.this, response.body().getErrorCode(), false);
                            }
                        } else {
                            AppUtils.showHttpErrorToast(response.code(), HistoryDetailActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<HistoryDetailsResponse> call, Throwable t) {
                        AppUtils.hideProgress();
                        AppUtils.logError(TAG, t);
                    }
                });
    }

    private void showOrder() {
        Order order = orderHistory.getOrderList();
        orderNumberText.setText(getString(R.string.text_order_no) + " " + order.getUniqueId());
        try {
            Date date = parseContent.serverDateFormat.parse(order.getCreatedAt());
            dateText.setText(parseContent.dateFormat.format(date) + " " + parseContent.timeFormat.format(date));
        } catch (ParseException e) {
            AppUtils.logError(TAG, e);
        }
        statusText.setText(AppUtils.getResourceStringByName(this, "text_status", order.getOrderStatus()));
        UserProfile user = orderHistory.getUserDetail();
        if (user != null) {
            customerText.setText(user.getFirstName() + " " + user.getLastName());
        }
        paymentText.setText(orderHistory.getPaymentGatewayName());
        if (order.getOrderPaymentDetail() != null) {
            totalText.setText(sessionManager.getCurrencySymbol()
                    + parseContent.decimalFormat.format(order.getOrderPaymentDetail().getTotal()));
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flHistoryDetail, new CartHistoryFragment())
                .commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
