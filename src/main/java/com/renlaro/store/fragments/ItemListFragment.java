/*
 * Shows a store's item list in a RecyclerView with pinned headers, a search and filter card that
 * slides open and shut, and an expandable add button that leads to screens for adding items or
 * products or viewing products. Views are looked up in onCreateView, but adapters, listeners and
 * animations are attached in onActivityCreated, and the load and click paths need that second step
 * to have run. On every resume and on pull-to-refresh, two Retrofit requests carry the session's
 * store id and server token. The item response refills the shared list, updates both adapters and
 * the empty view, and passes the items to ItemSelection. The product response only stores products
 * in ItemSelection, and the fabExpanded flag ties the add menu to the filter toggle.
 */
package com.renlaro.store.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renlaro.store.AddItemActivity;
import com.renlaro.store.AddProductActivity;
import com.renlaro.store.ProductListActivity;
import com.renlaro.store.R;
import com.renlaro.store.adapter.ItemAdapter;
import com.renlaro.store.adapter.ProductFilterAdapter;
import com.renlaro.store.cart.ItemSelection;
import com.renlaro.store.model.Product;
import com.renlaro.store.model.ProductSpecification2;
import com.renlaro.store.response.ProductsResponse;
import com.renlaro.store.parse.ApiClient;
import com.renlaro.store.parse.ApiInterface;
import com.renlaro.store.parse.ErrorHandler;
import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.utils.ExpandAnimation;
import com.renlaro.store.utils.PinnedHeaderDecoration;
import com.renlaro.store.utils.SessionManager;
import com.renlaro.store.widgets.CustomButton;
import com.renlaro.store.widgets.CustomInputEditText;
import com.renlaro.store.widgets.CustomTextView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Uses the inherited activity field for the toolbar, refresh layout and new-order button, and runs
 * the inherited onClick before its own dispatch.
 */
public class ItemListFragment extends HomeFragment {

    /**
     * One list instance is shared by the item adapter and the filter adapter; ItemSelection keeps a
     * copy. It is refilled in place and never replaced, so both adapters keep seeing the current items.
     */
    private ArrayList<Product> items;
    /**
     * Reset whenever the list contents change or a filter is applied, before the adapter is
     * notified or filtered.
     */
    private PinnedHeaderDecoration pinnedHeaderDecoration;
    private RecyclerView recyclerView;
    private LinearLayout emptyView;

    private ItemAdapter itemAdapter;

    private RecyclerView filterRecyclerView;
    private CustomInputEditText searchInput;
    private CardView filterCard;
    private LinearLayout filterLayout;
    private CustomButton applyFilterButton;
    private ImageView clearSearchButton;
    private ProductFilterAdapter filterAdapter;

    private Animation fabOpenAnimation;
    private Animation fabCloseAnimation;
    private Animation rotateForwardAnimation;
    private Animation rotateBackwardAnimation;
    private FloatingActionButton fabAdd;
    private CustomTextView addItemButton;
    private CustomTextView addProductButton;
    private CustomTextView viewProductButton;
    private LinearLayout fabLayout;
    /**
     * True while the add menu is open; toggleFilter will not open the card while it is set, and
     * onPause clears it.
     */
    private boolean fabExpanded;

    /**
     * Fragments are re-created through this public no-argument constructor, so the shared list is
     * built once here and not in onCreateView.
     */
    public ItemListFragment() {
        items = new ArrayList<>();
    }

    /**
     * Points the activity's shared swipe layout at this fragment; a pull reloads both lists, but
     * only loadItems' callbacks stop the spinner.
     */
    private void setupRefresh() {
        activity.swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorBlack));
        activity.swipeRefreshLayout.setEnabled(true);
        activity.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadItems();
                loadProducts();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_list_item, container, false);
        setupRefresh();

        recyclerView = view.findViewById(R.id.recyclerView);
        filterRecyclerView = view.findViewById(R.id.rcvFilterList);
        searchInput = view.findViewById(R.id.etStoreSearch);
        filterRecyclerView = view.findViewById(R.id.rcvFilterList);
        filterCard = view.findViewById(R.id.cvProductFilter);
        // Both filter views start hidden, and toggleFilter reads the card's GONE state to choose
        // between opening and closing.
        filterCard.setVisibility(View.GONE);
        filterLayout = view.findViewById(R.id.llProductFilter);
        filterLayout.setVisibility(View.GONE);
        applyFilterButton = view.findViewById(R.id.btnApplyProductFilter);
        clearSearchButton = view.findViewById(R.id.ivClearDeliveryAddressTextMap);
        emptyView = view.findViewById(R.id.ivEmpty);

        fabAdd = view.findViewById(R.id.fbAdd);
        addProductButton = view.findViewById(R.id.btnAddProduct);
        addItemButton = view.findViewById(R.id.btnAddItem);
        viewProductButton = view.findViewById(R.id.btnViewProduct);
        fabLayout = view.findViewById(R.id.llFab);

        // No listeners or adapters exist yet; onActivityCreated adds them, so nothing here may
        // touch itemAdapter or pinnedHeaderDecoration.
        return view;
    }

    /**
     * Fetches the store's items and, on success, refills the shared list in place so the item
     * adapter, the filter adapter and ItemSelection all see the new contents.
     */
    public void loadItems() {
        HashMap<String, RequestBody> params = new HashMap<>();
        params.put("store_id", ApiClient.textBody(SessionManager.getInstance(activity).getStoreId()));
        params.put("server_token", ApiClient.textBody(SessionManager.getInstance(activity).getServerToken()));

        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<ProductsResponse> call = apiInterface.getItemList(params);
        call.enqueue(new Callback<ProductsResponse>() {
            @Override
            public void onResponse(@NonNull Call<ProductsResponse> call,
                                   @NonNull Response<ProductsResponse> response) {
                // Stops the spinner before the result is checked, so it stops for any HTTP status,
                // not just a successful one.
                activity.swipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    assert response.body() != null;
                    if (response.body().getSuccess()) {
                        // Clearing and adding in place keeps the single list instance the adapters
                        // hold, unlike assigning a new list.
                        items.clear();
                        items.addAll(response.body().getProducts());
                        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                        recyclerView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
                        // Headers are reset before the adapters are notified so the decoration
                        // rebuilds them from the refilled list.
                        pinnedHeaderDecoration.reset();
                        itemAdapter.setItems(items);
                        itemAdapter.notifyDataSetChanged();
                        filterAdapter.notifyDataSetChanged();

                        // The filter icon is enabled only when there is something to filter; an
                        // empty result disables it.
                        if (items.isEmpty()) {
                            activity.setToolbarEditIcon(false, R.drawable.filter_store);
                        } else {
                            activity.setToolbarEditIcon(true, R.drawable.filter_store);
                        }

                        ItemSelection.getInstance().setItems(items);
                    } else {
                        // When the server reports failure, the empty view is shown, but the list
                        // and adapters keep their previous contents.
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        ErrorHandler.getInstance().showError(activity, response.body()
                                .getErrorCode(), false);
                        activity.setToolbarEditIcon(false, R.drawable.filter_store);
                    }
                } else {
                    // On an HTTP error only a toast appears; the list, empty view and toolbar icon
                    // stay as they were.
                    AppUtils.showHttpErrorToast(response.code(), activity);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ProductsResponse> call, @NonNull Throwable t) {
                activity.swipeRefreshLayout.setRefreshing(false);
                AppUtils.log("ItemListFragment", t.getMessage());
            }
        });
    }

    /**
     * Puts the item, product name, product id and image url on the intent, then starts it with a
     * shared element transition or plainly.
     */
    public void openItemDetail(Intent intent, ProductSpecification2 item, String productName,
                               String productId, View view, boolean isTransition, String imageUrl) {
        intent.putExtra("item", item);
        intent.putExtra("name", productName);
        intent.putExtra("product_id", productId);
        intent.putExtra("image_url", imageUrl);

        // Shared element transitions and getTransitionName need API 21, so older devices and calls
        // with isTransition false fall back to a plain start.
        if (isTransition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String transitionName = view.getTransitionName();
            ActivityOptionsCompat options =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, transitionName);
            ActivityCompat.startActivity(activity, intent, options.toBundle());
        } else {
            startActivity(intent);
        }
    }

    /**
     * Opens the card only when it is hidden and the add menu is closed; any other state takes the
     * closing branch, so with the card hidden and the menu open it runs the collapse animation on
     * the hidden card.
     */
    public void toggleFilter() {
        if (filterCard.getVisibility() == View.GONE && !fabExpanded) {
            // Clearing the search text also hides the clear button through the text watcher in
            // onActivityCreated.
            searchInput.getText().clear();
            filterLayout.setVisibility(View.VISIBLE);
            // Grows the card to the dimen_filter_height size over 300 ms at a steady rate.
            ExpandAnimation expandAnimation =
                    new ExpandAnimation(filterCard, getResources()
                            .getDimensionPixelSize(R.dimen.dimen_filter_height));
            expandAnimation.setInterpolator(new LinearInterpolator());
            expandAnimation.setDuration(300);
            filterCard.startAnimation(expandAnimation);
            filterCard.setVisibility(View.VISIBLE);

            // The new-order button is disconnected while the card is open and reconnected to the
            // activity when the collapse animation ends.
            activity.newOrderButton.setOnClickListener(null);
            // The toolbar icon becomes a cancel icon, so the same toolbar action that opened the
            // card now closes it.
            activity.setToolbarEditIcon(true, R.drawable.ic_cancel);

        } else {
            searchInput.getText().clear();
            activity.setToolbarEditIcon(true, R.drawable.filter_store);

            // Collapse the filter card and hide it once the animation ends
            ExpandAnimation expandAnimation = new ExpandAnimation(filterCard, 1);

            expandAnimation.setInterpolator(new LinearInterpolator());
            expandAnimation.setDuration(300);
            filterCard.startAnimation(expandAnimation);
            // The listener is attached to the animation just started on the card; the card and
            // layout are hidden only at its end so the collapse stays visible.
            filterCard.getAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    filterCard.setVisibility(View.GONE);
                    filterLayout.setVisibility(View.GONE);
                    activity.newOrderButton.setOnClickListener(activity);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * Flips the add menu between open and closed, animating the main button's rotation and the two
     * action buttons.
     */
    public void toggleFab() {

        // The action buttons start GONE in onActivityCreated; the first toggle makes them visible,
        // and later toggles only animate them.
        if (addProductButton.getVisibility() == View.GONE) {
            addItemButton.setVisibility(View.VISIBLE);
            addProductButton.setVisibility(View.VISIBLE);
        }

        // Closing removes the tinted background and makes the action buttons unclickable, so they
        // cannot be tapped after they animate away.
        if (fabExpanded) {
            fabLayout.setBackground(null);
            fabLayout.setClickable(false);
            fabAdd.startAnimation(rotateBackwardAnimation);
            addItemButton.startAnimation(fabCloseAnimation);
            addProductButton.startAnimation(fabCloseAnimation);
            addItemButton.setClickable(false);
            addProductButton.setClickable(false);
            fabExpanded = false;
        } else {
            fabLayout.setBackgroundColor(ResourcesCompat.getColor(activity.getResources(),
                    R.color.color_app_transparent_white, null));
            fabLayout.setClickable(false);
            fabAdd.startAnimation(rotateForwardAnimation);
            addItemButton.startAnimation(fabOpenAnimation);
            addProductButton.startAnimation(fabOpenAnimation);
            addItemButton.setClickable(true);
            addProductButton.setClickable(true);
            fabExpanded = true;
        }
    }

    /**
     * Fetches the store's product list for ItemSelection only; it neither touches the spinner nor
     * updates any view.
     */
    public void loadProducts() {
        HashMap<String, RequestBody> params = new HashMap<>();
        params.put("store_id", ApiClient.textBody(SessionManager.getInstance(activity).getStoreId()));
        params.put("server_token", ApiClient.textBody(SessionManager.getInstance(activity).getServerToken()));

        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<ProductsResponse> call = apiInterface.getProductList(params);
        call.enqueue(new Callback<ProductsResponse>() {
            @Override
            public void onResponse(@NonNull Call<ProductsResponse> call,
                                   @NonNull Response<ProductsResponse> response) {
                // Non-success responses are ignored, so ItemSelection keeps whatever products it
                // held before.
                if (response.isSuccessful() && response.body().getSuccess()) {
                    ItemSelection.getInstance().setProducts(response.body().getProducts());
                }
            }

            @Override
            public void onFailure(@NonNull Call<ProductsResponse> call, @NonNull Throwable t) {
                AppUtils.log("ProductList", t.getMessage());
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Toolbar elevation is set only on API 21 and later, where View.setElevation exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.toolbar.setElevation(getResources()
                    .getDimensionPixelSize(R.dimen.dimen_app_toolbar_elevation));
        }

        // The fragment is the click listener for every control, and onClick dispatches by view id.
        applyFilterButton.setOnClickListener(this);
        clearSearchButton.setOnClickListener(this);
        clearSearchButton.setVisibility(View.GONE);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Both adapters receive the same items instance that loadItems refills.
        itemAdapter = new ItemAdapter(activity, items);
        recyclerView.setAdapter(itemAdapter);
        pinnedHeaderDecoration = new PinnedHeaderDecoration();
        recyclerView.addItemDecoration(pinnedHeaderDecoration);

        filterRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        filterRecyclerView.addItemDecoration(new DividerItemDecoration(activity,
                DividerItemDecoration.VERTICAL));
        filterAdapter = new ProductFilterAdapter(items);
        filterRecyclerView.setAdapter(filterAdapter);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only while the search field holds text, for example
                // after typing one letter, and hidden again when it becomes empty.
                if (s.length() > 0) {
                    clearSearchButton.setVisibility(View.VISIBLE);
                } else {
                    clearSearchButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The four animations are loaded once and reused by each toggleFab call.
        fabOpenAnimation = AnimationUtils.loadAnimation(activity, R.anim.fab_open);
        fabCloseAnimation = AnimationUtils.loadAnimation(activity, R.anim.fab_closed);
        rotateForwardAnimation = AnimationUtils.loadAnimation(activity, R.anim.rotate_forward);
        rotateBackwardAnimation = AnimationUtils.loadAnimation(activity, R.anim.rotate_backward);

        fabAdd.setOnClickListener(this);
        addItemButton.setOnClickListener(this);
        addProductButton.setOnClickListener(this);
        viewProductButton.setOnClickListener(this);
        // Hidden until the first toggleFab call makes them visible.
        addProductButton.setVisibility(View.GONE);
        addItemButton.setVisibility(View.GONE);

        // The add button appears only when the session allows adding items; otherwise toggleFab
        // cannot be reached by a tap.
        fabAdd.setVisibility(SessionManager.getInstance(activity).canAddItems() ? View.VISIBLE : View.GONE);
    }

    private void openAddItem() {
        Intent intent = new Intent(activity, AddItemActivity.class);
        startActivity(intent);
        // Replaces the default activity transition with the app's enter and exit animations.
        activity.overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    private void openProductList() {
        Intent intent = new Intent(activity, ProductListActivity.class);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    private void openAddProduct() {
        Intent intent = new Intent(activity, AddProductActivity.class);
        startActivity(intent);
        // Product creation uses a fade instead of the slide pair used by the other two screens.
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the flag so that, after returning, toggleFilter can open the card and the next
        // toggleFab takes the opening branch.
        fabExpanded = false;
    }

    @Override
    public void onClick(View v) {
        // The inherited handler runs first for every click, before the ids below are matched.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnViewProduct:
                openProductList();
                break;
            case R.id.btnAddItem:
                // toggleFab flips the menu first, so an open menu is closed before the new screen
                // starts.
                toggleFab();
                openAddItem();
                break;
            case R.id.btnAddProduct:
                toggleFab();
                openAddProduct();
                break;
            case R.id.fbAdd:
                toggleFab();
                break;
            case R.id.ivClearDeliveryAddressTextMap:
                searchInput.getText().clear();
                break;
            case R.id.btnApplyProductFilter:
                // Filtering is skipped on an empty list, and the headers are reset first so they
                // match the filtered rows.
                if (!items.isEmpty()) {
                    pinnedHeaderDecoration.reset();
                    itemAdapter.getFilter().filter(searchInput.getText().toString());
                }
                // The card closes whether or not a filter was applied, since apply is pressed
                // while the card is open.
                toggleFilter();
                break;
        }
    }

    /**
     * Runs on each return to the fragment, for example after an add screen closes, so both lists
     * are reloaded with the spinner shown until loadItems answers.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppUtils.log("ItemListFragment", "On Resume called");
        activity.swipeRefreshLayout.setRefreshing(true);
        loadItems();
        loadProducts();
    }
}
