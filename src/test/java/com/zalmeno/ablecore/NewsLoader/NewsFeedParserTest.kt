/*
 * Checks NewsFeedParser on two small feeds read from byte streams: an RSS channel holding both an
 * item and an Atom-style entry, and a plain Atom feed with a single entry.
 */
package com.zalmeno.ablecore.NewsLoader

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NewsFeedParserTest {

    @Test
    fun readsItemsEntriesTitlesAndThumbnails() {
        // The item title has leading spaces and an unrelated category tag. The entry lists a self
        // link before its alternate link. The assertions expect the title trimmed and the
        // alternate href taken as the link.
        val feed = """<?xml version="1.0"?>
            <rss xmlns:media="http://search.yahoo.com/mrss/"><channel>
              <title>Feed</title>
              <item><title>  3. Tips</title><link>http://a/1</link><pubDate>Tue</pubDate>
                <description>About</description><media:thumbnail>http://a/1.png</media:thumbnail><category>x</category></item>
              <entry><title>Atom</title><link rel="self" href="http://b/self"/><link rel="alternate" href="http://b/2"/>
                <published>Wed</published><summary>Short</summary></entry>
            </channel></rss>"""
        val news = NewsFeedParser().parse(feed.byteInputStream())
        assertEquals(2, news.size)
        with(news[0]) {
            assertEquals(listOf("3. Tips", "http://a/1", "Tue", "About", "http://a/1.png"), listOf(title, link, date, description, thumbnailURL))
        }
        with(news[1]) {
            assertEquals(listOf("Atom", "http://b/2", "Wed", "Short"), listOf(title, link, date, summary))
        }
    }

    @Test
    fun readsAnAtomFeedWithPlainLinksAndThumbnailUrls() {
        // Here the link has only an href with no rel, the thumbnail is in a url attribute rather
        // than text, and the title has accented letters; single() also requires exactly one entry.
        val feed = """<?xml version="1.0"?>
            <feed xmlns="http://www.w3.org/2005/Atom" xmlns:media="http://search.yahoo.com/mrss/"><title>Feed</title>
              <entry><title> Éire Óg</title><link href="http://c/1"/><media:thumbnail url="http://c/1.png"/></entry>
            </feed>"""
        with(NewsFeedParser().parse(feed.byteInputStream()).single()) {
            assertEquals(listOf("Éire Óg", "http://c/1", "http://c/1.png"), listOf(title, link, thumbnailURL))
        }
    }
}
