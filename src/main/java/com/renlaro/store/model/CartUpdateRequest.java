/*
 * Collects the fields of one cart call through setters and is turned into JSON by Gson under the
 * keys in the annotations. It has no getters, so its values are read only by serialization. Which
 * fields a call fills is up to the caller.
 */
package com.renlaro.store.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body of the cart calls (add an item, change its quantity, remove it): which cart, who
 * asks, the cart line and, when adding, where the cart goes.
 */
public class CartUpdateRequest {

    @Expose
    @SerializedName("cart_id")
    private String cartId;
    @Expose
    @SerializedName("cart_unique_token")
    private String cartUniqueToken;
    @Expose
    @SerializedName("store_id")
    private String storeId;
    @Expose
    @SerializedName("user_id")
    private String userId;
    @Expose
    @SerializedName("server_token")
    private String serverToken;
    @Expose
    @SerializedName("session_token")
    private String sessionToken;
    /**
     * The cart line goes out under the key "item", not under the field's own name.
     */
    @Expose
    @SerializedName("item")
    private CartItem cartItem;
    /**
     * The nested CartProduct is serialized as a JSON object under "cart_product".
     */
    @Expose
    @SerializedName("cart_product")
    private CartProduct cartProduct;

    /**
     * Fields left unset stay null, and with Gson's default settings null fields are left out of
     * the JSON instead of being sent as null.
     */
    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public void setCartUniqueToken(String cartUniqueToken) {
        this.cartUniqueToken = cartUniqueToken;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setServerToken(String serverToken) {
        this.serverToken = serverToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setCartItem(CartItem cartItem) {
        this.cartItem = cartItem;
    }

    public void setCartProduct(CartProduct cartProduct) {
        this.cartProduct = cartProduct;
    }
}
