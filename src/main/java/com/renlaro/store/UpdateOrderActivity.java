/*
 * Edits an order that is already placed. The screen lists the items of the first entry in the
 * shared OrderPayload singleton, lets the user raise, lower or remove item quantities, and shows a
 * running total over all entries. Each edit changes the payload first, then the list and total are
 * refreshed, and then the change is sent to the server cart, which is refetched afterwards. The
 * checkout bar writes session values and totals into the payload and posts the whole payload as
 * the order update. The payload is shared with the product screens, so onResume redraws from it
 * whenever the user comes back from adding an item.
 */
package com.renlaro.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.adapter.CartAdapter;
import com.renlaro.store.cart.OrderPayload;
import com.renlaro.store.model.CartItem;
import com.renlaro.store.model.CartUpdateRequest;
import com.renlaro.store.model.Merchant;
import com.renlaro.store.response.AddToCartResponse;
import com.renlaro.store.response.CartResponse;
import com.renlaro.store.response.StatusResponse;
import com.renlaro.store.response.StripeErrorResponse;
import com.renlaro.store.parse.ApiClient;
import com.renlaro.store.parse.ApiInterface;
import com.renlaro.store.parse.ErrorHandler;
import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.utils.SessionManager;
import com.renlaro.store.widgets.CustomTextView;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateOrderActivity extends BaseActivity {

    /**
     * Tag passed to AppUtils.logError when a request or JSON build fails.
     */
    public static final String logTag = "com.renlaro.store.UpdateOrderActivity";

    private RecyclerView itemsList;
    private CustomTextView orderTotalView, addItemButton;
    private LinearLayout checkoutButton, emptyView;
    /**
     * Built in setupRecyclerView, which runs before the first onResume; onResume still checks it
     * for null before using it.
     */
    private CartAdapter orderAdapter;
    /**
     * Holds the body of the last successful getItems response.
     */
    private StatusResponse itemsResponse;

    /**
     * The adapter gets only the first entry's item list, while the totals in submitOrder and
     * updateTotal sum the items of every entry.
     */
    private void setupRecyclerView() {
        // With no entry in getOrderDetails() the list starts empty and the empty view is shown.
        orderAdapter = new CartAdapter(this, OrderPayload.getInstance().getOrderDetails().isEmpty()
                ? new ArrayList<CartItem>() : OrderPayload.getInstance().getOrderDetails().get(0).getItems());
        itemsList.setLayoutManager(new LinearLayoutManager(this));
        itemsList.setAdapter(orderAdapter);
    }

    /**
     * Runs when the checkout bar is tapped, after a progress dialog is shown. A success body shows
     * the server message and leaves the screen. A body that is not a success shows its error code.
     * A network failure is only logged.
     */
    private void submitOrder() {
        AppUtils.showProgress(this, false);
        // Server token and store id are copied from the session into the payload on every
        // submit.
        OrderPayload.getInstance().setServerToken(SessionManager.getInstance(this).getServerToken());
        OrderPayload.getInstance().setStoreId(SessionManager.getInstance(this).getStoreId());
        // getTotalPrice is added as it is, but tax is per unit and is multiplied by quantity. For
        // example, one item with total price 13.5, tax 0.5, quantity 3 and two specifications
        // gives price 13.5, tax 1.5, count 3 and specification count 2.
        double totalCartPrice = 0, totalItemTax = 0;
        int totalItemCount = 0, totalSpecificationCount = 0;
        for (Merchant merchant : OrderPayload.getInstance().getOrderDetails()) {
            for (CartItem item : merchant.getItems()) {
                totalCartPrice += item.getTotalPrice();
                totalItemTax += item.getItemTax() * item.getQuantity();
                totalItemCount += item.getQuantity();
                totalSpecificationCount += item.getSpecifications().size();
            }
        }
        // The totals of the lines the screen shows go with them.
        OrderPayload.getInstance().setTotalCartPrice(totalCartPrice);
        OrderPayload.getInstance().setTotalItemTax(totalItemTax);
        OrderPayload.getInstance().setTotalItemCount(totalItemCount);
        OrderPayload.getInstance().setTotalSpecificationCount(totalSpecificationCount);
        // The whole singleton is serialized with Gson after the setters above, so the request
        // carries the fresh token, store id and totals.
        ApiClient.getRetrofit().create(ApiInterface.class)
                .updateOrder(ApiClient.gsonBody(OrderPayload.getInstance()))
                .enqueue(new Callback<StripeErrorResponse>() {
                    @Override
                    public void onResponse(Call<StripeErrorResponse> call, Response<StripeErrorResponse> response) {
                        AppUtils.hideProgress();
                        // The body is read only after parseContent.isSuccessful accepts the
                        // response.
                        if (parseContent.isSuccessful(response)) {
                            if (response.body().getSuccess()) {
                                ErrorHandler.getInstance().showMessage(UpdateOrderActivity.this, response.body().getMessage());
                                // Leaving through onBackPressed also plays the reverse slide
                                // animation.
                                onBackPressed();
                            } else
                                ErrorHandler.getInstance().showError(UpdateOrderActivity.this, response.body().getErrorCode(), false);
                        }
                    }

                    @Override
                    public void onFailure(Call<StripeErrorResponse> call, Throwable t) {
                        AppUtils.logError(logTag, t);
                        AppUtils.hideProgress();
                    }
                });
    }

    /**
     * Called once from onCreate. It sends the ids of every item in every payload entry, together
     * with type 2, the store id and the server token, and asks for their item data.
     */
    private void fetchItems() {
        AppUtils.showProgress(this, false);
        ArrayList<Object> cartItemParam = new ArrayList<>();
        for (Merchant merchant : OrderPayload.getInstance().getOrderDetails()) {
            for (CartItem item : merchant.getItems()) {
                cartItemParam.add(item.getItemId());
            }
        }

        JSONObject param = new JSONObject();
        try {
            param.put("type", 2);
            param.put("id", SessionManager.getInstance(this).getStoreId());
            param.put("server_token", SessionManager.getInstance(this).getServerToken());
            // The id list goes through a Gson JSON tree and back to text so it can be parsed into
            // an org.json JSONArray. That way item_array is nested as a real array and not as a
            // quoted string.
            param.put("item_array", new JSONArray(String.valueOf(new Gson().toJsonTree(cartItemParam).getAsJsonArray())));
        } catch (JSONException ex) {
            AppUtils.logError(logTag, ex);
        }
        ApiClient.getRetrofit().create(ApiInterface.class)
                .getItems(ApiClient.jsonBody(param))
                .enqueue(new Callback<StatusResponse>() {
                    @Override
                    public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                        AppUtils.hideProgress();
                        if (parseContent.isSuccessful(response)) {
                            if (response.body().getSuccess()) {
                                itemsResponse = response.body();
                            } else
                                ErrorHandler.getInstance().showError(UpdateOrderActivity.this, response.body().getErrorCode(), false);
                        }
                    }

                    @Override
                    public void onFailure(Call<StatusResponse> call, Throwable t) {
                        AppUtils.logError(logTag, t);
                        AppUtils.hideProgress();
                    }
                });
    }

    /**
     * Opens the product list in order-update mode. Items added there land in the payload, and this
     * screen shows them in onResume when it comes back to the front.
     */
    private void openAddItem() {
        Intent intent = new Intent(this, StoreOrderProductActivity.class);
        intent.putExtra("is_order_update", true);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Decides from the number of payload entries, not from item counts, so an entry whose items
     * were all removed still shows the list.
     */
    private void updateEmptyState() {
        if (OrderPayload.getInstance().getOrderDetails().isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            itemsList.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            itemsList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks for the server cart by the session's cart token. The response is only passed through
     * parseContent.isSuccessful before the progress dialog is hidden.
     */
    private void fetchCart() {
        final ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        JSONObject param = new JSONObject();
        try {
            param.put("cart_unique_token", SessionManager.getInstance(this).getCartUniqueToken());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        apiInterface.getCart(ApiClient.jsonBody(param)).enqueue(new Callback<CartResponse>() {

            @Override
            public void onResponse(Call<CartResponse> call, Response<CartResponse> response) {
                parseContent.isSuccessful(response);
                AppUtils.hideProgress();
            }

            @Override
            public void onFailure(Call<CartResponse> call, Throwable t) {
                AppUtils.log("UPDATE_ITEM", String.valueOf(t));
                AppUtils.hideProgress();
            }
        });
    }

    /**
     * Sends the item, with its new quantity, to the server cart under the session's cart token and
     * server token. A successful reply triggers a cart refetch.
     */
    private void addItemToCart(CartItem cartItem) {
        AppUtils.showProgress(UpdateOrderActivity.this, false);
        CartUpdateRequest cartUpdateRequest = new CartUpdateRequest();
        cartUpdateRequest.setCartUniqueToken(SessionManager.getInstance(this).getCartUniqueToken());
        cartUpdateRequest.setServerToken(SessionManager.getInstance(this).getServerToken());
        cartUpdateRequest.setCartItem(cartItem);

        ApiClient.getRetrofit().create(ApiInterface.class).new_update_item_quantity(ApiClient.gsonBody(cartUpdateRequest)).enqueue(new Callback<AddToCartResponse>() {
            @Override
            public void onResponse(Call<AddToCartResponse> call, Response<AddToCartResponse> response) {
                if (parseContent.isSuccessful(response) && response.body().isSuccess()) {
                    AppUtils.hideProgress();
                    fetchCart();
                }
                AppUtils.hideProgress();
            }

            @Override
            public void onFailure(Call<AddToCartResponse> call, Throwable t) {
                AppUtils.log("ErrorMessage", String.valueOf(t));
                AppUtils.hideProgress();
            }
        });
    }

    /**
     * Same request shape as addItemToCart but on the remove endpoint. A network failure also
     * refetches the cart.
     */
    private void removeItemFromCart(CartItem cartItem) {
        AppUtils.showProgress(UpdateOrderActivity.this, false);
        CartUpdateRequest cartUpdateRequest = new CartUpdateRequest();
        cartUpdateRequest.setCartUniqueToken(SessionManager.getInstance(this).getCartUniqueToken());
        cartUpdateRequest.setServerToken(SessionManager.getInstance(this).getServerToken());
        cartUpdateRequest.setCartItem(cartItem);

        ApiClient.getRetrofit().create(ApiInterface.class).new_remove_item_from_cart(ApiClient.gsonBody(cartUpdateRequest)).enqueue(new Callback<AddToCartResponse>() {
            @Override
            public void onResponse(Call<AddToCartResponse> call, Response<AddToCartResponse> response) {
                if (parseContent.isSuccessful(response) && response.body().isSuccess()) {
                    AppUtils.log("REMOVe_ITEM_CART_ERROR", String.valueOf(response.body().getCityId()));
                    AppUtils.hideProgress();
                    fetchCart();
                }
                AppUtils.hideProgress();
            }

            @Override
            public void onFailure(Call<AddToCartResponse> call, Throwable t) {
                AppUtils.log("REMOVE_ERROR", String.valueOf(t));
                fetchCart();
            }
        });
    }

    /**
     * Local state changes first, so the list and total update before the server replies. For
     * example, quantity 2 becomes 3 at once, and then the update request follows.
     */
    public void increaseQuantity(CartItem item) {
        int quantity = item.getQuantity();
        item.setQuantity(quantity + 1);
        orderAdapter.refreshItems();
        updateTotal();
        addItemToCart(item);
    }

    /**
     * Takes the item out of the order being edited, then changes the server cart and refetches it.
     */
    public void removeItem(CartItem item) {
        // Removes the item from every entry's list. An entry that does not hold it is left
        // unchanged.
        for (Merchant merchant : OrderPayload.getInstance().getOrderDetails()) {
            merchant.getItems().remove(item);
        }
        orderAdapter.refreshItems();
        updateTotal();
        removeItemFromCart(item);
    }

    /**
     * Quantity never drops below 1 here. At 1 nothing changes and no request is sent.
     */
    public void decreaseQuantity(CartItem item) {
        int quantity = item.getQuantity();
        if (quantity > 1) {
            item.setQuantity(quantity - 1);
            orderAdapter.refreshItems();
            addItemToCart(item);
            updateTotal();
        }
    }

    /**
     * Sums getTotalPrice over all merchants' items. For example, items of 4.5 and 3.0 give 7.5,
     * shown after the currency symbol in parseContent.decimalFormat.
     */
    public void updateTotal() {
        double totalAmount = 0;
        for (Merchant merchant : OrderPayload.getInstance().getOrderDetails()) {
            for (CartItem item : merchant.getItems()) {
                totalAmount += item.getTotalPrice();
            }
        }
        // The currency symbol from the session is put in front of the sum formatted by
        // parseContent.decimalFormat.
        orderTotalView.setText(SessionManager.getInstance(this).getCurrencySymbol() + parseContent.decimalFormat.format(totalAmount));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * The checkout bar submits the order, and the toolbar text button opens the add-item screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCheckOut:
                submitOrder();
                break;
            case R.id.tvtoolbarbtn:
                openAddItem();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_order);

        // toolbar is a field inherited from BaseActivity, so it must be set before setupToolbar
        // and the menu helpers use it.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView toolbarTitle = (TextView) findViewById(R.id.tvToolbarTitle);
        toolbarTitle.setText(getString(R.string.text_update_order));

        addItemButton = (CustomTextView) findViewById(R.id.tvtoolbarbtn);
        addItemButton.setText(getString(R.string.text_add_new_item));
        addItemButton.setVisibility(View.VISIBLE);
        addItemButton.setOnClickListener(this);

        itemsList = (RecyclerView) findViewById(R.id.rcvUpdateOrder);
        orderTotalView = (CustomTextView) findViewById(R.id.tvOrderTotal);
        checkoutButton = (LinearLayout) findViewById(R.id.btnCheckOut);
        emptyView = (LinearLayout) findViewById(R.id.ivEmpty);

        checkoutButton.setOnClickListener(this);

        // Runs after itemsList is found, because the adapter and layout manager are attached to
        // it.
        setupRecyclerView();
        fetchItems();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The menu is kept in the base class field before the icon helpers run, since they are
        // called with false to set the edit and camera icons.
        this.menu = menu;
        setToolbarEditIcon(false, R.drawable.filter_store);
        setToolbarCameraIcon(false);
        return true;
    }

    /**
     * Runs after onCreate and again on every return from the add-item screen, so it redraws the
     * total, list and empty view from the shared payload.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (orderAdapter != null) {
            updateTotal();
            orderAdapter.refreshItems();
        }
        updateEmptyState();
    }
}
