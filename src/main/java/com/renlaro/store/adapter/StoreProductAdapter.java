/*
 * Shows store products grouped into sections with pinned section headers. It builds on the
 * sectioned adapter base, where each Product is a section and its items are the rows. Binding
 * reads from sections, which starts as the caller's list. The filter builds copies of the matching
 * sections, and publishResults swaps sections to that result before a full refresh. The filter
 * searches its own copy of the section list, taken when getFilter is first called, so each search
 * starts from those sections rather than from the last result.
 */
package com.renlaro.store.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.afollestad.sectionedrecyclerview.SectionedViewHolder;

import com.renlaro.store.R;
import com.renlaro.store.StoreOrderProductActivity;
import com.renlaro.store.model.Product;
import com.renlaro.store.model.ProductSpecification;
import com.renlaro.store.model.ProductSpecification2;
import com.renlaro.store.model.SpecificationOption;
import com.renlaro.store.parse.ErrorHandler;
import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.utils.ImageLoader;
import com.renlaro.store.utils.PinnedHeaderDecoration;
import com.renlaro.store.utils.SessionManager;
import com.renlaro.store.widgets.CustomFontTextViewTitle;
import com.renlaro.store.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class StoreProductAdapter extends SectionedRecyclerViewAdapter<SectionedViewHolder> implements Filterable, PinnedHeaderDecoration.PinnedHeaderAdapter {
    private StoreOrderProductActivity activity;
    private ErrorHandler parseHelper;
    private ArrayList<Product> sections;
    /**
     * Rebuilt on every filter pass and handed back as the result that becomes sections.
     */
    private ArrayList<Product> filteredSections;
    /**
     * A scratch list reused for each source section while filtering. Its elements are added to the
     * section copy's items, so the list object itself is never put in a result.
     */
    private List<ProductSpecification2> filteredProducts;
    /**
     * Created lazily by getFilter and reused after that.
     */
    private ProductFilter filter;

    public StoreProductAdapter(StoreOrderProductActivity activity, ArrayList<Product> items) {
        this.sections =  items;
        this.activity = activity;
        parseHelper = ErrorHandler.getInstance();

        filteredProducts=new ArrayList<>();
        filteredSections =new ArrayList<>();
    }



    protected class ProductViewHolder extends SectionedViewHolder {

        ImageView productImage;
        CustomFontTextViewTitle productName;
        CustomTextView productDescription;
        CustomFontTextViewTitle productPricing;
        View dividerView;
        WebView webView;

        public ProductViewHolder(View v) {
            super(v);
             productImage = (ImageView) v.findViewById(R.id.ivProductImage);
             productName = (CustomFontTextViewTitle) v.findViewById(R.id.tvProductName);
             productDescription = (CustomTextView) v.findViewById(R.id.tvProductDescription);
             productPricing = (CustomFontTextViewTitle) v.findViewById(R.id.tvProductPricing);
             dividerView = v.findViewById(R.id.viewDivProductItem);
             webView = (WebView) v.findViewById(R.id.simpleWebView);
        }
    }

    protected class SectionViewHolder extends SectionedViewHolder{
        CustomTextView sectionTitle;
        public SectionViewHolder(View v) {
            super(v);
            sectionTitle=(CustomTextView) v.findViewById(R.id.tvSection);
        }
    }

    @Override
    public SectionedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            // Only the item and header view types are handled; any other type returns null.
            case VIEW_TYPE_ITEM: // product row
                return new ProductViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_store_product_item, parent, false));
            case VIEW_TYPE_HEADER: // section header
                return new SectionViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_item_section, parent, false));


        }
        return null;
    }


    // Binds a product row inside a section.
    @Override
    public void onBindViewHolder(SectionedViewHolder holder, final int groupPosition, final int childPosition, int flatPosition) {

        // Only item rows are bound here, so the holder is the ProductViewHolder made for
        // VIEW_TYPE_ITEM.
        ProductViewHolder itemViewHolder  = (ProductViewHolder)holder;
        final Product section=sections.get(groupPosition);
        final List<ProductSpecification2>  products=section.getItems();
        final ProductSpecification2 product = products.get(childPosition);
        // Only the first image URL is loaded, with a placeholder shown meanwhile. Any exception
        // thrown while starting the load is swallowed, so the rest of the row still binds.
        if(product.getImageUrls()!=null && !product.getImageUrls().isEmpty()) {
             try{
                 ImageLoader.with(activity).load(product.getImageUrls().get(0)).placeholder(R.drawable.placeholder).into(itemViewHolder.productImage);

             }catch (Exception e){
             }
        }


        itemViewHolder.productName.setText(product.getName());

        // A positive base price is shown as is; a price of zero or below falls through to the
        // option sum.
        if(product.getPrice() > 0.0) {
            String price = SessionManager.getInstance(activity).getCurrencySymbol() + parseHelper.decimalFormat.format(product.getPrice());
            itemViewHolder.productPricing.setText(price);
        } else {
            // No base price: sum the prices of the selected options.
            double priceVal = 0.0;
            // Every selected option of every specification adds its price. For example, selected
            // options priced 1.5 and 2.0 give 3.5, which is shown after the currency symbol in
            // decimalFormat.
            for(ProductSpecification spec : product.getSpecifications()) {
                for(SpecificationOption option : spec.getOptions()) {
                    if(option.isSelected()){
                        priceVal += option.getPrice();
                    }
                }
            }
            itemViewHolder.productPricing.setText(SessionManager.getInstance(activity).getCurrencySymbol()+parseHelper.decimalFormat.format(priceVal));
        }

        itemViewHolder.productPricing.setVisibility(View.VISIBLE);
        // The last product in a section hides its divider. For example, in a section of 3
        // products, childPosition 2 hides it.
        if((products.size()-1)==childPosition)
            itemViewHolder.dividerView.setVisibility(View.GONE);
        else
            itemViewHolder.dividerView.setVisibility(View.VISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The section is read from sections by groupPosition when the tap happens, not
                // when the row was bound.
                activity.openProductSpecification(sections.get(groupPosition),product);
            }
        });

        ViewGroup.LayoutParams params;
        // Products hidden from the store stay in the data but get a zero-height, GONE row, so
        // section sizes and positions do not change. Both branches set the height and visibility
        // because holders are recycled.
        if(product.isVisibleInStore()){
            params = holder.itemView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.itemView.setVisibility(View.VISIBLE);
        }else {
            params = holder.itemView.getLayoutParams();
            params.height =0;
            holder.itemView.setVisibility(View.GONE);
        }
        holder.itemView.setLayoutParams(params);

    }

    // Binds a section header.
    @Override
    public void onBindHeaderViewHolder(SectionedViewHolder holder, int position, boolean expanded) {
        SectionViewHolder sectionViewHolder= (SectionViewHolder) holder;
        // For headers, position is the section index.
        sectionViewHolder.sectionTitle.setText(sections.get(position).getName());
        // The font is applied again on every header bind.
        AppUtils.applyFont(activity,sectionViewHolder.sectionTitle);

    }

    // Footers are off, so none is bound.
    @Override
    public void onBindFooterViewHolder(SectionedViewHolder holder, int groupPosition) {
    }

    // Number of sections.
    @Override
    public int getSectionCount() {
        return  sections.size();
    }

    // Number of products in a section.
    @Override
    public int getItemCount(int groupPosition) {
        return sections.get(groupPosition).getItems().size();
    }

    @Override
    public boolean isPinned(int viewType) {
        // Only header rows stay pinned at the top through PinnedHeaderDecoration.
        return viewType == VIEW_TYPE_HEADER;
    }

    @Override
    public Filter getFilter() {
        if (filter == null)
            filter = new ProductFilter(sections);
        return filter;
    }

    private class ProductFilter extends Filter{
        private ArrayList<Product> sourceSections ;
        ProductFilter(ArrayList<Product> items) {
            // The source is a new list holding the same Product objects. Later swaps of sections
            // by publishResults therefore do not change what the filter searches.
            this.sourceSections = new ArrayList<>();
            synchronized (this) {
               sourceSections=new ArrayList<>();
                this.sourceSections.addAll(items);
            }
        }
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();
            // constraint must not be null, since toString() is called on it before the empty check
            // below.
            String filterSequence = constraint.toString();

            // filter into a new list: the current one may be the sections the screen binds from
            filteredSections = new ArrayList<>();

            for(int si=0;si<sourceSections.size();si++) {
                // Cleared for each section so that a section only receives its own matches.
                filteredProducts.clear();
                // Sections unticked in the filter list are dropped entirely. An empty constraint
                // keeps every product of the ticked sections.
                if(sourceSections.get(si).isEnabled()) {
                if (TextUtils.isEmpty(constraint))
                    filteredProducts.addAll(sourceSections.get(si).getItems());
                 else {

                    // perform search
                    for (ProductSpecification2 product : sourceSections.get(si).getItems()){
                        // Matching is a case-insensitive substring test on the product name. For
                        // example, "ap" matches "Grape Juice" because "GRAPE JUICE" contains "AP".
                        if (product.getName().toUpperCase().contains(filterSequence.toUpperCase()))
                            filteredProducts.add(product);
                    }
                }

                    // Sections with no matches are left out. A kept section is a copy of the
                    // source section whose items are cleared and refilled with the matches.
                    if(!filteredProducts.isEmpty()){
                        Product section =sourceSections.get(si).copy();
                        section.getItems().clear();
                        section.getItems().addAll(filteredProducts);
                        filteredSections.add(section);
                    }
                }
            }

            // count is the number of kept sections, not the number of products.
            result.count = filteredSections.size();
            result.values = filteredSections;

            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. After the swap, every section count and bind uses the
            // filtered sections.
            sections = (ArrayList<Product>) results.values;
            notifyDataSetChanged();
        }
    }
}
