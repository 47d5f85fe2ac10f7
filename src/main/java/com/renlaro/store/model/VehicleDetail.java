/*
 * Holds a vehicle type as parsed by Gson, with its JSON keys named in @SerializedName, plus a
 * local active flag that code sets and reads. Only the map pin image URL, record id and vehicle
 * name have getters; the other parsed fields show up only in toString.
 */
package com.renlaro.store.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VehicleDetail {

    @SerializedName("is_business")
    private boolean isBusiness;

    @SerializedName("updated_at")
    private String updatedAt;

    @SerializedName("delivery_type")
    private List<String> deliveryType;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("description")
    private String description;

    @SerializedName("map_pin_image_url")
    private String mapPinImageUrl;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("_id")
    private String recordId;

    @SerializedName("vehicle_name")
    private String vehicleName;

    private boolean active;

    public void setActive(boolean active){
        this.active = active;
    }

    public boolean isActive(){
        return active;
    }

    public String getMapPinImageUrl() {
        return mapPinImageUrl;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getVehicleName(){
        return vehicleName;
    }

    @Override
    public String toString(){
        // Labels each value with its JSON key rather than its Java name, so recordId prints as
        // _id. The delivery type list prints through List's own toString.
        return 
            "VehicleDetail{" + 
            "is_business = '" + isBusiness + '\'' + 
            ",updated_at = '" + updatedAt + '\'' + 
            ",delivery_type = '" + deliveryType + '\'' + 
            ",image_url = '" + imageUrl + '\'' + 
            ",description = '" + description + '\'' + 
            ",map_pin_image_url = '" + mapPinImageUrl + '\'' + 
            ",created_at = '" + createdAt + '\'' + 
            ",_id = '" + recordId + '\'' + 
            ",vehicle_name = '" + vehicleName + '\'' + 
            "}";
        }
}
