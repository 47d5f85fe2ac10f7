package com.renlaro.store.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.renlaro.store.R;
import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.widgets.CustomTextView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataBufferUtils;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Adapter that handles Autocomplete requests from the Places Geo Data API.
 */
public class PlaceAutocompleteAdapter extends BaseAdapter
        implements Filterable {
    // Save the API client so we can send autocomplete queries.
    private GoogleApiClient apiClient;
    // Context
    private Context context;
    // Bounds used to bias the autocomplete query.
    private LatLngBounds bounds;
    // Each result from the autocomplete query
    private ArrayList<AutocompletePrediction> predictions;
    // Holds the filtering information for the current query.
    private AutocompleteFilter filter;
    /**
     * One span instance is reused for every row and passed to the prediction text calls in
     * getView.
     */
    private CharacterStyle boldStyle = new StyleSpan(Typeface.BOLD);
    private LayoutInflater inflater;
    /**
     * Holds the row most recently bound in getView; each row keeps its own holder as its view tag.
     */
    private PlaceViewHolder holder;


    /**
     * Initialize with the apiclient
     */
    public PlaceAutocompleteAdapter(Context context,
                                    GoogleApiClient apiClient, LatLngBounds bounds,
                                    AutocompleteFilter filter) {
        this.context = context;
        this.apiClient = apiClient;
        this.bounds = bounds;
        this.filter = filter;
        // Resolved once from the constructor context and reused for every row that getView
        // inflates.
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Blocks the calling thread for up to 60 seconds, so it must only run off the main thread.
     * performFiltering calls it on the Filter's worker thread. constraint must be non-null because
     * toString() is called on it. Returns null when either check fails, and callers treat null as
     * no results.
     */
    private ArrayList<AutocompletePrediction> fetchPredictions
    (CharSequence constraint) {
        if (apiClient.isConnected()) {
            // Submit the query to the autocomplete API.
            // returns a PendingResult

            AppUtils.log(PlaceAutocompleteAdapter.class.getSimpleName(), "Starting autocomplete query for: " + constraint);
            PendingResult<AutocompletePredictionBuffer> results = Places.GeoDataApi.getAutocompletePredictions
                    (apiClient, constraint.toString(), bounds,
                            filter);


            // Wait for predictions, with a timeout of 60 seconds.
            AutocompletePredictionBuffer autocompletePredictions = results.await
                    (60, TimeUnit.SECONDS);

            Status status = autocompletePredictions.getStatus();
            // Confirm that the query completed successfully, otherwise return null
            if (!status.isSuccess()) {
                AppUtils.log(PlaceAutocompleteAdapter.class.getSimpleName(), "Error getting autocomplete prediction API call: " + status.toString());
                autocompletePredictions.release();
                return null;
            }

            AppUtils.log(PlaceAutocompleteAdapter.class.getSimpleName(), "Query completed. Received " + autocompletePredictions
                    .getCount() + " predictions.");

            // Copy the results into our own data structure, because we can't hold onto
            // the buffer. AutocompletePrediction objects get frozen when the buffer is
            // released.
            return DataBufferUtils.freezeAndClose
                    (autocompletePredictions);
        }
        AppUtils.log(PlaceAutocompleteAdapter.class.getSimpleName(), "Google API client is not connected for autocomplete query.");
        return null;
    }

    /**
     * Returns the entire result at the given index
     */
    public AutocompletePrediction getPrediction(int position) {
        // Position must fall within the list set by the last completed filter pass.
        return predictions.get(position);
    }

    /**
     * Read by the next fetchPredictions call only; predictions already shown are unchanged.
     */
    public void setFilter(AutocompleteFilter filter) {
       this.filter=filter;
    }

    /**
     * Read by the next fetchPredictions call only; predictions already shown are unchanged.
     */
    public void setBounds(LatLngBounds bounds) {
        this.bounds=bounds;
    }

    @Override
    public int getCount() {
        return predictions == null ? 0 : predictions.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            // The returned text is what an AutoCompleteTextView writes into the field when a
            // suggestion is picked. Values that are not predictions fall back to the default
            // conversion.
            @Override
            public CharSequence convertResultToString(Object resultValue) {
                if (resultValue instanceof  AutocompletePrediction) {
                    return  ((AutocompletePrediction) resultValue).getFullText
                            (null);
                } else {
                    return super.convertResultToString(resultValue);
                }
            }
            // Runs on the Filter's worker thread, which is why the blocking fetch is allowed here.
            // A null constraint or a null fetch result leaves results at count 0.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                if (constraint != null) {
                    // Query the autocomplete API for the entered constraint
                    ArrayList<AutocompletePrediction> found = fetchPredictions
                            (constraint);
                    if (found != null) {
                        // Results
                        results.values = found;
                        results.count = found.size();
                    }
                }
                return results;
            }
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Count is 0 for a null constraint or a failed fetch, which invalidates the list
                // instead of refreshing it. The list is swapped here, on the main thread.
                predictions = (ArrayList<AutocompletePrediction>) results.values;
                if (results != null && results.count > 0) {
                    // The API returned at least one result, update the data.
                    notifyDataSetChanged();
                } else {
                    // The API did not return any results, invalidate the data set.
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    @Override
    public Object getItem(int position) {
        return getPrediction(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered. Recycled rows carry their
        // holder as the tag, so findViewById runs once per row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_autocomplete_list, parent, false);
            holder = new PlaceViewHolder();
            holder.nameView = (CustomTextView) convertView.findViewById(R.id.tvPlaceName);
            holder.addressView = (CustomTextView) convertView.findViewById(R.id.tvPlaceAddress);
            convertView.setTag(holder);
        } else {
            holder = (PlaceViewHolder) convertView.getTag();
        }
        // Get the full prediction entry from the main data set.
        AutocompletePrediction item = getPrediction(position);

        // Sets the primary and secondary text for a place.
        holder.nameView.setText(item.getPrimaryText(boldStyle));
        holder.addressView.setText(item.getSecondaryText(boldStyle));
        return convertView;
    }

    /**
     * Holder for {AutocompletePrediction} data.
     */
    private class PlaceViewHolder {
        CustomTextView nameView;
        CustomTextView addressView;
    }
}
