/*
 * Parses an RSS or Atom XML stream into a list of News objects with Android's pull parser, with
 * namespace processing turned off. parse opens the parser and moves it to the root; readFeed walks
 * the root's children, steps one level into an RSS channel, and hands each item or entry to
 * readEntry, while skip passes over every other element. readEntry sends each child to readTag,
 * which uses readAlternateLink for link, guid and thumbnail elements (attribute URL first, text as
 * fallback) and readBasicTag for the rest. Each helper starts on a START_TAG and stops on its
 * matching END_TAG, so each loop's next() lands on the following sibling. use closes the stream
 * whether parsing returns or throws.
 */
package com.zalmeno.ablecore.NewsLoader

import android.util.Xml
import java.io.IOException
import java.io.InputStream
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class NewsFeedParser : INewsFeedParser {

    override fun parse(inputStream: InputStream): List<News> {
        inputStream.use {
            val parser = Xml.newPullParser()
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            parser.setInput(inputStream, "UTF-8")
            // Moves past the prolog and any leading whitespace to the root start tag, so the
            // require on "rss" (or Atom's "feed") in readFeed sees a START_TAG.
            parser.nextTag()
            return readFeed(parser)
        }
    }

    @Throws(XmlPullParserException::class, IOException::class)
    private fun readFeed(parser: XmlPullParser): List<News> {
        val entries = mutableListOf<News>()

        // The expected root name is chosen from the current name, so "feed" passes, and any root
        // other than "feed" or "rss" throws XmlPullParserException.
        parser.require(XmlPullParser.START_TAG, "", if (parser.name == "feed") "feed" else "rss")
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG)
                continue

            var name = parser.name

            // For RSS, the entries sit inside channel, so this moves onto channel's first child
            // and handles it in this same pass. From then on the loop reads channel's children and
            // ends at channel's END_TAG.
            if (name.toLowerCase() == "channel") {
                parser.nextTag()
                name = parser.name
            }

            if (name.equals("entry", true) || name.equals("item", true)) {
                entries.add(readEntry(parser))
            } else {
                skip(parser)
            }
        }
        return entries
    }

    // Parses the contents of an entry. If it encounters a title, summary, or link tag, hands them
    // off to their respective "read" methods for processing. Otherwise, skips the tag.
    @Throws(XmlPullParserException::class, IOException::class)
    private fun readEntry(parser: XmlPullParser): News {
        // Passing the current name means this checks only that the parser is on a START_TAG.
        parser.require(XmlPullParser.START_TAG, null, parser.name)
        var title: String? = null
        var link: String? = null
        var pubDate: String? = null
        var description: String? = null
        var thumbnailURL: String? = null
        var summary: String? = null
        var content: String? = null

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG)
                continue

            val name = parser.name

            when {
                // The id value is not kept; it is read only to move the parser past the element.
                name == "id" -> readTag(parser, name)
                name == "title" -> title = removeLeadingWhiteSpace(readTag(parser, name))
                // Both link and guid fill link, and a null result keeps the earlier value. For an
                // item with <link>a</link><guid>b</guid>, link ends up "b".
                name == "link" || name == "guid" -> {
                    val tempLink = readTag(parser, name)
                    if (tempLink != null)
                        link = tempLink
                }
                name == "published" || name == "pubDate" -> pubDate = readTag(parser, name)
                name.toLowerCase() == "description" -> description = readTag(parser, name)
                // With namespaces off, names keep their prefix, so "media:thumbnail" matches here
                // and "content:encoded" matches the content branch. Thumbnail is tested before
                // summary and content.
                name.toLowerCase().contains("thumbnail") -> thumbnailURL = readTag(parser, name)
                name.toLowerCase().contains("summary") -> summary = readTag(parser, name)
                name.toLowerCase().contains("content") -> content = readTag(parser, name)
                else -> skip(parser)
            }
        }
        // Any field whose tag was missing stays null, except title, which becomes "".
        return News().apply {
            date = pubDate
            this.description = description
            this.link = link
            this.title = title
            this.summary = summary
            this.thumbnailURL = thumbnailURL
            this.content = content
        }
    }

    // Reads the text of the tag.
    @Throws(IOException::class, XmlPullParserException::class)
    private fun readTag(parser: XmlPullParser, tagType: String): String? {
        return if (tagType.equals("link", true) || tagType.equals("guid", true) || tagType.toLowerCase().contains("thumbnail", true)) {
            readAlternateLink(parser, tagType)
        } else {
            readBasicTag(parser, tagType)
        }
    }

    /**
     * Drops the whitespace before the first other character. "  3 Tips" becomes "3 Tips", and null
     * becomes "".
     */
    private fun removeLeadingWhiteSpace(input: String?): String {
        var foundNonWhiteSpaceChar = false
        return with(StringBuilder()) {
            input?.forEach {
                if (foundNonWhiteSpaceChar) {
                    append(it)
                } else if (!it.isWhitespace()) {
                    foundNonWhiteSpaceChar = true
                    append(it)
                }
            }
            toString()
        }
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun readBasicTag(parser: XmlPullParser, tag: String): String? {
        parser.require(XmlPullParser.START_TAG, "", tag)
        val output = readText(parser)
        parser.require(XmlPullParser.END_TAG, "", tag)
        return output
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun readAlternateLink(parser: XmlPullParser, tag: String): String? {
        var linkFound = true
        var url: String? = null
        parser.require(XmlPullParser.START_TAG, "", tag)
        // The href (or a thumbnail's url) is used only when rel is "alternate", Atom's default.
        // Otherwise the element's text is read instead.
        if ((parser.getAttributeValue(null, "rel") ?: "alternate") == "alternate") {
            url = parser.getAttributeValue(null, "href") ?: parser.getAttributeValue(null, "url")
        }
        // An empty href or url counts as missing, so the element's text is used, as with a plain
        // RSS <link>url</link>.
        if (url == null || url == "") {
            url = readBasicTag(parser, tag)
            linkFound = false
        }

        // When the URL came from an attribute, the parser is still on the START_TAG. This loop
        // moves it on to the END_TAG, for example across <link href="x"/>. When the text was read
        // instead, readBasicTag has already stopped on the END_TAG.
        while (linkFound && parser.nextTag() != XmlPullParser.END_TAG) {
        }
        return url
    }

    // Extracts the text value of the current tag.
    @Throws(IOException::class, XmlPullParserException::class)
    private fun readText(parser: XmlPullParser): String? {
        var result: String? = null
        // For an empty element such as <title/>, next() is already the END_TAG, so null is
        // returned and the caller's END_TAG check still passes.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.text
            parser.nextTag()
        }
        return result
    }

    @Throws(XmlPullParserException::class, IOException::class)
    private fun skip(parser: XmlPullParser) {
        if (parser.eventType != XmlPullParser.START_TAG) {
            throw IllegalStateException()
        }
        // Counts nesting so that nested children are skipped too. For <a><b/></a> the depth goes
        // 1, 2, 1, 0 and stops on a's END_TAG.
        var depth = 1
        while (depth != 0) {
            when (parser.next()) {
                XmlPullParser.END_TAG -> depth--
                XmlPullParser.START_TAG -> depth++
            }
        }
    }
}
