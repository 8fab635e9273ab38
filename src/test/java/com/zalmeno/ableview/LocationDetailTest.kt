package com.zalmeno.ableview

import android.content.Intent
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.MapView
import com.zalmeno.ablecore.AppData.Location
import com.zalmeno.ableview.GenericFragments.LocationDetailActivity
import com.zalmeno.ableview.GenericFragments.LocationDetailFragment
import com.zalmeno.irishsportscouncil.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Drives LocationDetailActivity and LocationDetailFragment with a location that has an email and
 * an address but no website or twitter. It checks which detail rows are visible, the text shown,
 * the map pin and zoom, the directions intent, and that the fragment's map view follows the host's
 * pause and stop.
 */
class LocationDetailTest : AppTest() {
    private val place = Location().apply {
        name = "Sport HQ"; email = "info@hq.ie"; address = "1 High St,Town"; lat = 53.3; longg = -6.2
    }

    /**
     * Gives one flag per id, true only for VISIBLE, so GONE and INVISIBLE rows both read false.
     */
    private fun View.shown(vararg ids: Int) = ids.map { findViewById<View>(it).visibility == View.VISIBLE }

    @Test
    fun activityShowsRowsPinAndDirections() {
        val intent = Intent(app, LocationDetailActivity::class.java).putExtra("location", place).putExtra("color", "#336699")
        val a = Robolectric.buildActivity(LocationDetailActivity::class.java, intent).setup().get()
        // The map is set later, so the checks below wait until the activity holds it.
        waitUntil { a.googleMap != null }
        val v = a.window.decorView
        assertEquals("Sport HQ", a.title)
        assertEquals(listOf(true, false, false, false, true), v.shown(R.id.fragment_location_detail_email_layout,
                R.id.fragment_location_detail_website_layout, R.id.fragment_location_detail_telephone_layout,
                R.id.fragment_location_detail_twitter_layout, R.id.fragment_location_detail_address_layout))
        assertEquals("info@hq.ie", a.findViewById<TextView>(R.id.fragment_location_detail_email).text.toString())
        // The comma in the address becomes a line break: "1 High St,Town" shows as "1 High
        // St\nTown".
        assertEquals("1 High St\nTown", a.findViewById<TextView>(R.id.fragment_location_detail_address).text.toString())
        val map = a.findViewById<MapView>(R.id.fragment_details_map_view).map
        val pin = map.markers.single().position
        // The pin sits at lat and longg, the zoom is 14, and all map gestures are off.
        assertEquals(listOf(53.3, -6.2, 14.0), listOf(pin.latitude, pin.longitude, map.cameraUpdate.zoom.toDouble()))
        assertFalse(map.uiSettings.isAllGesturesEnabled)
        a.findViewById<View>(R.id.fab).performClick()
        val maps = shadowOf(a).nextStartedActivity
        // The directions button opens the maps app, with daddr written as "lat, longg" with a
        // comma and a space.
        assertEquals("http://maps.google.com/maps?daddr=53.3, -6.2", maps.dataString)
        assertEquals("com.google.android.maps.MapsActivity", maps.component!!.className)
    }

    @Test
    fun fragmentHidesTheRowOfANullFieldAndPausesItsMap() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        // apply adds a telephone number to this test instance's place, so the telephone row turns
        // visible while website and twitter stay hidden.
        val f = LocationDetailFragment().withLocation(place.apply { teleNumber = "01 234" }).withTintColor("#336699")
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        val v = f.view!!
        assertEquals("Sport HQ", v.findViewById<TextView>(R.id.fragment_location_detail_name).text.toString())
        assertEquals(listOf(true, false, true, false, true), v.shown(R.id.fragment_location_detail_email_layout,
                R.id.fragment_location_detail_website_layout, R.id.fragment_location_detail_telephone_layout,
                R.id.fragment_location_detail_twitter_layout, R.id.fragment_location_detail_address_layout))
        waitUntil { f.googleMap != null }
        assertEquals(-6.2, f.googleMap!!.markers.single().position.longitude, 0.0)
        val mapView = v.findViewById<MapView>(R.id.fragment_location_detail_map_view)
        // Pausing and then stopping the host must reach the MapView, which reads paused and then
        // stopped.
        host.pause()
        assertEquals("paused", mapView.lifecycle)
        host.stop()
        assertEquals("stopped", mapView.lifecycle)
    }
}
