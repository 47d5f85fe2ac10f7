/*
 * Lets the user view and edit a store's opening times for each day of the week, then send them all
 * to the server. The screen receives a list of StoreTime entries, one per day, which it lines up
 * with a horizontal row of seven day labels. Tapping a day makes that entry selectedStoreTime and
 * loads its DayTime list into timeSlots, which the time list shows. The first tap on the toolbar
 * edit icon unlocks the form; the user then picks an opening time and a closing time, checks both
 * against timeSlots, and adds the slot. A later tap confirms with a password or the social id and
 * uploads the whole list.
 */
package com.renlaro.store;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.adapter.DayAdapter;
import com.renlaro.store.adapter.TimeAdapter;
import com.renlaro.store.model.DayTime;
import com.renlaro.store.model.StoreTime;
import com.renlaro.store.model.StoreUpdateRequest;
import com.renlaro.store.response.StripeErrorResponse;
import com.renlaro.store.parse.ApiClient;
import com.renlaro.store.parse.ApiInterface;
import com.renlaro.store.parse.ErrorHandler;
import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.utils.OnItemClickListener;
import com.renlaro.store.utils.RecyclerItemClickListener;
import com.renlaro.store.widgets.CustomButton;
import com.renlaro.store.widgets.CustomInputEditText;

import retrofit2.Response;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class StoreTimeActivity extends BaseActivity {
    public static final String TAG = StoreTimeActivity.class.getName();
    /**
     * False until the first edit tap and never reset afterwards; refreshStoreTime passes it to
     * setFormEnabled, so switching days keeps the form locked or unlocked.
     */
    public boolean editing;
    private RecyclerView dayRecyclerView;
    private RecyclerView storeTimeRecyclerView;
    private DayAdapter dayAdapter;
    private TimeAdapter storeTimeAdapter;
    /**
     * Sunday comes first, and position i in this list is matched to storeTimes.get(i).
     */
    private ArrayList<String> dayNames;
    private SwitchCompat open24HrsSwitch;
    private SwitchCompat storeOpenSwitch;
    private CustomInputEditText startTimeInput;
    private CustomInputEditText endTimeInput;
    private CustomButton addTimeButton;
    private LinearLayout selectTimeLayout;
    /**
     * Each day's times, in the same order as dayNames; this is the list that updateStoreTime
     * sends.
     */
    private ArrayList<StoreTime> storeTimes;
    /**
     * Null until a day is selected; the switch cases in onClick and setFormEnabled read it.
     */
    private StoreTime selectedStoreTime;
    /**
     * The selected day's slots as returned by getDayTime; isSlotAvailable and isValidRange compare
     * new slots against this list.
     */
    private ArrayList<DayTime> timeSlots;
    /**
     * The slot being built across the two pickers: the opening picker sets its start and the
     * closing picker sets its end.
     */
    private DayTime newTimeSlot;
    /**
     * Non-null only while the dialog exists; its dismiss listener sets it back to null.
     */
    private Dialog accountDialog;
    private EditText passwordInput;

    /**
     * Builds the seven day labels, wires day taps and selects the first day when there is one.
     */
    private void setupDays() {
        dayNames = new ArrayList<>();
        dayNames.add(getResources().getString(R.string.text_sun));
        dayNames.add(getResources().getString(R.string.text_mon));
        dayNames.add(getResources().getString(R.string.text_tue));
        dayNames.add(getResources().getString(R.string.text_wed));
        dayNames.add(getResources().getString(R.string.text_thu));
        dayNames.add(getResources().getString(R.string.text_fri));
        dayNames.add(getResources().getString(R.string.text_sat));
        dayAdapter = new DayAdapter(this, dayNames);
        dayRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        dayRecyclerView.setAdapter(dayAdapter);
        dayRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, dayRecyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A day without an entry in storeTimes (none came with the screen) is not selected.
                if (position >= storeTimes.size()) {
                    return;
                }
                dayAdapter.setSelectedPosition(position);
                dayAdapter.notifyDataSetChanged();
                selectedStoreTime = storeTimes.get(position);
                refreshStoreTime();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        // Preselecting day 0 fills the time list and switches at start; with an empty list
        // selectedStoreTime stays null and setFormEnabled keeps every control off.
        if (!storeTimes.isEmpty()) {
            dayAdapter.setSelectedPosition(0);
            dayAdapter.notifyDataSetChanged();
            selectedStoreTime = storeTimes.get(0);
            refreshStoreTime();
        }
    }

    private void showOpeningTimePicker() {
        // Pads to two digits, so hour 9 and minute 5 become "09:05".
        final DecimalFormat format = new DecimalFormat("00");
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            // Below Lollipop only the first onTimeSet call on this dialog is handled; any later
            // call just increments the count.
            int callCount = 0;
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    newTimeSlot = new DayTime();
                    newTimeSlot.setStartTime(format.format(selectedHour) + ":" + format.format(selectedMinute));
                    // The start is checked against the existing slots before the closing picker
                    // opens; a rejected start shows a toast and ends the flow.
                    if (isSlotAvailable(newTimeSlot)) {
                        showClosingTimePicker(format.format(selectedHour), format.format(selectedMinute), newTimeSlot);
                    } else {
                        AppUtils.showToast(StoreTimeActivity.this, getString(R.string.text_not_valid_Time));
                    }
                } else {
                    if (callCount == 0) {
                        newTimeSlot = new DayTime();
                        newTimeSlot.setStartTime(format.format(selectedHour) + ":" + format.format(selectedMinute));
                        if (isSlotAvailable(newTimeSlot)) {
                            showClosingTimePicker(format.format(selectedHour), format.format(selectedMinute), newTimeSlot);
                        } else {
                            AppUtils.showToast(StoreTimeActivity.this, getString(R.string.text_not_valid_Time));
                        }
                    }
                    callCount++;
                }
            }
        }, hour, minute, true);//Yes 24 hour time

        // The opening picker's title has no opening-time line.
        mTimePicker.setCustomTitle(createTimePickerTitle(getString(R.string.text_opening_time), false, null));
        mTimePicker.show();
    }

    private void readIntentExtras() {
        // Replaces the empty list set in onCreate with the "store_time" list whenever extras are
        // present.
        if (getIntent().getExtras() != null) {
            storeTimes = getIntent().getExtras().getParcelableArrayList("store_time");
        }
    }

    private void showPasswordDialog() {
        // An account with an empty social id must confirm with its password; otherwise the save
        // goes out at once with the social id and an empty password.
        if (TextUtils.isEmpty(sessionManager.getSocialId())) {
            // The null check keeps a second dialog from being built while one is already open.
            if (accountDialog == null) {
                accountDialog = new Dialog(this);
                accountDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                accountDialog.setContentView(R.layout.dialog_account_verification);
                passwordInput = (com.google.android.material.textfield.TextInputEditText) accountDialog.findViewById(R.id.etCurrentPassword);
                accountDialog.findViewById(R.id.btnPositive).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty password keeps the dialog open and shows an error; a non-empty
                        // one dismisses it and saves with an empty social id.
                        if (!TextUtils.isEmpty(passwordInput.getText().toString())) {
                            accountDialog.dismiss();
                            updateStoreTime(passwordInput.getText().toString(), "");
                        } else {
                            passwordInput.setError(getString(R.string.msg_empty_password));
                        }
                    }
                });
                accountDialog.findViewById(R.id.btnNegative).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        accountDialog.dismiss();
                    }
                });
                accountDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Clearing the field lets the next save tap build a fresh dialog.
                        accountDialog = null;
                    }
                });
                // The width is widened to the screen before the dialog is shown.
                accountDialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
                accountDialog.show();
            }
        } else {
            updateStoreTime("", sessionManager.getSocialId());
        }
    }

    private View createTimePickerTitle(String titleText, boolean showOpeningTime, String openTime) {
        View view = getLayoutInflater().inflate(R.layout.custom_time_picker_title, null);
        TextView title = (TextView) view.findViewById(R.id.tvTimePickerTitle);
        TextView openingTime = (TextView) view.findViewById(R.id.tvTimePickerOpeningTime);
        title.setText(titleText);
        // When asked, the second line reads the opening-time label, two spaces and the time, for
        // example "09:30".
        if (showOpeningTime) {
            openingTime.setVisibility(View.VISIBLE);
            openingTime.setText(getString(R.string.text_opening_time) + "  " + openTime);
        }
        return view;
    }

    /**
     * Sends every day's times in one request. On success the result is RESULT_OK and the screen
     * closes; on a server error the code is shown and the screen stays. Transport failures are
     * logged and the progress is hidden.
     */
    private void updateStoreTime(final String pwd, final String socialId) {
        // Progress is shown before the call, and both callbacks hide it.
        AppUtils.showProgress(this, false);
        final StoreUpdateRequest storeUpdateRequest = new StoreUpdateRequest();
        storeUpdateRequest.setStoreId(sessionManager.getStoreId());
        storeUpdateRequest.setServerToken(sessionManager.getServerToken());
        // The full weekly list is sent, not only the selected day.
        storeUpdateRequest.setStoreTime(storeTimes);
        storeUpdateRequest.setOldPassword(pwd);
        storeUpdateRequest.setSocialId(socialId);
        ApiClient.getRetrofit().create(ApiInterface.class).updateStoreTime(ApiClient.gsonBody(storeUpdateRequest)).enqueue(new retrofit2.Callback<StripeErrorResponse>() {
            @Override
            public void onResponse(retrofit2.Call<StripeErrorResponse> call, Response<StripeErrorResponse> response) {
                AppUtils.hideProgress();
                // When isSuccessful returns false, this callback does nothing beyond hiding the
                // progress.
                if (parseContent.isSuccessful(response)) {
                    if (response.body().getSuccess()) {
                        ErrorHandler.getInstance().showMessage(StoreTimeActivity.this, response.body().getMessage());
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ErrorHandler.getInstance().showError(StoreTimeActivity.this, response.body().getErrorCode(), true);
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<StripeErrorResponse> call, Throwable t) {
                AppUtils.logError(TAG, "" + t);
                AppUtils.hideProgress();
            }
        });
    }

    /**
     * Gets the padded start hour and minute for the title, plus the slot whose end it fills in.
     */
    private void showClosingTimePicker(final String selectedHour, final String selectedMinute, final DayTime time) {
        final DecimalFormat format = new DecimalFormat("00");

        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);

        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            int callCount = 0;
            @Override
            public void onTimeSet(TimePicker timePicker, int closingHour, int closingMinute) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The end is stored on the slot before the check so isValidRange can read both
                    // times; a rejected end stays on the slot, but the text fields keep their old
                    // values.
                    time.setEndTime(format.format(closingHour) + ":" + format.format(closingMinute));
                    if (isValidRange(time)) {
                        // The fields are filled only once the whole range has passed validation.
                        startTimeInput.setText(time.getStartTime());
                        endTimeInput.setText(time.getEndTime());
                    } else {
                        AppUtils.showToast(StoreTimeActivity.this, getString(R.string.text_not_valid_Time));
                    }
                } else {
                    if (callCount == 0) {
                        time.setEndTime(format.format(closingHour) + ":" + format.format(closingMinute));
                        if (isValidRange(time)) {
                            startTimeInput.setText(time.getStartTime());
                            endTimeInput.setText(time.getEndTime());
                        } else {
                            AppUtils.showToast(StoreTimeActivity.this, getString(R.string.text_not_valid_Time));
                        }
                    }
                    callCount++;
                }
            }
        }, hour, minute, true);//Yes 24 hour time
        // The title shows the chosen opening time, for example "09:30".
        mTimePicker.setCustomTitle(createTimePickerTitle(getString(R.string.text_closing_time), true, selectedHour + ":" + selectedMinute));
        mTimePicker.show();

    }

    /**
     * Rejects a start that falls strictly inside an existing slot: with 09:00–12:00 present, 10:00
     * fails, while 09:00 and 12:00 pass because after and before are strict. An entry that fails
     * to parse is logged and skipped.
     */
    private boolean isSlotAvailable(DayTime slot) {
        if (timeSlots.isEmpty()) {
            return true;
        }
        for (int i = 0; i < timeSlots.size(); i++) {
            try {
                String start = timeSlots.get(i).getStartTime();
                Date startDate = parseContent.timeFormat.parse(start);
                String end = timeSlots.get(i).getEndTime();
                Date endDate = parseContent.timeFormat.parse(end);
                start = slot.getStartTime();
                Date slotStartDate = parseContent.timeFormat.parse(start);
                if (slotStartDate.after(startDate) && slotStartDate.before(endDate)) {
                    return false;
                }
            } catch (ParseException e) {
                AppUtils.logError(TAG, "" + e);
            }
        }
        return true;
    }

    /**
     * With 24-hours on, enabling turns on only that switch and forces the day open. The other
     * controls then fall through to the disabled branch. Disabling turns everything off, including
     * the 24-hours switch, and so does enabling while no day is selected.
     */
    private void setFormEnabled(boolean isEnabled) {
        if (isEnabled && selectedStoreTime != null) {
            open24HrsSwitch.setEnabled(true);
            if (open24HrsSwitch.isChecked()) {
                selectedStoreTime.setStoreOpen(true);
                storeOpenSwitch.setChecked(selectedStoreTime.isStoreOpen());
            } else {
                storeOpenSwitch.setEnabled(true);
                startTimeInput.setEnabled(true);
                endTimeInput.setEnabled(true);
                addTimeButton.setEnabled(true);
                selectTimeLayout.setEnabled(true);
                return;
            }
        } else {
            open24HrsSwitch.setEnabled(false);
        }
        storeOpenSwitch.setEnabled(false);
        startTimeInput.setEnabled(false);
        endTimeInput.setEnabled(false);
        addTimeButton.setEnabled(false);
        selectTimeLayout.setEnabled(false);
    }

    /**
     * Checks a complete slot; with no existing slots it only requires the end to come after the
     * start, so 09:00–08:00 fails, and a parse error there returns true.
     */
    private boolean isValidRange(DayTime slot) {
        if (timeSlots.isEmpty()) {
            try {
                String start = slot.getStartTime();
                Date startDate = parseContent.timeFormat.parse(start);
                String end = slot.getEndTime();
                Date endDate = parseContent.timeFormat.parse(end);
                return endDate.after(startDate);
            } catch (ParseException e) {
                AppUtils.logError("time_compare", e);
            }
            return true;
        }
        for (int i = 0; i < timeSlots.size(); i++) {
            try {
                String start = timeSlots.get(i).getStartTime();
                Date startDate = parseContent.timeFormat.parse(start);
                String end = timeSlots.get(i).getEndTime();
                Date endDate = parseContent.timeFormat.parse(end);
                start = slot.getStartTime();
                Date slotStartDate = parseContent.timeFormat.parse(start);
                end = slot.getEndTime();
                Date slotEndDate = parseContent.timeFormat.parse(end);
                // For each existing slot, e.g. 10:00–12:00: 09:00–11:00 fails (its end is inside),
                // 08:00–13:00 fails (it encloses the slot), and 12:00–14:00 passes; an end not
                // after its own start fails on the first parsable slot.
                if (slotEndDate.after(slotStartDate)) {
                    if ((slotEndDate.after(startDate) && slotEndDate.before(endDate))
                            || (slotStartDate.before(startDate) && slotEndDate.after(endDate))) {
                        return false;
                    }
                } else {
                    return false;
                }
            } catch (ParseException e) {
                AppUtils.logError(TAG, "" + e);
            }
        }
        return true;
    }

    /**
     * Removes by equals from the selected day's list; it does not notify the adapter itself.
     */
    public void removeTimeSlot(DayTime time) {
        timeSlots.remove(time);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; then this class acts on the view id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.switchStore24HrsOpen:
                // Each switch writes into the selected day, and refreshStoreTime reapplies the
                // switches and the enabled state; turning 24 hours on while editing forces the day
                // open and locks the other controls.
                selectedStoreTime.setStoreOpenFullTime(open24HrsSwitch.isChecked());
                refreshStoreTime();
                break;
            case R.id.switchStoreOpen:
                selectedStoreTime.setStoreOpen(storeOpenSwitch.isChecked());
                refreshStoreTime();
                break;
            case R.id.llSelectTime:
            case R.id.etStartTime:
            case R.id.etEndTime:
                // All three views start at the opening picker, so even the end field begins a
                // whole new pick.
                showOpeningTimePicker();
                break;
            case R.id.btnAddTime:
                if (!TextUtils.isEmpty(startTimeInput.getText().toString()) && !TextUtils.isEmpty(endTimeInput.getText().toString())) {
                    // Adds the slot that the fields show. The text fields are filled only after
                    // isValidRange passed, so non-empty fields are the guard; a later pick that
                    // fails leaves them as they were.
                    DayTime slot = new DayTime();
                    slot.setStartTime(startTimeInput.getText().toString());
                    slot.setEndTime(endTimeInput.getText().toString());
                    timeSlots.add(slot);
                    // The adapter gets the list again and redraws, and the fields are cleared, so
                    // the next add needs a new pick.
                    storeTimeAdapter.setTimes(timeSlots);
                    storeTimeAdapter.notifyDataSetChanged();
                    endTimeInput.getText().clear();
                    startTimeInput.getText().clear();
                } else {
                    AppUtils.showToast(this, getResources().getString(R.string.msg_plz_select_valid_time));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_time);
        // Starting with an empty list keeps setupDays working when no extras arrive.
        storeTimes = new ArrayList<>();
        readIntentExtras();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView toolbarTitle = (TextView) findViewById(R.id.tvToolbarTitle);
        toolbarTitle.setText(getString(R.string.text_store_time));
        dayRecyclerView = (RecyclerView) findViewById(R.id.rcvDay);
        storeTimeRecyclerView = (RecyclerView) findViewById(R.id.rvStoreTime);
        open24HrsSwitch = (SwitchCompat) findViewById(R.id.switchStore24HrsOpen);
        storeOpenSwitch = (SwitchCompat) findViewById(R.id.switchStoreOpen);
        startTimeInput = (CustomInputEditText) findViewById(R.id.etStartTime);
        endTimeInput = (CustomInputEditText) findViewById(R.id.etEndTime);
        addTimeButton = (CustomButton) findViewById(R.id.btnAddTime);
        selectTimeLayout = (LinearLayout) findViewById(R.id.llSelectTime);
        open24HrsSwitch.setOnClickListener(this);
        storeOpenSwitch.setOnClickListener(this);
        selectTimeLayout.setOnClickListener(this);
        addTimeButton.setOnClickListener(this);
        startTimeInput.setOnClickListener(this);
        endTimeInput.setOnClickListener(this);
        // Runs after every view is found, because the day preselection calls refreshStoreTime,
        // which sets the switches and the list.
        setupDays();
        // The form stays read-only until the edit icon is tapped.
        setFormEnabled(false);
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
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.ivEditMenu:
                // The first tap unlocks the form and swaps the icon to done; every later tap goes
                // to the save flow, and editing stays true.
                if (!editing) {
                    editing = true;
                    setFormEnabled(true);
                    setToolbarEditIcon(true, R.drawable.ic_done_white);
                } else {
                    showPasswordDialog();
                }
                break;
        }
        return true;
    }

    public void refreshStoreTime() {
        // Rebinds timeSlots to the newly selected day's list, so validation and adding use that
        // day.
        timeSlots = (ArrayList<DayTime>) selectedStoreTime.getDayTime();
        // The adapter and divider are set up once; later calls only swap the data, which keeps
        // dividers from stacking up.
        if (storeTimeAdapter == null) {
            storeTimeAdapter = new TimeAdapter(timeSlots, this);
            storeTimeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            storeTimeRecyclerView.setAdapter(storeTimeAdapter);
            storeTimeRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        } else {
            storeTimeAdapter.setTimes(timeSlots);
            storeTimeAdapter.notifyDataSetChanged();
        }
        // The switches mirror the model, and then the enabled state follows editing and the
        // 24-hours switch.
        open24HrsSwitch.setChecked(selectedStoreTime.isStoreOpenFullTime());
        storeOpenSwitch.setChecked(selectedStoreTime.isStoreOpen());
        setFormEnabled(editing);
    }
}
