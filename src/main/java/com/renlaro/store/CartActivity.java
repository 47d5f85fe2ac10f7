/*
 * Shows the shopping cart held in OrderSession, lets the user change quantities or remove lines,
 * and opens checkout. onCreate binds the views and then calls fetchCart. fetchCart clears the
 * local cart, loads it again from the server using the session's cart token, and then calls
 * updateEmptyState to choose between the list and the empty layout. Quantity changes and removals
 * go to the server through sendQuantityUpdate or removeFromCart, and a successful reply calls
 * fetchCart, so the server's cart replaces the local one. The total shown comes from OrderSession
 * through updateTotal.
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

import com.renlaro.store.adapter.CartAdapter2;
import com.renlaro.store.cart.OrderSession;
import com.renlaro.store.model.CartItem;
import com.renlaro.store.model.CartUpdateRequest;
import com.renlaro.store.parse.ApiClient;
import com.renlaro.store.parse.ApiInterface;
import com.renlaro.store.response.AddToCartResponse;
import com.renlaro.store.response.CartResponse;
import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.utils.SessionManager;
import com.renlaro.store.widgets.CustomTextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CartActivity extends BaseActivity {

    private CustomTextView totalText,removeAllButton,checkoutButton;
    private RecyclerView cartList;
    private CartAdapter2 cartAdapter;
    private LinearLayout checkoutLayout,emptyLayout;
    /**
     * Holds the last total that updateTotal read from OrderSession; it stays zero until the first
     * update.
     */
    private double total = 0.0;


    /**
     * Taken from OrderSession.getInstance() when the activity is created; fetchCart clears the
     * cart through this reference.
     */
    private OrderSession cartManager = OrderSession.getInstance();

    /**
     * Builds a new adapter over the session's cart lines on every call, so each reload through
     * updateEmptyState rebinds the list, and then refreshes the total.
     */
    private void setupCartList() {

        cartAdapter = new CartAdapter2(CartActivity.this, OrderSession.getInstance().getCartLines());
        cartList.setLayoutManager(new LinearLayoutManager(CartActivity.this));
        cartList.setAdapter(cartAdapter);
        updateTotal();
    }

    /**
     * Opens checkout with a forward slide; onBackPressed uses the mirrored slide.
     */
    private void openCheckout() {
        startActivity(new Intent(this, CheckoutActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * An empty promotions list swaps the list for the empty layout and hides the remove-all
     * button; a filled one shows the list and the button.
     */
    private void updateEmptyState() {

        // Decides from the local cart, which fetchCart has just cleared and, on a good reply,
        // handed to handleCartResponse.
        if (OrderSession.getInstance().getCartLines().isEmpty()) {

            emptyLayout.setVisibility(View.VISIBLE);
            cartList.setVisibility(View.GONE);
            removeAllButton.setVisibility(View.GONE);
            // Removing the listener keeps the hidden button from reaching removeAllItems.
            removeAllButton.setOnClickListener(null);

        } else {

            emptyLayout.setVisibility(View.GONE);
            cartList.setVisibility(View.VISIBLE);
            removeAllButton.setVisibility(View.VISIBLE);
            removeAllButton.setOnClickListener(this);
            setupCartList();
        }
    }

    /**
     * Posts the cart token as a JSON body to getCart. Every onResponse path ends in
     * updateEmptyState, so the view is redrawn whether the load worked or not.
     */
    private void fetchCart() {

        AppUtils.showProgress(this, false);

        final ApiInterface service = ApiClient.getRetrofit().create(ApiInterface.class);
        JSONObject json = new JSONObject();
        try {
            json.put("cart_unique_token",SessionManager.getInstance(this).getCartUniqueToken());
        }catch (JSONException ex){
            // A failed put only prints the trace; the request is still sent, without the token.
            ex.printStackTrace();
        }

        service.getCart(ApiClient.jsonBody(json)).enqueue(new Callback<CartResponse>() {
            @Override
            public void onResponse(Call<CartResponse> call, Response<CartResponse> response) {

                // Because of short-circuit order, getSuccess and getCart are read only after
                // parseContent.isSuccessful passes.
                if(parseContent.isSuccessful(response) && response.body().getSuccess() && response.body().getCart() != null){

                    AppUtils.hideProgress();

                    // Cleared before handleCartResponse reads the reply.
                    cartManager.clearCart();

                    parseContent.handleCartResponse(response);
                }else{
                    AppUtils.hideProgress();

                    cartManager.clearCart();
                    // A failed (also an HTTP error) or cart-less response leaves the local cart
                    // empty and marks it as not loaded.
                    sessionManager.setCartLoaded(false);
                }

                updateEmptyState();

            }

            @Override
            public void onFailure(Call<CartResponse> call, Throwable exception) {
                // Logs and hides the progress; the local cart and the view keep their previous state.
                AppUtils.logError("UPDATE_ITEM", exception);
                AppUtils.hideProgress();
            }
        });

    }

    /**
     * Sends the whole edited line, with the cart token and store id, to new_update_item_quantity.
     * The caller has already changed the quantity locally, so the screen shows the new value
     * before the server answers.
     */
    private void sendQuantityUpdate(CartItem cartItem){

        AppUtils.showProgress(this, false);

        CartUpdateRequest cartUpdateRequest = new CartUpdateRequest();
        cartUpdateRequest.setCartUniqueToken(sessionManager.getCartUniqueToken());
        cartUpdateRequest.setStoreId(sessionManager.getStoreId());
        cartUpdateRequest.setCartItem(cartItem);


        AppUtils.log("ADD_ITEM_CART", ApiClient.toJson(cartUpdateRequest));

        final ApiInterface service = ApiClient.getRetrofit().create(ApiInterface.class);
        service.new_update_item_quantity(ApiClient.gsonBody(cartUpdateRequest)).enqueue(new Callback<AddToCartResponse>() {
            @Override
            public void onResponse(Call<AddToCartResponse> call, Response<AddToCartResponse> response) {

                // When the reply is not a success, the local edit stays and nothing is reloaded.
                if(parseContent.isSuccessful(response) && response.body().isSuccess()){
                    AppUtils.hideProgress();

                    fetchCart();
                }

                AppUtils.hideProgress();
            }

            @Override
            public void onFailure(Call<AddToCartResponse> call, Throwable exception) {
                AppUtils.log("ErrorMessage", exception + "");
                AppUtils.hideProgress();
                // Reloads after a failure, so the local edit falls back to the server's state.
                fetchCart();
            }
        });
    }

    /**
     * Builds the same request as sendQuantityUpdate but sends it to new_remove_item_from_cart. The
     * line stays in the local list until the next fetchCart replaces the cart, and a network
     * failure also reloads.
     */
    private void removeFromCart(CartItem cartItem){

        AppUtils.showProgress(this, false);

        CartUpdateRequest cartUpdateRequest = new CartUpdateRequest();
        cartUpdateRequest.setCartUniqueToken(sessionManager.getCartUniqueToken());
        cartUpdateRequest.setStoreId(sessionManager.getStoreId());
        cartUpdateRequest.setCartItem(cartItem);

        final ApiInterface service = ApiClient.getRetrofit().create(ApiInterface.class);
        service.new_remove_item_from_cart(ApiClient.gsonBody(cartUpdateRequest)).enqueue(new Callback<AddToCartResponse>() {
            @Override
            public void onResponse(Call<AddToCartResponse> call, Response<AddToCartResponse> response) {

                if(parseContent.isSuccessful(response) && response.body().isSuccess()){
                    AppUtils.hideProgress();

                    fetchCart();
                }

                AppUtils.hideProgress();
            }

            @Override
            public void onFailure(Call<AddToCartResponse> call, Throwable exception) {
                AppUtils.logError("REMOVE_ERROR", exception);
                AppUtils.hideProgress();
                fetchCart();
            }
        });
    }

    /**
     * Clears only the local OrderSession cart and redraws the adapter. No request goes to the
     * server, and the empty layout keeps its current visibility.
     */
    protected void removeAllItems() {
        OrderSession.getInstance().clearCart();
        cartAdapter.refresh();
        removeAllButton.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Adds one with no upper bound, recomputes the total from the session, then sends the update;
     * e.g. a quantity of 2 becomes 3 and is posted as 3.
     */
    public void increaseQuantity(CartItem cartItem) {

        cartItem.setQuantity(cartItem.getQuantity()+1);

        updateTotal();
        sendQuantityUpdate(cartItem);
    }

    /**
     * Only quantities above 1 are lowered, so a line at 1 is left as it is and can only be dropped
     * through removeItem; e.g. 3 becomes 2, the adapter is refreshed, and 2 is posted.
     */
    public void decreaseQuantity(CartItem cartItem) {

        int quantity = cartItem.getQuantity();

        if (quantity > 1) {

            quantity -= 1;

            cartItem.setQuantity(quantity);
            cartAdapter.refresh();

            sendQuantityUpdate(cartItem);

            updateTotal();

        }

    }

    /**
     * Delegates to removeFromCart; nothing is taken out locally before the server answers.
     */
    public void removeItem(CartItem cartItem) {
        removeFromCart(cartItem);
    }

    /**
     * The total is read from the session's getTotalCartPrice() and written back unchanged. The currency
     * symbol is prefixed with no space.
     */
    public void updateTotal() {


        total = OrderSession.getInstance().getTotalCartPrice();

        OrderSession.getInstance().setTotalCartPrice(total);
        totalText.setText(sessionManager.getCurrencySymbol() + parseContent.decimalFormat.format(total));
    }

    @Override
    public void onClick(View v) {
        // Both ids are registered with this listener: btnCheckOut through checkoutLayout in
        // onCreate, and tvtoolbarbtn through updateEmptyState.
        switch (v.getId()) {
            case R.id.btnCheckOut:
                // Checked here because the checkout layout stays clickable even when the cart is
                // empty.
                if (OrderSession.getInstance().getCartLines().isEmpty()) {
                    AppUtils.showToast(this, getResources().getString(R.string.msg_no_in_cart));
                } else openCheckout();
                break;

            case R.id.tvtoolbarbtn:
                removeAllItems();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(getString(R.string.text_cart));
        removeAllButton =  findViewById(R.id.tvtoolbarbtn);
        // Stays hidden until fetchCart finds at least one cart line.
        removeAllButton.setVisibility(View.GONE);
        removeAllButton.setText(getString(R.string.text_remove_all));

        cartList = findViewById(R.id.rcvCart);

        totalText = findViewById(R.id.tvCartTotal);
        checkoutLayout = findViewById(R.id.btnCheckOut);

        emptyLayout = findViewById(R.id.ivEmpty);

        checkoutLayout.setOnClickListener(this);

        checkoutButton = findViewById(R.id.btnSubmit);
        checkoutButton.setText(getResources().getString(R.string.text_checkout));

        // Runs last, after all views are bound, because its callback reaches updateEmptyState and
        // setupCartList, which use those views.
        fetchCart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Kept for the base-class toolbar helpers called next, which both receive false.
        this.menu = menu;
        setToolbarEditIcon(false, R.drawable.filter_store);
        setToolbarCameraIcon(false);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
