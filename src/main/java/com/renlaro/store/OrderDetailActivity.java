package com.renlaro.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.renlaro.store.model.CartItem;
import com.renlaro.store.model.Merchant;
import com.renlaro.store.model.Order;
import com.renlaro.store.model.OrderPayment;
import com.renlaro.store.model.SpecificationOption;
import com.renlaro.store.model.UserProfile;
import com.renlaro.store.parse.ApiClient;
import com.renlaro.store.parse.ApiInterface;
import com.renlaro.store.response.DeliveryStatusResponse;
import com.renlaro.store.response.StripeErrorResponse;
import com.renlaro.store.utils.AppUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One order, passed in the "orders" extra: its number and status, the customer (name, phone,
 * delivery address), the schedule time, this store's items with quantities and prices, the total
 * and how it is paid. Opened from the active orders ("isFrom" false) it offers the store's status
 * steps, sent as NewOrderDialog sends them: accept or reject a waiting order, then start preparing,
 * mark it ready, or cancel it. Opened from the requested orders ("isFrom" true) it only shows it.
 */
public class OrderDetailActivity extends BaseActivity {

    public static final String TAG = OrderDetailActivity.class.getName();

    // The order_status values the store sets.
    private static final int STATUS_WAITING = 1;
    private static final int STATUS_ACCEPTED = 3;
    private static final int STATUS_PREPARING = 5;
    private static final int STATUS_READY = 7;
    private static final int STATUS_REJECTED = 103;
    private static final int STATUS_CANCELLED = 104;

    private Order order;
    private boolean isReadOnly;
    private int orderStatus;
    private TextView statusText, nextStatusButton, cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(getString(R.string.text_order_detail));

        order = getIntent().getParcelableExtra("orders");
        isReadOnly = getIntent().getBooleanExtra("isFrom", false);
        orderStatus = order.getOrderStatus();
        OrderPayment payment = order.getOrderPaymentDetail();
        UserProfile user = order.getUserDetail();

        ((TextView) findViewById(R.id.tvOrderNo)).setText(getString(R.string.text_order_no) + " " + payment.getOrderNumber());
        ((TextView) findViewById(R.id.tvClientName)).setText(user.getFirstName() + " " + user.getLastName());
        ((TextView) findViewById(R.id.tvClientPhone)).setText(user.getCountryPhoneCode() + user.getPhone());
        ((TextView) findViewById(R.id.tvDeliveryAddress)).setText(order.getCartDetail().getDestinationAddress().getAddress());
        ((TextView) findViewById(R.id.tvPaymentMode)).setText(getString(payment.isPaymentModeCash() ? R.string.text_cash : R.string.text_card));
        ((TextView) findViewById(R.id.tvOrderTotal)).setText(payment.getCurrency() + parseContent.decimalFormat.format(payment.getOrderPrice() * payment.getCurrentRate()));

        TextView scheduleText = (TextView) findViewById(R.id.tvOrderSchedule);
        scheduleText.setVisibility(order.isScheduleOrder() ? View.VISIBLE : View.GONE);
        if (order.isScheduleOrder()) {
            try {
                Date date = parseContent.serverDateFormat.parse(order.getScheduleOrderStartAt());
                scheduleText.setText(getString(R.string.text_order_schedule) + " " + parseContent.dateFormat.format(date) + " " + parseContent.timeFormat.format(date));
            } catch (ParseException e) {
                AppUtils.logError(TAG, e);
            }
        }

        LinearLayout itemsLayout = (LinearLayout) findViewById(R.id.llOrderItems);
        for (Merchant merchant : order.getCartDetail().getMerchants()) {
            for (CartItem item : merchant.getItems()) {
                View row = LayoutInflater.from(this).inflate(R.layout.item_order_detail, itemsLayout, false);
                ((TextView) row.findViewById(R.id.tvItemName)).setText(item.getName());
                ArrayList<String> options = new ArrayList<>();
                for (SpecificationOption option : item.getSpecifications()) {
                    options.add(option.getQuantity() > 1 ? option.getName() + " x" + option.getQuantity() : option.getName());
                }
                TextView optionsText = (TextView) row.findViewById(R.id.tvItemOptions);
                optionsText.setText(android.text.TextUtils.join(", ", options));
                optionsText.setVisibility(options.isEmpty() ? View.GONE : View.VISIBLE);
                ((TextView) row.findViewById(R.id.tvItemQuantity)).setText("x" + item.getQuantity());
                ((TextView) row.findViewById(R.id.tvItemPrice)).setText(payment.getCurrency() + parseContent.decimalFormat.format(item.getTotalPrice()));
                itemsLayout.addView(row);
            }
        }

        statusText = (TextView) findViewById(R.id.tvStatus);
        nextStatusButton = (TextView) findViewById(R.id.btnNextStatus);
        cancelButton = (TextView) findViewById(R.id.btnCancelOrder);
        nextStatusButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        findViewById(R.id.ivCall).setOnClickListener(this);
        showStatus();
    }

    /**
     * The status a store step moves the order to from its current status, 0 when there is none.
     */
    private int getNextStatus() {
        switch (orderStatus) {
            case STATUS_WAITING:
                return STATUS_ACCEPTED;
            case STATUS_ACCEPTED:
                return STATUS_PREPARING;
            case STATUS_PREPARING:
                return STATUS_READY;
            default:
                return 0;
        }
    }

    private void showStatus() {
        statusText.setText(AppUtils.getResourceStringByName(this, "text_status", orderStatus));
        int nextStatus = getNextStatus();
        nextStatusButton.setVisibility(!isReadOnly && nextStatus != 0 ? View.VISIBLE : View.GONE);
        if (nextStatus == STATUS_ACCEPTED) {
            nextStatusButton.setText(getString(R.string.text_accept));
        } else if (nextStatus == STATUS_PREPARING) {
            nextStatusButton.setText(getString(R.string.text_start_preparing));
        } else if (nextStatus == STATUS_READY) {
            nextStatusButton.setText(getString(R.string.text_order_ready));
        }
        // A waiting order can be rejected; an accepted one can be cancelled up to when it is ready.
        cancelButton.setVisibility(!isReadOnly && (nextStatus != 0 || orderStatus == STATUS_READY) ? View.VISIBLE : View.GONE);
        cancelButton.setText(getString(orderStatus == STATUS_WAITING ? R.string.text_reject : R.string.text_cancel_order));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNextStatus:
                setOrderStatus(getNextStatus());
                break;
            case R.id.btnCancelOrder:
                cancelOrRejectOrder(orderStatus == STATUS_WAITING ? STATUS_REJECTED : STATUS_CANCELLED);
                break;
            case R.id.ivCall:
                dialPhone(order.getUserDetail().getCountryPhoneCode() + order.getUserDetail().getPhone());
                break;
        }
    }

    private HashMap<String, RequestBody> buildParams(int status) {
        HashMap<String, RequestBody> params = new HashMap<>();
        params.put("store_id", ApiClient.textBody(sessionManager.getStoreId()));
        params.put("server_token", ApiClient.textBody(sessionManager.getServerToken()));
        params.put("order_id", ApiClient.textBody(order.getId()));
        params.put("order_status", ApiClient.textBody(String.valueOf(status)));
        return params;
    }

    /**
     * Tells the screens that list orders that an order changed, as NewOrderDialog does.
     */
    private void sendStatusBroadcast() {
        sendBroadcast(new Intent("edelivery.store.ORDER_STATUS"));
    }

    private void setOrderStatus(final int status) {
        AppUtils.showProgress(this, false);
        ApiClient.getRetrofit().create(ApiInterface.class).setOrderStatus(buildParams(status)).enqueue(new Callback<DeliveryStatusResponse>() {
            @Override
            public void onResponse(Call<DeliveryStatusResponse> call, Response<DeliveryStatusResponse> response) {
                AppUtils.hideProgress();
                if (!parseContent.isSuccessful(response)) {
                    AppUtils.showHttpErrorToast(response.code(), OrderDetailActivity.this);
                } else if (response.body().getSuccess()) {
                    orderStatus = status;
                    showStatus();
                    sendStatusBroadcast();
                } else {
                    parseContent.showError(OrderDetailActivity.this, response.body().getErrorCode(), false);
                }
            }

            @Override
            public void onFailure(Call<DeliveryStatusResponse> call, Throwable t) {
                AppUtils.logError(TAG, t);
                AppUtils.hideProgress();
            }
        });
    }

    /**
     * A rejected or cancelled order leaves the active orders, so the screen closes.
     */
    private void cancelOrRejectOrder(int status) {
        AppUtils.showProgress(this, false);
        ApiClient.getRetrofit().create(ApiInterface.class).CancelOrRejectOrder(buildParams(status)).enqueue(new Callback<StripeErrorResponse>() {
            @Override
            public void onResponse(Call<StripeErrorResponse> call, Response<StripeErrorResponse> response) {
                AppUtils.hideProgress();
                if (!parseContent.isSuccessful(response)) {
                    AppUtils.showHttpErrorToast(response.code(), OrderDetailActivity.this);
                } else if (response.body().getSuccess()) {
                    sendStatusBroadcast();
                    onBackPressed();
                } else {
                    parseContent.showError(OrderDetailActivity.this, response.body().getErrorCode(), false);
                }
            }

            @Override
            public void onFailure(Call<StripeErrorResponse> call, Throwable t) {
                AppUtils.logError(TAG, t);
                AppUtils.hideProgress();
            }
        });
    }
}
