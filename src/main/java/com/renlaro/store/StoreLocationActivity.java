/*
 * Lets the user pick a store location and returns it to the caller, either by choosing an address
 * suggestion or by panning the map. Choosing a suggestion geocodes its text and moves the camera
 * there. A pan that ends reverse-geocodes the camera centre and writes the address into the search
 * box, and mapTouched keeps the first path from triggering the second. Both paths set
 * deliveryLatLng and deliveryAddress together, and Done sends them back only while the box text
 * still equals deliveryAddress. The target button runs a location settings check, then a
 * permission check, then a move to the last known location, and LocationHelper's GPS dialog flag
 * is held for that whole chain.
 */
package com.renlaro.store;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlaro.store.adapter.PlaceAutocompleteAdapter;
import com.renlaro.store.component.CustomFontAutoCompleteView;
import com.renlaro.store.parse.ApiClient;
import com.renlaro.store.parse.ApiInterface;
import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.utils.LocationHelper;
import com.renlaro.store.widgets.CustomButton;
import com.renlaro.store.widgets.CustomEventMapView;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import okhttp3.ResponseBody;

import java.util.HashMap;

public class StoreLocationActivity extends BaseActivity implements LocationHelper.ConnectionCallbacks, OnMapReadyCallback {

    private CustomEventMapView mapView;
    private CustomFontAutoCompleteView addressInput;

    private LocationHelper locationHelper;
    private GoogleMap googleMap;
    private PlaceAutocompleteAdapter addressAdapter;
    // false while the camera moves to a searched address, so that move is not geocoded back
    private boolean mapTouched = true;
    private LatLng selectedLatLng;
    private LatLng deliveryLatLng;
    // the address that deliveryLatLng was geocoded for
    private String deliveryAddress;

    private void setUpMap() {
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.setMapType(1);
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            // Returning true marks every marker tap as consumed, so the map's default reaction
            // (centring on the marker and showing its info window) does not happen.
            boolean consumed = true;

            @Override
            public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
                return consumed;
            }

        });

        // Fires after any camera movement ends, programmatic ones included. Moves made through
        // moveCamera from the target button are therefore reverse-geocoded too, and they fill the
        // box with the current location's address; only the move started by geocodeAddress is
        // skipped.
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                AppUtils.log("IS_MAP_TOUCHED", String.valueOf(mapTouched));
                if (mapTouched) {
                    selectedLatLng = googleMap.getCameraPosition().target;
                    geocodeLatLng(selectedLatLng);
                }

                // Reset unconditionally so a skipped move is skipped only once and the next pan
                // geocodes again.
                mapTouched = true;
            }
        });
    }

    /**
     * Reverse geocoding: the coordinates go out as one "lat,lng" string, so (12.5, 77.25) becomes
     * "12.5,77.25". A progress dialog blocks the screen until either callback hides it. A null
     * parse result or a failed call leaves the previous selection and box text unchanged.
     */
    private void geocodeLatLng(LatLng latLng) {

        HashMap<String, String> map = new HashMap<>();
        map.put("latlng", latLng.latitude + "," + latLng.longitude);
        map.put("key", MapsConfig.getApiKey());

        AppUtils.showProgress(this, false);

        ApiInterface apiService =
                new ApiClient().createRetrofit("https://maps.googleapis.com/maps/")
                        .create(ApiInterface.class);
        retrofit2.Call<ResponseBody> call = apiService.getGoogleGeocode(map);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call,
                          retrofit2.Response<ResponseBody> response) {
                AppUtils.hideProgress();
                HashMap<String, String> params = parseContent.parseGoogleGeocode(response);

                if (params != null) {
                    // The stored point comes from the geocoding result rather than the camera
                    // target, so it can sit slightly off selectedLatLng. deliveryAddress and the
                    // box get the same formatted address, which lets Done pass until the user
                    // edits the text.
                    deliveryLatLng = new LatLng(Double.valueOf(params.get("lat")), Double.valueOf(params.get("lng")));
                    deliveryAddress = params.get("formatted_address");
                    showAddress(params.get("formatted_address"));
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call,
                          Throwable t) {
                AppUtils.hideProgress();
            }
        });

    }

    /**
     * setText with false (API 17 and later) fills the box without running the adapter's filter, so
     * writing a geocoded address does not open the suggestion dropdown; older versions fall back
     * to plain setText.
     */
    private void showAddress(String address) {
        addressInput.setFocusable(false);
        addressInput.setFocusableInTouchMode(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            addressInput.setText(address, false);
        } else {
            addressInput.setText(address);
        }
        addressInput.setFocusable(true);
        addressInput.setFocusableInTouchMode(true);
    }

    /**
     * Either coarse or fine permission is enough. If neither is held, both are requested under
     * code 3, which onRequestPermissionsResult matches. Every caller here passes null, so the move
     * targets the last known location.
     */
    private void checkLocationPermission(LatLng latLng) {
        if ((androidx.core.content.ContextCompat.checkSelfPermission(StoreLocationActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) ||
                (androidx.core.content.ContextCompat.checkSelfPermission(StoreLocationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED)) {
            moveCamera(true, latLng);
        } else {
            androidx.core.app.ActivityCompat.requestPermissions(StoreLocationActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION
                    , Manifest.permission.ACCESS_COARSE_LOCATION}, 3);
        }
    }

    /**
     * Forward geocoding of a chosen suggestion. deliveryAddress is set to the text that was sent
     * rather than the returned formatted address, so it equals the box content and Done is
     * allowed. mapTouched is cleared before the camera moves, so the idle callback at the end of
     * that move does not reverse-geocode and overwrite the chosen text.
     */
    private void geocodeAddress(String address) {

        HashMap<String, String> map = new HashMap<>();
        map.put("address", address);
        map.put("key", MapsConfig.getApiKey());

        AppUtils.showProgress(this, false);

        ApiInterface apiService =
                new ApiClient().createRetrofit("https://maps.googleapis.com/maps/")
                        .create(ApiInterface.class);
        retrofit2.Call<ResponseBody> call = apiService.getGoogleGeocode(map);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call,
                          retrofit2.Response<ResponseBody> response) {
                AppUtils.hideProgress();
                HashMap<String, String> params = parseContent.parseGoogleGeocode(response);

                if (params != null) {
                    deliveryLatLng = new LatLng(Double.valueOf(params.get("lat")), Double.valueOf(params.get("lng")));
                    deliveryAddress = address;
                    mapTouched = false;
                    moveCamera(true, deliveryLatLng);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call,
                          Throwable t) {
                AppUtils.hideProgress();
            }
        });


    }

    private void setupAddressSearch() {

        addressInput = findViewById(R.id.acDeliveryAddress);

        // The adapter reads the helper's client, so locationHelper must already exist; onCreate
        // builds it before calling this method.
        addressAdapter = new PlaceAutocompleteAdapter(this, locationHelper.googleApiClient, null, null);
        addressInput.setAdapter(addressAdapter);
        addressInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // By the time this listener runs, the box already holds the chosen suggestion's
                // text, so that text is what gets geocoded.
                geocodeAddress(addressInput.getText().toString());
            }
        });
    }

    @Override
    public void onConnected(Bundle bundle) {
        checkLocationPermission(null);
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // googleMap stays null until this callback, which is why the last-location branch of
        // moveCamera checks it before moving.
        this.googleMap = googleMap;
        setUpMap();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 32 is the one the target button passes to checkLocationSettings. If the user
        // accepts the settings change, the chain continues with the permission check. If they
        // cancel, the GPS dialog flag is released so the button works again. Other result codes
        // change nothing.
        switch (requestCode) {
            case 32:
                switch (resultCode) {
                    case RESULT_OK:
                        checkLocationPermission(null);
                        break;
                    case RESULT_CANCELED:
                        locationHelper.setOpenGpsDialog(false);
                        break;
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving by back always reports RESULT_CANCELED with no extras.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ivClearDeliveryAddressTextMap:
                // With the box empty, Done stays blocked until a new address is chosen or the map
                // is moved.
                addressInput.getText().clear();
                break;
            case R.id.ivTargetLocation:
                // The flag stops a second settings check from starting while one is pending. It is
                // cleared when moveCamera has asked for the last location, when the permission is
                // denied or when the settings result is RESULT_CANCELED.
                if (!locationHelper.isOpenGpsDialog()) {
                    locationHelper.setOpenGpsDialog(true);
                    // Both callbacks continue with the same permission check. 32 is the request
                    // code that onActivityResult handles when the settings dialog returns.
                    locationHelper.checkLocationSettings(this, 32, new OnSuccessListener() {
                                @Override
                                public void onSuccess(Object result) {
                                    checkLocationPermission(null);
                                }
                            },
                            new LocationHelper.LocationRequestCallback() {
                                @Override
                                public void onComplete() {
                                    checkLocationPermission(null);
                                }
                            }
                    );
                }
                break;
            case R.id.btnDone:
                // Text alone is not enough. deliveryLatLng is set only by a successful geocode, and
                // only for the text it was geocoded for, so typing without choosing a suggestion or
                // moving the map keeps Done blocked.
                if (TextUtils.isEmpty(addressInput.getText().toString()) || deliveryLatLng == null
                        || !addressInput.getText().toString().equals(deliveryAddress)) {
                    AppUtils.showToast(this, getResources().getString(R.string.text_select_address_or_location));
                }
                else{
                    // The caller reads the latitude, longitude and address extras. The address is
                    // the box text, which on this branch equals deliveryAddress.
                    Intent intent = new Intent();
                    intent.putExtra("latitude", deliveryLatLng.latitude);
                    intent.putExtra("longitude", deliveryLatLng.longitude);
                    intent.putExtra("address", addressInput.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_location);

        toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);
        TextView tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText(getString(R.string.text_store_location));
        mapView = findViewById(R.id.mapView);
        addressInput = findViewById(R.id.acDeliveryAddress);
        ImageView targetLocationButton = findViewById(R.id.ivTargetLocation);
        ImageView clearAddressButton = findViewById(R.id.ivClearDeliveryAddressTextMap);
        CustomButton doneButton = findViewById(R.id.btnDone);
        mapView.getMapAsync(this);
        targetLocationButton.setOnClickListener(this);
        clearAddressButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        // MapView needs the activity lifecycle forwarded by hand; this onCreate pairs with the
        // onResume, onPause and onDestroy overrides below.
        mapView.onCreate(savedInstanceState);
        // Must run before setupAddressSearch, which reads the helper's client, and before onStart,
        // which forwards to the helper.
        locationHelper = new LocationHelper(this);
        locationHelper.setConnectionCallbacks(this);
        setupAddressSearch();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        setToolbarCartIcon(false);
        setToolbarEditIcon(false, R.drawable.ic_filter);

        return true;
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults follows the requested order, so index 0 is ACCESS_FINE_LOCATION and index 1
        // ACCESS_COARSE_LOCATION; either one is enough.
        if (grantResults.length > 0 && requestCode == 3) {
            // On denial the GPS dialog flag is released here, because moveCamera, which would
            // otherwise clear it, is never reached.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    || (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED)) moveCamera(true, null);
            else locationHelper.setOpenGpsDialog(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Start and stop are passed on to the helper that was given this activity as its
        // connection callbacks in onCreate.
        locationHelper.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        locationHelper.onStop();
    }

    /**
     * With a null latLng, the last known location is fetched asynchronously. If none is available,
     * or the map is not ready yet, nothing moves; the GPS dialog flag is cleared either way. Zoom
     * is fixed at 17, and animate chooses between the two camera calls.
     */
    public void moveCamera(final boolean animate, LatLng latLng) {
        if (latLng == null) {
            locationHelper.getLastLocation(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null && googleMap != null) {
                        LatLng lastLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                        CameraPosition currentPlace = new CameraPosition.Builder()
                                .target(lastLatLng).zoom(17f).build();

                        if (animate)
                            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(currentPlace));
                        else
                            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(currentPlace));
                    }
                    // Cleared whether or not a location was found, so a missing fix does not leave
                    // the target button stuck.
                    locationHelper.setOpenGpsDialog(false);
                }
            });
        } else {
            CameraPosition currentPlace = new CameraPosition.Builder()
                    .target(latLng).zoom(17f).build();
            if (animate)
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(currentPlace));
            else
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(currentPlace));
            locationHelper.setOpenGpsDialog(false);
        }

    }
}
