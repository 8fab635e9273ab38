package com.zalmeno.irishsportscouncil

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import com.mikepenz.materialdrawer.model.interfaces.Nameable
import com.zalmeno.ablecore.AbleApplication
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start (README): MyApplication from the manifest, then the launcher activity, logging in
 * as -Duser (role -Drole) when the login opens. -DrssFeedBaseUrl points the news feed elsewhere;
 * -Dfiles=DIR is copied into the app's files dir after the login, as downloaded content would be.
 * Prints what is shown and writes target/main-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {

    @Test
    fun start() {
        System.getProperty("rssFeedBaseUrl")?.let { AbleApplication.getInstance().rssFeedBaseUrl = it }
        var main = Robolectric.buildActivity(MyMainActivity::class.java).setup().get()
        val login = shadowOf(main).nextStartedActivityForResult
        if (login != null) {
            println("In front: " + login.intent.component!!.className)
            val screen = Robolectric.buildActivity(SafeSportLoginActivity::class.java, login.intent).setup().get()
            screen.findViewById<EditText>(R.id.login_name).setText(System.getProperty("user", "Ann"))
            System.getProperty("role")?.let { role ->
                val roles = screen.resources.getStringArray(R.array.roles)
                screen.findViewById<Spinner>(R.id.login_role).setSelection(roles.indexOf(role))
            }
            screen.findViewById<Button>(R.id.login_button).performClick()
            shadowOf(main).receiveResult(login.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
            // Launching without a user cleared the course data, so downloaded files go in now.
            System.getProperty("files")?.let { File(it).copyRecursively(main.filesDir, true) }
            main = Robolectric.buildActivity(MyMainActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        }
        println("In front: " + main.javaClass.name + " (user " + main.appData.ableUser.name + ", " + main.appData.ableUser.role + ")")
        println("Toolbar title: " + main.supportActionBar!!.title)
        println("Drawer: " + main.drawer.drawerItems.joinToString(" | ") { (it as Nameable<*>).name.text })
        val view = main.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/main-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/main-screen.png")
    }
}
