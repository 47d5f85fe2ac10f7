package com.renlaro.store.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One document that the platform asks the store for: its name and what the store has uploaded
 * for it (image, expiry date, unique code; empty until uploaded).
 */
public class Document {

    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("document_name")
    @Expose
    private String documentName;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    @SerializedName("expired_date")
    @Expose
    private String expiredDate;
    @SerializedName("unique_code")
    @Expose
    private String uniqueCode;

    public String getId() {
        return id;
    }

    public String getDocumentName() {
        return documentName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }
}
