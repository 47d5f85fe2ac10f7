// Stand-in for Google Play services Maps' Marker (com.google.android.gms.maps.model.Marker),
// which needs the Play services library. The app adds no markers; it only names the type in a
// click listener.
package com.google.android.gms.maps.model;

public final class Marker {
}
