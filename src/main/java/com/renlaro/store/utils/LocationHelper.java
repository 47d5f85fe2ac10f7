package com.renlaro.store.utils;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

/**
 * Holds the screen's Google API client (used for places search and Google sign-in) and passes its
 * connection events to the screen; checks the location settings and reads the last known
 * location.
 */
public class LocationHelper {

    /**
     * The screen's side of the client's connection events.
     */
    public interface ConnectionCallbacks extends GoogleApiClient.ConnectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener {
    }

    /**
     * Told when the location settings cannot be resolved from the app, so the screen goes on with
     * what it has.
     */
    public interface LocationRequestCallback {
        void onComplete();
    }

    public GoogleApiClient googleApiClient;
    private ConnectionCallbacks connectionCallbacks;
    // True while a location settings check started by the screen is pending.
    private boolean openGpsDialog;

    public LocationHelper(Activity activity) {
        googleApiClient = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        if (connectionCallbacks != null) {
                            connectionCallbacks.onConnected(bundle);
                        }
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        if (connectionCallbacks != null) {
                            connectionCallbacks.onConnectionSuspended(cause);
                        }
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        if (connectionCallbacks != null) {
                            connectionCallbacks.onConnectionFailed(result);
                        }
                    }
                })
                .build();
    }

    public void setConnectionCallbacks(ConnectionCallbacks connectionCallbacks) {
        this.connectionCallbacks = connectionCallbacks;
    }

    /** Connects the client; call from the screen's onStart. */
    public void onStart() {
        googleApiClient.connect();
    }

    /** Disconnects the client; call from the screen's onStop. */
    public void onStop() {
        googleApiClient.disconnect();
    }

    public boolean isOpenGpsDialog() {
        return openGpsDialog;
    }

    public void setOpenGpsDialog(boolean openGpsDialog) {
        this.openGpsDialog = openGpsDialog;
    }

    /**
     * Checks that the location settings allow a high-accuracy location. When they do, onSuccess is
     * told; when not, the device's location settings open for a result under requestCode, or, if
     * nothing can show them, callback is told.
     */
    public void checkLocationSettings(final Activity activity, final int requestCode,
                                      OnSuccessListener<LocationSettingsResponse> onSuccess,
                                      final LocationRequestCallback callback) {
        LocationRequest locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest request = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest).build();
        SettingsClient settingsClient = LocationServices.getSettingsClient(activity);
        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(request);
        task.addOnSuccessListener(activity, onSuccess);
        task.addOnFailureListener(activity, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * Gives the device's last known location to the listener; null when there is none.
     */
    public void getLastLocation(Activity activity, OnSuccessListener<Location> listener) {
        LocationServices.getFusedLocationProviderClient(activity).getLastLocation()
                .addOnSuccessListener(activity, listener);
    }
}
