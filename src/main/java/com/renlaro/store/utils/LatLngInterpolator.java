/*
 * Defines a way to compute a point a given fraction of the way between two coordinates, with two
 * implementations: a straight blend of each axis, and one that also takes the shorter way around
 * the antimeridian.
 */
package com.renlaro.store.utils;

import com.google.android.gms.maps.model.LatLng;

public interface LatLngInterpolator {
    LatLng interpolate(float fraction, LatLng a, LatLng b);

    class LinearLatLngInterpolator implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction,
                                  LatLng a,
                                  LatLng b) {
            // Fraction 0 yields a and 1 yields b; for example latitudes 10 and 20 at 0.5 give 15.
            double lat = (b.latitude - a.latitude)
                    * fraction + a.latitude;
            double lng = (b.longitude - a.longitude)
                    * fraction + a.longitude;
            return new LatLng(lat, lng);
        }
    }

    class SphericalLatLngInterpolator implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction,
                                  LatLng from,
                                  LatLng to) {
            double fromLat = from.latitude;
            double fromLng = from.longitude;
            double toLat = to.latitude;
            double toLng = to.longitude;
            double latitudeDegrees = fromLat + (toLat - fromLat) * fraction;
            double longitudeDegrees;
            double deltaLng = toLng - fromLng;
            // A longitude gap over 180 degrees is crossed the other way: from 170 to -170 the
            // delta -340 plus 360 gives 20, so a fraction of 0.5 yields 180.
            if (Math.abs(deltaLng) > 180) {
                longitudeDegrees = fromLng + (toLng - fromLng - Math.signum(deltaLng) * 360) * fraction;
            } else {
                longitudeDegrees = fromLng + (toLng - fromLng) * fraction;
            }
            return new LatLng(latitudeDegrees, longitudeDegrees);
        }
    }
}
