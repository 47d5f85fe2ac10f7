/*
 * Shows an order's products in a RecyclerView, grouped under store headers. The constructor
 * flattens the Merchant list into one row list. getItemViewType picks header or product by the
 * row's class, onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the row
 * back to fill it. Product rows take their quantity text, currency symbol and number format from
 * the HistoryDetailActivity, and isPinned tells PinnedHeaderDecoration which rows stay stuck while
 * scrolling.
 */
package com.renlaro.store.listadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.HistoryDetailActivity;
import com.renlaro.store.R;
import com.renlaro.store.model.CartItem;
import com.renlaro.store.model.Merchant;
import com.renlaro.store.utils.PinnedHeaderDecoration;
import com.renlaro.store.widgets.CustomFontTextViewTitle;
import com.renlaro.store.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The products of an order, read-only: for each store of the order a header with its name (pinned
 * while its products scroll), then its products with quantity and total price. Rows are flattened
 * into one list when the adapter is built.
 */
public class OrderProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PinnedHeaderDecoration.PinnedHeaderAdapter {

    /**
     * The two view types only need to differ. isPinned and onCreateViewHolder test for
     * TYPE_HEADER, and any other type is handled as a product.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;

    /**
     * Each row is a Merchant (header) or a CartItem (product).
     */
    private List<Object> rows = new ArrayList<>();
    /**
     * Supplies the string resources, session currency symbol and decimal format used when binding
     * product rows.
     */
    private HistoryDetailActivity activity;

    /**
     * isEditable is false for the history, whose past orders are read-only; the rows offer no
     * editing.
     */
    public OrderProductAdapter(List<Merchant> orderDetails, HistoryDetailActivity activity, boolean isEditable) {
        this.activity = activity;
        // Each store's header goes right before its products, so two stores with 2 and 1 items
        // give five rows: header, item, item, header, item. A store whose items are null still
        // gets its header, with nothing under it.
        for (Merchant merchant : orderDetails) {
            rows.add(merchant);
            if (merchant.getItems() != null) {
                rows.addAll(merchant.getItems());
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only Merchant rows are headers; any other row is treated as a CartItem and cast as one
        // when bound.
        return rows.get(position) instanceof Merchant ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public boolean isPinned(int viewType) {
        return viewType == TYPE_HEADER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new StoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_product_header, parent, false));
        }
        return new ProductViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_product, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class follows from the view type of the same position, so the row here is a
        // Merchant.
        if (holder instanceof StoreViewHolder) {
            ((StoreViewHolder) holder).storeNameText.setText(((Merchant) rows.get(position)).getName());
            return;
        }
        CartItem item = (CartItem) rows.get(position);
        ProductViewHolder productHolder = (ProductViewHolder) holder;
        productHolder.nameText.setText(item.getName());
        productHolder.quantityText.setText(activity.getString(R.string.text_quantity_x, item.getQuantity()));
        // Shows the line total, which is totalItemPrice times quantity: 2.5 each for 3 gives 7.5,
        // formatted by decimalFormat and prefixed with the currency symbol.
        productHolder.priceText.setText(activity.sessionManager.getCurrencySymbol()
                + activity.parseContent.decimalFormat.format(item.getTotalPrice()));
    }

    protected class StoreViewHolder extends RecyclerView.ViewHolder {

        CustomFontTextViewTitle storeNameText;

        public StoreViewHolder(View view) {
            super(view);
            storeNameText = view.findViewById(R.id.tvStoreName);
        }
    }

    protected class ProductViewHolder extends RecyclerView.ViewHolder {

        CustomTextView nameText, quantityText, priceText;

        public ProductViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tvProductName);
            quantityText = view.findViewById(R.id.tvProductQuantity);
            priceText = view.findViewById(R.id.tvProductPrice);
        }
    }
}
