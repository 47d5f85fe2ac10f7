package com.renlaro.store.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's title text view: a plain TextView.
 */
public class CustomFontTextViewTitle extends AppCompatTextView {

    public CustomFontTextViewTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
