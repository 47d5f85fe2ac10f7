/*
 * Lists one store's products with a search filter and a cart shortcut. onCreate wires the views
 * and calls loadProducts once. A successful response refills the products list in place;
 * setupProductList creates the product and filter adapters over that list on the first load and
 * only notifies them afterwards. The filter panel opens and closes from the toolbar edit icon or
 * the apply button, and applying hands the search text to the product adapter's filter. The cart
 * button is shown only while the shared order session holds at least one item.
 */
package com.renlaro.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.renlaro.store.adapter.ProductFilterAdapter;
import com.renlaro.store.adapter.StoreProductAdapter;
import com.renlaro.store.model.Category;
import com.renlaro.store.model.Product;
import com.renlaro.store.model.ProductSpecification2;
import com.renlaro.store.response.ProductsResponse;
import com.renlaro.store.cart.OrderSession;
import com.renlaro.store.parse.ApiClient;
import com.renlaro.store.parse.ApiInterface;
import com.renlaro.store.parse.ErrorHandler;
import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.utils.ExpandAnimation;
import com.renlaro.store.utils.PinnedHeaderDecoration;
import com.renlaro.store.utils.SessionManager;
import com.renlaro.store.widgets.CustomButton;
import com.renlaro.store.widgets.CustomInputEditText;

import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.HashMap;

public class StoreOrderProductActivity extends BaseActivity {

    private ArrayList<Product> products;
    private RecyclerView productList;
    private CustomInputEditText searchInput;
    private RecyclerView filterList;
    private CustomButton applyFilterButton;
    private CardView filterCard;
    private CustomButton cartButton;
    private LinearLayout filterLayout;
    private ImageView clearSearchButton;

    private StoreProductAdapter productAdapter;
    private ProductFilterAdapter filterAdapter;
    private PinnedHeaderDecoration pinnedHeaderDecoration;

    /**
     * Sums the item lists of every category in the order session. For example, two categories with
     * 1 and 3 items give 4 and the button shows; an empty session gives 0 and hides it.
     */
    private void updateCartButtonVisibility() {
        int itemCount = 0;
        for (Category category : OrderSession.getInstance().getItems()) {
            itemCount += category.getItemList().size();
        }
        cartButton.setVisibility(itemCount > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * filterAdapter is created in the same branch as productAdapter, so a non-null productAdapter
     * means both exist. Later loads refill the same products list both were built from, so only a
     * notify is needed.
     */
    private void setupProductList() {
        if (productAdapter != null) {
            productAdapter.notifyDataSetChanged();
            filterAdapter.notifyDataSetChanged();

        } else {
            productAdapter = new StoreProductAdapter(this, products);
            productList.setAdapter(productAdapter);
            productList.setLayoutManager(new LinearLayoutManager(this));
            pinnedHeaderDecoration = new PinnedHeaderDecoration();
            productList.addItemDecoration(pinnedHeaderDecoration);

            filterList.setLayoutManager(new LinearLayoutManager(this));
            filterList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            filterAdapter = new ProductFilterAdapter(products);
            filterList.setAdapter(filterAdapter);
        }
    }

    /**
     * The panel's state is read from filterCard's visibility, and the search text is cleared on
     * both open and close. Opening shows the outer layout first, so the card can grow to
     * dimen_filter_height over 300 ms. Closing shrinks the card to 1 pixel and hides the card and
     * layout only when the animation ends, so both stay visible while it runs.
     */
    public void toggleFilterPanel() {
        if (filterCard.getVisibility() == View.GONE) {
            searchInput.getText().clear();
            filterLayout.setVisibility(View.VISIBLE);
            ExpandAnimation expandAnimation = new ExpandAnimation(filterCard, getResources().getDimensionPixelSize(R.dimen.dimen_filter_height));
            expandAnimation.setInterpolator(new LinearInterpolator());
            expandAnimation.setDuration(300);
            filterCard.startAnimation(expandAnimation);
            filterCard.setVisibility(View.VISIBLE);
            // While the panel is open, the toolbar icon becomes the close control; it goes back to
            // the filter icon on close.
            setToolbarEditIcon(true, R.drawable.ic_cancel);
        } else {
            searchInput.getText().clear();
            setToolbarEditIcon(true, R.drawable.filter_store);
            ExpandAnimation collapseAnimation = new ExpandAnimation(filterCard, 1);
            collapseAnimation.setInterpolator(new LinearInterpolator());
            collapseAnimation.setDuration(300);
            filterCard.startAnimation(collapseAnimation);
            filterCard.getAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    filterCard.setVisibility(View.GONE);
                    filterLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Does nothing when the activity was started without extras. With is_order_update set, the
     * update screen opens with both item indexes set to -1; otherwise the normal specification
     * screen opens. is_order_to_another_store is passed on either way and reads false if absent.
     */
    public void openProductSpecification(Product productDetail, ProductSpecification2 productSpecification) {

        if (getIntent().getExtras() != null) {

            Intent intent;

            if (getIntent().getExtras().getBoolean("is_order_update")) {
                intent = new Intent(this, UpdateOrderProductSpecificationActivity.class);
                intent.putExtra("update_item_index", -1);
                intent.putExtra("update_item_index_section", -1);
            } else {
                intent = new Intent(this, StoreOrderProductSpecificationActivity.class);
            }

            AppUtils.log("bbbbbbbbbb1", "" + getIntent().getExtras().getBoolean("is_order_to_another_store"));
            intent.putExtra("product_detail", productDetail);
            intent.putExtra("product_specification", productSpecification);
            intent.putExtra("is_order_to_another_store", getIntent().getExtras().getBoolean("is_order_to_another_store"));
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Without a "store_id" extra the logged-in store's own products are listed. The progress
     * dialog is removed on every path, and the list is replaced only when the response reports
     * success.
     */
    public void loadProducts() {

        AppUtils.showProgress(this, false);
        HashMap<String, RequestBody> params = new HashMap<>();
        // getString with a default falls back to the session's store id only when the key is
        // absent or maps to null.
        params.put("store_id", ApiClient.textBody(getIntent().getExtras().getString("store_id", sessionManager.getStoreId())));
        params.put("server_token", ApiClient.textBody(SessionManager.getInstance(this).getServerToken()));

        ApiInterface apiService =
                ApiClient.getRetrofit()
                        .create(ApiInterface.class);

        retrofit2.Call<ProductsResponse> call = apiService.getItemList(params);
        call.enqueue(new retrofit2.Callback<ProductsResponse>() {
            @Override
            public void onResponse(retrofit2.Call<ProductsResponse> call, retrofit2.Response<ProductsResponse> response) {
                // There are two failure levels. An HTTP error shows a toast with the status code,
                // while a successful reply whose success flag is false goes to ErrorHandler with
                // the body's error code.
                if (response.isSuccessful()) {
                    if (response.body().getSuccess()) {
                        // Cleared and refilled in place rather than replaced, because the adapters
                        // were built from this list object.
                        products.clear();
                        products.addAll(response.body().getProducts());
                        setupProductList();
                    } else {
                        ErrorHandler.getInstance().showError(StoreOrderProductActivity.this, response.body().getErrorCode(), false);
                    }
                    AppUtils.hideProgress();
                } else {
                    AppUtils.hideProgress();
                    AppUtils.showHttpErrorToast(response.code(), StoreOrderProductActivity.this);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ProductsResponse> call, Throwable t) {
                AppUtils.log("ItemListFragment", t.getMessage());
                AppUtils.hideProgress();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnApplyProductFilter:
                // Until the products have loaded there is no list to filter; the panel still closes.
                if (productAdapter != null) {
                    pinnedHeaderDecoration.reset();
                    // The filter runs before toggleFilterPanel, which clears the search box; in
                    // the other order the filter would always get an empty string.
                    productAdapter.getFilter().filter(searchInput.getText().toString());
                }
                toggleFilterPanel();
                break;
            case R.id.btnGotoCart:
                goToCartActivity();
                break;
            case R.id.ivClearDeliveryAddressTextMap:
                // Clears only the text; the list keeps whatever filter was last applied.
                searchInput.getText().clear();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_product);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);

        // Toolbar navigation hides the keyboard, then goes through onBackPressed so the same
        // slide-out transition as the system back key applies.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(StoreOrderProductActivity.this);
                onBackPressed();
            }
        });

        TextView tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText(getString(R.string.text_products));

        products = new ArrayList<>();
        productList = findViewById(R.id.rcvStoreProduct);
        searchInput = findViewById(R.id.etProductSearch);
        filterList = findViewById(R.id.rcvFilterList);
        filterCard = findViewById(R.id.cvProductFilter);
        // Both start hidden, so the first toggle takes the expand branch.
        filterCard.setVisibility(View.GONE);
        filterLayout = findViewById(R.id.llProductFilter);
        filterLayout.setVisibility(View.GONE);
        applyFilterButton = findViewById(R.id.btnApplyProductFilter);
        clearSearchButton = findViewById(R.id.ivClearDeliveryAddressTextMap);
        cartButton = findViewById(R.id.btnGotoCart);

        applyFilterButton.setOnClickListener(this);
        clearSearchButton.setOnClickListener(this);
        cartButton.setOnClickListener(this);

        // Products load once per creation; returning to this screen does not reload them.
        loadProducts();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        this.menu = menu;
        setToolbarEditIcon(true, R.drawable.filter_store);
        setToolbarCartIcon(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item reports as handled after the base class sees it; only the edit icon has its
        // own action here.
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.ivEditMenu) {
            toggleFilterPanel();
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recounted on every resume, so changes made to the order session on another screen are
        // reflected on return.
        updateCartButtonVisibility();
    }
}
