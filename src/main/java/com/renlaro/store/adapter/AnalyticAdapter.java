/*
 * Shows a flat list of key/value pairs from EarningItem objects, one row per item. RecyclerView
 * asks for rows through onCreateViewHolder, which inflates item_analitic_item into an
 * AnalyticViewHolder. It then calls onBindViewHolder, which casts the holder back and writes the
 * item's key into the title view and its value into the value view.
 */
package com.renlaro.store.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.R;
import com.renlaro.store.model.EarningItem;
import com.renlaro.store.widgets.CustomFontTextViewTitle;
import com.renlaro.store.widgets.CustomTextView;

import java.util.ArrayList;

public class AnalyticAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied, and the row count follows its size, so any change to it must
     * be followed by a notify call on the adapter.
     */
    private ArrayList<EarningItem> analytics;

    public AnalyticAdapter(ArrayList<EarningItem> analytics) {
        this.analytics = analytics;
    }

    @Override
    public int getItemCount() {
        return analytics.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createAnalyticViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createAnalyticViewHolder is the only source of holders and it
        // always builds an AnalyticViewHolder.
        bindAnalytic((AnalyticViewHolder)holder, position);
    }

    public void bindAnalytic(AnalyticAdapter.AnalyticViewHolder viewHolder, int position){
        viewHolder.nameText.setText(analytics.get(position).getKey());
        viewHolder.valueText.setText(analytics.get(position).getValue());
    }

    public AnalyticAdapter.AnalyticViewHolder createAnalyticViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_analitic_item,parent,false);
        return new AnalyticViewHolder(view);
    }


    protected class AnalyticViewHolder extends RecyclerView.ViewHolder {

        CustomTextView valueText;
        CustomFontTextViewTitle nameText;

        public AnalyticViewHolder(View view){
            super(view);
            valueText = (CustomTextView) view.findViewById(R.id.tvAnalyticValue);
            nameText = (CustomFontTextViewTitle)  view.findViewById(R.id.tvAnalyticName);
        }


    }

}
