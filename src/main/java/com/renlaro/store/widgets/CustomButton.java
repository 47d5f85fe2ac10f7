package com.renlaro.store.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.button.MaterialButton;

/**
 * The app's button: a plain Material button.
 */
public class CustomButton extends MaterialButton {

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
