/*
 * Shows vehicles as a read-only list of checkboxes, each labelled with the vehicle name and ticked
 * when the vehicle is active. The list passed in is kept as is, and each bind shows its current
 * state.
 */
package com.renlaro.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.R;
import com.renlaro.store.model.VehicleDetail;

import java.util.List;

public class VehicleAdapter2 extends RecyclerView.Adapter {

    private Context context;
    private List<VehicleDetail> vehicles;

    public VehicleAdapter2(Context context,List<VehicleDetail> vehicles){
        this.vehicles=vehicles;
        this.context=context;
    }
    @Override
    public int getItemCount() {
        return vehicles.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((VehicleViewHolder) holder,position);
    }

    public void bindViewHolder(VehicleViewHolder holder,int position){

        holder.vehicleCheckBox.setText(vehicles.get(position).getVehicleName());

        // Set on every bind because a recycled checkbox keeps the previous row's tick.
        holder.vehicleCheckBox.setChecked(vehicles.get(position).isActive());

    }

    public VehicleViewHolder createHolder(ViewGroup parent, int viewType){
        return new VehicleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_vehicle, parent, false));

    }

    protected class VehicleViewHolder extends RecyclerView.ViewHolder {
        CheckBox vehicleCheckBox;

        public VehicleViewHolder(View v) {
            super(v);
            vehicleCheckBox=v.findViewById(R.id.cbVehicle);
            // Not clickable, so a tap does not toggle the box and it only mirrors isActive.
            vehicleCheckBox.setClickable(false);
        }
    }
}
