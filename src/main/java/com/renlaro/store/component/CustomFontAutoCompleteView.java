package com.renlaro.store.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * The app's address search field: a plain AutoCompleteTextView.
 */
public class CustomFontAutoCompleteView extends AppCompatAutoCompleteTextView {

    public CustomFontAutoCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
