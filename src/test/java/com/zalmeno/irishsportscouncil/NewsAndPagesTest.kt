/*
 * Covers the news feed and the fixed content pages. One test serves an RSS document from a local
 * HttpServer on a free port and points the feed URL at it. Another keeps the closed port set in
 * AppTest, so the feed fails and a message should appear. Content pages should load from assets
 * unless a file of the same name exists in filesDir.
 */
package com.zalmeno.irishsportscouncil

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import com.zalmeno.ablecore.AbleApplication
import com.zalmeno.ableview.GenericFragments.WebViewFragment
import com.zalmeno.ableview.RssFeedView.NewsFeedFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File
import java.net.InetSocketAddress

class NewsAndPagesTest : AppTest() {

    /**
     * Collects the text of every TextView under the view, depth first, in child order.
     */
    private fun texts(view: View): List<String> =
            if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else listOfNotNull((view as? TextView)?.text?.toString())

    @Test
    fun newsListsTheFeedAndOpensALink() {
        val feed = "<rss><channel><title>Feed</title><item><title>First</title><link>http://127.0.0.1/one</link>" +
                "<pubDate>Mon, 01 Jun 2026</pubDate></item><item><title>Second</title><link>http://127.0.0.1/two</link></item></channel></rss>"
        // Port 0 asks for any free port; the real one is read back from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // The length in characters equals the byte count because the feed is plain ASCII.
        server.createContext("/") { it.sendResponseHeaders(200, feed.length.toLong()); it.responseBody.use { out -> out.write(feed.toByteArray()) } }
        server.start()
        try {
            AbleApplication.getInstance().rssFeedBaseUrl = "http://127.0.0.1:${server.address.port}/"
            storeUser()
            val main = launch()
            val news = shown(main) as NewsFeedFragment
            waitUntil { news.listAdapter != null }
            val rows = (0 until news.listAdapter.count).map { texts(news.listAdapter.getView(it, null, news.listView)) }
            // Each row gives its title and date; the second item has no pubDate, so its date text
            // is empty.
            assertEquals(listOf(listOf("First", "Mon, 01 Jun 2026"), listOf("Second", "")), rows)
            // Clicking row 0 should open that item's link in a web view.
            news.listView.performItemClick(null, 0, 0)
            main.supportFragmentManager.executePendingTransactions()
            assertEquals("http://127.0.0.1/one", (shown(main) as WebViewFragment).targetURL)
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0)
        }
    }

    @Test
    fun unreachableFeedShowsAMessage() {
        storeUser()
        val news = shown(launch()) as NewsFeedFragment
        // No assertion follows: waitUntil itself fails if the message never shows within five
        // seconds.
        waitUntil { texts(news.view!!).contains(news.getString(R.string.news_failed)) }
    }

    @Test
    fun contentPagesComeFromAssetsOrDownloadedCopies() {
        storeUser()
        val main = launch()
        // Selecting Reporting a second time must give the same asset page and title.
        for (time in 1..2) {
            select(main, "Reporting")
            assertEquals("file:///android_asset/reporting.html", (shown(main) as WebViewFragment).targetURL)
            assertEquals("Reporting", main.supportActionBar!!.title)
        }
        // Once references.html exists in filesDir, that copy is loaded instead of the asset.
        File(app.filesDir, "references.html").writeText("<title>New</title>")
        select(main, "References")
        assertEquals("file://" + app.filesDir + "/references.html", (shown(main) as WebViewFragment).targetURL)
        assertEquals("References", main.supportActionBar!!.title)
    }
}
