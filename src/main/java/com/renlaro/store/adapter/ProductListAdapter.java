package com.renlaro.store.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.AddProductActivity;
import com.renlaro.store.ProductListActivity;
import com.renlaro.store.R;
import com.renlaro.store.model.Product;
import com.renlaro.store.response.StripeErrorResponse;
import com.renlaro.store.parse.ErrorHandler;
import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.utils.ImageLoader;
import com.renlaro.store.widgets.CustomTextView;

import java.util.ArrayList;

/**
 * This adapter is the checked-change listener for every visibility switch. Each switch's tag
 * carries its row position.
 */
public class ProductListAdapter extends RecyclerView.Adapter implements CompoundButton.OnCheckedChangeListener {

    private Context context;
    private ArrayList<Product> products;

    public ProductListAdapter(Context mContext, ArrayList<Product> productsList) {
        context = mContext;
        products = productsList;
    }

    /**
     * context must be a ProductListActivity, or the cast throws. The product is marked visible
     * only after the server reports success. On an unsuccessful reply or a failed call the rows are
     * bound again, with the listener detached, so the switch matches the unchanged product. The
     * progress dialog is hidden in both callbacks.
     */
    private void toggleProductVisibility(final int position, final SwitchCompat visibility) {
        final Product product = products.get(position);
        AppUtils.showProgress(context);
        ((ProductListActivity) context).updateProductVisibility(product, visibility.isChecked()).
                enqueue(new retrofit2.Callback<StripeErrorResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<StripeErrorResponse> call, retrofit2.Response<StripeErrorResponse> response) {
                        if (response.isSuccessful()) {
                            if (response.body().getSuccess()) {
                                product.setVisibleInStore(visibility.isChecked());
                                ProductListAdapter.this.notifyDataSetChanged();
                            } else {
                                ProductListAdapter.this.notifyDataSetChanged();
                                ErrorHandler.getInstance().showError(context, response.body()
                                        .getErrorCode(), false);
                            }
                        } else {
                            AppUtils.showHttpErrorToast(response.code(), context);
                            ProductListAdapter.this.notifyDataSetChanged();
                        }
                        AppUtils.hideProgress();
                    }

                    @Override
                    public void onFailure(retrofit2.Call<StripeErrorResponse> call, Throwable t) {
                        AppUtils.log(ProductListAdapter.class.getSimpleName(), t.getMessage());
                        ProductListAdapter.this.notifyDataSetChanged();
                        AppUtils.hideProgress();
                    }
                });
    }


    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createProductViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ProductViewHolder) holder, position);
    }

    /**
     * The Adapter will call this when RecyclerView scrolls such you have to bind the RecyclerView with some data from the dataset. Each time
     * the ViewHolder is created the data has to be copied to the ViewHolder using the dataset.
     *
     * @param holder holder
     * @param pos    position
     */
    public void bindViewHolder(final ProductViewHolder holder, int pos) {
        final Product product = products.get(pos);
        holder.productName.setText(product.getName());
        holder.productDescription.setText(product.getDetails());
        // The description is bound but always hidden.
        holder.productDescription.setVisibility(View.GONE);

        // The time row is shown only when a start time exists, and hidden again when a rebound row
        // has none. Each time is prefixed with its label string and " : ".
        if (!TextUtils.isEmpty(product.getStartTime())) {
            holder.timeLayout.setVisibility(View.VISIBLE);
            holder.startTimeView.setText(context.getResources().getString(R.string.text_start_time) + " : " + product.getStartTime());
            holder.endTimeView.setText(context.getResources().getString(R.string.text_end_time) + " : " + product.getEndTime());
        } else {
            holder.timeLayout.setVisibility(View.GONE);
        }

        // An image is loaded only for a non-empty URL; otherwise the row's earlier load is cleared,
        // which puts back the placeholder. Loader exceptions are caught so that one
        // failing image does not abort binding the rest of the row.
        if (product.getFeaturedImage() != null && !product.getFeaturedImage().isEmpty()) {
            try {
                ImageLoader.with(context).load(product.getFeaturedImage()).
                        placeholder(R.drawable.placeholder).
                        into(holder.productImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ImageLoader.with(context).clear(holder.productImage);
        }
        // getItems() must not return null here.
        if (product.getItems().size() == 0) {
            holder.specificationNum.setText(context.getResources().getString(R.string.text_no_specification));
        } else {
            holder.specificationNum.setText(context.getResources().getString(R.string.text_specification));
        }
        // The listener is detached while the switch is set from the model. Otherwise setChecked
        // during binding would fire onCheckedChanged and send a visibility request for a recycled
        // row.
        holder.visibilitySwitch.setOnCheckedChangeListener(null);
        if (product.isVisibleInStore()) {
            holder.visibilitySwitch.setChecked(true);
            holder.visibilityText.setText(context.getResources().getString(R.string.text_visible));
        } else {
            holder.visibilitySwitch.setChecked(false);
            holder.visibilityText.setText(context.getResources().getString(R.string.text_invisible));
        }
        holder.visibilitySwitch.setOnCheckedChangeListener(this);
        // onCheckedChanged reads this tag to find the product, so it must be refreshed on every
        // bind.
        holder.visibilitySwitch.setTag(pos);
        holder.itemLayout.setTag(pos);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // context must be a ProductListActivity. The holder's product image view is passed
                // along with the intent.
                Intent intent = new Intent(context, AddProductActivity.class);
                ((ProductListActivity) context).openProductDetail(context,
                        intent, holder.getAdapterPosition(),
                        holder.productImage, true);
            }
        });

        // Clicks on the specification row are consumed and do nothing. The row is hidden in the
        // holder constructor.
        holder.specNumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Only the last row shows the blank view. With 5 products, position 4 shows it and
        // positions 0–3 hide it. Both branches are needed because holders are reused.
        if (products.size() - 1 == pos) {
            holder.blankView.setVisibility(View.VISIBLE);
        } else {
            holder.blankView.setVisibility(View.GONE);
        }
    }

    public ProductViewHolder createProductViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View convertView = layoutInflater.inflate(R.layout.adapter_product_list, parent, false);
        return new ProductViewHolder(convertView);
    }

    /**
     * Only switches with an integer position tag start a request. An untagged switch is ignored,
     * and a NullPointerException is logged rather than thrown.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView instanceof SwitchCompat) {
            final SwitchCompat visibility = (SwitchCompat) buttonView;
            try {
                if (visibility.getTag() != null) {
                    int pos = (int) visibility.getTag();
                    toggleProductVisibility(pos, visibility);
                }
            } catch (NullPointerException e) {
                AppUtils.log("Exception", e.getMessage());
            }
        }
    }

    /**
     * By changing the POJO for each holder each time you can "recycle" the entire holder.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder {

        // Views
        private ImageView productImage;
        private TextView productName;
        private TextView specificationNum;
        private TextView productDescription;
        private TextView visibilityText;
        private SwitchCompat visibilitySwitch;
        private LinearLayout itemLayout;
        private LinearLayout specNumLayout;
        private LinearLayout timeLayout;
        private CustomTextView endTimeView;
        private CustomTextView startTimeView;
        private View blankView;

        ProductViewHolder(final View view) {
            super(view);
            productImage = (ImageView) view.findViewById(R.id.ivProduct);
            productName = (TextView) view.findViewById(R.id.tvProductName);
            specificationNum = (TextView) view.findViewById(R.id.tvSpecificationNum);
            productDescription = (TextView) view.findViewById(R.id.tvProductDescription);
            visibilityText = (TextView) view.findViewById(R.id.tvVisibility);
            visibilitySwitch = (SwitchCompat) view.findViewById(R.id.switchProduct);
            itemLayout = (LinearLayout) view.findViewById(R.id.llProductItem);
            // This listener is set here and set again on each bind, after the bind-time
            // setChecked.
            visibilitySwitch.setOnCheckedChangeListener(ProductListAdapter.this);
            specNumLayout = (LinearLayout) view.findViewById(R.id.llSpeciNum);
            endTimeView = (CustomTextView) view.findViewById(R.id.tvEndTime);
            startTimeView = (CustomTextView) view.findViewById(R.id.tvStartTime);
            // The specification row starts hidden, and binding never shows it.
            specNumLayout.setVisibility(View.GONE);
            timeLayout = (LinearLayout) view.findViewById(R.id.llTime);
            blankView = view.findViewById(R.id.llBlank);
        }
    }
}
