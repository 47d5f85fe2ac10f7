// Stand-in for the Facebook SDK's LoginManager (com.facebook.login.LoginManager), which signs in
// through the Facebook app or web. The stand-in signs in the account that a run or a test has set
// with setSignedInUser, and reports cancel when none is set; it answers on the main looper.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {

    private static LoginManager instance;
    // The Graph "me" object of the account that logs in; null when none is set.
    private static JSONObject signedInUser;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Sets the Facebook account that the next login signs in; an id of null sets none, so logins
     * report cancel.
     */
    public static void setSignedInUser(String id, String firstName, String lastName, String email) {
        if (id == null) {
            signedInUser = null;
            return;
        }
        try {
            signedInUser = new JSONObject()
                    .put("id", id)
                    .put("first_name", firstName)
                    .put("last_name", lastName)
                    .put("name", (firstName + " " + lastName).trim())
                    .put("email", email);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The Graph "me" object of the account set with setSignedInUser, or null. */
    public static JSONObject getSignedInUser() {
        return signedInUser;
    }

    public void logOut() {
        Profile.setCurrentProfile(null);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final JSONObject user = signedInUser;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (user == null) {
                    callback.onCancel();
                    return;
                }
                String id = user.optString("id");
                Profile.setCurrentProfile(new Profile(id, user.optString("first_name"), user.optString("last_name")));
                callback.onSuccess(new LoginResult(new AccessToken(UUID.randomUUID().toString(), id)));
            }
        });
    }
}
