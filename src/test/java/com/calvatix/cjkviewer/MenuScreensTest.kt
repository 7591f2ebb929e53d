/*
 * Tests HelloCjkActivity's side menu and the separate screens it opens, each built directly with
 * Robolectric. openMenu shows the menu panel. tapRow clicks a menu row by adapter position and
 * returns the next started intent, or null when nothing was started. The tests cover which screen
 * each row opens and the one-second guard against repeat taps, the share and rate intents, and
 * settings changes to font size, script and input type. They also check that a new font size
 * reaches an already open translate list, that the tour pages through, and that the About screen
 * shows its text.
 */
package com.calvatix.cjkviewer

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.prefs.AppPreferences
import com.calvatix.cjkviewer.activities.HelloCjkActivity
import com.calvatix.cjkviewer.activities.menu.AboutActivity
import com.calvatix.cjkviewer.activities.menu.DictionaryActivity
import com.calvatix.cjkviewer.activities.menu.FavoriteActivity
import com.calvatix.cjkviewer.activities.menu.HistoryActivity
import com.calvatix.cjkviewer.activities.menu.IdiomActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MenuScreensTest {

    private fun openMenu(): HelloCjkActivity {
        val hello = Robolectric.buildActivity(HelloCjkActivity::class.java).setup().get()
        hello.findViewById<View>(R.id.btnLeftMenu).performClick()
        // Idling lets the menu finish opening before the test checks that fragmentMenu is shown.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(hello.findViewById<View>(R.id.fragmentMenu).isShown)
        return hello
    }

    private fun tapRow(hello: HelloCjkActivity, position: Int): Intent? {
        hello.findViewById<RecyclerView>(R.id.rvMenu).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // nextStartedActivity removes the intent it returns, so a later call sees only later
        // launches.
        return shadowOf(hello).nextStartedActivity
    }

    @Test
    fun menuRowsOpenTheirScreensOncePerSecond() {
        val hello = openMenu()
        assertEquals("Guest", hello.findViewById<TextView>(R.id.tvMenuUserName).text)
        // Position 4 is share and position 7 is rate; both are checked in the next test.
        val screens = mapOf(0 to DictionaryActivity::class, 1 to FavoriteActivity::class, 2 to HistoryActivity::class,
            3 to IdiomActivity::class, 5 to SettingsActivity::class, 6 to AboutActivity::class)
        for ((position, screen) in screens) {
            assertEquals(screen.java.name, tapRow(hello, position)!!.component!!.className)
            // A second tap right away starts nothing. Moving the looper clock on by one second
            // before the next row lets that row's tap through.
            assertNull(tapRow(hello, position))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
    }

    @Test
    fun shareSendsTheAppLinkAndRateFallsBackToTheWeb() {
        val hello = openMenu()
        // Share starts a chooser. Its title is the recommendation text, and the wrapped intent
        // carries the store link as EXTRA_TEXT.
        val chooser = tapRow(hello, 4)!!
        assertEquals("Recommended! HelloCJK", chooser.getStringExtra(Intent.EXTRA_TITLE))
        val link = "http://play.google.com/store/apps/details?id=" + hello.packageName
        assertEquals(link, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The one-second wait clears the repeat guard. checkActivities(true) makes launches fail
        // unless something resolves them, and only a browser is registered for the web link, so
        // rate must end up starting the web URL.
        shadowOf(hello.application).checkActivities(true)
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        shadowOf(hello.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser)
        assertEquals(link, tapRow(hello, 7)!!.dataString)
    }

    @Test
    fun settingsChangeFontScriptAndInput() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<SeekBar>(R.id.sb_font_size).progress = 100
        // Progress 100 stores font size 32 and the label follows. The preview holds four rows.
        assertEquals(32, AppPreferences.getFontSize(settings))
        assertEquals("Font Size: 32", settings.findViewById<TextView>(R.id.tv_font_size).text)
        assertEquals(4, settings.findViewById<LinearLayout>(R.id.ll_font_preview).childCount)

        settings.findViewById<Button>(R.id.btn_choose_simp_or_trad).performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        assertEquals("traditional", AppPreferences.getChineseType(settings))
        settings.findViewById<Button>(R.id.btnInput).performClick()
        // Item 1 of the input dialog stores "Manual" under InputType; "Audio" is only the getter's
        // default. The button label then updates to match.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        assertEquals("Manual", AppPreferences.getStringPreference("InputType", "Audio"))
        assertEquals("INPUT: MANUAL", settings.findViewById<Button>(R.id.btnInput).text)

        val tour = settings.findViewById<Button>(R.id.btn_tour) // at font 32 the screen scrolls to it
        shadowOf(Looper.getMainLooper()).idle()
        // Idling first lays the button out, so its width and height are known. Asking for its
        // rectangle on screen scrolls it into view, and getGlobalVisibleRect then returns true.
        tour.requestRectangleOnScreen(Rect(0, 0, tour.width, tour.height), true)
        assertTrue(tour.getGlobalVisibleRect(Rect()))
        tour.performClick()
        assertEquals(TourActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
    }

    @Test
    fun aNewFontSizeReachesTheTranslateList() {
        // Manual input is stored before HelloCjkActivity opens, and the row at position 0 after
        // the tap is expected to hold an etInput.
        AppPreferences.setStringPreference("InputType", "Manual")
        val hello = Robolectric.buildActivity(HelloCjkActivity::class.java).setup().get()
        hello.findViewById<View>(R.id.rbtnLeftRecording).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val seekBar = settings.findViewById<SeekBar>(R.id.sb_font_size)
        seekBar.progress = 100
        // Setting progress in code never calls onStopTrackingTouch, so the test calls it itself.
        // The already open HelloCjkActivity must then show its row's input at 32.
        settings.seekBarListener.onStopTrackingTouch(seekBar)
        shadowOf(Looper.getMainLooper()).idle()
        val row = hello.translatingFragment.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(32f, row.findViewById<EditText>(R.id.etInput).textSize)
    }

    @Test
    fun tourPagesThroughAndIsMarkedViewed() {
        val tour = Robolectric.buildActivity(TourActivity::class.java).setup().get()
        // Page index 2 must check the third dot.
        tour.findViewById<ViewPager>(R.id.viewpager).currentItem = 2
        assertTrue(tour.findViewById<RadioButton>(R.id.rb_dot3).isChecked)
        tour.findViewById<Button>(R.id.btn_done).performClick()
        assertTrue(AppPreferences.isViewTour(tour))
        assertTrue(tour.isFinishing)
    }

    @Test
    fun aboutShowsItsTitleAndText() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals("About", about.findViewById<TextView>(R.id.tvTitle).text)
        assertTrue(about.findViewById<TextView>(R.id.tv_description).text.startsWith("HelloCJK"))
    }
}
