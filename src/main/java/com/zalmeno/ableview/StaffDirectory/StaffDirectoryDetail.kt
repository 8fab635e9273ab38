/*
 * Shows one staff contact's details in a fragment. The host builds it with withContact and
 * withTintColor before it is shown. onCreateView writes the name, tints it when a colour is set,
 * and reveals each label and value pair only when the matching contact field is non-null. Both
 * values are saved to the instance-state bundle under "contact" and "tintColor" and read back in
 * onCreate, so a fragment the system recreates without the chained setters still has them. The
 * home item pops the host's fragment back stack.
 */
package com.zalmeno.ableview.StaffDirectory

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zalmeno.ablecore.AppData.Contact
import com.zalmeno.ableview.R

/**
 * A simple [Fragment] subclass showing the details of a staff [Contact].
 * Configure it with [withContact] and [withTintColor].
 */
class StaffDirectoryDetail : Fragment() {
    // View
    var myView: View? = null
    /**
     * Must be set through withContact or restored state before onCreateView runs, because every
     * access there uses !! and throws when it is null.
     */
    var contact: Contact? = null
    /**
     * Goes to Color.parseColor, so it must be a parseable colour string such as "#3F51B5". When it
     * is null the name keeps the colour the layout gives it.
     */
    var tintColor: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restore the state saved in onSaveInstanceState
        if (savedInstanceState != null) {
            // The cast is to the nullable type, so a bundle without "contact" gives null rather
            // than a cast failure.
            contact = savedInstanceState.getSerializable("contact") as Contact?
            tintColor = savedInstanceState.getString("tintColor")
        }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        // Stores both fields so that onCreate above can restore them after the fragment is
        // recreated.
        outState?.putSerializable("contact", contact)
        outState?.putString("tintColor", tintColor)
    }

    // Inflate the layout for this fragment
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        myView = inflater.inflate(R.layout.fragment_staff_directory_detail, container, false)

        // Without this call the fragment is not asked to handle menu items, so the home handling
        // below would never run.
        setHasOptionsMenu(true)

        // Set contact details
        var nameView = myView!!.findViewById<TextView>(R.id.fragment_staff_directory_details_name)
        nameView.text = contact!!.name

        // parseColor throws IllegalArgumentException on an unparseable string, so a bad colour
        // aborts view creation.
        if (tintColor != null) {
            myView!!.findViewById<TextView>(R.id.fragment_staff_directory_details_name).setTextColor(Color.parseColor(tintColor))
        }

        // Title
        if (contact!!.title != null) {
            // Each optional field below follows the same pattern. A null value leaves its label
            // and text view at whatever visibility the layout gives them.
            myView!!.findViewById<TextView>(R.id.fragment_staff_directory_details_title_label).visibility = View.VISIBLE
            myView!!.findViewById<TextView>(R.id.fragment_staff_directory_details_title_textview).visibility = View.VISIBLE
            var titleView = myView!!.findViewById<TextView>(R.id.fragment_staff_directory_details_title_textview)
            titleView.text = contact!!.title
        }
        // Office
        if (contact!!.office != null) {
            myView!!.findViewById<TextView>(R.id.fragment_staff_directory_details_office_label).visibility = View.VISIBLE
            myView!!.findViewById<TextView>(R.id.fragment_staff_directory_details_office_textview).visibility = View.VISIBLE
            var officeView = myView!!.findViewById<TextView>(R.id.fragment_staff_directory_details_office_textview)
            officeView.text = contact!!.office
        }
        // Location
        if (contact!!.location != null) {
            myView!!.findViewById<TextView>(R.id.fragment_staff_directory_details_location_label).visibility = View.VISIBLE
            myView!!.findViewById<TextView>(R.id.fragment_staff_directory_details_location_text_view).visibility = View.VISIBLE
            var locationView = myView!!.findViewById<TextView>(R.id.fragment_staff_directory_details_location_text_view)
            locationView.text = contact!!.location
        }
        // Department
        if (contact!!.department != null) {
            myView!!.findViewById<TextView>(R.id.fragment_staff_directory_details_department_label).visibility = View.VISIBLE
            myView!!.findViewById<TextView>(R.id.fragment_staff_directory_details_department_textview).visibility = View.VISIBLE
            var departmentView = myView!!.findViewById<TextView>(R.id.fragment_staff_directory_details_department_textview)
            departmentView.text = contact!!.department
        }
        // Telephone
        if (contact!!.telephone != null) {
            myView!!.findViewById<TextView>(R.id.fragment_staff_directory_details_telephone_label).visibility = View.VISIBLE
            myView!!.findViewById<TextView>(R.id.fragment_staff_directory_details_telephone_textview).visibility = View.VISIBLE
            var telephoneView = myView!!.findViewById<TextView>(R.id.fragment_staff_directory_details_telephone_textview)
            telephoneView.text = contact!!.telephone
        }

        return myView
    }

    /**
     * Returns this so that the calls can chain off the constructor, as the hosting activity does.
     * It only takes effect if it is called before the view is created.
     */
    fun withContact(contact: Contact): StaffDirectoryDetail {
        this.contact = contact
        return this
    }

    /**
     * Also returns this for chaining. The value is read only in onCreateView.
     */
    fun withTintColor(tintColor: String): StaffDirectoryDetail {
        this.tintColor = tintColor
        return this
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onDetach() {
        super.onDetach()
    }

    /**
     * Only android.R.id.home is consumed here, and a null item falls through to super.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null) {
            if (item.itemId == android.R.id.home) {
                // Requires the host to be an AppCompatActivity; the cast throws otherwise.
                // On back press - go back one menu
                (activity as AppCompatActivity).supportFragmentManager.popBackStack()
                // Returning true marks the item handled once the back stack has been popped.
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStop() {
        super.onStop()
    }
}
