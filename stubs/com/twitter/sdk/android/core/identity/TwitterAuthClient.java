// Stand-in for Twitter Kit's TwitterAuthClient (com.twitter.sdk.android.core.identity.TwitterAuthClient),
// which signs in through the Twitter app or web. The stand-in signs in the account that a run or a
// test has set with setSignedInUser, and reports the cancelled sign-in as a failure, as the kit
// does, when none is set; it answers on the main looper.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    // The account that signs in; signedInUserName null means none.
    private static long signedInUserId;
    private static String signedInUserName;
    private static String signedInEmail;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Sets the Twitter account that the next sign-in signs in; a userName of null sets none, so
     * sign-ins report cancelled. An email of null means the account shares no email.
     */
    public static void setSignedInUser(long userId, String userName, String email) {
        signedInUserId = userId;
        signedInUserName = userName;
        signedInEmail = email;
    }

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        final String userName = signedInUserName;
        final long userId = signedInUserId;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (userName == null) {
                    callback.failure(new TwitterException("Authorization failed, request was canceled."));
                    return;
                }
                TwitterSession session = new TwitterSession(userId, userName);
                TwitterCore.getInstance().getSessionManager().setActiveSession(session);
                callback.success(new Result<>(session));
            }
        });
    }

    public void requestEmail(final TwitterSession session, final Callback<String> callback) {
        final boolean sameUser = signedInUserName != null && session != null
                && session.getUserId() == signedInUserId;
        final String email = signedInEmail;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (sameUser && email != null) {
                    callback.success(new Result<>(email));
                } else {
                    callback.failure(new TwitterException("The user may not have an email address."));
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The stand-in starts no sign-in screen, so no result belongs to it.
    }
}
