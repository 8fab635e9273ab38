package com.zalmeno.ableview

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import com.zalmeno.ablecore.AppData.Contact
import com.zalmeno.ablecore.AppData.ContactList
import com.zalmeno.ablecore.UserAuthentication.Objects.AbleUser
import com.zalmeno.ableview.StaffDirectory.*
import com.zalmeno.irishsportscouncil.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/**
 * Exercises StaffDirectoryMaster hosted in a plain activity: the user's group by default, every
 * group without a user, a stored group that no longer exists, sorting, location filtering,
 * changing group, search, contact details, and ContactList's own helpers. open builds a fixed
 * two-group map. rows reads the laid-out names. child runs one menu round trip through a child
 * activity.
 */
class StaffDirectoryTest : AppTest() {
    /**
     * Title, department and location may each be null.
     */
    private fun c(n: String, t: String?, d: String?, l: String?) = Contact().apply { name = n; title = t; department = d; location = l }
    private lateinit var controller: ActivityController<AppCompatActivity>
    private val host get() = controller.get()
    /**
     * A var, because after recreation it is replaced with the fragment the framework restored.
     */
    private var master = StaffDirectoryMaster()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * The default user is in Coaches, so the list starts on that group; null takes the no-user
     * path.
     */
    private fun open(user: AbleUser? = AbleUser().apply { name = "Ann"; groups.add(AbleUser.Group().apply { name = "Coaches" }) }) {
        val map = hashMapOf("Coaches" to ContactList(listOf(c("Brian Cole", "Manager", "Adult", "Dublin"),
                c("ann Burke", "Coach", "Youth", "Cork"), c("Bella Dunne", "Coach", "Adult", "Cork"))),
                "Referees" to ContactList(listOf(c("Cara Doyle", "Referee", "Rules", "Galway"))))
        master.arguments = Bundle().apply { putSerializable("ableUser", user); putSerializable("contactsMap", map); putString("tintColor", "#336699") }
        controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, master).commitNow()
    }

    private fun rows(): String {
        idle()
        val rv = master.view as RecyclerView
        // Only rows laid out on screen are counted, which is why the all-groups test raises the
        // height so that all seven rows fit.
        return (0 until rv.childCount).joinToString { rv.getChildAt(it).findViewById<TextView>(R.id.row_staff_directory_name).text }
    }

    /** Menu item, then the child activity the master started, then its result handed back as a host would. */
    private fun <A : Activity> child(menuId: Int, type: Class<A>, act: A.() -> Unit) {
        shadowOf(host).clickMenuItem(menuId)
        val req = shadowOf(host).nextStartedActivityForResult
        val a = Robolectric.buildActivity(type, req.intent).setup().get()
        a.act()
        // The recorded request code goes back unchanged, so the master gets the code it started
        // with.
        master.onActivityResult(req.requestCode, shadowOf(a).resultCode, shadowOf(a).resultIntent)
    }

    @Test
    fun listsTheGroupByNameWithLetters() {
        open()
        // Names sort without regard to case, so "ann Burke" goes under A, and Bella comes before
        // Brian under B.
        assertEquals("A, ann Burke, B, Bella Dunne, Brian Cole", rows())
    }

    @Test
    @Config(qualifiers = "h1000dp")
    fun withoutAUserEveryGroupIsListedAlsoAfterRecreation() {
        open(null)
        val all = "A, ann Burke, B, Bella Dunne, Brian Cole, C, Cara Doyle"
        assertEquals(all, rows())
        // Recreation builds a new fragment, and the list must come back the same for the null
        // user.
        controller.recreate()
        master = host.supportFragmentManager.findFragmentById(android.R.id.content) as StaffDirectoryMaster
        assertEquals(all, rows())
    }

    @Test
    fun aStoredGroupThatIsGoneKeepsTheUsersGroup() {
        // A stored selectedGroup that is missing from the map falls back to the user's group.
        app.getSharedPreferences("staffDirectory", 0).edit().putString("selectedGroup", "Gone").commit()
        open()
        assertEquals("A, ann Burke, B, Bella Dunne, Brian Cole", rows())
    }

    @Test
    fun sortByDepartmentRegroups() {
        open()
        child(R.id.staff_directory_menu_sort, SortActivity::class.java) { click(R.id.radioButton_department); click(R.id.activity_sort_apply) }
        // Grouping by department gives the headers Adult and Youth, with names sorted inside each.
        assertEquals("Adult, Bella Dunne, Brian Cole, Youth, ann Burke", rows())
    }

    @Test
    fun locationFilterKeepsThatLocationAndReopensOnIt() {
        open()
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        child(R.id.staff_directory_menu_filter, FilterActivity::class.java) {
            click(R.id.activity_filter_location)
            // Index 1 is Dublin, as the second pass confirms, and Brian Cole is the only Coaches
            // contact in Dublin.
            findViewById<Spinner>(R.id.activity_filter_spinner).setSelection(1)
            idle()
            click(R.id.activity_filter_apply)
        }
        assertEquals("B, Brian Cole", rows())
        child(R.id.staff_directory_menu_filter, FilterActivity::class.java) {
            idle()
            // Reopening the filter must preselect the location chosen before.
            assertEquals("Dublin", findViewById<Spinner>(R.id.activity_filter_spinner).selectedItem)
            click(R.id.activity_filter_apply)
        }
        System.clearProperty("robolectric.useRealSpinnerSelection")
        assertEquals("B, Brian Cole", rows())
    }

    @Test
    fun changeGroupShowsTheOtherGroup() {
        open()
        child(R.id.staff_directory_menu_change_group, ChangeGroupActivity::class.java) {
            // Child 1 is the Referees group, leaving only Cara Doyle under C.
            findViewById<ViewGroup>(R.id.radioGroup_change_group).getChildAt(1).performClick()
            click(R.id.activity_change_group_apply)
        }
        assertEquals("C, Cara Doyle", rows())
    }

    @Test
    fun searchNarrowsTheList() {
        open()
        idle()
        // The search "coach" matches titles without regard to case, and the letter headers drop
        // out.
        val bar = host.window.decorView.findViewById<Toolbar>(android.support.v7.appcompat.R.id.action_bar)
        (bar.menu.findItem(R.id.logged_in_menu_search).actionView as SearchView).setQuery("coach", false)
        assertEquals("ann Burke, Bella Dunne", rows())
    }

    @Test
    fun tappingAContactOpensItsDetails() {
        open()
        // Called only to drain the looper so the rows are laid out; child 1 is ann Burke, just
        // after the A header.
        rows()
        (master.view as RecyclerView).getChildAt(1).performClick()
        val a = Robolectric.buildActivity(StaffDirectoryDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val shown = listOf(R.id.fragment_staff_directory_details_name, R.id.fragment_staff_directory_details_title_textview,
                R.id.fragment_staff_directory_details_office_textview, R.id.fragment_staff_directory_details_location_text_view,
                R.id.fragment_staff_directory_details_department_textview).map { a.findViewById<TextView>(it) }
        // Views that are not VISIBLE print as "-", so the office line is hidden for ann Burke.
        assertEquals("ann Burke, Coach, -, Cork, Youth", shown.joinToString { if (it.visibility == View.VISIBLE) it.text else "-" })
    }

    @Test
    fun contactListRules() {
        val l = ContactList(listOf(c("bob", null, "Adult", "Cork"), c("Cy", "coach", "Adult", null), c("Al", "Coach", null, "Cork")))
        // allLocations skips the null and the duplicate Cork; allTitles skips the null but keeps
        // "coach" and "Coach" apart.
        assertEquals(listOf("Cork") to listOf("coach", "Coach"), l.allLocations to l.allTitles)
        // Only Cy matches, so the title filter is case-sensitive.
        assertEquals(listOf("Cy"), l.filterByTitle("coach").blockingGet().map { it.name })
        l.sortByDepartment()
        val grouped = ContactList.addDepartments(l)
        // Al, whose department is null, sorts first under its own header, and the Adult header
        // comes before bob and Cy.
        assertEquals(", Al, Adult, bob, Cy", grouped.joinToString { it.name })
        // Search ignores case, matches departments, and leaves the header rows out.
        assertEquals(listOf("bob", "Cy"), grouped.search("ADULT").blockingGet().map { it.name })
    }
}
