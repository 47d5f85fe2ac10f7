package com.renlaro.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renlaro.store.R;

import java.util.List;

/**
 * Subclasses supply onItemClick. getCount fixes the pager at exactly one page.
 */
public abstract class ImagePagerAdapter extends androidx.viewpager.widget.PagerAdapter {

    private List<String> imageUrls;
    private Context context;
    private int layoutResId;
    private boolean clickable;


    public ImagePagerAdapter(Context mContext, List<String> list, int resId, boolean isClickable) {
        imageUrls = list;
        context = mContext;
        layoutResId = resId;
        clickable = isClickable;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(layoutResId, container, false);
        // Only the first URL is loaded. The size check avoids get(0) on an empty list, which would
        // throw.
        com.bumptech.glide.Glide.with(context).load(imageUrls.size() > 0 ? imageUrls.get(0) : "").h().a(androidx.core.content.res.ResourcesCompat.getDrawable(context.getResources(), R.drawable.placeholder, null)).b(androidx.core.content.res.ResourcesCompat.getDrawable(context.getResources(), R.drawable.placeholder, null)).into((ImageView) view);
        // A click listener is attached only when the adapter was built as clickable.
        if (clickable) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(position);
                }
            });
        }
        container.addView(view);
        // The page view itself serves as the key object. isViewFromObject therefore compares by
        // identity, and destroyItem casts the key back to a View.
        return view;
    }

    public abstract void onItemClick(int position);

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return 1;
    }
}
