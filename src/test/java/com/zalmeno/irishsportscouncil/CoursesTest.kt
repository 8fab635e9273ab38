/*
 * Checks that course pages written under filesDir/courses appear in the drawer, are found by the
 * toolbar search and open in a web view. The Before step writes three HTML files for two courses,
 * CA and CB. The tests expect the first folder under courses to name a course and each page's
 * title tag to give the name shown for it. Search results are read from the fragment's resultsMap.
 * The adapter is driven by hand to click a row.
 */
package com.zalmeno.irishsportscouncil

import android.support.v7.widget.SearchView
import android.view.View
import android.widget.TextView
import com.zalmeno.ablecore.AppData.CoursesManager
import com.zalmeno.ableview.GenericFragments.WebViewFragment
import com.zalmeno.ableview.SearchPages.SearchResultsFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import java.io.File

class CoursesTest : AppTest() {

    private fun page(path: String, title: String, body: String) =
            File(app.filesDir, "courses/$path").apply { parentFile!!.mkdirs(); writeText("<html><title>$title</title><body>$body</body></html>") }

    @Before
    fun twoCourses() {
        page("CA/index.html", "Course A", "<p>Welcome</p>")
        page("CA/m1/s1/p1.html", "Keeping Safe", "<div>Report every <b>Concern</b> at once.</div>")
        page("CB/index.html", "Course B", "A concern shared is a concern halved.")
    }

    @Test
    fun coursesAreListedSearchedAndOpened() {
        storeUser()
        val main = launch()
        // Only the first five entries are compared; course entries sit between Courses and Other
        // Options, in folder order CA, CB.
        assertEquals(listOf("News", "Courses", "Course A", "Course B", "Other Options"), drawerNames(main).take(5))

        val searchView = menuItem(main, R.id.main_menu_search).actionView as SearchView
        searchView.isIconified = false
        main.supportFragmentManager.executePendingTransactions()
        val search = shown(main) as SearchResultsFragment
        searchView.setQuery("concern", false)
        // Of the three pages, only p1 (the word inside the b tag, in another case) and the CB
        // index contain "concern"; the CA index only says Welcome. So two results come back, named
        // by their titles.
        assertEquals(setOf("Keeping Safe", "Course B"), search.resultsMap!!.values.map { it.title }.toSet())

        // An empty query should bring back the hint instead of results.
        searchView.setQuery("", false)
        val hint = search.view!!.findViewById<TextView>(R.id.fragment_search_results_hint)
        assertEquals(View.VISIBLE, hint.visibility)
        assertEquals(main.getString(R.string.type_something), hint.text)

        // "every concern" matches only p1, since its text reads "Report every Concern" once the b
        // tag is dropped; that makes it row 0.
        searchView.setQuery("every concern", false)
        val adapter = search.recyclerViewAdapter!!
        // Row 0 is created and bound directly and then clicked, which should open that result's
        // page.
        val row = adapter.onCreateViewHolder(search.view as android.view.ViewGroup, 0)
        adapter.onBindViewHolder(row, 0)
        row.itemView.performClick()
        main.supportFragmentManager.executePendingTransactions()
        assertEquals("file://" + app.filesDir + "/courses/CA/m1/s1/p1.html", (shown(main) as WebViewFragment).targetURL)
        assertEquals("Keeping Safe", main.supportActionBar!!.title)
    }

    @Test
    fun searchResultsSurviveRecreation() {
        storeUser()
        val controller = Robolectric.buildActivity(MyMainActivity::class.java).setup()
        val searchView = menuItem(controller.get(), R.id.main_menu_search).actionView as SearchView
        searchView.isIconified = false
        controller.get().supportFragmentManager.executePendingTransactions()
        searchView.setQuery("concern", false)
        // After recreation the two results must still be there, and the hint stays hidden because
        // the query is not empty.
        controller.recreate()
        val search = shown(controller.get()) as SearchResultsFragment
        assertEquals(2, search.resultsMap!!.size)
        assertEquals(View.INVISIBLE, search.view!!.findViewById<TextView>(R.id.fragment_search_results_hint).visibility)
    }

    @Test
    fun queryPageIgnoresCaseAndTags() {
        val courses = CoursesManager(app)
        // "CONCERN AT" is found in "Concern at once." even though a closing tag sits between the
        // words and the case differs.
        assertEquals(listOf("Keeping Safe"), courses.queryPage("CONCERN AT").values.map { it.title })
        // "div" occurs only as a tag name, so it must not match.
        assertEquals(0, courses.queryPage("div").size)
        // "Course A" is only in a title tag, so titles are not searched.
        assertEquals(0, courses.queryPage("Course A").size)
        assertEquals(0, courses.queryPage("nowhere").size)
    }
}
