/*
 * Shows a list of Translate items in a RecyclerView and turns each row's menu actions into toasts,
 * clipboard copies, favorite toggles, deletions or a reader screen, then forwards the action to an
 * optional outside listener. The translates list is the data the adapter draws. onTrash follows
 * its removal with a full adapter refresh, while replaceTranslate leaves refreshing to the caller.
 * onCreateView must run before the menu callbacks, getSelectedTranslate and getEmptyView, because
 * it sets the lateinit adapter and builds the view. It also registers a font size receiver, which
 * onDestroyView unregisters.
 */
package com.calvatix.cjkviewer.activities.fragments

import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.calvatix.cantonskill.custom.theme.textviews.MediumTextView
import com.calvatix.cjkviewer.R
import com.calvatix.cjkviewer.activities.custom.manager.AutoMeasureManager
import com.calvatix.cjkviewer.application.MainApplication

import app.resource.ViewIds
import app.analytics.Analytics
import app.export.DialogHelper
import app.export.DimenUtils
import app.favorites.FavoriteStore
import app.favorites.listeners.ItemClickListener
import app.favorites.listeners.TranslateMenuListener
import app.favorites.menu.TranslationAdapter
import app.text.util.BroadcastHelper
import app.text.util.WordViewUtils
import app.model.Translate

import java.util.ArrayList

class TranslatingFragment : Fragment(), ItemClickListener, TranslateMenuListener {
    /**
     * Rows handed to TranslationAdapter in onCreateView; onTrash and replaceTranslate change this
     * list in place.
     */
    val translates = ArrayList<Translate>()

    /**
     * Gets each menu callback after this fragment's own handling; when null, the events stop here.
     */
    var actionListener:TranslateMenuListener? = null
    private lateinit var layoutManager: AutoMeasureManager
    lateinit var recyclerView: RecyclerView
    lateinit var translatingAdapter: TranslationAdapter
    private var bottomPadding: Int = 0

    private val images = arrayOf<Int?>(
        R.drawable.ic_launcher,
        R.drawable.ic_launcher,
        R.drawable.ic_launcher,
        R.drawable.ic_launcher,
        R.drawable.ic_launcher
    )

    override fun onItemClick(view: View, position: Int, data: Any) {
        // Item clicks need no handling here
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_translating, container, false)

        recyclerView = view.findViewById(R.id.recyclerView)

        // The cast expects the default animator; turning off change animations stops rows from
        // cross-fading each time notifyDataSetChanged redraws them.
        val itemAnimator = recyclerView.itemAnimator as SimpleItemAnimator
        itemAnimator.supportsChangeAnimations = false

        translatingAdapter = TranslationAdapter(translates)

        layoutManager = AutoMeasureManager(context!!, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = layoutManager

        translatingAdapter.setOnMenuClickListener(this)

        recyclerView.adapter = translatingAdapter
        translatingAdapter.setOnItemClickListener(this)

        val size = Point()
        val wm = activity!!.windowManager
        wm.defaultDisplay.getSize(size)

        // For example, on a 2000 px tall display where 145 dp is 290 px, bottomPadding is 1710 and
        // the list gets 855 px of bottom padding, so the last rows can scroll well above the
        // bottom edge.
        val actionHeight = DimenUtils.dpToPx(145)
        bottomPadding = (size.y - actionHeight).toInt()
        recyclerView.setPadding(0, 0, 0, bottomPadding / 2)

        recyclerView.setOnScrollChangeListener( NoOpScrollListener)

        // The rows read the font size when bound, so a change in Settings redraws them.
        val fontSizeFilter = BroadcastHelper.createFilter("com.calvatix.cjkviewer.DidUpdateFontSize")
        // The flag-taking overload keeps the receiver closed to broadcasts from other apps; older
        // versions fall back to the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            requireContext().registerReceiver(fontSizeReceiver, fontSizeFilter, Context.RECEIVER_NOT_EXPORTED)
        else requireContext().registerReceiver(fontSizeReceiver, fontSizeFilter)


        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    // Listener that ignores scroll changes
    object NoOpScrollListener : View.OnScrollChangeListener {
        override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        }
    }

    /**
     * Refuses when both src and dst are empty, and the phonetic type names its source language in
     * the warning. Otherwise it hides the keyboard and starts ReadActivity by class name, passing
     * the item as JSON under "translate". Using the stay animation for both sides gives no visible
     * slide.
     */
    fun openReader(translate:Translate) {
        // Nothing to read yet: show a warning instead of opening the reader.
        if (translate.src.isEmpty() && translate.dst.isEmpty()) {
            if (translate.type == "phonetic") {
                val toast = Toast.makeText(activity, "You must enter ${translate.from.capitalize()} text to can see the phonetics!", Toast.LENGTH_LONG)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
            } else {
                val toast = Toast.makeText(activity, "You must make a translation before you can see the phonetics!", Toast.LENGTH_LONG)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
            }
            return
        }

        WordViewUtils.hideKeyboard(context, view)

        var intent = Intent().setClassName(requireContext(), "com.calvatix.cjkviewer.activities.ReadActivity")
        intent.putExtra("translate", translate.toJson())
        startActivity(intent)
        activity?.overridePendingTransition(R.anim.stay, R.anim.stay)
    }

    override fun onStartEditing(view: View, position: Int, translations: ArrayList<Translate>) {
        Analytics.getInstance(MainApplication.appContext).startTimedEvent("EditClicked")
        actionListener?.onStartEditing(view, position, translations)
    }

    /**
     * The action is forwarded even when openReader refused and only showed a warning.
     */
    override fun onPhonetic(view: View, position: Int, translations: ArrayList<Translate>) {
        // position must be a valid index into translations.
        val t = translations[position]
        openReader(t)

        actionListener?.onPhonetic(view, position, translations)
    }

    /**
     * Offers convertedSrc and convertedDst, or only convertedSrc for phonetic items, in a list
     * dialog. Empty items return early, so actionListener is not told.
     */
    override fun onCopy(view: View, position: Int, translations: ArrayList<Translate>) {
        Analytics.getInstance(MainApplication.appContext).startTimedEvent("CopyClicked")
        // Copy menu
        var text: ArrayList<String>
        val clipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val t = translations[position]

        if (t.src.isEmpty() && t.dst.isEmpty()) {
            val toast = Toast.makeText(activity, "You must make a translation before you can copy it!", Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
            return
        }

        text = arrayListOf(t.convertedSrc, t.convertedDst)
        // Dont show translation option if phonetic translation
        if (t.type == "phonetic") {
            text = arrayListOf(t.convertedSrc)
        }

        // The lambda's position is the tapped dialog row, not the list row: tapping the second
        // entry of a non-phonetic item copies convertedDst.
        DialogHelper.showListDialogAndDismiss(activity, text,"", "What text to copy?", null, AdapterView.OnItemClickListener { _, _, position, _ ->
            // Retrieve data in the selected item in the menu and copy onto clipboard.
            val clip = ClipData.newPlainText(null, text[position])
            clipboard.setPrimaryClip(clip)
        })

        actionListener?.onCopy(view, position, translations)
    }

    /**
     * Removes the item by equality from the fragment's own translates, using translations only to
     * find it. The empty view is shown when the last item goes, but it is never hidden here.
     */
    override fun onTrash(view: View, position: Int, translations: ArrayList<Translate>) {
        Analytics.getInstance(MainApplication.appContext).startTimedEvent("TrashClicked")
        val t = translations[position]
        translates.remove(t)
        translatingAdapter.notifyDataSetChanged()
        actionListener?.onTrash(view, position, translations)

        if (translates.isEmpty()) {
            getEmptyView().visibility = View.VISIBLE
        }
    }

    override fun onSpeak(view: View, position: Int, translations: ArrayList<Translate>) {
        actionListener?.onSpeak(view, position, translations)
    }

    /**
     * Toggles the item in FavoriteStore and then redraws every row. Empty items are rejected
     * before the store is touched or the listener is told.
     */
    override fun onFavorite(view: View, position: Int, translations: ArrayList<Translate>) {
        Analytics.getInstance(MainApplication.appContext).startTimedEvent("FavoriteClicked")
        // Favorite menu
        val t = translations[position]

        if (t.src.isEmpty() && t.dst.isEmpty()) {
            val toast = Toast.makeText(activity, "You must make a translation before you can favorite it!", Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
            return
        }

        if (!FavoriteStore.getInstance(context!!).isFavorite(t)) {
            FavoriteStore.getInstance(context!!).addFavorite(t)
        } else {
            FavoriteStore.getInstance(context!!).removeFavorite(t)
        }

        translatingAdapter.notifyDataSetChanged()
        actionListener?.onFavorite(view, position, translations)
    }

    override fun onEdit(view: View, position: Int, translations: ArrayList<Translate>) {
        actionListener?.onEdit(view, position, translations)
    }

    /**
     * Pairs with the registration in onCreateView, so each created view registers and unregisters
     * the receiver once.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        requireContext().unregisterReceiver(fontSizeReceiver)
    }

    /**
     * Redraws all rows when the font size broadcast arrives; it is only registered while the view
     * exists.
     */
    private val fontSizeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            translatingAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Ignores a null item or a position outside 0 until size, and does not notify the adapter, so
     * the caller must refresh the row.
     */
    fun replaceTranslate(t: Translate?, position:Int) {
        if (position >= 0 && position < translates.size) {

            if (position != -1 && t != null) {
                translates[position] = t
            }
        }
    }

    /**
     * Returns the row at the adapter's current editing position, or null when that position is -1
     * or past the end of the list, for example after rows were trashed.
     */
    fun getSelectedTranslate(): Translate? {
        if (translatingAdapter.currentEditingPosition() != -1 && translatingAdapter.currentEditingPosition() < translates.size) {
            return translates[translatingAdapter.currentEditingPosition()]
        }

        return null
    }

    fun getEmptyView(): TextView {
        // Looks up the empty-list label in this fragment's view; requireView throws if no view has
        // been created yet.
        return this.requireView().findViewById<MediumTextView>(ViewIds.tvEmpty)
    }
}
