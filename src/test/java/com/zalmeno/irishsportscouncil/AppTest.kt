/*
 * Base class for the Robolectric tests of the main screen; each test class extends it to get the
 * set-up, the tear-down and the helpers. Tests usually call storeUser before launch so that
 * MyMainActivity starts with a user. They then drive it by drawer entry name or toolbar menu item,
 * and inspect the fragment in the content frame. Background work is awaited with waitUntil.
 */
package com.zalmeno.irishsportscouncil

import android.os.Looper
import android.support.v7.widget.Toolbar
import com.google.firebase.FirebaseApp
import com.mikepenz.materialdrawer.model.interfaces.Nameable
import com.zalmeno.ablecore.AbleApplication
import com.zalmeno.ablecore.UserAuthentication.Objects.AbleUser
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Shared set-up: the news feed points at a closed local port; Firebase is reset after each test. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun localFeed() {
        AbleApplication.getInstance().rssFeedBaseUrl = "http://127.0.0.1:9/"
    }

    @After
    fun resetFirebase() = FirebaseApp.clearInstancesForTest()

    /**
     * With no argument the stored user's role is Club Coach.
     */
    fun storeUser(role: String = "Club Coach") =
            AbleUser.addUserToDB(AbleUser().apply { name = "Ann"; this.role = role }, "", app)

    fun launch(): MyMainActivity = Robolectric.buildActivity(MyMainActivity::class.java).setup().get()

    fun drawerNames(activity: MyMainActivity) =
            activity.drawer.drawerItems.map { (it as Nameable<*>).name.text.toString() }

    fun select(activity: MyMainActivity, name: String) {
        // Throws NoSuchElementException when no entry has that name; the true argument makes the
        // drawer run its click listener as a tap would.
        activity.drawer.setSelection(activity.drawer.drawerItems.first { (it as Nameable<*>).name.text == name }, true)
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun menuItem(activity: MyMainActivity, id: Int) = activity.findViewById<Toolbar>(R.id.activity_main_toolbar).menu.findItem(id)

    fun shown(activity: MyMainActivity) = activity.supportFragmentManager.findFragmentById(R.id.content_frame)

    /** Runs the main looper until the condition holds, for work done on background threads. */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            // Once five seconds have passed, this fails with IllegalStateException instead of
            // looping for ever.
            check(System.currentTimeMillis() < end) { "condition not met in time" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
