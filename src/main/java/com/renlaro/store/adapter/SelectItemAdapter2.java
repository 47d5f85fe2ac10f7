/*
 * Shows a list of products in a RecyclerView, one row per product showing only its name. The
 * framework callbacks hand off to the public createItemHolder and bindItem, so either step can
 * also be called directly. The holder looks up the name view once, and binding only sets its text.
 */
package com.renlaro.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.R;
import com.renlaro.store.model.Product;
import com.renlaro.store.widgets.CustomTextView;

import java.util.List;

public class SelectItemAdapter2 extends RecyclerView.Adapter<SelectItemAdapter2.ItemViewHolder> {
    /**
     * The caller's list object itself, not a copy. It must not be null, since getItemCount reads
     * its size.
     */
    private List<Product> items;
    private Context context;

    public SelectItemAdapter2(Context context, List<Product> list) {
        this.context = context;
        items = list;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return createItemHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder itemViewHolder, int position) {
        bindItem(itemViewHolder, position);
    }

    /**
     * The position must be a valid index into items.
     */
    public void bindItem(ItemViewHolder itemViewHolder, int position) {
        itemViewHolder.nameText.setText(items.get(position).getName());
    }

    public ItemViewHolder createItemHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself; the parent is passed so
        // the row's layout params apply. viewType is ignored, so every row uses this one layout.
        View view = LayoutInflater.from(context).inflate(R.layout.select_iteam_raw, viewGroup, false);
        return new ItemViewHolder(view);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        CustomTextView nameText;

        public ItemViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tvItemName_root);
        }
    }
}
