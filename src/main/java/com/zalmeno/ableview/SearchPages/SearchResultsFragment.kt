/*
 * Shows live search results for a SearchView query in a single-column list. The caller chains
 * withAppData and withSearchView before the view is created. onViewCreated wraps resultsMap in a
 * SearchResultsAdapter and attaches the query listeners. Each text change clears that same map,
 * refills it from coursesManager.queryPage and notifies the adapter. decideHintVisibility then
 * switches between the list and a "type something" hint. The map and tint colour are saved to the
 * instance state, and closing the search view pops this fragment off the back stack.
 */
package com.zalmeno.ableview.SearchPages

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.firebase.analytics.FirebaseAnalytics
import com.zalmeno.ablecore.AppData.AppData
import com.zalmeno.ableview.Helpers.Utility
import com.zalmeno.ableview.R
import java.util.HashMap
import objects.ContentMenu
import objects.SearchResult

class SearchResultsFragment : Fragment() {

    /**
     * Null until onCreate restores it or onViewCreated creates an empty one; keys are menu entries
     * and values are their matches.
     */
    var resultsMap: HashMap<ContentMenu, SearchResult>? = null

    var recyclerViewAdapter: SearchResultsAdapter? = null

    /**
     * Set only through withSearchView, so it is null after the system recreates the fragment.
     */
    var searchView: SearchView? = null

    /**
     * Must be non-null by onViewCreated, because it is passed to the adapter with !!; it comes
     * from withAppData or the saved state.
     */
    var tintColor: String? = null
    var appData: AppData? = null

    var rootView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The saved state is non-null only when the fragment is being recreated, so the fields are
        // restored only in that case.
        if (savedInstanceState != null) {
            // The cast is unchecked. tintColor comes back here and appData is built again,
            // because withAppData is not called again when the fragment is recreated.
            resultsMap = savedInstanceState.getSerializable("resultsMap") as HashMap<ContentMenu, SearchResult>
            tintColor = savedInstanceState.getString("tintColor")
            appData = AppData(context)
        }
        // log the analytics screen
        FirebaseAnalytics.getInstance(context).setCurrentScreen(activity, "Search Results", "Fragment")
        // Called after the fields are restored, so they are set before the base class continues
        // creation.
        super.onCreate(savedInstanceState)
    }

    private fun prepareSearchView() {
        searchView!!.setOnSearchClickListener(null)
        searchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Results already follow every keystroke, so submit only hides the keyboard; returning
            // true marks the event as handled.
            override fun onQueryTextSubmit(query: String?): Boolean {
                Utility.closeKeyboard(this@SearchResultsFragment.context, view)
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // An empty query empties the list instead of querying, so clearing the box shows
                // the hint again.
                if (newText == null || newText.isEmpty()) {
                    resultsMap!!.clear()
                    recyclerViewAdapter!!.notifyDataSetChanged()
                } else {
                    // access the course manager that's in the app data
                    resultsMap!!.clear()
                    // The map is cleared first, so typing "ab" and then "abc" shows only the
                    // matches for "abc", never the two merged.
                    resultsMap!!.putAll(appData!!.coursesManager.queryPage(newText))
                    recyclerViewAdapter!!.notifyDataSetChanged()
                }
                decideHintVisibility()
                return true
            }
        })
        searchView!!.setOnCloseListener(object : SearchView.OnCloseListener {
            // Returning true consumes the close event; the listener itself hides the keyboard,
            // asks the activity to rebuild its menu and pops the back stack.
            override fun onClose(): Boolean {
                Utility.closeKeyboard(this@SearchResultsFragment.context, view)
                activity.invalidateOptionsMenu()
                activity.supportFragmentManager.popBackStack()
                return true
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        // outState can be null, and the safe calls then skip saving.
        outState?.putSerializable("resultsMap", resultsMap)
        outState?.putString("tintColor", tintColor)
        super.onSaveInstanceState(outState)
    }

    /**
     * Returns this so it can be chained with withSearchView; it also copies the tint colour so it
     * survives in the saved state.
     */
    fun withAppData(appData: AppData): SearchResultsFragment {
        this.appData = appData
        this.tintColor = this.appData?.tintColor
        return this
    }

    /**
     * Must be called before the view is created for the search view to drive the results. A
     * recreated fragment has none and keeps showing its saved results.
     */
    fun withSearchView(searchView: SearchView): SearchResultsFragment {
        this.searchView = searchView
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_search_results, container, false)
        return rootView
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        // The adapter keeps this same map instance. The listeners must mutate it in place, never
        // replace it, or the list goes stale. A map restored in onCreate is kept.
        resultsMap = resultsMap ?: HashMap()
        // Throws if neither withAppData nor the saved state supplied a tint colour.
        recyclerViewAdapter = SearchResultsAdapter(resultsMap!!, tintColor!!, context, childFragmentManager)
        decideHintVisibility()

        this.view.findViewById<RecyclerView>(R.id.fragment_search_results_list).adapter = recyclerViewAdapter
        // A GridLayoutManager with span count 1 lays out one column and is a LinearLayoutManager
        // subclass, so the cast in the divider call below succeeds.
        this.view.findViewById<RecyclerView>(R.id.fragment_search_results_list).layoutManager = GridLayoutManager(context, 1)
        this.view.findViewById<RecyclerView>(R.id.fragment_search_results_list).itemAnimator = DefaultItemAnimator()
        this.view.findViewById<RecyclerView>(R.id.fragment_search_results_list)
                .addItemDecoration(
                        DividerItemDecoration(
                                context, (this.view.findViewById<RecyclerView>(R.id.fragment_search_results_list).layoutManager as LinearLayoutManager).orientation
                        )
                )
        this.view.findViewById<RecyclerView>(R.id.fragment_search_results_list).isNestedScrollingEnabled = false
        // Applies only when a child is laid out and it is adapter position 0; a top offset of 40
        // px then gives a translationY of -20.
        if (this.view.findViewById<RecyclerView>(R.id.fragment_search_results_list).getChildAt(0) != null && this.view.findViewById<RecyclerView>(R.id.fragment_search_results_list).getChildAdapterPosition(this.view.findViewById<RecyclerView>(R.id.fragment_search_results_list).getChildAt(0)) == 0) {
            val topView = this.view.findViewById<RecyclerView>(R.id.fragment_search_results_list).getChildAt(0)
            val top = topView.top
            topView.translationY = -top / 2.0f
        }

        // Without a search view no listeners are attached, and the list just shows the restored
        // results.
        if (searchView != null) prepareSearchView()

        super.onViewCreated(view, savedInstanceState)
    }

    private fun decideHintVisibility() {
        // Returns quietly when the hint view is absent from the layout.
        if (view.findViewById<TextView>(R.id.fragment_search_results_hint) == null) {
            return
        }

        // A null or empty map shows the hint; INVISIBLE hides the list but keeps its layout space,
        // unlike GONE.
        if (resultsMap == null || resultsMap!!.size == 0) {
            view.findViewById<TextView>(R.id.fragment_search_results_hint).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.fragment_search_results_hint).text = getString(R.string.type_something)
            view.findViewById<RecyclerView>(R.id.fragment_search_results_list).visibility = View.INVISIBLE
        } else {
            view.findViewById<TextView>(R.id.fragment_search_results_hint).visibility = View.INVISIBLE
            view.findViewById<RecyclerView>(R.id.fragment_search_results_list).visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        // On layouts where the isTablet resource is true, the activity's toolbar title goes back
        // to the app name when this fragment is destroyed.
        if (context.resources.getBoolean(R.bool.isTablet)) {
            activity.findViewById<TextView>(R.id.activity_main_toolbar_title).text = getString(R.string.app_name)
        }
        super.onDestroy()
    }

}
