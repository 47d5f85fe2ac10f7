// Stand-in for the Facebook SDK's AccessToken (com.facebook.AccessToken): the token that the
// stand-in LoginManager issues for the account signed in on it.
package com.facebook;

public final class AccessToken {

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
