// Stand-in for Twitter Kit's DefaultLogger (com.twitter.sdk.android.core.DefaultLogger): a logger
// at the given android.util.Log level.
package com.twitter.sdk.android.core;

public class DefaultLogger implements Logger {

    private final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }
}
