/*
 * Decodes a product-list reply into a success flag, an error code and the products array, with
 * Gson building one Product from each array element.
 */
package com.renlaro.store.response;

import com.renlaro.store.model.Product;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductsResponse {

    @SerializedName("success")
    @Expose
    private boolean success;

    /**
     * The explicit null initializer changes nothing: a missing products key still leaves the list
     * null, so callers must check it before iterating.
     */
    @SerializedName("products")
    @Expose
    private List<Product> products = null;

    @SerializedName("error_code")
    @Expose
    private int errorCode;

    /**
     * 
     * @return
     *     The success
     */
    public boolean getSuccess() {
        return success;
    }

    /**
     * 
     * @return
     *     The products
     */
    public List<Product> getProducts() {
        return products;
    }

    /**
     *
     * @return
     *     The errorCode
     */
    public int getErrorCode() {
        return errorCode;
    }

}
