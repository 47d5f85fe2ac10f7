// Stand-in for Google Play services' SettingsClient (com.google.android.gms.location.SettingsClient),
// which needs the Play services app. The check reads the device's LocationManager: a high-accuracy
// request needs the GPS provider on, any other request GPS or network; otherwise the task fails.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {

    private final Context context;

    SettingsClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        for (LocationRequest locationRequest : request.locationRequests) {
            boolean met = locationRequest.priority == LocationRequest.PRIORITY_HIGH_ACCURACY ? gps : gps || network;
            if (!met) {
                return Tasks.forException(new Exception("Location settings are not satisfied."));
            }
        }
        return Tasks.forResult(new LocationSettingsResponse());
    }
}
