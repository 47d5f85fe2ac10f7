/*
 * Read-only Gson target for a vehicle reply, with success and error_code. It carries two separate
 * VehicleDetail lists, one under vehicles and one under admin_vehicles, and either list is null if
 * its key is missing.
 */
package com.renlaro.store.response;

import com.renlaro.store.model.VehicleDetail;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VehicleListResponse {
    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("vehicles")
    @Expose
    private List<VehicleDetail> vehicles;
    @SerializedName("admin_vehicles")
    @Expose
    private List<VehicleDetail> adminVehicles;

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<VehicleDetail> getAdminVehicles() {
        return adminVehicles;
    }

    public List<VehicleDetail> getVehicles() {
        return vehicles;
    }
}
