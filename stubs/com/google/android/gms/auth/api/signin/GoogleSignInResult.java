// Stand-in for Google Play services' GoogleSignInResult
// (com.google.android.gms.auth.api.signin.GoogleSignInResult): the signed-in account, or none when
// the sign-in was cancelled.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {

    private final GoogleSignInAccount signInAccount;

    public GoogleSignInResult(GoogleSignInAccount signInAccount) {
        this.signInAccount = signInAccount;
    }

    public boolean isSuccess() {
        return signInAccount != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return signInAccount;
    }
}
