/*
 * Signs a user in or registers them, through the login and register tabs or with a Twitter,
 * Facebook or Google account. Opening this screen resets the order session and clears the stored
 * store and login data. Every social flow ends at the same fork. With the login tab selected, only
 * the provider's user id goes to LoginFragment.loginUser. With the register tab selected, the
 * email, id, names and photo go to RegisterFragment.registerSocialUser. Provider results arrive in
 * onActivityResult, which passes them on to the Google handler, Facebook's CallbackManager and the
 * Twitter client.
 */
package com.renlaro.store;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.viewpager.widget.ViewPager;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.ImageRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.renlaro.store.adapter.TabPagerAdapter;
import com.renlaro.store.fragments.LoginFragment;
import com.renlaro.store.fragments.RegisterFragment;
import com.renlaro.store.cart.OrderSession;
import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.utils.LocationHelper;
import com.renlaro.store.utils.SessionManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.android.material.tabs.TabLayout;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login and register screen. The tabs are built from the LocationHelper connection callbacks, onConnected(Bundle)
 * or onConnectionFailed, so nothing is shown until the helper has tried to connect.
 */
public class RegisterLoginActivity extends BaseActivity implements LocationHelper.ConnectionCallbacks {

    public static final String TAG = RegisterLoginActivity.class.getName();
    public SessionManager prefs;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private LoginFragment loginFragment;
    private RegisterFragment registerFragment;
    /**
     * Provides the googleApiClient used for Google sign-in and revocation; its connection
     * callbacks are what build the tabs.
     */
    public LocationHelper socialLoginHelper;
    public CallbackManager callbackManager;
    private TwitterAuthClient twitterAuthClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_login);

        initTwitter();
        // Clearing the cart session and both stored sessions means this screen always starts
        // logged out.
        OrderSession.getInstance().resetAll();

        prefs = SessionManager.getInstance(this);
        prefs.clearStoreDetails();
        prefs.clearLoginData();

        socialLoginHelper = new LocationHelper(this);
        socialLoginHelper.setConnectionCallbacks(this);
        callbackManager = CallbackManager.Factory.create();

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);

        // This is created after initTwitter has run, since the Twitter SDK must be initialized
        // before its clients are used.
        twitterAuthClient = new TwitterAuthClient();
    }

    private void initTwitter() {
        TwitterConfig authConfig = new TwitterConfig.Builder(this)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig(getResources().getString(R.string.TWITTER_CONSUMER_KEY),
                        getResources().getString(R.string.TWITTER_CONSUMER_SECRET)))
                .debug(false)
                .build();
        Twitter.initialize(authConfig);
    }

    private void setupTabs() {
        // onConnected and onConnectionFailed can each run more than once while the screen is
        // alive, so the null check builds the pager only once.
        if (pagerAdapter == null) {
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
            pagerAdapter.addFragment(new LoginFragment(), getString(R.string.text_login));
            pagerAdapter.addFragment(new RegisterFragment(), getString(R.string.text_register));

            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);

            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    switch (tab.getPosition()) {
                        case 0:
                            ((LoginFragment) pagerAdapter.getItem(tab.getPosition())).clearErrors();
                            break;

                        case 1:
                            ((RegisterFragment) pagerAdapter.getItem(tab.getPosition())).resetErrors();
                            break;
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });

            // The social callbacks use these references, so Twitter, Facebook and Google results
            // need setupTabs to have run first.
            loginFragment = (LoginFragment) pagerAdapter.getItem(0);
            registerFragment = (RegisterFragment) pagerAdapter.getItem(1);
        }
    }

    public void openHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        // CLEAR_TASK together with NEW_TASK removes this screen and everything beneath it, so
        // pressing back on the home screen does not return to login.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private boolean isLoginTabSelected() {
        // The tab is checked when a social result arrives, not when the login started, so
        // switching tabs in between changes which fragment receives the result.
        return tabLayout.getSelectedTabPosition() == 0;
    }

    public void loginWithTwitter() {
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
        twitterAuthClient.authorize(this, new com.twitter.sdk.android.core.Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                AppUtils.log("TWITTER_LOGIN", "success");
                AppUtils.showProgress(RegisterLoginActivity.this, false);
                // A second request fetches the account's email. The progress dialog covers this
                // request and is hidden on both outcomes.
                twitterAuthClient.requestEmail(result.data, new com.twitter.sdk.android.core.Callback<String>() {
                    @Override
                    public void success(Result<String> emailResult) {
                        AppUtils.hideProgress();
                        if (isLoginTabSelected()) {
                            loginFragment.loginUser(String.valueOf(result.data.getUserId()));
                        } else {
                            // Twitter supplies only a user name, so it is passed as the first
                            // name, with an empty last name and no photo.
                            registerFragment.registerSocialUser(emailResult.data, String.valueOf(result.data.getUserId()), result.data.getUserName(), "", null);
                        }
                    }

                    @Override
                    public void failure(com.twitter.sdk.android.core.TwitterException exception) {
                        AppUtils.hideProgress();
                        AppUtils.logError("TWITTER_LOGIN", exception);
                    }
                });
            }

            @Override
            public void failure(com.twitter.sdk.android.core.TwitterException exception) {
                // A failed or cancelled authorization is only logged; nothing is shown to the
                // user.
                AppUtils.logError("TWITTER_LOGIN", exception);
            }
        });
    }

    public void loginWithFacebook() {
        // The callback is registered again on every call. The result reaches it only after
        // onActivityResult passes it to callbackManager.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if (isLoginTabSelected()) {
                    loginFragment.loginUser(loginResult.getAccessToken().getUserId());
                } else {
                    registerWithFacebookProfile(loginResult);
                }
            }

            @Override
            public void onCancel() {
                AppUtils.log("FB_RESULT", "failed");
            }

            @Override
            public void onError(FacebookException error) {
                AppUtils.log("FB_RESULT", error.getMessage());

            }
        });
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    private void registerWithFacebookProfile(LoginResult loginResult) {
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                try {
                    // The email comes from the Graph response. The id, first and last name, and a
                    // 250 by 250 picture URI come from Profile.getCurrentProfile(). If the
                    // response has no "email" key, getString throws and registration is skipped,
                    // with only a log entry.
                    registerFragment.registerSocialUser(object.getString("email"),
                            Profile.getCurrentProfile().getId(), Profile.getCurrentProfile().getFirstName(),
                            Profile.getCurrentProfile().getLastName(), ImageRequest.getProfilePictureUri(Profile.getCurrentProfile().getId(), 250, 250));
                } catch (JSONException e) {
                    AppUtils.logError(TAG, e);
                }
            }
        });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email,picture");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnected(Bundle bundle) {
        setupTabs();
    }

    /**
     * Both the connected and the failed outcome build the tabs, so the tabs appear whether or not
     * the helper connects.
     */
    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {
        setupTabs();
    }

    private void handleGoogleSignInResult(Intent data) {
        com.google.android.gms.auth.api.signin.GoogleSignInResult result = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        if (result.isSuccess()) {
            // Signed in successfully
            GoogleSignInAccount account = result.getSignInAccount();
            // In the login tab only the Google account id is used.
            if (isLoginTabSelected()) {
                loginFragment.loginUser(account.getId());
            } else {
                if (account != null) {
                    String firstName = "", lastName = "";
                    // Worked cases: "First Last" gives firstName "First" and lastName "Last".
                    // "First Middle Last" gives "First" and "Middle", because only the first two
                    // space-separated parts are used. A name with no space becomes firstName, and
                    // lastName stays empty.
                    if(account.getDisplayName().contains(" ")) {
                        firstName = account.getDisplayName().split(" ")[0];
                        lastName = account.getDisplayName().split(" ")[1];
                    } else {
                        firstName = account.getDisplayName();
                    }
                    registerFragment.registerSocialUser(account.getEmail(), account.getId(), firstName,
                            lastName, account.getPhotoUrl());
                }

            }
        } else {
            AppUtils.log("GOOGLE_RESULT", "failed");
        }
    }

    public void revokeGoogleAccess() {
        // The sign-in intent is launched inside the revoke callback, so it starts only after
        // revocation has finished.
        com.google.android.gms.auth.api.Auth.GoogleSignInApi.revokeAccess(socialLoginHelper.googleApiClient)
                .setResultCallback(new com.google.android.gms.common.api.ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        AppUtils.log("REVOKE_ACCESS_GOOGLE", status.toString());
                        Intent signInIntent = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInIntent(socialLoginHelper.googleApiClient);
                        // Request code 21 must match the check in onActivityResult that routes the
                        // result to handleGoogleSignInResult.
                        startActivityForResult(signInIntent, 21);
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The helper's connection follows the activity's visible lifetime: it starts here and
        // stops in onStop.
        socialLoginHelper.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        socialLoginHelper.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 21) {
            handleGoogleSignInResult(data);
        }
        // Every result, whatever its request code, is also passed to the Facebook and Twitter
        // handlers.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        twitterAuthClient.onActivityResult(requestCode, resultCode, data);
    }
}
