// Stand-in for the Play services Places entry point: autocomplete needs the Play services app and
// Google's servers. Here GeoDataApi answers from the query it is given: a non-blank query gives one
// prediction that is the query itself, the text before its first comma as the primary text and the
// rest as the secondary text. Bounds and filter are not used. A client that is not connected gets
// status 17 (API_NOT_CONNECTED in Play services).
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public final class Places {

    public static final GeoDataApi GeoDataApi = new GeoDataApi() {
        @Override
        public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
                                                                                     LatLngBounds bounds, AutocompleteFilter filter) {
            List<AutocompletePrediction> predictions = new ArrayList<>();
            if (client == null || !client.isConnected()) {
                return new PendingResult<>(new AutocompletePredictionBuffer(new Status(17), predictions));
            }
            String text = query == null ? "" : query.trim();
            if (!text.isEmpty()) {
                int comma = text.indexOf(',');
                String primary = comma < 0 ? text : text.substring(0, comma).trim();
                String secondary = comma < 0 ? "" : text.substring(comma + 1).trim();
                predictions.add(new AutocompletePrediction(text, primary, secondary));
            }
            return new PendingResult<>(new AutocompletePredictionBuffer(new Status(0), predictions));
        }
    };

    private Places() {
    }
}
