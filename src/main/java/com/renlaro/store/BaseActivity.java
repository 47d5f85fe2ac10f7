/*
 * Parent activity for the app's screens. attachBaseContext applies the saved language, and
 * onCreate prepares sessionManager and parseContent for subclasses. setupToolbar installs the
 * toolbar, and onCreateOptionsMenu inflates the shared menu and keeps it in menu. The setToolbar
 * icon methods then show or hide items in that menu. Home and cart taps are handled here;
 * subclasses handle the other menu items and click ids themselves.
 */
package com.renlaro.store;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.renlaro.store.parse.ErrorHandler;
import com.renlaro.store.utils.LocaleContextWrapper;
import com.renlaro.store.utils.SessionManager;

/**
 * Parent of the app's screens: the session and response helpers, the toolbar and its menu of
 * edit, camera and cart icons, and the app's language.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Compared after trimming, so surrounding spaces do not count toward it.
     */
    private static final int MIN_PASSWORD_LENGTH = 6;

    public Toolbar toolbar;
    public Menu menu;
    public SessionManager sessionManager;
    public ErrorHandler parseContent;

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the saved language code before anything loads resources, so
        // each screen starts in that language.
        super.attachBaseContext(LocaleContextWrapper.wrapWithLocale(base,
                SessionManager.getInstance(base).getLanguageCode()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so they already exist if anything run during it, such as a
        // restored fragment, reads them.
        sessionManager = SessionManager.getInstance(this);
        parseContent = ErrorHandler.getInstance();
        super.onCreate(savedInstanceState);
    }

    public void setupToolbar(Toolbar toolbar, int navigationIcon, int color) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Zero means keep the default; the same holds for color below.
        if (navigationIcon != 0) {
            toolbar.setNavigationIcon(navigationIcon);
        }
        if (color != 0) {
            toolbar.setBackgroundColor(ContextCompat.getColor(this, color));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar, menu);
        // Kept for the setToolbar icon methods, which look items up in it and fail if called
        // before this runs.
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.ivCart) {
            goToCartActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setToolbarEditIcon(boolean visible, int icon) {
        MenuItem item = menu.findItem(R.id.ivEditMenu);
        item.setVisible(visible);
        if (icon != 0) {
            item.setIcon(icon);
        }
    }

    public void setToolbarCameraIcon(boolean visible) {
        menu.findItem(R.id.ivCamera).setVisible(visible);
    }

    public void setToolbarCartIcon(boolean visible) {
        menu.findItem(R.id.ivCart).setVisible(visible);
    }

    /**
     * Empty default, so subclasses can override it and still call super.
     */
    @Override
    public void onClick(View v) {
    }

    public void dialPhone(String phone) {
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public void goToCartActivity() {
        startActivity(new Intent(this, CartActivity.class));
    }

    public boolean isValidPassword(String password) {
        // Example: " abc12 " trims to "abc12", whose length of 5 is below 6, so it fails.
        return password.trim().length() >= MIN_PASSWORD_LENGTH;
    }

    /** Starts the app anew from its launcher, in a new task. */
    public void restartApp() {
        Intent intent = new Intent(this, HomeActivity.class);
        // NEW_TASK with CLEAR_TASK drops every activity in the task before HomeActivity starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
