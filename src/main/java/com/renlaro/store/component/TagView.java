/*
 * Lays out tags from left to right and starts a new line when the next tag would pass the right
 * edge, with spacing pixels between tags and between lines. setTags rebuilds the children, and
 * onMeasure and onLayout apply the same wrapping test, so the measured height covers where the
 * tags are actually placed. A click reports the tag's current child index, so after removeTag the
 * later tags report positions one lower.
 */
package com.renlaro.store.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renlaro.store.R;

import java.util.List;

/**
 * Shows a list of texts as tags, wrapped onto as many lines as they need. A tap on a tag is
 * reported with the tag's position; removing it is up to the listener.
 */
public class TagView extends ViewGroup {

    private OnTagClickListener onTagClickListener;

    /**
     * Read from the tag_spacing dimension. It sets the gap between tags and between lines, and the
     * tag padding: spacing above and below, twice spacing at the sides.
     */
    private final int spacing;

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = getResources().getDimensionPixelSize(R.dimen.tag_spacing);
    }

    /**
     * Replaces the shown tags with the given texts, in list order.
     */
    public void setTags(List<String> tags) {
        removeAllViews();
        for (String tag : tags) {
            addTag(tag);
        }
    }

    /**
     * The position is the current child index, so removing a tag shifts every later tag down by
     * one.
     */
    public void removeTag(int position) {
        removeViewAt(position);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    private void addTag(String text) {
        TextView tagView = new TextView(getContext());
        tagView.setText(text);
        tagView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_white));
        tagView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_app_theme));
        tagView.setPadding(spacing * 2, spacing, spacing * 2, spacing);
        tagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onTagClickListener != null) {
                    // The index is looked up when the tap happens rather than stored when the tag
                    // is added, so it stays correct after earlier tags have been removed.
                    onTagClickListener.onTagClick(view, indexOfChild(view));
                }
            }
        });
        addView(tagView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no width limit every tag stays on a single line.
            maxWidth = Integer.MAX_VALUE;
        }
        int lineWidth = 0, lineHeight = 0, width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            // Wraps only when the line already holds a tag, so a tag wider than maxWidth gets a
            // line of its own instead of leaving an empty line before it. lineWidth already
            // includes the gap after the previous tag: with maxWidth 300, spacing 10 and tags 120,
            // 120 and 80, lineWidth reaches 130 and then 260, and 260 + 80 = 340 > 300 moves the
            // third tag to a new line.
            if (lineWidth > 0 && lineWidth + childWidth > maxWidth) {
                height += lineHeight + spacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            // Drops the trailing gap added after the last tag, so the widest line is measured
            // without it.
            width = Math.max(width, lineWidth - spacing);
        }
        // The loop adds a line's height only when it wraps, so the last line is added here; with
        // no tags the height is just the padding.
        height += lineHeight;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right limit in the view's own coordinates, inside the padding.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // The same test as in onMeasure, now against x positions: wrap only if the line is not
            // empty and the tag would pass maxRight.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + childHeight);
            x += childWidth + spacing;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    public interface OnTagClickListener {
        void onTagClick(View view, int position);
    }
}
