// Stand-in for Firebase Crash (not on Maven Central): keeps the flag and logs reports.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {
    private static volatile boolean enabled = true;

    public static void setCrashCollectionEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isCrashCollectionEnabled() {
        return enabled;
    }

    public static void report(Throwable throwable) {
        Log.e("FirebaseCrash", "report", throwable);
    }
}
