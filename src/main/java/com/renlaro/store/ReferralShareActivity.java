/*
 * Shows the store's wallet balance and referral code from the session and lets the user share that
 * code. Both values are read once in onCreate. The share button sends a plain-text ACTION_SEND
 * containing the referral message and code through a system chooser.
 */
package com.renlaro.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.widgets.CustomButton;
import com.renlaro.store.widgets.CustomFontTextViewTitle;
import com.renlaro.store.widgets.CustomTextView;

public class ReferralShareActivity extends BaseActivity {

    private CustomTextView walletAmountView, walletLabel, shareLabel;
    private CustomFontTextViewTitle referralCodeView;
    private CustomButton shareButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_share);
        toolbar = findViewById(R.id.toolbar);
        setupToolbar(this.toolbar, R.drawable.ic_back, R.color.color_app_theme);

        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(getString(R.string.text_share));

        walletAmountView = findViewById(R.id.tvWalletAmount);
        referralCodeView = findViewById(R.id.tvReferralCode);
        shareButton = findViewById(R.id.btnShareReferral);
        walletLabel = findViewById(R.id.tvTagWallet);
        shareLabel = findViewById(R.id.tvTagShare);
        AppUtils.applyFont(this, walletLabel);
        AppUtils.applyFont(this, shareLabel);
        shareButton.setOnClickListener(this);

        // The amount is formatted with parseContent's shared decimal format and followed by a
        // space and the currency code; it is not refreshed while the screen stays open.
        walletAmountView.setText(parseContent.decimalFormat.format(sessionManager.getWalletAmount())+" "+sessionManager.getWalletCurrencyCode());
        referralCodeView.setText(sessionManager.getReferralCode());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        setToolbarCameraIcon(false);
        setToolbarEditIcon(false, R.drawable.ic_filter);
        return true;
    }

    private void shareReferralCode() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.msg_use_referral_code)+" "+sessionManager.getReferralCode());
        // createChooser lets the user pick any app that accepts plain text, with the share-message
        // string as the chooser title.
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.msg_share_referral)));
    }

    @Override
    public void onClick(View view) {
        // BaseActivity's handler runs first, then the share button is matched by its id.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btnShareReferral:
                shareReferralCode();
                break;
        }

    }

}
