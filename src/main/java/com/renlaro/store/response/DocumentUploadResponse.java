/*
 * Holds the server reply after a document upload. It carries the success flag and error code, and
 * whether the document now counts as uploaded. It also carries the stored image URL, the expiry
 * date and the unique code, all as raw strings.
 */
package com.renlaro.store.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DocumentUploadResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("is_document_uploaded")
    private boolean documentUploaded;
    @SerializedName("image_url")
    private String imageUrl;
    /**
     * Kept as the string from the reply; nothing here parses it as a date.
     */
    @SerializedName("expired_date")
    private String expiredDate;
    @SerializedName("unique_code")
    private String uniqueCode;

    public boolean isSuccess() {
        return success;
    }

    public boolean isDocumentUploaded() {
        return documentUploaded;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }

    public String getExpiredDate() {
        return expiredDate;
    }
}
