package com.calvatix.cjkviewer

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.calvatix.cjkviewer.activities.launcher.LauncherActivity
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.OcrServer
import standin.TranslationServer
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * Starts the app under Robolectric and saves a PNG of the screen it reaches under target/screens/
 * (README: "Start"). Not a test: surefire runs it only when named with -Dtest.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartRunner {
    // The stand-in servers, at the addresses the app's settings hold by default
    private val servers = ArrayList<com.sun.net.httpserver.HttpServer>()

    @Before
    fun startServers() {
        servers.add(TranslationServer.start())
        servers.add(OcrServer.start())
    }

    @After
    fun stopServers() = servers.forEach { it.stop(0) }

    @Test
    fun launcher() {
        val splash = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        save(open(shadowOf(splash).nextStartedActivity), "launcher.png")
    }

    @Test
    fun drawer() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The tour opens until it was viewed: its Done button marks it viewed and closes it
        open(shadowOf(main).nextStartedActivity).findViewById<View>(R.id.btn_done).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        save(main, "drawer.png")
    }

    private fun open(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        return activity
    }

    private fun save(activity: Activity, name: String) {
        val root: View = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screens", name)
        file.parentFile!!.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved " + file.absolutePath)
    }
}
