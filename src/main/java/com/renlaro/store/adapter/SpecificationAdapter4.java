/*
 * Lists a product's specifications as sections with the sectioned RecyclerView library. Each
 * ProductSpecification is one section whose header shows its name, and each of its options is a
 * row with the option name and a price prefixed by the session's currency symbol. getSectionCount
 * and getItemCount give the library the shape. The library then calls onBindHeaderViewHolder or
 * onBindViewHolder with a group and child position.
 */
package com.renlaro.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import com.renlaro.store.R;
import com.renlaro.store.model.ProductSpecification;
import com.renlaro.store.model.SpecificationOption;
import com.renlaro.store.utils.SessionManager;

import java.util.ArrayList;

public class SpecificationAdapter4 extends SectionedRecyclerViewAdapter<SectionedViewHolder> {
    private Context context;
    /**
     * Section i's header and rows both come from entry i; each entry's options list must be
     * non-null, because getItemCount reads its size.
     */
    private ArrayList<ProductSpecification> sections;
    public SpecificationAdapter4(Context context, ArrayList<ProductSpecification> sections) {
        this.context = context;
        this.sections = sections;

    }

    @Override
    public SectionedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SectionedViewHolder holder = null;
        // An item view type builds an option row and a header view type a section row; any other
        // type returns null.
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                // Inflates with the constructor's context rather than the parent's, so the rows
                // take that context's theme.
                View optionView = LayoutInflater.from(context).inflate(R.layout.adapter_display_specification, parent, false);
                holder = new SpecificationViewHolder(optionView);
                break;
            case VIEW_TYPE_HEADER:
                View sectionView = LayoutInflater.from(context).inflate(R.layout.adapter_item_speci_section, parent, false);
                holder = new SectionViewHolder(sectionView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(SectionedViewHolder holder, int groupPosition, int childPosition, int flatPosition) {

        // Only item rows reach this method, and onCreateViewHolder builds those as
        // SpecificationViewHolder.
        SpecificationViewHolder viewHolder = (SpecificationViewHolder) holder;
        SpecificationOption specificationOption = sections.get(groupPosition).getOptions().get(childPosition);

        viewHolder.specificationText.setText(specificationOption.getName());
        // The price is appended with String.valueOf, not a number format, so it shows Java's
        // default text; a double price of 2.5 after the symbol "$" shows "$2.5".
        viewHolder.subPriceText.setText(SessionManager.getInstance(context).getCurrencySymbol() + String.valueOf(specificationOption.getPrice()));
    }

    @Override
    public void onBindHeaderViewHolder(SectionedViewHolder holder, int groupPosition, boolean expanded) {
        SectionViewHolder headerHolder = (SectionViewHolder) holder;
        headerHolder.sectionText.setText(sections.get(groupPosition).getName());
    }

    // Footers are off, so none is bound.
    @Override
    public void onBindFooterViewHolder(SectionedViewHolder holder, int groupPosition) {
    }

    @Override
    public int getSectionCount() {
        return sections.size();
    }

    @Override
    public int getItemCount(int groupPosition) {

        return sections.get(groupPosition).getOptions().size();
    }

    private class SectionViewHolder extends SectionedViewHolder {

        private TextView sectionText;

        private SectionViewHolder(View view) {
            super(view);
            sectionText = view.findViewById(R.id.tvSectionSpeci);
        }
    }

    private class SpecificationViewHolder extends SectionedViewHolder {
        private TextView specificationText;
        private TextView subPriceText;

        private SpecificationViewHolder(View view) {
            super(view);
            specificationText = view.findViewById(R.id.tvSpecification);
            subPriceText = view.findViewById(R.id.tvSubSpeciPrice);
            // Forces the price view visible whatever the layout sets, since binding never changes
            // its visibility.
            subPriceText.setVisibility(View.VISIBLE);
        }
    }

}
