/*
 * Lets the user pick one staff directory group and saves it in the "staffDirectory" shared
 * preferences. onCreate builds one radio button per name in the intent's "groups" array and checks
 * the one matching the stored "selectedGroup", which defaults to "All". radioButtonMap links each
 * generated radio's view id back to its group name. The apply listener reads the checked id
 * through that map, saves the group, clears the stored filter and sort keys, and closes the
 * screen. Cancel closes without writing anything.
 */
package com.zalmeno.ableview.StaffDirectory

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.RadioButton

import com.google.firebase.analytics.FirebaseAnalytics
import com.zalmeno.ableview.R
import kotlinx.android.synthetic.main.activity_change_group.*

class ChangeGroupActivity : AppCompatActivity() {

    // Filled in onCreate with one entry per group, keyed by the view id of each generated radio,
    // so the apply listener can turn checkedRadioButtonId back into a group name.
    var radioButtonMap: HashMap<Int, String>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_group)
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "Staff Directory Change Group", " ")
        title = "Change Group"
        // Phones are locked to portrait and devices whose isTablet resource is true are locked to
        // landscape.
        if (!resources.getBoolean(R.bool.isTablet)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        else{
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }

        // The caller passes the tint as a color string, and "#000" is used when the "color" extra
        // is absent.
        val tintColor = intent.extras.getString("color") ?: "#000"
        val groups = intent.extras.getStringArray("groups")

        radioButtonMap = HashMap<Int, String>()

        val sharedPref = getSharedPreferences("staffDirectory", Context.MODE_PRIVATE)

        activity_change_group_apply.setTextColor(Color.parseColor(tintColor))
        activity_change_group_cancel.setTextColor(Color.parseColor(tintColor))

        // Sorts in place by natural String order, so the radios appear alphabetically, e.g.
        // ["Sales", "Admin"] becomes Admin, Sales.
        groups.sort()
        for (group in groups) {
            val radio = RadioButton(this)
            radio.text = group
            radio.setTextColor(Color.BLACK)
            radio.buttonTintList = ColorStateList.valueOf(Color.parseColor(tintColor))
            // The RadioGroup assigns the radio an id when it is added
            radioGroup_change_group.addView(radio)

            // Checking the radio after addView lets the RadioGroup keep a single selection. On a
            // first visit only a group literally named "All" would match the default.
            if (sharedPref.getString("selectedGroup", "All") == group) {
                radio.isChecked = true
            }

            // The id is read after addView so the map stores the id the group gave this radio.
            radioButtonMap!!.put(radio.id, group)

        }
        activity_change_group_apply.setOnClickListener {
            // Maps the checked radio's id back to the group text shown on it.
            val selectedGroup = radioButtonMap!![radioGroup_change_group.checkedRadioButtonId]
            sharedPref.edit().putString("selectedGroup", selectedGroup).apply()

            // When the group is changed, we need to reset the filter and sort too
            sharedPref.edit().remove("selectedFilter").apply()
            sharedPref.edit().remove("selectedFilterItem").apply()
            sharedPref.edit().remove("selectedFilterItemID").apply()
            sharedPref.edit().remove("selectedFilterID").apply()
            sharedPref.edit().remove("selectedSort").apply()
            sharedPref.edit().remove("selectedSortID").apply()

            // Finishing before overridePendingTransition applies the stay/slide_up animation pair
            // to this screen's exit.
            finish()
            overridePendingTransition(R.anim.stay, R.anim.slide_up)
        }

        activity_change_group_cancel.setOnClickListener {
            finish()
            overridePendingTransition(R.anim.stay, R.anim.slide_up)
        }
    }
}
