/*
 * Lets the user choose whether the staff directory is sorted by name, location, department or
 * role. It restores the checked radio from "selectedSortID" in the "staffDirectory" preferences,
 * defaulting to the name radio. Apply saves the checked view id and the matching label under
 * "selectedSort", then returns RESULT_OK. Cancel closes without saving and without setting a
 * result.
 */
package com.zalmeno.ableview.StaffDirectory

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.google.firebase.analytics.FirebaseAnalytics
import com.zalmeno.ableview.R
import kotlinx.android.synthetic.main.activity_sort.*

class SortActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sort)

        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "Staff Directory Sort", " ")
        title = getString(R.string.sort)
        // Colors the apply/cancel text and the four radio buttons.
        val tintColor = intent.extras.getString("color")

        if (!resources.getBoolean(R.bool.isTablet)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        else{
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        val sharedPref = getSharedPreferences("staffDirectory", Context.MODE_PRIVATE)
        // Checks the saved radio before tinting. The name radio is used when nothing was saved or
        // after the group screen removed the key.
        radioGroup_sort.check(sharedPref.getInt("selectedSortID", R.id.radioButton_name))

        activity_sort_apply.setTextColor(Color.parseColor(tintColor))
        activity_sort_cancel.setTextColor(Color.parseColor(tintColor))

        radioButton_location.buttonTintList = ColorStateList.valueOf(Color.parseColor(tintColor))
        radioButton_name.buttonTintList = ColorStateList.valueOf(Color.parseColor(tintColor))
        radioButton_department.buttonTintList = ColorStateList.valueOf(Color.parseColor(tintColor))
        radioButton_role.buttonTintList = ColorStateList.valueOf(Color.parseColor(tintColor))

        activity_sort_cancel.setOnClickListener {
            finish()
            overridePendingTransition(R.anim.stay, R.anim.slide_up)
        }

        activity_sort_apply.setOnClickListener {
            // Stores the raw view id so this screen can check the same radio next time.
            sharedPref.edit().putInt("selectedSortID", radioGroup_sort.checkedRadioButtonId).apply()

            // The label follows the checked id, e.g. with the location radio checked
            // "selectedSort" becomes the R.string.location text. If no radio matches,
            // "selectedSort" keeps its old value.
            if (radioGroup_sort.checkedRadioButtonId == radioButton_name.id)
                sharedPref.edit().putString("selectedSort", getString(R.string.name)).apply()
            else if (radioGroup_sort.checkedRadioButtonId == radioButton_location.id)
                sharedPref.edit().putString("selectedSort", getString(R.string.location)).apply()
            else if (radioGroup_sort.checkedRadioButtonId == radioButton_department.id)
                sharedPref.edit().putString("selectedSort", getString(R.string.department)).apply()
            else if (radioGroup_sort.checkedRadioButtonId == radioButton_role.id)
                sharedPref.edit().putString("selectedSort", getString(R.string.role)).apply()

            // Only apply sets RESULT_OK, so the caller can tell a saved sort from a cancel, which
            // leaves the default result.
            setResult(Activity.RESULT_OK)
            finish()
            overridePendingTransition(R.anim.stay, R.anim.slide_up)
        }
    }
}
