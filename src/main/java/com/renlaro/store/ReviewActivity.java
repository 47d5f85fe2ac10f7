/*
 * Shows the current store's customer reviews. onCreate binds the summary views and the list, then
 * loadReviews posts the store id from the session. On a successful reply it refills the review
 * list and passes it to updateSummary, which sets per-star counts, percentage bars and the rounded
 * average. The list given to the adapter is refilled in place, and every view written by the reply
 * must be bound before the request goes out.
 */
package com.renlaro.store;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.adapter.ReviewAdapter;
import com.renlaro.store.model.Review;
import com.renlaro.store.response.StoreReviewResponse;
import com.renlaro.store.parse.ApiClient;
import com.renlaro.store.parse.ApiInterface;
import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.widgets.CustomTextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewActivity extends BaseActivity {
    public static final String TAG = ReviewActivity.class.getName();
    private RecyclerView reviewRecycler;
    private ReviewAdapter adapter;
    private List<Review> reviews;

    private CustomTextView averageText, star5CountText, star4CountText, star3CountText, star2CountText, star1CountText;
    private RatingBar ratingBar;
    private ProgressBar bar5Star, bar4Star, bar3Star, bar2Star, bar1Star;


    /**
     * A JSONException from put is only logged, and the request still goes out with whatever the
     * object holds. Progress is hidden on every reply and on failure. The list and summary change
     * only when both the parseContent check and the body's success flag pass. A body that reports
     * failure has its error code shown.
     */
    private void loadReviews(String id){
        AppUtils.showProgress(this,false);
        JSONObject object = new JSONObject();
        try {
            object.put("store_id", id);
        }catch (JSONException e){
            AppUtils.logError(TAG, e);
        }
        Call<StoreReviewResponse> call = ApiClient.getRetrofit().create(ApiInterface.class).getStoreReview(ApiClient.jsonBody(object));
        call.enqueue(new Callback<StoreReviewResponse>() {
            @Override
            public void onResponse(Call<StoreReviewResponse> call, Response<StoreReviewResponse> response) {
                AppUtils.hideProgress();
                AppUtils.log("REVIEW_STORE", ApiClient.toJson(response.body()));
                if (parseContent.isSuccessful(response)){
                    if (response.body().isSuccess()){
                        // The list is cleared and refilled rather than replaced, because it is the
                        // object handed to the adapter in initRecyclerView. The summary is then
                        // computed from the same contents.
                        reviews.clear();
                        reviews.addAll(response.body().getStoreReviews());
                        adapter.notifyDataSetChanged();
                        updateSummary(reviews);
                    } else {
                        parseContent.showError(ReviewActivity.this,response.body().getErrorCode(),false);
                    }
                }
            }

            @Override
            public void onFailure(Call<StoreReviewResponse> call, Throwable throwable) {
                AppUtils.logError(TAG, throwable);
                AppUtils.hideProgress();
            }
        });
    }

    /**
     * Each rating is rounded half up to a whole star, so 3.5 counts as 4 and 2.4 as 2. A rating
     * that rounds outside 1 to 5 lands in no bucket but still adds to the total and the average.
     * Percentages use integer division and truncate: ratings 5, 4, 4 give bars of 33, 66, 0, 0, 0
     * and a mean of 13/3 ≈ 4.33. The text then shows 4.0 and the rating bar 4 stars.
     */
    private void updateSummary(List<Review> storeReviews){
        int star5Count = 0;
        int star4Count = 0;
        int star3Count = 0;
        int star2Count = 0;
        int star1Count = 0;
        float overall = 0F;
        for (Review review : storeReviews) {
             switch ((int) Math.round(review.getUserRatingToStore())){
                 case 1:
                     star1Count += 1;
                     break;
                 case 2:
                     star2Count += 1;
                     break;
                 case 3:
                     star3Count += 1;
                     break;
                 case 4:
                     star4Count += 1;
                     break;
                 case 5:
                     star5Count += 1;
                     break;
             }
             overall += review.getUserRatingToStore();
        }
        star1CountText.setText(String.valueOf(star1Count));
        star2CountText.setText(String.valueOf(star2Count));
        star3CountText.setText(String.valueOf(star3Count));
        star4CountText.setText(String.valueOf(star4Count));
        star5CountText.setText(String.valueOf(star5Count));

        int total = storeReviews.size();
        // With no reviews the division is skipped. The bars keep whatever progress they had, and
        // the average stays 0, which displays as 0.0.
        if (total > 0){
            int percentStar2 = star2Count * 100/total;
            int percentStar3 = star3Count * 100/total;
            int percentStar4 = star4Count * 100/total;
            int percentStar5 = star5Count * 100/total;
            int percentStar1 = star1Count * 100/total;

            bar5Star.setProgress(percentStar5);
            bar4Star.setProgress(percentStar4);
            bar3Star.setProgress(percentStar3);
            bar2Star.setProgress(percentStar2);
            bar1Star.setProgress(percentStar1);
            overall = overall/total;
        }
        // The average is rounded to a whole number before it becomes text, so both 4.33 and 3.5
        // display as 4.0.
        averageText.setText(String.valueOf((float) Math.round(overall)));
        ratingBar.setRating(Math.round(overall));
    }

    private void initRecyclerView(){
        reviewRecycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ReviewAdapter(reviews,this){

        };
        reviewRecycler.setNestedScrollingEnabled(false);
        reviewRecycler.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super, so the closing screen slides out to the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
        // Created before initRecyclerView and loadReviews, both of which use it.
        reviews = new ArrayList<>();
        toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar,R.drawable.ic_back, R.color.color_app_theme);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView toolbarTitle = findViewById(R.id.tvToolbarTitle);
        toolbarTitle.setText(getString(R.string.text_review));
        reviewRecycler = findViewById(R.id.rcvPublicReview);
        averageText = findViewById(R.id.tvReviewAverage);
        star5CountText = findViewById(R.id.tv5StarCount);
        star4CountText = findViewById(R.id.tv4StarCount);
        star3CountText = findViewById(R.id.tv3StarCount);
        star2CountText = findViewById(R.id.tv2StarCount);
        star1CountText = findViewById(R.id.tv1StarCount);
        ratingBar = findViewById(R.id.ratingBar);
        bar5Star = findViewById(R.id.bar5Star);
        bar4Star = findViewById(R.id.bar4Star);
        bar3Star = findViewById(R.id.bar3Star);
        bar2Star = findViewById(R.id.bar2Star);
        bar1Star = findViewById(R.id.bar1Star);

        // The summary views above must already be bound here, because the reply to this request
        // writes to them.
        initRecyclerView();
        loadReviews(sessionManager.getStoreId());
    }

    /**
     * Hides the toolbar's camera and edit icons on this screen. Returning true keeps the menu
     * shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        setToolbarCameraIcon(false);
        setToolbarEditIcon(false,0);
        return true;
    }
}
