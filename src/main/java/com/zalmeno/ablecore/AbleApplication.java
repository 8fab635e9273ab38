package com.zalmeno.ablecore;

import android.app.Application;

import com.zalmeno.firebasenotification.FireBasePushService;

/**
 * The app's settings, set by the app's own subclass in onCreate before super.onCreate().
 */
public class AbleApplication extends Application {

    private static AbleApplication instance;

    public Class<?> mainActivity;
    public Class<?> loginActivity;
    public boolean hasExpansionFiles;
    public boolean isShowWelcomeFirst;
    public boolean isLoginVideoEnabled;
    public boolean isUserCanRegister;
    public boolean isUserCanResetPassword;
    public boolean isOrgHasChildren;
    public boolean isStaffDirectory;
    public boolean isTesting;
    public int digitalTestCount;
    public String tintAppColor;
    public String splashImage;
    public String loginImage;
    public String needHelpFileName;
    // Read when AppData is built, so a run can point the news feed at another server.
    public String rssFeedBaseUrl;
    public String rssFeedPath;
    public FireBasePushService pushService;

    public AbleApplication() {
        // Set here so that getInstance() answers while the subclass's onCreate sets it up.
        instance = this;
    }

    public static AbleApplication getInstance() {
        return instance;
    }
}
