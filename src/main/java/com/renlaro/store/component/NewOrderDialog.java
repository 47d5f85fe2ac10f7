/*
 * Shows a non-cancelable dialog for an incoming order, built from a JSON push payload that Gson
 * parses into an OrderSummary. onCreate binds the views and calls showOrder, which fills them and
 * records the order id. The accept and reject buttons then post that id, together with the store's
 * session credentials and a status code, send an order-status broadcast, and dismiss the dialog on
 * success. When the payload reports two or more orders, a view-more link that opens HomeActivity
 * replaces the buttons, and updateOrder refreshes that count from a later payload.
 */
package com.renlaro.store.component;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.renlaro.store.HomeActivity;
import com.renlaro.store.R;
import com.renlaro.store.response.DeliveryStatusResponse;
import com.renlaro.store.response.OrderSummary;
import com.renlaro.store.response.StripeErrorResponse;
import com.renlaro.store.parse.ApiClient;
import com.renlaro.store.parse.ApiInterface;
import com.renlaro.store.parse.ErrorHandler;
import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.utils.SessionManager;
import com.renlaro.store.widgets.CustomButton;
import com.renlaro.store.widgets.CustomFontTextViewTitle;
import com.renlaro.store.widgets.CustomTextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;

public class NewOrderDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private CustomButton rejectButton;
    private CustomButton acceptButton;
    private CustomTextView destAddressView;
    private CustomFontTextViewTitle clientNameView;
    private CustomFontTextViewTitle totalPriceView;
    private CustomTextView titleView;
    /**
     * Rebuilt by buildParams on every accept or reject, so entries from an earlier request never
     * carry over.
     */
    private HashMap<String, RequestBody> params;
    private ErrorHandler dataManager;
    /**
     * Raw JSON from construction; it is parsed only when onCreate calls showOrder.
     */
    private String pushData;
    private Gson gson;
    private ImageView userImageView;
    private CustomTextView viewMoreButton;
    private CustomTextView orderNoView;
    private OrderSummary order;
    /**
     * Set by showOrder and sent as order_id; updateOrder does not change it.
     */
    private String orderId;
    /**
     * Number of orders in the latest payload; updateViewMore uses it to choose the buttons.
     */
    private int itemCount = 0;

    public NewOrderDialog(Context context, String pushData) {
        super(context);
        this.context = context;
        this.pushData = pushData;
        this.dataManager = ErrorHandler.getInstance();
        this.gson = new Gson();
    }

    private void showOrder() {
        Log.d("PushResponse....", String.valueOf(this.pushData));
        Log.d("Datadatadata", String.valueOf(gson.fromJson(this.pushData, OrderSummary.class).getDestinationAddresses()));
        order = gson.fromJson(this.pushData, OrderSummary.class);
        // The user image path from the payload is appended to the Retrofit base URL to form the
        // full image address.
        Glide.with(context).load(ApiClient.getRetrofit().baseUrl() + order.getUserImage()).into(userImageView);
        titleView.setText(context.getString(R.string.text_new_order_request));
        clientNameView.setText(order.getFirstName() + " " + order.getLastName());
        destAddressView.setText(order.getDestinationAddresses().get(0).getAddress());
        orderId = order.getOrderId();
        totalPriceView.setText(order.getCurrency() + " " + ErrorHandler.getInstance().decimalFormat.format(order.getTotalOrderPrice()));
        itemCount = order.getOrderCount();
        orderNoView.setText(String.valueOf(order.getUniqueId()));
        updateViewMore();
    }

    private void acceptOrder() {
        AppUtils.showProgress(this.context);
        params = buildParams();
        // Accept sends order_status 3 through setOrderStatus; the progress indicator shown first
        // is hidden on every response and on failure.
        params.put("order_status", ApiClient.textBody(String.valueOf(3)));
        ApiClient.getRetrofit().create(ApiInterface.class).setOrderStatus(params).enqueue(new Callback<DeliveryStatusResponse>() {

            @Override
            public void onResponse(Call<DeliveryStatusResponse> call, Response<DeliveryStatusResponse> response) {
                AppUtils.hideProgress();
                // The status broadcast goes out on any HTTP response, successful or not, but not
                // when the call itself fails and onFailure runs.
                sendStatusBroadcast();
                if (response.isSuccessful()) {
                    // A 2xx response can still carry success false; the server's error code is
                    // then shown and the dialog stays open.
                    if (response.body().getSuccess()) {
                        dismiss();
                    } else {
                        ErrorHandler.getInstance().showError(context, response.body().getErrorCode(), false);
                    }
                } else {
                    AppUtils.showHttpErrorToast(response.code(), context);
                }
            }

            @Override
            public void onFailure(Call<DeliveryStatusResponse> call, Throwable t) {
                com.renlaro.store.utils.AppUtils.logError("new order dialog", t.getMessage());
                AppUtils.hideProgress();
            }
        });
    }

    private void rejectOrder() {
        AppUtils.showProgress(this.context);
        params = buildParams();
        // Reject uses a different endpoint, CancelOrRejectOrder, with order_status 103; its result
        // handling mirrors acceptOrder.
        params.put("order_status", ApiClient.textBody(String.valueOf(103)));
        ApiClient.getRetrofit().create(ApiInterface.class).CancelOrRejectOrder(params).enqueue(new Callback<StripeErrorResponse>() {

            @Override
            public void onResponse(Call<StripeErrorResponse> call, Response<StripeErrorResponse> response) {
                com.renlaro.store.utils.AppUtils.hideProgress();
                sendStatusBroadcast();
                if (response.isSuccessful()) {
                    if (response.body().getSuccess()) {
                        dismiss();
                    } else {
                        ErrorHandler.getInstance().showError(context, response.body().getErrorCode(), false);
                    }
                } else {
                    AppUtils.showHttpErrorToast(response.code(), context);
                }
            }

            @Override
            public void onFailure(Call<StripeErrorResponse> call, Throwable t) {
                com.renlaro.store.utils.AppUtils.logError("new order dialog", t.getMessage());
                AppUtils.hideProgress();
            }
        });
    }

    /**
     * Puts store_id and server_token from the saved session, plus the current order id, into a new
     * map; callers then add order_status to it.
     */
    private HashMap<String, RequestBody> buildParams() {
        this.params = new HashMap<>();
        this.params.put("store_id", ApiClient.textBody(SessionManager.getInstance(this.context).getStoreId()));
        this.params.put("server_token", ApiClient.textBody(SessionManager.getInstance(this.context).getServerToken()));
        this.params.put("order_id", ApiClient.textBody(this.orderId));
        return this.params;
    }

    private void sendStatusBroadcast() {
        // Implicit broadcast with no extras; receivers must filter on this exact action string.
        Intent intent = new Intent("edelivery.store.ORDER_STATUS");
        context.sendBroadcast(intent);
    }

    private void updateViewMore() {
        // For example, an order count of 3 hides accept and reject and shows the view-more label
        // followed by +2, the number of orders beyond the first; a count of 0 or 1 shows both
        // buttons and the plain label.
        if (itemCount >= 2) {
            rejectButton.setVisibility(View.GONE);
            acceptButton.setVisibility(View.GONE);
            viewMoreButton.setVisibility(View.VISIBLE);
            viewMoreButton.setText(context.getResources().getString(R.string.text_view_more) + " +" + (itemCount - 1));
        } else {
            rejectButton.setVisibility(View.VISIBLE);
            acceptButton.setVisibility(View.VISIBLE);
            viewMoreButton.setVisibility(View.VISIBLE);
            viewMoreButton.setText(context.getResources().getString(R.string.text_view_more));
        }
    }

    private void openHomeActivity() {
        Intent orderIntent = new Intent(context, HomeActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing HomeActivity in the task
        // rather than stacking another copy on top.
        orderIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(orderIntent);
    }

    /**
     * Parses a newer payload but takes only its order count; the client, address, price and order
     * id on screen stay as first loaded. This needs the views bound in onCreate, so call it only
     * after the dialog has been shown.
     */
    public void updateOrder(String data) {
        Log.d("PushResponse....", String.valueOf(gson.fromJson(data, OrderSummary.class)));
        order = gson.fromJson(data, OrderSummary.class);
        itemCount = order.getOrderCount();
        updateViewMore();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNegative:
                this.rejectOrder();
                break;
            case R.id.btnPositive:
                this.acceptOrder();
                break;
            case R.id.tvViewMore:
                // Dismissed before navigating so the dialog is not left over the home screen.
                dismiss();
                openHomeActivity();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_new_order);
        this.rejectButton = (CustomButton) this.findViewById(R.id.btnNegative);
        this.acceptButton = (CustomButton) this.findViewById(R.id.btnPositive);
        this.titleView = (CustomTextView) this.findViewById(R.id.txDialogTitle);
        this.clientNameView = (CustomFontTextViewTitle) this.findViewById(R.id.tvClientName);
        this.totalPriceView = (CustomFontTextViewTitle) this.findViewById(R.id.tvTotalItemPrice);
        this.destAddressView = (CustomTextView) this.findViewById(R.id.tvDestAddress);
        this.userImageView = (ImageView) this.findViewById(R.id.ivUserImage);
        this.viewMoreButton = (CustomTextView) this.findViewById(R.id.tvViewMore);
        this.orderNoView = (CustomTextView) this.findViewById(R.id.tvOrderNo);
        this.viewMoreButton.setOnClickListener(this);
        this.rejectButton.setText(context.getString(R.string.text_reject));
        this.acceptButton.setText(context.getString(R.string.text_accept));
        this.acceptButton.setOnClickListener(this);
        this.rejectButton.setOnClickListener(this);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Runs after every findViewById above, because showOrder and updateViewMore write to those
        // views.
        showOrder();
        // Back presses and outside taps cannot close it; only a successful accept or reject, or
        // the view-more link, dismisses it.
        setCancelable(false);
    }

}
