package com.renlaro.store;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.model.Document;
import com.renlaro.store.parse.ApiClient;
import com.renlaro.store.parse.ApiInterface;
import com.renlaro.store.response.DocumentListResponse;
import com.renlaro.store.response.DocumentUploadResponse;
import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.utils.ImageFileHelper;
import com.renlaro.store.utils.ImageLoader;
import com.renlaro.store.widgets.CustomInputEditText;
import com.renlaro.store.widgets.CustomTextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The documents the platform asks the store for. Tapping one opens the upload dialog: an image
 * from the gallery, an expiry date and a unique code. Opened by HomeActivity.openDocuments with
 * "is_application_start": when true, Back leaves the app until every document is uploaded.
 */
public class DocumentActivity extends BaseActivity {
    public static final String TAG = DocumentActivity.class.getName();

    private ArrayList<Document> documents;
    private DocumentAdapter documentAdapter;
    private View emptyView;
    private boolean applicationStart;
    private boolean documentUploaded;

    private Dialog uploadDialog;
    private ImageView uploadImage;
    private CustomTextView expireDateText;
    private CustomInputEditText uniqueCodeInput;
    private String selectedImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);
        applicationStart = getIntent().getBooleanExtra("is_application_start", false);
        toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(getString(R.string.text_documents));
        emptyView = findViewById(R.id.tvNoDocument);
        documents = new ArrayList<>();
        RecyclerView documentRecycler = findViewById(R.id.rcvDocument);
        documentRecycler.setLayoutManager(new LinearLayoutManager(this));
        documentAdapter = new DocumentAdapter();
        documentRecycler.setAdapter(documentAdapter);
        loadDocuments();
    }

    @Override
    public void onBackPressed() {
        if (applicationStart && !documentUploaded) {
            finishAffinity();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    private void loadDocuments() {
        AppUtils.showProgress(this);
        JSONObject object = new JSONObject();
        try {
            object.put("store_id", sessionManager.getStoreId());
            object.put("server_token", sessionManager.getServerToken());
        } catch (JSONException e) {
            AppUtils.logError(TAG, e);
        }
        ApiClient.getRetrofit().create(ApiInterface.class).getDocumentList(ApiClient.jsonBody(object))
                .enqueue(new Callback<DocumentListResponse>() {
                    @Override
                    public void onResponse(Call<DocumentListResponse> call, Response<DocumentListResponse> response) {
                        AppUtils.hideProgress();
                        if (parseContent.isSuccessful(response)) {
                            if (response.body().isSuccess()) {
                                documentUploaded = response.body().isDocumentUploaded();
                                documents.clear();
                                if (response.body().getDocuments() != null) {
                                    documents.addAll(response.body().getDocuments());
                                }
                                documentAdapter.notifyDataSetChanged();
                                emptyView.setVisibility(documents.isEmpty() ? View.VISIBLE : View.GONE);
                            } else {
                                parseContent.showError(DocumentActivity.this, response.body().getErrorCode(), true);
                            }
                        } else {
                            AppUtils.showHttpErrorToast(response.code(), DocumentActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<DocumentListResponse> call, Throwable t) {
                        AppUtils.hideProgress();
                        AppUtils.logError(TAG, t);
                    }
                });
    }

    private void openUploadDialog(final Document document) {
        if (uploadDialog != null && uploadDialog.isShowing()) {
            return;
        }
        selectedImagePath = null;
        uploadDialog = new Dialog(this);
        uploadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        uploadDialog.setContentView(R.layout.dialog_document_upload);
        ((TextView) uploadDialog.findViewById(R.id.tvDocumentName)).setText(document.getDocumentName());
        uploadImage = uploadDialog.findViewById(R.id.ivDocumentImage);
        expireDateText = uploadDialog.findViewById(R.id.tvExpireDate);
        uniqueCodeInput = uploadDialog.findViewById(R.id.etUniqueCode);
        if (!TextUtils.isEmpty(document.getImageUrl())) {
            ImageLoader.with(this).load(document.getImageUrl()).placeholder(R.drawable.placeholder).into(uploadImage);
        }
        expireDateText.setText(document.getExpiredDate());
        uniqueCodeInput.setText(document.getUniqueCode());
        uploadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, 1);
            }
        });
        expireDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDatePicker();
            }
        });
        uploadDialog.findViewById(R.id.btnPositive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(selectedImagePath) && TextUtils.isEmpty(document.getImageUrl())) {
                    AppUtils.showToast(DocumentActivity.this, getString(R.string.msg_plz_select_document_image));
                } else if (TextUtils.isEmpty(expireDateText.getText().toString())) {
                    AppUtils.showToast(DocumentActivity.this, getString(R.string.msg_plz_select_expire_date));
                } else if (TextUtils.isEmpty(uniqueCodeInput.getText().toString().trim())) {
                    uniqueCodeInput.setError(getString(R.string.msg_plz_enter_unique_code));
                } else {
                    uploadDocument(document, expireDateText.getText().toString(),
                            uniqueCodeInput.getText().toString().trim());
                    uploadDialog.dismiss();
                }
            }
        });
        uploadDialog.findViewById(R.id.btnNegative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadDialog.dismiss();
            }
        });
        uploadDialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        uploadDialog.show();
    }

    private void openDatePicker() {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                picked.set(year, month, dayOfMonth);
                expireDateText.setText(parseContent.dateFormat.format(picked.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // A document that has already expired cannot be uploaded.
        datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        datePickerDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && uploadDialog != null) {
            Uri uri = data.getData();
            File file = ImageFileHelper.copyUriToTempFile(this, getContentResolver(), uri);
            if (file != null) {
                selectedImagePath = file.getAbsolutePath();
                uploadImage.setImageURI(Uri.fromFile(file));
            }
        }
    }

    private void uploadDocument(Document document, String expireDate, String uniqueCode) {
        AppUtils.showProgress(this);
        HashMap<String, RequestBody> params = new HashMap<>();
        params.put("store_id", ApiClient.textBody(sessionManager.getStoreId()));
        params.put("server_token", ApiClient.textBody(sessionManager.getServerToken()));
        params.put("document_id", ApiClient.textBody(document.getId()));
        params.put("expired_date", ApiClient.textBody(expireDate));
        params.put("unique_code", ApiClient.textBody(uniqueCode));
        // Without a new image the one already uploaded is kept.
        MultipartBody.Part image = TextUtils.isEmpty(selectedImagePath) ? null
                : ApiClient.imagePart(this, selectedImagePath, "image_url");
        ApiClient.getRetrofit().create(ApiInterface.class).uploadDocument(params, image)
                .enqueue(new Callback<DocumentUploadResponse>() {
                    @Override
                    public void onResponse(Call<DocumentUploadResponse> call, Response<DocumentUploadResponse> response) {
                        AppUtils.hideProgress();
                        if (parseContent.isSuccessful(response)) {
                            if (response.body().isSuccess()) {
                                documentUploaded = response.body().isDocumentUploaded();
                                loadDocuments();
                            } else {
                                parseContent.showError(DocumentActivity.this, response.body().getErrorCode(), true);
                            }
                        } else {
                            AppUtils.showHttpErrorToast(response.code(), DocumentActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<DocumentUploadResponse> call, Throwable t) {
                        AppUtils.hideProgress();
                        AppUtils.logError(TAG, t);
                    }
                });
    }

    private class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.DocumentViewHolder> {

        @Override
        public int getItemCount() {
            return documents.size();
        }

        @NonNull
        @Override
        public DocumentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_document, parent, false);
            return new DocumentViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull DocumentViewHolder holder, int position) {
            Document document = documents.get(position);
            holder.nameText.setText(document.getDocumentName());
            holder.expireDateText.setText(TextUtils.isEmpty(document.getExpiredDate()) ? ""
                    : getString(R.string.text_expire_date) + " " + document.getExpiredDate());
            holder.uniqueCodeText.setText(TextUtils.isEmpty(document.getUniqueCode()) ? ""
                    : getString(R.string.text_unique_code) + " " + document.getUniqueCode());
            if (TextUtils.isEmpty(document.getImageUrl())) {
                holder.documentImage.setImageResource(R.drawable.placeholder);
            } else {
                ImageLoader.with(DocumentActivity.this).load(document.getImageUrl())
                        .placeholder(R.drawable.placeholder).into(holder.documentImage);
            }
        }

        class DocumentViewHolder extends RecyclerView.ViewHolder {
            CustomTextView nameText, expireDateText, uniqueCodeText;
            ImageView documentImage;

            DocumentViewHolder(View view) {
                super(view);
                nameText = view.findViewById(R.id.tvDocumentName);
                expireDateText = view.findViewById(R.id.tvExpireDate);
                uniqueCodeText = view.findViewById(R.id.tvUniqueCode);
                documentImage = view.findViewById(R.id.ivDocumentImage);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            openUploadDialog(documents.get(position));
                        }
                    }
                });
            }
        }
    }
}
