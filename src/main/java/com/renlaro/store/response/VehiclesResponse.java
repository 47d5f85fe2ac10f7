/*
 * Decodes a listing reply: the vehicles and admin_vehicles arrays as VehicleDetail lists, the
 * requests and orders arrays as Order lists, plus the currency and a numeric store state. Each
 * getter returns the decoded list itself, so any change a caller makes to it is seen by every
 * other holder of this response.
 */
package com.renlaro.store.response;

import com.renlaro.store.model.Order;
import com.renlaro.store.model.VehicleDetail;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class VehiclesResponse {

    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("vehicles")
    @Expose
    private List<VehicleDetail> vehicles;
   @SerializedName("admin_vehicles")
    @Expose
    private List<VehicleDetail> adminVehicles;
    @SerializedName("requests")
    @Expose
    private ArrayList<Order> requests;
    @SerializedName("orders")
    @Expose
    private ArrayList<Order> orders;
    @SerializedName("currency")
    @Expose
    private String currency;
    /**
     * Read as a plain int; it stays 0 when the key is missing.
     */
    @SerializedName("store_state")
    @Expose
    private int storeState;

	public List<VehicleDetail> getAdminVehicles() {
		return adminVehicles;
	}

	public List<VehicleDetail> getVehicles() {
		return vehicles;
	}

	public ArrayList<Order> getRequests(){ return requests;}

	public String getCurrency(){ return currency;};

	public int getStoreState(){ return storeState;}

    /**
     * 
     * @return
     *     The success
     */
    public boolean getSuccess() {
        return success;
    }

	public ArrayList<Order> getOrders(){ return orders;};
}
