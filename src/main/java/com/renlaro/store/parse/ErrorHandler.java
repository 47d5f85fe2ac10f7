package com.renlaro.store.parse;

import android.content.Context;
import android.widget.Toast;

import com.renlaro.store.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Reads the server's replies: tells a usable reply from a failed one, shows the server's error
 * and message codes, parses the geocoding reply, and holds the shared date and number formats.
 * Error code n shows the string error_code_n, message code n the string message_code_n.
 */
public class ErrorHandler {

    private static ErrorHandler instance;

    /** The server's date-time, e.g. 2024-03-01T09:30:00.000Z (UTC). */
    public final SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    /** A day, e.g. 2024-03-01; sorts as text, and parses the start of a server date-time. */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /** A time of day, e.g. 09:30. */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
    /** A date-time that sorts as text, e.g. 20240301093000. */
    public final SimpleDateFormat sortableFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
    /** The day of the month as a number, e.g. 1. */
    public final SimpleDateFormat dayFormat = new SimpleDateFormat("d", Locale.US);
    /** Month and year, e.g. March 2024. */
    public final SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
    /** Prices and amounts, e.g. 12.50. */
    public final DecimalFormat decimalFormat = new DecimalFormat("0.00");

    private ErrorHandler() {
        serverDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public static synchronized ErrorHandler getInstance() {
        if (instance == null) {
            instance = new ErrorHandler();
        }
        return instance;
    }

    /**
     * True when the HTTP status is a success and there is a body to read.
     */
    public boolean isSuccessful(Response<?> response) {
        return response.isSuccessful() && response.body() != null;
    }

    /**
     * Shows the text for the server's error code as a toast, a long one when longToast is true.
     */
    public void showError(Context context, int errorCode, boolean longToast) {
        Toast.makeText(context, AppUtils.getResourceStringByName(context, "error_code", errorCode),
                longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the text for the server's message code as a toast.
     */
    public void showMessage(Context context, int messageCode) {
        AppUtils.showToast(context, AppUtils.getResourceStringByName(context, "message_code", messageCode));
    }

    /**
     * Reads a Google geocoding reply into "lat", "lng" and "formatted_address" of its first
     * result; null when the reply failed or found nothing.
     */
    public HashMap<String, String> parseGoogleGeocode(Response<ResponseBody> response) {
        if (!isSuccessful(response)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(response.body().string());
            if (!"OK".equals(json.optString("status")) || json.getJSONArray("results").length() == 0) {
                return null;
            }
            JSONObject result = json.getJSONArray("results").getJSONObject(0);
            JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
            HashMap<String, String> params = new HashMap<>();
            params.put("lat", String.valueOf(location.getDouble("lat")));
            params.put("lng", String.valueOf(location.getDouble("lng")));
            params.put("formatted_address", result.getString("formatted_address"));
            return params;
        } catch (IOException | JSONException e) {
            AppUtils.logError("ErrorHandler", e);
            return null;
        }
    }
}
