// Stand-in for Twitter Kit's Logger (com.twitter.sdk.android.core.Logger): the kit's log sink.
package com.twitter.sdk.android.core;

public interface Logger {
}
