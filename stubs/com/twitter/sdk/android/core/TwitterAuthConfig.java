// Stand-in for Twitter Kit's TwitterAuthConfig: the keys are not used.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
    }
}
