/*
 * Builds the app's main menu: a vertical list of eight fixed entries plus a header showing the
 * current Parse user or Guest. A tap on a row is locked out against repeats for one second. The
 * row's position then selects a helper that logs a named analytics event and starts an activity,
 * opens a share chooser, or sends the user to the app's store page. The header views are bound in
 * onCreateView and refreshed there and again on each activity result. The share action provider
 * from the options menu is kept so the share entry can hand it the same intent it sends to the
 * chooser.
 */
package com.calvatix.cjkviewer.activities.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.ShareActionProvider
import androidx.core.view.MenuItemCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.Analytics
import app.favorites.listeners.ItemClickListener
import app.favorites.menu.TranslatingMenuAdapter
import com.calvatix.cjkviewer.R
import com.calvatix.cjkviewer.SettingsActivity
import com.calvatix.cjkviewer.activities.menu.AboutActivity
import com.calvatix.cjkviewer.activities.menu.DictionaryActivity
import com.calvatix.cjkviewer.activities.menu.FavoriteActivity
import com.calvatix.cjkviewer.activities.menu.HistoryActivity
import com.calvatix.cjkviewer.activities.menu.IdiomActivity
import com.calvatix.cjkviewer.application.MainApplication
import com.parse.ParseAnonymousUtils
import com.parse.ParseUser
import org.json.JSONObject

class MenuFragment : Fragment(), ItemClickListener {
    private lateinit var recyclerView: RecyclerView
    /**
     * Set only in onCreateOptionsMenu; until then shareApp skips updating it through the safe
     * call.
     */
    private var shareProvider: ShareActionProvider? = null
    /**
     * The four header views are bound in onCreateView; refreshUserMenu must not run before that,
     * or the lateinit access throws.
     */
    private lateinit var tvMenuUserName: TextView
    private lateinit var tvSlash: TextView
    private lateinit var btnMenuSignOut: Button
    private lateinit var btnMenuSignInSignUp: Button
    /**
     * Row order is the dispatch table: onItemClick maps position 0 to Dictionary through 7 to Rate
     * this app!, so reordering or inserting entries here must be mirrored there.
     */
    private val menuItems = arrayOf(
        "Dictionary",
        "Favorite",
        "History",
        "Idiom",
        "Share",
        "Settings",
        "About",
        "Rate this app!"
    )

    /**
     * Called when the fragment is first created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }
    /**
     * With no current Parse user nothing changes and the header keeps its inflated state; an
     * anonymously linked user shows Guest, the slash and sign-in, and a signed-up user shows the
     * username and sign-out.
     */
    private fun refreshUserMenu() {
        val currentUser = ParseUser.getCurrentUser()
        if (currentUser != null) {
            // anonymous user: show the sign-in button
            if (ParseAnonymousUtils.isLinked(currentUser)) {
                btnMenuSignOut.visibility = View.INVISIBLE
                btnMenuSignInSignUp.visibility = View.VISIBLE
                tvMenuUserName.text = "Guest"
                tvSlash.visibility = View.VISIBLE
            }
            // if user is signed up
            else {
                tvMenuUserName.text = currentUser.username
                btnMenuSignOut.visibility = View.VISIBLE
                btnMenuSignInSignUp.visibility = View.INVISIBLE
                tvSlash.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Called to create the content view for this Fragment.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_menu, container, false)
        recyclerView = view.findViewById(R.id.rvMenu)
        tvMenuUserName = view.findViewById(R.id.tvMenuUserName)
        tvSlash = view.findViewById(R.id.tvSlash)
        btnMenuSignOut = view.findViewById(R.id.btnMenuSignOut)
        btnMenuSignInSignUp = view.findViewById(R.id.btnMenuSignInSignUp)
        val menuAdapter = TranslatingMenuAdapter(menuItems, emptyArray())
        val layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL,false)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = menuAdapter
        menuAdapter.setListener(this)
        setMenuVisibility(true)
        // Called only after all four header views are bound, which the lateinit fields require.
        refreshUserMenu()
        return view
    }

    /**
     * Called when a menu item is clicked.
     */
    override fun onItemClick(view: View, position: Int, data: Any) {
        // The RecyclerView's enabled flag serves as a one-second lock; a second tap inside 1000 ms
        // returns here and opens nothing.
        if (!recyclerView.isEnabled) {
            return
        }
        recyclerView.isEnabled = false
        view.postDelayed({
            recyclerView.isEnabled = true
        }, 1000)

        // Positions outside 0 to 7 match no branch and do nothing besides starting the lock.
        when (position) {
            0 -> openDictionary()
            1 -> openFavorite()
            2 -> openHistory()
            3 -> openIdiom()
            4 -> shareApp()
            5 -> openSettings()
            6 -> openAbout()
            7 -> rateApp()
        }
    }

    /**
     * Methods to open other activities:
     */
    private fun createShareIntent(): Intent {
        // track the page view
        val tracker = Analytics.getInstance(MainApplication.appContext)
        tracker.trackEvent("SharePage", JSONObject())
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        // The link is built from this app's package name; context!! throws if the fragment is
        // detached.
        shareIntent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + context!!.packageName)
        return shareIntent
    }

    /**
     * Like the other open helpers, this logs a page event with an empty JSON payload and then
     * starts the activity; the event is sent before startActivity, so it is recorded even if the
     * launch throws.
     */
    private fun openAbout() {
        // track the page view
        val tracker = Analytics.getInstance(MainApplication.appContext)
        tracker.trackEvent("AboutPage", JSONObject())
        startActivity(Intent(activity, AboutActivity::class.java))
    }

    private fun openDictionary() {
        // track the page view
        val tracker = Analytics.getInstance(MainApplication.appContext)
        tracker.trackEvent("DictPage", JSONObject())
        startActivity(Intent(activity, DictionaryActivity::class.java))
    }

    private fun openFavorite() {
        // track the page view
        val tracker = Analytics.getInstance(MainApplication.appContext)
        tracker.trackEvent("FavoritePage", JSONObject())
        startActivity(Intent(activity, FavoriteActivity::class.java))
    }

    private fun openHistory() {
        // track the page view
        val tracker = Analytics.getInstance(MainApplication.appContext)
        tracker.trackEvent("HistoryPage", JSONObject())
        startActivity(Intent(activity, HistoryActivity::class.java))
    }

    private fun openIdiom() {
        // track the page view
        val tracker = Analytics.getInstance(MainApplication.appContext)
        tracker.trackEvent("IdiomPage", JSONObject())
        startActivity(Intent(activity, IdiomActivity::class.java))
    }

    private fun rateApp() {
        // track the page view
        val tracker = Analytics.getInstance(MainApplication.appContext)
        tracker.trackEvent("RatePage", JSONObject())
        val uri = Uri.parse("market://details?id=" + context!!.packageName)
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        // open the store in its own task without keeping it in the history
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            // The fallback is a plain view intent on the same package id, without the flags added
            // above.
            startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=" + context!!.packageName)))
        }
    }

    private fun openSettings() {
        // track the page view
        val tracker = Analytics.getInstance(MainApplication.appContext)
        tracker.trackEvent("SettingsPage", JSONObject())
        startActivity(Intent(activity, SettingsActivity::class.java))
    }

    /**
     * Opens a chooser over the share intent, then also gives that intent to the action-bar share
     * provider when one exists, so both share paths send the same link.
     */
    private fun shareApp() {
        // track the page view
        val tracker = Analytics.getInstance(MainApplication.appContext)
        tracker.trackEvent("SharePage", JSONObject())
        val shareIntent = createShareIntent()
        startActivity(Intent.createChooser(shareIntent, "Recommended! HelloCJK"))
        shareProvider?.setShareIntent(shareIntent)
    }

    /**
     * Initialize the contents of the Activity's standard options menu.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.share_menu, menu)
        val shareMenuItem = menu.findItem(R.id.menu_item_share)
        // If the share item has no action provider, or one of another type, this cast throws.
        shareProvider = MenuItemCompat.getActionProvider(shareMenuItem) as ShareActionProvider

    }

    // refresh the user menu on return from a started activity
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        refreshUserMenu()
    }
    /**
     * This hook is called whenever the view of the fragment is being destroyed
     */
    override fun onDestroyView() {
        // Only delegates; the lateinit view fields keep the old views until the next onCreateView
        // rebinds them.
        super.onDestroyView()
    }
}
