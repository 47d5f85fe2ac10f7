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
import com.google.a.f_2;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import f.b_2;
import f.d_2;
import f.l;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the store's promo codes. Adding and editing happen in AddPromoCodeActivity. Request code
 * 35 combined with RESULT_OK makes the list reload.
 */
public class PromoCodeActivity extends BaseActivity {

    private FloatingActionButton addButton;
    private RecyclerView recyclerView;
    private ArrayList<PromoCode> promoCodes;
    private PromoCodeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo_code);

        toolbar = findViewById(R.id.toolbar);
        this.setToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(getString(R.string.text_promo_detail));
        // This list is created before setupRecyclerView so the adapter binds to this instance.
        // Loads then change it in place.
        promoCodes = new ArrayList<>();

        recyclerView = findViewById(R.id.rcvPromoCode);
        addButton = findViewById(R.id.floatingBtnAddPromo);
        addButton.setOnClickListener(this);

        // The adapter must exist before the load callback calls notifyDataSetChanged on it.
        setupRecyclerView();
        loadPromoCodes();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        setToolbarMenuVisible(false);
        setToolbarIcon(false, R.drawable.ic_done_white);
        return true;
    }

    /**
     * Sends token and store id as a JSON body. A JSONException is only logged, and the request
     * still goes out with whatever fields were put.
     */
    private void loadPromoCodes() {
        AppUtils.showProgressDialog(PromoCodeActivity.this, false);
        JSONObject object = new JSONObject();

        try {
            object.put("server_token", sessionManager.getServerToken());
            object.put("store_id", sessionManager.getStoreId());
        } catch (JSONException e) {
            AppUtils.handleThrowable(PromoCodeActivity.class.getName(), e);
        }

        ApiClient.getRetrofit().a(ApiInterface.class)
                .getPromoCodes(ApiClient.jsonBody(object))
                .a(new d_2<PromoCodeResponse>() {
                    @Override
                    public void a(b_2<PromoCodeResponse> call, l<PromoCodeResponse> response) {
                        AppUtils.hideProgressDialog();
                        if (parseContent.isSuccessful(response)) {
                            if (response.d().getSuccess()) {
                                // Clearing and refilling keeps the list reference the adapter
                                // holds.
                                promoCodes.clear();
                                Log.d("Promo Code.....",new f_2().b(response.d().getPromoCodes()));
                                promoCodes.addAll(response.d().getPromoCodes());
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void a(b_2<PromoCodeResponse> call, Throwable t) {
                        AppUtils.handleThrowable(PromoCodeActivity.class.getName(), t);
                    }
                });
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PromoCodeAdapter(this, promoCodes);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        recyclerView.setAdapter(adapter);
    }

    /**
     * A null promoCode opens the form for a new code; the add button passes null. Request code 35
     * must match the check in onActivityResult.
     */
    public void openAddPromoCode(PromoCode promoCode) {
        Intent addPromo = new Intent(this, AddPromoCodeActivity.class);
        addPromo.putExtra("promo_detail", promoCode);
        startActivityForResult(addPromo, 35);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Builds a separate object instead of sending the shown item, so the token and store id are
     * added without touching the adapter's item. setNewPromo(false) marks the request as an edit.
     * Apply-on is always sent as null, whatever the item holds.
     */
    public void updatePromoCode(final PromoCode promoCode) {
        AppUtils.showProgressDialog(PromoCodeActivity.this, false);
        // Copy of the promo code, sent with the store's credentials
        PromoCode updatePromoCode = new PromoCode();
        updatePromoCode.setNewPromo(false);
        updatePromoCode.setServerToken(sessionManager.getServerToken());
        updatePromoCode.setStoreId(sessionManager.getStoreId());
        updatePromoCode.setPromoId(promoCode.getPromoId());
        updatePromoCode.setPromoApplyOn(null);
        updatePromoCode.setPromoCodeName(promoCode.getPromoCodeName());
        updatePromoCode.setPromoCodeValue(promoCode.getPromoCodeValue());
        updatePromoCode.setPromoCodeType(promoCode.getPromoCodeType());
        updatePromoCode.setActive(promoCode.isActive());
        updatePromoCode.setPromoCodeUses(promoCode.getPromoCodeUses());
        updatePromoCode.setMaxDiscountAmount(promoCode.getMaxDiscountAmount());
        updatePromoCode.setMinimumAmount(promoCode.getMinimumAmount());
        updatePromoCode.setPromoDetails(promoCode.getPromoDetails());
        updatePromoCode.setStartDate(promoCode.getStartDate());
        updatePromoCode.setItemCount(promoCode.getItemCount());
        updatePromoCode.setExpireDate(promoCode.getExpireDate());
        updatePromoCode.setPromoFor(promoCode.getPromoFor());

        ApiClient.getRetrofit().a(ApiInterface.class)
                .updatePromoCodes(ApiClient.gsonBody(updatePromoCode))
                .a(new d_2<StripeErrorResponse>() {
                    @Override
                    public void a(b_2<StripeErrorResponse> call, l<StripeErrorResponse> response) {
                        // The progress dialog is hidden only inside this check. On other outcomes
                        // it stays up.
                        if (parseContent.isSuccessful(response)) {
                            AppUtils.hideProgressDialog();
                            if (!response.d().getSuccess()) {
                                ErrorHandler.getInstance().showError(PromoCodeActivity.this, response.d().getErrorCode(), true);
                                // Revert the toggled state after a failed update
                                promoCode.setActive(!promoCode.isActive());
                            }
                            // Redraw on both outcomes so a reverted active flag is shown.
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void a(b_2<StripeErrorResponse> call, Throwable t) {
                        AppUtils.handleThrowable(PromoCode.class.getName(), t);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // This transition reverses the slide_in_right/slide_out_left pair used when opening the
        // form.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.floatingBtnAddPromo:
                openAddPromoCode(null);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions must hold. A cancelled form returns without reloading, so the list stays
        // as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == 35) {
                loadPromoCodes();
            }
        }
    }
}
