/*
 * Turns an edit field into a numeric entry limited to OTP_LENGTH characters and passes the text to
 * the completion listener whenever the text reaches that length.
 */
package com.renlaro.store.component;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A field for a one-time code of OTP_LENGTH digits. When the last digit is entered, typed or set,
 * the completion listener gets the code.
 */
public class OtpView extends AppCompatEditText {

    public static final int OTP_LENGTH = 6;

    private OtpCompletionListener otpCompletionListener;

    public OtpView(Context context) {
        this(context, null);
    }

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // LengthFilter cuts input down to what fits, so the text never grows past six characters;
        // pasting eight digits into an empty field keeps the first six.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(OTP_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the listener fires again whenever the text is six long
                // after an edit, for example after one digit is replaced; setting the listener on
                // an already full field does not fire it until the next edit.
                if (s.length() == OTP_LENGTH && otpCompletionListener != null) {
                    otpCompletionListener.onOtpCompleted(s.toString());
                }
            }
        });
    }

    public void setOtpCompletionListener(OtpCompletionListener otpCompletionListener) {
        this.otpCompletionListener = otpCompletionListener;
    }
}
