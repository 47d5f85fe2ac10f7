// Stand-in for Twitter Kit's Result (com.twitter.sdk.android.core.Result): the data of a
// successful Twitter call.
package com.twitter.sdk.android.core;

public class Result<T> {

    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
