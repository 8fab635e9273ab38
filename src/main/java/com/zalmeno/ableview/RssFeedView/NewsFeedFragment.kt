package com.zalmeno.ableview.RssFeedView

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.ListFragment
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.zalmeno.ablecore.NewsLoader.News
import com.zalmeno.ablecore.NewsLoader.NewsFeedParser
import com.zalmeno.ablecore.NewsLoader.NewsLoader
import com.zalmeno.ableview.GenericFragments.WebViewFragment
import com.zalmeno.ableview.R

/**
 * Lists the feed's items, title and date; tapping one opens its link.
 */
class NewsFeedFragment : ListFragment() {

    var news: List<News> = emptyList()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tintColor = arguments!!.getString("tintColor")
        NewsLoader(NewsFeedParser()) { loaded ->
            if (!isAdded) return@NewsLoader
            if (loaded == null) {
                setEmptyText(getString(R.string.news_failed))
                listAdapter = null
            } else {
                news = loaded
                listAdapter = object : ArrayAdapter<News>(context!!, android.R.layout.simple_list_item_2, android.R.id.text1, loaded) {
                    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                        val row = super.getView(position, convertView, parent)
                        row.findViewById<TextView>(android.R.id.text1).text = loaded[position].title
                        if (tintColor != null) row.findViewById<TextView>(android.R.id.text1).setTextColor(Color.parseColor(tintColor))
                        row.findViewById<TextView>(android.R.id.text2).text = loaded[position].date
                        return row
                    }
                }
            }
        }.execute(arguments!!.getString("url"))
    }

    override fun onListItemClick(l: ListView?, v: View?, position: Int, id: Long) {
        val page = WebViewFragment()
        val args = Bundle()
        args.putString("url", news[position].link)
        page.arguments = args
        fragmentManager!!.beginTransaction().replace(R.id.content_frame, page).addToBackStack(null).commit()
    }
}
