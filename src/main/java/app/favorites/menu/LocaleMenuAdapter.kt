/*
 * Shows language rows in a RecyclerView, each with a title, an icon and a flag, and marks the row
 * whose title equals the current language with a light gray background. The current title starts
 * as the stored from-language; setCurrentTitle and updateData replace that state and redraw every
 * row. Taps go to the listener set by setListener, with the row's title as data.
 */
package app.favorites.menu

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.favorites.listeners.ItemClickListener
import app.prefs.AppPreferences
import app.resource.ViewIds
import com.calvatix.cjkviewer.R
import com.calvatix.cjkviewer.application.MainApplication

class LocaleMenuAdapter(
        titleDatas: ArrayList<String>,
        iconDatas: ArrayList<Int>) :
        RecyclerView.Adapter<LocaleMenuAdapter.LocaleViewHolder>() {

    private var titles = titleDatas
    private var icons = iconDatas

    /**
     * Read once when the adapter is built; later changes come only through setCurrentTitle.
     */
    private var currentTitle = AppPreferences.getFromLanguage(MainApplication.appContext)

    /**
     * Replaces both lists and redraws all rows; the two lists need not be the same length.
     */
    fun updateData(titleDatas: ArrayList<String>, iconDatas: ArrayList<Int>) {
        this.titles = titleDatas
        this.icons = iconDatas
        notifyDataSetChanged()
    }

    private var listener: ItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocaleViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.locale_menu_row, parent, false) as ConstraintLayout
        return LocaleViewHolder(view)
    }

    fun setCurrentTitle(title: String) {
        currentTitle = title
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: LocaleViewHolder, position: Int) {

        holder.titleView.text = titles[position]
        // Rows past the end of the icon list set no icon here.
        if (position < icons.size) {
            holder.iconView.setImageResource(icons[position])
        }

        // An exact, case-sensitive match picks the highlighted row; both branches set a color so a
        // recycled row drops an old highlight.
        if (titles[position].equals(currentTitle)) {
            holder.layout.setBackgroundColor(ContextCompat.getColor(MainApplication.appContext, R.color.appLightGrayColor))
        } else {
            holder.layout.setBackgroundColor(ContextCompat.getColor(MainApplication.appContext, R.color.appWhiteColor))
        }

        val ivIcon = (holder.layout).findViewById<ImageView>(ViewIds.ivIcon)
        // The flag is looked up by the lowercased title, e.g. a row titled "Japanese" asks for
        // "japanese".
        ivIcon.setImageDrawable(AppPreferences.getFlagDrawable(titles[position].lowercase()))
    }

    override fun getItemCount(): Int {
        return titles.size
    }

    fun setListener(listener: ItemClickListener) {
        this.listener = listener
    }

    inner class LocaleViewHolder(rootView: ConstraintLayout): RecyclerView.ViewHolder(rootView) {
        val layout = rootView
        val titleView = layout.findViewById<TextView>(R.id.tvTitle)
        val iconView = layout.findViewById<ImageView>(R.id.ivIcon)
        init {
            layout.setOnClickListener {
                // A holder without a position (the list changed since the last layout) has no row
                // to read.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                listener?.onItemClick(it, adapterPosition, titles[adapterPosition])
            }
        }
    }

}
