/*
 * Shows the page at a URL given under the "url" argument in a WebView and reports that URL to
 * Firebase Analytics as the current screen. setArguments picks up the URL, and onSaveInstanceState
 * stores it under the same key. onCreate passes the saved bundle back through setArguments so the
 * URL is restored before it is reported. onCreateView shows a lasting error Snackbar when there is
 * no URL. Otherwise it sets up the WebView, loads the page and shows a loading Snackbar while each
 * page loads.
 */
package com.zalmeno.ableview.GenericFragments

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.google.firebase.analytics.FirebaseAnalytics
import com.zalmeno.ableview.R

class WebViewFragment : Fragment() {

    /**
     * If this stays null, onCreateView shows the failure Snackbar instead of a page.
     */
    var targetURL: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            // Passing the saved bundle through setArguments restores targetURL before the
            // analytics call below.
            setArguments(savedInstanceState)
        }

        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)

        // The URL itself serves as the screen name, so every page shown is logged separately.
        mFirebaseAnalytics.setCurrentScreen(activity, targetURL, "Fragment")

        super.onCreate(savedInstanceState)
    }

    override fun setArguments(args: Bundle?) {
        // args must be non-null; a missing "url" key leaves targetURL null.
        targetURL = args!!.getString("url")
        super.setArguments(args)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val inflatedView = inflater.inflate(R.layout.fragment_web_view, container, false)

        if (targetURL == null) {
            // LENGTH_INDEFINITE keeps it on screen until dismissed, and nothing here dismisses it.
            Snackbar.make(inflatedView, getString(R.string.failed_to_open), Snackbar.LENGTH_INDEFINITE).show()
        } else {
            // Prepare the loading Snackbar
            val loadingSnackbar = Snackbar.make(inflatedView, getString(R.string.loading), Snackbar.LENGTH_INDEFINITE)

            //Start our WebView
            inflatedView.findViewById<WebView>(R.id.fragment_webview_webview).settings.javaScriptEnabled = true
            inflatedView.findViewById<WebView>(R.id.fragment_webview_webview).settings.pluginState = WebSettings.PluginState.ON
            inflatedView.findViewById<WebView>(R.id.fragment_webview_webview).loadUrl(targetURL)
            // The font size is read from the "textSize" preferences file and falls back to 17 when
            // no value is stored.
            inflatedView.findViewById<WebView>(R.id.fragment_webview_webview).settings.defaultFontSize = activity.getSharedPreferences("textSize", Context.MODE_PRIVATE).getInt("textSize", 17)
            inflatedView.findViewById<WebView>(R.id.fragment_webview_webview).settings.builtInZoomControls = true
            // Setting a WebViewClient also keeps clicked links inside this WebView instead of
            // handing them to a browser.
            inflatedView.findViewById<WebView>(R.id.fragment_webview_webview).webViewClient = object : WebViewClient() {
                // Show the loading Snackbar while a page loads
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    loadingSnackbar.show()
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // The same Snackbar instance is shown and dismissed again for every page
                    // navigated to.
                    loadingSnackbar.dismiss()
                }
            }
        }

        return inflatedView
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        // It is saved under "url", the same key setArguments reads when onCreate restores it.
        outState!!.putString("url", targetURL)
        super.onSaveInstanceState(outState)
    }

}
