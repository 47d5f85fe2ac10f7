/*
 * Binds each CartItem to a cart row that shows its name, price and quantity. Taps on the plus,
 * minus and remove controls go to the owning CartActivity, which is what changes the list. The
 * items list is the one the activity passed in, so after the activity edits it, refresh redraws
 * the rows.
 */
package com.renlaro.store.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.CartActivity;
import com.renlaro.store.R;
import com.renlaro.store.model.CartItem;
import com.renlaro.store.parse.ErrorHandler;
import com.renlaro.store.utils.SessionManager;
import com.renlaro.store.widgets.CustomTextView;

import java.util.ArrayList;

/**
 * Lists the instant-order cart lines for CartActivity: name, line price and quantity. Quantity
 * changes and removals are handed to the activity, which sends them to the server.
 */
public class CartAdapter2 extends RecyclerView.Adapter<CartAdapter2.CartLineViewHolder> {

    /**
     * Receives every quantity change and removal; the adapter never changes items itself.
     */
    private CartActivity activity;
    private ArrayList<CartItem> items;
    /**
     * Used here only for its decimalFormat, which formats the line price.
     */
    private ErrorHandler parseHelper;

    public CartAdapter2(CartActivity activity, ArrayList<CartItem> items) {
        this.activity = activity;
        this.items = items;
        parseHelper = ErrorHandler.getInstance();
    }

    /**
     * Redraws every line after the cart list changed.
     */
    public void refresh() {
        // Rebinds every row instead of animating a single change, so any edit to the list,
        // removals and reordering included, is picked up.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public CartLineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart_line, parent, false);
        return new CartLineViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CartLineViewHolder holder, int position) {
        CartItem cartItem = items.get(position);
        holder.itemNameView.setText(cartItem.getName());
        // getTotalPrice is the line's price: the unit price with options times the quantity.
        holder.itemPriceView.setText(SessionManager.getInstance(activity).getCurrencySymbol()
                + parseHelper.decimalFormat.format(cartItem.getTotalPrice()));
        holder.quantityView.setText(String.valueOf(cartItem.getQuantity()));
    }

    protected class CartLineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CustomTextView itemNameView, itemPriceView, quantityView, increaseButton, decreaseButton;
        ImageView removeButton;

        public CartLineViewHolder(View view) {
            super(view);
            itemNameView = view.findViewById(R.id.tvItemName);
            itemPriceView = view.findViewById(R.id.tvItemPrice);
            quantityView = view.findViewById(R.id.tvItemQuantity);
            increaseButton = view.findViewById(R.id.btnIncrease);
            decreaseButton = view.findViewById(R.id.btnDecrease);
            removeButton = view.findViewById(R.id.ivRemoveItem);
            // Listeners are set once per holder, not on each bind. They look the item up by
            // position at tap time, so a recycled row acts on the line it currently shows.
            increaseButton.setOnClickListener(this);
            decreaseButton.setOnClickListener(this);
            removeButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // A row that is being removed or is not yet laid out has no position; the tap is
            // dropped rather than reading a wrong index.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            CartItem cartItem = items.get(position);
            switch (view.getId()) {
                case R.id.btnIncrease:
                    activity.increaseQuantity(cartItem);
                    break;
                case R.id.btnDecrease:
                    activity.decreaseQuantity(cartItem);
                    break;
                case R.id.ivRemoveItem:
                    activity.removeItem(cartItem);
                    break;
            }
        }
    }
}
