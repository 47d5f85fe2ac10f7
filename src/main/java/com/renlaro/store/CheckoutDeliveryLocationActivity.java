/*
 * Sets the instant order's delivery location from a typed address. Done sends the trimmed address
 * to the Google Geocoding API through a Retrofit client built for that host. A parsed result is
 * written to OrderSession and the screen finishes with RESULT_OK. A result that cannot be parsed
 * shows a not-found toast, and a network failure is only logged; the screen stays open after
 * either. On open, the address saved in OrderSession fills the field whenever a location is
 * already set.
 */
package com.renlaro.store;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.renlaro.store.cart.OrderSession;
import com.renlaro.store.parse.ApiClient;
import com.renlaro.store.parse.ApiInterface;
import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.widgets.CustomButton;
import com.renlaro.store.widgets.CustomInputEditText;

import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Picks the delivery location of the instant order. Done geocodes the typed address; when it is
 * found, the address and its point are kept in OrderSession (setPickupAddress, setPickupLocation),
 * where CheckoutActivity reads them back, and RESULT_OK is returned. Back returns RESULT_CANCELED.
 */
public class CheckoutDeliveryLocationActivity extends BaseActivity {

    private CustomInputEditText addressInput;

    /**
     * Sends the address and the maps API key as query parameters.
     */
    private void geocodeAddress(String address) {
        HashMap<String, String> map = new HashMap<>();
        map.put("address", address);
        map.put("key", MapsConfig.getApiKey());

        // Shown for the length of the request and hidden in both callbacks.
        AppUtils.showProgress(this, false);

        // A separate Retrofit instance is built on the maps base address, apart from the app's own
        // server client.
        ApiInterface apiService = new ApiClient().createRetrofit("https://maps.googleapis.com/maps/")
                .create(ApiInterface.class);
        apiService.getGoogleGeocode(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                AppUtils.hideProgress();
                // parseGoogleGeocode returns null when no usable result comes back; that case only
                // shows the not-found toast.
                HashMap<String, String> params = parseContent.parseGoogleGeocode(response);
                if (params != null) {
                    OrderSession.getInstance().setPickupAddress(params.get("formatted_address"));
                    // Latitude and longitude come back as strings and are parsed with
                    // Double.valueOf.
                    OrderSession.getInstance().setPickupLocation(new LatLng(Double.valueOf(params.get("lat")),
                            Double.valueOf(params.get("lng"))));
                    // The result is set before finish so the caller receives RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    AppUtils.showToast(CheckoutDeliveryLocationActivity.this, getString(R.string.msg_address_not_found));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AppUtils.hideProgress();
                // A failed call is only logged, so the user stays on the screen and can try again.
                AppUtils.logError("CheckoutDeliveryLocation", t);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClearDeliveryAddressTextMap:
                addressInput.getText().clear();
                break;
            case R.id.btnDone:
                String address = addressInput.getText().toString().trim();
                // Blank input, including spaces only since it was trimmed, never reaches the
                // geocoder.
                if (TextUtils.isEmpty(address)) {
                    AppUtils.showToast(this, getString(R.string.msg_plz_enter_valid_delivery_address));
                } else {
                    geocodeAddress(address);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed finishes the activity, so the caller receives
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        // Runs after the finish so the closing screen uses the slide animation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_delivery_location);

        toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard first so it does not stay open over the previous screen.
                AppUtils.hideKeyboard(CheckoutDeliveryLocationActivity.this);
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(getString(R.string.text_delivery_location));

        addressInput = findViewById(R.id.etDeliveryAddress);
        ImageView clearAddressButton = findViewById(R.id.ivClearDeliveryAddressTextMap);
        CustomButton doneButton = findViewById(R.id.btnDone);
        clearAddressButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        // A location picked before is shown again.
        if (OrderSession.getInstance().getPickupLocation() != null) {
            // Prefilled only once a location has been set, so a first visit starts with an empty
            // field.
            addressInput.setText(OrderSession.getInstance().getPickupAddress());
        }
    }
}
