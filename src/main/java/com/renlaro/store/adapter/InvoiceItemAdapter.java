/*
 * Lists invoice lines, each with a title, subtitle and price. The adapter keeps the Context of the
 * parent it inflates into and uses it while binding to read two total-cost strings and two colors.
 * A row whose title equals either total string is drawn in the heading color and in capitals; any
 * other row uses the plain text color and normal case.
 */
package com.renlaro.store.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.R;
import com.renlaro.store.data.model.InvoiceItem;
import com.renlaro.store.widgets.CustomTextView;

import java.util.ArrayList;

public class InvoiceItemAdapter extends RecyclerView.Adapter {


    private ArrayList<InvoiceItem> items;
    /**
     * Set in createInvoiceViewHolder, not in the constructor; RecyclerView creates a holder before
     * it binds one, so bindInvoiceItem finds it set.
     */
    private Context context;

    public InvoiceItemAdapter(ArrayList<InvoiceItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createInvoiceViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindInvoiceItem((InvoiceViewHolder) holder, position);
    }

    public void bindInvoiceItem(InvoiceItemAdapter.InvoiceViewHolder viewHolder, int position) {
        viewHolder.titleText.setText(items.get(position).getTitle());
        viewHolder.subTitleText.setText(items.get(position).getSubTitle());
        viewHolder.priceText.setText(items.get(position).getPrice());
        // The title is compared with the localized total strings, so a match needs the item title
        // to carry the same resource text as the current locale; TextUtils.equals also treats two
        // nulls as equal instead of throwing.
        if (TextUtils.equals(context.getResources().getString(R.string.text_total_item_cost), items.get(position).getTitle()) ||
                TextUtils.equals(context.getResources().getString(R.string.text_total_service_cost), items.get(position).getTitle())) {
            viewHolder.priceText.setTextColor(androidx.core.content.res.ResourcesCompat.getColor(context.getResources(), R.color.color_app_heading, null));
            viewHolder.titleText.setTextColor(androidx.core.content.res.ResourcesCompat.getColor(context.getResources(), R.color.color_app_heading, null));
            viewHolder.titleText.setAllCaps(true);
        } else {
            viewHolder.priceText.setTextColor(androidx.core.content.res.ResourcesCompat.getColor(context.getResources(), R.color.color_app_text, null));
            viewHolder.titleText.setTextColor(androidx.core.content.res.ResourcesCompat.getColor(context.getResources(), R.color.color_app_text, null));
            viewHolder.titleText.setAllCaps(false);
        }
    }

    public InvoiceItemAdapter.InvoiceViewHolder createInvoiceViewHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_invoice_raw_item, parent, false);
        return new InvoiceViewHolder(view);
    }


    protected class InvoiceViewHolder extends RecyclerView.ViewHolder {

        CustomTextView titleText, subTitleText, priceText;

        public InvoiceViewHolder(View view) {
            super(view);
            priceText = (CustomTextView) view.findViewById(R.id.tvInvoicePrice);
            titleText = (CustomTextView) view.findViewById(R.id.tvInvoiceTitle);
            subTitleText = (CustomTextView) view.findViewById(R.id.tvSubInvoiceTitle);
        }


    }
}
