/*
 * Read-only Gson target for a store review reply: success, error_code and the Review list under
 * store_review_list, which is null when that key is missing.
 */
package com.renlaro.store.response;

import com.renlaro.store.model.Review;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoreReviewResponse {

    @SerializedName("success")
    private boolean success;

    @SerializedName("error_code")
    @Expose
    private int errorCode;

    @SerializedName("store_review_list")
    private List<Review> storeReviews;

    public List<Review> getStoreReviews() {
        return storeReviews;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
