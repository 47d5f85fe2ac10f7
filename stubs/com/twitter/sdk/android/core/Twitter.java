// Stand-in for Twitter Kit's Twitter (com.twitter.sdk.android.core.Twitter), which sets up the kit
// for Twitter's servers. The stand-in only keeps the configuration it is given.
package com.twitter.sdk.android.core;

public class Twitter {

    private static TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }
}
