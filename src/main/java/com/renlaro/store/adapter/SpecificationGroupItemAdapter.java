/*
 * Lists specification options with their name and an optional price, and in remove mode lets the
 * user delete rows locally. A remove tap takes the option out of the shared items list and records
 * its name in removedNames, which the caller reads through getRemovedNames. The removeMode flag
 * controls the remove-icon visibility on all rows, and a full rebind applies it.
 */
package com.renlaro.store.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.R;
import com.renlaro.store.SpecificationGroupItemActivity;
import com.renlaro.store.model.SpecificationOption;
import com.renlaro.store.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class SpecificationGroupItemAdapter extends RecyclerView.Adapter<SpecificationGroupItemAdapter.SpecificationGroupItemViewHolder> {

    private List<SpecificationOption> items;

    private SpecificationGroupItemActivity activity;

    /**
     * The names are kept in removal order, with duplicates kept if two options share a name.
     * getRemovedNames returns this same list.
     */
    private ArrayList<String> removedNames;

    private boolean removeMode;

    public SpecificationGroupItemAdapter(List<SpecificationOption> items, SpecificationGroupItemActivity activity) {
        this.items = items;
        this.activity = activity;

        removedNames = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public SpecificationGroupItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SpecificationGroupItemViewHolder holder, int position) {
        bindItem(holder, position);
    }

    protected class SpecificationGroupItemViewHolder extends RecyclerView.ViewHolder {

        CustomTextView nameText, priceText;

        ImageView removeImage;

        public SpecificationGroupItemViewHolder(View view) {
            super(view);

            nameText = view.findViewById(R.id.tvSpecificationName);
            removeImage = view.findViewById(R.id.ivSpecificationRemove);
            priceText = view.findViewById(R.id.tvSpecificationPrice);

            removeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The name is read before the removal, because afterwards the same position
                    // refers to the next option. notifyDataSetChanged then rebinds every row.
                    removedNames.add(items.get(getAdapterPosition()).getName());
                    items.remove(getAdapterPosition());
                    notifyDataSetChanged();
                }
            });
        }
    }

    public void bindItem(SpecificationGroupItemViewHolder holder, int position) {
        SpecificationOption item = items.get(position);

        holder.nameText.setText(item.getName());
        holder.removeImage.setVisibility(removeMode ? View.VISIBLE : View.GONE);
        // The price is shown only when it is above zero; for example, a price of 0 leaves the
        // label empty.
        holder.priceText.setText(item.getPrice() > 0 ? String.valueOf(item.getPrice()) : "");
    }

    public void setRemoveMode(boolean removeMode) {
        this.removeMode = removeMode;
        notifyDataSetChanged();
    }

    public SpecificationGroupItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

        return new SpecificationGroupItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_specification_group_item, parent, false));
    }

    /**
     * This returns the live list, so later removals keep appearing in a list the caller already
     * holds.
     */
    public ArrayList<String> getRemovedNames() {
        return removedNames;
    }
}
