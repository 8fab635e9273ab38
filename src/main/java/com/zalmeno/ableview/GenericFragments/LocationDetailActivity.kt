/*
 * Shows one location's details: a static map pinned at its coordinates, a colour-themed collapsing
 * toolbar, and contact rows that hide themselves when empty. onCreate takes the location and
 * colour from the launching intent, or from saved state after recreation, then styles the toolbar
 * and fills each row. It also starts the MapView and asks for the map asynchronously; onMapReady
 * later uses the stored location to place the pin. Every lifecycle callback is forwarded to the
 * MapView, and onSaveInstanceState stores the same keys that onCreate reads back.
 */
package com.zalmeno.ableview.GenericFragments

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.CollapsingToolbarLayout
import android.support.design.widget.FloatingActionButton
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.zalmeno.ablecore.AppData.Location
import com.zalmeno.ableview.Helpers.Utility
import com.zalmeno.ableview.R

/**
 * Activity used to display the details of a location together with a map of it
 */
class LocationDetailActivity : AppCompatActivity(), OnMapReadyCallback {
    /**
     * Null until onMapReady assigns it; nothing else in this class writes it.
     */
    var googleMap: GoogleMap? = null
    /**
     * Filled in onCreate from the "location" extra or saved state. Later uses force-unwrap it, so
     * one of those sources must supply it.
     */
    var location: Location? = null
    /**
     * Passed to Color.parseColor, so it must be a colour string that parser accepts, such as
     * "#3F51B5".
     */
    var color: String? = null


    /**
     * Adds the red pin at lat/longg and centres the camera on it at zoom 14. It then turns off the
     * map toolbar and all gestures, so the map cannot be panned or zoomed. It relies on location
     * being set, which onCreate does before calling getMapAsync.
     */
    override fun onMapReady(map: GoogleMap?) {
        googleMap = map
        val cu: CameraUpdate

        val marker = googleMap!!.addMarker(MarkerOptions().position(LatLng(location!!.lat, location!!.longg)).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_red)))
        cu = CameraUpdateFactory.newLatLngZoom(marker.position, 14f)

        googleMap!!.moveCamera(cu)
        googleMap!!.uiSettings.isMapToolbarEnabled = false
        googleMap!!.uiSettings.setAllGesturesEnabled(false)
    }

    /**
     * MapView needs its host to forward each lifecycle event, so this and the overrides below each
     * look up the view by id and pass the call on.
     */
    override fun onResume() {
        findViewById<MapView>(R.id.fragment_details_map_view).onResume()
        super.onResume()
    }

    override fun onStart() {
        findViewById<MapView>(R.id.fragment_details_map_view).onStart()
        super.onStart()
    }

    override fun onStop() {
        findViewById<MapView>(R.id.fragment_details_map_view).onStop()
        super.onStop()
    }

    override fun onDestroy() {
        findViewById<MapView>(R.id.fragment_details_map_view).onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        findViewById<MapView>(R.id.fragment_details_map_view).onPause()
        super.onPause()
    }

    override fun onLowMemory() {
        findViewById<MapView>(R.id.fragment_details_map_view).onLowMemory()
        super.onLowMemory()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_detail)

        // The isTablet resource picks a fixed orientation: portrait on phones, landscape on
        // tablets.
        if (!resources.getBoolean(R.bool.isTablet)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }

        if (intent.getSerializableExtra("location") != null) {
            location = intent.getSerializableExtra("location") as Location
            color = intent.getStringExtra("color")
        }

        // Runs after the intent read, so on recreation the saved values replace the intent's.
        if (savedInstanceState != null) {
            location = savedInstanceState.getSerializable("location") as Location
            color = savedInstanceState.getString("color")
        }

        setSupportActionBar(findViewById<Toolbar>(R.id.detail_toolbar))

        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // The one colour string themes the status bar and both the scrim and background of the
        // collapsing toolbar.
        Utility.setStatusBarColor(color, this)
        findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout).isTitleEnabled = false
        findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout).setContentScrimColor(Color.parseColor(color))
        findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout).setBackgroundColor(Color.parseColor(color))

        // MapView.onCreate must run before getMapAsync. Passing savedInstanceState restores the
        // map state written in onSaveInstanceState.
        findViewById<MapView>(R.id.fragment_details_map_view).onCreate(savedInstanceState)   // Needed by Google Maps
        findViewById<MapView>(R.id.fragment_details_map_view).getMapAsync(this)

        findViewById<FloatingActionButton>(R.id.fab).backgroundTintList = ColorStateList.valueOf(ActivityCompat.getColor(this, R.color.fab_color))
        findViewById<View>(R.id.fab).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                //launch Google Maps
                val uri = Uri.parse("http://maps.google.com/maps?daddr=" + location!!.lat + ", " + location!!.longg)
                // The destination is "lat, longg"; for example, 51.5 and -0.12 give daddr=51.5,
                // -0.12. setClassName aims the intent at the Maps app's activity instead of
                // letting the system choose.
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity")
                startActivity(intent)
            }
        })

        // Each optional field below follows one rule: show it when non-null and non-empty,
        // otherwise hide its whole row layout with GONE so it takes no space.
        if (location!!.email != null) {
            if (location!!.email.isNotEmpty()) {
                findViewById<TextView>(R.id.fragment_location_detail_email).text = location!!.email
            } else {
                findViewById<LinearLayout>(R.id.fragment_location_detail_email_layout).visibility = View.GONE
            }
        } else {
            findViewById<LinearLayout>(R.id.fragment_location_detail_email_layout).visibility = View.GONE
        }

        if (location!!.website != null) {
            if (location!!.website.isNotEmpty()) {
                findViewById<TextView>(R.id.fragment_location_detail_website).text = location!!.website
            } else {
                findViewById<LinearLayout>(R.id.fragment_location_detail_website_layout).visibility = View.GONE
            }
        } else {
            findViewById<LinearLayout>(R.id.fragment_location_detail_website_layout).visibility = View.GONE
        }

        if (location!!.teleNumber != null) {
            if (location!!.teleNumber.isNotEmpty()) {
                findViewById<TextView>(R.id.fragment_location_detail_telephone).text = location!!.teleNumber
            } else {
                findViewById<LinearLayout>(R.id.fragment_location_detail_telephone_layout).visibility = View.GONE

            }
        } else {
            findViewById<LinearLayout>(R.id.fragment_location_detail_telephone_layout).visibility = View.GONE
        }

        if (location!!.twitter != null) {
            if (location!!.twitter.isNotEmpty()) {
                findViewById<TextView>(R.id.fragment_location_detail_twitter).text = location!!.twitter
                findViewById<TextView>(R.id.fragment_location_detail_twitter).setOnClickListener {
                    //launch browser
                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.twitter.com/" + location!!.twitter))
                    startActivity(browserIntent)
                }
            } else {
                findViewById<LinearLayout>(R.id.fragment_location_detail_twitter_layout).visibility = View.GONE
            }
        } else {
            findViewById<LinearLayout>(R.id.fragment_location_detail_twitter_layout).visibility = View.GONE
        }

        if (location!!.address != null) {
            if (location!!.address.isNotEmpty()) {
                // Each comma becomes a line break; for example, "1 Main St, Town" shows as "1 Main
                // St" and " Town" on two lines.
                findViewById<TextView>(R.id.fragment_location_detail_address).text = location!!.address.replace(",", "\n")
            } else {
                findViewById<LinearLayout>(R.id.fragment_location_detail_address_layout).visibility = View.GONE
            }
        } else {
            findViewById<LinearLayout>(R.id.fragment_location_detail_address_layout).visibility = View.GONE
        }

        // The collapsing layout's own title is disabled above, so the name appears as the action
        // bar title.
        title = location!!.name
    }


    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The up arrow, enabled in onCreate, finishes this activity; other items fall through to
        // the superclass.
        val id = item!!.itemId

        if (id == android.R.id.home) {
            finish()
        }

        return super.onOptionsItemSelected(item)
    }


    /**
     * Uses the "location" and "color" keys that onCreate reads. The MapView writes its own state
     * into the same bundle.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        outState!!.putSerializable("location", location)
        outState.putString("color", color)
        findViewById<MapView>(R.id.fragment_details_map_view).onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }
}
