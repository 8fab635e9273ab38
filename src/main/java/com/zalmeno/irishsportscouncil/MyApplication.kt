/*
 * Sets up this app on the AbleApplication base before the base onCreate runs, covering the main
 * and login activities, feature flags, tint color, push handler, crash collection and news feed
 * location.
 */
package com.zalmeno.irishsportscouncil

import com.google.firebase.crash.FirebaseCrash
import com.zalmeno.ablecore.AbleApplication
import com.zalmeno.firebasenotification.FireBasePushService

class MyApplication : AbleApplication() {

    override fun onCreate() {
        mainActivity = MyMainActivity::class.java
        hasExpansionFiles = false
        isShowWelcomeFirst = false
        tintAppColor = getString(R.color.primary)
        splashImage = ""
        loginImage = ""
        isLoginVideoEnabled = false

        // The push handler is initialized, given its storage link and subscribed to the
        // ContentUpdates channel before it becomes pushService, which the main activity uses to
        // add and remove role channels.
        val notificationHandler = FireBasePushService()
        notificationHandler.initialize()
        notificationHandler.setStorageLink("gs://storage-bucket.example")
        notificationHandler.addChannel("ContentUpdates")
        pushService = notificationHandler

        loginActivity = SafeSportLoginActivity::class.java
        isUserCanRegister = false
        isUserCanResetPassword = false

        isOrgHasChildren = false
        isStaffDirectory = false

        if (isTesting) {
            FirebaseCrash.setCrashCollectionEnabled(false)
        }else{
            FirebaseCrash.setCrashCollectionEnabled(true)
        }

        rssFeedBaseUrl = "http://www.news-feed.example/"
        rssFeedPath = "rss.aspx?GroupId=74&rssVersion=Rss20"
        needHelpFileName = "reporting.html"

        isTesting = true
        digitalTestCount = 15
        // The base onCreate runs last, so it sees every value assigned above.
        super.onCreate()
    }
}
