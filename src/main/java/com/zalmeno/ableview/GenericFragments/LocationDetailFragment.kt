/*
 * Shows one Location as a detail screen: a fixed map with a pin, a button that opens directions in
 * the maps app, and contact rows that are hidden when their value is null. The Location arrives
 * through withLocation or the "location" argument read in setArguments, and is saved and restored
 * under that same key. onCreateView inflates the layout, starts the MapView and asks for the map
 * asynchronously, and onMapReady later places the pin. The lifecycle overrides pass each event on
 * to the MapView through rootView, so they rely on onCreateView having run first.
 */
package com.zalmeno.ableview.GenericFragments

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.zalmeno.ablecore.AppData.Location
import com.zalmeno.ableview.R

/**
 * Implementing OnMapReadyCallback lets getMapAsync(this) call back onMapReady on this fragment.
 */
class LocationDetailFragment : Fragment(), OnMapReadyCallback {

    /**
     * Every later read uses !!, so this must be set before onCreateView and onMapReady run.
     */
    var location: Location? = null

    /**
     * Kept so the lifecycle overrides can find the MapView again; it stays null until
     * onCreateView.
     */
    var rootView: View? = null

    /**
     * Passed to Color.parseColor, so it takes forms such as "#FF0000"; if it is null, the name
     * keeps its layout colour.
     */
    var tintColor: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // A restored Location replaces any value given earlier through withLocation.
            location = savedInstanceState.getSerializable("location") as Location
        }
    }

    override fun onMapReady(map: GoogleMap?) {

        this.googleMap = map

        val googleMap = this.googleMap!!

        // The pin sits at the Location's lat and longg and uses the pin_red drawable.
        val marker: Marker = googleMap.addMarker(MarkerOptions()
                .position(LatLng(location!!.lat, location!!.longg))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_red)))

        // Centres on the pin at zoom level 14; moveCamera jumps there without animation.
        val cu: CameraUpdate = CameraUpdateFactory.newLatLngZoom(marker.position, 14F)

        googleMap.moveCamera(cu)

        // With the toolbar and every gesture turned off, the map is a static preview, and
        // directions go through the FAB instead.
        googleMap.uiSettings.isMapToolbarEnabled = false

        googleMap.uiSettings.setAllGesturesEnabled(false)

    }

    var googleMap: GoogleMap? = null

    /**
     * This runs whenever arguments are assigned, so args must be non-null and must hold a Location
     * under "location".
     */
    override fun setArguments(args: Bundle?) {
        location = args!!.getSerializable("location") as Location
        super.setArguments(args)
    }

    /**
     * It returns this so calls can be chained. It does not write into the arguments, so the value
     * lasts across recreation only through onSaveInstanceState.
     */
    fun withLocation(location: Location): LocationDetailFragment {
        this.location = location
        return this
    }

    fun withTintColor(tintColor: String): LocationDetailFragment {
        this.tintColor = tintColor
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_location_detail, container, false)

        val inflatedView = rootView!!

        // MapView needs its own onCreate, given the fragment's saved state, before getMapAsync.
        inflatedView.findViewById<MapView>(R.id.fragment_location_detail_map_view).onCreate(savedInstanceState)

        inflatedView.findViewById<MapView>(R.id.fragment_location_detail_map_view).getMapAsync(this)

        inflatedView.findViewById<FloatingActionButton>(R.id.fragment_location_detail_fab).backgroundTintList = ColorStateList.valueOf(ActivityCompat.getColor(context, R.color.fab_color))

        inflatedView.findViewById<FloatingActionButton>(R.id.fragment_location_detail_fab).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The destination is written as "lat, longg" in the directions query.
                val uri = Uri.parse("http://maps.google.com/maps?daddr=" + location!!.lat + ", " + location!!.longg)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // setClassName sends the intent to that maps activity and not to a chooser.
                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity")
                startActivity(intent)
            }
        })

        // Each optional field either fills its TextView or hides its whole row, so no empty label
        // is left on screen.
        if (location!!.email != null) inflatedView.findViewById<TextView>(R.id.fragment_location_detail_email).text = location!!.email else inflatedView.findViewById<LinearLayout>(R.id.fragment_location_detail_email_layout).visibility = View.GONE
        if (location!!.website != null) inflatedView.findViewById<TextView>(R.id.fragment_location_detail_website).text = location!!.website else inflatedView.findViewById<LinearLayout>(R.id.fragment_location_detail_website_layout).visibility = View.GONE
        if (location!!.teleNumber != null) inflatedView.findViewById<TextView>(R.id.fragment_location_detail_telephone).text = location!!.teleNumber else inflatedView.findViewById<LinearLayout>(R.id.fragment_location_detail_telephone_layout).visibility = View.GONE
        if (location!!.twitter != null) {
            inflatedView.findViewById<TextView>(R.id.fragment_location_detail_twitter).text = location!!.twitter

            inflatedView.findViewById<TextView>(R.id.fragment_location_detail_twitter).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    // The stored handle is added to the profile URL and opened by whatever app
                    // handles ACTION_VIEW.
                    val uri = Uri.parse("http://www.twitter.com/" + location!!.twitter)
                    val browserIntent = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(browserIntent)

                }
            })

        } else inflatedView.findViewById<LinearLayout>(R.id.fragment_location_detail_twitter_layout).visibility = View.GONE
        // Commas become line breaks, so "1 Main St, Springfield" shows as "1 Main St" and then "
        // Springfield" on the next line, keeping the leading space.
        if (location!!.address != null) inflatedView.findViewById<TextView>(R.id.fragment_location_detail_address).text = location!!.address.replace(",", "\n") else inflatedView.findViewById<LinearLayout>(R.id.fragment_location_detail_address_layout).visibility = View.GONE
        inflatedView.findViewById<TextView>(R.id.fragment_location_detail_name).text = location!!.name

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        if (tintColor != null) inflatedView.findViewById<TextView>(R.id.fragment_location_detail_name).setTextColor(Color.parseColor(tintColor))

        return rootView

    }

    override fun onSaveInstanceState(outState: Bundle?) {

        outState!!.putSerializable("location", location)

        super.onSaveInstanceState(outState)

    }

    override fun onResume() {
        super.onResume()
        // MapView must receive the start and resume events after the fragment's super calls.
        rootView!!.findViewById<MapView>(R.id.fragment_location_detail_map_view).onResume()

    }

    override fun onStart() {
        super.onStart()
        rootView!!.findViewById<MapView>(R.id.fragment_location_detail_map_view).onStart()

    }

    override fun onPause() {
        // Pause and stop reach the MapView before super, the reverse of start and resume.
        rootView!!.findViewById<MapView>(R.id.fragment_location_detail_map_view).onPause()
        super.onPause()
    }

    override fun onStop() {
        rootView!!.findViewById<MapView>(R.id.fragment_location_detail_map_view).onStop()
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This relies on rootView still being set from onCreateView.
        rootView!!.findViewById<MapView>(R.id.fragment_location_detail_map_view).onDestroy()
    }

}
