/*
 * Runs the README library example under Robolectric and prints what it shows instead of asserting.
 * It opens a location in LocationDetailActivity and in LocationDetailFragment and prints the
 * visible detail rows, the map pin and the zoom. Then it hosts StaffDirectoryMaster for a user in
 * Coaches, prints the rows, sorts by department through the menu and the SortActivity result, and
 * prints the rows again.
 */
package com.zalmeno.ableview

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.MapView
import com.zalmeno.ablecore.AppData.*
import com.zalmeno.ablecore.UserAuthentication.Objects.AbleUser
import com.zalmeno.ableview.GenericFragments.*
import com.zalmeno.ableview.StaffDirectory.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

/** README "Library example". */
@RunWith(RobolectricTestRunner::class)
class LibraryExample {
    /**
     * A bare host activity: show adds a fragment to the content view and commits it at once.
     */
    class Host : AppCompatActivity() {
        fun show(f: Fragment) = supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        override fun onActivityResult(req: Int, res: Int, data: Intent?) {
            super.onActivityResult(req, res, data)
            // receiveResult below delivers the sort result to this activity, so this forwarding is
            // what passes it on to StaffDirectoryMaster.
            supportFragmentManager.fragments.forEach { it.onActivityResult(req, res, data) }
        }
    }

    private fun host() = Robolectric.buildActivity(Host::class.java).setup().get()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Drains the main looper first so posted work has run. It then keeps those of the five row
     * names whose fragment_location_detail_<name>_layout view is shown. It also reads the first
     * marker and the camera zoom, and indexing markers throws if no pin was added.
     */
    private fun show(what: String, name: Any, root: View, mapId: Int) = root.run {
        idle()
        val rows = "email website telephone twitter address".split(" ").filter {
            findViewById<View>(resources.getIdentifier("fragment_location_detail_${it}_layout", "id", context.packageName)).isShown
        }
        val map = findViewById<MapView>(mapId).map
        val pin = map.markers[0].position
        println("$what: $name; rows $rows; marker ${pin.latitude},${pin.longitude} zoom ${map.cameraUpdate.zoom}")
    }

    private fun rows(master: Fragment): String {
        idle()
        val list = master.view as RecyclerView
        // childCount covers only the rows laid out on screen. Plain TextViews are section headers
        // and print in brackets, while contact rows print the text of their name view.
        return (0 until list.childCount).map(list::getChildAt).joinToString(" | ") {
            if (it is TextView) "[${it.text}]" else it.findViewById<TextView>(R.id.row_staff_directory_name).text
        }
    }

    @Test
    fun run() {
        // Of the five row fields, only email and address are set.
        val place = Location().apply { name = "Sport HQ"; email = "info@hq.ie"; address = "1 High St,Town"; lat = 53.35; longg = -6.26 }
        val i = Intent(RuntimeEnvironment.getApplication(), LocationDetailActivity::class.java).putExtra("location", place).putExtra("color", "#336699")
        Robolectric.buildActivity(LocationDetailActivity::class.java, i).setup().get()
                .run { show("LocationDetailActivity", title, window.decorView, R.id.fragment_details_map_view) }

        val f = LocationDetailFragment().withLocation(place).withTintColor("#336699")
        host().show(f)
        f.view!!.run { show("LocationDetailFragment", findViewById<TextView>(R.id.fragment_location_detail_name).text, this, R.id.fragment_location_detail_map_view) }

        fun c(n: String, d: String) = Contact().apply { name = n; department = d }
        val user = AbleUser().apply { name = "Ann"; groups.add(AbleUser.Group().apply { name = "Coaches" }) }
        val contacts = hashMapOf("Coaches" to ContactList(listOf(c("Brian Cole", "Adult"), c("Ann Burke", "Youth"), c("Bea Dunne", "Adult"))))
        val master = StaffDirectoryMaster()
        master.arguments = Bundle().apply { putSerializable("ableUser", user); putSerializable("contactsMap", contacts); putString("tintColor", "#336699") }
        val staff = host().apply { show(master) }
        println("StaffDirectoryMaster: " + rows(master))
        // The sort item makes the master start SortActivity for a result. The test builds that
        // activity from the recorded intent, picks department, applies, and passes the result code
        // and intent back through the host.
        shadowOf(staff).clickMenuItem(R.id.staff_directory_menu_sort)
        val sort = shadowOf(staff).nextStartedActivityForResult.intent
        val s = Robolectric.buildActivity(SortActivity::class.java, sort).setup().get()
        listOf(R.id.radioButton_department, R.id.activity_sort_apply).forEach { s.findViewById<View>(it).performClick() }
        shadowOf(staff).receiveResult(sort, shadowOf(s).resultCode, shadowOf(s).resultIntent)
        println("By department: " + rows(master))
    }
}
