/*
 * Collects the buyer's contact details and delivery choice, can check a promo code, and sends the
 * details to the server before moving to the invoice screen. onCreate binds the fields and limits
 * the mobile length. When the session holds saved user info, it fills and locks the contact fields
 * and forces self-delivery. The delivery address comes from a picker activity that stores the
 * address and coordinates in OrderSession, and onActivityResult copies that address into the
 * field. A tap on the invoice button runs validateInputs; when it passes, submitCheckout posts the
 * contact and destination, and a successful reply opens OrderInvoiceActivity with the returned
 * user id and phone.
 */
package com.renlaro.store;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.renlaro.store.cart.OrderSession;
import com.renlaro.store.component.CustomFontCheckBox;
import com.renlaro.store.model.CartExtra;
import com.renlaro.store.model.CartProduct;
import com.renlaro.store.model.CheckoutContact;
import com.renlaro.store.parse.ApiClient;
import com.renlaro.store.parse.ApiInterface;
import com.renlaro.store.response.StripeErrorResponse;
import com.renlaro.store.response.UpdateUserResponse;
import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.widgets.CustomButton;
import com.renlaro.store.widgets.CustomInputEditText;
import com.renlaro.store.widgets.CustomTextView;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckoutActivity extends BaseActivity {

    private CustomInputEditText firstNameInput, lastNameInput, mobileInput, deliveryAddressInput,
           promoCodeInput,deliveryNoteInput,emailInput,countryCodeInput;
    private ImageView deliveryLocationIcon;
    private CustomButton invoiceButton;
    private CustomTextView promoApplyButton;
    private CustomFontCheckBox selfDeliveryCheckBox;
    private LinearLayout selfDeliveryLayout;

    /**
     * Used as the log tag for request and JSON errors.
     */
    public static final String TAG = CheckoutActivity.class.getName();

    /**
     * Fills in and locks the saved name and mobile, forces self-delivery, and hides the address
     * field and location icon. The last name is left blank, which validateInputs accepts because
     * the field is locked.
     */
    private void fillSavedUserInfo() {
        firstNameInput.setText(sessionManager.getUserFirstName());
        lastNameInput.setText("");
        selfDeliveryCheckBox.setChecked(true);
        mobileInput.setText(sessionManager.getUserMobile());

        firstNameInput.setEnabled(false);
        lastNameInput.setEnabled(false);
        selfDeliveryCheckBox.setEnabled(false);
        mobileInput.setEnabled(false);
        deliveryLocationIcon.setVisibility(View.GONE);
        deliveryAddressInput.setVisibility(View.GONE);
    }

    /**
     * The result is handled in onActivityResult, which reads the address from OrderSession rather
     * than from the returned Intent.
     */
    private void openDeliveryLocation() {
        Intent deliveryLocationIntent = new Intent(this, CheckoutDeliveryLocationActivity.class);
        // request code 2: delivery location picker
        startActivityForResult(deliveryLocationIntent, 2);
    }

    /**
     * The coordinates are sent only when OrderSession holds a pickup location; validateInputs
     * requires one only when self-delivery is off. The destination is built from the session's
     * address and coordinates, not from the address field.
     */
    private void submitCheckout() {

        AppUtils.showProgress(this, false);

        CheckoutContact checkoutContact = new CheckoutContact();
        // The email is sent as typed; validateInputs does not check it.
        checkoutContact.setEmail(emailInput.getText().toString());
        checkoutContact.setFirstName(firstNameInput.getText().toString());
        checkoutContact.setLastName(lastNameInput.getText().toString());
        checkoutContact.setPhone(mobileInput.getText().toString());

        CartProduct destination = new CartProduct();
        destination.setAddress(OrderSession.getInstance().getPickupAddress());

        if (OrderSession.getInstance().getPickupLocation() != null) {
        CartExtra extra = new CartExtra();
        extra.setLatitude(OrderSession.getInstance().getPickupLocation().latitude);
        extra.setLongitude(OrderSession.getInstance().getPickupLocation().longitude);

        destination.setLocation(extra);
        }

        checkoutContact.setDestination(destination);
        checkoutContact.setStoreId(sessionManager.getStoreId());
        // The cart token ties this contact to the cart that CartActivity loaded with the same
        // token.
        checkoutContact.setCartUniqueToken(sessionManager.getCartUniqueToken());

        final ApiInterface service = ApiClient.getRetrofit().create(ApiInterface.class);

        service.update_user_info_in_cart(ApiClient.gsonBody(checkoutContact)).enqueue(new Callback<UpdateUserResponse>() {
            @Override
            public void onResponse(Call<UpdateUserResponse> call, Response<UpdateUserResponse> response) {

                // A failing reply hides the progress and leaves the screen in place with no
                // message.
                if(parseContent.isSuccessful(response) && response.body().isSuccess()){
                    AppUtils.hideProgress();

                    // The phone and country code returned by the server, not the typed ones, are
                    // passed on to the invoice.
                    openInvoice(response.body().getUserId(),
                            response.body().getUpdatedUser().getPhone(),
                            response.body().getUpdatedUser().getCountryPhoneCode());

                }

                AppUtils.hideProgress();

            }

            @Override
            public void onFailure(Call<UpdateUserResponse> call, Throwable exception) {
                AppUtils.logError(TAG, exception);
                AppUtils.hideProgress();
            }
        });

    }

    /**
     * Asks the server whether the typed promo code applies to this cart. A code that applies is
     * kept for the order; any other shows the server's error.
     */
    private void applyPromoCode() {
        // Trimmed, so a code made only of spaces counts as empty and no request is sent.
        final String promoCode = promoCodeInput.getText().toString().trim();
        if (TextUtils.isEmpty(promoCode)) {
            promoCodeInput.setError(getString(R.string.msg_plz_enter_promo_code_first));
            return;
        }
        AppUtils.showProgress(this, false);
        JSONObject json = new JSONObject();
        try {
            json.put("cart_unique_token", sessionManager.getCartUniqueToken());
            json.put("promo_code_name", promoCode);
        } catch (JSONException e) {
            AppUtils.logError(TAG, e);
        }
        ApiClient.getRetrofit().create(ApiInterface.class).checkPromoReuse(ApiClient.jsonBody(json)).enqueue(new Callback<StripeErrorResponse>() {
            @Override
            public void onResponse(Call<StripeErrorResponse> call, Response<StripeErrorResponse> response) {
                AppUtils.hideProgress();
                // A non-successful HTTP reply only hides the progress; neither branch below runs.
                if (parseContent.isSuccessful(response)) {
                    if (response.body().getSuccess()) {
                        // Stored in OrderSession; submitCheckout does not send it.
                        OrderSession.getInstance().setCouponCode(promoCode);
                        AppUtils.showToast(CheckoutActivity.this, getString(R.string.msg_promo_code_applied));
                    } else {
                        parseContent.showError(CheckoutActivity.this, response.body().getErrorCode(), false);
                    }
                }
            }

            @Override
            public void onFailure(Call<StripeErrorResponse> call, Throwable t) {
                AppUtils.hideProgress();
                AppUtils.logError(TAG, t);
            }
        });
    }

    /**
     * Passes the self-delivery state as is_user_pick_up_order, read at the moment the invoice
     * opens.
     */
    private void openInvoice(String userId, String phone, String countryPhoneCode) {
        Intent orderInvoiceIntent = new Intent(this, OrderInvoiceActivity.class);
        orderInvoiceIntent.putExtra("is_user_pick_up_order", selfDeliveryCheckBox.isChecked());
        orderInvoiceIntent.putExtra("user_id", userId);
        orderInvoiceIntent.putExtra("phone", phone);
        orderInvoiceIntent.putExtra("country_phone_code",countryPhoneCode);
        startActivity(orderInvoiceIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Replaces any filters on the mobile field with a single length filter, so typing stops at
     * maxLength; the minimum is enforced only in validateInputs.
     */
    private void limitMobileLength(int maxLength) {
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(maxLength);
        mobileInput.setFilters(filters);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one error shows at a
     * time. Field errors also take focus, while the delivery check shows a toast. Returns true
     * only when no message was set.
     */
    protected boolean validateInputs() {
        String message = null;
        CustomInputEditText focusView = null;

        if (TextUtils.isEmpty(firstNameInput.getText().toString().trim())) {
            message = getString(R.string.msg_please_enter_valid_name);
            firstNameInput.setError(message);
            focusView = firstNameInput;
            focusView.requestFocus();
        } else if (TextUtils.isEmpty(lastNameInput.getText().toString().trim()) && !sessionManager.isGuestUser()) {
            message = getString(R.string.msg_please_enter_valid_name);
            lastNameInput.setError(message);
            focusView = lastNameInput;
            focusView.requestFocus();
        } else if (TextUtils.isEmpty(mobileInput.getText().toString().trim())) {
            message = getString(R.string.msg_please_enter_valid_mobile_number);
            mobileInput.setError(message);
            focusView = mobileInput;
            focusView.requestFocus();
        } else if (mobileInput.getText().toString().trim().length() > sessionManager.getMobileMaxLength()
                || mobileInput.getText().toString().trim().length() < sessionManager.getMobileMinLength()) {
            message = getString(R.string.msg_please_enter_valid_mobile_number) + " "
                    + sessionManager.getMobileMaxLength() + getString(R.string.text_or)
                    + sessionManager.getMobileMinLength() + " " + getString(R.string.text_digits);
            mobileInput.setError(message);
            focusView = mobileInput;
            focusView.requestFocus();
        } else if (!selfDeliveryCheckBox.isChecked() && (TextUtils.isEmpty(deliveryAddressInput.getText().toString().trim())
                || OrderSession.getInstance().getPickupLocation() == null)) {

            message = getResources().getString(R.string.msg_plz_enter_valid_delivery_address);
            AppUtils.showToast(this,message);
        }

        return TextUtils.isEmpty(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results count. The field is filled only when the picker left a location
        // in OrderSession.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2 && OrderSession.getInstance().getPickupLocation() != null) {
                deliveryAddressInput.setText(OrderSession.getInstance().getPickupAddress());
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnInvoice:
                if (validateInputs()) submitCheckout();
                break;
            case R.id.ivDeliveryLocation:
            // A tap on the address field opens the picker, the same as a tap on the icon.
            case R.id.etCustomerDeliveryAddress:
                openDeliveryLocation();
                break;
            case R.id.tvPromoCodeApply:
                applyPromoCode();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_out);

        toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideKeyboard(CheckoutActivity.this);
                onBackPressed();
            }
        });

        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(getString(R.string.text_checkout));

        firstNameInput = findViewById(R.id.etCustomerFirstName);
        lastNameInput = findViewById(R.id.etCustomerLastName);
        emailInput = findViewById(R.id.etCustomerEmail);
        mobileInput = findViewById(R.id.etCustomerMobile);
        deliveryAddressInput = findViewById(R.id.etCustomerDeliveryAddress);
        deliveryNoteInput = findViewById(R.id.etDeliveryAddressNote);
        invoiceButton = findViewById(R.id.btnInvoice);

        promoCodeInput = findViewById(R.id.etPromoCode);
        promoApplyButton = findViewById(R.id.tvPromoCodeApply);

        deliveryLocationIcon = findViewById(R.id.ivDeliveryLocation);
        selfDeliveryCheckBox = findViewById(R.id.cbSelfDelivery);
        // Turning self-delivery on disables the address field and icon, empties the note and hides
        // it. Turning it off enables and shows them again, with the note still empty.
        selfDeliveryCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                deliveryLocationIcon.setEnabled(!isChecked);
                deliveryAddressInput.setEnabled(!isChecked);

                deliveryNoteInput.getText().clear();
                deliveryNoteInput.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });
        countryCodeInput = findViewById(R.id.etCustomerCountryCode);
        selfDeliveryLayout = findViewById(R.id.llSelfDelivery);

        invoiceButton.setOnClickListener(this);
        promoApplyButton.setOnClickListener(this);
        deliveryLocationIcon.setOnClickListener(this);
        deliveryAddressInput.setOnClickListener(this);

        // Uses the same maximum that validateInputs checks.
        limitMobileLength(sessionManager.getMobileMaxLength());
        countryCodeInput.setText(sessionManager.getCountryCode());

        // Runs after the checkbox listener is set, so the listener responds to setChecked(true)
        // inside fillSavedUserInfo whenever that call changes the box's state.
        if (sessionManager.hasSavedUserInfo()) fillSavedUserInfo();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Kept for the base-class toolbar helpers called next, which both receive false.
        this.menu = menu;
        setToolbarEditIcon(false, R.drawable.filter_store);
        setToolbarCameraIcon(false);
        return true;
    }
}
