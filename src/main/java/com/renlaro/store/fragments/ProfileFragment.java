/*
 * Shows the store's profile menu: a list of rows whose tapped position picks a screen to open,
 * plus a push-sound switch and a language picker. It turns off the activity's shared
 * pull-to-refresh, which the order list turns on. Switch and language choices are saved through
 * the activity's sessionManager. Choosing a different language finishes the activity's task and
 * restarts the app. Taps on the language row come through onClick, and taps on menu rows come
 * through onItemClick.
 */
package com.renlaro.store.fragments;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.BankDetailActivity;
import com.renlaro.store.EarningActivity;
import com.renlaro.store.HelpActivity;
import com.renlaro.store.HistoryActivity;
import com.renlaro.store.MainStoresActivity;
import com.renlaro.store.PaymentActivity;
import com.renlaro.store.PromoCodeActivity;
import com.renlaro.store.R;
import com.renlaro.store.RequestOrdersActivity;
import com.renlaro.store.ReviewActivity;
import com.renlaro.store.SettingsActivity;
import com.renlaro.store.SpecificationGroupActivity;
import com.renlaro.store.StoreOrderProductActivity;
import com.renlaro.store.UpdateProfileActivity;
import com.renlaro.store.adapter.ProfileMenuAdapter;
import com.renlaro.store.component.LanguageDialog;
import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.utils.ProfileMenuClickListener;
import com.renlaro.store.widgets.CustomTextView;

public class ProfileFragment extends HomeFragment implements CompoundButton.OnCheckedChangeListener, ProfileMenuClickListener.ItemClickCallback {
    private SwitchCompat pushSoundSwitch;
    CustomTextView languageText;
    LinearLayout languageLayout;
    /**
     * Kept so that a second tap while the dialog is open does not stack another one.
     */
    LanguageDialog languageDialog;

    /**
     * Clearing the listener as well as disabling the layout keeps a pull from running the order
     * list's fetch, which was attached to this same shared layout.
     */
    private void disableRefresh() {
        activity.swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorBlack));
        activity.swipeRefreshLayout.setEnabled(false);
        activity.swipeRefreshLayout.setOnRefreshListener(null);
    }

    /**
     * The code and name arrays are read as parallel, matched by index. The first code equal to the
     * stored code picks the label; for example, a match at index 2 shows language_name[2]. If
     * nothing matches, the label keeps its layout text.
     */
    private void setLanguageLabel() {
        TypedArray codeTypedArray = getResources().obtainTypedArray(R.array.language_code);
        TypedArray nameTypedArray = getResources().obtainTypedArray(R.array.language_name);
        int langCount = codeTypedArray.length();
        for (int index = 0; index < langCount; index++) {
            if (TextUtils.equals(activity.sessionManager.getLanguageCode(), codeTypedArray.getString(index))) {
                languageText.setText(nameTypedArray.getString(index));
                break;
            }
        }
    }

    private void openBankDetail() {
        Intent intent = new Intent(activity, BankDetailActivity.class);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openPayment() {
        Intent intent = new Intent(activity, PaymentActivity.class);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openStoreOrderProducts() {
        Intent intent = new Intent(activity, StoreOrderProductActivity.class);
        intent.putExtra("is_order_update", false);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

    }

    private void openReviews() {
        Intent intent = new Intent(activity, ReviewActivity.class);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openPromoCodes() {
        Intent intent = new Intent(activity, PromoCodeActivity.class);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openHelp() {
        Intent intent = new Intent(activity, HelpActivity.class);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openInstantOrder() {
        Intent intent = new Intent(activity, MainStoresActivity.class);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void showLanguageDialog() {
        // Returns early while a dialog is showing. Otherwise a new dialog is built each time.
        if (languageDialog != null && languageDialog.isShowing()) {
            return;
        }
        languageDialog = new LanguageDialog(activity) {
            @Override
            public void onLanguageSelected(String name, String code) {
                // The label updates even when the same language is picked; a restart happens only
                // when the code actually changes.
                languageText.setText(name);
                if (!TextUtils.equals(activity.sessionManager.getLanguageCode(), code)) {
                    activity.sessionManager.setLanguageCode(code);
                    // finishAffinity closes this activity and the ones below it in its task before
                    // the app restarts, so no screen survives with the old language.
                    activity.finishAffinity();
                    activity.restartApp();
                }
                dismiss();
            }
        };
        languageDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with the activity as context instead of the passed inflater.
        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_profile, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        TextView version = (TextView) view.findViewById(R.id.tvVersion);
        // The label reads as text_app_version, one space, then the app version.
        version.setText(activity.getResources().getString(R.string.text_app_version) + " " + AppUtils.getAppVersion());
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new ProfileMenuAdapter(activity));
        // ProfileMenuClickListener turns row touches into onItemClick calls with the row's
        // position.
        recyclerView.addOnItemTouchListener(new ProfileMenuClickListener(activity, this));
        pushSoundSwitch = (SwitchCompat) view.findViewById(R.id.switchPushNotificationSound);
        // Runs on every view creation, so the order list's refresh setup never carries over to
        // this screen.
        disableRefresh();
        languageText = (CustomTextView) view.findViewById(R.id.tvLanguage);
        languageLayout = (LinearLayout) view.findViewById(R.id.llLanguage);
        return view;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Positions must match the row order of ProfileMenuAdapter. Any position past 15 opens the
        // logout dialog and returns before the slide animation.
        switch (position) {
            case 0:
                activity.startActivity(new Intent(activity, UpdateProfileActivity.class));
                break;
            case 1:
                activity.startActivity(new Intent(activity, HistoryActivity.class));
                break;
            case 2:
                activity.startActivity(new Intent(activity, SpecificationGroupActivity.class));
                break;
            case 3:
                activity.openDocuments(false);
                break;
            case 4:
                openBankDetail();
                break;
            case 5:
                activity.openStoreSettings();
                break;
            case 6:
                openPayment();
                break;
            case 7:
                activity.startActivity(new Intent(activity, SettingsActivity.class));
                break;
            case 8:
                activity.openShareApp();
                break;
            case 9:
                openStoreOrderProducts();
                break;
            case 10:
                openInstantOrder();
                break;
            case 11:
                openReviews();
                break;
            case 12:
                openPromoCodes();
                break;
            case 13:
                openHelp();
                break;
            case 14:
                activity.startActivity(new Intent(activity, EarningActivity.class));
                break;
            case 15:
                activity.startActivity(new Intent(activity, RequestOrdersActivity.class));
                break;
            default:
                activity.showLogoutDialog();
                return;
        }
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.toolbar.setElevation(getResources().getDimensionPixelSize(R.dimen.dimen_app_toolbar_elevation));
        }
        // The saved state is applied before the listener is attached, so setting it does not fire
        // onCheckedChanged and write the same value back.
        pushSoundSwitch.setChecked(activity.sessionManager.isPushNotificationSoundOn());
        pushSoundSwitch.setOnCheckedChangeListener(this);
        // Routes language-row taps to this fragment's onClick.
        languageLayout.setOnClickListener(this);
        setLanguageLabel();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the push-sound switch registers this listener here. The id check keeps any other
        // switch from changing the saved setting.
        if (buttonView.getId() == R.id.switchPushNotificationSound) {
            activity.sessionManager.setPushNotificationSoundOn(isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for every click. Only the language row gets extra handling
        // here.
        super.onClick(v);
        switch (v.getId()) {
             case R.id.llLanguage:
                 showLanguageDialog();
                 break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
