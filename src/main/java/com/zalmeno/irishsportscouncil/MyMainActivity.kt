/*
 * Adapts the shared main activity for this app. It builds the drawer menu of news, courses, help
 * pages and actions, and starts login when no user is stored. The change-role option clears the
 * stored user, their course data and their role's push channel before reopening login. A
 * successful login result adds push channels, saves the user and restarts the activity, and
 * closing the rate dialog restores the previous drawer selection. Twitter, rate and share items
 * are handled here, and every other item goes to the base changeFragment.
 */
package com.zalmeno.irishsportscouncil

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.MenuItem
import android.widget.ImageView

import com.zalmeno.ablecore.AbleApplication
import com.zalmeno.ablecore.UserAuthentication.Objects.AbleUser
import com.zalmeno.ableview.MainActivity
import com.zalmeno.ableview.RssFeedView.NewsFeedContentMenu
import com.zalmeno.twitterkitintegration.TwitterUI
import com.zalmeno.walkthrough.RateAppDialog
import com.mikepenz.materialdrawer.AccountHeaderBuilder
import com.mikepenz.materialdrawer.model.interfaces.IProfile

import objects.ContentMenu

import org.json.JSONException

class MyMainActivity : MainActivity() {

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        // The item is matched by its title against the change_role string, so the menu title must
        // still equal that string.
        if (item != null && item.title == getString(R.string.change_role)) {

            if (AbleApplication.getInstance().pushService != null) {

                if (appData.ableUser != null && !appData.ableUser.isEmpty) {

                    // The channel name is the role with every character except ASCII letters and
                    // digits removed, for example "Head Coach" becomes "HeadCoach". It must match
                    // the name built in onActivityResult, or the old channel stays subscribed.
                    AbleApplication.getInstance().pushService.removeChannel(appData.ableUser.role!!.replace("[^A-Za-z0-9]".toRegex(), ""))
                    deleteUserData()

                    // Delete Course Data
                    appData.coursesManager.deleteCourseData()

                }
            }



            // Login opens even when there is no push service or stored user, and its result comes
            // back in onActivityResult under SafeSportLoginActivity.requestCode.
            startActivityForResult(Intent(this, SafeSportLoginActivity::class.java), SafeSportLoginActivity.requestCode)
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Left empty so that no placeholder user is created, and an empty user instead leads to the
     * login screen in addMenuItems.
     */
    override fun prepareDummyUser() {
        // Don't prepare a dummy user
    }

    override fun addMenuItems() {

        // With no stored user, leftover user and course data are cleared and login is started, but
        // the menu below is still built for the current state.
        if (appData.ableUser.isEmpty) {

            // Delete User Data and Course Data
            deleteUserData()
            if (appData.coursesManager != null) appData.coursesManager.deleteCourseData()

            startActivityForResult(Intent(this, SafeSportLoginActivity::class.java), SafeSportLoginActivity.requestCode)
        }


        // Add Load RSS Feed
        val newsItem = NewsFeedContentMenu(appData.rssData.newsTitle, "circle_icon_news", true, true,
                "news_header", appData.rssData.newsUrl, appData,
                appData.tintColor)
        newsItem.setPath("news")
        menuItemList.addMenuItem(newsItem)

        // Add the courses
        if (appData.coursesManager != null && appData.coursesManager.courses != null) {
            // The Courses header is added whenever a course list exists, even an empty one.
            menuItemList.addSectionHeader("Courses")
            for (c in appData.coursesManager.courses) {
                menuItemList.addMenuItem(c)
            }
        }

        if (appData.ableUser.role != null && appData.ableUser.role!!.contains("Coach", true)) {

        }

        menuItemList.addSectionHeader("Other Options")

        val reporting = ContentMenu()
        reporting.text = "Reporting"
        reporting.color = "#00996d"
        reporting.courseCode = "CISCSS"
        reporting.html = "reporting.html"
        reporting.headerImage = "image20"
        reporting.itemType = ContentMenu.Type.ContentFrag
        reporting.icon = "ic_reporting"
        reporting.path = "reporting"
        menuItemList.addMenuItem(reporting)

        val references = ContentMenu()
        references.text = "References"
        references.color = "#00996d"
        references.courseCode = "CISCSS"
        references.html = "references.html"
        references.headerImage = "image26"
        references.itemType = ContentMenu.Type.ContentFrag
        references.icon = "ic_references"
        references.path = "references"
        menuItemList.addMenuItem(references)


        // === More
        menuItemList.addSectionHeader("More")

        // changeFragment finds these Action items by their text, so the titles must keep
        // containing "Share this app" and "Rate the app".
        menuItemList.addMenuItem(ContentMenu("Share this app", "ic_share_black", null, null, null,
                true, false, ContentMenu.Type.Action))

        menuItemList.addMenuItem(ContentMenu("Rate the app", "ic_rate_this_app", null, null, null,
                true, false, ContentMenu.Type.Action))

        menuItemList.addMenuItem(ContentMenu("Twitter", "circle_twitter", true, false,
                "news_header", ContentMenu.Type.Twitter))

        val about = ContentMenu()
        about.text = "About Fieldhouse Games"
        about.color = "#00996d"
        about.courseCode = "CISCSS"
        about.html = "about.html"
        about.video = "about"
        about.itemType = ContentMenu.Type.ContentFrag
        about.icon = "three_people_about"
        about.path = "about"
        menuItemList.addMenuItem(about)

    }

    override fun prepareNavigationDrawerHeader(savedInstanceState: Bundle?) {

        val headerBuilder = AccountHeaderBuilder()
                .withActivity(this)
                .withSavedInstance(savedInstanceState)
                .withSelectionListEnabled(false)
                .withHeaderBackgroundScaleType(ImageView.ScaleType.FIT_CENTER)
                .withTextColor(Color.BLACK)
                .withAlternativeProfileHeaderSwitching(false)
                .withAccountHeader(R.layout.nav_drawer_header)
                .withHeaderBackground(ContextCompat
                        .getDrawable(this, resources.getIdentifier("menu_header_1", "drawable", myApplication.packageName)))

        // Add Profile Pic if we have a profile
        if (profile != null) {
            // Only the current profile is listed, and with the selection list disabled no account
            // switching is offered.
            val profiles = ArrayList<IProfile<*>>()
            profiles.add(profile)
            headerBuilder.withProfiles(profiles)
        }

        headerResult = headerBuilder.build()

    }

    override fun changeFragment(menuItem: Any?, extras: String?) {

        // The checks run in order on item type and then text, and any item not matched here,
        // including items that are not a ContentMenu, goes to the base implementation.
        if (menuItem is ContentMenu && menuItem.itemType == ContentMenu.Type.Twitter) {
            supportActionBar?.title = menuItem.text
            val twitterUI = TwitterUI()
            val args = Bundle()
            args.putString("twitter", appData.twitterID)
            twitterUI.arguments = args

            // The Twitter fragment gets the stored twitterID and replaces the library's content
            // frame under the tag "Twitter".
            supportFragmentManager.beginTransaction()
                    .setCustomAnimations(com.zalmeno.ableview.R.anim.enter_from_right, com.zalmeno.ableview.R.anim.exit_to_right)
                    .replace(com.zalmeno.ableview.R.id.content_frame, twitterUI, "Twitter")
                    .commit()

        } else if (menuItem is ContentMenu && menuItem.itemType == ContentMenu.Type.Action
                && menuItem.text.contains("Rate the app", true)) {
            showRateMyAppDialog(true)
        } else if (menuItem is ContentMenu && menuItem.itemType == ContentMenu.Type.Action
                && menuItem.text.contains("Share this app", true)) {

            val i = Intent(Intent.ACTION_SEND)
            i.type = "text/plain"
            i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
            var shareText = "Let me recommend you this application\n"
            // The share text ends with the store listing URL built from this app's package name.
            shareText = shareText + "https://play.google.com/store/apps/details?id=" + application.packageName
            i.putExtra(Intent.EXTRA_TEXT, shareText)
            startActivity(Intent.createChooser(i, "choose one"))
        } else if (menuItem is ContentMenu && menuItem.itemType == ContentMenu.Type.Action
                && menuItem.text.contains("Travel Tracker", true)) {
            // Travel Tracker has no action here

        } else {
            // The Reporting item is shown under the text "Help", with "Reporting" as the title
            if (menuItem is ContentMenu && menuItem.itemType == ContentMenu.Type.ContentFrag
                    && menuItem.text.contains("Reporting", true)) {
                // The text is renamed in place to "Help" before the base call, and the toolbar
                // title is then set back to "Reporting". Because the rename lasts, later taps on
                // the same item skip this branch and still match the "Help" check below.
                menuItem.text = "Help"
            }
            super.changeFragment(menuItem, extras)
            if (menuItem is ContentMenu && menuItem.itemType == ContentMenu.Type.ContentFrag
                    && menuItem.text.contains("Help", true)) {
                supportActionBar?.title = "Reporting"
            }
        }
    }

    private fun showRateMyAppDialog(immediate: Boolean) {
        val rateAppIntent = Intent(this, RateAppDialog::class.java)
        // Request code 999 lets onActivityResult restore the previous drawer selection when the
        // dialog closes.
        startActivityForResult(rateAppIntent, 999)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == SafeSportLoginActivity.requestCode && resultCode == Activity.RESULT_OK && data != null) {        // If the login succeeded add the user and reopen the app

            // Add User to system
            val user = data.extras.getSerializable("user") as AbleUser

            // Add a channel for the user to the push service
            if (AbleApplication.getInstance().pushService != null) {
                // Each login subscribes to the fixed "IFA" channel plus a role channel, stripped
                // the same way as when the role is changed.
                AbleApplication.getInstance().pushService.addChannel("IFA")
                AbleApplication.getInstance().pushService.addChannel(user.role!!.replace("[^A-Za-z0-9]".toRegex(), ""))
            }

            try {
                // A JSON failure while saving is only logged, and the refresh and restart below
                // still run.
                AbleUser.addUserToDB(user, "", applicationContext)
            } catch (e: JSONException) {
                Log.e("MainActivity", "Failed To add public user to DB : " + e.message)
            }


            appData.refreshUser()
            appData.refreshAppData()

            // Restart the activity
            finish()
            // Calling finish and then starting the activity's own intent recreates the screen, so
            // addMenuItems runs again with the new user and data.
            startActivity(intent)
        } else if (requestCode == 999) {
            // Select the previously selected item
            if (previouslySelectedDrawerItem != null) drawer.setSelection(previouslySelectedDrawerItem!!, true)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
