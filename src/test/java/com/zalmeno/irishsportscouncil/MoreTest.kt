/*
 * Covers the drawer's share, rate and Twitter entries. Share and rate are checked through the
 * intents they start. Rate goes through RateAppDialog, which is started for result; a cancelled
 * result must put the drawer back on the page shown before. The Twitter tests fill the
 * UserTimeline stub with tweets first. One of them holds back the AsyncTask and runs it only after
 * the Twitter page has been left.
 */
package com.zalmeno.irishsportscouncil

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.Button
import com.twitter.sdk.android.tweetui.UserTimeline
import com.zalmeno.twitterkitintegration.TwitterUI
import com.zalmeno.walkthrough.RateAppDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedAsyncTask

class MoreTest : AppTest() {

    @Test
    fun shareSendsTheStoreLink() {
        storeUser()
        val main = launch()
        select(main, "Share this app")
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared text must end with the store page link for this package.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("https://play.google.com/store/apps/details?id=com.zalmeno.irishsportscouncil"))
    }

    @Test
    fun rateOpensTheStoreAndTheDrawerGoesBack() {
        storeUser()
        val main = launch()
        select(main, "References")
        val references = main.drawer.currentSelection
        select(main, "Rate the app")
        val request = shadowOf(main).nextStartedActivityForResult
        // The rate dialog is started with request code 999.
        assertEquals(999, request.requestCode)
        val dialog = Robolectric.buildActivity(RateAppDialog::class.java, request.intent).setup().get()
        dialog.findViewById<Button>(R.id.rate_app_now).performClick()
        assertEquals("market://details?id=com.zalmeno.irishsportscouncil", shadowOf(dialog).nextStartedActivity.dataString)
        assertTrue(dialog.isFinishing)
        // A cancelled result must bring back the References selection and its title, not leave
        // Rate the app selected.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        assertEquals(references, main.drawer.currentSelection)
        assertEquals("References", main.supportActionBar!!.title)
    }

    @Test
    fun twitterListsTheAccountsTweetsNewestFirst() {
        // Only tweets of oursaferschools should be listed; the one from someone_else is left out.
        // Time 2 sorts before time 1, giving newer, older.
        UserTimeline.addTweet("oursaferschools", 1, "older")
        UserTimeline.addTweet("oursaferschools", 2, "newer")
        UserTimeline.addTweet("someone_else", 3, "other")
        storeUser()
        val main = launch()
        select(main, "Twitter")
        val twitter = shown(main) as TwitterUI
        // The adapter is set once background work ends, so the test waits for it rather than
        // reading at once.
        waitUntil { twitter.listAdapter != null }
        assertEquals(listOf("newer", "older"), (0 until twitter.listAdapter.count).map { twitter.listAdapter.getItem(it) })
        assertEquals("Twitter", main.supportActionBar!!.title)
        // The tweet store is static, so clearing it keeps these tweets out of later tests.
        UserTimeline.clearTweets()
    }

    @Test
    fun twitterTaskThatOutlivesItsScreenDoesNotCrash() {
        val queued = mutableListOf<Runnable>()
        // Tasks are collected here instead of run, so the test decides when they execute.
        ShadowPausedAsyncTask.overrideExecutor { queued.add(it) }
        storeUser()
        val main = launch()
        select(main, "Twitter")
        select(main, "References")
        // The most recently queued task runs only after References is showing; idling then
        // delivers its result, and the title must stay References.
        queued.last().run()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("References", main.supportActionBar!!.title)
    }
}
