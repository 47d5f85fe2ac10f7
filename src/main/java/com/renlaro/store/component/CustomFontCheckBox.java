package com.renlaro.store.component;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.checkbox.MaterialCheckBox;

/**
 * The app's check box: a plain Material check box.
 */
public class CustomFontCheckBox extends MaterialCheckBox {

    public CustomFontCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
