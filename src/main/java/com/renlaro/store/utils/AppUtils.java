package com.renlaro.store.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renlaro.store.R;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;

/**
 * Static helpers shared by every screen: logging, the one progress dialog, toasts, keyboard,
 * text and number helpers.
 */
public final class AppUtils {

    private static final String APP_VERSION = "1.0.13";

    private static Dialog progressDialog;
    private static final HashMap<String, String> savedStrings = new HashMap<>();

    private AppUtils() {
    }

    // Logging

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void logError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void logError(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }

    // Progress

    public static void showProgress(Context context) {
        showProgress(context, false);
    }

    /**
     * Shows the single progress dialog over the given screen, replacing one left over from
     * another screen.
     */
    public static void showProgress(Context context, boolean cancelable) {
        hideProgress();
        progressDialog = new Dialog(context);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(new ProgressBar(context));
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public static void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    // Messages

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * For a reply whose HTTP status is not a success: shows the status code.
     */
    public static void showHttpErrorToast(int code, Context context) {
        showToast(context, context.getString(R.string.msg_http_error, code));
    }

    // Keyboard

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // Text and numbers

    public static CharSequence fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * The string resource named key + "_" + value, e.g. text_status_3; where there is none, that
     * name itself.
     */
    public static String getResourceStringByName(Context context, String key, int value) {
        String name = key + "_" + value;
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? name : context.getString(id);
    }

    /**
     * 1 gives "1st", 2 "2nd", 3 "3rd", 11 to 13 "11th" to "13th", 21 "21st" and so on.
     */
    public static String getDayOfMonthText(Integer day) {
        if (day % 100 >= 11 && day % 100 <= 13) {
            return day + "th";
        }
        switch (day % 10) {
            case 1:
                return day + "st";
            case 2:
                return day + "nd";
            case 3:
                return day + "rd";
            default:
                return day + "th";
        }
    }

    /**
     * A typed price or distance, rounded to two decimals.
     */
    public static double convertPrice(Double value) {
        return Math.round(value * 100.0) / 100.0;
    }

    public static double parseDouble(Double value) {
        return value;
    }

    public static String encodeToBase64(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        return Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);
    }

    public static String getAppVersion() {
        return APP_VERSION;
    }

    // Checks

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * True when the number starts with one of the prefixes.
     */
    public static boolean matches(String number, String[] prefixes) {
        for (String prefix : prefixes) {
            if (number.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for a number greater than zero.
     */
    public static boolean isValidAmount(String amount) {
        try {
            return Double.parseDouble(amount.trim()) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.processName.equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    // Views

    /**
     * Sets a label's text in bold.
     */
    public static void applyFont(Context context, View view) {
        ((TextView) view).setTypeface(Typeface.DEFAULT_BOLD);
    }

    // Storage

    /**
     * Keeps a value for the rest of the process.
     */
    public static void saveString(String key, String value) {
        savedStrings.put(key, value);
    }
}
