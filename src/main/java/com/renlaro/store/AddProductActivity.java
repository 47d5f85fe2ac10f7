/*
 * Lets a store user create a product or change an existing one: name, details, store visibility,
 * an optional start and end time, and an image from the gallery or the camera. When the launching
 * intent carries a "product_item", the form is filled from it and locked until the toolbar edit
 * icon is tapped; otherwise it opens ready to add. Gallery picks go through Crop first, while
 * camera shots are used directly from the camera's file; both then pass through ImageUploadTask,
 * whose reported path is kept for submit. Submitting validates the form, builds multipart text
 * fields and sends an add or update call; on success the shared product list is refreshed and the
 * screen closes.
 */
package com.renlaro.store;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.renlaro.store.cart.ItemSelection;
import com.renlaro.store.model.DayTime;
import com.renlaro.store.model.ImageSetting;
import com.renlaro.store.model.Product;
import com.renlaro.store.response.ImageSettingsResponse;
import com.renlaro.store.response.ProductsResponse;
import com.renlaro.store.response.StatusResponse;
import com.renlaro.store.parse.ApiClient;
import com.renlaro.store.parse.ApiInterface;
import com.renlaro.store.parse.ErrorHandler;
import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.utils.ImageFileHelper;
import com.renlaro.store.utils.ImageLoader;
import com.renlaro.store.utils.ImageUploadTask;
import com.renlaro.store.utils.SessionManager;
import com.renlaro.store.widgets.CustomTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.soundcloud.android.crop.Crop;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class AddProductActivity extends BaseActivity {
    private ImageView productImageView;
    private TextInputEditText nameInput;
    private TextInputEditText detailInput;
    private SwitchCompat makeVisibleSwitch;
    private CustomTextView startTimeView;
    private CustomTextView endTimeView;
    private LinearLayout timeLayout, switchTimeLayout;
    /**
     * Holds the most recently picked start time, but only the label text is sent.
     */
    private DayTime startTimeValue;
    /**
     * Path reported by ImageUploadTask. While it is null or empty, submit sends no image part.
     */
    private String imagePath;
    private ImageFileHelper fileHelper;
    /**
     * Set by openCamera and read back in onActivityResult, so it has to outlive the camera
     * activity. A gallery pick overwrites it with the picked content Uri.
     */
    private Uri cameraImageUri;
    private File cameraImageFile;
    /**
     * isAddMode stays true unless a product arrived in the intent. isEditMode means the form can
     * be edited and submitted: in add mode onCreateOptionsMenu sets it, and in the edit flow the
     * first edit tap sets it.
     */
    private boolean isAddMode = true,isEditMode;
    /**
     * Set only in the edit flow; its id becomes product_id on update.
     */
    private Product product;
    private ImageSetting imageSettings;
    private SwitchCompat timeToggleSwitch;
    /**
     * Refreshed on each image result in handleCroppedImage.
     */
    private Date currentDate;
    private String currentDateString;

    /**
     * After a tap the time switch already holds its new state, so the time row is shown or hidden
     * to match it.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tvStartTime:
                showStartTimePicker();
                break;
            case R.id.tvEndTime:
                showEndTimePicker();
                break;
            case R.id.swStartEndTime:
                Log.d("swStartEndTime",timeToggleSwitch.isChecked()+"");
                if (timeToggleSwitch.isChecked()) {
                    timeToggleSwitch.setChecked(timeToggleSwitch.isChecked());
                    timeLayout.setVisibility(View.VISIBLE);
                } else {
                    timeToggleSwitch.setChecked(timeToggleSwitch.isChecked());
                    timeLayout.setVisibility(View.GONE);
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_product);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar(toolbar, R.drawable.ic_back_white, android.R.color.transparent);
        startTimeView = (CustomTextView) findViewById(R.id.tvStartTime);
        endTimeView = (CustomTextView) findViewById(R.id.tvEndTime);
        timeLayout = (LinearLayout) findViewById(R.id.llTime);
        switchTimeLayout = (LinearLayout) findViewById(R.id.llSwichTime);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        productImageView = (ImageView) findViewById(R.id.ivProductLogo);
        nameInput = (TextInputEditText) findViewById(R.id.etProName);
        detailInput = (TextInputEditText) findViewById(R.id.etProDetail);
        makeVisibleSwitch = (SwitchCompat) findViewById(R.id.switchMakeVisible);
        timeToggleSwitch = (SwitchCompat) findViewById(R.id.swStartEndTime);
        makeVisibleSwitch.setChecked(true);
        timeToggleSwitch.setChecked(false);
        timeToggleSwitch.setOnClickListener(this);
        timeToggleSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // Swallow drag gestures so the switch only toggles on a tap
                return ev.getActionMasked()== MotionEvent.ACTION_MOVE;
            }
        });
        fileHelper = new ImageFileHelper(this);

        // The time switch row appears only when the store setting allows product times; otherwise
        // validateAndSubmit blanks both times before sending.
        if(SessionManager.getInstance(this).isProductTimeEnabled()){
            switchTimeLayout.setVisibility(View.VISIBLE);
        }
        // Edit flow: the form is filled from the parcelled product.
        if (getIntent() != null && getIntent().getParcelableExtra("product_item") != null) {
            product = getIntent().getParcelableExtra("product_item");
            Glide.with(this).load(product.getFeaturedImage()).into(productImageView);
            nameInput.setText(product.getName());
            detailInput.setText(product.getDetails());
            makeVisibleSwitch.setChecked(product.isVisibleInStore());
            timeToggleSwitch.setChecked(!TextUtils.isEmpty(product.getStartTime()));
            // An empty start time counts as "no schedule"; only a product with a start time shows
            // the time row and both stored times.
            if (!TextUtils.isEmpty(product.getStartTime())) {
                timeToggleSwitch.setChecked(true);
                timeLayout.setVisibility(View.VISIBLE);
                startTimeView.setText(product.getStartTime());
                endTimeView.setText(product.getEndTime());
            }else{
                timeToggleSwitch.setChecked(false);
            }
            // Clearing isAddMode makes onCreateOptionsMenu show the edit icon. The inputs stay
            // disabled until that icon is tapped.
            isAddMode = false;
            nameInput.setEnabled(false);
            detailInput.setEnabled(false);
            makeVisibleSwitch.setEnabled(false);
            timeToggleSwitch.setEnabled(false);
        }
        // Runs in both modes and shows a progress indicator until the call returns.
        loadImageSettings();
    }

    /**
     * In add mode this sets isEditMode, so the first tap on the done icon submits instead of
     * unlocking the form. In the edit flow isEditMode stays false here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        int drawableRes;
        if(isAddMode) {
             drawableRes = R.drawable.ic_done_white_2;
            isEditMode = true;
        } else {
            drawableRes = R.drawable.ic_edit_white_2;
        }
        setToolbarEditIcon(true, drawableRes);
        setToolbarCameraIcon(true);
        return true;
    }

    /**
     * Edit icon: the first tap in the edit flow enables the inputs and switches to the done icon,
     * and any later tap validates and submits. The camera icon works only while the form is
     * editable, so in the edit flow it does nothing before unlocking.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        super.onOptionsItemSelected(menuItem);
        switch (menuItem.getItemId()) {
            case R.id.ivEditMenu:
                if (!isEditMode) {
                    isEditMode = true;
                    setToolbarEditIcon(true, R.drawable.ic_done_white_2);
                    nameInput.setEnabled(true);
                    detailInput.setEnabled(true);
                    makeVisibleSwitch.setEnabled(true);
                    timeToggleSwitch.setEnabled(true);
                } else {
                    validateAndSubmit();
                }

                return true;
            case R.id.ivCamera:
                if (isAddMode || isEditMode) {
                    showImageSourceDialog();
                }
                return true;
        }
        return true;
    }

    /**
     * An empty or blank name stops submission with a field error. Times are checked only when the
     * store setting is on and the switch is checked, and both labels must be non-empty. In every
     * other case the labels are cleared first, so start_time and end_time go out as empty strings.
     * For example, an existing product whose switch is turned off is sent with blank times.
     */
    private void validateAndSubmit() {
        if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
            nameInput.setError(getString(R.string.msg_empty_product_name));
        }else if (SessionManager.getInstance(this).isProductTimeEnabled() && timeToggleSwitch.isChecked()) {
            if (TextUtils.isEmpty(startTimeView.getText().toString()))
                AppUtils.showToast(this, getString(R.string.text_start_time_msg));
            else if (TextUtils.isEmpty(endTimeView.getText().toString()))
                AppUtils.showToast(this, getString(R.string.text_end_time_msg));
            else {
                submitProduct();
            }
        }else{
            endTimeView.setText("");
            startTimeView.setText("");
            submitProduct();
        }
    }

    private void submitProduct() {
        Call<StatusResponse> addEditCall;
        // The update call is used only for an existing product after edit was tapped; every other
        // case adds. The image part is "image_url" on both. imagePath is empty until an upload
        // reports a result.
        if (this.isAddMode || !this.isEditMode) {
            if (TextUtils.isEmpty(this.imagePath)) {
                addEditCall = ApiClient.getRetrofit().create(ApiInterface.class).addProduct(buildProductParams());
            } else {
                addEditCall = ApiClient.getRetrofit().create(ApiInterface.class).addProduct(buildProductParams(), ApiClient.imagePart(this, this.imagePath, "image_url"));
            }
        } else if (TextUtils.isEmpty(this.imagePath)) {
            addEditCall = ApiClient.getRetrofit().create(ApiInterface.class).updateProduct(buildProductParams());
        } else {
            addEditCall = ApiClient.getRetrofit().create(ApiInterface.class).updateProduct(buildProductParams(), ApiClient.imagePart(this, this.imagePath, "image_url"));
        }
        submitProductRequest(addEditCall);
    }

    /**
     * Sends every field as a text part. is_visible_in_store becomes "true" or "false", and the
     * times are the label texts, such as "09:05".
     */
    private HashMap<String, RequestBody> buildProductParams() {
        HashMap<String, RequestBody> productParams = new HashMap();
        productParams.put("store_id", ApiClient.textBody(SessionManager.getInstance(this).getStoreId()));
        productParams.put("server_token", ApiClient.textBody(SessionManager.getInstance(this).getServerToken()));
        productParams.put("name", ApiClient.textBody(nameInput.getText().toString().trim()));
        productParams.put("details", ApiClient.textBody(detailInput.getText().toString().trim()));
        productParams.put("is_visible_in_store", ApiClient.textBody(String.valueOf(makeVisibleSwitch.isChecked())));
        productParams.put("start_time", ApiClient.textBody(String.valueOf(startTimeView.getText().toString())));
        productParams.put("end_time", ApiClient.textBody(String.valueOf(endTimeView.getText().toString())));
        // This is exactly the condition under which submitProduct picks the update call, and
        // product is non-null then, because isAddMode is cleared only when a product arrived.
        if (isEditMode && !isAddMode) {
            productParams.put("product_id", ApiClient.textBody(String.valueOf(product.getId())));
        }
        return productParams;
    }

    /**
     * The item index decides the source: 0 is the gallery and 1 is the camera.
     */
    private void showImageSourceDialog() {

        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getResources().getString(R.string.text_choosePicture));
        alert.setItems(new String[]{getResources().getString(R.string.text_gallery), getResources().getString(R.string.text_camera)}, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {

                switch (item) {
                    case 0:
                        pickFromGallery();
                        break;

                    case 1:
                        checkCameraPermission();
                        break;

                }

            }
        });

        alert.show();

    }

    /**
     * Request code 1 is used both for the storage permission request and for the
     * ACTION_GET_CONTENT result, and it matches case 1 in onRequestPermissionsResult and
     * onActivityResult.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void pickFromGallery() {
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, 1);
        }else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);

        }
    }

    /**
     * The camera needs both CAMERA and WRITE_EXTERNAL_STORAGE. Request code 2 leads to case 2 in
     * onRequestPermissionsResult, which opens the camera when the first result, CAMERA, is
     * granted.
     */
    private void checkCameraPermission() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);

        } else {
            openCamera();
        }
    }

    /**
     * Creates the target file and keeps both the file and its Uri in fields for onActivityResult.
     * On Android N and later the camera gets a FileProvider content Uri, whose authority is the
     * package name, together with read and write grant flags; older versions get a plain file Uri.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File imageFile = cameraImageFile = fileHelper.createImageFile();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraImageUri = FileProvider.getUriForFile(this, getPackageName(), imageFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            cameraImageUri = Uri.fromFile(imageFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        startActivityForResult(intent, 2);
    }

    /**
     * The returned settings are stored only when the HTTP check passes and the body reports
     * success. A failure is only logged, and the progress is hidden on either path.
     */
    private void loadImageSettings() {
        AppUtils.showProgress(this, false);
        ApiClient.getRetrofit().create(ApiInterface.class).getImageSettings().enqueue(new Callback<ImageSettingsResponse>() {
            @Override
            public void onResponse(Call<ImageSettingsResponse> call, Response<ImageSettingsResponse> response) {
                AppUtils.hideProgress();
                if (parseContent.isSuccessful(response))
                    if (response.body().getSuccess()) {
                        imageSettings = response.body().getImageSetting();
                    }
            }

            @Override
            public void onFailure(Call<ImageSettingsResponse> call, Throwable t) {
                AppUtils.logError("ImageSettings", t);
                AppUtils.hideProgress();
            }
        });
    }

    /**
     * The picker opens at the current time in 24-hour mode. The "00" format pads both parts, so
     * hour 9 and minute 5 become "09:05".
     */
    private void showStartTimePicker() {
        final DecimalFormat formatter = new DecimalFormat("00");
        Calendar mCurrentTime = Calendar.getInstance();
        int hour = mCurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mCurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(AddProductActivity.this, new TimePickerDialog.OnTimeSetListener() {
            // Each dialog gets a new listener, so the count starts at zero for every picker shown.
            int callCount = 0; //To track number of calls to onTimeSet()

            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startTimeValue = new DayTime();
                    startTimeValue.setStartTime(formatter.format(selectedHour) + ":" + formatter.format(selectedMinute));
                    startTimeView.setText(startTimeValue.getStartTime());
                } else {
                    // Older versions may call onTimeSet() more than once; only the first call is used
                    if (callCount == 0) {
                        startTimeValue = new DayTime();
                        startTimeValue.setStartTime(formatter.format(selectedHour) + ":" + formatter.format(selectedMinute));
                        startTimeView.setText(startTimeValue.getStartTime());
                    }
                    callCount++;        //Increment call count
                }
            }
        }, hour, minute, true);
        mTimePicker.show();
    }

    /**
     * Works like the start picker but writes to the end label. A new DayTime is created for each
     * dialog, and only the label text reaches submit.
     */
    private void showEndTimePicker() {
        final DecimalFormat formatter = new DecimalFormat("00");
        Calendar mCurrentTime = Calendar.getInstance();
        int hour = mCurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mCurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        final DayTime dayTime = new DayTime();
        mTimePicker = new TimePickerDialog(AddProductActivity.this, new TimePickerDialog.OnTimeSetListener() {
            int callCount = 0; //To track number of calls to onTimeSet()

            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    dayTime.setEndTime(formatter.format(selectedHour) + ":" + formatter.format(selectedMinute));
                    endTimeView.setText(dayTime.getEndTime());
                } else {
                    // Older versions may call onTimeSet() more than once; only the first call is used
                    if (callCount == 0) {
                        dayTime.setEndTime(formatter.format(selectedHour) + ":" + formatter.format(selectedMinute));
                        endTimeView.setText(dayTime.getEndTime());
                    }
                    callCount++;        //Increment call count
                }
            }
        }, hour, minute, true);
        mTimePicker.show();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {

            // After storage access is granted the read permission is checked again and the gallery
            // is launched. A denial leaves the screen unchanged.
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(intent, 1);
                    }else {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);

                    }
                }
                break;

            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                }
                break;

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored in every case.
        if (resultCode == RESULT_OK) {
            Uri sourceUri;
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        // A gallery pick is always cropped before use. The crop result comes back
                        // under Crop.REQUEST_CROP.
                        cameraImageUri = data.getData();
                        cropImage(cameraImageUri);
                    }
                    return;

                case Crop.REQUEST_CROP:
                    // The cropped image is the destination file that cropImage passed to Crop.
                    sourceUri = Crop.getOutput(data);
                    handleCroppedImage(sourceUri, data);
                    return;

                // Camera results depend on cameraImageUri from openCamera. If it is null, the
                // result is dropped. The photo is read from the camera's file, as the content Uri
                // handed to the camera has no file path.
                case 2:
                    if (cameraImageUri != null) {
                        sourceUri = Uri.fromFile(cameraImageFile);
                        handleCroppedImage(sourceUri, data);
                    }
                    return;

                default:
                    break;
            }
        }
    }

    /**
     * Prepares the file behind uri (Crop's output, or the camera's file) for upload. When the task
     * reports the prepared file's path, it is stored in imagePath for submit and the local uri is
     * shown as the preview. The preview only appears after that callback.
     */
    private void handleCroppedImage(final Uri uri, Intent data) {
        currentDate = new Date();
        currentDateString = parseContent.dateFormat.format(currentDate);
        // ImageUploadTask is given a filesystem path, so the Uri is resolved to one first.
        String filePath = fileHelper.getRealPathFromUri(uri);
        new ImageUploadTask(this).setCallback(new ImageUploadTask.UploadCallback() {
            @Override
            public void onResult(String path) {
                // This is the only place imagePath is set, so submitting before this callback runs
                // sends no image.
                imagePath = path;
                try {
                    // The preview shows the local Uri rather than the returned path. A load
                    // failure is only printed and does not affect imagePath.
                    ImageLoader.with(AddProductActivity.this)
                            .load(uri)
                            .placeholder(R.drawable.icon_default_profile)
                            .into(productImageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).execute(filePath);
    }

    /**
     * On success, the shared product list refresh is started before the screen closes. It is not
     * awaited, so its callback can run after finish. Server errors show a toast for the error
     * code; other failures go to showHttpErrorToast or are logged, and the progress is hidden.
     */
    private void submitProductRequest(Call<StatusResponse> productCall) {
        AppUtils.showProgress(this);
        productCall.enqueue(new Callback<StatusResponse>() {
            @Override
            public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                AppUtils.hideProgress();
                if (response.isSuccessful()) {
                    // A body with success false carries an error code, which ErrorHandler turns
                    // into a message.
                    if (response.body().getSuccess()) {
                        refreshProductList();
                        // finishAfterTransition exists only from Lollipop on; older versions use
                        // finish.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            finishAfterTransition();
                        } else {
                            finish();
                        }
                    } else {
                        ErrorHandler.getInstance().showError(AddProductActivity.this, response.body().getErrorCode(), true);
                    }
                } else
                    AppUtils.showHttpErrorToast(response.code(), AddProductActivity.this);
            }

            @Override
            public void onFailure(Call<StatusResponse> call, Throwable t) {
                AppUtils.logError("AddProduct", t.getMessage());
                AppUtils.hideProgress();
            }
        });
    }

    /**
     * Crop writes into a new file from fileHelper and forces a 1:1 aspect ratio. Its result
     * arrives in onActivityResult under Crop.REQUEST_CROP.
     */
    public void cropImage(Uri sourceUri) {
        Crop.of(sourceUri, Uri.fromFile(fileHelper.createImageFile())).asSquare().start(this);
    }

    /**
     * Replaces the product list held by ItemSelection when the response succeeds. On failure it
     * only logs, so the held list keeps its previous contents.
     */
    public void refreshProductList() {
        HashMap<String, RequestBody> params = new HashMap<>();
        params.put("store_id", ApiClient.textBody(SessionManager.getInstance(this).getStoreId()));
        params.put("server_token", ApiClient.textBody(SessionManager.getInstance(this).getServerToken()));
        ApiClient.getRetrofit().create(ApiInterface.class).getProductList(params).enqueue(new Callback<ProductsResponse>() {
            @Override
            public void onResponse(Call<ProductsResponse> call, Response<ProductsResponse> response) {
                if (response.isSuccessful() && response.body().getSuccess()) {
                    ItemSelection.getInstance().setProducts(response.body().getProducts());
                }
            }

            @Override
            public void onFailure(Call<ProductsResponse> call, Throwable t) {
                AppUtils.logError("ProductList", t.getMessage());
            }
        });
    }
}
