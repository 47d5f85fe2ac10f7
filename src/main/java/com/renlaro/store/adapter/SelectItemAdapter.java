/*
 * Shows the name of each ProductSpecification as a single text row, with no click handling. The
 * class extends the raw RecyclerView.Adapter type, so onBindViewHolder receives a plain ViewHolder
 * and must cast it.
 */
package com.renlaro.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.R;
import com.renlaro.store.model.ProductSpecification;
import com.renlaro.store.widgets.CustomTextView;

import java.util.ArrayList;

public class SelectItemAdapter extends RecyclerView.Adapter {

    private Context context;

    private ArrayList<ProductSpecification> items;

    public SelectItemAdapter(Context context, ArrayList<ProductSpecification> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder is the only source of holders for this
        // adapter.
        bindItem((SelectItemViewHolder) holder, position);
    }

    public class SelectItemViewHolder extends RecyclerView.ViewHolder {

        CustomTextView nameText;

        public SelectItemViewHolder(View view) {
            super(view);

            nameText = view.findViewById(R.id.tvItemName_root);
        }
    }

    public void bindItem(SelectItemViewHolder holder, int position) {

        // Only the name is bound; any other field of the specification is not shown in the row.
        holder.nameText.setText(items.get(position).getName());
    }

    public SelectItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

        // The row is inflated from the stored context rather than the parent's, with attachToRoot
        // set to false.
        View view = LayoutInflater.from(context).inflate(R.layout.select_iteam_raw, parent, false);
        return new SelectItemViewHolder(view);
    }
}
