/*
 * Holds one user's review of a store as Gson parses it: the rating, the review text, the order
 * reference, the reviewer's profile and the ids of users who liked or disliked the comment. The
 * constructor starts both id lists empty, so a review whose JSON omits those keys still returns
 * non-null lists. The getters return those same list objects, so a caller that changes one changes
 * the review.
 */
package com.renlaro.store.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Review {

    @SerializedName("user_rating_to_store")
    private double userRatingToStore;

    @Expose
    @SerializedName("order_unique_id")
    private String orderUniqueId;

    @Expose
    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("user_review_to_store")
    private String userReviewToStore;

    @SerializedName("id_of_users_dislike_store_comment")
    private List<String> dislikedByUserIds;

    @SerializedName("user_detail")
    private UserProfile userDetail;

    @SerializedName("_id")
    private String objectId;

    @SerializedName("id_of_users_like_store_comment")
    private List<String> likedByUserIds;

    public Review() {
        dislikedByUserIds = new ArrayList<>();
        likedByUserIds = new ArrayList<>();
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getOrderUniqueId() {
        return orderUniqueId;
    }

    public double getUserRatingToStore() {
        return userRatingToStore;
    }

    public String getUserReviewToStore() {
        return userReviewToStore;
    }

    public List<String> getDislikedByUserIds() {
        return dislikedByUserIds;
    }

    public UserProfile getUserDetail() {
        return userDetail;
    }

    public List<String> getLikedByUserIds() {
        return likedByUserIds;
    }

    /**
     * Lists the rating, the text, both id lists, the user detail and _id, but not createdAt or
     * orderUniqueId.
     */
    @Override
    public String toString() {
        return
                "StoreReview{" +
                        "user_rating_to_store = '" + userRatingToStore + '\'' +
                        ",user_review_to_store = '" + userReviewToStore + '\'' +
                        ",id_of_users_dislike_store_comment = '" + dislikedByUserIds + '\'' +
                        ",user_detail = '" + userDetail + '\'' +
                        ",_id = '" + objectId + '\'' +
                        ",id_of_users_like_store_comment = '" + likedByUserIds + '\'' +
                        "}";
    }
}
