/*
 * Holds one shared order request body, with Gson annotations mapping each annotated field to a
 * snake_case JSON key. Callers fill it through setters and read back only the order details.
 * Scalar setters overwrite their field. setOrderDetails copies into a list that lives as long as
 * the instance. If Gson is configured to skip fields without @Expose, only totalItemTax and
 * orderDetails are written.
 */
package com.renlaro.store.cart;

import com.renlaro.store.model.CartItem2;
import com.renlaro.store.model.Merchant;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OrderPayload {
    /**
     * Created eagerly when the class loads, so every getInstance call returns this same object and
     * values set by one caller are seen by all.
     */
    private static OrderPayload mInstance = new OrderPayload();
    @SerializedName("total_item_tax")
    @Expose
    private double totalItemTax;
    @SerializedName("total_specification_count")
    private int totalSpecificationCount;
    @SerializedName("store_id")
    private String storeId;
    @Expose
    @SerializedName("order_details")
    private List<Merchant> orderDetails = new ArrayList<>();
    @SerializedName("total_cart_price")
    private double totalCartPrice;
    @SerializedName("total_item_count")
    private int totalItemCount;
    @SerializedName("server_token")
    private String serverToken;
    /**
     * Has no annotation, so default Gson writes it under its field name. No method here reads or
     * writes it.
     */
    private ArrayList<CartItem2> cartExtras = new ArrayList<>();

    public static OrderPayload getInstance() {
        return mInstance;
    }

    @SerializedName("order_id")
    private String orderId;

    private OrderPayload(){

    }

    public void setTotalItemTax(double totalItemTax) {
        this.totalItemTax = totalItemTax;
    }

    public void setTotalSpecificationCount(int totalSpecificationCount) {
        this.totalSpecificationCount = totalSpecificationCount;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setOrderDetails(List<Merchant> orderDetails) {
        // The list is cleared before copying. Passing the list from getOrderDetails therefore
        // empties it, and a null argument throws from addAll after the details are already gone.
        this.orderDetails.clear();
        this.orderDetails.addAll(orderDetails);
    }

    /**
     * Returns the live kept list, so edits made through it change the payload.
     */
    public List<Merchant>getOrderDetails(){
        return orderDetails;
    }

    public void setTotalCartPrice(double totalCartPrice) {
        this.totalCartPrice = totalCartPrice;
    }

    public void setTotalItemCount(int totalItemCount) {
        this.totalItemCount = totalItemCount;
    }

    public void setServerToken(String serverToken) {
        this.serverToken = serverToken;
    }


    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }


}
