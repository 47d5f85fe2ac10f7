// Stand-in for Google Play services Maps' CameraUpdate (com.google.android.gms.maps.CameraUpdate),
// which needs the Play services library; the camera position a move goes to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
