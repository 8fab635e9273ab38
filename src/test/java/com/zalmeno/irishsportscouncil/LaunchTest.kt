/*
 * Checks what MyMainActivity does at start. With a stored user it shows the full drawer and the
 * News page and starts nothing else. With no user it starts SafeSportLoginActivity.
 */
package com.zalmeno.irishsportscouncil

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class LaunchTest : AppTest() {

    @Test
    fun storedUserSeesTheDrawerAndNews() {
        storeUser()
        val activity = launch()
        assertEquals(listOf("News", "Other Options", "Reporting", "References", "More", "Share this app",
                "Rate the app", "Twitter", "About Fieldhouse Games"), drawerNames(activity))
        assertEquals("News", activity.supportActionBar!!.title)
        // Null means no further activity was started.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun noUserOpensTheLogin() {
        val started = shadowOf(launch()).nextStartedActivity
        assertEquals(SafeSportLoginActivity::class.java.name, started.component!!.className)
    }
}
