/*
 * Help screen that lets the user dial or email support and opens the terms and policy links.
 * onCreate sets up the toolbar and the link texts, and registers the activity as the click
 * listener for the call and mail rows. onClick then picks dialSupport or composeMail by the tapped
 * view's id. Both back paths, the toolbar arrow and the system back button, end in onBackPressed,
 * which plays a slide-out animation.
 */
package com.renlaro.store;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.widgets.CustomTextView;

/**
 * Activity that provides the info for contacting the admin
 */
public class HelpActivity extends BaseActivity {

    private LinearLayout callLayout, mailLayout;
    private CustomTextView termsText, policyText;

    /**
     * Prompts for calling the app administrator
     */
    public void dialSupport() {
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call,
        // so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + AppConstants.getSupportPhone()));
        startActivity(intent);
    }

    /**
     * Prompts for composing mail to the app administrator
     */
    public void composeMail() {
        // The subject and body go in the mailto query string, so the compose screen opens already
        // filled in.
        String query = "mailto:" + AppConstants.getSupportEmail() + "?subject=" + "Request to Admin" + "&body=" + "Hello sir";
        Uri uri = Uri.parse(query);

        Intent sendMail = new Intent(Intent.ACTION_VIEW, uri);
        // Limiting the intent to the Gmail package makes resolveActivity return null when that app
        // is missing, so the toast shows instead of startActivity failing.
        sendMail.setPackage("com.google.android.gm");
        if (sendMail.resolveActivity(getPackageManager()) != null)
            startActivity(sendMail);
        else
            AppUtils.showToast(this, getResources().getString(R.string.msg_google_mail_app_not_installed));
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This runs after super so the slide to the right replaces the default closing transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        // Any other view id falls through and does nothing.
        switch (v.getId()) {
            case R.id.llCall:
                dialSupport();
                break;
            case R.id.llMail:
                composeMail();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView textView = findViewById(R.id.tvToolbarTitle);
        textView.setText(getString(R.string.text_help));

        callLayout = findViewById(R.id.llCall);
        mailLayout = findViewById(R.id.llMail);

        termsText = findViewById(R.id.tvTandC);
        policyText = findViewById(R.id.tvPolicy);

        // The link label comes from a string resource wrapped in an anchor; without
        // LinkMovementMethod on the next line the text would show but not respond to taps.
        termsText.setText(AppUtils.fromHtml("<a href=\""+AppConstants.getTermsUrl()+"\">"+getResources().getString(R.string.text_t_and_c)+"</a>"));
        termsText.setMovementMethod(LinkMovementMethod.getInstance());

        policyText.setText(AppUtils.fromHtml("<a href=\""+AppConstants.getPolicyUrl()+"\">"+getResources().getString(R.string.text_policy)+"</a>"));
        policyText.setMovementMethod(LinkMovementMethod.getInstance());

        callLayout.setOnClickListener(this);
        mailLayout.setOnClickListener(this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        this.menu = menu;
        // The menu is stored before these setters run, and both are passed false for this screen.
        setToolbarEditIcon(false, 0);
        setToolbarCameraIcon(false);
        return true;
    }
}
