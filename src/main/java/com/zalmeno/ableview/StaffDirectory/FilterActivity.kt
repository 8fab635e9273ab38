/*
 * Lets the user restrict the staff directory to all staff or to one role, location or department.
 * The four fields hold the pending choice: the radio listener sets the category and the spinner
 * listener sets the item. The apply listener copies all four fields into the "staffDirectory"
 * preferences. The stored "selectedFilterID" is restored only after both click listeners and the
 * radio listener are attached, so the restore runs the radio listener, which loads the matching
 * list and reselects the stored item index. The radio listener also writes some keys straight
 * away, such as the item index reset and the "all" id, even if the user later cancels.
 */
package com.zalmeno.ableview.StaffDirectory

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import com.google.firebase.analytics.FirebaseAnalytics
import com.zalmeno.ableview.R
import kotlinx.android.synthetic.main.activity_filter.*

class FilterActivity : AppCompatActivity() {

    // Id of the checked category radio. It stays null until the radio listener first runs, so that
    // first run counts as a change of category.
    var selectedFilterID: Int? = null
    var selectedFilter: String? = null
    // Position in the sorted spinner list. It is the same index that is saved under
    // "selectedFilterItemID".
    var selectedFilterItemID: Int? = null
    var selectedFilterItem: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter)

        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "Staff Directory Filter", " ")
        title = "Filter By"

        val tintColor = intent.extras.getString("color") ?: "#000"
        if (!resources.getBoolean(R.bool.isTablet)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        else{
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }

        val bundle = intent.extras.getBundle("allitems")
        val allRoles = bundle.getSerializable("allRoles") as ArrayList<String>
        val allDepartments = bundle.getSerializable("allDepartments") as ArrayList<String>
        val allLocations = bundle.getSerializable("allLocations") as ArrayList<String>
        val sharedPref = getSharedPreferences("staffDirectory", Context.MODE_PRIVATE)

        activity_filter_apply.setTextColor(Color.parseColor(tintColor))
        activity_filter_cancel.setTextColor(Color.parseColor(tintColor))

        activity_filter_role.buttonTintList = ColorStateList.valueOf(Color.parseColor(tintColor))
        activity_filter_all.buttonTintList = ColorStateList.valueOf(Color.parseColor(tintColor))
        activity_filter_location.buttonTintList = ColorStateList.valueOf(Color.parseColor(tintColor))
        activity_filter_department.buttonTintList = ColorStateList.valueOf(Color.parseColor(tintColor))

        activity_filter_spinner.backgroundTintList = ColorStateList.valueOf(Color.parseColor(tintColor))

        activity_filter_radioGroup.setOnCheckedChangeListener { _, i ->
            if (activity_filter_radioGroup.checkedRadioButtonId == activity_filter_all.id) {
                // The item spinner is hidden for "all" because no item applies.
                activity_filter_spinner.visibility = View.INVISIBLE
                sharedPref.edit().putInt("selectedFilterID", activity_filter_all.id).apply()
            }
            else {
                activity_filter_spinner.visibility = View.VISIBLE
            }

            // Moving to a different category sends the spinner back to its first entry. On the
            // first run the field is null, so this reset happens as well.
            if (selectedFilterID != i)
                activity_filter_spinner.setSelection(0)


            when (i) {
                activity_filter_role.id -> {
                    // The Elvis operator binds tighter than !=, so this compares (selectedFilterID
                    // ?: i) with the role id. On the restore call the field is null and i is the
                    // role id, so there is no reset and the saved item index survives. Switching
                    // from location to role resets it to 0, so one category's index is not applied
                    // to another list.
                    if (selectedFilterID ?: i != activity_filter_role.id)
                        sharedPref.edit().putInt("selectedFilterItemID", 0).apply()
                    selectedFilterID = activity_filter_role.id
                    selectedFilter = getString(R.string.role)
                    // Replaces the spinner adapter with the role list and reselects the stored
                    // item index.
                    loadSpinner(allRoles, sharedPref)
                }
                activity_filter_location.id -> {
                    if (selectedFilterID ?: i != activity_filter_location.id)
                        sharedPref.edit().putInt("selectedFilterItemID", 0).apply()
                    selectedFilterID = activity_filter_location.id
                    selectedFilter = getString(R.string.location)
                    loadSpinner(allLocations, sharedPref)
                }
                activity_filter_department.id -> {
                    if (selectedFilterID ?: i != activity_filter_department.id)
                        sharedPref.edit().putInt("selectedFilterItemID", 0).apply()
                    selectedFilterID = activity_filter_department.id
                    selectedFilter = getString(R.string.department)
                    loadSpinner(allDepartments, sharedPref)
                }
                else -> {
                    // Any id other than role, location or department is treated as "all", and the
                    // item becomes index 0 with an empty name.
                    selectedFilterID = activity_filter_all.id
                    selectedFilter = getString(R.string.all)
                    activity_filter_spinner.visibility = View.INVISIBLE
                    sharedPref.edit().putInt("selectedFilterItemID", 0).apply()
                    sharedPref.edit().putString("selectedFilterItem", "").apply()
                    selectedFilterItemID = 0
                    selectedFilterItem = ""
                }
            }
        }

        activity_filter_cancel.setOnClickListener {
            finish()
            overridePendingTransition(R.anim.stay, R.anim.slide_up)
        }

        activity_filter_apply.setOnClickListener {

            // Writes the pending choice in one go, so the list screen sees the category and item
            // together.
            sharedPref.edit().putInt("selectedFilterItemID", selectedFilterItemID!!).apply()
            sharedPref.edit().putString("selectedFilterItem", selectedFilterItem!!).apply()
            sharedPref.edit().putString("selectedFilter", selectedFilter).apply()
            sharedPref.edit().putInt("selectedFilterID", selectedFilterID!!).apply()
            finish()
            overridePendingTransition(R.anim.stay, R.anim.slide_up)

        }



        // Restores the last applied category, defaulting to the "all" radio. This is placed after
        // the listeners are attached, so a change of checked radio here goes through the radio
        // listener above.
        activity_filter_radioGroup.check(sharedPref.getInt("selectedFilterID", R.id.activity_filter_all))
        // Sets the spinner visibility again from the restored radio, whether or not the listener
        // ran.
        if (activity_filter_radioGroup.checkedRadioButtonId == activity_filter_all.id) {
            activity_filter_spinner.visibility = View.INVISIBLE
        }
        else {
            activity_filter_spinner.visibility = View.VISIBLE
        }

    }



    // Shows the given list in the item spinner, restores the stored item position and records the
    // user's later picks in the item fields.
    private fun loadSpinner(allItems: ArrayList<String>, sharedPreferences: SharedPreferences) {

        // The list is sorted in place, so each later load of the same list gives the same order
        // and a stored index keeps pointing at the same name.
        if (allItems.count() > 1)
            allItems.sortBy { it }
        // The array is built from the sorted list, so adapter positions match indexes into
        // allItems.
        val os = allItems.toTypedArray()
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, os)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        activity_filter_spinner.adapter = adapter

        // The stored index is reset to 0 on a category change, so it refers to this list only
        // while the category stays the same.
        activity_filter_spinner.setSelection(sharedPreferences.getInt("selectedFilterItemID", 0), true)

        activity_filter_spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {

                // position indexes the same sorted allItems used by the adapter, so the ID and the
                // name stay paired.
                selectedFilterItemID = position
                selectedFilterItem = allItems[position]

            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }
    }
}
