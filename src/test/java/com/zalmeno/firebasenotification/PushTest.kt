package com.zalmeno.firebasenotification

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.storage.FirebaseStorage
import com.zalmeno.ableview.GenericFragments.WebViewFragment
import com.zalmeno.ableview.R
import com.zalmeno.firebasenotification.DownloadService.DownadloadService
import com.zalmeno.irishsportscouncil.AppTest
import com.zalmeno.irishsportscouncil.MyMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files

/**
 * Feeds hand-built RemoteMessage bundles to MyFirebaseMessagingService and checks what follows.
 * For an updates list, that is the download service being started and fetching files from a
 * temporary storage root. Otherwise, it is the notification posted and the paths its content
 * intent carries. The course-page and reporting tests then start MyMainActivity with such an
 * intent and check the page and toolbar title it shows.
 */
class PushTest : AppTest() {

    /**
     * Each pair becomes a string in the message bundle, and a fresh service instance handles each
     * message.
     */
    private fun receive(vararg pairs: Pair<String, String>) {
        val b = Bundle()
        pairs.forEach { b.putString(it.first, it.second) }
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(RemoteMessage(b))
    }

    private fun posted(): Notification {
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() fails unless exactly one notification is present, so the tests that receive
        // twice depend on the later notification replacing the earlier one.
        return shadowOf(nm).allNotifications.single()
    }

    /**
     * Adds the notification marker and the fixed title to every message built here.
     */
    private fun note(vararg pairs: Pair<String, String>) =
            receive("gcm.n.e" to "1", "gcm.n.title" to "Safe Sport", *pairs).let { posted() }

    @Test
    fun updatesDownloadTheListedFiles() {
        val root = Files.createTempDirectory("storage").toFile()
        FirebaseStorage.localRoot = root.path
        // Each file's text is its own relative path, written under the bucket's directory in the
        // storage root.
        listOf("c/a.html", "c/b.pdf").forEach { File(root, "storage-bucket.example/$it").apply { parentFile.mkdirs(); writeText(it) } }
        receive("updates" to """["c/a.html","c/b.pdf"]""")
        val started = shadowOf(app).nextStartedService
        assertEquals(DownadloadService::class.java.name, started.component!!.className)
        // The updates array is passed unchanged as the service's list extra.
        assertEquals("""["c/a.html","c/b.pdf"]""", started.getStringExtra("list"))
        Robolectric.buildService(DownadloadService::class.java, started).create().startCommand(0, 1)
        val files = listOf("c/a.html", "c/b.pdf").map { File(app.filesDir, it) }
        // The test waits until both files exist before reading them; matching text shows each one
        // landed at its relative path under filesDir.
        waitUntil { files.all { it.exists() } }
        assertEquals(listOf("c/a.html", "c/b.pdf"), files.map { it.readText() })
    }

    @Test
    fun pathNotificationOpensReportingOnce() {
        val n = note("gcm.n.body" to "See Reporting", "path" to "reporting")
        val intent = shadowOf(n.contentIntent).savedIntent
        // A single path is wrapped in a one-element JSON array under pathsArray.
        assertEquals("""["reporting"]""", intent.getStringExtra("pathsArray"))
        storeUser()
        val controller = Robolectric.buildActivity(MyMainActivity::class.java, intent).setup()
        val activity = controller.get()
        fun url() = (controller.get().supportFragmentManager.findFragmentById(R.id.content_frame) as WebViewFragment).targetURL
        assertEquals("file:///android_asset/reporting.html", url())
        assertEquals("Reporting", activity.supportActionBar!!.title)
        // After position 4 is selected, recreation must keep References rather than reopen the
        // notification's path, so Reporting opens only once.
        activity.drawer.setSelection(4, true)
        controller.recreate()
        assertEquals("file:///android_asset/references.html", url())
    }

    @Test
    fun dataOnlyMessagesShowTheAppsNotification() {
        receive("path" to "news")
        assertEquals("Safe Sport", posted().extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("""["news"]""", shadowOf(posted().contentIntent).savedIntent.getStringExtra("pathsArray"))
        receive("topic" to "IFA")
        // A message without a path still posts a notification, but its intent carries no
        // pathsArray.
        assertNull(shadowOf(posted().contentIntent).savedIntent.getStringExtra("pathsArray"))
    }

    @Test
    fun coursePagePathOpensTheDownloadedPage() {
        // A course path resolves under filesDir/courses, and the page's title element becomes the
        // toolbar title.
        val page = File(app.filesDir, "courses/c1/m1/s1/p1.html").apply { parentFile.mkdirs(); writeText("<title>Warm-up</title>") }
        storeUser()
        val activity = Robolectric.buildActivity(MyMainActivity::class.java, Intent().putExtra("pathsArray", """["c1/m1/s1/p1.html"]""")).setup().get()
        val shown = activity.supportFragmentManager.findFragmentById(R.id.content_frame) as WebViewFragment
        assertEquals("file://" + page.absolutePath, shown.targetURL)
        assertEquals("Warm-up", activity.supportActionBar!!.title)
    }

    @Test
    fun notificationOnlyMessageShowsPlainTextAndDownloadsJsonBody() {
        note("gcm.n.body" to "See Reporting", "path" to "reporting")
        val n = note("gcm.n.body" to "Training tonight")
        assertEquals("Training tonight", n.extras.getString(Notification.EXTRA_TEXT))
        // The earlier notification's paths must not stay in the shared PendingIntent.
        assertNull(shadowOf(n.contentIntent).savedIntent.getStringExtra("pathsArray"))
        // A notification body that is a JSON array is handed to the download service as its list.
        receive("gcm.n.e" to "1", "gcm.n.body" to """["c/a.html"]""")
        assertEquals("""["c/a.html"]""", shadowOf(app).nextStartedService.getStringExtra("list"))
    }
}
