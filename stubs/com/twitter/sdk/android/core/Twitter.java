// Stand-in for Twitter Kit's Twitter: nothing to set up without Twitter's servers.
package com.twitter.sdk.android.core;

public class Twitter {
    public static void initialize(TwitterConfig config) {
    }
}
