package com.zalmeno.walkthrough

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import com.zalmeno.ableview.R

/**
 * Asks the user to rate the app: rate opens the app's store page, later just closes.
 */
class RateAppDialog : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rate_app)
        findViewById<Button>(R.id.rate_app_now).setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
            finish()
        }
        findViewById<Button>(R.id.rate_app_later).setOnClickListener { finish() }
    }
}
