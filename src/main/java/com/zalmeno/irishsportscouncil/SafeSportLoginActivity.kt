/*
 * Shows a name field and a role spinner filled from the roles array. A press with a valid name
 * hands back an AbleUser, with the trimmed name and the selected role, as the "user" extra with
 * RESULT_OK, then closes the screen.
 */
package com.zalmeno.irishsportscouncil

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import com.zalmeno.ablecore.UserAuthentication.Objects.AbleUser

/**
 * The local login: a name and a role. The user goes back to the caller under "user".
 */
class SafeSportLoginActivity : AppCompatActivity() {

    companion object {
        const val requestCode = 1001
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_safe_sport_login)
        val name = findViewById<EditText>(R.id.login_name)
        val role = findViewById<Spinner>(R.id.login_role)
        role.adapter = ArrayAdapter.createFromResource(this, R.array.roles, android.R.layout.simple_spinner_dropdown_item)

        findViewById<Button>(R.id.login_button).setOnClickListener {
            // isBlank also rejects a name of only spaces, so the trimmed name stored below is
            // never empty; on error the screen stays open with the message on the field.
            if (name.text.isBlank()) {
                name.error = getString(R.string.name_required)
            } else {
                val user = AbleUser()
                user.name = name.text.toString().trim()
                user.role = role.selectedItem.toString()
                setResult(Activity.RESULT_OK, Intent().putExtra("user", user))
                finish()
            }
        }
    }
}
