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
import com.renlaro.store.parse.ApiClient;
import com.renlaro.store.parse.ApiInterface;
import com.renlaro.store.parse.ErrorHandler;
import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.utils.SessionManager;

import d.ab;

import f.b_2;
import f.d_2;
import f.l;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the store's products. Loading happens in onResume, not onCreate, so items added in
 * AddProductActivity show up when the user comes back.
 */
public class ProductListActivity extends BaseActivity {

    private SwipeRefreshLayout swipeRefresh;
    private ArrayList<Product> products;
    private ProductListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        toolbar = findViewById(R.id.toolbar);
        setToolbar(this.toolbar, R.drawable.ic_back, R.color.color_app_theme);

        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(getString(R.string.text_products));
        RecyclerView rvProduct = findViewById(R.id.recyclerView);

        rvProduct.setNestedScrollingEnabled(false);
        rvProduct.setLayoutManager(new LinearLayoutManager(this));
        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        products = new ArrayList<>();
        adapter = new ProductListAdapter(this, products);
        rvProduct.setAdapter(adapter);
        // The spinner is turned on before the first load, which only starts in onResume. The load
        // callback turns it off.
        swipeRefresh.setRefreshing(true);
        setupSwipeRefresh();
        findViewById(R.id.floatingBtn).setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        setToolbarMenuVisible(false);
        setToolbarIcon(false, 0);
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

    /**
     * Only pos is used; context, view and isFrom are ignored. pos must be a valid index into the
     * current products list.
     */
    public void openProductDetail(Context context, Intent intent, int pos, View view, boolean isFrom) {
        intent.putExtra("product_item", products.get(pos));
        startActivity(intent);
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
        loadProducts();
    }

    /**
     * Store id and token are read from the session on every call, so each reload sends the current
     * values.
     */
    public void loadProducts() {
        HashMap<String, ab> params = new HashMap<>();
        params.put("store_id", ApiClient.textBody(SessionManager.getInstance(this).getStoreId()));
        params.put("server_token", ApiClient.textBody(SessionManager.getInstance(this).getServerToken()));
        ApiClient.getRetrofit().a(ApiInterface.class)
                .getProductList(params)
                .a(new d_2<ProductsResponse>() {
                    @Override
                    public void a(b_2<ProductsResponse> call, l<ProductsResponse> response) {
                        // The spinner stops on every answer from the server, whichever branch
                        // follows.
                        swipeRefresh.setRefreshing(false);

                        if (response.c()) {
                            if (response.d().getSuccess()) {
                                // The list is changed in place rather than replaced, because the
                                // adapter holds this same instance. A new list would never be
                                // drawn.
                                products.clear();
                                products.addAll(response.d().getProducts());
                                adapter.notifyDataSetChanged();
                            } else {
                                ErrorHandler.getInstance().showError(ProductListActivity.this, response.d().getErrorCode(), false);
                            }
                        } else {
                            AppUtils.showHttpErrorToast(response.a(), ProductListActivity.this);
                        }
                    }

                    @Override
                    public void a(b_2<ProductsResponse> call, Throwable t) {
                        AppUtils.printLog("ProductList", t.getMessage());
                    }
                });
    }
}
