package com.renlaro.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.renlaro.store.component.ConfirmDialog;
import com.renlaro.store.component.NewOrderDialog;
import com.renlaro.store.fragments.ItemListFragment;
import com.renlaro.store.fragments.OrderListFragment;
import com.renlaro.store.fragments.ProfileFragment;
import com.renlaro.store.interfaces.OrderRefreshListener;

/**
 * The app's launcher. Without a logged-in store it hands over to the login screen; otherwise it
 * shows the store's three tabs: items, orders and profile. The fragments share this screen's
 * toolbar and its pull-to-refresh layout. The toolbar's edit icon is the items filter; the bell
 * on the toolbar's left shows whether a new order has arrived and opens the orders.
 */
public class HomeActivity extends BaseActivity {

    private static final int TAB_ITEMS = 0;
    private static final int TAB_ORDERS = 1;
    private static final int TAB_PROFILE = 2;
    /** Sent by NewOrderDialog after a store accepts or rejects an order. */
    private static final String ACTION_ORDER_STATUS = "edelivery.store.ORDER_STATUS";

    public SwipeRefreshLayout swipeRefreshLayout;
    public View newOrderButton;
    public ItemListFragment itemListFragment;
    public OrderListFragment orderListFragment;
    public ProfileFragment profileFragment;

    private TabLayout tabLayout;
    private TextView toolbarTitle;
    private OrderRefreshListener orderRefreshListener;
    private boolean orderListShown;
    private boolean filterIconVisible;
    private int filterIcon = R.drawable.filter_store;
    private BroadcastReceiver orderStatusReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (sessionManager.getStoreId() == null) {
            startActivity(new Intent(this, RegisterLoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_home);
        toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar, 0, R.color.color_app_theme);
        toolbarTitle = findViewById(R.id.tvToolbarTitle);
        newOrderButton = findViewById(R.id.ivNewOrder);
        newOrderButton.setOnClickListener(this);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        itemListFragment = new ItemListFragment();
        orderListFragment = new OrderListFragment();
        profileFragment = new ProfileFragment();

        tabLayout = findViewById(R.id.homeTabsLayout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.text_items), false);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.text_orders), false);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.text_profile), false);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // A new order opens the app on its orders.
        tabLayout.getTabAt(sessionManager.isNewOrderArrived() ? TAB_ORDERS : TAB_ITEMS).select();
        // The new order's data, which NewOrderReceiver hands on, opens the new-order dialog.
        String pushData = getIntent().getStringExtra("push_data");
        if (pushData != null) {
            new NewOrderDialog(this, pushData).show();
        }

        orderStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshOrders();
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(orderStatusReceiver, new IntentFilter(ACTION_ORDER_STATUS), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(orderStatusReceiver, new IntentFilter(ACTION_ORDER_STATUS));
        }
    }

    @Override
    protected void onDestroy() {
        if (orderStatusReceiver != null) {
            unregisterReceiver(orderStatusReceiver);
        }
        super.onDestroy();
    }

    /**
     * Puts the tab's fragment in place. The filter icon belongs to the items tab, which shows it
     * again once its items have loaded.
     */
    private void showTab(int position) {
        Fragment fragment;
        if (position == TAB_ITEMS) {
            fragment = itemListFragment;
        } else if (position == TAB_ORDERS) {
            fragment = orderListFragment;
        } else {
            fragment = profileFragment;
        }
        toolbarTitle.setText(tabLayout.getTabAt(position).getText());
        setToolbarEditIcon(false, R.drawable.filter_store);
        newOrderButton.setOnClickListener(this);
        swipeRefreshLayout.setRefreshing(false);
        getSupportFragmentManager().beginTransaction().replace(R.id.homeFrame, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        super.setToolbarEditIcon(filterIconVisible, filterIcon);
        return true;
    }

    /**
     * Also remembers the icon, so a change made before the menu exists shows once it is created.
     */
    @Override
    public void setToolbarEditIcon(boolean visible, int icon) {
        filterIconVisible = visible;
        if (icon != 0) {
            filterIcon = icon;
        }
        if (menu != null) {
            super.setToolbarEditIcon(visible, icon);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ivEditMenu) {
            if (itemListFragment.isResumed()) {
                itemListFragment.toggleFilter();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ivNewOrder) {
            if (orderListShown) {
                refreshOrders();
            } else {
                tabLayout.getTabAt(TAB_ORDERS).select();
            }
        }
    }

    private void refreshOrders() {
        if (orderRefreshListener != null) {
            orderRefreshListener.onRefresh();
        }
    }

    /**
     * The order list registers while it is on screen; it loads its orders as it registers.
     */
    public void setOrderRefreshListener(OrderRefreshListener orderRefreshListener) {
        this.orderRefreshListener = orderRefreshListener;
        refreshOrders();
    }

    public void onOrderListResumed() {
        orderListShown = true;
    }

    public void onOrderListPaused() {
        orderListShown = false;
    }

    public void onNewOrderArrived() {
        ((ImageView) newOrderButton).setImageResource(R.drawable.ic_new_order);
    }

    public void onNoNewOrder() {
        ((ImageView) newOrderButton).setImageResource(R.drawable.ic_no_new_order);
    }

    public void openDocuments(boolean isApplicationStart) {
        Intent intent = new Intent(this, DocumentActivity.class);
        intent.putExtra("is_application_start", isApplicationStart);
        startActivity(intent);
    }

    public void openStoreSettings() {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    public void openShareApp() {
        startActivity(new Intent(this, ReferralShareActivity.class));
    }

    /**
     * After the store confirms, the login screen opens in a new task; it clears the session.
     */
    public void showLogoutDialog() {
        new ConfirmDialog(this, getString(R.string.text_logout), getString(R.string.msg_are_you_sure_logout),
                true, getString(R.string.text_logout), getString(R.string.text_cancel)) {
            @Override
            public void onButtonClick(int buttonId) {
                dismiss();
                if (buttonId == R.id.btnPositive) {
                    Intent intent = new Intent(HomeActivity.this, RegisterLoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        }.show();
    }
}
