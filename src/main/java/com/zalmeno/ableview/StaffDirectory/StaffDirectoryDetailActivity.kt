/*
 * Opens a contact's detail screen from the "contact" and "tintColor" intent extras. It installs
 * the toolbar as the action bar and fixes the orientation with the isTablet resource. It then
 * colours the status bar and action bar with the tint and places a StaffDirectoryDetail, built
 * with the same two values, into the content frame under the tag "staffDetail". The up button
 * finishes the activity.
 */
package com.zalmeno.ableview.StaffDirectory

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem

import com.zalmeno.ablecore.AppData.Contact
import com.zalmeno.ableview.R

/**
 * Hosts [StaffDirectoryDetail] for the contact and tint colour passed in the intent extras.
 */

class StaffDirectoryDetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_staff_directory_detail)

        // Assigning to a non-null Bundle throws if the activity is started without extras.
        var passedInfo: Bundle = intent.extras

        findViewById<Toolbar>(R.id.activity_staff_directory_detail_toolbar).title = "Staff Details"
        setSupportActionBar(findViewById<Toolbar>(R.id.activity_staff_directory_detail_toolbar))
        supportActionBar?.title = "Staff Details"

        // A false isTablet locks the screen to portrait, and a true one locks it to landscape.
        if (!resources.getBoolean(R.bool.isTablet)) requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        // Details
        var contact = passedInfo.getSerializable("contact") as Contact
        // A missing key makes this non-null assignment throw, and a malformed colour makes
        // parseColor throw on the next line.
        var tintColor: String = passedInfo.getString("tintColor")
        window.statusBarColor = Color.parseColor(tintColor)

        // Fragments
        supportFragmentManager.beginTransaction().replace(R.id.activity_staff_directory_detail_content_frame, StaffDirectoryDetail()
                .withContact(contact)
                .withTintColor(tintColor),
                "staffDetail")
                .commit()

        // The up arrow's clicks arrive as android.R.id.home in onOptionsItemSelected below.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setBackgroundDrawable(ColorDrawable(Color.parseColor(tintColor)))

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null) {
            if (item.itemId == android.R.id.home) {
                // Closes this screen, and the return value still comes from super.
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
