/*
 * Lists providers as checkboxes labelled with their first and last names and checked according to
 * each provider's selected flag. The checkbox is made non-clickable, so a tap does not toggle it;
 * its state only changes when the row is rebound after the model's flag changes.
 */
package com.renlaro.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.R;
import com.renlaro.store.model.Provider;

import java.util.List;

public class VehicleAdapter extends RecyclerView.Adapter<VehicleAdapter.VehicleViewHolder> {

    private List<Provider> vehicles;

    private Context context;

    public VehicleAdapter(Context context, List<Provider> vehicles) {
        this.vehicles = vehicles;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return vehicles.size();
    }

    @Override
    public VehicleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVehicleViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VehicleViewHolder holder, int position) {
        bindVehicle(holder, position);
    }

    protected class VehicleViewHolder extends RecyclerView.ViewHolder {

        CheckBox vehicleCheckBox;

        public VehicleViewHolder(View view) {
            super(view);

            vehicleCheckBox = view.findViewById(R.id.cbVehicle);
            // This is set once per holder, so no row's checkbox can drift from its model between
            // binds.
            vehicleCheckBox.setClickable(false);
        }
    }

    public void bindVehicle(VehicleViewHolder holder, int position) {

        // The first and last names are joined with a single space to form the checkbox label.
        holder.vehicleCheckBox.setText(vehicles.get(position).getFirstName() + " " +
                vehicles.get(position).getLastName());
        holder.vehicleCheckBox.setChecked(vehicles.get(position).isSelected());
    }

    public VehicleViewHolder createVehicleViewHolder(ViewGroup parent, int viewType) {

        // The row is inflated from the stored context, with attachToRoot set to false because
        // RecyclerView adds it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_vehicle, parent, false);
        return new VehicleViewHolder(view);
    }
}
