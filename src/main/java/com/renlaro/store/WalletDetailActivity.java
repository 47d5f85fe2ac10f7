/*
 * Shows one wallet history entry, read-only. onCreate takes the entry from the intent and fills in
 * its id, its status, the signed amount with its currency, and the date and time split out of the
 * server timestamp. The toolbar's back arrow and the system back key both leave through
 * onBackPressed, which adds the slide-out animation.
 */
package com.renlaro.store;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.renlaro.store.adapter.WalletHistoryAdapter;
import com.renlaro.store.model.WalletHistoryItem;
import com.renlaro.store.utils.AppUtils;

import java.text.ParseException;
import java.util.Date;

/**
 * One wallet history entry, passed in the "BUNDLE" extra: its id, date and time, status and the
 * amount added (1) or deducted (2) with its currency.
 */
public class WalletDetailActivity extends BaseActivity {

    public static final String TAG = WalletDetailActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_detail);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(getString(R.string.text_wallet_history));

        // Callers must put a WalletHistoryItem under "BUNDLE", because every field below is read
        // from it.
        WalletHistoryItem item = getIntent().getParcelableExtra("BUNDLE");
        ((TextView) findViewById(R.id.tvWithdrawalID)).setText(getString(R.string.text_id) + " " + item.getUniqueId());
        ((TextView) findViewById(R.id.tvTransactionState)).setText(WalletHistoryAdapter.getStatusText(getResources(), item.getWalletStatus()));
        // Only type 1 counts as added; any other value, not just 2, gets a minus sign and the
        // debit currency. For example, type 1 with amount 12.5 shows "+", then 12.5 as
        // decimalFormat prints it, then the credit currency.
        boolean added = item.getTransactionType() == 1;
        ((TextView) findViewById(R.id.tvTransactionAmount)).setText((added ? "+" : "-")
                + parseContent.decimalFormat.format(item.getAmount()) + " "
                + (added ? item.getCreditCurrency() : item.getDebitCurrency()));
        try {
            // If the timestamp cannot be parsed, the date and time views keep their layout text
            // and the error is only logged.
            Date date = parseContent.serverDateFormat.parse(item.getCreatedAt());
            ((TextView) findViewById(R.id.tvTransactionDate)).setText(parseContent.dateFormat.format(date));
            ((TextView) findViewById(R.id.tvTransactionTime)).setText(parseContent.timeFormat.format(date));
        } catch (ParseException e) {
            AppUtils.logError(TAG, e);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed has finished the activity, so the slide pair replaces
        // the default exit transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
