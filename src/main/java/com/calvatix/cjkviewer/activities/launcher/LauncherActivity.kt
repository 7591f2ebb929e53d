package com.calvatix.cjkviewer.activities.launcher

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.calvatix.cjkviewer.R
import com.calvatix.cjkviewer.activities.HelloCjkActivity

@Suppress("DEPRECATION")
class LauncherActivity : FragmentActivity() {
    private val handler = Handler()

    @Suppress("DEPRECATION")
    fun openHelloAfterDelay() {
        // Posts to this thread's looper: after 1000 ms it opens the hello screen with no
        // transition and finishes, so back never returns here. Leaving first cancels it.
        handler.postDelayed({
            startActivity(Intent(this, HelloCjkActivity::class.java))
            overridePendingTransition(0, 0)
            finish()
        }, 1000)
    }

    @Suppress("DEPRECATION")
    fun hideSystemUi() {
        // Hides the navigation and status bars through the deprecated flag API.
        this.window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_launcher)

        openHelloAfterDelay()
        hideSystemUi()
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
