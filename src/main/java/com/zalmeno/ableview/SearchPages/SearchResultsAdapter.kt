package com.zalmeno.ableview.SearchPages

import android.content.Context
import android.graphics.Color
import android.support.v4.app.FragmentManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zalmeno.ableview.MainActivity
import com.zalmeno.ableview.R
import objects.ContentMenu
import objects.SearchResult

/**
 * Rows of page title and text piece; tapping a row opens that page.
 */
class SearchResultsAdapter(val results: HashMap<ContentMenu, SearchResult>, val tintColor: String,
                           val context: Context?, val fragmentManager: FragmentManager) :
        RecyclerView.Adapter<SearchResultsAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.row_search_result_title)
        val text: TextView = view.findViewById(R.id.row_search_result_text)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_search_result, parent, false))
    }

    override fun getItemCount(): Int = results.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val page = results.keys.sortedBy { it.text }[position]
        holder.title.text = results[page]!!.title
        holder.title.setTextColor(Color.parseColor(tintColor))
        holder.text.text = results[page]!!.text
        holder.itemView.setOnClickListener { (context as MainActivity).changeFragment(page, null) }
    }
}
