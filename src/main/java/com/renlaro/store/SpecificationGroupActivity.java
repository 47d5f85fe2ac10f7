/*
 * Lists the current store's specification groups and lets the user add and delete them. The
 * floating button toggles an edit mode whose only flag is the add button's visibility. Entering
 * edit mode shows the add button and puts the adapter in remove mode. Leaving it sends the typed
 * names through saveSpecificationGroups, which reloads the list after a successful add. Groups are
 * fetched again on every onResume, so the list refreshes after returning from
 * SpecificationGroupItemActivity, which openGroupItem starts for a chosen group.
 */
package com.renlaro.store;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.adapter.SpecificationGroupAdapter;
import com.renlaro.store.model.ProductSpecification;
import com.renlaro.store.model.SpecificationGroupRequest;
import com.renlaro.store.model.SpecificationRequest;
import com.renlaro.store.response.SpecificationGroupListResponse;
import com.renlaro.store.response.StripeErrorResponse;
import com.renlaro.store.parse.ApiClient;
import com.renlaro.store.parse.ApiInterface;
import com.renlaro.store.parse.ErrorHandler;
import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.utils.SessionManager;
import com.renlaro.store.widgets.CustomTextView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecificationGroupActivity extends BaseActivity {

    private RecyclerView specificationRecycler;
    private FloatingActionButton floatingButton;
    private LinearLayout container;
    private CustomTextView addButton;
    private SpecificationGroupAdapter adapter;
    /**
     * This is the list handed to the adapter in setupRecycler. It is only cleared, refilled or
     * shrunk in place, never reassigned.
     */
    private ArrayList<ProductSpecification> specificationGroups = new ArrayList<>();




    /**
     * Called once from onCreate, before onResume triggers the first load. Calling it again would
     * add a second divider decoration.
     */
    private void setupRecycler(){
        adapter = new SpecificationGroupAdapter(specificationGroups,this);
        specificationRecycler.setNestedScrollingEnabled(false);
        specificationRecycler.setLayoutManager(new LinearLayoutManager(this));
        specificationRecycler.setAdapter(adapter);
        specificationRecycler.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
    }

    /**
     * The session's server token and store id go into the JSON body; a JSONException is only
     * logged and the call is made anyway. On an HTTP success the list is emptied first and
     * refilled only if the body reports success. A body-level failure therefore leaves an empty
     * list and shows no message here. On an HTTP error or a network failure the current list is
     * left as it was.
     */
    private void loadSpecificationGroups(){
        AppUtils.showProgress(this,false);
        JSONObject object = new JSONObject();
        try {
            object.put("server_token", SessionManager.getInstance(this).getServerToken());
            object.put("store_id", SessionManager.getInstance(this).getStoreId());
        }catch (JSONException e){
            AppUtils.log("ProductDetail", e.getMessage());
        }
        Call<SpecificationGroupListResponse> call = ApiClient.getRetrofit().create(ApiInterface.class).getSpecificationGroup(ApiClient.jsonBody(object));
        call.enqueue(new Callback<SpecificationGroupListResponse>() {
            @Override
            public void onResponse(Call<SpecificationGroupListResponse> call, Response<SpecificationGroupListResponse> response) {
                if (response.isSuccessful()){
                    AppUtils.hideProgress();
                    specificationGroups.clear();
                    if (response.body().isSuccess()){
                        AppUtils.log("SPECIFICATION_GROUP", ApiClient.toJson(response.body()));
                        specificationGroups.addAll(response.body().getSpecificationGroups());
                    }
                } else {
                    AppUtils.hideProgress();
                    AppUtils.showHttpErrorToast(response.code(), SpecificationGroupActivity.this);
                }
                // Reached after both HTTP outcomes. The null check guards the refresh in case no
                // adapter has been set.
                if (adapter != null){
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<SpecificationGroupListResponse> call, Throwable throwable) {
                AppUtils.log("ProductDetail", throwable.getMessage());
                AppUtils.hideProgress();
            }
        });
    }

    /**
     * Each call appends one input row. saveSpecificationGroups later casts every child of
     * container to EditText, so the root of R.layout.new_specification must be an EditText or that
     * cast throws ClassCastException. With a null parent the root's layout_ attributes are not
     * applied, and the container supplies default layout parameters.
     */
    private void addSpecificationRow() {
        View view = LayoutInflater.from(this).inflate(R.layout.new_specification, null);
        container.addView(view);
    }

    /**
     * When no rows were added, nothing happens, not even a progress display. Otherwise it gathers
     * the trimmed text of each non-empty row in order, testing emptiness before trimming. All rows
     * are removed before any request, so typed names are gone even if the add fails. With at least
     * one name a single request carries them all; with none, progress is simply hidden.
     */
    private void saveSpecificationGroups(){
        ArrayList<String> groupNames = new ArrayList<>();
        int childrenCount = container.getChildCount();
        if (childrenCount > 0){
            AppUtils.showProgress(this,false);
            for (int i=0; i < childrenCount; i++){
                EditText editText = (EditText) container.getChildAt(i);
                if (editText != null){
                    if (!TextUtils.isEmpty(editText.getText().toString())){
                        groupNames.add(editText.getText().toString().trim());
                    }
                }
            }
            container.removeAllViews();
            if (!groupNames.isEmpty()) {
                SpecificationGroupRequest request = new SpecificationGroupRequest();
                request.setStoreId(SessionManager.getInstance(this).getStoreId());
                request.setServerToken(SessionManager.getInstance(this).getServerToken());
                request.setGroupNames(groupNames);
                Call<StripeErrorResponse> call = ApiClient.getRetrofit().create(ApiInterface.class).addSpecificationGroup(ApiClient.gsonBody(request));
                call.enqueue(new Callback<StripeErrorResponse>() {
                    @Override
                    public void onResponse(Call<StripeErrorResponse> call, Response<StripeErrorResponse> response) {
                        // After a successful add, progress stays up and loadSpecificationGroups
                        // fetches the full list. That call hides progress when its reply or
                        // failure arrives.
                        if (response.isSuccessful()) {
                            if (response.body().getSuccess()) {
                                loadSpecificationGroups();
                            } else {
                                AppUtils.hideProgress();
                                ErrorHandler.getInstance().showError(SpecificationGroupActivity.this, response.body().getErrorCode(), true);
                            }
                        } else {
                            AppUtils.hideProgress();
                            AppUtils.showHttpErrorToast(response.code(), SpecificationGroupActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<StripeErrorResponse> call, Throwable throwable) {
                        AppUtils.log("ProductDetail", throwable.getMessage());
                        AppUtils.hideProgress();
                    }
                });
            } else {
                AppUtils.hideProgress();
            }
        }

    }

    /**
     * The add button's visibility doubles as the edit-mode flag read by onClick.
     */
    private boolean isAddButtonVisible(){
        return addButton.getVisibility() == View.VISIBLE;
    }

    /**
     * The group's name is read now from specificationGroups, so position must be a valid index
     * into the current list. Only a successful reply removes the entry at that same position
     * locally. Errors show the body's error code or an HTTP toast. Progress is hidden after every
     * reply and on failure.
     */
    public void deleteGroup(final int position){
        AppUtils.showProgress(this,false);
        SpecificationRequest request = new SpecificationRequest();
        request.setStoreId(SessionManager.getInstance(this).getStoreId());
        request.setServerToken(SessionManager.getInstance(this).getServerToken());
        request.setGroupName(specificationGroups.get(position).getName());
        Call<StripeErrorResponse> call = ApiClient.getRetrofit().create(ApiInterface.class).deleteSpecificationGroup(ApiClient.gsonBody(request));
        call.enqueue(new Callback<StripeErrorResponse>() {
            @Override
            public void onResponse(Call<StripeErrorResponse> call, Response<StripeErrorResponse> response) {
                if (response.isSuccessful()){
                    if (response.body().getSuccess()){
                        specificationGroups.remove(position);
                        adapter.notifyDataSetChanged();
                    } else {
                        ErrorHandler.getInstance().showError(SpecificationGroupActivity.this,response.body().getErrorCode(),true);
                    }
                } else {
                    AppUtils.showHttpErrorToast(response.code(), SpecificationGroupActivity.this);
                }
                AppUtils.hideProgress();
            }

            @Override
            public void onFailure(Call<StripeErrorResponse> call, Throwable throwable) {
                AppUtils.logError("ProductDetail", throwable);
                AppUtils.hideProgress();
            }
        });
    }

    /**
     * The group travels as the extra "specifications", the key SpecificationGroupItemActivity
     * reads back with getParcelable. ProductSpecification must therefore be Parcelable, and the
     * key must match on both sides.
     */
    public void openGroupItem(int position){
        Intent intent = new Intent(this,SpecificationGroupItemActivity.class);
        intent.putExtra("specifications", specificationGroups.get(position));
        startActivity(intent);
    }

    /**
     * The floating button flips between two modes. View mode has the plus icon, the add button
     * gone and the adapter not in remove mode. Edit mode has the check icon, the add button shown
     * and remove mode on. Leaving edit mode saves the typed rows. A click on the add row only acts
     * in edit mode.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tvAddSpecification:
                if (isAddButtonVisible()){
                    addSpecificationRow();
                }
                break;
            case R.id.floatingBtn:
                if (isAddButtonVisible()){
                    floatingButton.setImageResource(R.drawable.ic_plus);
                    addButton.setVisibility(View.GONE);
                    adapter.setRemoveMode(false);
                    // Runs after the mode switch, and reads and removes any new rows.
                    saveSpecificationGroups();
                } else {
                    floatingButton.setImageResource(R.drawable.ic_check_black_24dp);
                    addButton.setVisibility(View.VISIBLE);
                    adapter.setRemoveMode(true);
                }
                break;
        }
    }

    /**
     * The screen starts in view mode with the add button hidden. The first load is left to
     * onResume, which runs after this.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specificatrion_group);
        toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar,R.drawable.ic_back, R.color.color_app_theme);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView toolbarTitle = findViewById(R.id.tvToolbarTitle);
        toolbarTitle.setText(getString(R.string.text_product_specification_group));
        container = findViewById(R.id.llNewSpecification);
        addButton = findViewById(R.id.tvAddSpecification);
        addButton.setOnClickListener(this);
        addButton.setVisibility(View.GONE);
        specificationRecycler = findViewById(R.id.rcSpecification);
        floatingButton = findViewById(R.id.floatingBtn);
        floatingButton.setOnClickListener(this);
        setupRecycler();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        setToolbarEditIcon(false,0);
        setToolbarCameraIcon(false);
        return true;
    }

    /**
     * Reloading here means every return to this screen, including from a group's item screen,
     * fetches the groups again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadSpecificationGroups();
    }
}
