/*
 * Binds a list of Translate rows to a RecyclerView: each row shows the source text in an editable
 * field, the translation, their phonetic lines, and a menu of action buttons. A row click moves
 * the selection and asks RecyclerView to rebind the old and new rows, and onBindViewHolder then
 * shows or hides each row's menu by comparing its position with selectedPosition. The edit buttons
 * call startEditing, which makes the field focusable and raises the keyboard after a delay. The
 * IME Done action ends editing and reports it to the TranslateMenuListener. Phonetics missing from
 * a Translate are romanized on a background thread and stored back on that Translate, so later
 * binds reuse them.
 */
package app.favorites.menu

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.calvatix.cjkviewer.R
import com.calvatix.cjkviewer.activities.custom.TEditText
import com.calvatix.cjkviewer.application.MainApplication
import com.wang.avi.AVLoadingIndicatorView

import app.favorites.FavoriteStore
import app.favorites.listeners.ItemClickListener
import app.favorites.listeners.TranslateMenuListener
import app.model.Translate
import app.prefs.AppPreferences as Preferences
import app.text.util.WordViewUtils
import app.speech.TtsSpeaker
import app.text.util.Romanizer

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.uiThread

/**
 * The translations list is read by index in binding and click handling, and the same list object
 * is passed to every TranslateMenuListener callback.
 */
class TranslationAdapter(private val translations: ArrayList<Translate>) : RecyclerView.Adapter<TranslationAdapter.ViewHolder>() {

    /**
     * Shows the placeholder field while the current holder's input is empty and hides it
     * otherwise. It does nothing while holder is null, and the adapter points it at whichever
     * holder was last clicked or started editing.
     */
    class ItemTextWatcher(
        var holder: TranslationAdapter.ViewHolder? = null
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(s: Editable?) {
            holder?.apply {
                Log.e("etInput", "afterTextChanged: ${input.text}")
                // The !! assumes the field's text is never null; null text would throw here.
                if (input.text!!.isEmpty()) {

                    inputPlaceHolder.visibility = View.VISIBLE
                } else {

                    inputPlaceHolder.visibility = View.GONE
                }
            }
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    private var listener: ItemClickListener? = null
    private var clickListener: TranslateMenuListener? = null
    /**
     * Holds -1 when no row is selected; otherwise it holds the index of the row whose menu is
     * shown on bind.
     */
    private var selectedPosition = -1
    /**
     * Holds -1 when no row is editing. It is set by startEditing, by the input's focus listener
     * when the text is empty, and by updateEditingPosition.
     */
    private var editingPosition = -1
    /**
     * Shared by all rows, so its holder field always refers to one row at a time.
     */
    val textWatcher = ItemTextWatcher(holder = null)

    fun currentEditingPosition(): Int = editingPosition

    /**
     * onBindViewHolder compares this value with each bound position to decide whether the row
     * keeps its editable state and cursor.
     */
    fun updateEditingPosition(position: Int) {
        editingPosition = position
    }

    /**
     * Only stores the index and does not notify RecyclerView, so the caller must refresh the
     * affected rows for their menus to change.
     */
    fun selectPosition(position: Int) {
        selectedPosition = position
    }

    fun setOnItemClickListener(listener: ItemClickListener) {
        this.listener = listener
    }

    fun setOnMenuClickListener(listener: TranslateMenuListener) {
        clickListener = listener
    }

    /**
     * An inner class, so its click handler can read translations, selectedPosition, listener and
     * textWatcher from the adapter.
     */
    inner class ViewHolder(val rootView: LinearLayout) : RecyclerView.ViewHolder(rootView) {

        val loadingContainer = rootView.findViewById<LinearLayout>(R.id.loadingIndicatorViewContainer)
        val loadingIndicatorView = rootView.findViewById<AVLoadingIndicatorView>(R.id.loadingIndicatorView)
        val menuLayout = rootView.findViewById<ConstraintLayout>(R.id.clMenu)
        val input = rootView.findViewById<TEditText>(R.id.etInput)
        val inputPhoneticView = rootView.findViewById<TextView>(R.id.tvInputPhonetic)
        val translationView = rootView.findViewById<TextView>(R.id.tvTranslation)
        val translationPhoneticView = rootView.findViewById<TextView>(R.id.tvTranslationPhonetic)
        val listeningView = rootView.findViewById<TextView>(R.id.tvListening)
        val incomprehensibleView = rootView.findViewById<TextView>(R.id.tvIncomprehesible)
        val trashButton = rootView.findViewById<ImageButton>(R.id.btnTrash)
        val favoriteButton = rootView.findViewById<ImageButton>(R.id.btnFavorite)
        val phoneticButton = rootView.findViewById<ImageButton>(R.id.btnPhonetic)
        val copyButton = rootView.findViewById<ImageButton>(R.id.btnCopy)
        val speakButton = rootView.findViewById<ImageButton>(R.id.btnSpeak)
        val leftEditButton = rootView.findViewById<ImageButton>(R.id.btnLeftEdit)
        val rightEditButton = rootView.findViewById<ImageButton>(R.id.btnRightEdit)
        val inputPlaceHolder = rootView.findViewById<EditText>(R.id.etInputPlaceHolder)

        init {
            // The Done action, together with a plain-text raw input type, is what the editor
            // action listener set in onBindViewHolder waits for.
            input.imeOptions = EditorInfo.IME_ACTION_DONE
            input.setRawInputType(InputType.TYPE_CLASS_TEXT)
            rootView.setOnClickListener { view ->
                // A holder without a position (being removed) has no row to read.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val translate = translations[adapterPosition]
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    // The old row is notified before selectedPosition changes so that both rows
                    // are redrawn. For example, going from row 2 to a click on row 5 rebinds row 2
                    // without its menu and row 5 with its menu.
                    notifyItemChanged(selectedPosition)
                    selectedPosition = adapterPosition
                    notifyItemChanged(selectedPosition)

                }
                // When recording is blocked, or the row is a phonetic one, a row click goes
                // straight into editing. It does this by clicking the left edit button when
                // leftMargin is Gravity.LEFT, and the right one otherwise.
                if (Preferences.isRecordingBlocked() || translate.type == "phonetic") {
                    if (translate.leftMargin == Gravity.LEFT) leftEditButton.callOnClick() else rightEditButton.callOnClick()
                }
                textWatcher.holder = this
                // The listener receives the holder's position at click time and the Translate
                // stored at that position.
                listener?.onItemClick(
                    view,
                    adapterPosition,
                    translations[adapterPosition]
                )
            }
        }
    }

    /**
     * Puts one row into editing mode. It makes the input focusable, hides both edit buttons, and
     * records the row as the editing row. The keyboard only appears once the delayed runnable
     * runs.
     */
    private fun startEditing(holder: TranslationAdapter.ViewHolder, editButton: ImageButton, pos: Int) {
        Log.e("editClicked", "before: ${editingPosition}")
        textWatcher.holder = holder
        val translate = translations[pos]
        holder.input.isFocusable = true
        holder.input.isFocusableInTouchMode = true
        holder.leftEditButton.visibility = View.GONE
        holder.rightEditButton.visibility = View.GONE
        editButton.visibility = View.GONE
        // Give the row a moment to settle before bringing up the keyboard.
        holder.input.postDelayed(Runnable {
            // Focus and the keyboard request happen after the 150 ms delay, so the view is
            // focusable by then.
            holder.input.context.runOnUiThread {
                holder.input.showSoftInputOnFocus = true
                holder.input.requestFocus()
                val imm = holder.input.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // SHOW_FORCED asks the input method to show the keyboard even though no touch gave
                // the field focus.
                imm.showSoftInput(holder.input, InputMethodManager.SHOW_FORCED)
                // Moves the cursor to the end of the existing text.
                holder.input.setSelection(holder.input.text!!.length)
            }
        }, 150)
        // Stores the holder's current adapter position rather than pos. This is
        // RecyclerView.NO_POSITION (-1) if the holder has no position.
        editingPosition = holder.adapterPosition
        Log.e("editClicked", "after: ${editingPosition}")
        if (Preferences.isRecordingBlocked() || translate.type == "phonetic") {

            editButton.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Passing false lets RecyclerView attach the row itself. The cast requires the layout's
        // root to be a LinearLayout, and any other root type would throw a ClassCastException.
        val layout = inflater.inflate(R.layout.translating_row, parent, false) as LinearLayout
        return ViewHolder(layout)
    }

    override fun getItemCount() = translations.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The font size is read from preferences on every bind, so a changed size appears as soon
        // as rows rebind.
        val fontSize = Preferences.getFontSize(MainApplication.appContext).toFloat()
        holder.input.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
        holder.inputPlaceHolder.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
        holder.inputPhoneticView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
        holder.translationView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
        holder.translationPhoneticView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
        holder.listeningView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
        holder.incomprehensibleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)

        val translate = translations[position]
        // The favorite star's state comes from FavoriteStore, not from the Translate's isFavorite
        // field.
        holder.favoriteButton.isSelected = FavoriteStore.getInstance(holder.rootView.context!!).isFavorite(translate)

        holder.translationView.text = translate.convertedDst
        holder.incomprehensibleView.visibility = View.GONE
        holder.input.setText(translate.convertedSrc)
        holder.leftEditButton.visibility = View.GONE
        holder.rightEditButton.visibility = View.GONE
        // Every bind starts the field non-focusable, so a recycled holder is not left editable.
        // Only the selected, editing or blocked cases below turn editing back on.
        holder.input.isFocusable = false
        holder.input.isFocusableInTouchMode = false

        holder.input.clearFocus()
        // A rightMargin of Gravity.LEFT colours the source text and its phonetic line with
        // appColor; any other value uses appWrongColor.
        if (translate.rightMargin == Gravity.LEFT) {
            holder.input.setTextColor(
                ContextCompat.getColor(
                    MainApplication.appContext,
                    R.color.appColor
                )
            )
            holder.inputPhoneticView.setTextColor(
                ContextCompat.getColor(
                    MainApplication.appContext,
                    R.color.appColor
                )
            )
        } else {

            holder.input.setTextColor(
                ContextCompat.getColor(
                    MainApplication.appContext,
                    R.color.appWrongColor
                )
            )

            holder.inputPhoneticView.setTextColor(
                ContextCompat.getColor(
                    MainApplication.appContext,
                    R.color.appWrongColor
                )
            )
        }
        holder.translationView.setTextColor(
            ContextCompat.getColor(
                MainApplication.appContext,
                R.color.darkGray
            )
        )
        holder.translationPhoneticView.setTextColor(
            ContextCompat.getColor(
                MainApplication.appContext,
                R.color.darkGray))

        // On the selected row the menu shows, along with the edit button on the side chosen by
        // rightMargin.
        if (selectedPosition == position) {
            holder.menuLayout.visibility = View.VISIBLE
            if (translate.rightMargin == Gravity.LEFT) {
                holder.leftEditButton.visibility = View.VISIBLE
            } else {
                holder.rightEditButton.visibility = View.VISIBLE
            }
            if (holder.input.isFocusable) {
                holder.input.isFocusable = true
                holder.input.isFocusableInTouchMode = true
            }
            // If the selected row is also the editing row, it stays focusable with the cursor at
            // the end, so a rebind in the middle of editing keeps it editable.
            if (editingPosition == position) {
                holder.input.apply {
                    isFocusable = true
                    isFocusableInTouchMode = true
                    setSelection(holder.input.text!!.length)
                }
            } else {
                if (translate.rightMargin == Gravity.LEFT) {
                    holder.leftEditButton.visibility = View.VISIBLE
                } else {
                    holder.rightEditButton.visibility = View.VISIBLE
                }
            }
            // With recording blocked, or on a phonetic row, the selected row also takes focus
            // right away.
            if (Preferences.isRecordingBlocked() || translate.type == "phonetic") {
                holder.input.apply {
                    isFocusable = true
                    isFocusableInTouchMode = true
                    setSelection(holder.input.text!!.length)
                    requestFocus()
                }
            }
        } else {
            holder.menuLayout.visibility = View.GONE
        }
        // leftMargin holds a Gravity value that aligns every text view except the incomprehensible
        // label, which uses rightMargin.
        holder.loadingContainer.gravity = translate.leftMargin
        holder.input.gravity = translate.leftMargin
        holder.inputPlaceHolder.gravity = translate.leftMargin
        holder.listeningView.gravity = translate.leftMargin

        holder.inputPhoneticView.gravity = translate.leftMargin
        holder.translationView.gravity = translate.leftMargin
        holder.translationPhoneticView.gravity = translate.leftMargin
        holder.incomprehensibleView.gravity = translate.rightMargin
        // "Listening" is shown only while audio is playing and no source text has arrived yet.
        if (translate.isPlaying && translate.src.isEmpty()) {
            holder.listeningView.visibility = View.VISIBLE
        } else {
            holder.listeningView.visibility = View.GONE
        }
        if (translate.isLoaded) {
            holder.loadingContainer.visibility = View.VISIBLE
        } else {
            holder.loadingContainer.visibility = View.GONE
        }
        // A row that is idle, unselected and empty on both sides shows the incomprehensible label
        // in place of the listening label.
        if (!translate.isPlaying && !translate.isLoaded && translate.src.isEmpty() && translate.dst.isEmpty() && selectedPosition != position) {
            holder.incomprehensibleView.visibility = View.VISIBLE
            holder.listeningView.visibility = View.GONE

        }

        // Both phonetics are already cached, so they are shown directly without background work.
        if (translate.dstPhonetic.isNotEmpty() && translate.srcPhonetic.isNotEmpty()) {
            holder.inputPhoneticView.text = translate.srcPhonetic
            holder.translationPhoneticView.text = translate.dstPhonetic
            holder.inputPhoneticView.hideIfEmpty()
            holder.translationPhoneticView.hideIfEmpty()
        } else {
            // Romanize in the background, then show the result on the UI thread.
            doAsync {
                // Only the missing phonetics are computed. The source is romanized only when the
                // row is neither playing nor loading, and the results are written onto the shared
                // Translate from the background thread.
                if (translate.dstPhonetic.isEmpty()) {
                    translate.dstPhonetic = Romanizer.romanize(
                        translate.dst,
                        translate.to
                    )
                }

                if (translate.srcPhonetic.isEmpty() && !translate.isPlaying && !translate.isLoaded) {
                    translate.srcPhonetic = Romanizer.romanize(
                        translate.src,
                        translate.from
                    )
                }

                uiThread {
                    // A holder rebound to another row meanwhile keeps that row's text.
                    if (holder.adapterPosition == position) {
                        holder.inputPhoneticView.text = translate.srcPhonetic
                        holder.translationPhoneticView.text = translate.dstPhonetic
                        holder.inputPhoneticView.hideIfEmpty()
                        holder.translationPhoneticView.hideIfEmpty()
                    }
                }
            }
        }

        holder.translationView.hideIfEmpty()
        // Each bind replaces these listeners. The menu callbacks receive the position captured at
        // bind time, not the holder's current adapter position.
        holder.trashButton.setOnClickListener {

            // Deleting the selected row resets the selection to -1 before the listener is told
            // about the deletion.
            if (selectedPosition == position) {
                selectedPosition = -1
            }
            clickListener?.onTrash(it, position, translations)
        }
        holder.favoriteButton.setOnClickListener {
            clickListener?.onFavorite(it, position, translations)
        }

        holder.phoneticButton.setOnClickListener {
            clickListener?.onPhonetic(it, position, translations)
        }
        holder.copyButton.setOnClickListener {
            clickListener?.onCopy(it, position, translations)
        }
        // Each press flips the button's selected state. A phonetic row speaks its source in the
        // from language; any other row speaks its translation in the to language.
        holder.speakButton.setOnClickListener {
            clickListener?.onSpeak(it, position, translations)
            it.isSelected = !it.isSelected
            val translation = translations[position]
            if (translation.type == "phonetic") {
                TtsSpeaker.getInstance(it.context)
                    .speak(translation.src, translation.from, "MainPage", it.context)
            } else {
                TtsSpeaker.getInstance(it.context)
                    .speak(translation.dst, translation.to, "MainPage", it.context)
            }

        }
        // The UI change from startEditing happens before the listener is told that editing
        // started.
        holder.leftEditButton.setOnClickListener {
            startEditing(holder, holder.leftEditButton, position)
            clickListener?.onStartEditing(it, position, translations)
        }
        holder.rightEditButton.setOnClickListener {
            startEditing(holder, holder.rightEditButton, position)
            clickListener?.onStartEditing(it, position, translations)
        }
        // Done clears focus, makes the field non-focusable, hides the keyboard, and reports the
        // edit at the holder's current adapter position. Returning false leaves the action
        // unconsumed.
        holder.input.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                holder.input.clearFocus()
                holder.input.isFocusable = false
                holder.input.isFocusableInTouchMode = false
                holder.input.clearFocus()
                WordViewUtils.hideKeyboard(holder.input.context, holder.input)
                clickListener?.onEdit(v, holder.adapterPosition, translations)
            }
            false
        }
        holder.input.hint = ""
        holder.input.clearTextWatchers()
        // This watcher reads the translate captured by this bind, so the hint and placeholder
        // follow the row that is currently bound.
        holder.input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {


            }

            // The hint is built from the source language, capitalizing its first letter; for
            // example, from "chinese" it becomes "Enter Chinese text for translation!".
            override fun afterTextChanged(s: Editable?) {

                if (holder.input.text!!.isEmpty()) {
                    if (translate.type == "phonetic") {
                        holder.inputPlaceHolder.hint = "Enter ${
                            translate.from.capitalize()
                        } text for phonetics!"
                    } else {
                        holder.inputPlaceHolder.hint = "Enter ${
                            translate.from.capitalize()
                        } text for translation!"
                    }
                }
                if (holder.input.text!!.isEmpty()) {
                    holder.inputPlaceHolder.visibility = View.VISIBLE
                } else {
                    holder.inputPlaceHolder.visibility = View.GONE
                }
            }
        })
        // This also runs when focus is lost. Any focus change while the text is empty marks this
        // holder's position as the editing row.
        holder.input.setOnFocusChangeListener { view, hasFocus ->
            if (holder.input.text!!.isEmpty()) {
                if (translate.type == "phonetic") {
                    holder.inputPlaceHolder.hint = "Enter ${
                        translate.from.capitalize()
                    } text for phonetics!"
                } else {
                    holder.inputPlaceHolder.hint = "Enter ${
                        translate.from.capitalize()
                    } text for translation!"
                }
            }
            if (holder.input.text!!.isEmpty()) {
                holder.inputPlaceHolder.visibility = View.VISIBLE
                editingPosition = holder.adapterPosition
            } else {
                holder.inputPlaceHolder.visibility = View.GONE
            }
        }

        // The hint is cleared on bind. The blocked or phonetic branch below refills it when the
        // input is empty, and the watchers refill it on later changes.
        holder.inputPlaceHolder.hint = ""

        // Rows that cannot use recording, and phonetic rows, hide the edit buttons and the
        // listening and incomprehensible labels.
        if (Preferences.isRecordingBlocked() || translate.type == "phonetic") {
            holder.incomprehensibleView.visibility = View.GONE
            holder.leftEditButton.visibility = View.GONE
            holder.rightEditButton.visibility = View.GONE

            if (holder.input.text!!.isEmpty()) {
                if (translate.type == "phonetic") {
                    holder.inputPlaceHolder.hint = "Enter ${
                        translate.from.capitalize()
                    } text for phonetics!"
                } else {
                    holder.inputPlaceHolder.hint = "Enter ${
                        translate.from.capitalize()
                    } text for translation!"
                }
            }
            holder.listeningView.visibility = View.GONE

            // Here isFavorite works as a one-time trigger: it is cleared at once, so only the
            // first bind after it is set starts editing automatically.
            if (translate.isFavorite) {
                translate.isFavorite = false
                holder.input.apply {
                    imeOptions = EditorInfo.IME_ACTION_DONE
                    setRawInputType(InputType.TYPE_CLASS_TEXT)
                    setSelection(text!!.length)

                    if (Preferences.isRecordingBlocked() || translate.type == "phonetic") {

                        // Posting defers the edit-button click until after onBindViewHolder
                        // returns, so startEditing runs against a fully bound row.
                        holder.rootView.post(Runnable {
                            holder.rootView.context.runOnUiThread {
                                if (translate.leftMargin == Gravity.LEFT) holder.leftEditButton.callOnClick() else holder.rightEditButton.callOnClick()
                            }
                        })
                    }

                }
            }
        }

    }

    /**
     * Shows the view only when it has text, and hides it for null or empty text.
     */
    private fun TextView.hideIfEmpty() {
        if (!text.isNullOrEmpty()) {
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }
    }
}
