package com.renlaro.store.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.R;
import com.renlaro.store.model.Product;
import com.renlaro.store.widgets.CustomTextView;

import java.util.ArrayList;

/**
 * Lists products with one checkbox each. Checking a box writes the selection straight into the
 * Product objects of the list passed in.
 */
public class ProductFilterAdapter extends RecyclerView.Adapter {


    private ArrayList<Product> products;


    public ProductFilterAdapter(ArrayList<Product> productsList) {
        // Keeps the caller's list reference, so selections made here show up in the caller's list
        // without any copy step.
        products = productsList;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFilterViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ProductFilterViewHolder) holder, position);
    }

    /**
     * The Adapter will call this when RecyclerView scrolls such you have to bind the RecyclerView with some data from the dataset. Each time
     * the ViewHolder is created the data has to be copied to the ViewHolder using the dataset.
     *
     * @param holder holder
     * @param pos    position
     */
    public void bindViewHolder(ProductFilterViewHolder holder, int pos) {
        Product product = products.get(pos);
        holder.nameView.setText(product.getName());
        // The checkbox is restored from the model on every bind, because holders are recycled
        // across different products.
        holder.checkBox.setChecked(product.isEnabled());
    }

    public ProductFilterViewHolder createFilterViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View convertView = layoutInflater.inflate(R.layout.item_product_filter, parent, false);
        return new ProductFilterViewHolder(convertView);
    }

    /**
     * By changing the POJO for each holder each time you can "recycle" the entire holder.
     */
    protected class ProductFilterViewHolder extends RecyclerView.ViewHolder {

        private CustomTextView nameView;
        private CheckBox checkBox;

        public ProductFilterViewHolder(final View view) {
            super(view);
            nameView = (CustomTextView) view.findViewById(R.id.tvProductNameFilter);
            checkBox = (CheckBox) view.findViewById(R.id.rbSelectProductFilter);
            // Registered once per holder rather than on each bind. The listener writes into the
            // list entry resolved at the moment the box changes.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    products.get(ProductFilterViewHolder.this.getAdapterPosition()).setEnabled(isChecked);
                }
            });
        }
    }
}
