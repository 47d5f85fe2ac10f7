/*
 * Drives the add or edit item screen in one pass. onCreate fills the product spinner from a copy
 * of ItemSelection's products, fills the form from the intent in edit mode, then asks the server
 * for the store's option groups in the background. The specifications list is shared with the
 * adapter: showGroupPicker, openSpecification and onSpecificationBulletClick change it in place,
 * and buildItemParams sends it as JSON. An image goes through pick, square crop and upload, which
 * leaves a path in imagePath. The done icon runs validateAndSubmit, which calls submitItem only
 * when every check passes.
 */
package com.renlaro.store;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.renlaro.store.adapter.SpecificationAdapter2;
import com.renlaro.store.cart.ItemSelection;
import com.renlaro.store.model.Product;
import com.renlaro.store.model.ProductSpecification;
import com.renlaro.store.model.ProductSpecification2;
import com.renlaro.store.model.SpecificationOption;
import com.renlaro.store.parse.ApiClient;
import com.renlaro.store.parse.ApiInterface;
import com.renlaro.store.response.SpecificationGroupListResponse;
import com.renlaro.store.response.StatusResponse;
import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.utils.ImageFileHelper;
import com.renlaro.store.utils.ImageLoader;
import com.renlaro.store.utils.ImageUploadTask;
import com.renlaro.store.widgets.CustomInputEditText;
import com.soundcloud.android.crop.Crop;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adds an item to one of the store's products, or edits the item passed in the "item" extra (with
 * "product_id" and "image_url", as ItemListFragment.openItemDetail packs them). The item has a name,
 * a product, a price, details, an image and option groups taken from the store's groups. Tapping a
 * group chooses which of its options the item offers; in edit mode a group's bullet removes it.
 */
public class AddItemActivity extends BaseActivity {

    /**
     * Request code for the image picker. The crop step returns under Crop.REQUEST_CROP instead,
     * which is how onActivityResult tells the two results apart.
     */
    private static final int REQUEST_PICK_IMAGE = 1;

    /** True while the option groups can be removed; SpecificationAdapter2 draws the bullets by it. */
    public boolean editMode;

    private ImageView itemImageView;
    private CustomInputEditText nameInput;
    private CustomInputEditText priceInput;
    private CustomInputEditText detailInput;
    private Spinner productSpinner;
    private ImageView editSpecificationButton;
    private SpecificationAdapter2 specificationAdapter;
    /**
     * The same list object is handed to the adapter in onCreate, so it is changed in place and
     * each change is followed by notifyDataSetChanged.
     */
    private ArrayList<ProductSpecification> specifications = new ArrayList<>();
    /**
     * Empty until the loadSpecificationGroups response arrives. Until then showGroupPicker finds
     * nothing to offer, and openSpecification falls back to the item's own options.
     */
    private ArrayList<ProductSpecification> storeGroups = new ArrayList<>();
    /**
     * Indexes match spinner positions because the names are added in this same order.
     * buildItemParams relies on that to map the selected position to a product id.
     */
    private List<Product> products;
    /**
     * Null in add mode. Whether it is null decides between addItem and updateItem and whether
     * item_id is sent.
     */
    private ProductSpecification2 item;
    /**
     * Set only by the upload callback. While it is null or empty, submitItem sends no image part.
     */
    private String imagePath;
    private ImageFileHelper fileHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_item);
        toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView toolbarTitle = findViewById(R.id.tvToolbarTitle);
        itemImageView = findViewById(R.id.ivItemImage);
        nameInput = findViewById(R.id.etItemName);
        priceInput = findViewById(R.id.etItemPrice);
        detailInput = findViewById(R.id.etItemDetail);
        productSpinner = findViewById(R.id.spinnerProduct);
        editSpecificationButton = findViewById(R.id.ivEditSpecification);
        editSpecificationButton.setOnClickListener(this);
        findViewById(R.id.tvAddSpecification).setOnClickListener(this);
        fileHelper = new ImageFileHelper(this);

        // The products come from the items tab, which keeps the store's products in ItemSelection.
        products = new ArrayList<>(ItemSelection.getInstance().getProducts());
        ArrayList<String> productNames = new ArrayList<>();
        for (Product product : products) {
            productNames.add(product.getName());
        }
        // Spinner position i shows products.get(i), so the selection indexes straight into
        // products.
        ArrayAdapter<String> productAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, productNames);
        productAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        productSpinner.setAdapter(productAdapter);

        RecyclerView specificationRecycler = findViewById(R.id.rcSpecification);
        specificationRecycler.setNestedScrollingEnabled(false);
        specificationRecycler.setLayoutManager(new LinearLayoutManager(this));
        specificationRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Gets the very list that the group add, edit and remove code changes.
        specificationAdapter = new SpecificationAdapter2(this, specifications, true);
        specificationAdapter.setClickEnabled(true);
        specificationRecycler.setAdapter(specificationAdapter);

        // An "item" extra switches the screen to edit mode; without one the form stays empty for a
        // new item.
        if (getIntent() != null && getIntent().getParcelableExtra("item") != null) {
            item = getIntent().getParcelableExtra("item");
            toolbarTitle.setText(getString(R.string.text_edit_item));
            nameInput.setText(item.getName());
            priceInput.setText(String.valueOf(item.getPrice()));
            detailInput.setText(item.getDetails());
            if (item.getSpecifications() != null) {
                // addAll keeps the parcelled group objects themselves, so later option choices
                // change those objects.
                specifications.addAll(item.getSpecifications());
            }
            String productId = getIntent().getStringExtra("product_id");
            // The loop does not stop at the first match, so if two products share the id the last
            // one is selected. If none matches, the spinner keeps its current position.
            for (int i = 0; i < products.size(); i++) {
                if (TextUtils.equals(products.get(i).getId(), productId)) {
                    productSpinner.setSelection(i);
                }
            }
            String imageUrl = getIntent().getStringExtra("image_url");
            // Only the existing image is shown here; imagePath stays unset, so an edit without a
            // newly picked image uploads none.
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoader.with(this).load(imageUrl).placeholder(R.drawable.placeholder).into(itemImageView);
            }
        } else {
            toolbarTitle.setText(getString(R.string.text_add_item));
        }
        // The list may have been filled after the adapter was attached, so the view is refreshed.
        specificationAdapter.notifyDataSetChanged();
        // Groups load asynchronously after the form is filled; the picker and option dialog depend
        // on them.
        loadSpecificationGroups();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // BaseActivity.onCreateOptionsMenu stores the menu these setters read, so super must run
        // first.
        setToolbarEditIcon(true, R.drawable.ic_done_white_2);
        setToolbarCameraIcon(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Ids not handled here, such as home and cart, fall through to BaseActivity.
        switch (menuItem.getItemId()) {
            case R.id.ivEditMenu:
                validateAndSubmit();
                return true;
            case R.id.ivCamera:
                pickImage();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ivEditSpecification:
                // Flipping the flag alone changes nothing on screen; notifyDataSetChanged makes
                // the adapter redraw the bullets under the new mode.
                editMode = !editMode;
                editSpecificationButton.setImageResource(editMode ? R.drawable.ic_check_black_24dp : R.drawable.ic_edit_black);
                specificationAdapter.notifyDataSetChanged();
                break;
            case R.id.tvAddSpecification:
                showGroupPicker();
                break;
        }
    }

    /**
     * The store's option groups, from which groups are added to the item.
     */
    private void loadSpecificationGroups() {
        // If put throws, the error is only logged and the request is still sent with whatever keys
        // were added.
        JSONObject object = new JSONObject();
        try {
            object.put("server_token", sessionManager.getServerToken());
            object.put("store_id", sessionManager.getStoreId());
        } catch (JSONException e) {
            AppUtils.logError("AddItemActivity", e);
        }
        ApiClient.getRetrofit().create(ApiInterface.class).getSpecificationGroup(ApiClient.jsonBody(object))
                .enqueue(new Callback<SpecificationGroupListResponse>() {
                    @Override
                    public void onResponse(Call<SpecificationGroupListResponse> call, Response<SpecificationGroupListResponse> response) {
                        if (parseContent.isSuccessful(response)) {
                            // The old list is replaced only on a successful body with a non-null
                            // list, so any other outcome keeps the previous groups, which are
                            // empty on the first load.
                            if (response.body().isSuccess() && response.body().getSpecificationGroups() != null) {
                                storeGroups.clear();
                                storeGroups.addAll(response.body().getSpecificationGroups());
                            }
                        } else {
                            AppUtils.showHttpErrorToast(response.code(), AddItemActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<SpecificationGroupListResponse> call, Throwable t) {
                        AppUtils.logError("AddItemActivity", t);
                    }
                });
    }

    /**
     * Returns the first store group with the same name, or null when none matches or the groups
     * have not loaded. TextUtils.equals also treats two null names as equal.
     */
    private ProductSpecification findStoreGroup(String name) {
        for (ProductSpecification group : storeGroups) {
            if (TextUtils.equals(group.getName(), name)) {
                return group;
            }
        }
        return null;
    }

    /**
     * Groups are matched by name, so two groups with the same name count as one here.
     */
    private boolean hasGroup(String name) {
        for (ProductSpecification specification : specifications) {
            if (TextUtils.equals(specification.getName(), name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lists the store's groups that the item does not have yet; the one picked is added with all
     * its options, as a copy so that choosing options later leaves the store's group as it is.
     */
    private void showGroupPicker() {
        // choices and names are built in step, so the dialog's which index points into both.
        final ArrayList<ProductSpecification> choices = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        for (ProductSpecification group : storeGroups) {
            if (!hasGroup(group.getName())) {
                choices.add(group);
                names.add(group.getName());
            }
        }
        if (choices.isEmpty()) {
            AppUtils.showToast(this, getString(R.string.msg_no_option_group));
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.text_add_option_group))
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Gson gson = new Gson();
                        // The Gson round trip to JSON and back yields new group and option
                        // objects, so later setOptions calls on the item's group do not touch the
                        // one in storeGroups.
                        specifications.add(gson.fromJson(gson.toJson(choices.get(which)), ProductSpecification.class));
                        specificationAdapter.notifyDataSetChanged();
                    }
                }).show();
    }

    /**
     * Removes the group while the list is in edit mode.
     */
    public void onSpecificationBulletClick(ProductSpecification specification) {
        if (editMode) {
            // Outside edit mode a bullet tap does nothing.
            specifications.remove(specification);
        }
    }

    /**
     * Lets the store tick which options of the group (the given one, or else the one at position)
     * the item offers. The choice is made among the options of the store's group of that name.
     */
    public void openSpecification(ProductSpecification specification, int position) {
        // A null specification means the caller only knows the row, so the group is taken from the
        // list by position.
        final ProductSpecification group = specification != null ? specification : specifications.get(position);
        ProductSpecification storeGroup = findStoreGroup(group.getName());
        // The store group holds the full option set while the item's group holds only the chosen
        // ones. If the store group is missing, the item's own options are offered, so nothing new
        // can be added.
        final List<SpecificationOption> options = storeGroup != null ? storeGroup.getOptions() : group.getOptions();
        // With no options there is nothing to show, and the dialog is skipped.
        if (options == null || options.isEmpty()) {
            return;
        }
        String[] labels = new String[options.size()];
        final boolean[] checked = new boolean[options.size()];
        for (int i = 0; i < options.size(); i++) {
            SpecificationOption option = options.get(i);
            // Each label is the option name, two spaces, the currency symbol and the price
            // formatted by parseContent.decimalFormat.
            labels[i] = option.getName() + "  " + sessionManager.getCurrencySymbol()
                    + parseContent.decimalFormat.format(option.getPrice());
            // An option starts ticked when the item's group already has one of the same name.
            checked[i] = findOption(group.getOptions(), option.getName()) != null;
        }
        new AlertDialog.Builder(this)
                .setTitle(group.getName())
                .setMultiChoiceItems(labels, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // The dialog writes each toggle into the same array that the OK handler
                        // reads.
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ArrayList<SpecificationOption> chosen = new ArrayList<>();
                        for (int i = 0; i < options.size(); i++) {
                            if (checked[i]) {
                                // The item's existing option object is kept where there is one, so
                                // its own field values survive. Example: the store has A, B and C,
                                // the item has B, and A and B are ticked; chosen is the store's A
                                // and the item's B, in the store's order.
                                SpecificationOption kept = findOption(group.getOptions(), options.get(i).getName());
                                chosen.add(kept != null ? kept : options.get(i));
                            }
                        }
                        // Only OK replaces the options; Cancel leaves the group as it was.
                        group.setOptions(chosen);
                        specificationAdapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton(getString(R.string.text_cancel), null)
                .show();
    }

    /**
     * A null list is treated as empty and gives null.
     */
    private SpecificationOption findOption(List<SpecificationOption> options, String name) {
        if (options != null) {
            for (SpecificationOption option : options) {
                if (TextUtils.equals(option.getName(), name)) {
                    return option;
                }
            }
        }
        return null;
    }

    private void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Covers a cancelled pick or crop, and results that carry no data.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_PICK_IMAGE) {
            // The picked image is cropped to a square into a new file from fileHelper; the crop
            // result comes back here under Crop.REQUEST_CROP.
            Crop.of(data.getData(), Uri.fromFile(fileHelper.createImageFile())).asSquare().start(this);
        } else if (requestCode == Crop.REQUEST_CROP) {
            final Uri uri = Crop.getOutput(data);
            // Uploads the cropped file by its real path. Only the callback sets imagePath, so
            // submitting before it fires sends no image.
            new ImageUploadTask(this).setCallback(new ImageUploadTask.UploadCallback() {
                @Override
                public void onResult(String path) {
                    imagePath = path;
                    ImageLoader.with(AddItemActivity.this).load(uri).placeholder(R.drawable.placeholder).into(itemImageView);
                }
            }).execute(fileHelper.getRealPathFromUri(uri));
        }
    }

    /**
     * The name, a product and a price above zero are required.
     */
    private void validateAndSubmit() {
        // The checks run in order and only the first failure is reported.
        if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
            nameInput.setError(getString(R.string.msg_empty_item_name));
        } else if (productSpinner.getSelectedItemPosition() < 0 || products.isEmpty()) {
            AppUtils.showToast(this, getString(R.string.msg_select_product));
        } else if (!AppUtils.isValidAmount(priceInput.getText().toString())) {
            priceInput.setError(getString(R.string.msg_invalid_item_price));
        } else {
            submitItem();
        }
    }

    /**
     * Called only after validation, so the spinner position is a valid index into products. The
     * specifications list goes as one JSON text field, and item_id is added only when editing.
     */
    private HashMap<String, RequestBody> buildItemParams() {
        HashMap<String, RequestBody> params = new HashMap<>();
        params.put("store_id", ApiClient.textBody(sessionManager.getStoreId()));
        params.put("server_token", ApiClient.textBody(sessionManager.getServerToken()));
        params.put("product_id", ApiClient.textBody(products.get(productSpinner.getSelectedItemPosition()).getId()));
        params.put("name", ApiClient.textBody(nameInput.getText().toString().trim()));
        params.put("price", ApiClient.textBody(priceInput.getText().toString().trim()));
        params.put("details", ApiClient.textBody(detailInput.getText().toString().trim()));
        params.put("specifications", ApiClient.textBody(ApiClient.toJson(specifications)));
        if (item != null) {
            params.put("item_id", ApiClient.textBody(item.getId()));
        }
        return params;
    }

    /**
     * Adds a new item, or updates the one being edited; the image goes along only when one was
     * picked. On success the screen closes and the items tab reloads its list.
     */
    private void submitItem() {
        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<StatusResponse> call;
        // One of four calls is made: add or update, each with or without the image part under
        // "image_url".
        if (item == null) {
            call = TextUtils.isEmpty(imagePath) ? apiInterface.addItem(buildItemParams())
                    : apiInterface.addItem(buildItemParams(), ApiClient.imagePart(this, imagePath, "image_url"));
        } else {
            call = TextUtils.isEmpty(imagePath) ? apiInterface.updateItem(buildItemParams())
                    : apiInterface.updateItem(buildItemParams(), ApiClient.imagePart(this, imagePath, "image_url"));
        }
        // Shown just before enqueue and hidden in both callbacks, so it cannot be left on screen.
        AppUtils.showProgress(this);
        call.enqueue(new Callback<StatusResponse>() {
            @Override
            public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                AppUtils.hideProgress();
                if (parseContent.isSuccessful(response)) {
                    if (response.body().getSuccess()) {
                        // Closes the screen only when the server reports success; otherwise its
                        // error code is shown and the form stays.
                        finish();
                    } else {
                        parseContent.showError(AddItemActivity.this, response.body().getErrorCode(), true);
                    }
                } else {
                    AppUtils.showHttpErrorToast(response.code(), AddItemActivity.this);
                }
            }

            @Override
            public void onFailure(Call<StatusResponse> call, Throwable t) {
                // Network failures are only logged, and the form stays open so the user can submit
                // again.
                AppUtils.hideProgress();
                AppUtils.logError("AddItemActivity", t);
            }
        });
    }
}
