/*
 * Lays out earnings as sections with the sectioned RecyclerView library: each inner list of
 * OrderItem is one section, with a header row and one row per item. The library asks
 * getSectionCount and getItemCount for the shape, then calls onBindHeaderViewHolder or
 * onBindViewHolder with a group and child position. A header's text comes from the first item of
 * its group, and the last group's item names are shown in capitals.
 */
package com.renlaro.store.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import com.renlaro.store.R;
import com.renlaro.store.model.OrderItem;
import com.renlaro.store.widgets.CustomFontTextViewTitle;
import com.renlaro.store.widgets.CustomTextView;

import java.util.ArrayList;

public class EarningAdapter extends SectionedRecyclerViewAdapter<SectionedViewHolder> {

    /**
     * The outer index is the section and the inner index the row inside it; a header reads item 0,
     * so each inner list needs at least one element or the header bind throws.
     */
    private ArrayList<ArrayList<OrderItem>> groups;

    public EarningAdapter(ArrayList<ArrayList<OrderItem>> groups) {
        this.groups = groups;
    }

    @Override
    public SectionedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            // A header view type builds a section header and an item view type an item row; any
            // other type returns null.
            case VIEW_TYPE_HEADER:
                View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_earning_header, parent, false);
                return new EarningAdapter.EarningHeaderViewHolder(headerView);
            case VIEW_TYPE_ITEM:
                View childView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_earning_item, parent, false);
                return new EarningAdapter.EarningItemViewHolder(childView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(SectionedViewHolder holder, int groupPosition, int childPosition, int flatPosition) {
        // Only item rows are routed here by the library, and onCreateViewHolder builds those as
        // EarningItemViewHolder, so the cast holds.
        EarningItemViewHolder childViewHolder = (EarningItemViewHolder) holder;
        OrderItem item = groups.get(groupPosition).get(childPosition);
        childViewHolder.nameText.setText(item.getTitle());
        childViewHolder.priceText.setText(item.getPrice());
        // Only the final group is capitalized: with three groups, groupPosition 2 gets capitals
        // and groups 0 and 1 do not; the else branch resets holders reused from that last group.
        if (groups.size() - 1 == groupPosition) {
            childViewHolder.nameText.setAllCaps(true);
        } else {
            childViewHolder.nameText.setAllCaps(false);
        }
    }

    @Override
    public void onBindHeaderViewHolder(SectionedViewHolder holder, int groupPosition, boolean expanded) {
        EarningHeaderViewHolder headerHolder = (EarningHeaderViewHolder) holder;
        // Only the first item's section title is read, so titles carried by later items of the
        // same group are never shown.
        headerHolder.headerText.setText(groups.get(groupPosition).get(0).getSectionTitle());
    }

    // Footers are off, so none is bound.
    @Override
    public void onBindFooterViewHolder(SectionedViewHolder holder, int groupPosition) {
    }

    @Override
    public int getSectionCount() {
        return groups.size();
    }

    @Override
    public int getItemCount(int groupPosition) {
        return groups.get(groupPosition).size();
    }


    protected class EarningItemViewHolder extends SectionedViewHolder {

        CustomTextView nameText, priceText;

        public EarningItemViewHolder(View view) {
            super(view);
            nameText = (CustomTextView) view.findViewById(R.id.tvName);
            priceText = (CustomTextView) view.findViewById(R.id.tvPrice);
        }


    }

    protected class EarningHeaderViewHolder extends SectionedViewHolder {

        CustomFontTextViewTitle headerText;

        public EarningHeaderViewHolder(View view) {
            super(view);
            headerText = (CustomFontTextViewTitle) view.findViewById(R.id.tvEarningHeader);
        }

    }
}
