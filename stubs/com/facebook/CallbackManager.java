// Stand-in for the Facebook SDK's CallbackManager (com.facebook.CallbackManager), which needs the
// Facebook app or web login. The stand-in LoginManager answers a login at once, so no activity
// result is ever pending here.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
