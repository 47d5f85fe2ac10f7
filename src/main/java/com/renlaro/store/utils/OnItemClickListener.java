package com.renlaro.store.utils;

import android.view.View;

/**
 * Taps on the rows of a RecyclerView, reported by RecyclerItemClickListener.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
