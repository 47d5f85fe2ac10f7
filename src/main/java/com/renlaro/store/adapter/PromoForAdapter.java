/*
 * Builds a checkable list for picking either products or product specifications, and records each
 * pick as an ID string in a list owned by the caller. With sectionType 22, every product becomes
 * its own section whose items are that product's specifications. With any other type, all products
 * are items of a single section. Section headers are created but collapsed to zero height and
 * footers bind nothing, so only item rows take up space. Each checkbox reads its state from
 * selectedItems when bound and toggles the ID in that same list when clicked, so the list is the
 * result of the selection.
 */
package com.renlaro.store.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import com.renlaro.store.R;
import com.renlaro.store.component.CustomFontCheckBox;
import com.renlaro.store.model.Product;
import com.renlaro.store.model.ProductSpecification2;
import com.renlaro.store.widgets.CustomTextView;

import java.util.ArrayList;

public class PromoForAdapter extends SectionedRecyclerViewAdapter<SectionedViewHolder> {

    /**
     * With type 22 each product is a section; with any other type each product is a single item of
     * the one section.
     */
    private ArrayList<Product> sections;

    /**
     * This is the caller's list, changed in place by the click handlers, so the caller sees the
     * selection without a getter.
     */
    private ArrayList<String> selectedItems;

    /**
     * This value is only ever compared with 22; any other value gives the flat product list.
     */
    private int sectionType;

    public PromoForAdapter(ArrayList<Product> sections, int sectionType, ArrayList<String> selectedItems) {
        this.sections = sections;
        this.sectionType = sectionType;
        this.selectedItems = selectedItems;
    }

    @Override
    public SectionedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // An item view type is a selectable item, any other type is a section header.
        if (viewType == VIEW_TYPE_ITEM) {
            return new PromoItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promo_for, parent, false));
        }

        // Headers inflate the item layout too, but onBindHeaderViewHolder collapses them.
        return new HiddenHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promo_for, parent, false));
    }

    // Binds one selectable item of a section.
    @Override
    public void onBindViewHolder(SectionedViewHolder holder, int groupPosition, int childPosition, int flatPosition) {

        // The cast holds because onCreateViewHolder builds a PromoItemViewHolder for every
        // VIEW_TYPE_ITEM position, and this method only binds items.
        PromoItemViewHolder viewHolder = (PromoItemViewHolder) holder;

        // Type 22 lists the specifications of each product in its own section.
        if (22 == sectionType) {
            // groupPosition picks the product and childPosition picks its specification. For
            // example, group 1 with child 0 is the first specification of the second product.
            ProductSpecification2 spec = sections.get(groupPosition).getItems().get(childPosition);

            viewHolder.itemText.setText(spec.getName());
            // The checked state is taken from selectedItems on every bind, so a recycled row shows
            // this specification's state rather than that of its previous one.
            viewHolder.itemCheckBox.setChecked(selectedItems.contains(spec.getId()));
            viewHolder.itemCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Toggles the ID: it is removed if present and added otherwise, and it is only
                    // added when absent. The checkbox itself has already flipped from the click.
                    if (selectedItems.contains(spec.getId())) {
                        selectedItems.remove(spec.getId());
                    } else {
                        selectedItems.add(spec.getId());
                    }
                }
            });
        } else {
            // getSectionCount returns 1 in this mode, so groupPosition is always 0 and
            // childPosition indexes directly into the product list.
            Product item = sections.get(childPosition);

            viewHolder.itemText.setText(item.getName());
            viewHolder.itemCheckBox.setChecked(selectedItems.contains(item.getId()));

            viewHolder.itemCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (selectedItems.contains(item.getId())) {
                        selectedItems.remove(item.getId());
                    } else {
                        selectedItems.add(item.getId());
                    }
                }
            });
        }
    }

    // Section headers are not shown.
    @Override
    public void onBindHeaderViewHolder(SectionedViewHolder holder, int groupPosition, boolean expanded) {

        // The cast holds because every view type other than VIEW_TYPE_ITEM gets a
        // HiddenHeaderViewHolder.
        HiddenHeaderViewHolder viewHolder = (HiddenHeaderViewHolder) holder;

        viewHolder.itemView.setVisibility(View.GONE);
        // The layout height is set to 0 as well as the visibility being set to GONE, so the header
        // keeps no space between item rows.
        viewHolder.itemView.getLayoutParams().height = 0;
    }

    // Footers are off, so none is bound.
    @Override
    public void onBindFooterViewHolder(SectionedViewHolder holder, int groupPosition) {
    }

    // Number of sections.
    @Override
    public int getSectionCount() {

        if (22 == sectionType) {

            // There is one section per product, for example three products give three sections.
            return sections.size();
        }
        // All products share one section, matching the count returned by getItemCount(int).
        return 1;
    }

    // Number of items in a section.
    @Override
    public int getItemCount(int group) {

        // For type 22 with group 2, this returns the number of specifications of the third
        // product; for other types, it returns the product count for the single group 0.
        return (22 == sectionType ?
                sections.get(group).getItems() : sections).size();
    }

    /**
     * This holder binds no child views; onBindHeaderViewHolder only collapses its itemView.
     */
    protected class HiddenHeaderViewHolder extends SectionedViewHolder {

        public HiddenHeaderViewHolder(View view) {
            super(view);
        }
    }

    /**
     * This holder is used for every item row; it holds the label and checkbox that
     * onBindViewHolder fills.
     */
    protected class PromoItemViewHolder extends SectionedViewHolder {

        CustomTextView itemText;

        CustomFontCheckBox itemCheckBox;

        public PromoItemViewHolder(View view) {
            super(view);

            itemText = view.findViewById(R.id.tvPromoItem);
            itemCheckBox = view.findViewById(R.id.rbPromoItem);
        }
    }
}
