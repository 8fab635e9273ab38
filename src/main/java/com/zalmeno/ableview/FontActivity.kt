/*
 * Lets the user choose one of four text sizes from radio buttons tinted with a colour string from
 * the launching Intent's "color" extra. The last choice is read from the "textSize"
 * SharedPreferences to pre-check a button. Apply saves both the point size and the chosen button
 * id there and returns RESULT_OK, while Cancel closes without saving. Both close with the same
 * slide-up transition. The sizes 12, 17, 22 and 27 appear both as button text sizes and as stored
 * values.
 */
package com.zalmeno.ableview

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import com.google.firebase.analytics.FirebaseAnalytics

class FontActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_font)
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "Change Font Activity", " ")
        title = getString(R.string.change_font)
        val radioGroup = findViewById<RadioGroup>(R.id.radioGroup)
        val cancel = findViewById<Button>(R.id.activity_font_cancel)
        val apply = findViewById<Button>(R.id.activity_font_apply)
        // The extras and "color" must both be present, or !! throws. Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse, such as one without a leading
        // '#'.
        val color = intent.extras!!.getString("color")
        // Each button shows its own label at the size it stands for.
        findViewById<RadioButton>(R.id.radioButton_small).textSize = 12f
        findViewById<RadioButton>(R.id.radioButton_normal).textSize = 17f
        findViewById<RadioButton>(R.id.radioButton_large).textSize = 22f
        findViewById<RadioButton>(R.id.radioButton_huge).textSize = 27f
        findViewById<RadioButton>(R.id.radioButton_huge).buttonTintList = ColorStateList.valueOf(Color.parseColor(color!!))
        findViewById<RadioButton>(R.id.radioButton_normal).buttonTintList = ColorStateList.valueOf(Color.parseColor(color))
        findViewById<RadioButton>(R.id.radioButton_large).buttonTintList = ColorStateList.valueOf(Color.parseColor(color))
        findViewById<RadioButton>(R.id.radioButton_small).buttonTintList = ColorStateList.valueOf(Color.parseColor(color))
        // "selected" holds a radio button resource id, and the normal button is used when nothing
        // has been saved yet.
        val currentSelected = getSharedPreferences("textSize", Context.MODE_PRIVATE).getInt("selected", R.id.radioButton_normal)
        radioGroup.check(currentSelected)
        apply.setTextColor(Color.parseColor(color))
        cancel.setTextColor(Color.parseColor(color))
        // No preference is written here, so the saved size and selection stay as they were.
        cancel.setOnClickListener {
            finish()
            setResult(Activity.RESULT_CANCELED)
            overridePendingTransition(R.anim.stay, R.anim.slide_up)
        }
        apply.setOnClickListener {
            // The preferences are written before RESULT_OK is set, so the caller can read the new
            // "textSize" when it gets the result.
            setSize(radioGroup.checkedRadioButtonId)
            setResult(Activity.RESULT_OK)
            finish()
            overridePendingTransition(R.anim.stay, R.anim.slide_up)
        }
    }

    //Method to set the size of the text
    private fun setSize(checkedRadioButtonId: Int) {
        if (checkedRadioButtonId == R.id.radioButton_small) {
            getSharedPreferences("textSize", Context.MODE_PRIVATE).edit().putInt("textSize", 12).apply()
        } else if (checkedRadioButtonId == R.id.radioButton_normal) {
            getSharedPreferences("textSize", Context.MODE_PRIVATE).edit().putInt("textSize", 17).apply()
        } else if (checkedRadioButtonId == R.id.radioButton_large) {
            getSharedPreferences("textSize", Context.MODE_PRIVATE).edit().putInt("textSize", 22).apply()
        } else if (checkedRadioButtonId == R.id.radioButton_huge) {
            getSharedPreferences("textSize", Context.MODE_PRIVATE).edit().putInt("textSize", 27).apply()
        }
        // The button id is saved apart from the size so that the same button can be checked again
        // on the next open.
        getSharedPreferences("textSize", Context.MODE_PRIVATE).edit().putInt("selected", checkedRadioButtonId).apply()
    }
}
