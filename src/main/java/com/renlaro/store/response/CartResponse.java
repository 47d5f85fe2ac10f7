/*
 * Gson fills this from a cart reply: the success flag and the Cart object come from the JSON keys
 * in the annotations, and read-only getters expose them.
 */
package com.renlaro.store.response;

import com.renlaro.store.model.Cart;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CartResponse {

    @SerializedName("success")
    @Expose
    boolean success;
    @SerializedName("cart")
    @Expose
    Cart cart;

    public boolean getSuccess() {return success;}
    public Cart getCart() {return cart;}
}
