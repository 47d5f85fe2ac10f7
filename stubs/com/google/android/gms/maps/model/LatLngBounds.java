// Stand-in for Google Play services Maps' LatLngBounds (com.google.android.gms.maps.model.LatLngBounds),
// which needs the Play services library; a plain south-west/north-east pair.
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
