/*
 * Flattens the store's products and their items into one list of rows for a RecyclerView: a pinned
 * header row for each product, followed by that product's item rows. buildRows recomputes the two
 * parallel row lists from products and a search text. setItems calls it with no text, and the
 * filter calls it with the typed text before redrawing. Item rows show a name, price, detail and
 * first image; a tap opens the item's detail, and the edit icon opens its edit screen, both by way
 * of the items tab in HomeActivity.
 */
package com.renlaro.store.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.AddItemActivity;
import com.renlaro.store.HomeActivity;
import com.renlaro.store.ItemDetailActivity;
import com.renlaro.store.R;
import com.renlaro.store.model.Product;
import com.renlaro.store.model.ProductSpecification2;
import com.renlaro.store.parse.ErrorHandler;
import com.renlaro.store.utils.ImageLoader;
import com.renlaro.store.utils.PinnedHeaderDecoration;
import com.renlaro.store.utils.SessionManager;
import com.renlaro.store.widgets.CustomFontTextViewTitle;
import com.renlaro.store.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The store's items grouped under their products: a pinned header row per product, then a row per
 * item. The filter keeps the products that are ticked in the filter list and, within them, the
 * items whose name contains the typed text; setItems shows everything again.
 */
public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements Filterable, PinnedHeaderDecoration.PinnedHeaderAdapter {

    private static final int TYPE_PRODUCT = 0;
    private static final int TYPE_ITEM = 1;

    private HomeActivity activity;
    private ArrayList<Product> products;
    /** One entry per row: the row's product, and its item (null on a product row). */
    private final ArrayList<Product> rowProducts = new ArrayList<>();
    /**
     * Always the same length as rowProducts; index i in both lists describes row i.
     */
    private final ArrayList<ProductSpecification2> rowItems = new ArrayList<>();

    public ItemAdapter(HomeActivity activity, ArrayList<Product> products) {
        this.activity = activity;
        setItems(products);
    }

    public void setItems(ArrayList<Product> products) {
        this.products = products;
        // An empty text matches every item, so all enabled products and all their items become
        // rows.
        buildRows("");
    }

    private void buildRows(String text) {
        rowProducts.clear();
        rowItems.clear();
        // Trimmed and lower-cased, so " Tea " matches an item named "Green Tea"; item names are
        // lower-cased with the same default locale.
        String query = text.trim().toLowerCase(Locale.getDefault());
        for (Product product : products) {
            // Disabled products are left out whatever the query.
            if (!product.isEnabled()) {
                continue;
            }
            ArrayList<ProductSpecification2> matches = new ArrayList<>();
            // A product with no items list still gets its header when the query is empty.
            if (product.getItems() != null) {
                for (ProductSpecification2 item : product.getItems()) {
                    // An empty query keeps every item, even one with a null name; a non-empty
                    // query drops items with null names.
                    if (query.isEmpty() || (item.getName() != null
                            && item.getName().toLowerCase(Locale.getDefault()).contains(query))) {
                        matches.add(item);
                    }
                }
            }
            // With a query, a product with no matching item loses its header too. For products Tea
            // (Green Tea, Black Tea) and Coffee (Latte) and the query "green", the rows are Tea,
            // then Green Tea.
            if (!query.isEmpty() && matches.isEmpty()) {
                continue;
            }
            rowProducts.add(product);
            // The null item marks this row as the product header, which getItemViewType reads.
            rowItems.add(null);
            for (ProductSpecification2 item : matches) {
                rowProducts.add(product);
                rowItems.add(item);
            }
        }
    }

    @Override
    public int getItemCount() {
        return rowItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rowItems.get(position) == null ? TYPE_PRODUCT : TYPE_ITEM;
    }

    @Override
    public boolean isPinned(int viewType) {
        return viewType == TYPE_PRODUCT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_PRODUCT) {
            return new ProductViewHolder(inflater.inflate(R.layout.item_product_header, parent, false));
        }
        return new ItemViewHolder(inflater.inflate(R.layout.item_store_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProductViewHolder) {
            ((ProductViewHolder) holder).productName.setText(rowProducts.get(position).getName());
            return;
        }
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        ProductSpecification2 item = rowItems.get(position);
        itemHolder.itemName.setText(item.getName());
        itemHolder.itemPrice.setText(SessionManager.getInstance(activity).getCurrencySymbol()
                + ErrorHandler.getInstance().decimalFormat.format(item.getPrice()));
        itemHolder.itemDetail.setText(item.getDetails());
        // A name per position lets the shared-element transition find this row's image; positions
        // shift after filtering, and the name follows them on rebind.
        itemHolder.itemImage.setTransitionName("item_image_" + position);
        String imageUrl = getImageUrl(item);
        // An empty URL sets the placeholder directly, so a recycled holder drops the previous
        // item's picture.
        if (TextUtils.isEmpty(imageUrl)) {
            itemHolder.itemImage.setImageResource(R.drawable.placeholder);
        } else {
            ImageLoader.with(activity).load(imageUrl).placeholder(R.drawable.placeholder)
                    .into(itemHolder.itemImage);
        }
        // The edit icon shows only when the session allows adding items.
        itemHolder.editButton.setVisibility(SessionManager.getInstance(activity).canAddItems()
                ? View.VISIBLE : View.GONE);
    }

    private String getImageUrl(ProductSpecification2 item) {
        // The first URL is the row's image; a null or empty list yields an empty string, which
        // bind and openItem both receive.
        return item.getImageUrls() != null && !item.getImageUrls().isEmpty()
                ? item.getImageUrls().get(0) : "";
    }

    /**
     * Opens the item at position in the given screen through the items tab, which packs the
     * item's data into the intent.
     */
    private void openItem(Class<?> screen, int position, ImageView imageView, boolean isTransition) {
        ProductSpecification2 item = rowItems.get(position);
        Product product = rowProducts.get(position);
        // Passes the product's name and id, read from the parallel row list, along with the item
        // and its first image URL.
        activity.itemListFragment.openItemDetail(new Intent(activity, screen), item,
                product.getName(), product.getId(), imageView, isTransition, getImageUrl(item));
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // performFiltering runs off the main thread, so it only hands the text on; a null
                // constraint becomes an empty text, which shows everything.
                results.values = constraint == null ? "" : constraint.toString();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The row lists are rebuilt here, on the main thread, right before
                // notifyDataSetChanged, so the rebuild and the redraw happen together.
                buildRows((String) results.values);
                notifyDataSetChanged();
            }
        };
    }

    class ProductViewHolder extends RecyclerView.ViewHolder {

        private CustomFontTextViewTitle productName;

        ProductViewHolder(View view) {
            super(view);
            productName = view.findViewById(R.id.tvProductHeader);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout itemLayout;
        private ImageView itemImage;
        private CustomTextView itemName, itemPrice, itemDetail;
        private ImageView editButton;

        ItemViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.llItem);
            itemImage = view.findViewById(R.id.ivItemImage);
            itemName = view.findViewById(R.id.tvItemName);
            itemPrice = view.findViewById(R.id.tvItemPrice);
            itemDetail = view.findViewById(R.id.tvItemDetail);
            editButton = view.findViewById(R.id.ivEditItem);
            itemLayout.setOnClickListener(this);
            editButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // A tap during a pending layout has no position and is ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (view.getId() == R.id.ivEditItem) {
                // The edit screen opens without the shared image transition, while the detail
                // screen below opens with it.
                openItem(AddItemActivity.class, position, itemImage, false);
            } else {
                openItem(ItemDetailActivity.class, position, itemImage, true);
            }
        }
    }
}
