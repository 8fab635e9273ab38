package com.zalmeno.ablecore.NewsLoader

import android.os.AsyncTask
import java.net.URL

/**
 * Fetches a feed off the main thread and parses it; onLoaded gets null when it can't be fetched or
 * parsed.
 */
class NewsLoader(private val parser: INewsFeedParser, private val onLoaded: (List<News>?) -> Unit) :
        AsyncTask<String, Void, List<News>?>() {

    override fun doInBackground(vararg urls: String): List<News>? {
        return try {
            URL(urls[0]).openStream().use { parser.parse(it) }
        } catch (e: Exception) {
            null
        }
    }

    override fun onPostExecute(result: List<News>?) {
        onLoaded(result)
    }
}
