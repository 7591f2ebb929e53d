package com.calvatix.cjkviewer.customviews

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import app.dictionary.DictionaryDatabase2
import app.dictionary.JyutpingDatabase2
import app.export.DimenUtils
import app.export.LanguageUtils
import app.favorites.listeners.ParagraphClickListener
import app.model.Word
import app.prefs.AppPreferences
import app.text.util.Romanizer
import com.calvatix.cjkviewer.R
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.util.Locale

/**
 * 단락 텍스트뷰
 */
open class ParagraphView
/**
 * new instance
 *
 * @param context the context
 * @param attrs   the attrs
 */
constructor(context: Context, attrs: AttributeSet?) :
    FlowLayout(context, attrs) {
    private var finishListener: ParagraphClickListener? = null
    private var wordClickListener: View.OnClickListener? = null
    private var wordLongClickListener: View.OnLongClickListener? = null

    private var lastWordView: RomanizeWordView? = null

    /**
     * Sets finish listener - listener will be triggered, after romanize text
     * was added and all required views were created
     *
     * @param onFinishAddingRomanizeTextListener
     * the listener
     */
    fun setOnFinishAddingRomanizeTextListener(onFinishAddingRomanizeTextListener: ParagraphClickListener) {
        finishListener = onFinishAddingRomanizeTextListener
    }

    /**
     * Sets text click listener.
     *
     * @param onWordClickListener
     * the listener
     */
    fun setOnWordClickListener(onWordClickListener: View.OnClickListener) {
        wordClickListener = onWordClickListener
    }

    fun setOnWordLongClickListener(onWordLongClickListener: View.OnLongClickListener) {
        wordLongClickListener = onWordLongClickListener
    }

    /**
     * Sets text color
     *
     * @param textColor
     * the text color
     */
    fun setTextColor(textColor: Int) {
        // This color is applied as the background of both the word and the roman part. Children
        // that are not RomanizeWordView keep their color.
        val count = childCount
        var child: View
        for (i in 0 until count) {
            child = this.getChildAt(i)
            if (child is RomanizeWordView) {
                child.setWordBackgroundColor(textColor)
                child.setRomanWordBackgroundColor(textColor)
            }
        }

    }

    /**
     * Adds new romanize text to this paragraph
     *
     * @param language
     * the target language of romanization
     * @param romanText
     * the romanize text
     * @param textColor
     * the text color to use in the view
     */
    fun addRomanizedText(
        language: String,
        romanText: String?,
        textColor: Int
    ) {
        addRomanizedTextWithColor(language, romanText, textColor, R.color.appTransparentColor)
    }

    /**
     * Adds new romanize text to this paragraph
     *
     * @param language
     * the target language of romanization
     * @param romanText
     * the romanize text
     * @param textColor
     * the text color to use in the view
     * @param bgColor
     * the background color resource
     */
    fun addRomanizedTextWithColor(
        language: String,
        romanText: String?,
        textColor: Int, bgColor: Int
    ) {
        val fontSize = AppPreferences.getFontSize(context)
        addRomanizedTextWithSize(language, fontSize.toFloat(), romanText, textColor, bgColor)
    }

    fun addRomanizedTextWithSize(
        language: String,
        fontSize: Float,
        romanText: String?,
        textColor: Int, bgColor: Int,

        ) {
        // The roman line is 35% of the main size, e.g. 20 gives 7.
        val fontSizeRoman: Float = fontSize * 0.35f
        this.addRomanizedParagraph(
            language, fontSize, fontSizeRoman, romanText,
            textColor, bgColor, true
        )
    }

    /**
     * Adds new romanize paragraph to this paragraph
     *
     * @param language
     * the target language of romanization
     * @param romanText
     * the romanize text
     * @param textColor
     * the text color to use in the view
     * @param bgColor
     * the background color resource
     * @param enabled
     * the enabled
     */
    fun addRomanizedParagraph(
        language: String,
        fontSize: Float,
        romanTextSize: Float, romanText: String?,
        textColor: Int, bgColor: Int,
        enabled: Boolean
    ) {
        // Dictionary lookups run off the UI thread, while every view is created in a uiThread
        // block. Those blocks run in the order they were posted, so the finish listener below runs
        // after all word views exist. A null romanText creates no views and never calls the finish
        // listener.
        doAsync {
            if (romanText != null) {
                var i = 0
                if (language == "CHINESE" || language == "mandarin" || language == "cantonese"
                    || language == "japanese" || language == "korean"
                ) {
                    // Line breaks are dropped and every character becomes its own view, so
                    // word.length is 1 and wordIndex equals romanIndex.
                    val paragraphLines = romanText
                        .split("\\r?\\n".toRegex())
                    var romanWord: Word? = null
                    var prevWord: Word? = null
                    for (line in paragraphLines) {
                        for (c in line) {
                            val word = c.toString()
                            // A character with no dictionary entry gets an empty reading for
                            // mandarin and cantonese.
                            romanWord = DictionaryDatabase2.getInstance()
                                .lookupWord(word)
                            var romanized = ""
                            if (language == "CHINESE" || language == "mandarin") {
                                romanized = romanWord?.pinyin ?: ""
                            } else if (language == "cantonese") {
                                romanized = romanWord?.lastTag ?: ""
                            } else if (language == "japanese") {
                                romanized = Romanizer.romanize(word, language)
                            } else if (language == "korean") {
                                romanized = Romanizer.romanize(word, language)
                            }
                            // This character's entry: romanWord moves on before the block runs.
                            val wordEntry = romanWord
                            uiThread {
                                val wordView: RomanizeWordView =
                                    createWordView(
                                        fontSize, romanTextSize,
                                        textColor, word, romanized, bgColor
                                    )
                                // nextWord is the view added just before this one. romanIndex
                                // continues from its wordIndex, so indices are running character
                                // offsets across the whole paragraph: "ab " gets 0..2, then "cd "
                                // gets 3..5.
                                val nextWord = wordView.nextWord
                                if (nextWord != null) {
                                    wordView.romanIndex = nextWord.wordIndex + 1
                                } else {
                                    wordView.romanIndex = 0
                                }
                                wordView.wordIndex = wordView.romanIndex + (word.length - 1)
                                // i is advanced only inside the UI blocks, so views get state 0,
                                // 1, 2, … in creation order across all lines.
                                wordView.state = i
                                if (language == "cantonese") {
                                    // the first word may only be joined when the previous entry has several readings
                                    val prev = prevWord
                                    if (wordView.nextWord != null || (prev != null && prev.hasMultipleTags())) {
                                        val wValue: String =
                                            wordView.nextWord!!.getWordText() + wordView.getWordText()
                                        // This looks up the earlier character joined with this one
                                        // as a two-character entry. On an exact kanji match, the
                                        // space-separated jyutping is divided: the earlier view
                                        // gets the first reading and this view the last, so "x1
                                        // y2" gives "x1" and "y2".
                                        val jwordobj =
                                            JyutpingDatabase2.getInstance().lookupWord(wValue)
                                        if (jwordobj != null && wValue == jwordobj.kanji) {
                                            val tags = jwordobj.tags
                                            val wsplit = tags.split(" ")
                                            val first = wsplit.first()
                                            wordView.setRomanText(wsplit.last())
                                            wordView.nextWord!!.setRomanText(first)
                                        }
                                    }
                                }
                                i++
                                prevWord = wordEntry
                            }
                        }
                    }
                } else {
                    // Outside the CJK languages, only \r splits segments, so any \n stays inside a
                    // word. Each space-separated token gets a trailing space, and consecutive
                    // spaces produce " " views.
                    val paragraphLines = romanText
                        .split("\\r".toRegex())
                    for (line in paragraphLines) {
                        val split = line
                            .split(" ".toRegex())
                        var romanized = ""
                        for (j in split.indices) {
                            // Only the first word of each segment shows its roman line, and only
                            // when enabled is true.
                            val showRomanized = j == 0 && enabled
                            val word = split[j] + " "
                            uiThread {
                                val wordView: RomanizeWordView =
                                    createWordViewWithFlag(
                                        fontSize, romanTextSize,
                                        textColor, word, "", bgColor, showRomanized
                                    )
                                val nextWord = wordView.nextWord
                                if (nextWord != null) {
                                    wordView.romanIndex = nextWord.wordIndex + 1
                                } else {
                                    wordView.romanIndex = 0
                                }
                                wordView.wordIndex = wordView.romanIndex + (word.length - 1)
                                // The UI blocks run in order, so state is the word's character
                                // offset within its segment. For "ab cd", "ab " gets 0 and "cd "
                                // gets 3.
                                wordView.state = romanized.length
                                romanized += word
                            }
                        }
                    }
                }
                uiThread {
                    finishListener?.onParagraphClick(this@ParagraphView)
                }
            }
        }


    }

    /**
     * Creates new word view
     *
     * @param fontSize
     * the font size of the words
     * @param romanTextSize
     * the font size of the roman texts
     * @param textColor
     * the text color
     * @param text
     * the word to be added
     * @param pinyin
     * the romanized text of the word
     * @param bgColor
     * the background color resource
     * @return the created word view
     */
    fun createWordView(
        fontSize: Float,
        romanTextSize: Float, textColor: Int,
        text: String, pinyin: String,
        bgColor: Int
    ): RomanizeWordView {
        return createWordViewWithFlag(
            fontSize, romanTextSize, textColor, text, pinyin, bgColor, false
        )
    }

    /**
     * Creates new word view
     *
     * @param fontSize
     * the font size of the words
     * @param romanTextSize
     * the font size of the roman texts
     * @param textColor
     * the text color
     * @param text
     * the word to be added
     * @param pinyin
     * the romanized text of the word
     * @param bgColor
     * the background color resource
     * @param showRomanText
     * weather the roman text should be hidden or visible
     * @return the created word view
     */
    fun createWordViewWithFlag(
        fontSize: Float,
        romanTextSize: Float, textColor: Int,
        text: String, pinyin: String,
        bgColor: Int, showRomanText: Boolean
    ): RomanizeWordView {
        return createWordViewWithOffsets(
            fontSize, romanTextSize,
            textColor, text, pinyin, bgColor, 0f, 0f, showRomanText
        )
    }

    fun createWordViewWithOffsets(
        fontSize: Float,
        romanTextSize: Float, textColor: Int,
        text: String, pinyin: String,
        bgColor: Int, verticalOffset: Float,
        horizontalOffset: Float, showRomanText: Boolean
    ): RomanizeWordView {
        // The large text is LanguageUtils.romanize(text), not text itself. The pinyin argument
        // goes to the smaller roman line.
        val roman = LanguageUtils.romanize(text)
        val romanWordView = buildWordViews(
            fontSize, romanTextSize, textColor, roman,
            pinyin, true, verticalOffset, horizontalOffset
        )
        romanWordView.setBackgroundColor(
            ContextCompat.getColor(
                context, bgColor
            )
        )
        romanWordView.enabled = (showRomanText)
        // Listeners are attached when a view is created, so setting a listener later does not
        // reach existing words.
        if (wordClickListener != null) {
            romanWordView.setOnClickListener(wordClickListener)
        }
        if (wordLongClickListener != null) {
            romanWordView.setOnLongClickListener(wordLongClickListener)
        }
        // The chain links backwards: nextWord is the previously added view, and that view's
        // prevWord is the new one. lastWordView is never reset, so the chain runs across every add
        // call on this paragraph.
        if (lastWordView != null) {
            lastWordView!!.prevWord = romanWordView
            romanWordView.nextWord = lastWordView
        }
        addView(romanWordView)
        lastWordView = romanWordView
        return romanWordView
    }

    //RomanWordView를 구성할 모든 세부 View들을 생성하고 배치하는 함수
    private fun buildWordViews(
        fSize: Float,
        fRomanSize: Float, fontColor: Int, word: String, roman: String,
        autoBackground: Boolean, verticalSpacePadding: Float,
        horizontalSpacePadding: Float
    ): RomanizeWordView {
        var roman = roman
        // An empty romanization becomes one space so the roman views still have text to measure.
        if (roman.length == 0) {
            roman = " "
        }
        //결과를 담을 변수
        var wordView = RomanizeWordView(context)
        //무시용 클릭리스너
        wordView.setOnClickListener { }
        //폰트뷰세부설정...등등...
        val wordMeasureView = FontView(context)
        wordMeasureView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fSize)
        wordMeasureView.text = (word)
        // measure(0, 0) is an UNSPECIFIED spec, giving the text's natural size.
        wordMeasureView.measure(0, 0)
        val romanMeasureView = FontView(context)
        romanMeasureView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fRomanSize)
        romanMeasureView.text = (roman)
        romanMeasureView.measure(0, 0)
        // The vertical border is 1/15 of the word height (60 px gives 4). The roman spacing is 1/8
        // of the roman width (40 px gives 5).
        var wordVerticalBorder: Int = (wordMeasureView.measuredHeight / 15f).toInt()
        var wordSpacingBorder: Int
        val romanSpacingBorder: Int = (romanMeasureView.measuredWidth / 8f).toInt()
        wordSpacingBorder = DimenUtils.dpToPx(0.5f).toInt()
        // Positive offsets, in dp, replace the 0.5 dp default spacing and the derived vertical
        // border.
        if (horizontalSpacePadding > 0) {
            wordSpacingBorder = DimenUtils.dpToPx(horizontalSpacePadding).toInt()
        }
        if (verticalSpacePadding > 0) {
            wordVerticalBorder = DimenUtils.dpToPx(verticalSpacePadding).toInt()
        }
        val wordForeground = FontView(context, wordVerticalBorder, wordSpacingBorder)
        val wordBackground = FontView(context, wordVerticalBorder, wordSpacingBorder)
        wordForeground.setIsClippable(true)
        wordForeground.setTextColor(fontColor)
        wordBackground.setTextColor(fontColor)
        wordForeground.setTextSize(TypedValue.COMPLEX_UNIT_SP, fSize)
        wordBackground.setTextSize(TypedValue.COMPLEX_UNIT_SP, fSize)
        wordForeground.text = (word)
        wordBackground.text = (word)
        val romanForeground = FontView(context, 0, romanSpacingBorder)
        val romanBackground = FontView(context, 0, romanSpacingBorder)
        romanForeground.setIsClippable(true)
        romanForeground.setTextColor(fontColor)
        romanBackground.setTextColor(fontColor)
        romanForeground.setTextSize(TypedValue.COMPLEX_UNIT_SP, fRomanSize)
        romanBackground.setTextSize(TypedValue.COMPLEX_UNIT_SP, fRomanSize)
        romanForeground.text = (roman)
        romanBackground.text = (roman)
        //실제 사이즈 측정
        romanForeground.measure(0, 0)
        wordForeground.measure(0, 0)
        // Heights are scaled by 1.13 and widths by 1.095, e.g. 100 px gives 113 and 109.
        val wordHeight: Int = (wordForeground.measuredHeight * 1.13f).toInt()
        var romanHeight: Int = (romanForeground.measuredHeight * 1.13f).toInt()
        val wordWidth = (wordForeground.measuredWidth * 1.095f).toInt()
        val romanWidth = (romanForeground.measuredWidth * 1.095f).toInt()
        val word_l = word.lowercase(Locale.getDefault())
        val roman_l = roman.lowercase(Locale.getDefault())
        val wordLast = word_l.length - 1
        val romanLast = roman_l.length - 1
        //몇개가지조건인데, 왜그러는지모름(예외케이스예외처리)
        if (word_l.length > 0 && (word_l[0] == 'j' || word_l[wordLast] == 'ǐ')) {
            wordForeground.setWidth(wordWidth)
            wordBackground.setWidth(wordWidth)
        }
        if (roman_l.length > 0 && (roman_l[0] == 'j' || roman_l[romanLast] == 'ǐ')) {
            romanForeground.setWidth(romanWidth)
            romanBackground.setWidth(romanWidth)
        }
        // The only caller passes true, so this halving is not reached from this class.
        if (!autoBackground) {
            romanHeight /= 2
        }
        //너비와 높이 결정
        wordForeground.setHeight(wordHeight)
        wordBackground.setHeight(wordHeight)
        romanForeground.setHeight(romanHeight)
        romanBackground.setHeight(romanHeight)
        //문자의 끝이 공백일때, 그냥 폰트뷰를 만들어서 거기에다가 공백을 때려박음
        if (word.length > 1 && word[wordLast] == ' ') {
            val footer: FontView = FontView(context, 0, romanSpacingBorder)
            footer.setTextSize(TypedValue.COMPLEX_UNIT_SP, fSize)
            val toFontView: String = if (word.contains("   ")) {
                "   "
            } else if (word.contains("  ")) {
                "  "
            } else {
                " " //single space as default
            }
            footer.text = (toFontView)
            footer.measure(0, 0)
            wordView.foregroundSpaceInset = (footer.measuredWidth)
        }
        if (roman.length > 1 && roman[romanLast] == ' ') {
            val backgroundFooter: FontView = FontView(context, 0, romanSpacingBorder)
            // The footer size is fixed at 0.35 of fSize and does not follow fRomanSize.
            backgroundFooter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 0.35f * fSize)
            val toFontView: String = if (roman.contains("   ")) {
                "   "
            } else if (roman.contains("  ")) {
                "  "
            } else {
                " "
            }
            backgroundFooter.text = (toFontView)
            backgroundFooter.measure(0, 0)
            wordView.romanSpaceInset = (backgroundFooter.measuredWidth)
        }
        wordView.layoutWordViews(wordForeground, wordBackground, romanForeground, romanBackground)
        wordForeground.measure(0, 0)
        romanForeground.measure(0, 0)
        return wordView
    }
}
