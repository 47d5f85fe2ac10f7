/*
 * Binds store reviews into rows showing the reviewer's avatar and full name, the rating, an
 * optional comment with like and dislike counts, the creation date and the order ID. The class is
 * declared abstract, so it is instantiated through a subclass, yet every RecyclerView callback is
 * implemented here and delegates to createReviewViewHolder and bindReview. The avatar is loaded
 * with Glide from a fixed base URL joined with the user's image path. The date is parsed from the
 * server format and re-formatted with the display format from ErrorHandler.getInstance().
 */
package com.renlaro.store.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renlaro.store.R;
import com.renlaro.store.ReviewActivity;
import com.renlaro.store.model.Review;
import com.renlaro.store.parse.ErrorHandler;
import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.widgets.CustomFontTextViewTitle;
import com.renlaro.store.widgets.CustomTextView;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public abstract class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.ReviewViewHolder> {

    /**
     * This is the caller's list, read by position on each bind; changes to it need a notify call
     * on the adapter to show.
     */
    private List<Review> reviews;

    private ReviewActivity activity;

    public ReviewAdapter(List<Review> reviews, ReviewActivity activity) {
        this.reviews = reviews;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return reviews.size();
    }

    @Override
    public ReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createReviewViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ReviewViewHolder holder, int position) {
        bindReview(holder, position);
    }

    protected class ReviewViewHolder extends RecyclerView.ViewHolder {

        CustomFontTextViewTitle userNameText;

        CustomTextView rateText, dateText, commentText, likeCountText, dislikeCountText, orderIdText;

        ImageView avatarImage;

        LinearLayout likeLayout;

        public ReviewViewHolder(View view) {
            super(view);

            userNameText = view.findViewById(R.id.tvUserName);
            rateText = view.findViewById(R.id.tvRate);
            dateText = view.findViewById(R.id.tvDate);
            commentText = view.findViewById(R.id.tvUserComment);
            likeCountText = view.findViewById(R.id.tvLike);
            dislikeCountText = view.findViewById(R.id.tvDisLike);
            avatarImage = view.findViewById(R.id.ivUserImage);
            likeLayout = view.findViewById(R.id.llLike);
            orderIdText = view.findViewById(R.id.tvOrderId);
        }
    }

    public void bindReview(ReviewViewHolder holder, int position) {
        Review review = reviews.get(position);

        // Glide.with(activity) ties the request to the activity's lifecycle. dontAnimate shows the
        // image without a transition, and the placeholder is also the error drawable, so a failed
        // load leaves the placeholder in place.
        Glide.with(activity)
                .load("https://admin.shop.example/" + review.getUserDetail().getImageUrl())
                .dontAnimate()
                .placeholder(ResourcesCompat.getDrawable(activity.getResources(),
                        R.drawable.placeholder, null))
                .error(ResourcesCompat.getDrawable(activity.getResources(),
                        R.drawable.placeholder, null))
                .into(holder.avatarImage);

        // The first and last names are joined with one space; a null part is written out as the
        // text "null" by string concatenation.
        holder.userNameText.setText(review.getUserDetail().getFirstName() + " " +
                review.getUserDetail().getLastName());

        holder.rateText.setText(String.valueOf(review.getUserRatingToStore()));

        // TextUtils.isEmpty treats null and "" alike, so a review with either hides both the
        // comment and the like/dislike row.
        if (TextUtils.isEmpty(review.getUserReviewToStore())) {

            holder.likeLayout.setVisibility(View.GONE);
            holder.commentText.setVisibility(View.GONE);
        } else {

            holder.commentText.setText(review.getUserReviewToStore());
            holder.commentText.setVisibility(View.VISIBLE);
            holder.likeLayout.setVisibility(View.VISIBLE);
            // The thumbs icons are reset to the unselected drawables on every bind that shows a
            // comment.
            holder.likeCountText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    AppCompatResources.getDrawable(activity, R.drawable.ic_thumbs_up_01_unselect), null, null, null);
            holder.dislikeCountText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    AppCompatResources.getDrawable(activity, R.drawable.ic_thumbs_down_01_unselect), null, null, null);
        }

        // The counts are the sizes of the liked and disliked user ID lists, and they are set even
        // when their row is hidden.
        holder.likeCountText.setText(String.valueOf(review.getLikedByUserIds().size()));
        holder.dislikeCountText.setText(String.valueOf(review.getDislikedByUserIds().size()));

        try {
            // On a ParseException the error is logged and the date view keeps whatever text it had
            // before.
            Date date = ErrorHandler.getInstance().serverDateFormat.parse(review.getCreatedAt());

            holder.dateText.setText(ErrorHandler.getInstance().dateFormat.format(date));
        } catch (ParseException e) {
            AppUtils.logError(ReviewAdapter.class.getName(), e);
        }

        // The localized order label is directly followed by the order's unique ID, and no
        // separator is added here.
        holder.orderIdText.setText(activity.getResources().getString(R.string.text_order_no) + review.getOrderUniqueId());
    }

    public ReviewViewHolder createReviewViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_review_2, parent, false);
        return new ReviewViewHolder(view);
    }
}
