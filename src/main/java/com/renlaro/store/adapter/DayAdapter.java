/*
 * Lists day names as RecyclerView rows and colours one chosen row with the heading colour, while
 * every other row uses the normal text colour. The choice is a single index kept in
 * selectedPosition. setSelectedPosition only stores that index, so rows take the new colour the
 * next time they are bound.
 */
package com.renlaro.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.R;
import com.renlaro.store.widgets.CustomFontTextViewTitle;

import java.util.ArrayList;

public class DayAdapter extends RecyclerView.Adapter {

    private ArrayList<String> days;
    private Context context;
    /**
     * -1 means that no day is selected, because no row position is negative.
     */
    private int selectedPosition = -1;

    public DayAdapter(Context context,ArrayList<String> days){
        this.days=days;
        this.context=context;
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((DayViewHolder) holder,position);
    }

    public void bindViewHolder(DayViewHolder holder,int position){

        holder.dayText.setText(days.get(position));

        // Both branches set a colour because a recycled holder keeps the colour of the row it
        // showed before.
        if (selectedPosition == position) {
            holder.dayText.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_app_heading,null));
        } else {
            holder.dayText.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_app_text,null));
        }

    }

    public DayViewHolder createHolder(ViewGroup parent, int viewType){
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_day, parent, false);
        return new DayViewHolder(v);
    }

    /**
     * No redraw happens here; rows pick up the new selection when they are next bound.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    protected class DayViewHolder extends RecyclerView.ViewHolder {
        private CustomFontTextViewTitle dayText;

        public DayViewHolder(View v) {
            super(v);
            dayText = (CustomFontTextViewTitle) v.findViewById(R.id.tvDay);

        }
    }
}
