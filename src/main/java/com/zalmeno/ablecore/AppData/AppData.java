package com.zalmeno.ablecore.AppData;

import android.content.Context;

import com.zalmeno.ablecore.AbleApplication;
import com.zalmeno.ablecore.UserAuthentication.Objects.AbleUser;

/**
 * What the screens show: the user, the courses, the news feed and the app's colours.
 */
public class AppData {

    public static class RssData {
        public String newsTitle;
        public String newsUrl;
    }

    private final Context context;
    public AbleUser ableUser;
    public CoursesManager coursesManager;
    public RssData rssData = new RssData();
    public String tintColor;
    public String twitterID;

    public AppData(Context context) {
        this.context = context.getApplicationContext();
        AbleApplication app = AbleApplication.getInstance();
        rssData.newsTitle = context.getString(com.zalmeno.ableview.R.string.news);
        rssData.newsUrl = app.rssFeedBaseUrl + app.rssFeedPath;
        tintColor = app.tintAppColor;
        refreshUser();
        refreshAppData();
    }

    public void refreshUser() {
        ableUser = AbleUser.getUserFromDB(context);
    }

    public void refreshAppData() {
        coursesManager = new CoursesManager(context);
    }
}
