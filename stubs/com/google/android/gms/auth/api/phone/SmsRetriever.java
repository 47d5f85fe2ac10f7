// Stand-in for Google Play services' SmsRetriever (com.google.android.gms.auth.api.phone.SmsRetriever),
// which needs the Play services app to read incoming SMS. The stand-in client starts at once; the
// SMS itself comes as the SMS_RETRIEVED_ACTION broadcast that a run or a test sends, with the
// message text in EXTRA_SMS_MESSAGE.
package com.google.android.gms.auth.api.phone;

import android.content.Context;

public final class SmsRetriever {

    public static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    public static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";

    private SmsRetriever() {
    }

    public static SmsRetrieverClient getClient(Context context) {
        return new SmsRetrieverClient();
    }
}
