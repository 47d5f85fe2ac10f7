/*
 * Shows the cart lines of an UpdateOrderActivity as RecyclerView rows, each with a name, a line
 * total and a quantity between increase and decrease controls. The adapter reads the activity's
 * list of CartItem but never changes it. Taps on the controls go to the activity's
 * increaseQuantity, decreaseQuantity or removeItem. refreshItems rebinds every row after such a
 * change.
 */
package com.renlaro.store.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.R;
import com.renlaro.store.UpdateOrderActivity;
import com.renlaro.store.model.CartItem;
import com.renlaro.store.parse.ErrorHandler;
import com.renlaro.store.widgets.CustomTextView;

import java.util.ArrayList;

public class CartAdapter extends RecyclerView.Adapter{

    /**
     * This is the list passed in by the caller, stored as is, so changes made to it by the caller
     * show up once rows are rebound.
     */
    private ArrayList<CartItem> items;
    private UpdateOrderActivity activity;
    /**
     * This singleton is used here only for its decimalFormat, when the line totals are written.
     */
    private ErrorHandler parseHelper;


    public CartAdapter(UpdateOrderActivity activity, ArrayList<CartItem> items){
        this.activity=activity;
        this.items=items;
        parseHelper=ErrorHandler.getInstance();

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only place this adapter makes holders.
        bindViewHolder((CartViewHolder) holder,position);
    }

    public void bindViewHolder(final CartViewHolder holder, final int position){

        // Loaded on each bind, though it is only drawn when the quantity is 1.
        Drawable delete = activity.getResources().getDrawable(R.drawable.remove);

        CartItem cartItem=items.get(position);
        holder.itemNameView.setText(cartItem.getName());

        // The line total is unit price times quantity, with a fixed "$" prefix. For example, 2.5 ×
        // 3 gives 7.5 before decimalFormat formats it.
        String price="$"+parseHelper.decimalFormat.format(cartItem.getPrice()*cartItem.getQuantity());
        holder.itemPriceView.setText(price);
        // The quantity text set here is read back just below to choose how the decrease button
        // looks.
        holder.quantityView.setText(String.valueOf(cartItem.getQuantity()));

        // With a single unit left, the decrease button shows a remove icon instead of "-".
        if(Integer.parseInt(holder.quantityView.getText().toString())==1){
            holder.decreaseButton.setCompoundDrawablesWithIntrinsicBounds(delete, null, null, null);
            holder.decreaseButton.setText("");
        } else {
            holder.decreaseButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.decreaseButton.setText("-");
        }

        // Increasing clears the remove icon and shows "-" at once, since the quantity will then be
        // above 1, before the activity updates the item.
        holder. increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.decreaseButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                holder.decreaseButton.setText("-");
                activity.increaseQuantity(items.get(position));

            }
        });

        // The same button does two jobs. Above one unit a tap lowers the quantity. At exactly one
        // unit it removes the item from the cart, which matches the remove icon shown in that
        // case.
        holder.decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(items.get(position).getQuantity()>1) {
                    holder.decreaseButton.setText("-");
                    activity.decreaseQuantity(items.get(position));
                }else
                    activity.removeItem(items.get(position));

            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Redraws every row after the activity changed the items in place.
     */
    public void refreshItems() {
        notifyDataSetChanged();
    }

    public CartViewHolder createHolder(ViewGroup parent, int viewType){
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated with attachToRoot false because RecyclerView adds the row view to the parent
        // itself.
        View v = inflater.inflate(R.layout.item_ecommercebags, parent, false);
        return new CartViewHolder(v);
    }

    /**
     * Looks up every row view once per holder. Only the name, price and quantity views and the two
     * buttons are written by bindViewHolder.
     */
    protected class CartViewHolder extends RecyclerView.ViewHolder {

        CustomTextView  itemNameView, discountView,
                itemPriceView,sizeView,oldPriceView;
        LinearLayout quantityLayout;
        ImageView itemImage;
        TextView returnView;

        CustomTextView decreaseButton, quantityView, increaseButton;
        public CartViewHolder(View v) {
            super(v);
            itemNameView=(CustomTextView) v.findViewById(R.id.tvItemName);
            itemPriceView=(CustomTextView) v.findViewById(R.id.tvItemPrice);
            oldPriceView=(CustomTextView) v.findViewById(R.id.tvOldItemPrice);
            discountView=(CustomTextView) v.findViewById(R.id.tvDiscountPercentage);
            sizeView=(CustomTextView) v.findViewById(R.id.tvItemSize);
            itemImage=(ImageView) v.findViewById(R.id.ivItem);
            quantityLayout=(LinearLayout) v.findViewById(R.id.llQtyUpdation);
            returnView=(TextView) v.findViewById(R.id.tvReturn);

            increaseButton=(CustomTextView) v.findViewById(R.id.btnIncrease);
            decreaseButton=(CustomTextView) v.findViewById(R.id.btnDecrease);
            quantityView=(CustomTextView) v.findViewById(R.id.tvItemQuantity);
            itemImage=(ImageView) v.findViewById(R.id.ivItem);

        }
    }
}
