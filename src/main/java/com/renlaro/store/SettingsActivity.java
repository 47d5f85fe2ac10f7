/*
 * Shows a store's settings in a read-only form and lets the owner edit and save them. onCreate
 * binds the views, sets up both spinners, locks the form and calls fetchStoreData, whose reply
 * fills store and storeTimes and then runs showStoreTimes and populateFields. The toolbar edit
 * item unlocks the form on its first tap; the next tap runs validateAndSave, then
 * showPasswordDialog, then updateSettings, which posts a StoreDetail and locks the form again on
 * success. The location, store-time and tag screens are started with request codes 41, 33 and 43,
 * and their results come back through onActivityResult.
 */
package com.renlaro.store;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.adapter.DayAdapter;
import com.renlaro.store.model.DayTime;
import com.renlaro.store.model.Store2;
import com.renlaro.store.model.StoreDetail;
import com.renlaro.store.model.StoreTime;
import com.renlaro.store.response.StoreConfigResponse;
import com.renlaro.store.parse.ApiInterface;
import com.renlaro.store.parse.ApiClient;
import com.renlaro.store.parse.ErrorHandler;
import com.renlaro.store.utils.SessionManager;
import com.renlaro.store.utils.ExpandAnimation;
import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.widgets.CustomInputEditText;
import com.renlaro.store.widgets.CustomTextView;
import com.google.gson.GsonBuilder;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Listens to four switches so it can expand or collapse the panel each one controls. It calls
 * setOnClickListener(this) and overrides onClick with a super call, so the view click listener
 * comes through BaseActivity.
 */
public class SettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * False while the form is locked. It is true from the first tap on the edit item until a save
     * succeeds, and it decides whether the next tap unlocks the form or validates it.
     */
    public boolean editing;
    /**
     * The selected price rating as text. populateFields and the spinner listener both write it,
     * and updateSettings parses it with Integer.valueOf.
     */
    String priceRating;
    private CardView cancellationChargeCard;
    /**
     * The numeric code of the cancellation charge type. Its value comes from the same index in
     * cancellation_charge_type_value as the label shown in chargeTypeSpinner.
     */
    private int cancellationChargeType;
    private EditText currentPasswordInput;
    private EditText addressInput, latitudeInput, longitudeInput, taxInput,
            freeDeliveryPriceInput,
            sloganInput, websiteInput;
    private CustomInputEditText cancellationChargeAbovePriceInput, cancellationChargeValueInput, maxQuantityInput,
            minimumOrderPriceInput, scheduleOrderCreateAfterMinuteInput,
            informScheduleOrderBeforeMinuteInput, deliveryRadiusInput,
            freeDeliveryRadiusInput, deliveryTimeInput, deliveryTimeMaxInput;
    private SwitchCompat businessSwitch, payDeliveryFeesSwitch,
            orderCancellationChargeSwitch, providerDeliveryAnywhereSwitch,
            takingScheduleOrderSwitch, busySwitch, askEstimatedTimeSwitch, providePickupDeliverySwitch, useItemTaxSwitch;
    private LinearLayout payDeliveryFeesLayout, scheduleOrderLayout,
            deliveryAnywhereLayout, cancellationChargeLayout;
    private CustomTextView currencyText;
    private CustomTextView addStoreTimeButton;
    private RecyclerView storeTimeRecycler;
    /**
     * The opening times for each day. onCreate creates the list, fetchStoreData refills it in
     * place, StoreTimeActivity receives it as an extra and updateSettings sends it unchanged.
     */
    private ArrayList<StoreTime> storeTimes;
    /** One line per day of storeTimes, Sunday first, as rvStoreTime shows them. */
    private final ArrayList<String> storeTimeTexts = new ArrayList<>();
    private ImageView storeLocationIcon;
    private Spinner priceRatingSpinner, chargeTypeSpinner;
    /**
     * Holds the password dialog only while it is open. The dismiss listener clears it, so
     * showPasswordDialog builds a new dialog each time and never stacks a second one over an open
     * one.
     */
    private Dialog dialog;
    /**
     * The store detail from the last successful fetchStoreData, and null before that. Tags
     * returned by FamousForActivity are written into it, and updateSettings reads the tags back
     * from it.
     */
    private Store2 store;
    private CustomTextView addTagButton;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Finds the panel and target height for the switch that changed. The four switches
        // registered in onCreate are handled; any other id returns without animating.
        LinearLayout layout = null;
        int dimen = 0;
        switch (buttonView.getId()) {
            case R.id.switchPayDeliveryFees:
                layout = payDeliveryFeesLayout;
                dimen = R.dimen.dimen_expand_penal_content_2;
                break;
            case R.id.switchTakingScheduleOrder:
                layout = scheduleOrderLayout;
                dimen = R.dimen.dimen_expand_penal_content_2;
                break;
            case R.id.switchProviderDeliveryAnywhere:
                layout = deliveryAnywhereLayout;
                // The delivery-radius panel is shown when "deliver anywhere" is off, so the switch
                // state is inverted before it is animated.
                isChecked = !isChecked;
                dimen = R.dimen.dimen_expand_penal_content_1;
                break;
            case R.id.switchOrderCancellationCharge:
                layout = cancellationChargeLayout;
                dimen = R.dimen.dimen_expand_penal_content_3;
                break;
            default:
                return;
        }
        animateVisibility(layout, isChecked, dimen);
    }


    /**
     * Copies every store value into its widget, and does nothing while store is null. Switch
     * states are set first and the four panels are then animated explicitly, because setChecked
     * calls onCheckedChanged only when the state actually changes. Without these calls a panel
     * could stay at its old size.
     */
    private void populateFields() {
        if (store != null) {
            addressInput.setText(store.getAddress());
            // The location list holds latitude at index 0 and longitude at index 1, so it needs at
            // least two entries.
            latitudeInput.setText(String.valueOf(store.getLocation().get(0)));
            longitudeInput.setText(String.valueOf(store.getLocation().get(1)));
            taxInput.setText(String.valueOf(store.getItemTax()));
            sloganInput.setText(store.getSlogan());
            websiteInput.setText(store.getWebsiteUrl());
            freeDeliveryPriceInput.setText(String.valueOf(store.getFreeDeliveryForAboveOrderPrice()));
            priceRating = String.valueOf(store.getPriceRating());
            // Selects the spinner entry whose text equals the rating written as a string. For
            // example, a rating of 3 matches the entry "3". If no entry matches, the spinner keeps
            // its current selection.
            TypedArray typedArray = getResources().obtainTypedArray(R.array.price_rating);
            for (int i = 0; i < typedArray.length(); i++) {
                if (TextUtils.equals(priceRating, typedArray.getString(i))) {
                    priceRatingSpinner.setSelection(i);
                    break;
                }
            }
            cancellationChargeAbovePriceInput.setText(String.valueOf(store.getCancellationChargeForAboveOrderPrice()));
            cancellationChargeValueInput.setText(String.valueOf(store.getCancellationChargeValue()));
            maxQuantityInput.setText(String.valueOf(store.getMaxItemQuantityAddByUser()));
            minimumOrderPriceInput.setText(String.valueOf(store.getMinOrderPrice()));
            scheduleOrderCreateAfterMinuteInput.setText(String.valueOf(store.getScheduleCreateAfterMinutes()));
            informScheduleOrderBeforeMinuteInput.setText(String.valueOf(store.getScheduleInformBeforeMinutes()));
            freeDeliveryRadiusInput.setText(String.valueOf(store.getFreeDeliveryWithinRadius()));
            deliveryRadiusInput.setText(String.valueOf(store.getDeliveryRadius()));
            payDeliveryFeesSwitch.setChecked(store.getPayDeliveryFees());
            orderCancellationChargeSwitch.setChecked(store.getCancellationChargeApplied());
            providerDeliveryAnywhereSwitch.setChecked(store.getProvideDeliveryAnywhere());
            takingScheduleOrderSwitch.setChecked(store.getTakingScheduleOrder());
            askEstimatedTimeSwitch.setChecked(store.getAskEstimatedTimeForReadyOrder());
            businessSwitch.setChecked(store.getBusiness());
            busySwitch.setChecked(store.getBusy());
            providePickupDeliverySwitch.setChecked(store.getProvidePickupDelivery());
            animateVisibility(payDeliveryFeesLayout, store.getPayDeliveryFees(), R.dimen.dimen_expand_penal_content_2);
            animateVisibility(cancellationChargeLayout, store.getCancellationChargeApplied(), R.dimen.dimen_expand_penal_content_3);
            animateVisibility(deliveryAnywhereLayout, !store.getProvideDeliveryAnywhere(), R.dimen.dimen_expand_penal_content_1);
            animateVisibility(scheduleOrderLayout, store.getTakingScheduleOrder(), R.dimen.dimen_expand_penal_content_2);
            cancellationChargeType = store.getCancellationChargeType();
            // Matches the stored type code against the value array. The position that matches is
            // also valid in the label array, because setupChargeTypeSpinner pairs the two arrays
            // by index.
            TypedArray chargeTypeValues = getResources().obtainTypedArray(R.array.cancellation_charge_type_value);
            for (int i = 0; i < chargeTypeValues.length(); i++) {
                if (TextUtils.equals(String.valueOf(cancellationChargeType), chargeTypeValues.getString(i))) {
                    chargeTypeSpinner.setSelection(i);
                    break;
                }
            }
            deliveryTimeInput.setText(String.valueOf(store.getDeliveryTime()));
            deliveryTimeMaxInput.setText(String.valueOf(store.getDeliveryTimeMax()));
            useItemTaxSwitch.setChecked(store.getUseItemTax());
        }
    }

    /**
     * Lists each day's opening times: closed, open 24 hours or its time slots.
     */
    private void showStoreTimes() {
        // Day names start with Sunday. The index is taken modulo 7, so an eighth entry would be
        // labelled Sunday again; for example, i = 8 gives days[1], Monday.
        int[] days = {R.string.text_sun, R.string.text_mon, R.string.text_tue, R.string.text_wed,
                R.string.text_thu, R.string.text_fri, R.string.text_sat};
        storeTimeTexts.clear();
        for (int i = 0; i < storeTimes.size(); i++) {
            StoreTime time = storeTimes.get(i);
            StringBuilder text = new StringBuilder(getString(days[i % days.length])).append(":");
            // The branches are tried in order: closed wins over open 24 hours, and an open day
            // with no slots gets the plain "open" text. Otherwise each slot adds its start time,
            // the text_to string and its end time, all separated by spaces, after "Day:".
            if (!time.isStoreOpen()) {
                text.append(" ").append(getString(R.string.text_closed));
            } else if (time.isStoreOpenFullTime()) {
                text.append(" ").append(getString(R.string.text_store_open_24_hours));
            } else if (time.getDayTime().isEmpty()) {
                text.append(" ").append(getString(R.string.text_store_open));
            } else {
                for (DayTime slot : time.getDayTime()) {
                    text.append(" ").append(slot.getStartTime()).append(" ").append(getString(R.string.text_to))
                            .append(" ").append(slot.getEndTime());
                }
            }
            storeTimeTexts.add(text.toString());
        }
        // The DayAdapter set in onCreate holds storeTimeTexts itself, so refilling that list and
        // notifying is enough to redraw the rows.
        storeTimeRecycler.getAdapter().notifyDataSetChanged();
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, putting the error and
     * focus on that field. Fields inside a panel whose switch is off are skipped by passing false
     * to isNegativeValue. The password dialog opens only when every check passes.
     */
    private void validateAndSave() {
        AppUtils.log("store_time",
                String.valueOf(new GsonBuilder().create().toJsonTree(storeTimes).getAsJsonArray()));
        // Address, latitude and longitude must all be non-empty. The error is shown on the address
        // field even when only a coordinate is missing.
        if (TextUtils.isEmpty(addressInput.getText().toString()) || TextUtils
                .isEmpty(latitudeInput.getText().toString()) || TextUtils
                .isEmpty(longitudeInput.getText().toString())) {
            addressInput.setError(getResources().getString(R.string.msg_empty_address));
        } else if (isNegativeValue(freeDeliveryPriceInput, payDeliveryFeesSwitch.isChecked())) {
            freeDeliveryPriceInput.setError(getResources().getString(R.string.msg_plz_enter_valid_amount));
            freeDeliveryPriceInput.requestFocus();
        } else if (isNegativeValue(freeDeliveryRadiusInput, payDeliveryFeesSwitch.isChecked())) {
            freeDeliveryRadiusInput.setError(getResources().getString(R.string.msg_invalid_data));
            freeDeliveryRadiusInput.requestFocus();
        } else if (isNegativeValue(cancellationChargeAbovePriceInput, orderCancellationChargeSwitch.isChecked())) {
            cancellationChargeAbovePriceInput.setError(getResources().getString(R.string.msg_plz_enter_valid_amount));
            cancellationChargeAbovePriceInput.requestFocus();
        } else if (isNegativeValue(cancellationChargeValueInput, orderCancellationChargeSwitch.isChecked())) {
            cancellationChargeValueInput.setError(getResources().getString(R.string.msg_plz_enter_valid_amount));
            cancellationChargeValueInput.requestFocus();
        } else if (isNegativeValue(deliveryRadiusInput, !providerDeliveryAnywhereSwitch.isChecked())) {
            deliveryRadiusInput.setError(getResources().getString(R.string.msg_invalid_data));
            deliveryRadiusInput.requestFocus();
        } else if (isNegativeValue(scheduleOrderCreateAfterMinuteInput, takingScheduleOrderSwitch.isChecked())) {
            scheduleOrderCreateAfterMinuteInput.setError(getResources().getString(R.string.msg_invalid_data));
            scheduleOrderCreateAfterMinuteInput.requestFocus();
        } else if (isNegativeValue(informScheduleOrderBeforeMinuteInput, takingScheduleOrderSwitch.isChecked())) {
            informScheduleOrderBeforeMinuteInput.setError(getResources().getString(R.string.msg_invalid_data));
            informScheduleOrderBeforeMinuteInput.requestFocus();
        } else if (isNegativeValue(minimumOrderPriceInput, true)) {
            minimumOrderPriceInput.setError(getResources().getString(R.string.msg_plz_enter_valid_amount));
            minimumOrderPriceInput.requestFocus();
        } else if (isNegativeValue(deliveryTimeInput, true)) {
            deliveryTimeInput.setError(getResources().getString(R.string.msg_plz_enter_valid_time));
            deliveryTimeInput.requestFocus();
        } else if (isNegativeValue(deliveryTimeMaxInput, true) || Double.valueOf(deliveryTimeMaxInput.getText().toString()) <= Double.valueOf(deliveryTimeInput.getText().toString())) {
            deliveryTimeMaxInput.setError(getResources().getString(R.string.msg_plz_enter_valid_time_max));
            deliveryTimeMaxInput.requestFocus();
        } else if (isNegativeValue(maxQuantityInput, true)) {
            maxQuantityInput.setError(getResources().getString(R.string.msg_invalid_data));
            maxQuantityInput.requestFocus();
        } else if (isNegativeValue(taxInput, true)) {
            taxInput.setError(getResources().getString(R.string.msg_plz_enter_valid_amount));
            taxInput.requestFocus();
        } else if ((isNegativeValue(deliveryRadiusInput,
                !providerDeliveryAnywhereSwitch.isChecked()) && !providePickupDeliverySwitch.isChecked()) || (!providerDeliveryAnywhereSwitch.isChecked() && Double.valueOf(deliveryRadiusInput.getText().toString().trim()) <= 0)) {

            AppUtils.showToast(this, getResources().getString(R.string.msg_plz_enter_valid_radius));
        } else {
            // Saving goes through the password step, which may skip the dialog for social
            // accounts.
            showPasswordDialog();
        }
    }

    private void showPasswordDialog() {
        // Accounts with a social id are not asked for a password. An empty password is sent, and
        // updateSettings sends the social id in its place.
        if (!TextUtils.isEmpty(sessionManager.getSocialId())) {
            updateSettings("");
        } else {
            // While a dialog is already open this branch does nothing, so repeated taps on done do
            // not stack dialogs.
            if (dialog == null) {
                dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_account_verification);
                currentPasswordInput = (com.google.android.material.textfield.TextInputEditText) dialog.findViewById(R.id.etCurrentPassword);
                dialog.findViewById(R.id.btnPositive).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty password keeps the dialog open with an error. A non-empty one
                        // starts the save and then closes the dialog.
                        if (!TextUtils.isEmpty(currentPasswordInput.getText().toString())) {
                            updateSettings(currentPasswordInput.getText().toString());
                            dialog.dismiss();
                        } else {

                            currentPasswordInput.setError(getString(R.string.msg_empty_password));
                        }
                    }
                });
                dialog.findViewById(R.id.btnNegative).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The listener's parameter shadows the field, so the field is reached
                        // through SettingsActivity.this.
                        SettingsActivity.this.dialog = null;
                    }
                });
                // MATCH_PARENT makes the dialog span the screen width. It is set before show
                // so it takes effect.
                dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
                dialog.show();
            }
        }
    }

    /**
     * Shows the labels from cancellation_charge_type and maps each picked position to the code at
     * the same position in cancellation_charge_type_value. Both arrays must be the same length,
     * and every value must be an integer string.
     */
    private void setupChargeTypeSpinner() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.cancellation_charge_type, android.R.layout.simple_spinner_item);
        final CharSequence[] textValues = getResources()
                .getTextArray(R.array.cancellation_charge_type_value);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        chargeTypeSpinner.setAdapter(adapter);
        chargeTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                // For example, picking position 1 stores Integer.valueOf of textValues[1]. A value
                // that is not an integer would throw NumberFormatException here.
                cancellationChargeType = Integer.valueOf((String) textValues[pos]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Fills the spinner from price_rating, the same array that populateFields searches to select
     * the store's current rating.
     */
    private void setupPriceRatingSpinner() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.price_rating, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        priceRatingSpinner.setAdapter(adapter);
        priceRatingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                // Stores the displayed text itself, which updateSettings parses with
                // Integer.valueOf, so every price_rating entry must be an integer string.
                priceRating = (String) parent.getItemAtPosition(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void openStoreLocation() {
        // Request code 41 is handled in onActivityResult, which reads the address, latitude and
        // longitude extras.
        startActivityForResult(new Intent(this, StoreLocationActivity.class), 41);
    }

    private void openStoreTime() {
        // Request code 33 sends the current storeTimes. onActivityResult ignores the returned data
        // and refetches everything from the server instead.
        Intent intent = new Intent(this, StoreTimeActivity.class);
        intent.putExtra("store_time", storeTimes);
        startActivityForResult(intent, 33);
    }

    /**
     * Expanding animates the view to the pixel size of the dimension resource and makes it visible
     * at once. Collapsing animates it down to 1 and sets GONE only when the collapse ends. Both
     * animations run for 300 ms with a linear interpolator.
     */
    private void animateVisibility(final View view, boolean expand,
                                   int dimension) {
        ExpandAnimation resizeAnimation;
        if (expand) {
            resizeAnimation = new ExpandAnimation(view, getResources().getDimensionPixelSize(dimension));
            resizeAnimation.setInterpolator(new LinearInterpolator());
            resizeAnimation.setDuration(300);
            view.startAnimation(resizeAnimation);
            view.setVisibility(View.VISIBLE);
        } else {
            resizeAnimation = new ExpandAnimation(view, 1);
            resizeAnimation.setInterpolator(new LinearInterpolator());
            resizeAnimation.setDuration(300);
            view.startAnimation(resizeAnimation);
            // getAnimation returns the resizeAnimation just started, so the listener hides the view
            // only when this collapse finishes.
            view.getAnimation().setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                }
            });
        }
    }

    private void openTags(Store2 store) {
        // Request code 43 sends the whole store under "BUNDLE". The string list returned under the
        // same key replaces the store's tags.
        Intent intent = new Intent(this, FamousForActivity.class);
        intent.putExtra("BUNDLE", store);
        startActivityForResult(intent, 43);
    }

    /**
     * Builds the full StoreDetail from the widgets and posts it. Every numeric field is parsed
     * with Double.valueOf here, including fields in collapsed panels that validateAndSave skipped,
     * so each of them must hold a number. Minute, quantity and time fields are truncated by
     * intValue; for example, "12.7" becomes 12.
     */
    private void updateSettings(String password) {
        AppUtils.showProgress(this);
        StoreDetail model = new StoreDetail();
        model.setStoreId(SessionManager.getInstance(this).getStoreId());
        model.setServerToken(SessionManager.getInstance(this).getServerToken());
        model.setAddress(addressInput.getText().toString().trim());
        model.setLatitude(Double.valueOf(latitudeInput.getText().toString()));
        model.setLongitude(Double.valueOf(longitudeInput.getText().toString()));
        model.setBusiness(businessSwitch.isChecked());
        model.setItemTax(
                AppUtils.convertPrice(Double.valueOf(taxInput.getText().toString()))
        );
        model.setFreeDeliveryForAboveOrderPrice(
                AppUtils.convertPrice(Double.valueOf(freeDeliveryPriceInput.getText().toString()))
        );
        model.setSlogan(sloganInput.getText().toString().trim());
        model.setWebsiteUrl(websiteInput.getText().toString().trim());
        model.setStorePayDeliveryFees(payDeliveryFeesSwitch.isChecked());
        model.setPriceRating(Integer.valueOf(priceRating));
        model.setMinOrderPrice(
                AppUtils.convertPrice(Double.valueOf(minimumOrderPriceInput.getText().toString()))
        );
        model.setInformScheduleOrderBeforeMin(
                Double.valueOf(informScheduleOrderBeforeMinuteInput.getText().toString()).intValue());

        model.setTakingScheduleOrder(takingScheduleOrderSwitch.isChecked());
        model.setDeliveryRadius(AppUtils.convertPrice(Double.valueOf(deliveryRadiusInput.getText().toString())));
        model.setProvideDeliveryAnywhere(providerDeliveryAnywhereSwitch.isChecked());
        model.setScheduleOrderCreateAfterMinute(
                Double.valueOf(scheduleOrderCreateAfterMinuteInput.getText().toString()).intValue());
        model.setMaxItemQuantityAddByUser(
                Double.valueOf(maxQuantityInput.getText().toString()).intValue());
        model.setOrderCancellationChargeValue(
                AppUtils.convertPrice(Double.valueOf(cancellationChargeValueInput.getText().toString())));
        model.setOrderCancellationChargeType(
                cancellationChargeType);
        model.setOrderCancellationChargeForAboveOrderPrice(
                AppUtils.convertPrice(Double.valueOf(cancellationChargeAbovePriceInput.getText().toString())));
        model.setOrderCancellationChargeApply(orderCancellationChargeSwitch.isChecked());
        model.setStoreBusy(busySwitch.isChecked());
        model.setFreeDeliveryWithinRadius(
                AppUtils.convertPrice(Double.valueOf(freeDeliveryRadiusInput.getText().toString())));
        model.setAskEstimatedTimeForReadyOrder(
                askEstimatedTimeSwitch.isChecked());
        model.setDeliveryTime(Double.valueOf(deliveryTimeInput.getText().toString()).intValue());
        model.setDeliveryTimeMax(Double.valueOf(deliveryTimeMaxInput.getText().toString()).intValue());
        model.setProvidePickupDelivery(providePickupDeliverySwitch.isChecked());
        String loginBy;
        // A manual login sends the typed password with an empty social id. A social login sends an
        // empty password with the session's social id, which matches showPasswordDialog skipping
        // the dialog in that case.
        if (TextUtils.isEmpty(sessionManager.getSocialId())) {
            model.setOldPassword(password);
            model.setSocialId("");
            loginBy = "manual";
        } else {
            model.setOldPassword("");
            model.setSocialId(sessionManager.getSocialId());
            loginBy = "social";
        }
        model.setLoginBy(loginBy);
        model.setStoreTime(storeTimes);
        // Tags are not edited in this form; they come from store, where onActivityResult puts
        // FamousForActivity's result.
        model.setFamousProductsTags(store.getFamousProductsTags());
        model.setUseItemTax(useItemTaxSwitch.isChecked());
        // The request is sent asynchronously, and Retrofit on Android calls back on the main
        // thread, so the callbacks can touch the views directly.
        ApiClient.getRetrofit().create(ApiInterface.class)
                .updateSettings(ApiClient.gsonBody(model))
                .enqueue(new Callback<StoreConfigResponse>() {
                    @Override
                    public void onResponse(Call<StoreConfigResponse> call, Response<StoreConfigResponse> response) {
                        AppUtils.hideProgress();
                        // Only a success flag in a successful HTTP reply saves the config, locks
                        // the form and clears editing. Server errors, HTTP errors and network
                        // failures all leave the form unlocked with editing still true, so the
                        // user can correct the fields and tap done again.
                        if (response.isSuccessful()) {
                            if (response.body().isSuccess()) {
                                sessionManager.saveStoreConfig(response.body());
                                setToolbarEditIcon(true, R.drawable.ic_edit_white);
                                setFormEnabled(false);
                                editing = false;
                                ErrorHandler.getInstance()
                                        .showMessage(SettingsActivity.this, response.body()
                                                .getMessage());
                            } else {
                                ErrorHandler.getInstance()
                                        .showError(SettingsActivity.this,
                                                response.body().getErrorCode(),
                                                true);
                            }
                        } else {
                            AppUtils.showHttpErrorToast(response.code(), SettingsActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<StoreConfigResponse> call, Throwable t) {
                        AppUtils.log("Settings", t.getMessage());
                        AppUtils.hideProgress();
                    }
                });
    }

    // True when the check applies and the field is negative or not a number.
    private boolean isNegativeValue(EditText editText, boolean check) {
        // For example, "-5" gives true and "3" gives false. An empty or non-numeric field throws
        // NumberFormatException and also gives true.
        if (check) {
            try {
                return Double.valueOf(editText.getText().toString()) < 0;
            } catch (NumberFormatException e) {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Locks or unlocks every editable control together, both when the screen opens and after a
     * save. Text fields are also made focusable or not in touch mode. The address field is only
     * enabled, not made focusable here; clicks on it open the location picker through onClick.
     */
    private void setFormEnabled(boolean enabled) {
        taxInput.setEnabled(enabled);
        freeDeliveryPriceInput.setEnabled(enabled);
        sloganInput.setEnabled(enabled);
        websiteInput.setEnabled(enabled);
        businessSwitch.setEnabled(enabled);
        busySwitch.setEnabled(enabled);
        payDeliveryFeesSwitch.setEnabled(enabled);

        addStoreTimeButton.setEnabled(enabled);

        latitudeInput.setFocusableInTouchMode(enabled);
        longitudeInput.setFocusableInTouchMode(enabled);
        taxInput.setFocusableInTouchMode(enabled);
        freeDeliveryPriceInput.setFocusableInTouchMode(enabled);
        sloganInput.setFocusableInTouchMode(enabled);
        websiteInput.setFocusableInTouchMode(enabled);
        deliveryTimeInput.setFocusableInTouchMode(enabled);
        deliveryTimeMaxInput.setFocusableInTouchMode(enabled);

        deliveryTimeInput.setEnabled(enabled);
        deliveryTimeMaxInput.setEnabled(enabled);

        priceRatingSpinner.setEnabled(enabled);
        storeLocationIcon.setEnabled(enabled);
        freeDeliveryRadiusInput.setEnabled(enabled);
        cancellationChargeAbovePriceInput.setEnabled(enabled);
        cancellationChargeValueInput.setEnabled(enabled);
        maxQuantityInput.setEnabled(enabled);
        minimumOrderPriceInput.setEnabled(enabled);
        scheduleOrderCreateAfterMinuteInput.setEnabled(enabled);
        informScheduleOrderBeforeMinuteInput.setEnabled(enabled);
        deliveryRadiusInput.setEnabled(enabled);
        addressInput.setEnabled(enabled);

        freeDeliveryRadiusInput.setFocusableInTouchMode(enabled);
        cancellationChargeAbovePriceInput.setFocusableInTouchMode(enabled);
        cancellationChargeValueInput.setFocusableInTouchMode(enabled);
        maxQuantityInput.setFocusableInTouchMode(enabled);
        minimumOrderPriceInput.setFocusableInTouchMode(enabled);
        scheduleOrderCreateAfterMinuteInput.setFocusableInTouchMode(enabled);
        informScheduleOrderBeforeMinuteInput.setFocusableInTouchMode(enabled);
        deliveryRadiusInput.setFocusableInTouchMode(enabled);

        orderCancellationChargeSwitch.setEnabled(enabled);
        providerDeliveryAnywhereSwitch.setEnabled(enabled);
        takingScheduleOrderSwitch.setEnabled(enabled);
        chargeTypeSpinner.setEnabled(enabled);
        addTagButton.setEnabled(enabled);
        askEstimatedTimeSwitch.setEnabled(enabled);
        providePickupDeliverySwitch.setEnabled(enabled);
        useItemTaxSwitch.setEnabled(enabled);
    }

    /**
     * Loads the store with its id and server token sent as text parts. It runs from onCreate and
     * again after StoreTimeActivity returns.
     */
    protected void fetchStoreData() {
        AppUtils.showProgress(this);
        HashMap<String, RequestBody> params = new HashMap<>();
        params.put("store_id", ApiClient.textBody(SessionManager.getInstance(this).getStoreId()));
        params.put("server_token", ApiClient.textBody(SessionManager.getInstance(this).getServerToken()));

        ApiClient.getRetrofit().create(ApiInterface.class).getStoreData(params)
                .enqueue(new Callback<StoreConfigResponse>() {
                    @Override
                    public void onResponse(Call<StoreConfigResponse> call, Response<StoreConfigResponse> response) {
                        AppUtils.hideProgress();
                        if (response.isSuccessful()) {
                            if (response.body().isSuccess()) {
                                // showStoreTimes runs before populateFields, and both read the new
                                // data. store is replaced, while storeTimes is refilled in place,
                                // so the same list object is sent later by updateSettings and
                                // passed on to StoreTimeActivity.
                                store = response.body().getStoreDetail();
                                storeTimes.clear();
                                storeTimes.addAll(response.body().getStoreDetail().getStoreTime());
                                showStoreTimes();
                                populateFields();
                            } else {
                                ErrorHandler.getInstance().showError(SettingsActivity.this, response.body().getErrorCode(), true);
                            }
                        } else {
                            AppUtils.showHttpErrorToast(response.code(), SettingsActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<StoreConfigResponse> call, Throwable t) {
                        AppUtils.log("BaseActivity", t.getMessage());
                        AppUtils.hideProgress();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so a cancelled child screen changes nothing
        // here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 33:
                    fetchStoreData();
                    break;
                case 41:
                    // Bundle.getDouble returns 0.0 when a key is missing, so a missing coordinate
                    // would appear as 0.0.
                    Bundle bundle = data.getExtras();
                    addressInput.setText(bundle.getString("address"));
                    latitudeInput.setText(String.valueOf(bundle.getDouble("latitude")));
                    longitudeInput.setText(String.valueOf(bundle.getDouble("longitude")));
                    break;
                case 43:
                    Bundle famousProductBundle = data.getExtras();
                    store.setFamousProductsTags(famousProductBundle.getStringArrayList("BUNDLE"));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The location icon and the address field both open the location picker.
        switch (view.getId()) {
            case R.id.ivStoreLocation:
                openStoreLocation();
                break;
            case R.id.tvAddNewStoreTime:
                openStoreTime();
                break;
            case R.id.tvAddNewTag:
                openTags(store);
                break;
            case R.id.etAddress:
                openStoreLocation();
                break;
            default:
                break;
        }
    }

    /**
     * The order matters here: the recycler's adapter and storeTimes must exist before
     * fetchStoreData replies, and every view must be found before setFormEnabled touches it. That
     * includes useItemTaxSwitch, which is found late. fetchStoreData runs last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);
        toolbar.setNavigationOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.hideKeyboard(SettingsActivity.this);
                        onBackPressed();
                    }
                });
        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(getString(R.string.text_settings));

        currencyText = findViewById(R.id.tvCurrency);
        payDeliveryFeesSwitch = findViewById(R.id.switchPayDeliveryFees);
        priceRatingSpinner = findViewById(R.id.spinnerPriceRatting);
        addressInput = findViewById(R.id.etAddress);
        latitudeInput = findViewById(R.id.etLat);
        longitudeInput = findViewById(R.id.etLng);
        taxInput = findViewById(R.id.etTax);
        sloganInput = findViewById(R.id.etSlogan);
        websiteInput = findViewById(R.id.etWebsite);
        freeDeliveryPriceInput = findViewById(R.id.etFreeDeliveryPrice);
        businessSwitch = findViewById(R.id.switchBusiness);
        storeTimeRecycler = findViewById(R.id.rvStoreTime);
        storeTimeRecycler.setLayoutManager(new LinearLayoutManager(this));
        storeTimeRecycler.setAdapter(new DayAdapter(this, storeTimeTexts));
        storeLocationIcon = findViewById(R.id.ivStoreLocation);
        storeLocationIcon.setOnClickListener(this);
        addStoreTimeButton = findViewById(R.id.tvAddNewStoreTime);
        storeTimes = new ArrayList<>();
        addStoreTimeButton.setOnClickListener(this);

        currencyText.setText("(" + sessionManager.getCurrencySymbol() + ")");
        // This setChecked runs before the switch listener is registered at the end of setup, so it
        // does not animate the panel. The panel is set later by populateFields.
        payDeliveryFeesSwitch.setChecked(sessionManager.isStorePayDeliveryFees());
        cancellationChargeAbovePriceInput = findViewById(R.id.etCancellationChargeAbovePrice);
        cancellationChargeValueInput = findViewById(R.id.etCancellationChargeValue);
        maxQuantityInput = findViewById(R.id.etMaxQuantity);
        minimumOrderPriceInput = findViewById(R.id.etMinimumOrderPrice);
        scheduleOrderCreateAfterMinuteInput = findViewById(R.id.etScheduleOrderCreateAfterMinute);
        informScheduleOrderBeforeMinuteInput = findViewById(R.id.etInformScheduleOrderBeforeMinute);
        deliveryRadiusInput = findViewById(R.id.etDeliveryRadius);
        deliveryTimeInput = findViewById(R.id.etDeliveryTime);
        deliveryTimeMaxInput = findViewById(R.id.etDeliveryTimeMax);
        orderCancellationChargeSwitch = findViewById(R.id.switchOrderCancellationCharge);
        providerDeliveryAnywhereSwitch = findViewById(R.id.switchProviderDeliveryAnywhere);
        takingScheduleOrderSwitch = findViewById(R.id.switchTakingScheduleOrder);
        chargeTypeSpinner = findViewById(R.id.spinnerChargeType);
        payDeliveryFeesLayout = findViewById(R.id.llPayDeliveryFees);
        scheduleOrderLayout = findViewById(R.id.llScheduleOrder);
        deliveryAnywhereLayout = findViewById(R.id.llDeliveryAnyWhere);
        cancellationChargeLayout = findViewById(R.id.llCancellationCharge);
        freeDeliveryRadiusInput = findViewById(R.id.etFreeDeliveryRadius);
        busySwitch = findViewById(R.id.switchBusy);
        askEstimatedTimeSwitch = findViewById(R.id.switchAskEstimatedTime);
        addTagButton = findViewById(R.id.tvAddNewTag);
        providePickupDeliverySwitch = findViewById(R.id.switchProvidePickupDelivery);
        addTagButton.setOnClickListener(this);
        payDeliveryFeesSwitch.setOnCheckedChangeListener(this);
        orderCancellationChargeSwitch.setOnCheckedChangeListener(this);
        providerDeliveryAnywhereSwitch.setOnCheckedChangeListener(this);
        takingScheduleOrderSwitch.setOnCheckedChangeListener(this);
        askEstimatedTimeSwitch.setOnClickListener(this);
        addressInput.setOnClickListener(this);
        useItemTaxSwitch = findViewById(R.id.switchIsUseItemTax);
        cancellationChargeCard = findViewById(R.id.cvCancellationCharge);
        // The cancellation charge card is shown only when the session allows cancellation charges.
        cancellationChargeCard.setVisibility(SessionManager.getInstance(this).isCancellationChargeAllowed() ? View.VISIBLE : View.GONE);
        setupChargeTypeSpinner();
        setupPriceRatingSpinner();
        setFormEnabled(false);
        fetchStoreData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The base menu hides every item; the edit item is the only way to unlock the form.
        setToolbarEditIcon(true, R.drawable.ic_edit_white);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item returns true after the base handling. Only the edit item changes state:
        // the first tap unlocks the form and shows the done icon, and the next tap validates and
        // saves.
        super.onOptionsItemSelected(item);
        int id = item.getItemId();
        if (id == R.id.ivEditMenu) {
            if (!editing) {
                editing = true;
                setFormEnabled(true);
                setToolbarEditIcon(true, R.drawable.ic_done_white);
            } else {
                validateAndSave();
            }
        }
        return true;
    }
}
