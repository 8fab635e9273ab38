/*
 * Keeps one free-text note in the private preferences file "sharedPref" under the key "notes" and
 * edits it on one screen. onCreate loads the saved note into the editor and tints the widgets with
 * the colour string from the launching intent's "color" extra. It then wires a share button and a
 * hide button. storeText writes the editor's contents when the hide button is pressed and again in
 * onPause and onDestroy, so leaving the screen by any route saves the text. Sharing sends the note
 * as plain text with the app name appended, then closes the screen.
 */
package com.zalmeno.ableview.Notepad

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.google.firebase.analytics.FirebaseAnalytics
import com.zalmeno.ableview.R

class NotepadActivity : AppCompatActivity() {

    /**
     * Filled once in onCreate from the preferences; it is only used there to decide whether the
     * editor gets preset text.
     */
    var storedText = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notepad)

        // log fa analytics screen event
        FirebaseAnalytics.getInstance(this).setCurrentScreen(
                this,
                "Notepad activity",
                " "
        )

        // set the title of the action bar
        title = "Notes"

        // get view references
        val notepadEditText = findViewById<EditText>(R.id.activity_notepad_edit_text)
        val shareButton = findViewById<Button>(R.id.activity_notepad_share_button)
        val hidingButton = findViewById<Button>(R.id.activity_notepad_hide_button)

        // configure the edit text
        notepadEditText.setHint(R.string.notepad_hint)
        // These black button colours are overwritten a few lines below by the tint colour from the
        // intent.
        shareButton.setTextColor(ContextCompat.getColor(this, android.R.color.black))
        hidingButton.setTextColor(ContextCompat.getColor(this, android.R.color.black))

        // get stored text
        val sharedPref = this.getSharedPreferences("sharedPref", Context.MODE_PRIVATE)
        // The default "" means a first launch, with no saved key, reads as an empty note.
        storedText = sharedPref.getString("notes", "")

        // Blank or whitespace-only text is not set, so the editor stays empty and its hint stays
        // visible.
        if (!storedText.isBlank()) {
            notepadEditText.setText(storedText)
        }

        // prepare views - tintColor will be passed as extras
        val tintColor = intent.extras.getString("color")
        // backgroundTintList exists only from API 21 (Lollipop), so older devices keep the
        // editor's default background colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB"; for example "#FF0000"
            // tints the underline red.
            notepadEditText.backgroundTintList = ColorStateList.valueOf(Color.parseColor(tintColor))
        }
        shareButton.setTextColor(Color.parseColor(tintColor))
        hidingButton.setTextColor(Color.parseColor(tintColor))
        // The note text stays black whatever the tint is.
        notepadEditText.setTextColor(ContextCompat.getColor(this, android.R.color.black))

        // share text - send intent
        shareButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                // For a note "Buy milk" the shared text becomes "Buy milk - Taken From: " followed
                // by the app_name string.
                sendIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        notepadEditText.text.toString() + " - Taken From: " + this@NotepadActivity.getString(R.string.app_name)
                )
                // The text/plain MIME type lets the system offer any app that accepts plain text.
                sendIntent.type = "text/plain"
                this@NotepadActivity.startActivity(sendIntent)
                // Finishing here does not lose the note, because onPause runs storeText as the
                // screen goes away.
                this@NotepadActivity.finish()
                // The enter animation is slide_down and the exit is stay; the hide button reverses
                // this with slide_up as the exit.
                this@NotepadActivity.overridePendingTransition(R.anim.slide_down, R.anim.stay)
            }
        })

        // hide notepad - store the text and close the activity
        hidingButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Saves before finishing so the note is stored even before the lifecycle callbacks
                // run.
                this@NotepadActivity.storeText(notepadEditText.text.toString(), sharedPref)
                this@NotepadActivity.finish()
                this@NotepadActivity.overridePendingTransition(R.anim.stay, R.anim.slide_up)
            }
        })

    }

    /**
     * The first write is replaced by the second, and apply() writes asynchronously.
     */
    fun storeText(textToStore: String, sharedPref: SharedPreferences) {
        sharedPref.edit().putString("notes", "").apply()
        sharedPref.edit().putString("notes", textToStore).apply()
    }

    /**
     * Saving on every pause keeps edits once the screen is covered, for example by the share
     * chooser, or sent to the background.
     */
    override fun onPause() {
        val notepadEditText = findViewById<EditText>(R.id.activity_notepad_edit_text)
        val sharedPref = this.getSharedPreferences("sharedPref", Context.MODE_PRIVATE)
        storeText(notepadEditText.text.toString(), sharedPref)
        super.onPause()
    }

    /**
     * Writes the editor contents once more while the view can still be found, just before the
     * activity is torn down.
     */
    override fun onDestroy() {
        val notepadEditText = findViewById<EditText>(R.id.activity_notepad_edit_text)
        val sharedPref = this.getSharedPreferences("sharedPref", Context.MODE_PRIVATE)
        storeText(notepadEditText.text.toString(), sharedPref)
        super.onDestroy()
    }

}
