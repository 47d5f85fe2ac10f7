/*
 * Lists the store's promo codes and saves changes to them. loadPromoCodes posts the session token
 * and store id as JSON and refills the promoCodes list that PromoCodeAdapter displays. The add
 * button and openAddPromoCode open AddPromoCodeActivity, and an OK result from it triggers a
 * reload. updatePromoCode sends a full copy of one promo code. If the update is rejected or fails,
 * it negates that promo's active flag in place and redraws the list.
 */
package com.renlaro.store;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.adapter.PromoCodeAdapter;
import com.renlaro.store.model.PromoCode;
import com.renlaro.store.response.PromoCodeResponse;
import com.renlaro.store.response.StripeErrorResponse;
import com.renlaro.store.parse.ApiClient;
import com.renlaro.store.parse.ApiInterface;
import com.renlaro.store.parse.ErrorHandler;
import com.renlaro.store.utils.AppUtils;
import com.google.gson.Gson;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PromoCodeActivity extends BaseActivity {

    private FloatingActionButton addButton;
    private RecyclerView recyclerView;
    /**
     * This list is created before setupRecyclerView so the adapter receives this same instance;
     * each load clears and refills it in place.
     */
    private ArrayList<PromoCode> promoCodes;
    private PromoCodeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo_code);

        toolbar = findViewById(R.id.toolbar);
        this.setupToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);

        // The toolbar's back arrow goes through onBackPressed so the closing slide transition
        // plays.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(getString(R.string.text_promo_detail));
        promoCodes = new ArrayList<>();

        recyclerView = findViewById(R.id.rcvPromoCode);
        addButton = findViewById(R.id.floatingBtnAddPromo);
        addButton.setOnClickListener(this);

        setupRecyclerView();
        loadPromoCodes();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        setToolbarCameraIcon(false);
        setToolbarEditIcon(false, R.drawable.ic_done_white);
        return true;
    }

    private void loadPromoCodes() {
        // The progress dialog shown here is hidden in both callbacks, on any response and on
        // failure.
        AppUtils.showProgress(PromoCodeActivity.this, false);
        JSONObject object = new JSONObject();

        // If a put throws, the exception is only logged and the request is still sent with
        // whatever fields were set.
        try {
            object.put("server_token", sessionManager.getServerToken());
            object.put("store_id", sessionManager.getStoreId());
        } catch (JSONException e) {
            AppUtils.logError(PromoCodeActivity.class.getName(), e);
        }

        ApiClient.getRetrofit().create(ApiInterface.class)
                .getPromoCodes(ApiClient.jsonBody(object))
                .enqueue(new Callback<PromoCodeResponse>() {
                    @Override
                    public void onResponse(Call<PromoCodeResponse> call, Response<PromoCodeResponse> response) {
                        AppUtils.hideProgress();
                        // If parseContent does not accept the response, or its success flag is
                        // false, the list is left unchanged and nothing is shown to the user here.
                        if (parseContent.isSuccessful(response)) {
                            if (response.body().getSuccess()) {
                                promoCodes.clear();
                                // Logs the received promo codes, serialized back to JSON with
                                // Gson.
                                Log.d("Promo Code.....",new Gson().toJson(response.body().getPromoCodes()));
                                promoCodes.addAll(response.body().getPromoCodes());
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<PromoCodeResponse> call, Throwable t) {
                        AppUtils.logError(PromoCodeActivity.class.getName(), t);
                        AppUtils.hideProgress();
                    }
                });
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PromoCodeAdapter(this, promoCodes);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
    }

    public void openAddPromoCode(PromoCode promoCode) {
        Intent addPromo = new Intent(this, AddPromoCodeActivity.class);
        addPromo.putExtra("promo_detail", promoCode);
        // Request code 35 must match the check in onActivityResult, which reloads the list only
        // for this request.
        startActivityForResult(addPromo, 35);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * promoCode is the adapter's own list item, and every failure path below negates its active
     * flag in place. For example, a promo sent with active true shows as inactive after a failed
     * update.
     */
    public void updatePromoCode(final PromoCode promoCode) {
        AppUtils.showProgress(PromoCodeActivity.this, false);
        // Copy of the promo code, sent with the store's credentials
        PromoCode updatePromoCode = new PromoCode();
        // Marks the payload as a change to the existing promo named by promoId rather than a new
        // promo.
        updatePromoCode.setNewPromo(false);
        updatePromoCode.setServerToken(sessionManager.getServerToken());
        updatePromoCode.setStoreId(sessionManager.getStoreId());
        updatePromoCode.setPromoId(promoCode.getId());
        // applyOn is set to null here instead of being copied from the original.
        updatePromoCode.setApplyOn(null);
        updatePromoCode.setName(promoCode.getName());
        updatePromoCode.setValue(promoCode.getValue());
        updatePromoCode.setType(promoCode.getType());
        updatePromoCode.setActive(promoCode.isActive());
        updatePromoCode.setUses(promoCode.getUses());
        updatePromoCode.setMaxDiscountAmount(promoCode.getMaxDiscountAmount());
        updatePromoCode.setMinimumAmount(promoCode.getMinimumAmount());
        updatePromoCode.setDetails(promoCode.getDetails());
        updatePromoCode.setStartDate(promoCode.getStartDate());
        updatePromoCode.setMinimumItemCount(promoCode.getMinimumItemCount());
        updatePromoCode.setExpireDate(promoCode.getExpireDate());
        updatePromoCode.setPromoFor(promoCode.getPromoFor());
        updatePromoCode.setHasMinimumAmountLimit(promoCode.hasMinimumAmountLimit());
        updatePromoCode.setHasMaxDiscountLimit(promoCode.hasMaxDiscountLimit());
        updatePromoCode.setRequiresUses(promoCode.requiresUses());
        updatePromoCode.setHasItemCountLimit(promoCode.hasItemCountLimit());
        updatePromoCode.setAppliesOnCompletedOrder(promoCode.appliesOnCompletedOrder());
        updatePromoCode.setApplyAfterCompletedOrder(promoCode.getApplyAfterCompletedOrder());
        updatePromoCode.setHasDate(promoCode.hasDate());
        updatePromoCode.setRecursionType(promoCode.getRecursionType());
        updatePromoCode.setStartTime(promoCode.getStartTime());
        updatePromoCode.setEndTime(promoCode.getEndTime());
        updatePromoCode.setDays(promoCode.getDays());
        updatePromoCode.setWeeks(promoCode.getWeeks());
        updatePromoCode.setMonths(promoCode.getMonths());

        // The whole copy, not only the active flag, is passed to ApiClient.gsonBody as the request
        // body.
        ApiClient.getRetrofit().create(ApiInterface.class)
                .updatePromoCodes(ApiClient.gsonBody(updatePromoCode))
                .enqueue(new Callback<StripeErrorResponse>() {
                    @Override
                    public void onResponse(Call<StripeErrorResponse> call, Response<StripeErrorResponse> response) {
                        AppUtils.hideProgress();
                        if (parseContent.isSuccessful(response)) {
                            if (!response.body().getSuccess()) {
                                ErrorHandler.getInstance().showError(PromoCodeActivity.this, response.body().getErrorCode(), true);
                                // Revert the toggled state after a failed update
                                promoCode.setActive(!promoCode.isActive());
                            }
                            // The list is redrawn for both accepted and rejected replies, so the
                            // row shows the flag as it stands after any revert.
                            adapter.notifyDataSetChanged();
                        } else {
                            // A response that parseContent does not accept gets a status-code
                            // toast and the same flag revert as a rejected body.
                            AppUtils.showHttpErrorToast(response.code(), PromoCodeActivity.this);
                            promoCode.setActive(!promoCode.isActive());
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Call<StripeErrorResponse> call, Throwable t) {
                        AppUtils.logError(PromoCode.class.getName(), t);
                        AppUtils.hideProgress();
                        // Revert the toggled state, as the update was not saved
                        promoCode.setActive(!promoCode.isActive());
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse of the slide used when AddPromoCodeActivity is opened.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View view) {
        // This override does not call super.onClick, so BaseActivity's click handling does not run
        // for clicks delivered here.
        switch (view.getId()) {
            case R.id.floatingBtnAddPromo:
                // Passing null attaches no existing promo, so AddPromoCodeActivity receives a null
                // "promo_detail" extra.
                openAddPromoCode(null);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the add or edit screen returns without RESULT_OK, the list stays as it was last
        // loaded.
        if (resultCode == RESULT_OK) {
            if (requestCode == 35) {
                loadPromoCodes();
            }
        }
    }
}
