/*
 * Shows a fixed menu of rows, each a title with an optional icon, in a RecyclerView and forwards a
 * tapped row's view, position and title to the listener set by setListener. The arrays are kept as
 * given and never replaced, so the row count is the title count.
 */
package app.favorites.menu

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.favorites.listeners.ItemClickListener
import com.calvatix.cjkviewer.R

class TranslatingMenuAdapter(
        titleDatas: Array<String>,
        iconDatas: Array<Int>) :
        RecyclerView.Adapter<TranslatingMenuAdapter.TranslatingViewHolder>() {

    private val titles = titleDatas
    private val icons = iconDatas

    /**
     * Null until setListener is called; taps before then are ignored.
     */
    private var listener: ItemClickListener? = null

    override fun onBindViewHolder(holder: TranslatingViewHolder, position: Int) {
        holder.titleView.text = titles[position]
        // Only titles set the row count; a title without a matching icon leaves the icon view
        // unset.
        if (position < icons.size) {
            holder.iconView.setImageResource(icons[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TranslatingViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.translating_menu_row,
                parent, false) as ConstraintLayout
        return TranslatingViewHolder(view)
    }

    override fun getItemCount(): Int {
        return titles.size
    }

    fun setListener(listener: ItemClickListener) {
        this.listener = listener
    }

    inner class TranslatingViewHolder(rootView: ConstraintLayout): RecyclerView.ViewHolder(rootView) {
        val layout = rootView
        val titleView = layout.findViewById<TextView>(R.id.tvTitle)
        val iconView = layout.findViewById<ImageView>(R.id.ivIcon)
        init {
            layout.setOnClickListener {
                listener?.onItemClick(it, adapterPosition, titles[adapterPosition])
            }
        }
    }

}
