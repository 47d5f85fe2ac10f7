/*
 * Runs the store sign-in screen: manual login with a username and password, social login through
 * loginUser with a social id, a forgot-password flow (phone number, SMS one-time code, new
 * password), and a forced password change when a successful login's password fails the activity's
 * isValidPassword rule. The fields phoneNumber, userId and serverToken carry state between these
 * steps: sendForgotPasswordRequest sets the phone, a login or verifyOtp sets the id and token, and
 * submitNewPassword sends all of it back. The SMS Retriever is started in onActivityCreated, and
 * its receiver is registered in onResume and unregistered in onPause. An SMS code reaches
 * onResult, and typed codes reach onOtpCompleted; both end in verifyOtp. The login, OTP and
 * new-password layouts are switched by visibility rather than by separate screens.
 */
package com.renlaro.store.fragments;

import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renlaro.store.OtpSmsReceiver;
import com.renlaro.store.R;
import com.renlaro.store.RegisterLoginActivity;
import com.renlaro.store.component.InputDialog;
import com.renlaro.store.component.LanguageDialog;
import com.renlaro.store.component.OtpCompletionListener;
import com.renlaro.store.component.OtpView;
import com.renlaro.store.response.StoreConfigResponse;
import com.renlaro.store.response.StripeErrorResponse;
import com.renlaro.store.parse.ApiClient;
import com.renlaro.store.parse.ApiInterface;
import com.renlaro.store.parse.ErrorHandler;
import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.utils.SessionManager;
import com.renlaro.store.utils.StringListener;
import com.renlaro.store.widgets.CustomInputEditText;
import com.renlaro.store.widgets.CustomTextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textfield.TextInputEditText;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends androidx.fragment.app.Fragment implements View.OnClickListener, TextView.OnEditorActionListener,
    OtpCompletionListener, StringListener {
  /**
   * Host activity, set in onCreate; the network callbacks use it for progress, prefs, error
   * display and toasts.
   */
  private RegisterLoginActivity activity;
  private TextInputEditText userNameInput;
  private TextInputEditText passwordInput;
  private CustomInputEditText newPasswordInput;
  private CustomInputEditText confirmPasswordInput;
  private CustomTextView languageText;
  private CustomTextView otpLabel;
  private TextInputLayout userNameLayout;
  private ImageView fbButton;
  private ImageView googleButton;
  private OtpView otpView;
  private ImageView twitterButton;
  private LanguageDialog languageDialog;
  private LinearLayout socialButtonsLayout;
  private LinearLayout otpLayout;
  private LinearLayout loginLayout;
  private LinearLayout forgotPasswordLayout;
  private String newPassword;
  /**
   * Set when the forgot-password dialog is confirmed and again when the request succeeds;
   * verifyOtp sends it, and a successful reset copies it into the username field.
   */
  private String phoneNumber;
  /**
   * Filled by a login whose password fails isValidPassword, or by a successful verifyOtp;
   * submitNewPassword sends it together with serverToken.
   */
  private String userId;
  private String serverToken;
  /**
   * Shared by the forgot-password and change-password dialogs; both builders return early while it
   * is showing, so only one is open at a time.
   */
  private InputDialog inputDialog;
  /**
   * Same host activity as activity, assigned in onCreateView and read by updateLoginHint.
   */
  private RegisterLoginActivity loginActivity;
  private OtpSmsReceiver smsReceiver;
  private LocalBroadcastManager broadcastManager;
  /**
   * True between an SMS code being submitted in onResult and the delayed check in onOtpCompleted,
   * so that code is not verified twice.
   */
  private Boolean otpFilled = false;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_login, container, false);
    loginActivity = (RegisterLoginActivity) getActivity();
    userNameInput = (TextInputEditText) view.findViewById(R.id.etUserName);
    passwordInput = (TextInputEditText) view.findViewById(R.id.etUserPassword);
    newPasswordInput = (CustomInputEditText) view.findViewById(R.id.etNewPassword);
    confirmPasswordInput = (CustomInputEditText) view.findViewById(R.id.etConfirmPassword);
    // The keyboard's Done action on the password field logs in through onEditorAction.
    passwordInput.setOnEditorActionListener(this);
    languageText = (CustomTextView) view.findViewById(R.id.tvLanguage);
    otpLabel = (CustomTextView) view.findViewById(R.id.tvOtpLabel);
    userNameLayout = (TextInputLayout) view.findViewById(R.id.inputLayoutUserName);
    view.findViewById(R.id.tvForgotPsw).setOnClickListener(this);
    otpView = (OtpView) view.findViewById(R.id.otp_view);
    otpView.setOtpCompletionListener(this);
    view.findViewById(R.id.btnLogin).setOnClickListener(this);
    view.findViewById(R.id.btnReset).setOnClickListener(this);
    languageText.setOnClickListener(this);
    // Must run after userNameInput and userNameLayout are found, because it sets the hint and
    // input type; validateLoginInput later picks its rule by comparing this hint text.
    updateLoginHint();
    fbButton = (ImageView) view.findViewById(R.id.btnFb);
    googleButton = (ImageView) view.findViewById(R.id.btnGoogle);
    socialButtonsLayout = (LinearLayout) view.findViewById(R.id.llSocialButton);
    otpLayout = (LinearLayout) view.findViewById(R.id.llotp);
    loginLayout = (LinearLayout) view.findViewById(R.id.llLogin);
    forgotPasswordLayout = (LinearLayout) view.findViewById(R.id.llForgetPwd);
    twitterButton = (ImageView) view.findViewById(R.id.btnTwitter);
    return view;
  }

  @Override
  public void onResult(String message) {
    // extractOtp pulls the code from the SMS body, and submitOtp writes it into the OtpView and
    // verifies it. Setting otpFilled after this still works, because the completion callback
    // defers its check by one second.
    submitOtp(OtpSmsReceiver.extractOtp(message));
    otpFilled = true;

  }

  /**
   * Sends the new password with type 2, the serverToken and the userId from an earlier login or
   * verifyOtp. fromForgotPassword only chooses which screen follows a success.
   */
  private void submitNewPassword(String newPassword, final Boolean fromForgotPassword) {
    AppUtils.showProgress(activity);
    HashMap<String, RequestBody> params = new HashMap<>();
    params.put("password", ApiClient.textBody(newPassword));
    params.put("type", ApiClient.textBody(2));
    params.put("server_token", ApiClient.textBody(serverToken));
    params.put("id", ApiClient.textBody(userId));
    ApiClient.getRetrofit().create(ApiInterface.class).new_password(params).enqueue(new Callback<StripeErrorResponse>() {
      @Override
      public void onResponse(Call<StripeErrorResponse> call, Response<StripeErrorResponse> response) {
        AppUtils.hideProgress();
        if (response.isSuccessful()) {
          if (response.body().getSuccess()) {
            // Hides the keyboard that setSoftInputAdjust(true) forced on for the OTP and
            // new-password steps.
            setSoftInputAdjust(false);
            if (fromForgotPassword) {

              // Forgot-password path: goes back to the login layout, prefills the username with
              // the verified phone number, and focuses the password field for the new password.
              inputDialog.dismiss();
              forgotPasswordLayout.setVisibility(View.GONE);
              otpLayout.setVisibility(View.GONE);
              loginLayout.setVisibility(View.VISIBLE);
              userNameInput.setText(phoneNumber);
              passwordInput.requestFocus();

            } else {
              // Change-password path: calls prefs.clearData() and empties the password field, so
              // the user logs in again with the new password.
              inputDialog.dismiss();
              activity.prefs.clearData();
              passwordInput.getText().clear();
            }
          } else {
            // The server answered but refused; the dialog closes and ErrorHandler shows the
            // returned error code.
            inputDialog.dismiss();
            ErrorHandler.getInstance().showError(activity, response.body().getErrorCode(), true);
          }
        } else {
          // Non-2xx reply: a toast by HTTP code, and the dialog stays open so the user can retry.
          AppUtils.showHttpErrorToast(response.code(), activity);
        }
      }

      @Override
      public void onFailure(Call<StripeErrorResponse> call, Throwable t) {
        // On a network failure only the message is logged and the progress hidden; dialogs and
        // layouts stay as they were.
        AppUtils.log("Login", t.getMessage());
        AppUtils.hideProgress();
      }
    });
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Assigned here so it exists before onCreateView and onActivityCreated use it.
    activity = (RegisterLoginActivity) getActivity();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Needs languageText, which onCreateView has already bound.
    loadLanguageName();
    broadcastManager = LocalBroadcastManager.getInstance(activity);
    // The prefs flag decides whether the social login row is shown.
    setSocialButtonsVisible(activity.prefs.isSocialLoginEnabled());
    // After a successful start, Play services delivers a matching SMS as an SMS_RETRIEVED
    // broadcast, which the receiver below passes to onResult.
    startSmsListener();
    // The receiver reports back to this fragment; it must be created here because onResume
    // registers it, and onResume runs after onActivityCreated.
    smsReceiver = new OtpSmsReceiver(this, "");
    fbButton.setOnClickListener(this);
    googleButton.setOnClickListener(this);
    twitterButton.setOnClickListener(this);
  }

  /**
   * Called with true when the OTP or new-password entry appears, and with false after a successful
   * password submit.
   */
  private void setSoftInputAdjust(boolean showInput) {
    if (showInput) {
      // always show the keyboard
      activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    } else {
      // hide the keyboard
      activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

  }

  private void startSmsListener() {

    // The outcome of starting the retriever is only logged; the screen works the same either way,
    // except that no code is filled in automatically.
    com.google.android.gms.tasks.Task<Void> task = SmsRetriever.getClient(activity).startSmsRetriever();
    task.addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
      @Override
      public void onSuccess(Void aVoid) {
        Log.d("startSMSListener", "Success");
      }
    });

    task.addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
      @Override
      public void onFailure(Exception e) {
        Log.d("startSMSListener", "Failure");
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
    // Paired with the call in onPause() on the same smsReceiver, which onActivityCreated() creates,
    // so it must run before this. SMS_RETRIEVED is a system broadcast, so it is registered on the
    // activity, not on the LocalBroadcastManager.
    activity.registerReceiver(smsReceiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION));
  }

  @Override
  public void onPause() {
    super.onPause();
    // Unregisters the receiver registered in onResume, so it only listens while the fragment is
    // resumed.
    activity.unregisterReceiver(smsReceiver);
  }

  /**
   * Shown after a login whose typed password fails isValidPassword. The positive button validates
   * the typed password and submits it; any other button just closes the dialog.
   */
  private void showChangePasswordDialog() {
    if (inputDialog != null && inputDialog.isShowing()) {
      return;
    }
    inputDialog = new InputDialog(activity, activity.getResources().getString(R.string.text_change_password),
        activity.getResources().getString(R.string.text_msg_change_password),
        activity.getResources().getString(R.string.text_ok),
        activity.getResources().getString(R.string.text_cancel), 4) {
      @Override
      public void onConfirm(int buttonId, TextInputEditText smsEditText, TextInputEditText emailEditText,
                       TextInputEditText passwordEditText) {
        if (buttonId == R.id.btnPositive) {
          newPassword = passwordEditText.getText().toString();
          validatePassword(passwordEditText);
        } else {
          this.dismiss();
        }
      }
    };
    inputDialog.show();
  }

  /**
   * An empty password shows msg_empty_password, and a non-empty one failing isValidPassword shows
   * msg_password_length; the dialog stays open in both cases. Only a passing password calls
   * submitNewPassword with fromForgotPassword false.
   */
  private void validatePassword(TextInputEditText newPassword) {
    if (TextUtils.isEmpty(newPassword.getText().toString())) {
      newPassword.setError(activity.getResources().getString(R.string.msg_empty_password));
    } else if (activity.isValidPassword(newPassword.getText().toString())) {
      submitNewPassword(newPassword.getText().toString(), false);
    } else {
      newPassword.setError(activity.getResources().getString(R.string.msg_password_length));
    }
  }

  /**
   * An empty socialId means a manual login from the typed fields; otherwise it is a social login
   * with blank email and password. Both send the device token, the "android" device type and the
   * stored app version.
   */
  public void loginUser(String socialId) {
    AppUtils.showProgress(activity);
    HashMap<String, RequestBody> params = new HashMap<>();
    String loginBy;
    AppUtils.log("Login", SessionManager.getInstance(activity).getDeviceToken());
    if (TextUtils.isEmpty(socialId)) {
      loginBy = "manual";
      // The "email" key carries whatever the username field holds, trimmed and lowercased, so
      // phone numbers are sent under it too.
      params.put("email", ApiClient.textBody(userNameInput.getText().toString().trim().toLowerCase()));
      params.put("password", ApiClient.textBody(passwordInput.getText().toString()));
      // In this branch socialId is empty, so social_id is sent blank.
      params.put("social_id", ApiClient.textBody(socialId));
    } else {
      params.put("email", ApiClient.textBody(""));
      params.put("password", ApiClient.textBody(""));
      loginBy = "social";
      params.put("social_id", ApiClient.textBody(socialId));
    }
    params.put("login_by", ApiClient.textBody(loginBy));
    params.put("device_token", ApiClient.textBody(SessionManager.getInstance(activity).getDeviceToken()));
    params.put("device_type", ApiClient.textBody("android"));
    params.put("app_version", ApiClient.textBody(SessionManager.getInstance(activity).getAppVersion()));
    AppUtils.log("Login", SessionManager.getInstance(activity).getAppVersion());
    AppUtils.log("Login111111111111", "1111111");

    ApiClient.getRetrofit().create(ApiInterface.class).login(params).enqueue(new Callback<StoreConfigResponse>() {
      @Override
      public void onResponse(Call<StoreConfigResponse> call, Response<StoreConfigResponse> response) {
        AppUtils.hideProgress();
        if (response.isSuccessful()) {
          if (response.body().isSuccess()) {
            new Gson();

            // A successful manual login does not open home on its own: if the typed password fails
            // isValidPassword, the store id and server token are kept and the user must set a new
            // password first. A social login has no typed password and opens home.
            if (!TextUtils.isEmpty(socialId) || activity.isValidPassword(passwordInput.getText().toString())) {
              // Saves the returned store config and the current app version, and clears the extra
              // value before opening home.
              SessionManager.getInstance(activity).saveStoreConfig(response.body());
              SessionManager.getInstance(activity).setAppVersion(AppUtils.getAppVersion());
              SessionManager.getInstance(activity).setExtraValue("");
              ErrorHandler.getInstance().showMessage(activity, response.body().getMessage());
              activity.openHome();


            } else {
              // Kept for submitNewPassword, which the change-password dialog calls once the new
              // password passes validation.
              userId = response.body().getStore().getObjectId();
              serverToken = response.body().getStore().getServerToken();
              showChangePasswordDialog();
            }
          } else {
            // The server refused the login; its error code is shown through ErrorHandler.
            ErrorHandler.getInstance().showError(activity, response.body().getErrorCode(), true);
          }
        } else {
          AppUtils.showHttpErrorToast(response.code(), activity);
        }
      }

      @Override
      public void onFailure(Call<StoreConfigResponse> call, Throwable t) {
        AppUtils.log("Login", t.getMessage());
        AppUtils.hideProgress();
      }
    });
  }

  @Override
  public void onClick(View view) {
    // Dispatches every click listener set in onCreateView and onActivityCreated by view id.
    switch (view.getId()) {
      case R.id.btnFb:
        activity.loginWithFacebook();
        break;
      case R.id.btnGoogle:
        activity.revokeGoogleAccess();
        break;

      case R.id.btnLogin:
        // Same validation and manual login as the keyboard's Done action.
        if (validateLoginInput())
          loginUser("");
        break;
      case R.id.btnReset:
        // The reset form posts the new password with the userId and serverToken from verifyOtp;
        // fromForgotPassword true returns to the login layout on success.
        if (validateResetInputs()) {
          submitNewPassword(newPasswordInput.getText().toString(), true);
        }

        break;
      case R.id.btnTwitter:
        activity.loginWithTwitter();
        break;
      case R.id.tvForgotPsw:
        if (inputDialog != null && inputDialog.isShowing()) {
          return;
        }

        // The forgot-password dialog reads the phone number from its emailEditText field; the
        // positive button stores it and hands the field to validatePhone.
        inputDialog = new InputDialog(activity, activity.getResources().getString(R.string.text_forgot_password),
            activity.getResources().getString(R.string.text_forgot_psw_title_using_number),
            activity.getResources().getString(R.string.text_ok),
            activity.getResources().getString(R.string.text_cancel), -1) {
          @Override
          public void onConfirm(int buttonId, TextInputEditText smsEditText, TextInputEditText emailEditText, TextInputEditText passwordEditText) {
            if (buttonId == R.id.btnPositive) {
              phoneNumber = emailEditText.getText().toString();
              validatePhone(emailEditText);

            } else {
              this.dismiss();
            }
          }
        };
        inputDialog.show();
        break;
      case R.id.tvLanguage:
        showLanguageDialog();
        break;
    }
  }

  /**
   * error starts as "", each failing check sets a message and focus, and only a matching
   * confirmation sets it to null; it returns true only when error ends null or empty. For example,
   * a valid new password with a different confirmation gives "Password mismatch." and returns
   * false.
   */
  private boolean validateResetInputs() {
    String error = "";
    if (TextUtils.isEmpty(newPasswordInput.getText().toString())) {
      error = "Please, enter new password";
      newPasswordInput.setError(error);
      newPasswordInput.requestFocus();
    } else if (activity.isValidPassword(newPasswordInput.getText().toString())) {
      if (TextUtils.isEmpty(confirmPasswordInput.getText().toString())) {
        error = "Please, confirm new password";
        confirmPasswordInput.setError(error);
        confirmPasswordInput.requestFocus();
      } else if (TextUtils.equals(confirmPasswordInput.getText().toString(), newPasswordInput.getText().toString())) {
        error = null;
      } else {
        error = "Password mismatch.";
        confirmPasswordInput.setError(error);
        confirmPasswordInput.requestFocus();
      }

    } else {
      error = activity.getResources().getString(R.string.msg_password_length);
      newPasswordInput.setError(error);
      newPasswordInput.requestFocus();
    }
    return TextUtils.isEmpty(error);
  }

  /**
   * Picking a different language code saves it and restarts the app through finishAffinity and
   * restartApp; picking the current one only updates the label and closes the dialog.
   */
  private void showLanguageDialog() {
    if (languageDialog != null && languageDialog.isShowing()) {
      return;
    }
    languageDialog = new LanguageDialog(activity) {
      @Override
      public void onLanguageSelected(String language, String languageCode) {
        languageText.setText(language);
        if (!TextUtils.equals(activity.prefs.getLanguageCode(), languageCode)) {
          activity.prefs.setLanguageCode(languageCode);
          activity.finishAffinity();
          activity.restartApp();

        }
        this.dismiss();
      }
    };
    languageDialog.show();
  }

  /**
   * load language name according to the selection
   */
  private void loadLanguageName() {
    // language_code and language_name are parallel arrays read by index. The first code equal to
    // the stored one sets the label; if none matches, the label keeps its layout text.
    TypedArray languageCode = activity.getResources().obtainTypedArray(R.array.language_code);
    TypedArray languageName = activity.getResources().obtainTypedArray(R.array.language_name);
    int languagesCount = languageCode.length();
    for (int i = 0; i < languagesCount; i++) {
      if (TextUtils.equals(activity.prefs.getLanguageCode(), languageCode.getString(i))) {
        languageText.setText(languageName.getString(i));
        break;
      }
    }
  }

  /**
   * update login hint according to phone, email or both
   */
  private void updateLoginHint() {
    // With both flags set the hint is the combined one; with phone only, the field also switches
    // to numeric input. If neither flag is set, the hint is left as the layout defines it.
    if (loginActivity.prefs.isLoginByPhone() && loginActivity.prefs.isLoginByEmail()) {
      userNameLayout.setHint(loginActivity.getResources().getString(R.string.text_email_or_phone));
    } else if (loginActivity.prefs.isLoginByEmail()) {
      userNameLayout.setHint(loginActivity.getResources().getString(R.string.text_email));
    } else if (loginActivity.prefs.isLoginByPhone()) {
      userNameInput.setInputType(InputType.TYPE_CLASS_NUMBER);
      userNameLayout.setHint(loginActivity.getResources().getString(R.string.text_phone));
    }
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // Only the Done action on the password field is handled and consumed by returning true;
    // anything else returns false for default handling.
    if (v.getId() == R.id.etUserPassword) {
      if (actionId == EditorInfo.IME_ACTION_DONE) {
        if (validateLoginInput())
          loginUser("");
        return true;
      }
    }
    return false;
  }

  /**
   * Public and callable from outside, possibly before onCreateView, which is why the inputs are
   * null-checked.
   */
  public void clearErrors() {
    // Both inputs are assigned together in onCreateView(), so checking one of them is enough.
    if (userNameInput != null) {
      userNameInput.setError(null);
      passwordInput.setError(null);
    }
  }

  /**
   * The rule is chosen by the hint text set in updateLoginHint. For example, with the
   * email-or-phone hint, "5551234567" fails the email pattern but matches Patterns.PHONE, so only
   * the password check remains. A hint matching none of the three strings leaves error empty, and
   * the method returns true.
   */
  private boolean validateLoginInput() {
    String error = "";
    if (TextUtils.equals(userNameLayout.getHint().toString(),
        getResources().getString(R.string.text_email_or_phone))) {
      if (!Patterns.EMAIL_ADDRESS.matcher(userNameInput.getText().toString()).matches()
          && !Patterns.PHONE.matcher(userNameInput.getText().toString()).matches()
      ) {
        error = getString(R.string.msg_please_enter_valid_email_or_phone);
        userNameInput.setError(error);
        userNameInput.requestFocus();
      } else {
        // validatePasswordNotEmpty returns null when a password is present, and
        // TextUtils.isEmpty(null) is true, so the login proceeds.
        error = validatePasswordNotEmpty();
      }
    } else if (TextUtils.equals(userNameLayout.getHint().toString(), getResources().getString(R.string.text_phone))) {
      if (!Patterns.PHONE.matcher(userNameInput.getText().toString()).matches()) {
        error = getString(R.string.msg_please_enter_valid_mobile);
        userNameInput.setError(error);
        userNameInput.requestFocus();
      } else {
        error = validatePasswordNotEmpty();
      }
    } else if (TextUtils.equals(userNameLayout.getHint().toString(), getResources().getString(R.string.text_email))) {
      if (!Patterns.EMAIL_ADDRESS.matcher(userNameInput.getText().toString()).matches()) {
        error = getString(R.string.msg_valid_email);
        userNameInput.setError(error);
        userNameInput.requestFocus();
      } else {
        error = validatePasswordNotEmpty();
      }
    }
    return TextUtils.isEmpty(error);
  }

  /**
   * validate password is not empty
   */
  private String validatePasswordNotEmpty() {
    String error = null;
    if (TextUtils.isEmpty(passwordInput.getText().toString())) {
      error = getString(R.string.msg_empty_password);
      passwordInput.setError(error);
      passwordInput.requestFocus();
    }
    return error;
  }

  /**
   * Both length bounds are 9, so only exactly nine characters are sent: "123456789" triggers the
   * request, while "12345678" shows msg_valid_phone and keeps the dialog open.
   */
  private void validatePhone(TextInputEditText phoneInput) {
    if (TextUtils.isEmpty(phoneInput.getText())) {
      phoneInput.setError(activity.getResources().getString(R.string.msg_empty_phone));
    } else if (phoneInput.getText().toString().length() >= 9 && phoneInput.getText().toString().length() <= 9) {
      sendForgotPasswordRequest(phoneInput.getText().toString());
    } else {
      phoneInput.setError(activity.getResources().getString(R.string.msg_valid_phone));
    }
  }

  /**
   * @param isVisible whether fb and google login button is visible or not
   */
  private void setSocialButtonsVisible(boolean isVisible) {
    if (isVisible) {
      socialButtonsLayout.setVisibility(View.VISIBLE);
    } else {
      socialButtonsLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Sends the phone number and type 2 as JSON; a JSONException is only logged, and the request is
   * still sent. A success switches from the login layout to the OTP layout; an unregistered number
   * only gets a toast, and the dialog stays open.
   */
  private void sendForgotPasswordRequest(final String phoneNumber) {
    AppUtils.showProgress(activity);
    final JSONObject json = new JSONObject();
    try {
      json.put("phone", phoneNumber);
      json.put("type", 2);
    } catch (JSONException e) {
      AppUtils.logError("LoginFragment", e);
    }
    Log.d("mmmmmmmmmmm", new Gson().toJson(json));
    ApiClient.getRetrofit().create(ApiInterface.class).forgotPassword(ApiClient.jsonBody(json))
        .enqueue(new Callback<StripeErrorResponse>() {
          @Override
          public void onResponse(Call<StripeErrorResponse> call, Response<StripeErrorResponse> response) {
            AppUtils.hideProgress();
            if (response.isSuccessful()) {
              if (response.body().getSuccess()) {
                // Qualified with LoginFragment.this because the parameter has the same name as the
                // field.
                LoginFragment.this.phoneNumber = phoneNumber;
                inputDialog.dismiss();
                loginLayout.setVisibility(View.GONE);
                otpLayout.setVisibility(View.VISIBLE);
                otpView.requestFocus();
                // The label text is formatted with the phone number the code was sent to.
                otpLabel.setText(
                    activity.getResources().getString(R.string.text_registarion, LoginFragment.this.phoneNumber));
                setSoftInputAdjust(true);
              } else {
                AppUtils.showToast(activity,
                    activity.getResources().getString(R.string.text_number_not_registered));
              }

            } else {
              AppUtils.showHttpErrorToast(response.code(), activity);
            }
          }

          @Override
          public void onFailure(Call<StripeErrorResponse> call, Throwable t) {
            AppUtils.log("Login", t.getMessage());
            AppUtils.hideProgress();
          }
        });
  }


  /**
   * Called by OtpView once every digit is entered, both when typed and when submitOtp sets the
   * text.
   */
  @Override
  public void onOtpCompleted(String otp) {
    /* Verification waits a second, so an OTP that was already
     * filled in from the SMS is not verified a second time */
    Handler handler = new Handler();
    // new Handler() binds to the calling thread's Looper, so the check runs one second later on
    // the UI thread. By then onResult has set otpFilled if the text came from an SMS.
    handler.postDelayed(new Runnable() {
      public void run() {
        // otpFilled is set in onResult after an SMS code was verified; the completion that the
        // SMS fill posted skips verification and clears it, so a code typed later is verified.
        if (!otpFilled) {
          verifyOtp(otp);
        }
        otpFilled = false;
      }
    }, 1000);

  }

  /**
   * The phone number comes from the forgot-password step. The response is read as a raw JsonObject
   * by its "success", "server_token" and "id" keys, and the token and id are stored for the reset
   * submit.
   */
  private void verifyOtp(String otp) {


    JSONObject json = new JSONObject();
    try {
      json.put("type", 2);
      json.put("phone", phoneNumber);
      json.put("otp", otp);


    } catch (JSONException e) {
      AppUtils.logError("LoginFragment", e);
    }
    AppUtils.showProgress(activity);
    ApiClient.getRetrofit().create(ApiInterface.class).verify_otp(ApiClient.jsonBody(json))
        .enqueue(new Callback<JsonObject>() {
          @Override
          public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            // The progress is hidden on every path: both branches here and onFailure.
            if (response.isSuccessful()) {
              AppUtils.hideProgress();
              if (response.body().get("success").getAsBoolean()) {
                serverToken = response.body().get("server_token").getAsString();
                userId = response.body().get("id").getAsString();
                // A verified code reveals the new-password form and focuses it, with the keyboard
                // forced on.
                forgotPasswordLayout.setVisibility(View.VISIBLE);
                otpLayout.setVisibility(View.GONE);
                newPasswordInput.requestFocus();
                setSoftInputAdjust(true);

              } else {

                // A wrong code clears the OtpView so the user can type it again; typing it in full
                // triggers onOtpCompleted once more.
                otpView.setText("");
                otpView.requestFocus();
                AppUtils.showToast(activity, getResources().getString(R.string.msg_otp_wrong));

              }
            } else {
              AppUtils.hideProgress();
              AppUtils.showHttpErrorToast(response.code(), activity);
            }
          }

          @Override
          public void onFailure(Call<JsonObject> call, Throwable t) {
            AppUtils.hideProgress();
          }
        });


  }

  /**
   * The code is written into the OtpView and read back, so what gets verified is the text as the
   * view holds it. If that text is empty, only the wrong-OTP toast is shown.
   */
  private void submitOtp(String otp) {
    otpView.setText(otp);
    String code = otpView.getText().toString();
    if (!code.isEmpty()) {
      verifyOtp(code);
    } else {
      AppUtils.showToast(activity, getResources().getString(R.string.msg_otp_wrong));
    }
  }

}
