/*
 * Shows the store's product list and keeps it in step with the server. onCreate connects a
 * RecyclerView to the products list through ProductListAdapter and turns on the refresh spinner.
 * onResume and pull-to-refresh both call loadProducts, which refills that same list in place and
 * notifies the adapter. updateProductVisibility builds a call that sets one product's store
 * visibility but does not send it. The floating button opens AddProductActivity.
 */
package com.renlaro.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renlaro.store.adapter.ProductListAdapter;
import com.renlaro.store.model.Product;
import com.renlaro.store.response.ProductsResponse;
import com.renlaro.store.response.StripeErrorResponse;
import com.renlaro.store.parse.ApiClient;
import com.renlaro.store.parse.ApiInterface;
import com.renlaro.store.parse.ErrorHandler;
import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.utils.SessionManager;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductListActivity extends BaseActivity {

    private SwipeRefreshLayout swipeRefresh;
    /**
     * The adapter holds this list by reference, so loads clear and refill it; assigning a new list
     * here would leave the adapter showing the old one.
     */
    private ArrayList<Product> products;
    private ProductListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        toolbar = findViewById(R.id.toolbar);
        setupToolbar(this.toolbar, R.drawable.ic_back, R.color.color_app_theme);

        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(getString(R.string.text_products));
        RecyclerView rvProduct = findViewById(R.id.recyclerView);

        rvProduct.setNestedScrollingEnabled(false);
        rvProduct.setLayoutManager(new LinearLayoutManager(this));
        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        products = new ArrayList<>();
        adapter = new ProductListAdapter(this, products);
        rvProduct.setAdapter(adapter);
        // The spinner is switched on here and is only switched off in loadProducts' callback,
        // whose first run comes from onResume right after creation.
        swipeRefresh.setRefreshing(true);
        setupSwipeRefresh();
        findViewById(R.id.floatingBtn).setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        setToolbarCameraIcon(false);
        setToolbarEditIcon(false, 0);
        return true;
    }

    private void setupSwipeRefresh() {
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorBlack));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(true);
                loadProducts();
            }
        });
    }

    public void openProductDetail(Context context, Intent intent, int pos, View view, boolean isFrom) {
        // The product is read from this activity's own list at pos, so pos must index products as
        // the adapter currently shows it; an out-of-range pos throws.
        intent.putExtra("product_item", products.get(pos));
        startActivity(intent);
    }

    /**
     * Shows or hides the product in the store. The caller enqueues the call and marks the product
     * once the server agrees.
     */
    public Call<StripeErrorResponse> updateProductVisibility(Product product, boolean visible) {
        // The values go as text parts keyed by the server's field names; visible is sent as the
        // string "true" or "false".
        HashMap<String, RequestBody> params = new HashMap<>();
        params.put("store_id", ApiClient.textBody(SessionManager.getInstance(this).getStoreId()));
        params.put("server_token", ApiClient.textBody(SessionManager.getInstance(this).getServerToken()));
        params.put("product_id", ApiClient.textBody(product.getId()));
        params.put("is_visible_in_store", ApiClient.textBody(String.valueOf(visible)));
        // The call is returned unexecuted, so nothing reaches the server until the caller enqueues
        // or executes it.
        return ApiClient.getRetrofit().create(ApiInterface.class).updateProductVisibility(params);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.floatingBtn:
                startActivity(new Intent(this, AddProductActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up products added or edited in other screens, and it
        // also performs the first load after onCreate.
        loadProducts();
    }

    public void loadProducts() {
        HashMap<String, RequestBody> params = new HashMap<>();
        params.put("store_id", ApiClient.textBody(SessionManager.getInstance(this).getStoreId()));
        params.put("server_token", ApiClient.textBody(SessionManager.getInstance(this).getServerToken()));
        ApiClient.getRetrofit().create(ApiInterface.class)
                .getProductList(params)
                .enqueue(new Callback<ProductsResponse>() {
                    @Override
                    public void onResponse(Call<ProductsResponse> call, Response<ProductsResponse> response) {
                        // The spinner stops on any HTTP response, whether or not it succeeded.
                        swipeRefresh.setRefreshing(false);

                        // There are three outcomes. A non-2xx status shows a toast with its code.
                        // A body whose success flag is false goes to ErrorHandler with its error
                        // code. Only a successful body replaces the list contents.
                        if (response.isSuccessful()) {
                            if (response.body().getSuccess()) {
                                products.clear();
                                products.addAll(response.body().getProducts());
                                adapter.notifyDataSetChanged();
                            } else {
                                ErrorHandler.getInstance().showError(ProductListActivity.this, response.body().getErrorCode(), false);
                            }
                        } else {
                            AppUtils.showHttpErrorToast(response.code(), ProductListActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<ProductsResponse> call, Throwable t) {
                        // On a network or parsing failure the list keeps its current contents and
                        // only the spinner stops.
                        AppUtils.log("ProductList", t.getMessage());
                        swipeRefresh.setRefreshing(false);
                    }
                });
    }
}
