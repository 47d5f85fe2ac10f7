/*
 * Lists week ranges as start and end dates and highlights at most one selected week.
 * selectPosition records the chosen position in selectedPositions and the matching DayTotal in
 * selectedWeek, then rebinds every row, so bindWeek paints the divider color on the selected row
 * and a transparent background on the rest. getSelectedWeek returns null until a week has been
 * selected.
 */
package com.renlaro.store.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.R;
import com.renlaro.store.model.DayTotal;
import com.renlaro.store.parse.ErrorHandler;
import com.renlaro.store.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class WeekDateAdapter extends RecyclerView.Adapter {
    private ArrayList<DayTotal> weeks;
    private DayTotal selectedWeek = null;
    /**
     * After selectPosition this holds at most one true entry; any position missing from it reads
     * as false in bindWeek.
     */
    public SparseBooleanArray selectedPositions;
    private ErrorHandler formatter;
    private Context context;
    private Calendar calendar;

    public WeekDateAdapter(Context context, ArrayList<DayTotal> weeks) {
        this.weeks = weeks;
        this.context = context;
        this.formatter = ErrorHandler.getInstance();
        selectedPositions = new SparseBooleanArray();
        calendar = Calendar.getInstance();
    }

    @Override
    public int getItemCount() {
        return weeks.size();
    }

    @Override
    public WeekViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindWeek((WeekViewHolder) holder, position);
    }

    public void bindWeek(WeekViewHolder holder, int position) {
        // Each DayTotal's week dates need at least two entries: index 0 is shown as the start and
        // index 1 as the end.
        ArrayList<Date> dates = weeks.get(position).getWeekDates();
        String start = formatter.dateFormat.format(dates.get(0));
        String end = formatter.dateFormat.format(dates.get(1));
        holder.startView.setText(start);
        holder.endView.setText(end);

        // The row's root view is cast to LinearLayout, so item_week_date must keep a LinearLayout
        // as its root.
        if (selectedPositions.get(position, false)) {
            ((LinearLayout) holder.itemView).setBackgroundColor(ResourcesCompat.getColor(context.getResources(),R.color.color_app_divider,null));
        } else {
            ((LinearLayout) holder.itemView).setBackgroundColor(ResourcesCompat.getColor(context.getResources(),android.R.color.transparent,null));
        }
    }

    public WeekViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_week_date, parent, false);
        return new WeekViewHolder(view);
    }

    public DayTotal getSelectedWeek() {
        return selectedWeek;
    }

    public void selectPosition(int position) {
        // Clearing first means a new selection drops the old one; notifyDataSetChanged then
        // rebinds all rows, so the previously highlighted row turns transparent again.
        selectedPositions.clear();
        selectedPositions.put(position, true);
        selectedWeek = weeks.get(position);
        notifyDataSetChanged();
    }

    protected class WeekViewHolder extends RecyclerView.ViewHolder {
        CustomTextView startView, endView;

        public WeekViewHolder(View itemView) {
            super(itemView);
            startView = (CustomTextView) itemView.findViewById(R.id.tvWeekStart);
            endView = (CustomTextView) itemView.findViewById(R.id.tvWeekEnd);
        }
    }
}
