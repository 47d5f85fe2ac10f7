package com.renlaro.store.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

/**
 * The app's text field, placed inside a TextInputLayout: a plain TextInputEditText.
 */
public class CustomInputEditText extends TextInputEditText {

    public CustomInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
