/*
 * Follows login and role change through the main activity. Login is started for result, so the
 * test builds it from the request, fills it in and hands its result back to the main activity. The
 * main activity then stores the user, queues topic subscriptions and restarts itself. Topic work
 * is checked through the queue read from shared preferences.
 */
package com.zalmeno.irishsportscouncil

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import com.zalmeno.ablecore.UserAuthentication.Objects.AbleUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

class LoginTest : AppTest() {

    private fun topics() = app.getSharedPreferences("com.google.android.gms.appid", 0).getString("topic_operation_queue", "")!!

    @Test
    fun loginStoresTheUserAndSubscribesItsChannels() {
        val main = launch()
        val request = shadowOf(main).nextStartedActivityForResult
        val login = Robolectric.buildActivity(SafeSportLoginActivity::class.java, request.intent).setup().get()
        val name = login.findViewById<EditText>(R.id.login_name)
        login.findViewById<Button>(R.id.login_button).performClick()
        // With an empty name the button sets an error on the field and the screen stays open.
        assertEquals(login.getString(R.string.name_required), name.error)
        assertFalse(login.isFinishing)

        name.setText("Ann")
        // Spinner position 0 is the Club Coach role, as the result check below shows.
        login.findViewById<Spinner>(R.id.login_role).setSelection(0)
        login.findViewById<Button>(R.id.login_button).performClick()
        val result = shadowOf(login).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertEquals("Club Coach", (result.getSerializableExtra("user") as AbleUser).role)

        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, result)
        assertEquals("Ann", AbleUser.getUserFromDB(app).name)
        // The role Club Coach appears without its space in the topic name; the queue is also the
        // failure message, so a mismatch prints its contents.
        assertTrue(topics(), topics().contains("S!IFA") && topics().contains("S!ClubCoach"))
        // The main activity finishes and starts a fresh copy of itself, which is built next from
        // the started intent.
        assertTrue(main.isFinishing)
        val again = Robolectric.buildActivity(MyMainActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals("News", again.supportActionBar!!.title)
    }

    @Test
    fun changeRoleLogsOutAndOpensTheLogin() {
        storeUser()
        // A course folder is written so the test can see that a role change deletes the whole
        // courses directory.
        File(app.filesDir, "courses/C1").mkdirs()
        File(app.filesDir, "courses/C1/index.html").writeText("<title>Course</title>")
        val main = launch()
        main.onOptionsItemSelected(menuItem(main, R.id.main_menu_change_role))
        assertTrue(AbleUser.getUserFromDB(app).isEmpty)
        assertFalse(File(app.filesDir, "courses").exists())
        // Changing role queues the U! entry for the old role.
        assertTrue(topics(), topics().contains("U!ClubCoach"))
        assertEquals(SafeSportLoginActivity::class.java.name, shadowOf(main).nextStartedActivityForResult.intent.component!!.className)
    }
}
