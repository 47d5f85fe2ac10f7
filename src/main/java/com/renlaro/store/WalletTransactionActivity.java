/*
 * Hosts two tab fragments, wallet history and withdrawal requests, in a ViewPager that is linked
 * to a TabLayout. It opens on the tab index passed in the intent.
 */
package com.renlaro.store;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.renlaro.store.adapter.TabPagerAdapter;
import com.renlaro.store.fragments.WalletHistoryFragment;
import com.renlaro.store.fragments.WalletTransactionFragment;

/**
 * The wallet's records in two tabs: its history and the withdrawal requests. The "TAB" extra picks
 * the tab shown first (0 history, 1 requests).
 */
public class WalletTransactionActivity extends BaseActivity {

    /**
     * Key for the starting tab index; a missing extra falls back to 0, the history tab. The
     * withdrawal detail screen sends 1 here after a cancel.
     */
    public static final String EXTRA_TAB = "TAB";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_transaction);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(getString(R.string.text_wallet_transactions));

        // Fragments are added in order, so their positions 0 and 1 are the values EXTRA_TAB can
        // select.
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new WalletHistoryFragment(), getString(R.string.text_wallet_history));
        pagerAdapter.addFragment(new WalletTransactionFragment(), getString(R.string.text_withdrawal_requests));
        ViewPager viewPager = findViewById(R.id.walletViewpager);
        viewPager.setAdapter(pagerAdapter);
        // Set before setupWithViewPager, which selects the tab that matches the pager's current
        // item, so the tab strip and the page agree.
        viewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_TAB, 0));
        ((TabLayout) findViewById(R.id.walletTabsLayout)).setupWithViewPager(viewPager);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
