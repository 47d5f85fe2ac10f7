/*
 * Read-only Gson target listing documents. It carries success and error_code, plus the
 * is_document_uploaded flag, which is read alongside the documents list.
 */
package com.renlaro.store.response;

import com.renlaro.store.model.Document;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DocumentListResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("documents")
    private List<Document> documents;
    /**
     * A primitive boolean, so it reads as false when the key is missing.
     */
    @SerializedName("is_document_uploaded")
    private boolean documentUploaded;

    public List<Document> getDocuments() {
        return documents;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isDocumentUploaded() {
        return documentUploaded;
    }
}
