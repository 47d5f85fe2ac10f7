/*
 * Gson maps a delivery-status reply onto these fields by their annotated JSON keys, and callers
 * read the result only through the getters, since nothing here changes a field after decoding. The
 * order and request fields both decode to the Order type but from separate keys, so either can be
 * null when its key is missing, while absent primitives leave success false and the codes 0.
 */
package com.renlaro.store.response;

import com.renlaro.store.model.Order;
import com.renlaro.store.model.ProviderDetail;
import com.renlaro.store.model.VehicleDetail;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeliveryStatusResponse {

    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("delivery_status")
    @Expose
    private int deliveryStatus;
    @SerializedName("order")
    @Expose
    private Order order;
    @SerializedName("request")
    @Expose
    private Order request;
    @SerializedName("provider_detail")
    private ProviderDetail providerDetail;
    @SerializedName("vehicle_detail")
    private VehicleDetail vehicleDetail;

    /**
     * 
     * @return
     *     The deliveryStatus
     */
    public int getDeliveryStatus() {
        return deliveryStatus;
    }

    /**
     * 
     * @return
     *     The vehicleDetail
     */
    public VehicleDetail getVehicleDetail() {
        return vehicleDetail;
    }

    /**
     * 
     * @return
     *     The providerDetail
     */
    public ProviderDetail getProviderDetail() {
        return providerDetail;
    }

    public int getErrorCode() {
        return errorCode;
    }

	public boolean getSuccess() {
        return success;
    }

	public Order getRequest(){ return request;}
	public Order getOrder(){ return order;}
}
