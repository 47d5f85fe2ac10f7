/*
 * Lists a day's time slots for StoreTimeActivity as from-to rows, each with a bullet that removes
 * the slot while the activity is editing. The adapter is the single click listener for every
 * bullet. Binding stores the row position in the bullet's tag; onClick reads it back, hands that
 * DayTime to removeTimeSlot and redraws all rows. setTimes swaps the backing list without a
 * refresh, so the new slots appear on the next bind.
 */
package com.renlaro.store.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.R;
import com.renlaro.store.StoreTimeActivity;
import com.renlaro.store.model.DayTime;
import com.renlaro.store.widgets.CustomTextView;

import java.util.ArrayList;

public class TimeAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private ArrayList<DayTime> times;
    private StoreTimeActivity activity;

    public TimeAdapter(ArrayList<DayTime> times,StoreTimeActivity activity){
        this.times=times;
        this.activity=activity;
    }

    @Override
    public int getItemCount() {
        return times.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((TimeViewHolder) holder,position);
    }

    public void bindViewHolder(TimeViewHolder holder,int position){

        DayTime time=times.get(position);

        holder.fromTimeView.setText(time.getStartTime());
        holder.toTimeView.setText(time.getEndTime());

        holder.bulletView.setTag(position);

    }

    public void setTimes(ArrayList<DayTime> times){
        this.times=times;
    }

    public TimeViewHolder createHolder(ViewGroup parent, int viewType){
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.adapter_add_new_time, parent, false);
        return new TimeViewHolder(v);
    }

    @Override
    public void onClick(View view) {

        // The activity's editing flag is read on every tap, so taps outside editing do nothing.
        if(activity.editing) {
            if (view.getId() == R.id.ivBullet) {

                int slotPosition = (int) view.getTag();
                // The DayTime is taken from the current list at the tagged position. The activity
                // does the removal, and the rebind that follows renews every tag.
                activity.removeTimeSlot(times.get(slotPosition));
                notifyDataSetChanged();
            }

        }
    }


    public class TimeViewHolder extends RecyclerView.ViewHolder{
        CustomTextView fromTimeView,toTimeView;
        ImageView bulletView;

        public TimeViewHolder(View v) {
            super(v);
            fromTimeView = (CustomTextView) v.findViewById(R.id.tvFromTime);
            toTimeView = (CustomTextView) v.findViewById(R.id.tvToTime);
            bulletView=(ImageView) v.findViewById(R.id.ivBullet);
            // Set once per holder; the tag, not the holder, tells which slot was tapped.
            bulletView.setOnClickListener(TimeAdapter.this);

        }
    }
}
