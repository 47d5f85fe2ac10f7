// Stand-in for Twitter Kit's SessionManager (com.twitter.sdk.android.core.SessionManager): keeps the
// active session in memory.
package com.twitter.sdk.android.core;

public class SessionManager<T> {

    private T activeSession;

    public void setActiveSession(T session) {
        activeSession = session;
    }

    public void clearActiveSession() {
        activeSession = null;
    }
}
