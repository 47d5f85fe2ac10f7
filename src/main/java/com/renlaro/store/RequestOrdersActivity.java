/*
 * Shows the store's order history. loadOrders posts the store id, token and main-store flag, and
 * saves any returned store and admin vehicles in OrderSession. It then trims each order's merchant
 * list to this store's entries and splits the orders into main-store and regular lists. Only
 * storeOrders backs RequestOrdersAdapter, so openOrderDetail indexes that list.
 */
package com.renlaro.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.adapter.RequestOrdersAdapter;
import com.renlaro.store.fragments.OrderListFragment;
import com.renlaro.store.model.Merchant;
import com.renlaro.store.model.Order;
import com.renlaro.store.response.VehiclesResponse;
import com.renlaro.store.cart.OrderSession;
import com.renlaro.store.parse.ApiClient;
import com.renlaro.store.parse.ApiInterface;
import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.utils.SessionManager;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;

public class RequestOrdersActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private RequestOrdersAdapter adapter;
    private LinearLayout emptyView;
    /**
     * Both lists are cleared and refilled in place on every load; the adapter holds storeOrders by
     * reference.
     */
    private ArrayList<Order> storeOrders = new ArrayList<>(),
            mainStoreOrders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_orders);

        toolbar = findViewById(R.id.toolbar);
        setupToolbar(this.toolbar, R.drawable.ic_back, R.color.color_app_theme);

        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(getString(R.string.text_history));
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new RequestOrdersAdapter(this, storeOrders);
        recyclerView.setAdapter(adapter);
        emptyView = findViewById(R.id.ivEmpty);
        loadOrders();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        setToolbarEditIcon(false, 0);
        setToolbarCameraIcon(false);
        return true;
    }

    /**
     * pos indexes storeOrders. readOnly is passed through unchanged to OrderDetailActivity as
     * "isFrom".
     */
    public void openOrderDetail(int pos, boolean readOnly) {
        Intent orderDetail = new Intent(this, OrderDetailActivity.class);
        // pos must be within storeOrders as currently loaded; an out-of-range pos throws.
        orderDetail.putExtra("orders", storeOrders.get(pos));

        orderDetail.putExtra("isFrom", readOnly);
        startActivity(orderDetail);
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    public void loadOrders() {

        AppUtils.showProgress(RequestOrdersActivity.this, false);
        HashMap<String, RequestBody> params = new HashMap<>();
        params.put("store_id", ApiClient.textBody(SessionManager.getInstance(this).getStoreId()));
        params.put("server_token", ApiClient.textBody(SessionManager.getInstance(this).getServerToken()));
        AppUtils.log("nnnnnnnnnnnnnn", SessionManager.getInstance(this).getStoreId());
        // The main-store flag is sent as the text "1" or "0", not as a boolean.
        params.put("is_main_store", ApiClient.textBody(SessionManager.getInstance(this).isMainStore() ? "1" : "0"));

        ApiClient.getRetrofit().create(ApiInterface.class)
                .request_items_history(params)
                .enqueue(new Callback<VehiclesResponse>() {
                    @Override
                    public void onResponse(Call<VehiclesResponse> call, Response<VehiclesResponse> response) {
                        if (response.isSuccessful()) {
                            if (response.body().getSuccess()) {
                                // Vehicle lists are stored only when present, so a response
                                // without them leaves whatever OrderSession already held.
                                if (response.body().getVehicles() != null) {
                                    OrderSession.getInstance().setStoreVehicles(response.body().getVehicles());
                                }

                                if (response.body().getAdminVehicles() != null) {
                                    OrderSession.getInstance().setAdminVehicles(response.body().getAdminVehicles());
                                }

                                storeOrders.clear();
                                mainStoreOrders.clear();
                                for (Order order : response.body().getOrders()) {

                                    // Keep only this store's entries in the order
                                    ArrayList<Merchant> merchants = new ArrayList<>();
                                    // Collects the merchants whose record id equals the session's
                                    // store id and sets that new list on the cart once a match is
                                    // found. For example, merchants A, B, A with store id A leave
                                    // the cart with the two A entries. If none match, setMerchants
                                    // is never called and the cart keeps its full list.
                                    for (Merchant m : order.getCartDetail().getMerchants()) {
                                        if (m.getRecordId().equals(sessionManager.getStoreId())) {
                                            merchants.add(m);
                                            order.getCartDetail().setMerchants(merchants);
                                        }
                                    }

                                    // Main-store orders are kept apart and are not shown in this
                                    // screen's adapter.
                                    if (order.isMainStoreOrder()) {
                                        mainStoreOrders.add(order);
                                    } else {
                                        storeOrders.add(order);
                                    }
                                }
                            } else {
                                // A false success flag hides the list, shows the empty view and
                                // empties both lists.
                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                                storeOrders.clear();
                                mainStoreOrders.clear();
                            }
                            // Runs for both success outcomes, so the adapter reflects the list as
                            // refilled or emptied.
                            adapter.notifyDataSetChanged();
                            AppUtils.hideProgress();
                        } else {
                            AppUtils.hideProgress();
                            // On a non-2xx status only a toast with the code is shown, and both
                            // lists keep their previous contents.
                            AppUtils.showHttpErrorToast(response.code(), RequestOrdersActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<VehiclesResponse> call, Throwable t) {
                        // On a network or parsing failure the error is logged, progress is hidden
                        // and the lists are left as they were.
                        AppUtils.logError(OrderListFragment.class.getSimpleName(), t);
                        AppUtils.hideProgress();
                    }
                });
    }
}
