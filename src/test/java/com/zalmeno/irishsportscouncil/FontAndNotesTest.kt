/*
 * Covers two toolbar actions: choosing a text size in FontActivity and keeping notes in
 * NotepadActivity. Each action starts a second activity from the main one. The tests build that
 * activity from the started intent and press its buttons. For the font, they hand its result back
 * with receiveResult, as the system would. The chosen size is read both from the textSize
 * preferences and from the WebView's default font size.
 */
package com.zalmeno.irishsportscouncil

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import com.zalmeno.ableview.FontActivity
import com.zalmeno.ableview.Notepad.NotepadActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class FontAndNotesTest : AppTest() {

    private fun fontSize(main: MyMainActivity) = main.findViewById<WebView>(R.id.fragment_webview_webview).settings.defaultFontSize

    private fun chooseFont(main: MyMainActivity, button: Int, action: Int) {
        main.onOptionsItemSelected(menuItem(main, R.id.main_menu_text_size))
        // The font screen is started for result, so the request carries the intent and request
        // code needed to answer it.
        val request = shadowOf(main).nextStartedActivityForResult
        val font = Robolectric.buildActivity(FontActivity::class.java, request.intent).setup().get()
        font.findViewById<RadioButton>(button).performClick()
        font.findViewById<Button>(action).performClick()
        // Only the result code goes back, with no data, so the new size has to reach the page
        // through the stored preference.
        shadowOf(main).receiveResult(request.intent, shadowOf(font).resultCode, null)
        // Pending fragment transactions are run so the page shows the new size before it is read.
        main.supportFragmentManager.executePendingTransactions()
    }

    @Test
    fun chosenTextSizeShowsOnThePage() {
        storeUser()
        val main = launch()
        select(main, "References")
        // The References page opens at size 17 before any choice is made.
        assertEquals(17, fontSize(main))
        // Large with Apply should store 22 and show it on the page at once.
        chooseFont(main, R.id.radioButton_large, R.id.activity_font_apply)
        assertEquals(22, app.getSharedPreferences("textSize", 0).getInt("textSize", 0))
        assertEquals(22, fontSize(main))
        // Small with Cancel must leave the stored size at 22.
        chooseFont(main, R.id.radioButton_small, R.id.activity_font_cancel)
        assertEquals(22, app.getSharedPreferences("textSize", 0).getInt("textSize", 0))
    }

    @Test
    fun notesAreKeptAndShared() {
        storeUser()
        val main = launch()
        main.onOptionsItemSelected(menuItem(main, R.id.main_menu_notes))
        val open = shadowOf(main).nextStartedActivity
        // The notepad is opened with the app's tint colour passed in the color extra.
        assertEquals(main.appData.tintColor, open.getStringExtra("color"))
        val notes = Robolectric.buildActivity(NotepadActivity::class.java, open).setup().get()
        notes.findViewById<EditText>(R.id.activity_notepad_edit_text).setText("Call the club")
        // Pressing hide should save the text, since a second notepad built from the same intent
        // shows it again.
        notes.findViewById<Button>(R.id.activity_notepad_hide_button).performClick()

        val again = Robolectric.buildActivity(NotepadActivity::class.java, open).setup().get()
        val text = again.findViewById<EditText>(R.id.activity_notepad_edit_text).text.toString()
        assertEquals("Call the club", text)
        again.findViewById<Button>(R.id.activity_notepad_share_button).performClick()
        val sent = shadowOf(again).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        // Sharing appends " - Taken From: Safe Sport" to the note text.
        assertEquals(text + " - Taken From: Safe Sport", sent.getStringExtra(Intent.EXTRA_TEXT))
    }
}
