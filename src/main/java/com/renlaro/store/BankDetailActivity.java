/*
 * Shows the store's bank details in a list and lets the user add, edit, delete or select one. Each
 * server call sends a BankDetail object as a JSON body that carries the session's store id and
 * type 2. Load and delete responses replace the whole list, while a successful select only changes
 * the selected flags locally. Adding and editing happen in AddBankDetailActivity, started with
 * request code 34, and the list is reloaded when it returns OK.
 */
package com.renlaro.store;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.adapter.BankDetailAdapter;
import com.renlaro.store.model.BankDetail;
import com.renlaro.store.response.BankDetailResponse;
import com.renlaro.store.response.StatusResponse;
import com.renlaro.store.parse.ApiClient;
import com.renlaro.store.parse.ApiInterface;
import com.renlaro.store.parse.ErrorHandler;
import com.renlaro.store.utils.AppUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class BankDetailActivity extends BaseActivity {

    public static final String TAG = BankDetailActivity.class.getName();
    /**
     * The same list object is handed to the adapter, so it is cleared and refilled in place rather
     * than replaced.
     */
    private ArrayList<BankDetail> bankDetails;
    private RecyclerView recyclerView;
    private FloatingActionButton addButton;
    private BankDetailAdapter adapter;
    private EditText passwordInput;
    /**
     * Non-null only while the password dialog is showing; its dismiss listener sets it back to
     * null.
     */
    private Dialog passwordDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 34 is the request code from openAddBankDetail. Any OK return reloads the whole list from
        // the server.
        if (resultCode == RESULT_OK && requestCode == 34) {
            loadBankDetails();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.floatingBtnAddBankDetail:
                openAddBankDetail(null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bank_detail);
        toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);
        // The navigation icon goes through onBackPressed, so it plays the same slide animation as
        // the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        TextView tvToolbarTitle = (TextView)findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText(getString(R.string.text_bank_detail));
        bankDetails = new ArrayList();
        recyclerView = (RecyclerView) findViewById(R.id.rcvBankDetail);
        addButton = (FloatingActionButton) findViewById(R.id.floatingBtnAddBankDetail);
        addButton.setOnClickListener(this);
        setupRecyclerView();
        loadBankDetails();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Hides the edit and camera toolbar icons that BaseActivity offers.
        setToolbarEditIcon(false, R.drawable.ic_done_white);
        setToolbarCameraIcon(false);
        return true;
    }

    /**
     * The request object is built only to carry the session's store id, type 2 and server token. A
     * successful response replaces the whole list.
     */
    private void loadBankDetails() {
        AppUtils.showProgress(this, false);
        BankDetail bankDetail = new BankDetail();
        bankDetail.setStoreId(sessionManager.getStoreId());
        bankDetail.setType(2);
        bankDetail.setServerToken(sessionManager.getServerToken());
        ApiClient.getRetrofit().create(ApiInterface.class).getBankDetail(ApiClient.gsonBody(bankDetail)).enqueue(new Callback<BankDetailResponse>() {
            @Override
            public void onResponse(Call<BankDetailResponse> call, Response<BankDetailResponse> response) {
                if (parseContent.isSuccessful(response)) {
                    AppUtils.hideProgress();
                    if (response.body().isSuccess()) {
                        bankDetails.clear();
                        bankDetails.addAll(response.body().getBankDetails());
                        adapter.notifyDataSetChanged();
                    } else {
                        ErrorHandler.getInstance().showError(BankDetailActivity.this, response.body().getErrorCode(), true);
                    }
                }
            }

            @Override
            public void onFailure(Call<BankDetailResponse> call, Throwable t) {
                AppUtils.logError(TAG, t);
            }
        });
    }

    /**
     * Mutates the BankDetail it is given: its own id is copied into the bank detail id field, and
     * the session values are added. The password must already be set by confirmAndDelete. The
     * response carries the remaining details, which replace the list.
     */
    private void deleteBankDetail(final BankDetail bankDetail) {
        AppUtils.showProgress(this, false);
        bankDetail.setBankDetailId(bankDetail.getId());
        bankDetail.setStoreId(sessionManager.getStoreId());
        bankDetail.setType(2);
        bankDetail.setSocialId(sessionManager.getSocialId());
        ApiClient.getRetrofit().create(ApiInterface.class).deleteBankDetail(ApiClient.gsonBody(bankDetail)).enqueue(new Callback<BankDetailResponse>() {
            @Override
            public void onResponse(Call<BankDetailResponse> call, Response<BankDetailResponse> response) {
                if (parseContent.isSuccessful(response)) {
                    AppUtils.hideProgress();
                    if (response.body().isSuccess()) {
                        bankDetails.clear();
                        bankDetails.addAll(response.body().getBankDetails());
                        adapter.notifyDataSetChanged();
                    } else {
                        ErrorHandler.getInstance().showError(BankDetailActivity.this, response.body().getErrorCode(), false);
                    }
                }
            }

            @Override
            public void onFailure(Call<BankDetailResponse> call, Throwable t) {
                AppUtils.logError(BankDetailActivity.TAG, t);
            }
        });
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BankDetailAdapter(this, bankDetails);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    /**
     * A null argument opens the add form. A non-null one is passed as the "BUNDLE" extra for
     * editing.
     */
    public void openAddBankDetail(BankDetail bankDetail) {
        Intent intent = new Intent(BankDetailActivity.this, AddBankDetailActivity.class);
        intent.putExtra("BUNDLE", bankDetail);
        startActivityForResult(intent, 34);
    }

    public void confirmAndDelete(final BankDetail bankDetail) {

        // Without a social login id the account password is required before deleting; a tap while
        // the password dialog is up leaves it to that dialog
        if (TextUtils.isEmpty(sessionManager.getSocialId()) && passwordDialog == null) {
            passwordDialog = new Dialog(this);
            passwordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            passwordDialog.setContentView(R.layout.dialog_account_verification);
            passwordInput = (TextInputEditText) passwordDialog.findViewById(R.id.etCurrentPassword);
            passwordDialog.findViewById(R.id.btnPositive).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty password keeps the dialog open and shows a field error instead.
                    if (!TextUtils.isEmpty(passwordInput.getText().toString())) {
                        bankDetail.setPassword(passwordInput.getText().toString());
                        deleteBankDetail(bankDetail);
                        // Dismissing triggers the listener that clears passwordDialog, so the next
                        // delete tap builds a new dialog.
                        passwordDialog.dismiss();
                    } else {
                        passwordInput.setError(getString(R.string.msg_empty_password));
                    }
                }
            });
            passwordDialog.findViewById(R.id.btnNegative).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    passwordDialog.dismiss();
                }
            });
            passwordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    passwordDialog = null;
                }
            });
            // Stretches the dialog to the full screen width before showing it.
            passwordDialog.getWindow().getAttributes().width = LayoutParams.MATCH_PARENT;
            passwordDialog.show();
        } else if (!TextUtils.isEmpty(sessionManager.getSocialId())) {
            // Social-login accounts delete without a password; an empty string is sent instead.
            bankDetail.setPassword("");
            deleteBankDetail(bankDetail);
        }
    }

    /**
     * Marks one bank detail as the store's chosen account. On success every listed item is
     * unselected and the passed object is selected, all locally and without reloading. The
     * progress is hidden only when the HTTP check passes, and a failure is just logged.
     */
    public void selectBankDetail(final BankDetail bankDetail) {
        AppUtils.showProgress(this, false);
        bankDetail.setBankDetailId(bankDetail.getId());
        bankDetail.setStoreId(sessionManager.getStoreId());
        bankDetail.setType(2);
        bankDetail.setSocialId(sessionManager.getSocialId());
        bankDetail.setServerToken(sessionManager.getServerToken());
        ApiClient.getRetrofit().create(ApiInterface.class).selectBankDetail(ApiClient.gsonBody(bankDetail)).enqueue(new Callback<StatusResponse>() {
            @Override
            public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                if (parseContent.isSuccessful(response)) {
                    AppUtils.hideProgress();
                    if (response.body().getSuccess()) {
                        for (BankDetail detail : bankDetails) {
                            detail.setSelected(false);
                        }
                        bankDetail.setSelected(true);
                        adapter.notifyDataSetChanged();
                    } else {
                        ErrorHandler.getInstance().showError(BankDetailActivity.this, response.body().getErrorCode(), false);
                    }
                }
            }

            @Override
            public void onFailure(Call<StatusResponse> call, Throwable t) {
                AppUtils.logError(BankDetailActivity.class.getSimpleName(), t);
            }
        });
    }
}
