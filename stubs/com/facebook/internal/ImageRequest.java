// Stand-in for the Facebook SDK's ImageRequest (com.facebook.internal.ImageRequest): builds the
// Graph API address of a user's profile picture.
package com.facebook.internal;

import android.net.Uri;

public class ImageRequest {

    public static Uri getProfilePictureUri(String userId, int width, int height) {
        return Uri.parse("https://graph.facebook.com/").buildUpon()
                .appendPath(userId)
                .appendPath("picture")
                .appendQueryParameter("height", String.valueOf(height))
                .appendQueryParameter("width", String.valueOf(width))
                .build();
    }
}
