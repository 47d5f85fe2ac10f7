/*
 * Screen where the user enters bank account details, a date of birth and a photo of an identity
 * document, then sends them to the server. The image comes from the gallery (request code 1) or
 * the camera (request code 2). After its permission check, each path goes through a crop step
 * whose output is previewed and kept as Base64. The done menu item runs validateForm, then either
 * asks for the current password in a dialog or, when a social id is stored, submits at once. A
 * successful reply returns RESULT_OK and closes the screen.
 */
package com.renlaro.store;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;

import com.renlaro.store.component.ConfirmDialog;
import com.renlaro.store.model.BankDetail;
import com.renlaro.store.response.StripeErrorResponse;
import com.renlaro.store.parse.ApiClient;
import com.renlaro.store.parse.ApiInterface;
import com.renlaro.store.parse.ErrorHandler;
import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.utils.ImageFileHelper;
import com.renlaro.store.utils.ImageLoader;
import com.renlaro.store.widgets.CustomInputEditText;
import com.renlaro.store.widgets.CustomTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.soundcloud.android.crop.Crop;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class AddBankDetailActivity extends BaseActivity {
    public static final String TAG = AddBankDetailActivity.class.getName();
    /**
     * Set before the camera starts, because the capture result is read from this field rather than
     * from the returned Intent. It also holds the gallery choice.
     */
    private Uri imageUri;
    private CustomInputEditText accountHolderNameInput, accountNumberInput, routingNumberInput, personalIdInput;
    private CustomTextView dobText;
    private ImageFileHelper imageFileManager;
    /**
     * Filled only after a crop and encode succeed; validateForm refuses to submit while it is
     * empty.
     */
    private String documentImageBase64;
    private ImageView documentImageView;
    /**
     * Created only for accounts without a social id. passwordInput is bound from this dialog, so
     * it stays null otherwise.
     */
    private Dialog verificationDialog;
    private EditText passwordInput;

    private void showDatePicker() {
        // The picker opens on today's date.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, so picking 5 January 2000 gives month 0 and
                // the text "5-1-2000".
                dobText.setText(dayOfMonth + "-" + (month + 1) + "-" + year);
                // Switches to the app text colour once a date has been chosen.
                dobText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
            }
        };
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, listener, year, month, day);
        datePickerDialog.show();
    }

    private void checkAccountVerification() {
        // Ask for the password only when no social id is stored.
        if (TextUtils.isEmpty(sessionManager.getSocialId())) {
            // The dialog's buttons route to this activity's onClick, where btnPositive submits
            // with the typed password.
            verificationDialog = new Dialog(AddBankDetailActivity.this);
            verificationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            verificationDialog.setContentView(R.layout.dialog_account_verification);
            passwordInput = (TextInputEditText) verificationDialog.findViewById(R.id.etCurrentPassword);
            verificationDialog.findViewById(R.id.btnPositive).setOnClickListener(this);
            verificationDialog.findViewById(R.id.btnNegative).setOnClickListener(this);
            // Stretches the dialog to the window width before it is shown.
            verificationDialog.getWindow().getAttributes().width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
            verificationDialog.show();
        } else {
            // Accounts with a social id are submitted with an empty password.
            submitBankDetail("");
        }
    }

    private void showImagePicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.text_choosePicture));
        String[] pictureOrCameraChooser = {
                getResources().getString(R.string.text_gallery),
                getResources().getString(R.string.text_camera)
        };
        builder.setItems(pictureOrCameraChooser, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item positions follow the array above: 0 is gallery, 1 is camera.
                switch (which) {
                    case 0:
                        pickImageFromGallery();
                        break;
                    case 1:
                        checkCameraPermission();
                        break;
                }
            }
        });
        builder.show();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void pickImageFromGallery() {
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                && androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Uses request code 1, the same code as the gallery result; onRequestPermissionsResult
            // calls this method again once the permission is granted.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
        } else {
            Intent photoPickerIntent = new Intent();
            photoPickerIntent.setType("image/*");
            photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
            // The result arrives in onActivityResult under code 1, with the chosen URI in the
            // Intent data.
            startActivityForResult(photoPickerIntent, 1);
        }
    }

    private void checkCameraPermission() {
        // If camera or storage access is missing, both are requested under code 2; the answer
        // needs only the camera.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
                || androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    2);
        } else {
            takePhoto();
        }
    }

    private void takePhoto() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Each capture goes to a fresh file from ImageFileHelper.
        File photo = imageFileManager.createImageFile();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(this, getPackageName(), photo);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            imageUri = Uri.fromFile(photo);
        }
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // The result for code 2 is handled through imageUri, not through the returned data.
        startActivityForResult(cameraIntent, 2);
    }

    private void submitBankDetail(String password) {
        AppUtils.showProgress(this, false);
        // Only the account holder name is trimmed. The account, routing and id numbers are sent as
        // typed, and the date in the day-month-year form built by the date picker.
        BankDetail bankDetail = new BankDetail();
        bankDetail.setUserId(sessionManager.getStoreId());
        bankDetail.setType(2);
        bankDetail.setAccountHolderName(accountHolderNameInput.getText().toString().trim());
        bankDetail.setPassword(password);
        bankDetail.setSocialId(sessionManager.getSocialId());
        bankDetail.setAccountNumber(accountNumberInput.getText().toString());
        bankDetail.setDob(dobText.getText().toString());
        bankDetail.setPersonalIdNumber(personalIdInput.getText().toString());
        bankDetail.setRoutingNumber(routingNumberInput.getText().toString());
        bankDetail.setDocument(documentImageBase64);
        bankDetail.setAccountHolderType("individual");
        bankDetail.setBusinessName(getResources().getString(R.string.app_name));

        ApiClient.getRetrofit()
                .create(ApiInterface.class)
                .getAddBankDetail(ApiClient.gsonBody(bankDetail))
                .enqueue(new Callback<StripeErrorResponse>() {
                    @Override
                    public void onResponse(Call<StripeErrorResponse> call,
                                         Response<StripeErrorResponse> response) {
                        // isSuccessful decides whether the body is read at all; the body then
                        // tells success apart from a server-side failure.
                        if (parseContent.isSuccessful(response)) {
                            AppUtils.hideProgress();
                            // On success the calling screen receives RESULT_OK and this screen
                            // closes.
                            if (response.body().getSuccess()) {
                                setResult(Activity.RESULT_OK);
                                finish();
                            } else if (TextUtils.isEmpty(response.body().getStripeError())) {
                                ErrorHandler.getInstance().showError(AddBankDetailActivity.this,
                                        response.body().getErrorCode(), false);
                            } else {
                                showError(response.body().getStripeError());
                            }
                        } else {
                            AppUtils.hideProgress();
                            AppUtils.showHttpErrorToast(response.code(), AddBankDetailActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<StripeErrorResponse> call, Throwable t) {
                        AppUtils.logError(TAG, t);
                        AppUtils.hideProgress();
                    }
                });
    }

    private void setDocumentImage(Uri uri) {
        try {
            // A failed preview load is only logged, so the encoding below still runs.
            ImageLoader.with(this)
                    .load(uri)
                    .placeholder(R.drawable.icon_default_profile)
                    .into(documentImageView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The encoded bitmap is what gets uploaded. If reading fails the previous value is
            // kept, so a first failure leaves it null and validateForm blocks submission.
            documentImageBase64 = AppUtils.encodeToBase64(MediaStore.Images.Media.getBitmap(getContentResolver(), uri));

        } catch (IOException e) {
            AppUtils.logError(AddBankDetailActivity.class.getSimpleName(), e);
        }
    }

    private void showError(String message) {
        new ConfirmDialog(AddBankDetailActivity.this,
                getResources().getString(R.string.text_error),
                message, false, getResources().getString(R.string.text_ok),
                getResources().getString(R.string.text_cancel)) {
            @Override
            public void onButtonClick(int buttonID) {
                // Both buttons just close the dialog.
                dismiss();
            }
        }.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the slide transition after the back action has been handled.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvDob:
                showDatePicker();
                break;

            case R.id.ivDocumentImage:
                showImagePicker();
                break;

            case R.id.btnPositive:
                // The password is not trimmed, so a value made only of spaces passes this check.
                if (!TextUtils.isEmpty(passwordInput.getText().toString())) {
                    if (verificationDialog != null && verificationDialog.isShowing()) {
                        verificationDialog.dismiss();
                    }
                    submitBankDetail(passwordInput.getText().toString());
                } else {
                    passwordInput.setError(getString(R.string.msg_empty_password));
                }
                break;

            case R.id.btnNegative:
                if (verificationDialog != null && verificationDialog.isShowing()) {
                    verificationDialog.dismiss();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_detail);

        // The navigation icon hides the keyboard, then behaves like the back button.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideKeyboard(AddBankDetailActivity.this);
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.tvToolbarTitle))
                .setText(getString(R.string.text_bank_detail));

        imageFileManager = new ImageFileHelper(this);
        routingNumberInput = (CustomInputEditText) findViewById(R.id.etRoutingNumber);
        accountNumberInput = (CustomInputEditText) findViewById(R.id.etBankAccountNumber);
        personalIdInput = (CustomInputEditText) findViewById(R.id.etPersonalIdNumber);
        accountHolderNameInput = (CustomInputEditText) findViewById(R.id.etAccountHolderName);
        dobText = (CustomTextView) findViewById(R.id.tvDob);
        documentImageView = (ImageView) findViewById(R.id.ivDocumentImage);

        // Only the date text and the document image are wired here; the dialog buttons are wired
        // when that dialog is created.
        dobText.setOnClickListener(this);
        documentImageView.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Shows the done icon in the toolbar's edit slot; its id ivEditMenu is what
        // onOptionsItemSelected treats as submit.
        setToolbarEditIcon(true, R.drawable.ic_done_white);
        setToolbarCameraIcon(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.ivEditMenu) {
            if (validateForm()) {
                checkAccountVerification();
            }
        }
        // Always reports the item as handled, whatever super returned.
        return true;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Only the first result is checked, which is READ_EXTERNAL_STORAGE, and then the
                // gallery is opened again.
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    pickImageFromGallery();
                }
                break;
            }
            case 2: {
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    // grantResults[0] covers only CAMERA; the photo goes to the app's own
                    // pictures directory, which needs no storage permission.
                    takePhoto();
                }
                break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Checks the fields in screen order and stops at the first failure, marking it with a field
     * error or a toast. Returns true only when no message was set.
     */
    protected boolean validateForm() {
        String validationMessage;
        validationMessage = null;
        if (TextUtils.isEmpty(accountHolderNameInput.getText().toString())) {
            validationMessage = getString(R.string.msg_plz_account_name);
            accountHolderNameInput.requestFocus();
            accountHolderNameInput.setError(validationMessage);
        } else if (TextUtils.isEmpty(accountNumberInput.getText().toString().trim())) {
            validationMessage = getString(R.string.msg_plz_valid_account_number);
            accountNumberInput.requestFocus();
            accountNumberInput.setError(validationMessage);
        } else if (TextUtils.isEmpty(routingNumberInput.getText().toString().trim())) {
            validationMessage = getString(R.string.msg_plz_valid_routing_number);
            routingNumberInput.requestFocus();
            routingNumberInput.setError(validationMessage);
        } else if (personalIdInput.getText().toString().length() != 9) {
            validationMessage = getString(R.string.msg_plz_valid_personal_id_number);
            personalIdInput.requestFocus();
            personalIdInput.setError(validationMessage);
        } else if (TextUtils.equals(dobText.getText().toString(),
                getResources().getString(R.string.text_dob))) {
            // The date text still equal to the text_dob string means no date was picked.
            validationMessage = getString(R.string.msg_add_dob);
            AppUtils.showToast(this, validationMessage);
        } else if (TextUtils.isEmpty(documentImageBase64)) {
            validationMessage = getString(R.string.msg_add_document_image);
            AppUtils.showToast(this, validationMessage);
        }
        return TextUtils.isEmpty(validationMessage);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks, captures and crops are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        // Also overwrites imageUri, replacing any earlier camera URI.
                        imageUri = data.getData();
                    } else {
                        return;
                    }
                    cropImage(imageUri);
                    break;
                case 2:
                    // Uses the URI set in takePhoto; null means no capture URI was stored.
                    if (imageUri == null) return;
                    cropImage(imageUri);
                    break;
                case Crop.REQUEST_CROP:
                    // The crop output URI is read from the result Intent and becomes the document
                    // image.
                    setDocumentImage(Crop.getOutput(data));
                    break;
            }
        }
    }

    public void cropImage(Uri sourceUri) {
        // Each crop writes to a new file from ImageFileHelper, and its result comes back under
        // Crop.REQUEST_CROP.
        Crop.of(sourceUri, Uri.fromFile(imageFileManager.createImageFile()))
                .start(AddBankDetailActivity.this);
    }
}
