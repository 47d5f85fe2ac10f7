/*
 * Builds one ViewPager page per image URL by inflating the given layout, whose root must be an
 * ImageView for the cast to work, and loading the URL with Glide. The placeholder drawable is
 * shown while the image loads and also when loading fails. When clickable is true, tapping a page
 * passes that page's position to the subclass's onItemClick.
 */
package com.renlaro.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renlaro.store.R;

import java.util.List;

/**
 * Subclasses supply onItemClick. One page per image URL.
 */
public abstract class ImagePagerAdapter extends androidx.viewpager.widget.PagerAdapter {

    /**
     * The list is stored as passed in, and getCount reads its size.
     */
    private List<String> imageUrls;
    private Context context;
    private int layoutResId;
    private boolean clickable;


    public ImagePagerAdapter(Context mContext, List<String> imageUrls, int resId, boolean isClickable) {
        this.imageUrls = imageUrls;
        context = mContext;
        layoutResId = resId;
        clickable = isClickable;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // attachToRoot is false because the page is added to the container explicitly below.
        View view = LayoutInflater.from(container.getContext()).inflate(layoutResId, container, false);
        // Each page loads the URL at its own position.
        com.bumptech.glide.Glide.with(context).load(imageUrls.get(position)).dontAnimate().placeholder(androidx.core.content.res.ResourcesCompat.getDrawable(context.getResources(), R.drawable.placeholder, null)).error(androidx.core.content.res.ResourcesCompat.getDrawable(context.getResources(), R.drawable.placeholder, null)).into((ImageView) view);
        if (clickable) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(position);
                }
            });
        }
        // The view itself is returned as the page key, so isViewFromObject's identity check and
        // the cast in destroyItem match it.
        container.addView(view);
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
        return imageUrls.size();
    }
}
