/*
 * Builds a full-width dialog around up to three text fields (email, SMS code and new password) and
 * passes all three fields, plus the clicked button id, to onConfirm, which reads and checks their
 * text. The inputType number given to the constructor decides in onCreate which fields are visible
 * and which keyboard the email field uses. The public field and layout references are filled only
 * once onCreate has run, so code that reads them before the dialog is shown gets null.
 */
package com.renlaro.store.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.renlaro.store.R;
import com.renlaro.store.widgets.CustomInputEditText;
import com.renlaro.store.widgets.CustomTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class InputDialog extends Dialog implements View.OnClickListener {


	public String negativeLabel;
	public String message;
	private int inputType;
	private String title;
	private Context context;
	public CustomInputEditText inputEmail;
	public CustomInputEditText inputSms;
	public CustomInputEditText inputPassword;
	public TextInputLayout layoutEmail;
	public TextInputLayout layoutSms;
	public TextInputLayout layoutPassword;
	public String positiveLabel;

	public InputDialog(Context context, String title, String message, String positiveLabel, String negativeLabel, int inputType) {
		super(context);
		this.message = message;
		this.inputType = inputType;
		this.context = context;
		this.positiveLabel = positiveLabel;
		this.negativeLabel = negativeLabel;
		this.title = title;
	}

	/**
	 * Called for both buttons, always with the same three view references, including fields that
	 * are hidden for the current inputType.
	 */
	public abstract void onConfirm(int buttonId, TextInputEditText inputSms, TextInputEditText inputEmail, TextInputEditText inputPassword);

	@Override
	public void onClick(View v) {
		onConfirm(v.getId(), this.inputSms, this.inputEmail, this.inputPassword);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_edittext);
		TextView tvMessage = (TextView) this.findViewById(R.id.tvMessage);
		Button btnOk = (Button) this.findViewById(R.id.btnPositive);
		Button btnCancel = (Button) this.findViewById(R.id.btnNegative);
		inputEmail = (CustomInputEditText) this.findViewById(R.id.etEmailOtp);
		inputSms = (CustomInputEditText) this.findViewById(R.id.etSMSOtp);
		inputPassword = (CustomInputEditText) this.findViewById(R.id.etNewPassword);
		CustomTextView tvDialogTitle = (CustomTextView) this.findViewById(R.id.tvDialogTitle);
		layoutEmail = (TextInputLayout) this.findViewById(R.id.textInputLayoutEmailOtp);
		layoutSms = (TextInputLayout) this.findViewById(R.id.textInputLayoutSMSOtp);
		layoutPassword = (TextInputLayout) this.findViewById(R.id.textInputLayoutNewPassword);

		// The title view is switched to visible only when a title is given; otherwise its
		// visibility comes from the layout file.
		if(!TextUtils.isEmpty(title)){
			tvDialogTitle.setVisibility(View.VISIBLE);
			tvDialogTitle.setText(title);
		}

		// inputType picks which of the email, SMS and password fields are shown
		if (this.inputType == 0) {
			// Type 0 never touches the password layout, so it shows or hides as the layout file
			// sets it.
			layoutEmail.setVisibility(View.VISIBLE);
			inputEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			layoutSms.setVisibility(View.GONE);
		} else if (this.inputType == 1) {
			// Type 1 shows only the email field, with a URI keyboard variant.
			inputEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
			layoutEmail.setVisibility(View.VISIBLE);
			layoutSms.setVisibility(View.GONE);
			layoutPassword.setVisibility(View.GONE);
		} else if (this.inputType == 2) {
			layoutSms.setVisibility(View.VISIBLE);
			layoutEmail.setVisibility(View.GONE);
			layoutPassword.setVisibility(View.GONE);
		} else if (this.inputType == 3) {
			// Type 3 shows the email and SMS fields together.
			layoutPassword.setVisibility(View.GONE);
			inputEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
			layoutSms.setVisibility(View.VISIBLE);
			layoutEmail.setVisibility(View.VISIBLE);
		} else if (this.inputType == 4) {
			layoutEmail.setVisibility(View.GONE);
			layoutSms.setVisibility(View.GONE);
			layoutPassword.setVisibility(View.VISIBLE);
			// Type 4 (password only) is the only case that hides the cancel button, which leaves
			// just the positive button.
			btnCancel.setVisibility(View.GONE);
		} else {
			// Any other value, such as 5 or -1, reuses the email field as a numeric phone input
			// with the phone hint.
			layoutPassword.setVisibility(View.GONE);
			layoutEmail.setVisibility(View.VISIBLE);
			layoutEmail.setHint(context.getResources().getString(R.string.text_phone));
			inputEmail.setInputType(InputType.TYPE_CLASS_NUMBER);
			layoutSms.setVisibility(View.GONE);
		}

		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		tvMessage.setText(message);
		// Both labels are always set here, so passing null gives a button with empty text.
		btnOk.setText(positiveLabel);
		btnCancel.setText(negativeLabel);
	}
}
