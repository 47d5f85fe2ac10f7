/*
 * Backs a RecyclerView with one of three lists, cities, countries or delivery entries, chosen by
 * which constructor was called. The constructors set mode and showDetail, and getItemCount and
 * bindItem use these two flags to pick the list: a nonzero mode means delivery entries with a name
 * and a loaded image, otherwise showDetail picks countries with name and code, or cities with name
 * only. All three kinds share the adapter_general row layout and GeneralViewHolder.
 */
package com.renlaro.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.R;
import com.renlaro.store.model.City;
import com.renlaro.store.model.Country;
import com.renlaro.store.model.Delivery;
import com.renlaro.store.utils.ImageLoader;

import java.util.ArrayList;

public class GeneralAdapter extends RecyclerView.Adapter {
    /**
     * Mode value for the name-based lists; the city and country constructors leave mode at its
     * default 0, which equals this.
     */
    private static final int NAME = 0;
    /**
     * Only the list matching the constructor used is set; the other two stay null, so the mode and
     * showDetail checks must match that constructor.
     */
    private ArrayList<City> nameItems;
    private ArrayList<Country> detailItems;
    private ArrayList<Delivery> imageItems;
    private Context context;
    private boolean showDetail;
    private int mode;

    public GeneralAdapter(Context context, ArrayList<City> nameItems) {
        this.nameItems = nameItems;
        this.context = context;
    }

    public GeneralAdapter(Context context, ArrayList<Delivery> imageItems, int mode) {
        this.context = context;
        this.imageItems = imageItems;
        this.mode = mode;
    }


    public GeneralAdapter(Context context, ArrayList<Country> detailItems, boolean showDetail) {
        this.detailItems = detailItems;
        this.context = context;
        this.showDetail = showDetail;
    }


    @Override
    public int getItemCount() {
        int size;

        // E.g. new GeneralAdapter(ctx, deliveries, 1) gives mode 1 and counts imageItems; new
        // GeneralAdapter(ctx, countries, true) leaves mode 0 with showDetail true, so detailItems
        // is counted.
        if (mode > 0) {
            size = imageItems.size();
        } else {
            if (showDetail)
                size = detailItems.size();
            else
                size = nameItems.size();
        }
        return size;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((GeneralViewHolder) holder, position);
    }

    public void bindItem(GeneralViewHolder holder, int position) {

        if (mode != NAME) {
            Delivery imageItem = imageItems.get(position);
            holder.nameView.setText(imageItem.getName());
            // Errors thrown while loading the image are caught and printed, so the row still shows
            // its name.
            try {
                ImageLoader.with(context)
                        .load(imageItem.getImageUrl())
                        .placeholder(R.drawable.placeholder)
                        .into(holder.imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (showDetail) {
                Country detailItem = detailItems.get(position);
                holder.nameView.setText(detailItem.getName());
                holder.codeView.setText(detailItem.getCode());
                holder.codeView.setVisibility(View.VISIBLE);
            } else {
                City nameItem = nameItems.get(position);
                holder.nameView.setText(nameItem.getName());
                // Hiding codeView here and showing it in the country branch keeps a recycled row
                // from showing a country code on a city row.
                holder.codeView.setVisibility(View.GONE);
            }
            holder.imageView.setVisibility(View.GONE);
        }
    }

    public GeneralViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.adapter_general, parent, false);
        return new GeneralViewHolder(view);
    }

    class GeneralViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView codeView;
        ImageView imageView;

        GeneralViewHolder(View itemView) {
            super(itemView);
            codeView = (TextView) itemView.findViewById(R.id.tvCode);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            imageView = (ImageView) itemView.findViewById(R.id.ivType);
        }
    }
}
