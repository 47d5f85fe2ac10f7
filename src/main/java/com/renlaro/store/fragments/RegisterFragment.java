/*
 * Collects a store's registration details, loads the country, city and delivery-type lists from
 * the server when their fields are tapped, and registers the store. A tap on Register runs
 * validateInput and then checkOtp, which calls registerStore at once or opens the code dialog, and
 * that dialog's confirm calls registerStore. The pickers depend on one another in order: a city
 * needs a country and a delivery type needs a city, and picking a different country or city clears
 * the picks below it. socialId, set by registerSocialUser, switches both validation and the
 * request between manual and social sign-up.
 */
package com.renlaro.store.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.renlaro.store.R;
import com.renlaro.store.RegisterLoginActivity;
import com.renlaro.store.component.InputDialog;
import com.renlaro.store.component.SelectionDialog;
import com.renlaro.store.model.City;
import com.renlaro.store.model.Country;
import com.renlaro.store.model.Delivery;
import com.renlaro.store.parse.ApiClient;
import com.renlaro.store.parse.ApiInterface;
import com.renlaro.store.parse.ErrorHandler;
import com.renlaro.store.response.CityListResponse;
import com.renlaro.store.response.CountryListResponse;
import com.renlaro.store.response.DeliveryResponse;
import com.renlaro.store.response.OtpResponse;
import com.renlaro.store.response.StoreConfigResponse;
import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.utils.SessionManager;
import com.renlaro.store.widgets.CustomInputEditText;
import com.renlaro.store.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The register tab: store name, email, password, phone with the chosen country's phone code, and
 * the country, city and delivery type picked from the server's lists. When the server sends codes
 * for the phone and/or the email, they are checked in an InputDialog before the store registers.
 * A social sign-up fills the form from the account and registers without a password. After
 * registering, the store is logged in and Home opens.
 */
public class RegisterFragment extends Fragment implements View.OnClickListener {

    /**
     * Tag passed to AppUtils.logError on every error path in this class.
     */
    public static final String TAG = "RegisterFragment";
    /**
     * Cast from the host in onCreate, so this fragment works only inside RegisterLoginActivity;
     * its prefs, parseContent and login methods are used throughout.
     */
    private RegisterLoginActivity activity;
    private CustomInputEditText storeNameInput;
    private CustomInputEditText emailInput;
    private CustomInputEditText passwordInput;
    private CustomInputEditText phoneInput;
    private TextInputLayout passwordLayout;
    private CustomTextView countryCodeText;
    private CustomTextView countryText;
    private CustomTextView cityText;
    private CustomTextView deliveryTypeText;
    /**
     * The three picks stay null until chosen from their dialogs, and validateInput needs all of
     * them set before any request reads them.
     */
    private Country selectedCountry;
    private City selectedCity;
    private Delivery selectedDelivery;
    // Set by a social sign-up; empty for a manual one.
    private String socialId = "";
    /**
     * Sent as image_url only when it is non-null.
     */
    private Uri socialPhoto;
    /**
     * Kept so that showOtpDialog can refuse to open a second dialog while this one is showing.
     */
    private InputDialog otpDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, which already reads activity.prefs.
        activity = (RegisterLoginActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        storeNameInput = (CustomInputEditText) view.findViewById(R.id.etStoreName);
        emailInput = (CustomInputEditText) view.findViewById(R.id.etRegisterEmail);
        passwordInput = (CustomInputEditText) view.findViewById(R.id.etRegisterPassword);
        passwordLayout = (TextInputLayout) view.findViewById(R.id.inputLayoutRegisterPassword);
        phoneInput = (CustomInputEditText) view.findViewById(R.id.etRegisterPhone);
        countryCodeText = (CustomTextView) view.findViewById(R.id.tvCountryCode);
        countryText = (CustomTextView) view.findViewById(R.id.tvCountry);
        cityText = (CustomTextView) view.findViewById(R.id.tvCity);
        deliveryTypeText = (CustomTextView) view.findViewById(R.id.tvDeliveryType);
        LinearLayout socialButtonsLayout = (LinearLayout) view.findViewById(R.id.llRegisterSocialButton);
        // The social sign-up buttons appear only when the stored prefs enable social login.
        socialButtonsLayout.setVisibility(activity.prefs.isSocialLoginEnabled() ? View.VISIBLE : View.GONE);
        countryText.setOnClickListener(this);
        cityText.setOnClickListener(this);
        deliveryTypeText.setOnClickListener(this);
        view.findViewById(R.id.btnRegister).setOnClickListener(this);
        view.findViewById(R.id.btnRegisterFb).setOnClickListener(this);
        view.findViewById(R.id.btnRegisterGoogle).setOnClickListener(this);
        view.findViewById(R.id.btnRegisterTwitter).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnRegister:
                if (validateInput()) {
                    // checkOtp runs only after validation has passed, so selectedCountry,
                    // selectedCity and selectedDelivery are all set when the requests read them.
                    checkOtp();
                }
                break;
            case R.id.tvCountry:
                loadCountries();
                break;
            case R.id.tvCity:
                // Cities are loaded for the chosen country, so a tap with no country puts the
                // error on the country field instead.
                if (selectedCountry == null) {
                    countryText.setError(getString(R.string.msg_select_country));
                } else {
                    loadCities();
                }
                break;
            case R.id.tvDeliveryType:
                // Delivery types are loaded per city, so a city has to be picked first.
                if (selectedCity == null) {
                    cityText.setError(getString(R.string.msg_select_city));
                } else {
                    loadDeliveryTypes();
                }
                break;
            case R.id.btnRegisterFb:
                activity.loginWithFacebook();
                break;
            case R.id.btnRegisterGoogle:
                activity.revokeGoogleAccess();
                break;
            case R.id.btnRegisterTwitter:
                activity.loginWithTwitter();
                break;
        }
    }

    public void resetErrors() {
        // The views exist only once onCreateView has run.
        if (storeNameInput != null) {
            // Clears the error on every field, including the picker texts.
            storeNameInput.setError(null);
            emailInput.setError(null);
            passwordInput.setError(null);
            phoneInput.setError(null);
            countryText.setError(null);
            cityText.setError(null);
            deliveryTypeText.setError(null);
        }
    }

    /**
     * Fills the form from a social account. The store then registers with that account's id and
     * no password, once the rest of the form is filled in.
     */
    public void registerSocialUser(String email, String socialId, String firstName, String lastName, Uri photo) {
        // A non-empty socialId makes validateInput skip the password checks and makes
        // registerStore send an empty password with login_by "social".
        this.socialId = socialId;
        this.socialPhoto = photo;
        emailInput.setText(email);
        // A missing name part becomes empty and trim removes the leftover space: first name "Cafe"
        // with a null last name gives "Cafe ", then "Cafe"; two nulls give "", which validateInput
        // then rejects as an empty store name.
        String name = (firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName);
        storeNameInput.setText(name.trim());
        passwordInput.setText("");
        // Nothing in this class sets the password field back to visible or clears socialId, so the
        // form stays in social mode for the rest of the fragment's life.
        passwordLayout.setVisibility(View.GONE);
        resetErrors();
    }

    /**
     * Checks the fields in the order they are shown; the first one at fault gets its error and
     * the focus.
     */
    private boolean validateInput() {
        // Old errors are cleared first, so after this call only the first failing field shows an
        // error.
        resetErrors();
        if (TextUtils.isEmpty(storeNameInput.getText().toString().trim())) {
            return showError(storeNameInput, R.string.msg_empty_store_name);
        }
        // The email is trimmed before matching; getEmail sends the same trimmed value,
        // lower-cased.
        if (!Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString().trim()).matches()) {
            return showError(emailInput, R.string.msg_valid_email);
        }
        // The password is checked only for a manual sign-up; activity.isValidPassword decides what
        // counts as valid.
        if (TextUtils.isEmpty(socialId)) {
            if (TextUtils.isEmpty(passwordInput.getText().toString())) {
                return showError(passwordInput, R.string.msg_empty_password);
            }
            if (!activity.isValidPassword(passwordInput.getText().toString())) {
                return showError(passwordInput, R.string.msg_password_length);
            }
        }
        if (selectedCountry == null) {
            return showError(countryText, R.string.msg_select_country);
        }
        if (TextUtils.isEmpty(phoneInput.getText().toString())) {
            return showError(phoneInput, R.string.msg_empty_phone);
        }
        // Matches the untrimmed text against Android's general phone pattern, and the untrimmed
        // text is also what gets sent.
        if (!Patterns.PHONE.matcher(phoneInput.getText().toString()).matches()) {
            return showError(phoneInput, R.string.msg_please_enter_valid_mobile);
        }
        if (selectedCity == null) {
            return showError(cityText, R.string.msg_select_city);
        }
        if (selectedDelivery == null) {
            return showError(deliveryTypeText, R.string.msg_select_delivery_type);
        }
        return true;
    }

    /**
     * Returns false so that each check in validateInput can report its field and stop in a single
     * return.
     */
    private boolean showError(android.widget.TextView field, int messageId) {
        field.setError(getString(messageId));
        field.requestFocus();
        return false;
    }

    private String getEmail() {
        // Used by both checkOtp and registerStore, so the address that was checked is the same one
        // that registers.
        return emailInput.getText().toString().trim().toLowerCase();
    }

    /**
     * Asks the server whether the phone and email need checking. It answers with the codes it
     * sent; with none, the store registers at once.
     */
    private void checkOtp() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", 2);
            json.put("email", getEmail());
            json.put("phone", phoneInput.getText().toString());
            json.put("country_phone_code", selectedCountry.getCode());
        } catch (JSONException e) {
            AppUtils.logError(TAG, e);
        }
        // Progress is shown before the call, and each callback path hides it before doing anything
        // else.
        AppUtils.showProgress(activity);
        ApiClient.getRetrofit().create(ApiInterface.class).getOtpVerify(ApiClient.jsonBody(json))
                .enqueue(new Callback<OtpResponse>() {
                    @Override
                    public void onResponse(Call<OtpResponse> call, Response<OtpResponse> response) {
                        AppUtils.hideProgress();
                        // The body is read only after parseContent accepts the response; then the
                        // server's own success flag decides.
                        if (activity.parseContent.isSuccessful(response)) {
                            if (response.body().getSuccess()) {
                                String smsOtp = response.body().getOtpForSms();
                                String emailOtp = response.body().getOtpForEmail();
                                // With no code for either the phone or the email there is nothing
                                // to check, so registration goes ahead straight away.
                                if (TextUtils.isEmpty(smsOtp) && TextUtils.isEmpty(emailOtp)) {
                                    registerStore();
                                } else {
                                    showOtpDialog(smsOtp, emailOtp);
                                }
                            } else {
                                ErrorHandler.getInstance().showError(activity, response.body().getErrorCode(), true);
                            }
                        } else {
                            AppUtils.showHttpErrorToast(response.code(), activity);
                        }
                    }

                    @Override
                    public void onFailure(Call<OtpResponse> call, Throwable t) {
                        // A network failure is only logged; the progress disappears with no
                        // message and the form stays as it was.
                        AppUtils.hideProgress();
                        AppUtils.logError(TAG, t);
                    }
                });
    }

    /**
     * Type 3 asks for the SMS and the email code, type 2 for the SMS code only, type 1 for the
     * email code only (in the dialog's email field).
     */
    private void showOtpDialog(final String smsOtp, final String emailOtp) {
        // Stops a second Register tap from stacking another dialog on one that is already open.
        if (otpDialog != null && otpDialog.isShowing()) {
            return;
        }
        boolean checkEmail = !TextUtils.isEmpty(emailOtp);
        // With an SMS code only, checkEmail is false and the type is 2; with an email code only,
        // the type is 1; with both, the type is 3. checkOtp never gets here with neither code.
        int type = checkEmail ? (TextUtils.isEmpty(smsOtp) ? 1 : 3) : 2;
        otpDialog = new InputDialog(activity, getString(R.string.text_verify_otp),
                getString(R.string.text_msg_enter_otp), getString(R.string.text_ok),
                getString(R.string.text_cancel), type) {
            @Override
            public void onConfirm(int buttonId, TextInputEditText inputSms, TextInputEditText inputEmail,
                                  TextInputEditText inputPassword) {
                if (buttonId == R.id.btnPositive) {
                    boolean valid = true;
                    // Each code the server sent must match the typed text exactly, and an empty
                    // code skips its field. Both fields are checked before returning, so both can
                    // show an error at once.
                    if (!TextUtils.isEmpty(smsOtp) && !TextUtils.equals(smsOtp, inputSms.getText().toString())) {
                        inputSms.setError(getString(R.string.msg_otp_wrong));
                        valid = false;
                    }
                    if (!TextUtils.isEmpty(emailOtp) && !TextUtils.equals(emailOtp, inputEmail.getText().toString())) {
                        inputEmail.setError(getString(R.string.msg_otp_wrong));
                        valid = false;
                    }
                    if (valid) {
                        // The dialog is dismissed before registerStore starts its progress and
                        // request.
                        dismiss();
                        registerStore();
                    }
                } else {
                    // Cancel only closes the dialog; a later Register tap runs checkOtp again.
                    dismiss();
                }
            }
        };
        otpDialog.show();
        if (checkEmail) {
            // Whenever an email code is expected, the email field's hint is changed to the
            // email-code text, including type 1 where that field holds the only code.
            otpDialog.layoutEmail.setHint(getString(R.string.text_email_otp));
        }
    }

    private void registerStore() {
        HashMap<String, RequestBody> params = new HashMap<>();
        // A manual sign-up is one with an empty socialId, the initial value; registerSocialUser
        // turns it into a social one.
        String loginBy = TextUtils.isEmpty(socialId) ? "manual" : "social";
        params.put("name", ApiClient.textBody(storeNameInput.getText().toString().trim()));
        params.put("email", ApiClient.textBody(getEmail()));
        // A social sign-up sends an empty password, since its password field was cleared and
        // hidden.
        params.put("password", ApiClient.textBody(TextUtils.isEmpty(socialId) ? passwordInput.getText().toString() : ""));
        params.put("phone", ApiClient.textBody(phoneInput.getText().toString()));
        params.put("country_phone_code", ApiClient.textBody(selectedCountry.getCode()));
        params.put("country_id", ApiClient.textBody(selectedCountry.getId()));
        params.put("city_id", ApiClient.textBody(selectedCity.getId()));
        params.put("store_delivery_id", ApiClient.textBody(selectedDelivery.getId()));
        // Always sent, so a manual sign-up sends an empty social_id.
        params.put("social_id", ApiClient.textBody(socialId));
        params.put("login_by", ApiClient.textBody(loginBy));
        // The device token stored in SessionManager is sent with the registration.
        params.put("device_token", ApiClient.textBody(SessionManager.getInstance(activity).getDeviceToken()));
        params.put("device_type", ApiClient.textBody("android"));
        params.put("app_version", ApiClient.textBody(AppUtils.getAppVersion()));
        if (socialPhoto != null) {
            params.put("image_url", ApiClient.textBody(socialPhoto.toString()));
        }
        AppUtils.showProgress(activity);
        ApiClient.getRetrofit().create(ApiInterface.class).register(params).enqueue(new Callback<StoreConfigResponse>() {
            @Override
            public void onResponse(Call<StoreConfigResponse> call, Response<StoreConfigResponse> response) {
                AppUtils.hideProgress();
                if (activity.parseContent.isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        // On success the returned store config and the current app version are
                        // saved before Home opens, so Home starts from the new session.
                        SessionManager.getInstance(activity).saveStoreConfig(response.body());
                        SessionManager.getInstance(activity).setAppVersion(AppUtils.getAppVersion());
                        ErrorHandler.getInstance().showMessage(activity, response.body().getMessage());
                        activity.openHome();
                    } else {
                        ErrorHandler.getInstance().showError(activity, response.body().getErrorCode(), true);
                    }
                } else {
                    AppUtils.showHttpErrorToast(response.code(), activity);
                }
            }

            @Override
            public void onFailure(Call<StoreConfigResponse> call, Throwable t) {
                AppUtils.hideProgress();
                AppUtils.logError(TAG, t);
            }
        });
    }

    /**
     * The list is fetched again on every tap of the country field, and nothing is cached.
     */
    private void loadCountries() {
        AppUtils.showProgress(activity);
        ApiClient.getRetrofit().create(ApiInterface.class).getCountries().enqueue(new Callback<CountryListResponse>() {
            @Override
            public void onResponse(Call<CountryListResponse> call, Response<CountryListResponse> response) {
                AppUtils.hideProgress();
                if (activity.parseContent.isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        showCountryDialog(response.body().getCountries());
                    } else {
                        ErrorHandler.getInstance().showError(activity, response.body().getErrorCode(), true);
                    }
                } else {
                    AppUtils.showHttpErrorToast(response.code(), activity);
                }
            }

            @Override
            public void onFailure(Call<CountryListResponse> call, Throwable t) {
                AppUtils.hideProgress();
                AppUtils.logError(TAG, t);
            }
        });
    }

    private void loadCities() {
        JSONObject json = new JSONObject();
        try {
            // The cities requested are those of the currently selected country.
            json.put("country_id", selectedCountry.getId());
        } catch (JSONException e) {
            AppUtils.logError(TAG, e);
        }
        AppUtils.showProgress(activity);
        ApiClient.getRetrofit().create(ApiInterface.class).getCities(ApiClient.jsonBody(json)).enqueue(new Callback<CityListResponse>() {
            @Override
            public void onResponse(Call<CityListResponse> call, Response<CityListResponse> response) {
                AppUtils.hideProgress();
                if (activity.parseContent.isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        showCityDialog(response.body().getCities());
                    } else {
                        ErrorHandler.getInstance().showError(activity, response.body().getErrorCode(), true);
                    }
                } else {
                    AppUtils.showHttpErrorToast(response.code(), activity);
                }
            }

            @Override
            public void onFailure(Call<CityListResponse> call, Throwable t) {
                AppUtils.hideProgress();
                AppUtils.logError(TAG, t);
            }
        });
    }

    private void loadDeliveryTypes() {
        JSONObject json = new JSONObject();
        try {
            // The delivery types requested are those of the currently selected city.
            json.put("city_id", selectedCity.getId());
        } catch (JSONException e) {
            AppUtils.logError(TAG, e);
        }
        AppUtils.showProgress(activity);
        ApiClient.getRetrofit().create(ApiInterface.class).getDeliveryTypes(ApiClient.jsonBody(json)).enqueue(new Callback<DeliveryResponse>() {
            @Override
            public void onResponse(Call<DeliveryResponse> call, Response<DeliveryResponse> response) {
                AppUtils.hideProgress();
                if (activity.parseContent.isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        showDeliveryDialog(response.body().getDeliveries());
                    } else {
                        ErrorHandler.getInstance().showError(activity, response.body().getErrorCode(), true);
                    }
                } else {
                    AppUtils.showHttpErrorToast(response.code(), activity);
                }
            }

            @Override
            public void onFailure(Call<DeliveryResponse> call, Throwable t) {
                AppUtils.hideProgress();
                AppUtils.logError(TAG, t);
            }
        });
    }

    /**
     * A new country clears the city and delivery type picked for the old one.
     */
    private void showCountryDialog(ArrayList<Country> countries) {
        new SelectionDialog(activity, countries, true) {
            @Override
            public void onItemSelected(Object obj) {
                Country country = (Country) obj;
                // Ids are compared, so picking the same country again keeps the city and delivery
                // type; any other country clears both, since they were loaded for the old one.
                if (selectedCountry == null || !TextUtils.equals(selectedCountry.getId(), country.getId())) {
                    selectedCity = null;
                    selectedDelivery = null;
                    cityText.setText("");
                    deliveryTypeText.setText("");
                }
                selectedCountry = country;
                countryText.setText(country.getName());
                countryText.setError(null);
                // Shows the chosen country's phone code next to the phone field; checkOtp and
                // registerStore send that same code.
                countryCodeText.setText(country.getCode());
                dismiss();
            }
        }.show();
    }

    /**
     * A new city clears the delivery type picked for the old one.
     */
    private void showCityDialog(ArrayList<City> cities) {
        new SelectionDialog(activity, cities) {
            @Override
            public void onItemSelected(Object obj) {
                City city = (City) obj;
                // As with the country, picking the same city again keeps the delivery type, and
                // any other city clears it.
                if (selectedCity == null || !TextUtils.equals(selectedCity.getId(), city.getId())) {
                    selectedDelivery = null;
                    deliveryTypeText.setText("");
                }
                selectedCity = city;
                cityText.setText(city.getName());
                cityText.setError(null);
                dismiss();
            }
        }.show();
    }

    private void showDeliveryDialog(ArrayList<Delivery> deliveries) {
        // The category id only has to be above zero for the dialog to list delivery types.
        new SelectionDialog(activity, deliveries, 1) {
            @Override
            public void onItemSelected(Object obj) {
                // The chosen delivery type replaces any earlier one without a comparison, since
                // nothing depends on it.
                selectedDelivery = (Delivery) obj;
                deliveryTypeText.setText(selectedDelivery.getName());
                deliveryTypeText.setError(null);
                dismiss();
            }
        }.show();
    }
}
