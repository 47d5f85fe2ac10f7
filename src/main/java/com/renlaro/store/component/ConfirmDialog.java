/*
 * Shows a full-width confirmation dialog with an optional title, a message and one or two buttons,
 * and passes the clicked button's view id to the subclass through onButtonClick. Callers pass the
 * text to a constructor and show the dialog; the platform then runs onCreate, which inflates the
 * layout and applies the stored values.
 */
package com.renlaro.store.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.renlaro.store.R;
import com.renlaro.store.widgets.CustomTextView;

public abstract class ConfirmDialog extends Dialog implements View.OnClickListener {

    private CustomTextView messageView;
    private String title;
    private String message;
    private boolean hasNegative;
    private String positiveLabel;
    private CustomTextView titleView;
    private String negativeLabel;

    /**
     * Single-button form: the cancel button is hidden, and the positive button keeps whatever text
     * the layout gives it because positiveLabel stays null.
     */
    public ConfirmDialog(Context context, String title, String message) {
        super(context);
        this.message = message;
        this.title = title;
        this.hasNegative = false;
    }

    public ConfirmDialog(Context context, String title, String message, boolean hasNegative, String positiveLabel, String negativeLabel) {
        super(context);
        this.message = message;
        this.title = title;
        this.hasNegative = hasNegative;
        this.positiveLabel = positiveLabel;
        this.negativeLabel = negativeLabel;
    }

    /**
     * Receives R.id.btnPositive or R.id.btnNegative; nothing here dismisses the dialog, so that is
     * left to the implementation.
     */
    public abstract void onButtonClick(int buttonId);

    @Override
    public void onClick(View v) {
        onButtonClick(v.getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alter);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        messageView = (CustomTextView) this.findViewById(R.id.tvMessage);
        titleView = (CustomTextView) this.findViewById(R.id.tvTitle);
        Button btnOk = (Button) this.findViewById(R.id.btnPositive);
        Button btnCancel = (Button) this.findViewById(R.id.btnNegative);
        messageView.setText(message);

        // A null or empty title removes the title view from the layout rather than leaving a blank
        // line.
        if(TextUtils.isEmpty(title)){
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }

        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // Custom labels are applied only in the two-button form; when hasNegative is false, both
        // labels are ignored.
        if (!this.hasNegative) {
            btnCancel.setVisibility(View.GONE);
        } else {
            btnCancel.setVisibility(View.VISIBLE);
            btnOk.setText(positiveLabel);
            btnCancel.setText(negativeLabel);
        }
    }
}
