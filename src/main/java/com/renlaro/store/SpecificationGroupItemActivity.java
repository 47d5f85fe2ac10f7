/*
 * Edits the options of one specification group that the caller passes as the Parcelable extra
 * "specifications". The options are copied into a list shown by the adapter. The floating button
 * toggles edit mode, in which new name-and-price rows can be added to container and the adapter
 * marks entries for removal. Leaving edit mode runs saveAll: new rows are posted first, and
 * removed names are sent by deleteSpecifications only after that succeeds, or alone when there are
 * no new rows. Each successful reply's option list replaces both the shown list and the group's
 * own options.
 */
package com.renlaro.store;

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

import com.renlaro.store.adapter.SpecificationGroupItemAdapter;
import com.renlaro.store.model.ProductSpecification;
import com.renlaro.store.model.SpecificationRequest;
import com.renlaro.store.model.SpecificationOption;
import com.renlaro.store.model.Attribute;
import com.renlaro.store.response.SpecificationResponse;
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

public class SpecificationGroupItemActivity extends BaseActivity {

    private RecyclerView specificationRecycler;
    private FloatingActionButton floatingButton;
    private LinearLayout container;
    private CustomTextView addButton;
    private SpecificationGroupItemAdapter adapter;
    /**
     * Read from the intent in loadSpecificationGroup. Its name is the group name used in the
     * requests made from saveAll, and its options are kept in step with server replies.
     */
    private ProductSpecification specificationGroup;
    /**
     * This is the list shown by the adapter. It is filled from the group before the adapter is
     * created, then cleared and refilled in place from server replies.
     */
    private ArrayList<SpecificationOption> specifications = new ArrayList<>();

    /**
     * saveAll expects each row's root to be a LinearLayout holding the name EditText first and the
     * price EditText second. R.layout.new_specification_itam must keep that shape.
     */
    private void addSpecificationRow() {
        View view = LayoutInflater.from(this).inflate(R.layout.new_specification_itam, null);
        container.addView(view);
    }

    /**
     * When the intent has no extras, no group is read and the title and options are left unset.
     * This runs before setupRecycler, so the options are already in the list when the adapter is
     * built and need no change notification.
     */
    private void loadSpecificationGroup(){
        if (getIntent().getExtras() != null) {
            specificationGroup = getIntent().getExtras().getParcelable("specifications");
            TextView toolbarTitle = findViewById(R.id.tvToolbarTitle);
            toolbarTitle.setText(specificationGroup.getName());
            specifications.addAll(specificationGroup.getOptions());
        }
    }

    private void setupRecycler(){
        adapter = new SpecificationGroupItemAdapter(specifications,this);
        specificationRecycler.setNestedScrollingEnabled(false);
        specificationRecycler.setLayoutManager(new LinearLayoutManager(this));
        specificationRecycler.setAdapter(adapter);
        specificationRecycler.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
    }

    /**
     * groupName is final because the reply may pass it on to deleteSpecifications.
     */
    private void postSpecification(final String groupName, ArrayList<Attribute> attributes) {
        AppUtils.showProgress(this,false);
        SpecificationRequest request = new SpecificationRequest();
        request.setStoreId(SessionManager.getInstance(this).getStoreId());
        request.setServerToken(SessionManager.getInstance(this).getServerToken());
        request.setSpecifications(attributes);
        request.setGroupName(groupName);
        Call<SpecificationResponse> call = ApiClient.getRetrofit().create(ApiInterface.class).addSpecification(ApiClient.gsonBody(request));
        call.enqueue(new Callback<SpecificationResponse>() {
            @Override
            public void onResponse(Call<SpecificationResponse> call, Response<SpecificationResponse> response) {
                if (response.isSuccessful()){
                    if (response.body().isSuccess()){
                        // When entries are marked for removal, the options in this reply are not
                        // shown. The list is updated only from the delete reply that follows.
                        if (!adapter.getRemovedNames().isEmpty()){
                            // the delete request shows and hides the progress itself
                            deleteSpecifications(groupName);
                            return;
                        } else {
                            specifications.clear();
                            specifications.addAll(response.body().getSpecifications());
                            specificationGroup.setOptions(response.body().getSpecifications());
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        ErrorHandler.getInstance().showError(SpecificationGroupItemActivity.this,response.body().getErrorCode(),true);
                    }
                    // Reached when the body succeeds with no removals and when it fails. The
                    // delete branch has already returned and leaves hiding to that request.
                    AppUtils.hideProgress();
                } else {
                    AppUtils.hideProgress();
                    AppUtils.showHttpErrorToast(response.code(), SpecificationGroupItemActivity.this);
                }
            }

            @Override
            public void onFailure(Call<SpecificationResponse> call, Throwable throwable) {
                AppUtils.logError("ProductDetail", throwable);
                AppUtils.hideProgress();
            }
        });
    }

    /**
     * Sends the adapter's removed names for the group. They are cleared only after a successful
     * reply, so after a failed or rejected delete the same names go out again on the next save.
     * Progress is shown here because saveAll may call this with no progress showing when there
     * were no new rows. It is hidden after every reply and on failure.
     */
    private void deleteSpecifications(final String groupName){
        AppUtils.showProgress(this,false);
        SpecificationRequest request = new SpecificationRequest();
        request.setStoreId(SessionManager.getInstance(this).getStoreId());
        request.setServerToken(SessionManager.getInstance(this).getServerToken());
        request.setGroupName(groupName);
        request.setRemovedNames(adapter.getRemovedNames());
        Call<SpecificationResponse> call = ApiClient.getRetrofit().create(ApiInterface.class).deleteSpecification(ApiClient.gsonBody(request));
        call.enqueue(new Callback<SpecificationResponse>() {
            @Override
            public void onResponse(Call<SpecificationResponse> call, Response<SpecificationResponse> response) {
                if (response.isSuccessful()){
                    if (response.body().isSuccess()){
                        specifications.clear();
                        specifications.addAll(response.body().getSpecifications());
                        specificationGroup.setOptions(response.body().getSpecifications());
                        adapter.notifyDataSetChanged();
                        // Cleared after the list refresh, so the same names are not sent in a
                        // later delete.
                        adapter.getRemovedNames().clear();
                    } else {
                        ErrorHandler.getInstance().showError(SpecificationGroupItemActivity.this,response.body().getErrorCode(),true);
                    }
                }else {
                    AppUtils.showHttpErrorToast(response.code(), SpecificationGroupItemActivity.this);
                }
                AppUtils.hideProgress();
            }

            @Override
            public void onFailure(Call<SpecificationResponse> call, Throwable throwable) {
                AppUtils.log("ProductDetail", throwable.getMessage());
                AppUtils.hideProgress();
            }
        });
    }

    private boolean isAddButtonVisible(){
        return addButton.getVisibility() == View.VISIBLE;
    }

    /**
     * Collects one attribute per row from the trimmed name and the price field, where an empty
     * price, or one that is no number such as ".", means 0. For example, "Size" with an empty
     * price becomes price 0 named "Size". Rows whose name is blank after trimming are dropped
     * along with their price.
     */
    public void saveAll(String groupName){
        ArrayList<Attribute> attributes = new ArrayList<>();
        // Progress is shown only when rows exist, but each path below ends in a request or a
        // hideProgress call.
        if (container != null) {
            int childrenCount = container.getChildCount();
            if (childrenCount > 0){
                AppUtils.showProgress(this,false);
                for (int i=0; i < childrenCount; i++){
                    // Each row must be a LinearLayout whose children 0 and 1 are EditTexts; any
                    // other shape throws ClassCastException here.
                    LinearLayout linearLayout = (LinearLayout) container.getChildAt(i);
                    if (linearLayout != null){
                        final EditText name = (EditText) linearLayout.getChildAt(0);
                        EditText price = (EditText) linearLayout.getChildAt(1);
                        if (!TextUtils.isEmpty(name.getText().toString().trim())){
                            double priceAmount = 0;
                            try {
                                // The emptiness test looks at the untrimmed price. A price of only
                                // spaces passes it, trims to "" and is caught below as 0.
                                priceAmount = TextUtils.isEmpty(price.getText().toString())? 0:Double.valueOf(price.getText().toString().trim());
                            } catch (NumberFormatException e) {
                                // a price that is no number, such as ".", counts as 0 as an empty one does
                            }
                            Attribute attribute = new Attribute(priceAmount,name.getText().toString().trim());
                            attributes.add(attribute);
                        }
                    }
                }
                // Rows are removed before sending, so the typed values are not kept if the request
                // fails.
                container.removeAllViews();
            }
            if (!attributes.isEmpty()) {
                postSpecification(groupName,attributes);
            } else { // nothing new to add, so only the removed entries are sent
                if (!adapter.getRemovedNames().isEmpty()){
                    deleteSpecifications(specificationGroup.getName());
                } else {
                    AppUtils.hideProgress();
                }
            }
        }

    }

    /**
     * Uses the same mode toggle as the group list screen: the check icon means edit mode, with the
     * add button shown and remove mode on. Pressing the button again restores the plus icon and
     * saves under the group's name.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tvAddSpecification:
                if (isAddButtonVisible()) {
                    addSpecificationRow();
                }
                break;
            case R.id.floatingBtn:
                if (isAddButtonVisible()){
                    floatingButton.setImageResource(R.drawable.ic_plus);
                    addButton.setVisibility(View.GONE);
                    adapter.setRemoveMode(false);
                    saveAll(specificationGroup.getName());
                } else {
                    floatingButton.setImageResource(R.drawable.ic_check_black_24dp);
                    addButton.setVisibility(View.VISIBLE);
                    adapter.setRemoveMode(true);
                }
                break;
        }
    }

    /**
     * The group must be loaded before setupRecycler so the adapter starts with its options. Unlike
     * the group list screen, nothing is fetched from the server when this screen opens.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specification_group_item);
        toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar,R.drawable.ic_back, R.color.color_app_theme);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        container = findViewById(R.id.llNewSpecification);
        addButton = findViewById(R.id.tvAddSpecification);
        addButton.setOnClickListener(this);
        addButton.setVisibility(View.GONE);
        specificationRecycler = findViewById(R.id.rcSpecification);
        floatingButton = findViewById(R.id.floatingBtn);
        floatingButton.setOnClickListener(this);
        loadSpecificationGroup();
        setupRecycler();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        setToolbarEditIcon(false,0);
        setToolbarCameraIcon(false);
        return true;
    }

}
