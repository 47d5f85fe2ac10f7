// Stand-in for Google Play services Maps' MapView (com.google.android.gms.maps.MapView), which needs
// the Play services app. A plain FrameLayout that hands its GoogleMap (which keeps the camera) to
// getMapAsync callers on the main looper, as the real view does once the map is ready. A finger
// lifted at a point pans the map so that point comes to the centre (a Web Mercator map of 256 px
// tiles at the camera's zoom), as dragging it there does on the real map.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class MapView extends FrameLayout {

    private final GoogleMap googleMap = new GoogleMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            CameraPosition camera = googleMap.getCameraPosition();
            double pixelsPerDegree = 256 * Math.pow(2, camera.zoom) / 360;
            double longitude = camera.target.longitude + (event.getX() - getWidth() / 2f) / pixelsPerDegree;
            double latitude = camera.target.latitude
                    - (event.getY() - getHeight() / 2f) * Math.cos(Math.toRadians(camera.target.latitude)) / pixelsPerDegree;
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                    .target(new LatLng(latitude, longitude)).zoom(camera.zoom).build()));
        }
        return true;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(googleMap);
            }
        });
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
