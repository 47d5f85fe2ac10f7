/*
 * Lists specification groups by name and forwards both row taps and remove-icon taps to
 * SpecificationGroupActivity, using the holder's position at click time. A removeMode flag
 * controls whether the remove icon is visible on the rows. setRemoveMode stores the flag and
 * rebinds all rows, so the icons appear or vanish together. This adapter never changes the group
 * list itself; deletion is left to the activity's deleteGroup.
 */
package com.renlaro.store.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.R;
import com.renlaro.store.SpecificationGroupActivity;
import com.renlaro.store.model.ProductSpecification;
import com.renlaro.store.widgets.CustomFontTextViewTitle;

import java.util.List;

public class SpecificationGroupAdapter extends RecyclerView.Adapter<SpecificationGroupAdapter.SpecificationGroupViewHolder> {

    private List<ProductSpecification> groups;

    private SpecificationGroupActivity activity;

    /**
     * The flag defaults to false, so the remove icons stay hidden until setRemoveMode(true) is
     * called.
     */
    private boolean removeMode;

    public SpecificationGroupAdapter(List<ProductSpecification> groups, SpecificationGroupActivity activity) {
        this.groups = groups;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public SpecificationGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGroupViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SpecificationGroupViewHolder holder, int position) {
        bindGroup(holder, position);
    }

    protected class SpecificationGroupViewHolder extends RecyclerView.ViewHolder {

        CustomFontTextViewTitle nameText;

        ImageView removeImage;

        public SpecificationGroupViewHolder(View view) {
            super(view);

            nameText = view.findViewById(R.id.tvSpecificationGroupName);
            removeImage = view.findViewById(R.id.ivSpecGroupRemove);
            // The listeners are set once per holder and read getAdapterPosition when clicked, so a
            // recycled holder always reports the row it currently shows.
            removeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    activity.deleteGroup(getAdapterPosition());
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    activity.openGroupItem(getAdapterPosition());
                }
            });
        }
    }

    public void bindGroup(SpecificationGroupViewHolder holder, int position) {

        holder.nameText.setText(groups.get(position).getName());
        // The icon visibility follows the flag on every bind, so rows created before a mode change
        // still match it once they are rebound.
        holder.removeImage.setVisibility(removeMode ? View.VISIBLE : View.GONE);
    }

    public void setRemoveMode(boolean removeMode) {
        this.removeMode = removeMode;
        // A full rebind is needed because the icon visibility of every row changes at once.
        notifyDataSetChanged();
    }

    public SpecificationGroupViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {

        return new SpecificationGroupViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_specification_group, parent, false));
    }
}
