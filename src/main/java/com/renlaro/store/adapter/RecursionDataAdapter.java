/*
 * Shows each RecursionData entry as a text label next to a checkbox whose checked state mirrors
 * the entry's selected flag. The RecyclerView callbacks delegate to createRecursionDataViewHolder
 * and bindRecursionData. No listener is set on the checkbox here, so taps do not write back to the
 * model through this adapter.
 */
package com.renlaro.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.R;
import com.renlaro.store.model.RecursionData;
import com.renlaro.store.widgets.CustomTextView;

import java.util.ArrayList;

public class RecursionDataAdapter extends RecyclerView.Adapter<RecursionDataAdapter.RecursionDataViewHolder> {

    private ArrayList<RecursionData> items;

    private Context context;

    private ArrayList<String> selectedItems;

    public RecursionDataAdapter(Context context, ArrayList<RecursionData> items, ArrayList<String> selectedItems) {
        this.context = context;
        this.items = items;
        this.selectedItems = selectedItems;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecursionDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRecursionDataViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecursionDataViewHolder holder, int position) {
        bindRecursionData(holder, position);
    }

    protected class RecursionDataViewHolder extends RecyclerView.ViewHolder {

        private CustomTextView dataText;

        private CheckBox dataCheckBox;

        public RecursionDataViewHolder(View view) {
            super(view);

            dataText = view.findViewById(R.id.tvRecursionData);
            dataCheckBox = view.findViewById(R.id.cbRecursionData);
        }
    }

    public void bindRecursionData(RecursionDataViewHolder holder, int position) {
        holder.dataText.setText(items.get(position).getData());
        // The checked state is reapplied from the model on every bind, so a recycled row does not
        // keep the tick of the entry it showed before.
        holder.dataCheckBox.setChecked(items.get(position).isSelected());
    }

    public RecursionDataViewHolder createRecursionDataViewHolder(ViewGroup parent, int viewType) {

        // The row is inflated with attachToRoot set to false because RecyclerView adds it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promo_recursion_data, parent, false);
        return new RecursionDataViewHolder(view);
    }
}
