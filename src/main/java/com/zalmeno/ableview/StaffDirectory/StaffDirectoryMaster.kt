/*
 * Shows a staff contact list in a RecyclerView, built from a map of group name to ContactList that
 * arrives through setArguments. getRelevantList reads the chosen group, filter and sort from the
 * "staffDirectory" SharedPreferences, then picks that group's list, filters it, sorts it and adds
 * section headers. The adapter is built around visibleList, so every refresh clears and refills
 * that one list and then notifies the adapter. Menu items open the sort, filter and change-group
 * screens with request codes, and a matching result rebuilds the list. Typed search text narrows
 * the rebuilt list, and the fields are saved and restored across recreation.
 */
package com.zalmeno.ableview.StaffDirectory

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crash.FirebaseCrash
import com.zalmeno.ablecore.AppData.ContactList
import com.zalmeno.ablecore.UserAuthentication.Objects.AbleUser
import com.zalmeno.ableview.Helpers.Utility
import com.zalmeno.ableview.R

import kotlin.jvm.JvmField

class StaffDirectoryMaster : Fragment() {

    companion object {
        /**
         * Returns a fragment with no arguments, so setArguments must be called before
         * onCreateView, because getRelevantList dereferences contactsMap with !!.
         */
        fun newInstance() : StaffDirectoryMaster {
            return StaffDirectoryMaster()
        }
    }

    private var ableUser: AbleUser? = null
    /**
     * Keys are group names, and setArguments looks up the key "ALL" when the user has no groups.
     */
    private var contactsMap: HashMap<String, ContactList>? = null
    private var tintColor: String? = null
    /**
     * The unfiltered list of the current group, reassigned by each getRelevantList call.
     */
    private var originalList: ContactList? = null
    /**
     * Passed to the adapter when it is created, so refreshes change this list in place rather than
     * assigning a new one.
     */
    private var visibleList: ContactList? = null
    private var searchQuery: String? = null


    @JvmField
    @BindView(R.id.fragment_staff_directory_list)
    var recyclerView: RecyclerView? = null
    private var unbinder: Unbinder? = null
    var adapter: StaffDirectoryListAdapter? = null

    /**
     * All three codes lead to the same rebuild in onActivityResult.
     */
    val sortActivityRequestCode: Int = 1
    val filterActivityRequestCode: Int = 2
    val changeGroupActivityRequestCode: Int = 3

    override fun onCreate(savedInstanceState: Bundle?) {

        // Restoring needs the keys written by onSaveInstanceState, because the non-null casts
        // throw if contactsMap or originalList is missing.
        if(savedInstanceState != null){
            ableUser = savedInstanceState.getSerializable("ableUser") as AbleUser?
            contactsMap = savedInstanceState.getSerializable("contactsMap") as HashMap<String, ContactList>
            tintColor = savedInstanceState.getString("tintColor")
            originalList = savedInstanceState.getSerializable("originalList") as ContactList
            searchQuery = savedInstanceState.getString("searchQuery")
        }

        setHasOptionsMenu(true) //Enable the options menu

        //Google analytics
        FirebaseAnalytics.getInstance(getContext()).setCurrentScreen(getActivity(),
                "Staff Directory", " ")

        super.onCreate(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {

        inflater?.inflate(R.menu.staff_directory, menu)
        //get the search view and set the listeners appropriately

        val searchView = menu!!.findItem(R.id.logged_in_menu_search).actionView as android.support.v7.widget.SearchView
        searchView.setOnSearchClickListener(null)
        searchView.setOnQueryTextListener(object : android.support.v7.widget.SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                Utility.closeKeyboard(context, view)
                return true
            }

            // Each keystroke reruns the whole group, filter, sort and header pipeline, then
            // searches the result.
            override fun onQueryTextChange(newText: String?): Boolean {
                searchQuery = newText
                visibleList!!.clear()
                visibleList!!.addAll(getRelevantList(activity!!.getSharedPreferences("staffDirectory", Context.MODE_PRIVATE), searchQuery!!)!!)
                adapter!!.notifyDataSetChanged()
                return true
            }
        })
        // Closing the search returns to the unsearched list, and invalidateOptionsMenu rebuilds
        // the menu, which runs onCreateOptionsMenu again and reattaches these listeners.
        searchView.setOnCloseListener(object: android.support.v7.widget.SearchView.OnCloseListener {
            override fun onClose(): Boolean {
                Utility.closeKeyboard(context, view)
                activity!!.invalidateOptionsMenu()
                searchQuery = null
                visibleList!!.clear()
                visibleList!!.addAll(getRelevantList(activity!!.getSharedPreferences("staffDirectory", Context.MODE_PRIVATE))!!)
                adapter!!.notifyDataSetChanged()
                return true
            }

        } )

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        if(item?.itemId == R.id.staff_directory_menu_sort){

            val sortIntent = Intent(this.context, SortActivity::class.java)
            sortIntent.putExtra("color", tintColor)

            activity!!.startActivityForResult(sortIntent, sortActivityRequestCode)

        } else if(item?.itemId == R.id.staff_directory_menu_filter){

            // The filter options come from originalList, so they list only the values found in the
            // current group.
            val filterIntent = Intent(this.context, FilterActivity::class.java)
            filterIntent.putExtra("color", tintColor)
            val bundle = Bundle()
            bundle.putSerializable("allRoles", originalList!!.allTitles)
            bundle.putSerializable("allDepartments", originalList!!.allDepartments)
            bundle.putSerializable("allLocations", originalList!!.allLocations)
            filterIntent.putExtra("allitems", bundle)

            activity!!.startActivityForResult(filterIntent, filterActivityRequestCode)
        } else if(item?.itemId == R.id.staff_directory_menu_change_group){

            val groupIntent = Intent(this.context, ChangeGroupActivity::class.java)
            groupIntent.putExtra("color", tintColor)

            val b = Bundle()
            // Group names come from the map keys, so their order follows HashMap iteration.
            b.putStringArray("groups", contactsMap!!.keys.toTypedArray())
            groupIntent.putExtras(b)

            activity!!.startActivityForResult(groupIntent, changeGroupActivityRequestCode)
        }

        // Returns the superclass result even when one of the items above was handled.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Reads the arguments as soon as they are set, not in onCreate.
     */
    override fun setArguments(args: Bundle) {

        super.setArguments(args)

        ableUser = args.getSerializable("ableUser") as AbleUser?

        contactsMap = args.getSerializable("contactsMap") as HashMap<String, ContactList>

        tintColor = args.getString("tintColor")

        // A user that is null, empty or has no groups gets the "ALL" list. If that key is missing,
        // the !! throws and the catch walks every key, leaving originalList as the last list in
        // iteration order. For example, a map with keys "A" and "B" and no "ALL" ends with
        // whichever of the two comes last.
        if(ableUser == null || ableUser!!.isEmpty || ableUser!!.groups.size == 0)
            try{
                originalList = contactsMap?.get("ALL")!!
            } catch (e : Exception){
                contactsMap!!.keys.map { s -> originalList = contactsMap!![s] }
            }
        else
            originalList =  contactsMap?.get(ableUser!!.groups[0].name)!!
    }

    /**
     * Both ContactList and the map are stored as Serializable, the same form onCreate casts them
     * back from.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        outState?.putSerializable("ableUser", ableUser)
        outState?.putSerializable("contactsMap", contactsMap)
        outState?.putString("tintColor", tintColor)
        outState?.putSerializable("originalList", originalList)
        outState?.putString("searchQuery", searchQuery)
        super.onSaveInstanceState(outState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val myView = inflater.inflate(R.layout.fragment_staff_directory_master, container, false)
        unbinder = ButterKnife.bind(this, myView)

        // Assigns the field directly with findViewById, on top of the ButterKnife binding above.
        recyclerView = myView.findViewById(R.id.fragment_staff_directory_list)//todo why does this not work?
        recyclerView!!.layoutManager = LinearLayoutManager(context)

        val sharedPreferences = activity!!.getSharedPreferences("staffDirectory", Context.MODE_PRIVATE)

        // The !! throws if the pipeline returns null.
        visibleList = getRelevantList(sharedPreferences)!!
        prepareRecyclerView()

        return myView
    }

    private fun prepareRecyclerView(){

        adapter = StaffDirectoryListAdapter(visibleList, activity, tintColor, this)
        recyclerView!!.invalidate()
        recyclerView!!.adapter = adapter
        // The divider follows the orientation of the LinearLayoutManager set in onCreateView.
        recyclerView!!.addItemDecoration(DividerItemDecoration(context, (recyclerView!!.layoutManager as LinearLayoutManager).orientation))
        //todo this is to hide any headers that appear at the top
        val child = recyclerView?.getChildAt(0)
        // This only acts when a child is already laid out and is at adapter position 0. It slides
        // that child up by half its top offset.
        if (child != null) {
            if(recyclerView != null && recyclerView!!.getChildAdapterPosition(child) == 0)
                child.animate().translationY(-child.top.toFloat() / 2)
        }
    }

    /**
     * Runs the pipeline of group, then filter, then sort, then headers. It also updates
     * originalList as a side effect.
     */
    private fun getRelevantList(sp: SharedPreferences): ContactList?{

        val filterType = sp.getString("selectedFilter", "All")
        val filterValue = sp.getString("selectedFilterItem", "All")

        //lets determine the correct place to start
        if(sp.getString("selectedGroup", "") == ""){
            //this means that the same hasn't been initialised yet and thus we should take the group that the user is within.
            if(ableUser?.groups?.size ?: 0 != 0){
                // Stores the user's first group, so later calls take the stored-group branch
                // below.
                val editor = sp.edit()
                editor.putString("selectedGroup", ableUser!!.groups[0].name).apply()
                originalList = contactsMap!![ableUser!!.groups[0].name]
            } else {
                // With no user group, originalList holds the contacts of every group in the map's
                // key order.
                originalList =  ContactList()
                // This combined list is never written to preferences, so it is rebuilt on every
                // call while selectedGroup stays empty.
                for (s in contactsMap!!.keys) {
                    originalList!!.addAll(contactsMap!![s]!!)
                }
            }
        }
        else{// A stored group that is no longer in the map keeps the list chosen before.
            originalList =  contactsMap!![sp.getString("selectedGroup", "")] ?: originalList
        }

        // With no filter, relevantList is the same object as originalList and the map entry, so
        // the sort calls below act on that object.
        var relevantList: ContactList? = originalList

        //now lets filter the list
        if (filterType != "All" && filterType != getString(R.string.all)) {
            when (filterType) {
                getString(R.string.location) -> {
                    // blockingGet waits for the filter on the calling thread. toSet drops entries
                    // that are equal before a new ContactList is made.
                    relevantList = ContactList(originalList!!.filterByLocations(filterValue!!).blockingGet().toSet())
                }
                getString(R.string.role) -> {
                    relevantList = ContactList(originalList!!.filterByTitle(filterValue!!).blockingGet().toSet())
                }
                getString(R.string.department) -> {
                    relevantList = ContactList(originalList!!.filterByDepartment(filterValue!!).blockingGet().toSet())
                }
            }
        }

        //now lets sort the list
        val sortType = sp.getString("selectedSort", getString(R.string.name))

        //now lets sort and add any sections headers.
        try{
            // The first pass sorts and the second pass adds headers. Both compare sortType
            // case-insensitively, so a sortType that matches none of them leaves the list unsorted
            // and without headers.
            if(sortType.equals(getString(R.string.location), true))
                relevantList!!.sortByLocation()

            if(sortType.equals(getString(R.string.department), true))
                relevantList!!.sortByDepartment()

            if(sortType.equals(getString(R.string.role), true))
                relevantList!!.sortByTitle()

            if(sortType.equals(getString(R.string.name), true))
                relevantList!!.sortAlphabetically()

            if(sortType.equals(getString(R.string.location), true))
                // The header helpers return a new list, which replaces relevantList.
                relevantList = ContactList.addLocations(relevantList!!)

            if(sortType.equals(getString(R.string.department), true))
                relevantList = ContactList.addDepartments(relevantList!!)

            if(sortType.equals(getString(R.string.role), true))
                relevantList = ContactList.addRoles(relevantList!!)

            if(sortType.equals(getString(R.string.name), true))
                relevantList = ContactList.addAlphabet(relevantList!!)
        } catch (e: Exception){ //TODO This needs testing that if exceptions is catches the correct steps is taken
            // On any failure this reports the exception and falls back to originalList sorted by
            // name with alphabet headers, which drops any filter that was applied.
            FirebaseCrash.report(e)
            Toast.makeText(context, "Failed to sort by " + sortType, Toast.LENGTH_SHORT).show()
            relevantList = originalList
            relevantList!!.sortAlphabetically()
            relevantList = ContactList.addAlphabet(relevantList)
        }

        return relevantList
    }

    /**
     * The search runs on the already filtered, sorted and headed list. Its result goes through
     * toSet, so duplicates are removed.
     */
    private fun getRelevantList(sp: SharedPreferences, searchQuery: String): ContactList?{

        var relevantList = getRelevantList(sp)
        if(relevantList != null)
            relevantList = ContactList(relevantList.search(searchQuery).blockingGet().toSet())

        return relevantList
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onDestroy() {
        unbinder?.unbind()
        super.onDestroy()
    }

    /**
     * resultCode and data are ignored, so a cancelled screen also triggers a rebuild. The new
     * choices are read back from the shared preferences.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if(requestCode == sortActivityRequestCode ||
                requestCode == filterActivityRequestCode ||
                requestCode == changeGroupActivityRequestCode){

            visibleList!!.clear()
            visibleList!!.addAll(getRelevantList(activity!!.getSharedPreferences("staffDirectory", Context.MODE_PRIVATE))!!)
            adapter!!.notifyDataSetChanged()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

}
