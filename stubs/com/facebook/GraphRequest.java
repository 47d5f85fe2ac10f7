// Stand-in for the Facebook SDK's GraphRequest (com.facebook.GraphRequest), which calls Facebook's
// Graph API. The stand-in answers /me from the account signed in on the stand-in LoginManager,
// with only the fields asked for, on the main looper; a token of another user gets a null object.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.internal.ImageRequest;
import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(me(), new GraphResponse());
                }
            }
        });
    }

    private JSONObject me() {
        JSONObject user = LoginManager.getSignedInUser();
        if (user == null || accessToken == null || !user.optString("id").equals(accessToken.getUserId())) {
            return null;
        }
        // Without a "fields" parameter the Graph API answers id and name.
        String fields = parameters.getString("fields", "id,name");
        JSONObject object = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                field = field.trim();
                if (field.equals("picture")) {
                    object.put("picture", new JSONObject().put("data", new JSONObject().put("url",
                            ImageRequest.getProfilePictureUri(user.getString("id"), 50, 50).toString())));
                } else if (user.has(field)) {
                    object.put(field, user.get(field));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object;
    }
}
