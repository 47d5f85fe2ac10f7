// Stand-in for Google Play services' LocationSettingsResponse
// (com.google.android.gms.location.LocationSettingsResponse): the answer of a location settings
// check that passed.
package com.google.android.gms.location;

public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
