/*
 * Starts the launcher under Robolectric and checks that it hands off to the translate screen and
 * finishes. The intent it fires is then used to build that screen, whose content view and left
 * recording button must be showing.
 */
package com.calvatix.cjkviewer

import android.os.Looper
import android.view.View
import com.calvatix.cjkviewer.activities.HelloCjkActivity
import com.calvatix.cjkviewer.activities.launcher.LauncherActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun splashOpensTheTranslateScreen() {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // A second of looper time lets the launcher's delayed hand-off run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))

        val next = shadowOf(launcher).nextStartedActivity
        assertEquals(HelloCjkActivity::class.java.name, next.component!!.className)
        assertTrue(launcher.isFinishing)

        val hello = Robolectric.buildActivity(HelloCjkActivity::class.java, next).setup().get()
        assertEquals(View.VISIBLE, hello.findViewById<View>(R.id.contentView).visibility)
        // isShown also requires every ancestor to be visible, not just the button.
        assertTrue(hello.findViewById<View>(R.id.rbtnLeftRecording).isShown)
    }
}
