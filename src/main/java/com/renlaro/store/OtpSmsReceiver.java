package com.renlaro.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.renlaro.store.utils.StringListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the SMS that the SMS Retriever reads for the app and hands its text to the listener.
 * Only messages that contain messageFilter are passed on; an empty filter passes every message.
 */
public class OtpSmsReceiver extends BroadcastReceiver {

    // The code in a message: the first group of 4 to 8 digits standing on its own.
    private static final Pattern OTP_PATTERN = Pattern.compile("(?<!\\d)\\d{4,8}(?!\\d)");

    private final StringListener listener;
    private final String messageFilter;

    public OtpSmsReceiver(StringListener listener, String messageFilter) {
        this.listener = listener;
        this.messageFilter = messageFilter;
    }

    /**
     * The one-time code in an SMS text; empty when the text holds none.
     */
    public static String extractOtp(String message) {
        if (message == null) {
            return "";
        }
        Matcher matcher = OTP_PATTERN.matcher(message);
        return matcher.find() ? matcher.group() : "";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()) || intent.getExtras() == null) {
            return;
        }
        String message = intent.getExtras().getString(SmsRetriever.EXTRA_SMS_MESSAGE);
        if (message != null && message.contains(messageFilter)) {
            listener.onResult(message);
        }
    }
}
