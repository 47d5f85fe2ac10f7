// Stand-in for Google Play services' Auth (com.google.android.gms.auth.api.Auth), whose Google
// sign-in needs the Play services app and Google's servers. The stand-in's sign-in result hands
// back the account that a run or a test has set with setSignedInUser, and reports cancelled when
// none is set.
package com.google.android.gms.auth.api;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class Auth {

    // The account the sign-in screen hands back; null when none is set.
    private static GoogleSignInAccount signedInAccount;

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            return new GoogleSignInResult(signedInAccount);
        }

        @Override
        public PendingResult<Status> revokeAccess(GoogleApiClient client) {
            return new PendingResult<>(new Status(0));
        }
    };

    private Auth() {
    }

    /**
     * Sets the Google account that the sign-in screen hands back; an id of null sets none, so
     * sign-ins report cancelled.
     */
    public static void setSignedInUser(String id, String email, String displayName, Uri photoUrl) {
        signedInAccount = id == null ? null : new GoogleSignInAccount(id, email, displayName, photoUrl);
    }
}
