/*
 * Shows a vertical list of language names for the user to pick from, and forwards each pick and
 * the close button to a LocalesMenuListener set by the host. onCreate drops the saved target
 * language from the list, and onCreateView hands that list to a LocaleMenuAdapter. setChooserTitle
 * later rebuilds the list from the full set minus another language and relabels the heading for
 * the left or right side. Each tap passes through a one-second guard on the RecyclerView's enabled
 * flag before the listener hears of it. The user-name views stay null, so the sign-in refresh has
 * no visible effect.
 */
package com.calvatix.cjkviewer.activities.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.ShareActionProvider
import androidx.core.view.MenuItemCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.favorites.listeners.ItemClickListener
import app.favorites.listeners.LocalesMenuListener
import app.favorites.menu.LocaleMenuAdapter
import app.prefs.AppPreferences
import app.resource.ViewIds
import com.calvatix.cantonskill.custom.theme.textviews.BaseFontTextView
import com.calvatix.cjkviewer.R
import com.parse.ParseAnonymousUtils
import com.parse.ParseUser

class LocalesFragment : Fragment(), ItemClickListener {
    // The chooser's layout has no user menu, so these stay null and refreshUserMenu changes nothing.
    private var tvMenuUserName: TextView? = null
    private var tvSlash: TextView? = null
    private var btnMenuSignOut: Button? = null
    private var btnMenuSignInSignUp: Button? = null
    /**
     * Assigned in onCreateView; onItemClick reads recyclerView and setChooserTitle reads
     * localeAdapter, so both assume the view has been created, or the lateinit access throws.
     */
    private lateinit var recyclerView: RecyclerView
    private lateinit var localeAdapter: LocaleMenuAdapter

    private var listener: LocalesMenuListener? = null

    /**
     * Master list in display order; it is only read, and every filtered list is a fresh copy of
     * it.
     */
    private val allLocales = arrayListOf(
        "English",
        "Mandarin",
        "Cantonese",
        "Japanese",
        "Korean"
    )

    /**
     * Starts as the same list object as allLocales, but onCreate and setChooserTitle both replace
     * it with new ArrayLists, so filtering never shrinks allLocales; e.g. with English saved,
     * onCreate leaves the other four, and a saved name not in the list leaves all five.
     */
    private var locales = allLocales

    /**
     * Called when the fragment is first created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // remove the saved language from the list of locales
        locales = ArrayList(allLocales.filter { it != AppPreferences.getToLanguageName(context!!) })
    }
    /**
     * Does nothing when Parse has no current user; an anonymously linked user is shown as Guest
     * with the sign-in button, and a signed-up user by name with sign-out.
     */
    private fun refreshUserMenu() {
        val currentUser = ParseUser.getCurrentUser()
        if (currentUser != null) {
            // anonymous user: show the sign-in button
            if (ParseAnonymousUtils.isLinked(currentUser)) {
                btnMenuSignOut?.visibility = View.INVISIBLE
                btnMenuSignInSignUp?.visibility = View.VISIBLE
                tvMenuUserName?.text = "Guest"
                tvSlash?.visibility = View.VISIBLE
            }
            // if user is signed up
            else {
                tvMenuUserName?.text = currentUser.username
                btnMenuSignOut?.visibility = View.VISIBLE
                btnMenuSignInSignUp?.visibility = View.INVISIBLE
                tvSlash?.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Passes the close button itself to the listener; with no listener set, the tap is ignored.
     */
    private fun dispatchCloseClick(view: View) {
        listener?.onLocalesCloseClick(view)
    }
    /**
     * Called to create the content view for this Fragment.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle:
    Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_locales, container, false)
        recyclerView = view.findViewById(R.id.rvLocales)
        val btnClose = view.findViewById<ImageButton>(R.id.btnClose)
        btnClose.setOnClickListener { dispatchCloseClick(btnClose) }

        // The adapter receives the current locales list, which already lacks the saved language,
        // and an empty second list.
        localeAdapter = LocaleMenuAdapter(locales, arrayListOf())

        val layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL,false)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = localeAdapter
        localeAdapter.setListener(this)

        setMenuVisibility(true)
        refreshUserMenu()
        return view
    }
    /**
     * Called when a list item is clicked.
     */
    override fun onItemClick(view: View, position: Int, data: Any) {
        // The list's enabled flag doubles as a lock, so taps arriving within 1000 ms of an
        // accepted one return here without reaching the listener.
        if (!recyclerView.isEnabled) {
            return
        }
        recyclerView.isEnabled = false
        // Re-enabling is posted on the tapped row's view, so it runs on that view's thread after
        // the delay.
        view.postDelayed({
            recyclerView.isEnabled = true
        }, 1000)
        // The host receives the raw position and data; with no listener set, an accepted tap only
        // starts the lock.
        listener?.onLocaleClick(view, position, data)
        if (data is String) {

            val lang = when {
                data == "Mandarin" -> {
                    "Mandarin"
                }

                data == "Cantonese" -> {
                    "Cantonese"
                }

                data == "Japanese" -> {
                    "Japanese"
                }
                data == "Korean" -> {
                    "Korean"
                }
                data == "English" -> {
                    "English"
                }

                else -> ""
            }
        }

    }


    /**
     * Initialize the contents of the Activity's standard options menu.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.share_menu, menu)

        val shareMenuItem = menu.findItem(R.id.menu_item_share)
        val provider = MenuItemCompat.getActionProvider(shareMenuItem) as ShareActionProvider

    }

    /**
     * The host must call this to receive close and locale clicks; a later call replaces the
     * earlier listener.
     */
    fun setListener(listener: LocalesMenuListener) {
        this.listener = listener
    }

    // refresh the user menu on return from a started activity
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        refreshUserMenu()
    }

    /**
     * Must run after onCreateView, since requireView throws when there is no view and
     * localeAdapter is only set there. For example, ignoreTitle "Korean" leaves English, Mandarin,
     * Cantonese and Japanese; the title argument goes to the adapter, not to the heading, which
     * isLeftTitle alone chooses.
     */
    fun setChooserTitle(title: String, ignoreTitle: String, isLeftTitle: Boolean) {
        val tvTitle = requireView().findViewById<BaseFontTextView>(ViewIds.tvTitleLocales)

        if (isLeftTitle)
            tvTitle.text = "Choose the left language"
        else
            tvTitle.text = "Choose the right language"

        // Rebuilding from allLocales brings back the language that onCreate removed, so only
        // ignoreTitle is left out.
        locales = ArrayList(allLocales)
        // remove the locale that the user previously tapped on
        locales = ArrayList(locales.filter { it != ignoreTitle })
        localeAdapter.updateData(locales, arrayListOf())
        localeAdapter.setCurrentTitle(title)
    }

    /**
     * This hook is called whenever the view of the fragment is being destroyed
     */
    override fun onDestroyView() {
        // Only delegates; recyclerView and localeAdapter keep their references until the next
        // onCreateView replaces them.
        super.onDestroyView()
    }
}
