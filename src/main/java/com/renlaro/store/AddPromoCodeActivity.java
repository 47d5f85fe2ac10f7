/*
 * Builds a screen that creates a new store promo code or edits one passed in the launching intent,
 * then sends it to the server. onCreate binds the views and wires the switches, spinners and
 * pickers, and loadPromoDetail fills the form in edit mode. Switches and the recursion type
 * spinner decide which sections are visible and which fields savePromoCode reads. Selected days,
 * weeks and months live in shared lists that the tag groups and the selection dialog both read and
 * write. Saving runs in order: a reuse check on the name for new codes only, then validateForm,
 * then savePromoCode.
 */
package com.renlaro.store;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.adapter.PromoForAdapter;
import com.renlaro.store.adapter.RecursionDataAdapter;
import com.renlaro.store.component.TagView;
import com.renlaro.store.model.Product;
import com.renlaro.store.model.PromoCode;
import com.renlaro.store.model.RecursionData;
import com.renlaro.store.response.ProductsResponse;
import com.renlaro.store.response.StripeErrorResponse;
import com.renlaro.store.parse.ApiClient;
import com.renlaro.store.parse.ApiInterface;
import com.renlaro.store.parse.ErrorHandler;
import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.utils.OnItemClickListener;
import com.renlaro.store.utils.RecyclerItemClickListener;
import com.renlaro.store.widgets.CustomInputEditText;
import com.renlaro.store.widgets.CustomTextView;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the change listener of every option switch, so one onCheckedChanged routes
 * all of them, including calls caused by setChecked while loading an existing promo.
 */
public class AddPromoCodeActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Tag passed to the log helpers for messages from this screen.
     */
    public static final String TAG = AddPromoCodeActivity.class.getName();
    private LinearLayout minimumAmountLayout, maxDiscountLayout, requiredUsesLayout, recursionLayout, dateLayout, timeLayout, dayLayout, weekLayout, monthLayout, completedOrderLayout, itemCountLayout, maxDiscountMainLayout;
    private SwitchCompat maxDiscountSwitch, requiredUsesSwitch, minimumAmountSwitch, recursionSwitch, completedOrderSwitch, itemCountSwitch, activeSwitch;
    private CustomInputEditText codeInput, detailInput, startDateInput, expDateInput, minimumAmountInput, maxDiscountInput, requiredUsesInput, amountInput, itemCountInput, completedOrderInput, startTimeInput, endTimeInput;
    private Spinner typeSpinner, forSpinner, recursionTypeSpinner;
    private DatePickerDialog.OnDateSetListener startDateListener, expDateListener;
    /**
     * startCalendar is scratch space that both date listeners clear and rebuild, so it does not
     * keep the chosen start date; startDateMillis and endDateMillis do. The two time calendars
     * hold the picked hour and minute for the time check in validateForm.
     */
    private Calendar startCalendar, startTimeCalendar, endTimeCalendar;
    /**
     * Zero means no date picked yet; the date pickers test for a value above zero before using
     * these as limits.
     */
    private long startDateMillis = 0, endDateMillis = 0;
    /**
     * dayOfMonth, month and year hold today's date from onCreate and are only the initial date
     * shown by both date pickers. The other three mirror the current spinner selections.
     */
    private int dayOfMonth, month, year, promoType, promoFor, recursionType;
    /**
     * Null when creating a new code and non-null when editing; many branches below switch on this.
     */
    private PromoCode promoDetail;
    private ArrayList<Product> productList = new ArrayList<>();
    private PromoForAdapter productAdapter;
    private RecyclerView forList;
    /**
     * selectedIds is handed to PromoForAdapter and becomes the promo's apply-on list. The day,
     * week and month lists hold the values chosen in the recursion dialog and mirror the matching
     * tag groups index by index.
     */
    private ArrayList<String> selectedIds, selectedDays, selectedMonths, selectedWeeks;
    /**
     * Fixed option lists shown in the recursion dialog, whose selected flags are rebuilt from the
     * matching selected list each time the dialog opens.
     */
    private ArrayList<RecursionData> dayItems, weekItems, monthItems;
    private TagView dayTagGroup, weekTagGroup, monthTagGroup;
    private CustomTextView selectDayText, selectWeekText, selectMonthText;
    private ImageView addDaysIcon, addWeekIcon, addMonthIcon;

    /**
     * Maps the chosen row to a number through a parallel value array, so entry i of promo_for_type
     * is paired with entry i of promo_for_value.
     */
    private void setupForSpinner() {
        ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter.createFromResource(this, R.array.promo_for_type, android.R.layout.simple_spinner_item);
        final CharSequence[] values = getResources().getTextArray(R.array.promo_for_value);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        forSpinner.setAdapter(arrayAdapter);
        forSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The value text must parse as an integer or Integer.valueOf throws here.
                promoFor = Integer.valueOf((String) values[position]);
                // Value 2 needs no product or item list, so the shown list is emptied; any other
                // value fetches a list to pick from.
                if (promoFor == 2) {
                    clearProductSelection();
                } else {
                    loadProductList(promoFor);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Same parallel array pairing as the for spinner; each selection also re-runs
     * updateRecursionVisibility so only the sections for that type show.
     */
    private void setupRecursionTypeSpinner() {
        ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter.createFromResource(this, R.array.promo_recursion_type, android.R.layout.simple_spinner_item);
        final CharSequence[] values = getResources().getTextArray(R.array.promo_recursion_value);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        recursionTypeSpinner.setAdapter(arrayAdapter);
        recursionTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                recursionType = Integer.valueOf((String) values[position]);
                updateRecursionVisibility(recursionType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Copies the form into a new PromoCode and posts it as an add or an update. Expects
     * validateForm to have passed, since numbers are parsed with no guard and bad text would
     * throw. An empty required day, week or month list ends the method with a toast and no
     * request.
     */
    private void savePromoCode() {
        final PromoCode promoCode = new PromoCode();
        promoCode.setApproved(false);
        promoCode.setServerToken(sessionManager.getServerToken());
        promoCode.setStoreId(sessionManager.getStoreId());
        promoCode.setName(codeInput.getText().toString());
        promoCode.setDetails(detailInput.getText().toString());
        promoCode.setType(promoType);
        // The amount text was checked by validateForm to parse as a non-negative double before
        // this runs.
        promoCode.setValue(AppUtils.parseDouble(Double.valueOf(amountInput.getText().toString())));
        promoCode.setActive(activeSwitch.isChecked());
        promoCode.setHasMinimumAmountLimit(minimumAmountSwitch.isChecked());
        promoCode.setRequiresUses(requiredUsesSwitch.isChecked());
        promoCode.setHasMaxDiscountLimit(maxDiscountSwitch.isChecked());
        promoCode.setHasDate(recursionSwitch.isChecked());
        promoCode.setHasItemCountLimit(itemCountSwitch.isChecked());
        promoCode.setAppliesOnCompletedOrder(completedOrderSwitch.isChecked());

        // Each optional number is read only when its switch is on; with the switch off the field
        // is left unset on the model, whatever text the input holds.
        if (minimumAmountSwitch.isChecked()) {
            promoCode.setMinimumAmount(Double.valueOf(minimumAmountInput.getText().toString()));
        }
        if (requiredUsesSwitch.isChecked()) {
            promoCode.setUses(Integer.valueOf(requiredUsesInput.getText().toString()));
        }
        if (maxDiscountSwitch.isChecked()) {
            promoCode.setMaxDiscountAmount(Double.valueOf(maxDiscountInput.getText().toString()));
        }
        if (completedOrderSwitch.isChecked()) {
            promoCode.setApplyAfterCompletedOrder(Integer.valueOf(completedOrderInput.getText().toString()));
        }
        if (itemCountSwitch.isChecked()) {
            promoCode.setMinimumItemCount(Integer.valueOf(itemCountInput.getText().toString()));
        }
        // Recursion types are cumulative: 0 sends dates only, 1 adds start and end times, 2 adds
        // days, 3 adds weeks, 4 adds months. Lists a type does not use are sent empty instead of
        // left unset.
        if (recursionSwitch.isChecked()) {
            promoCode.setRecursionType(recursionType);
            switch (recursionType) {
                case 0:
                    // Start is at 00:00:00 of its day and expiry at 23:59:59 of its day, as set by
                    // the date listeners, before formatting with the server date format.
                    promoCode.setStartDate(parseContent.serverDateFormat.format(startDateMillis));
                    promoCode.setExpireDate(parseContent.serverDateFormat.format(endDateMillis));
                    promoCode.setEndTime("");
                    promoCode.setStartTime("");
                    promoCode.setDays(new ArrayList<String>());
                    promoCode.setWeeks(new ArrayList<String>());
                    promoCode.setMonths(new ArrayList<String>());
                    break;
                case 1:
                    promoCode.setStartDate(parseContent.serverDateFormat.format(startDateMillis));
                    promoCode.setExpireDate(parseContent.serverDateFormat.format(endDateMillis));
                    promoCode.setStartTime(startTimeInput.getText().toString());
                    promoCode.setEndTime(endTimeInput.getText().toString());
                    promoCode.setDays(new ArrayList<String>());
                    promoCode.setWeeks(new ArrayList<String>());
                    promoCode.setMonths(new ArrayList<String>());
                    break;
                case 2:
                    promoCode.setStartDate(parseContent.serverDateFormat.format(startDateMillis));
                    promoCode.setExpireDate(parseContent.serverDateFormat.format(endDateMillis));
                    promoCode.setStartTime(startTimeInput.getText().toString());
                    promoCode.setEndTime(endTimeInput.getText().toString());
                    // Selections are required in order, days then weeks then months, so at most
                    // one toast shows per attempt.
                    if (selectedDays.isEmpty()) {
                        AppUtils.showToast(this, getResources().getString(R.string.msg_plz_select_day));
                        return;
                    } else {
                        promoCode.setDays(selectedDays);
                    }
                    promoCode.setWeeks(new ArrayList<String>());
                    promoCode.setMonths(new ArrayList<String>());
                    break;
                case 3:
                    promoCode.setStartDate(parseContent.serverDateFormat.format(startDateMillis));
                    promoCode.setExpireDate(parseContent.serverDateFormat.format(endDateMillis));
                    promoCode.setStartTime(startTimeInput.getText().toString());
                    promoCode.setEndTime(endTimeInput.getText().toString());
                    if (selectedDays.isEmpty()) {
                        AppUtils.showToast(this, getResources().getString(R.string.msg_plz_select_day));
                        return;
                    } else if (selectedWeeks.isEmpty()) {
                        AppUtils.showToast(this, getResources().getString(R.string.msg_plz_select_week));
                        return;
                    } else {
                        promoCode.setDays(selectedDays);
                        promoCode.setWeeks(selectedWeeks);
                    }
                    promoCode.setMonths(new ArrayList<String>());
                    break;
                case 4:
                    promoCode.setStartDate(parseContent.serverDateFormat.format(startDateMillis));
                    promoCode.setExpireDate(parseContent.serverDateFormat.format(endDateMillis));
                    promoCode.setStartTime(startTimeInput.getText().toString());
                    promoCode.setEndTime(endTimeInput.getText().toString());
                    if (selectedDays.isEmpty()) {
                        AppUtils.showToast(this, getResources().getString(R.string.msg_plz_select_day));
                        return;
                    } else if (selectedWeeks.isEmpty()) {
                        AppUtils.showToast(this, getResources().getString(R.string.msg_plz_select_week));
                        return;
                    } else if (selectedMonths.isEmpty()) {
                        AppUtils.showToast(this, getResources().getString(R.string.msg_plz_select_month));
                        return;
                    } else {
                        promoCode.setDays(selectedDays);
                        promoCode.setWeeks(selectedWeeks);
                        promoCode.setMonths(selectedMonths);
                    }
                    break;
            }
        } else {
            promoCode.setStartDate("");
            promoCode.setExpireDate("");
            promoCode.setEndTime("");
            promoCode.setStartTime("");
            promoCode.setDays(new ArrayList<String>());
            promoCode.setMonths(new ArrayList<String>());
            promoCode.setWeeks(new ArrayList<String>());
        }
        // Progress is shown only after all early returns above, so none of those exits has to hide
        // it.
        AppUtils.showProgress(this, false);
        Call<StripeErrorResponse> call;

        // New codes take promoFor from the spinner. Edits reuse the stored promoFor because the
        // spinner is disabled in edit mode, send the existing id and null the name so it is not
        // resent.
        if (promoDetail == null) {
            // Sets promoFor and the apply-on ids on the model; see applyPromoTarget for which
            // values it handles.
            applyPromoTarget(promoFor, promoCode);
            call = ApiClient.getRetrofit().create(ApiInterface.class).addPromoCodes(ApiClient.gsonBody(promoCode));
        } else {
            promoCode.setName(null);
            promoCode.setPromoId(promoDetail.getId());
            applyPromoTarget(promoDetail.getPromoFor(), promoCode);
            call = ApiClient.getRetrofit().create(ApiInterface.class).updatePromoCodes(ApiClient.gsonBody(promoCode));
        }
        AppUtils.log(TAG, ApiClient.toJson(promoCode));
        // The handler taking a response closes the screen with RESULT_OK only when the body
        // reports success; otherwise the error code goes to ErrorHandler. The handler taking a
        // Throwable logs and hides the progress.
        call.enqueue(new Callback<StripeErrorResponse>() {
            @Override
            public void onResponse(Call<StripeErrorResponse> call, Response<StripeErrorResponse> response) {
                AppUtils.hideProgress();
                if (parseContent.isSuccessful(response)) {
                    StripeErrorResponse errorResponse = response.body();
                    if (errorResponse.getSuccess()) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ErrorHandler.getInstance().showError(AddPromoCodeActivity.this, errorResponse.getErrorCode(), true);
                    }
                } else {
                    AppUtils.showHttpErrorToast(response.code(), AddPromoCodeActivity.this);
                }
            }

            @Override
            public void onFailure(Call<StripeErrorResponse> call, Throwable t) {
                AppUtils.logError(TAG, t);
                AppUtils.hideProgress();
            }
        });
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, marking that input with the
     * message and focusing it. Returns true only when no check set a message. The final time check
     * has no input, so it shows a toast and leaves focus as is.
     */
    private boolean validateForm() {
        String msg = null;
        CustomInputEditText input = null;
        // The main amount is always required; isInvalidAmount is called with true regardless of
        // any switch.
        if (isInvalidAmount(amountInput, true)) {
            msg = getResources().getString(R.string.msg_plz_enter_valid_amount);
            input = amountInput;
            input.setError(msg);
        } else if (promoType == 1 && (Double.valueOf(amountInput.getText().toString()) > 100)) {
            msg = getResources().getString(R.string.msg_max_allowed_value);
            input = amountInput;
            input.setError(msg);
        } else if (isInvalidAmount(maxDiscountInput, maxDiscountSwitch.isChecked())) {
            msg = getResources().getString(R.string.msg_plz_enter_valid_amount);
            input = maxDiscountInput;
            input.setError(msg);
        } else if (isInvalidAmount(minimumAmountInput, minimumAmountSwitch.isChecked())) {
            msg = getResources().getString(R.string.msg_plz_enter_valid_amount);
            input = minimumAmountInput;
            input.setError(msg);
        } else if (isInvalidAmount(requiredUsesInput, requiredUsesSwitch.isChecked())) {
            msg = getResources().getString(R.string.msg_plz_enter_valid_amount);
            input = requiredUsesInput;
            input.setError(msg);
        } else if (isInvalidAmount(itemCountInput, itemCountSwitch.isChecked())) {
            msg = getResources().getString(R.string.msg_plz_enter_valid_amount);
            input = itemCountInput;
            input.setError(msg);
        } else if (isInvalidAmount(completedOrderInput, completedOrderSwitch.isChecked())) {
            msg = getResources().getString(R.string.msg_plz_enter_valid_amount);
            input = completedOrderInput;
            input.setError(msg);
        } else if (recursionSwitch.isChecked() && TextUtils.isEmpty(startDateInput.getText().toString())) {
            msg = getResources().getString(R.string.msg_plz_select_date);
            input = startDateInput;
            input.setError(msg);
        } else if (recursionSwitch.isChecked() && TextUtils.isEmpty(expDateInput.getText().toString())) {
            msg = getResources().getString(R.string.msg_plz_select_date);
            input = expDateInput;
            input.setError(msg);
        } else if (recursionSwitch.isChecked() && recursionType != 0 && (endTimeCalendar.getTimeInMillis() <= startTimeCalendar.getTimeInMillis())) {
            msg = getResources().getString(R.string.msg_plz_select_valid_time);
            AppUtils.showToast(this, msg);
        }
        if (input != null) {
            input.requestFocus();
        }
        return TextUtils.isEmpty(msg);
    }

    /**
     * Limits the start date: with an expiry already set it may be at most one day before it
     * (DAY_IN_MILLIS is 24 hours, so an expiry of 23:59:59 on the 10th allows up to the 9th). With
     * no expiry it may not be before now, minus 10 seconds so today stays selectable.
     */
    private void showStartDatePicker() {
        DatePickerDialog dpd = new DatePickerDialog(this, startDateListener, year, month, dayOfMonth);
        dpd.setTitle(getResources().getString(R.string.text_start_date));
        if (endDateMillis > 0) {
            dpd.getDatePicker().setMaxDate(endDateMillis - DateUtils.DAY_IN_MILLIS);
        } else {
            dpd.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis() - 10000);
        }
        dpd.show();
    }

    /**
     * The expiry picker opens only after a start date is set, and its earliest allowed date is the
     * start date, so a start-day expiry is allowed and becomes that day at 23:59:59.
     */
    private void showExpDatePicker() {
        if (startDateMillis > 0) {
            DatePickerDialog dpd = new DatePickerDialog(AddPromoCodeActivity.this, expDateListener, year, month, dayOfMonth);
            dpd.setTitle(getResources().getString(R.string.text_exp_date));
            dpd.getDatePicker().setMinDate((startDateMillis > 0) ? startDateMillis : Calendar.getInstance().getTimeInMillis() + 10000);
            dpd.show();
        } else {
            AppUtils.showToast(AddPromoCodeActivity.this, getResources().getString(R.string.msg_plz_select_start_date_first));
        }
    }

    /**
     * Opens a 24-hour picker at the current startTimeCalendar time. On Lollipop and later every
     * onTimeSet updates the calendar and input. On older versions the anonymous listener counts
     * calls and only the second one (callCount 1) is applied.
     */
    private void showStartTimePicker() {
        DecimalFormat doubleDigits = new DecimalFormat("00");
        int hour = startTimeCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = startTimeCalendar.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(AddPromoCodeActivity.this, new TimePickerDialog.OnTimeSetListener() {
            int callCount = 0;

            @Override
            public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startTimeCalendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                    startTimeCalendar.set(Calendar.MINUTE, selectedMinute);
                    startTimeCalendar.set(Calendar.SECOND, 0);
                    // The calendar drives the time check in validateForm, while the input text is
                    // what savePromoCode sends.
                    startTimeInput.setText(parseContent.timeFormat.format(startTimeCalendar.getTime()));
                } else {
                    if (callCount == 1) {
                        startTimeCalendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                        startTimeCalendar.set(Calendar.MINUTE, selectedMinute);
                        startTimeCalendar.set(Calendar.SECOND, 0);
                        startTimeInput.setText(parseContent.timeFormat.format(startTimeCalendar.getTime()));
                    }
                    callCount += 1;
                }
            }
        }, hour, minute, true);
        timePickerDialog.show();
    }

    /**
     * Same as the start time picker, except that on versions before Lollipop only the first
     * onTimeSet call (callCount 0) is applied to the end time.
     */
    private void showEndTimePicker() {
        DecimalFormat doubleDigits = new DecimalFormat("00");
        int hour = endTimeCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = endTimeCalendar.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(AddPromoCodeActivity.this, new TimePickerDialog.OnTimeSetListener() {
            int callCount = 0;

            @Override
            public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    endTimeCalendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                    endTimeCalendar.set(Calendar.MINUTE, selectedMinute);
                    endTimeCalendar.set(Calendar.SECOND, 0);
                    endTimeInput.setText(parseContent.timeFormat.format(endTimeCalendar.getTime()));
                } else {
                    if (callCount == 0) {
                        endTimeCalendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                        endTimeCalendar.set(Calendar.MINUTE, selectedMinute);
                        endTimeCalendar.set(Calendar.SECOND, 0);
                        endTimeInput.setText(parseContent.timeFormat.format(endTimeCalendar.getTime()));
                    }
                    callCount += 1;
                }
            }
        }, hour, minute, true);
        timePickerDialog.show();
    }

    /**
     * Reads the promo_detail parcelable from the intent extras; with none present this is add mode
     * and nothing else changes. Must run after the spinners are set up and the selection lists
     * exist, since it selects spinner rows and fills those lists.
     */
    private void loadPromoDetail() {
        Bundle bundle = getIntent().getExtras();
        promoDetail = bundle.getParcelable("promo_detail");

        if (promoDetail != null) {
            selectedIds.clear();
            // Loaded before the product list arrives, and loadProductList keeps these ids in edit
            // mode, so existing targets show as selected.
            selectedIds.addAll(promoDetail.getApplyOn());

            codeInput.setText(promoDetail.getName());
            // Numbers are shown with String.valueOf even when their switch is off, so turning a
            // switch on later reveals the stored value.
            amountInput.setText(String.valueOf(promoDetail.getValue()));
            detailInput.setText(promoDetail.getDetails());
            minimumAmountInput.setText(String.valueOf(promoDetail.getMinimumAmount()));
            maxDiscountInput.setText(String.valueOf(promoDetail.getMaxDiscountAmount()));
            requiredUsesInput.setText(String.valueOf(promoDetail.getUses()));
            itemCountInput.setText(String.valueOf(promoDetail.getMinimumItemCount()));
            completedOrderInput.setText(String.valueOf(promoDetail.getApplyAfterCompletedOrder()));

            // Each setChecked that changes state fires onCheckedChanged, which opens or hides the
            // matching section.
            requiredUsesSwitch.setChecked(promoDetail.requiresUses());
            minimumAmountSwitch.setChecked(promoDetail.hasMinimumAmountLimit());
            maxDiscountSwitch.setChecked(promoDetail.hasMaxDiscountLimit());
            activeSwitch.setChecked(promoDetail.isActive());
            completedOrderSwitch.setChecked(promoDetail.appliesOnCompletedOrder());
            itemCountSwitch.setChecked(promoDetail.hasItemCountLimit());
            recursionSwitch.setChecked(promoDetail.hasDate());
            try {
                // Dates are parsed from server format into millis, so the pickers and
                // savePromoCode get the same limits and values as a freshly picked date. A
                // ParseException skips the rest of this block, including days, weeks, months and
                // times.
                if (promoDetail.hasDate() && promoDetail.getStartDate() != null) {
                    Date date = parseContent.serverDateFormat.parse(promoDetail.getExpireDate());
                    endDateMillis = date.getTime();
                    expDateInput.setText(parseContent.dateFormat.format(date));
                    date = parseContent.serverDateFormat.parse(promoDetail.getStartDate());
                    startDateMillis = date.getTime();
                    startDateInput.setText(parseContent.dateFormat.format(date));
                    selectedDays.clear();
                    selectedMonths.clear();
                    selectedWeeks.clear();
                    selectedDays.addAll(promoDetail.getDays());
                    selectedMonths.addAll(promoDetail.getMonths());
                    selectedWeeks.addAll(promoDetail.getWeeks());

                    // The tag groups are built from the same lists they mirror, which keeps tag
                    // positions and list indexes in step for the tag click handlers.
                    dayTagGroup.setTags(selectedDays);
                    monthTagGroup.setTags(selectedMonths);
                    weekTagGroup.setTags(selectedWeeks);

                    startTimeInput.setText(promoDetail.getStartTime());
                    endTimeInput.setText(promoDetail.getEndTime());
                    if (!TextUtils.isEmpty(promoDetail.getStartTime()) && !TextUtils.isEmpty(promoDetail.getEndTime())) {
                        startTimeCalendar.setTime(parseContent.timeFormat.parse(promoDetail.getStartTime()));
                        endTimeCalendar.setTime(parseContent.timeFormat.parse(promoDetail.getEndTime()));
                    }
                }
            } catch (ParseException e) {
                AppUtils.logError(TAG, e);
            }

            // Finds the row whose value string equals the stored number, for example a stored type
            // 1 selects the row whose promo_value entry is "1". Selecting a row fires the spinner
            // listener, which updates promoType and the visible sections.
            TypedArray typedArray = getResources().obtainTypedArray(R.array.promo_value);
            for (int i = 0; i < typedArray.length(); i++) {
                if (TextUtils.equals(String.valueOf(promoDetail.getType()), typedArray.getString(i))) {
                    typeSpinner.setSelection(i);
                    break;
                }
            }

            typedArray = getResources().obtainTypedArray(R.array.promo_recursion_value);
            for (int i = 0; i < typedArray.length(); i++) {
                if (TextUtils.equals(String.valueOf(promoDetail.getRecursionType()), typedArray.getString(i))) {
                    recursionTypeSpinner.setSelection(i);
                    break;
                }
            }

            typedArray = getResources().obtainTypedArray(R.array.promo_for_value);
            for (int i = 0; i < typedArray.length(); i++) {
                if (TextUtils.equals(String.valueOf(promoDetail.getPromoFor()), typedArray.getString(i))) {
                    forSpinner.setSelection(i);
                    break;
                }
            }
            // The target cannot change while editing; savePromoCode reads promoFor from
            // promoDetail instead of this spinner.
            forSpinner.setEnabled(false);
        }
    }

    /**
     * Does nothing before the first list load, when there is no adapter. selectedIds is left as
     * is; applyPromoTarget replaces it with the store id for target 2 at save time.
     */
    private void clearProductSelection() {
        if (productAdapter != null) {
            productList.clear();
            productAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Creates the selection lists and the fixed day, week and month options, and wires tag
     * removal. Must run before loadPromoDetail and before any dialog opens, as both use these
     * lists.
     */
    private void initRecursionLists() {
        selectedDays = new ArrayList<>();
        selectedWeeks = new ArrayList<>();
        selectedMonths = new ArrayList<>();

        dayItems = new ArrayList<>();
        weekItems = new ArrayList<>();
        monthItems = new ArrayList<>();

        // Each option pairs a localized label resource with a fixed English name and starts
        // unselected; showRecursionDialog resets the flags from the selected lists anyway.
        dayItems.add(new RecursionData(getString(R.string.text_sunday), "Sunday", false));
        dayItems.add(new RecursionData(getString(R.string.text_monday), "Monday", false));
        dayItems.add(new RecursionData(getString(R.string.text_tuesday), "Tuesday", false));
        dayItems.add(new RecursionData(getString(R.string.text_wednesday), "Wednesday", false));
        dayItems.add(new RecursionData(getString(R.string.text_thursday), "Thursday", false));
        dayItems.add(new RecursionData(getString(R.string.text_friday), "Friday", false));
        dayItems.add(new RecursionData(getString(R.string.text_saturday), "Saturday", false));

        weekItems.add(new RecursionData(getString(R.string.text_first), "First", false));
        weekItems.add(new RecursionData(getString(R.string.text_second), "Second", false));
        weekItems.add(new RecursionData(getString(R.string.text_third), "Third", false));
        weekItems.add(new RecursionData(getString(R.string.text_fourth), "Fourth", false));
        weekItems.add(new RecursionData(getString(R.string.text_fifth), "Fifth", false));

        monthItems.add(new RecursionData(getString(R.string.text_january), "January", false));
        monthItems.add(new RecursionData(getString(R.string.text_february), "February", false));
        monthItems.add(new RecursionData(getString(R.string.text_march), "March", false));
        monthItems.add(new RecursionData(getString(R.string.text_april), "April", false));
        monthItems.add(new RecursionData(getString(R.string.text_may), "May", false));
        monthItems.add(new RecursionData(getString(R.string.text_june), "June", false));
        monthItems.add(new RecursionData(getString(R.string.text_july), "July", false));
        monthItems.add(new RecursionData(getString(R.string.text_august), "August", false));
        monthItems.add(new RecursionData(getString(R.string.text_september), "September", false));
        monthItems.add(new RecursionData(getString(R.string.text_october), "October", false));
        monthItems.add(new RecursionData(getString(R.string.text_november), "November", false));
        monthItems.add(new RecursionData(getString(R.string.text_december), "December", false));

        // Tapping a tag removes it and the entry at the same index, which only lines up because
        // tags are always set from this list in list order.
        dayTagGroup.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(View view, int position) {
                dayTagGroup.removeTag(position);
                selectedDays.remove(position);
            }
        });

        weekTagGroup.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(View view, int position) {
                weekTagGroup.removeTag(position);
                selectedWeeks.remove(position);
            }
        });

        monthTagGroup.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(View view, int position) {
                monthTagGroup.removeTag(position);
                selectedMonths.remove(position);
            }
        });

    }

    /**
     * Sets the promo target and the ids it applies to. Targets 21 and 22
     * send the ids picked in the product or item list, and target 2 sends just the store id. Any
     * other value returns at once, leaving both promoFor and apply-on unset on the model.
     */
    private void applyPromoTarget(int promoFor, PromoCode promoCode) {
        switch (promoFor) {
            case 21:
            case 22:
                promoCode.setPromoFor(promoFor);
                break;
            case 2:
                promoCode.setPromoFor(promoFor);
                selectedIds.clear();
                selectedIds.add(sessionManager.getStoreId());
                break;
            default:
                return;
        }

        promoCode.setApplyOn(selectedIds);
    }

    /**
     * Binds every view before anything reads it, then runs setup in a fixed order: selection
     * lists, spinners, and last loadPromoDetail, which depends on all of them being ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_promo_code);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);
        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(getString(R.string.text_promo));
        maxDiscountMainLayout = findViewById(R.id.llPromoMaxDiscountMain);
        minimumAmountLayout = findViewById(R.id.llPromoMinimumAmountLimit);
        maxDiscountLayout = findViewById(R.id.llPromoMaxDiscountLimit);
        requiredUsesLayout = findViewById(R.id.llPromoRequiredUses);
        recursionLayout = findViewById(R.id.llRecursion);
        dateLayout = findViewById(R.id.llPromoDate);
        timeLayout = findViewById(R.id.llPromoTime);
        dayLayout = findViewById(R.id.llDay);
        weekLayout = findViewById(R.id.llWeek);
        monthLayout = findViewById(R.id.llMonth);

        completedOrderLayout = findViewById(R.id.llPromoCompletedOrder);
        itemCountLayout = findViewById(R.id.llPromoItemCountLimit);

        maxDiscountSwitch = (SwitchCompat) findViewById(R.id.switchPromoMaxDiscountLimit);
        maxDiscountSwitch.setOnCheckedChangeListener(this);
        requiredUsesSwitch = (SwitchCompat) findViewById(R.id.switchPromoRequiredUses);
        requiredUsesSwitch.setOnCheckedChangeListener(this);
        minimumAmountSwitch = (SwitchCompat) findViewById(R.id.switchPromoMinimumAmountLimit);
        minimumAmountSwitch.setOnCheckedChangeListener(this);
        recursionSwitch = (SwitchCompat) findViewById(R.id.switchPromoRecursion);
        recursionSwitch.setOnCheckedChangeListener(this);
        completedOrderSwitch = (SwitchCompat) findViewById(R.id.switchCompletedOrder);
        completedOrderSwitch.setOnCheckedChangeListener(this);
        itemCountSwitch = (SwitchCompat) findViewById(R.id.switchItemCountLimit);
        itemCountSwitch.setOnCheckedChangeListener(this);
        detailInput = (CustomInputEditText) findViewById(R.id.etPromoDetail);
        startDateInput = (CustomInputEditText) findViewById(R.id.etPromoStartDate);
        expDateInput = (CustomInputEditText) findViewById(R.id.etPromoExpDate);
        typeSpinner = (Spinner) findViewById(R.id.spinnerPromoType);
        forSpinner = (Spinner) findViewById(R.id.spinnerPromoFor);
        recursionTypeSpinner = (Spinner) findViewById(R.id.spinnerPromoRecursionType);
        codeInput = (CustomInputEditText) findViewById(R.id.etPromoCode);
        minimumAmountInput = (CustomInputEditText) findViewById(R.id.etPromoMinimumAmountLimit);
        maxDiscountInput = (CustomInputEditText) findViewById(R.id.etPromoMaxDiscountLimit);
        requiredUsesInput = (CustomInputEditText) findViewById(R.id.etPromoRequiredUses);
        amountInput = (CustomInputEditText) findViewById(R.id.etPromoAmount);
        itemCountInput = (CustomInputEditText) findViewById(R.id.etPromoItemCountLimit);
        completedOrderInput = (CustomInputEditText) findViewById(R.id.etPromoOnCompletedOrder);

        expDateInput.setOnClickListener(this);
        startDateInput.setOnClickListener(this);
        startTimeInput = (CustomInputEditText) findViewById(R.id.etPromoStartTime);
        endTimeInput = (CustomInputEditText) findViewById(R.id.etPromoEndTime);
        endTimeInput.setOnClickListener(this);
        startTimeInput.setOnClickListener(this);

        activeSwitch = (SwitchCompat) findViewById(R.id.switchPromoActive);

        startCalendar = Calendar.getInstance();
        dayOfMonth = startCalendar.get(Calendar.DAY_OF_MONTH);
        month = startCalendar.get(Calendar.MONTH);
        year = startCalendar.get(Calendar.YEAR);

        // Start dates are normalized to midnight so startDateMillis is the first moment of the
        // chosen day.
        startDateListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                startCalendar.clear();
                startCalendar.set(year, monthOfYear, dayOfMonth);
                startCalendar.set(Calendar.HOUR_OF_DAY, 0);
                startCalendar.set(Calendar.MINUTE, 0);
                startCalendar.set(Calendar.SECOND, 0);
                startDateMillis = startCalendar.getTimeInMillis();
                startDateInput.setText(parseContent.dateFormat.format(startCalendar.getTime()));
            }
        };
        // Expiry dates are set to 23:59:59 so the whole chosen day counts. Both listeners share
        // startCalendar because each rebuilds it fully with clear and set.
        expDateListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                startCalendar.clear();
                startCalendar.set(year, monthOfYear, dayOfMonth);
                startCalendar.set(Calendar.HOUR_OF_DAY, 23);
                startCalendar.set(Calendar.MINUTE, 59);
                startCalendar.set(Calendar.SECOND, 59);
                endDateMillis = startCalendar.getTimeInMillis();
                expDateInput.setText(parseContent.dateFormat.format(startCalendar.getTime()));
            }
        };
        forList = (RecyclerView) findViewById(R.id.rcvPromoForList);
        forList.setLayoutManager(new LinearLayoutManager(this));
        forList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        dayTagGroup = (TagView) findViewById(R.id.tagGroupDay);
        weekTagGroup = (TagView) findViewById(R.id.tagGroupWeek);
        monthTagGroup = (TagView) findViewById(R.id.tagGroupMonth);

        selectDayText = (CustomTextView) findViewById(R.id.tvSelectRecursionDay);
        selectWeekText = (CustomTextView) findViewById(R.id.tvSelectRecursionWeek);
        selectMonthText = (CustomTextView) findViewById(R.id.tvSelectRecursionMonth);

        selectDayText.setOnClickListener(this);
        selectWeekText.setOnClickListener(this);
        selectMonthText.setOnClickListener(this);

        addDaysIcon = (ImageView) findViewById(R.id.ivAddDays);
        addWeekIcon = (ImageView) findViewById(R.id.ivAddWeek);
        addMonthIcon = (ImageView) findViewById(R.id.ivAddMonth);

        addDaysIcon.setOnClickListener(this);
        addWeekIcon.setOnClickListener(this);
        addMonthIcon.setOnClickListener(this);

        // Created before initRecursionLists and loadPromoDetail, which fill it in edit mode, and
        // before any list load hands it to an adapter.
        selectedIds = new ArrayList<>();
        startTimeCalendar = Calendar.getInstance();
        endTimeCalendar = Calendar.getInstance();
        initRecursionLists();
        setupRecursionTypeSpinner();
        setupPromoTypeSpinner();
        setupForSpinner();
        loadPromoDetail();
    }

    /**
     * Puts a done icon in the toolbar; selecting it starts the save flow in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        setToolbarCameraIcon(false);
        setToolbarEditIcon(true, R.drawable.ic_done_white);
        return true;
    }

    /**
     * A blank code stops the save with an error on the code input. New codes go through the server
     * reuse check, which validates and saves from its callback. Edits skip that check, since the
     * name is not resent, and validate and save directly.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.ivEditMenu) {
            if (TextUtils.isEmpty(codeInput.getText().toString())) {
                codeInput.setError(getResources().getString(R.string.msg_plz_enter_promo_code_first));
            } else if (promoDetail == null) {
                checkPromoReuse(codeInput.getText().toString());
            } else {
                if (validateForm()) {
                    savePromoCode();
                }
            }
        }

        return true;
    }

    /**
     * The text label and the add icon of each recursion group open the same dialog with that
     * group's options, selected list and tag group, so the dialog code is shared by all three.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        ArrayList<RecursionData> items;
        ArrayList<String> ids;
        TagView tagGroup;
        String title = null;
        switch (v.getId()) {
            case R.id.etPromoStartDate:
                showStartDatePicker();
                break;
            case R.id.etPromoExpDate:
                showExpDatePicker();
                break;
            case R.id.etPromoStartTime:
                showStartTimePicker();
                break;
            case R.id.etPromoEndTime:
                showEndTimePicker();
                break;
            case R.id.tvSelectRecursionDay:
            case R.id.ivAddDays:
                items = dayItems;
                ids = selectedDays;
                tagGroup = dayTagGroup;
                title = getResources().getString(R.string.text_daily_recursion);
                showRecursionDialog(items, ids, tagGroup, title);
                break;
            case R.id.tvSelectRecursionWeek:
            case R.id.ivAddWeek:
                items = weekItems;
                ids = selectedWeeks;
                tagGroup = weekTagGroup;
                title = getResources().getString(R.string.text_weekly_recursion);
                showRecursionDialog(items, ids, tagGroup, title);
                break;
            case R.id.tvSelectRecursionMonth:
            case R.id.ivAddMonth:
                items = monthItems;
                ids = selectedMonths;
                tagGroup = monthTagGroup;
                title = getResources().getString(R.string.text_monthly_recursion);
                showRecursionDialog(items, ids, tagGroup, title);
                break;
        }
    }

    /**
     * Shows or hides the section of each option switch; the active switch is not registered, so it
     * never reaches this method.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switchPromoMaxDiscountLimit:
                setViewVisible(maxDiscountLayout, isChecked);
                break;
            case R.id.switchPromoRequiredUses:
                setViewVisible(requiredUsesLayout, isChecked);
                break;
            case R.id.switchCompletedOrder:
                setViewVisible(completedOrderLayout, isChecked);
                break;
            case R.id.switchPromoMinimumAmountLimit:
                setViewVisible(minimumAmountLayout, isChecked);
                break;
            case R.id.switchItemCountLimit:
                setViewVisible(itemCountLayout, isChecked);
                break;
            case R.id.switchPromoRecursion:
                setRecursionVisible(isChecked);
                break;
        }
    }

    /**
     * Multi-select dialog over one option group. Selected flags are first rebuilt from ids, so
     * toggles left by a cancelled earlier visit do not carry over. Taps only flip flags on the
     * items. The positive button rebuilds ids in option order, not tap order, and refreshes the
     * tags; the negative button leaves ids unchanged.
     */
    private void showRecursionDialog(final ArrayList<RecursionData> items, final ArrayList<String> ids, final TagView tagGroup, String title) {
        for (RecursionData data : items) {
            // Matching is by value, so a stored value with no matching option stays in ids but
            // shows unselected here, and is dropped if the user confirms.
            data.setSelected(ids.contains(data.getValue()));
        }
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_promo_recursion);
        RecyclerView list = dialog.findViewById(R.id.rcvRecursion);
        CustomTextView titleText = dialog.findViewById(R.id.tvDialogTitle);
        titleText.setText(title);
        list.setLayoutManager(new LinearLayoutManager(this));
        final RecursionDataAdapter adapter = new RecursionDataAdapter(this, items, ids);
        list.setAdapter(adapter);
        list.addOnItemTouchListener(new RecyclerItemClickListener(this, list, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                items.get(position).setSelected(!items.get(position).isSelected());
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        (dialog.findViewById(R.id.btnPositive)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears and refills the same list object, so the field and the tag click handlers
                // keep pointing at the updated selection.
                ids.clear();
                for (RecursionData data : items) {
                    if (data.isSelected()) {
                        ids.add(data.getValue());
                    }
                }
                tagGroup.setTags(ids);
                dialog.dismiss();
            }
        });
        (dialog.findViewById(R.id.btnNegative)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Not cancelable, so the dialog only closes through its two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Invalid means enabled and either unparseable or negative. For example "abc" or an empty text
     * throws NumberFormatException and becomes -1, so it is invalid; "0" and "12.5" pass; any text
     * passes when disabled.
     */
    private boolean isInvalidAmount(CustomInputEditText input, boolean isEnabled) {
        if (isEnabled) {
            double amount;
            try {
                amount = Double.valueOf(input.getText().toString());
            } catch (NumberFormatException e) {
                amount = -1;
            }
            return (amount < 0);
        } else {
            return false;
        }

    }

    private void setRecursionVisible(boolean isVisible) {
        recursionLayout.setVisibility((isVisible) ? View.VISIBLE : View.GONE);
    }

    /**
     * Each higher type shows one more section on top of the last, matching what savePromoCode
     * reads for the same type.
     */
    private void updateRecursionVisibility(int recursionType) {
        switch (recursionType) {
            case 0:
                dateLayout.setVisibility(View.VISIBLE);
                timeLayout.setVisibility(View.GONE);
                dayLayout.setVisibility(View.GONE);
                weekLayout.setVisibility(View.GONE);
                monthLayout.setVisibility(View.GONE);
                break;
            case 1:
                dateLayout.setVisibility(View.VISIBLE);
                timeLayout.setVisibility(View.VISIBLE);
                dayLayout.setVisibility(View.GONE);
                weekLayout.setVisibility(View.GONE);
                monthLayout.setVisibility(View.GONE);
                break;
            case 2:
                dateLayout.setVisibility(View.VISIBLE);
                timeLayout.setVisibility(View.VISIBLE);
                dayLayout.setVisibility(View.VISIBLE);
                weekLayout.setVisibility(View.GONE);
                monthLayout.setVisibility(View.GONE);
                break;
            case 3:
                dateLayout.setVisibility(View.VISIBLE);
                timeLayout.setVisibility(View.VISIBLE);
                dayLayout.setVisibility(View.VISIBLE);
                weekLayout.setVisibility(View.VISIBLE);
                monthLayout.setVisibility(View.GONE);
                break;
            case 4:
                dateLayout.setVisibility(View.VISIBLE);
                timeLayout.setVisibility(View.VISIBLE);
                dayLayout.setVisibility(View.VISIBLE);
                weekLayout.setVisibility(View.VISIBLE);
                monthLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void setViewVisible(View view, boolean isVisible) {
        view.setVisibility((isVisible) ? View.VISIBLE : View.GONE);
    }

    /**
     * Uses the same parallel array pairing as the other spinners.
     */
    private void setupPromoTypeSpinner() {
        final ArrayAdapter<CharSequence> dataAdapter = ArrayAdapter.createFromResource(this, R.array.promo_type, android.R.layout.simple_spinner_item);
        final CharSequence[] values = getResources().getTextArray(R.array.promo_value);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(dataAdapter);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                promoType = Integer.valueOf((String) values[position]);
                // Type 2 hides the whole max discount section and unchecks its switch, so
                // savePromoCode sends no max discount for that type.
                if (promoType == 2) {
                    maxDiscountMainLayout.setVisibility(View.GONE);
                    maxDiscountSwitch.setChecked(false);
                } else {
                    maxDiscountMainLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Asks the server whether this name is free for the store before a new code is saved. Only a
     * successful body leads on to validateForm and savePromoCode; a taken name clears the input
     * and marks it with an error.
     */
    public void checkPromoReuse(String promoCode) {
        codeInput.setError(null);
        AppUtils.showProgress(AddPromoCodeActivity.this, false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("store_id", sessionManager.getStoreId());
            jsonObject.put("server_token", sessionManager.getServerToken());
            jsonObject.put("promo_code_name", promoCode);
        } catch (JSONException e) {
            // A JSON error is only logged and the request is still sent with whatever fields were
            // added.
            AppUtils.logError(AddPromoCodeActivity.class.getName(), e);
        }
        ApiClient.getRetrofit().create(ApiInterface.class).checkPromoReuse(ApiClient.jsonBody(jsonObject)).enqueue(new Callback<StripeErrorResponse>() {
            @Override
            public void onResponse(Call<StripeErrorResponse> call, Response<StripeErrorResponse> response) {
                AppUtils.hideProgress();
                if (response.isSuccessful()) {
                    if (response.body().getSuccess()) {
                        codeInput.setError(null);
                        if (validateForm()) {
                            savePromoCode();
                        }
                    } else {
                        codeInput.getText().clear();
                        codeInput.setError(getResources().getString(R.string.msg_promo_code_already_added));
                    }
                }else {
                    AppUtils.showHttpErrorToast(response.code(),AddPromoCodeActivity.this);
                }
            }

            @Override
            public void onFailure(Call<StripeErrorResponse> call, Throwable t) {
                // A network failure is logged and the progress hidden; no save follows.
                AppUtils.log(TAG, t.getMessage());
                AppUtils.hideProgress();
            }
        });
    }

    /**
     * Fetches the store's list for the target, using the item list for 22 and the product list
     * otherwise, and shows it with a new adapter sharing selectedIds.
     */
    public void loadProductList(final int promoFor) {
        AppUtils.showProgress(this, false);
        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("store_id", ApiClient.textBody(sessionManager.getStoreId()));
        map.put("server_token", ApiClient.textBody(sessionManager.getServerToken()));
        Call<ProductsResponse> call;
        if (promoFor == 22) {
            call = ApiClient.getRetrofit().create(ApiInterface.class).getItemList(map);
        } else {
            call = ApiClient.getRetrofit().create(ApiInterface.class).getProductList(map);
        }
        call.enqueue(new Callback<ProductsResponse>() {
            @Override
            public void onResponse(Call<ProductsResponse> call, Response<ProductsResponse> response) {
                AppUtils.hideProgress();
                if (response.isSuccessful()) {
                    ProductsResponse productsResponse = response.body();
                    if (productsResponse.getSuccess()) {
                        // In add mode a new list load drops earlier picks so ids from the other
                        // list type do not carry over. In edit mode the ids loaded from the promo
                        // are kept so they show as selected.
                        if (promoDetail == null) {
                            selectedIds.clear();
                        }
                        productList.clear();
                        productList.addAll(productsResponse.getProducts());
                        productAdapter = new PromoForAdapter(productList, promoFor, selectedIds);
                        forList.setAdapter(productAdapter);
                    } else {
                        ErrorHandler.getInstance().showError(AddPromoCodeActivity.this, productsResponse.getErrorCode(), false);
                    }
                } else {
                    AppUtils.showHttpErrorToast(response.code(), AddPromoCodeActivity.this);
                }
            }

            @Override
            public void onFailure(Call<ProductsResponse> call, Throwable t) {
                // A failed request logs under a fixed tag, hides the progress and leaves the
                // current list in place.
                AppUtils.log("ItemListFragment", t.getMessage());
                AppUtils.hideProgress();
            }
        });
    }
}
