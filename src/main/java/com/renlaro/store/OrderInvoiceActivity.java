package com.renlaro.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.adapter.InvoiceItemAdapter;
import com.renlaro.store.cart.OrderSession;
import com.renlaro.store.data.model.InvoiceItem;
import com.renlaro.store.model.CartItem;
import com.renlaro.store.parse.ApiClient;
import com.renlaro.store.parse.ApiInterface;
import com.renlaro.store.response.StripeErrorResponse;
import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.widgets.CustomButton;
import com.renlaro.store.widgets.CustomTextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The invoice of the instant order: the cart lines and their total from OrderSession, the
 * customer's phone and the delivery choice from CheckoutActivity's extras. Placing the order
 * sends the cart (with the promo code applied at checkout, if any) to the server, empties the
 * local cart and goes back to Home.
 */
public class OrderInvoiceActivity extends BaseActivity {

    private boolean isUserPickUpOrder;
    private String userId;
    private String phone;
    private String countryPhoneCode;

    private RecyclerView invoiceList;
    private CustomTextView customerText, deliveryText, totalText;
    private CustomButton placeOrderButton;

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isUserPickUpOrder = bundle.getBoolean("is_user_pick_up_order");
            userId = bundle.getString("user_id");
            phone = bundle.getString("phone");
            countryPhoneCode = bundle.getString("country_phone_code");
        }
    }

    /**
     * One row per cart line (name, quantity times unit price, line price), then the total item
     * cost row.
     */
    private ArrayList<InvoiceItem> buildInvoiceItems() {
        String currency = sessionManager.getCurrencySymbol();
        ArrayList<InvoiceItem> invoiceItems = new ArrayList<>();
        for (CartItem cartItem : OrderSession.getInstance().getCartLines()) {
            invoiceItems.add(new InvoiceItem(cartItem.getName(),
                    cartItem.getQuantity() + " x " + currency + parseContent.decimalFormat.format(cartItem.getTotalPrice() / cartItem.getQuantity()),
                    currency + parseContent.decimalFormat.format(cartItem.getTotalPrice())));
        }
        invoiceItems.add(new InvoiceItem(getString(R.string.text_total_item_cost), "",
                currency + parseContent.decimalFormat.format(OrderSession.getInstance().getTotalCartPrice())));
        return invoiceItems;
    }

    private void showInvoice() {
        invoiceList.setLayoutManager(new LinearLayoutManager(this));
        invoiceList.setAdapter(new InvoiceItemAdapter(buildInvoiceItems()));

        customerText.setText(countryPhoneCode + phone);
        if (isUserPickUpOrder) {
            deliveryText.setText(getString(R.string.text_self_pickup));
        } else {
            deliveryText.setText(OrderSession.getInstance().getPickupAddress());
        }
        totalText.setText(sessionManager.getCurrencySymbol()
                + parseContent.decimalFormat.format(OrderSession.getInstance().getTotalCartPrice()));
    }

    /**
     * Places the order for the cart of this device's cart token. On success the local cart is
     * emptied and Home, with its order list, comes back to the front.
     */
    private void placeOrder() {
        AppUtils.showProgress(this, false);

        JSONObject json = new JSONObject();
        try {
            json.put("store_id", sessionManager.getStoreId());
            json.put("server_token", sessionManager.getServerToken());
            json.put("cart_unique_token", sessionManager.getCartUniqueToken());
            json.put("user_id", userId);
            json.put("is_user_pick_up_order", isUserPickUpOrder);
            json.put("promo_code", OrderSession.getInstance().getCouponCode());
        } catch (JSONException e) {
            AppUtils.logError("OrderInvoiceActivity", e);
        }

        ApiInterface service = ApiClient.getRetrofit().create(ApiInterface.class);
        service.createOrder(ApiClient.jsonBody(json)).enqueue(new Callback<StripeErrorResponse>() {
            @Override
            public void onResponse(Call<StripeErrorResponse> call, Response<StripeErrorResponse> response) {
                AppUtils.hideProgress();
                if (parseContent.isSuccessful(response)) {
                    if (response.body().getSuccess()) {
                        OrderSession.getInstance().clearCart();
                        OrderSession.getInstance().setCouponCode(null);
                        AppUtils.showToast(OrderInvoiceActivity.this, getString(R.string.msg_order_placed));
                        openHome();
                    } else {
                        parseContent.showError(OrderInvoiceActivity.this, response.body().getErrorCode(), false);
                    }
                } else {
                    AppUtils.showHttpErrorToast(response.code(), OrderInvoiceActivity.this);
                }
            }

            @Override
            public void onFailure(Call<StripeErrorResponse> call, Throwable t) {
                AppUtils.hideProgress();
                AppUtils.logError("OrderInvoiceActivity", t);
            }
        });
    }

    private void openHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPlaceOrder:
                placeOrder();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_invoice);

        toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(getString(R.string.text_invoice));

        invoiceList = findViewById(R.id.rcvInvoice);
        customerText = findViewById(R.id.tvInvoiceCustomer);
        deliveryText = findViewById(R.id.tvInvoiceDelivery);
        totalText = findViewById(R.id.tvInvoiceTotal);
        placeOrderButton = findViewById(R.id.btnPlaceOrder);
        placeOrderButton.setOnClickListener(this);

        readIntentExtras();
        showInvoice();
    }
}
