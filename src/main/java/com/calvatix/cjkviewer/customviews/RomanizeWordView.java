package com.calvatix.cjkviewer.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stacks the romanization above the word and draws each text twice, with a background copy beneath
 * a foreground copy.
 */
public class RomanizeWordView extends FrameLayout {
    public FontView wordForeground;
    public FontView wordBackground;
    public FontView romanForeground;
    public FontView romanBackground;
    // The neighbouring word views
    public RomanizeWordView nextWord;
    public RomanizeWordView prevWord;
    public Boolean enabled;
    public float percent = 0.f;
    // Widths subtracted when the roman text ends with a space
    public int foregroundSpaceInset = 0;
    public int romanSpaceInset = 0;
    public int romanIndex = -1;
    public int wordIndex = -1;
    public int state = 0;
    // Track word text
    public String text = "";
    // Set on a word that starts a new line in a FlowLayout
    public boolean isNewLine = false;
    // Read in place of the word text when a compound is looked up ("다" for a final "까")
    public String altForm = "";

    public RomanizeWordView(Context context) {
        super(context);
        disableChildClipping();
    }

    public RomanizeWordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        disableChildClipping();
    }

    public RomanizeWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableChildClipping();
    }

    // Let children draw outside their bounds
    public final void disableChildClipping() {
        setClipChildren(false);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
    }

    public String getWordText() {
        return wordForeground.getText().toString();
    }

    public float getPercent() {
        return percent;
    }

    public void setBackgroundsColor(int color) {
        this.setBackgroundColor(color);
    }

    /**
     * FontView.setId adds 1000, so the foreground view ends up with id + 1000.
     */
    public void setFGViewID(int id) {
        if (wordForeground != null) {
            wordForeground.setId(id);
        }
    }

    // Setter for romanization text
    public void setRomanText(String romanText) {
        if (romanForeground != null) {
            romanForeground.setText(romanText);
        }
        if (romanBackground != null) {
            romanBackground.setText(romanText);
        }
    }

    // Setter for romanization background color
    public void setRomanWordBackgroundColor(int color) {
        // This setter and the other colour and shadow setters need layoutWordViews to have run,
        // because before that the views are null.
        this.romanBackground.setTextColor(color);
    }

    // Setter for romanization foreground color
    public void setRomanWordForegroundColor(int color) {
        this.romanForeground.setTextColor(color);
    }

    // Setter for background shadow color
    public void setShadowBackgroundColor(int color) {
        wordBackground.setShadowLayer(3.f, 0, 0, color);
        romanBackground.setShadowLayer(3.f, 0, 0, color);
    }

    // Setter for foreground shadow color
    public void setShadowForegroundColor(int color) {
        wordForeground.setShadowLayer(3.f, 0, 0, color);
        romanForeground.setShadowLayer(3.f, 0, 0, color);
    }

    // Setter for word text
    public void setText(String wordText) {
        if (wordForeground != null) {
            wordForeground.setText(wordText);
        }
        if (wordBackground != null) {
            wordBackground.setText(wordText);
        }
    }

    // Setter for background word color
    // Does not set the shadow for you
    public void setWordBackgroundColor(int color) {
        this.wordBackground.setTextColor(color);
    }

    // Setter for foreground word color
    // Does not set the shadow for you
    public void setWordForegroundColor(int color) {
        this.wordForeground.setTextColor(color);
    }

    // Places the romanization above the word text, centred on each other
    public void layoutWordViews(FontView fg, FontView bg, FontView roman, FontView romanBg) {
        this.wordForeground = fg;
        this.wordBackground = bg;
        this.romanForeground = roman;
        this.romanBackground = romanBg;

        // Zero specs mean UNSPECIFIED, which gives each text its natural size; every margin below
        // is based on that size.
        romanForeground.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
        romanForeground.measure(0, 0);
        wordForeground.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
        wordForeground.measure(0, 0);
        LayoutParams lp;
        // Romanization text
        this.addView(romanBg);
        this.addView(roman);
        lp = new FrameLayout.LayoutParams(romanForeground.getMeasuredWidth(), romanForeground.getMeasuredHeight());
        // The roman text must be non-empty, or charAt(-1) throws.
        int lastCharIndex = romanForeground.getText().length() - 1;
        // Centres the roman text over the word: a 60 px word and 40 px roman give a margin of 30 -
        // 20 = 10.
        lp.leftMargin = (wordForeground.getMeasuredWidth() / 2) - (romanForeground.getMeasuredWidth() / 2);
        if (romanForeground.getText().charAt(lastCharIndex) == ' ') {
            // A trailing space is left out of the centring by subtracting both insets.
            lp.leftMargin = ((wordForeground.getMeasuredWidth() - foregroundSpaceInset) / 2) - ((romanForeground.getMeasuredWidth() - romanSpaceInset) / 2);
        }
        if (romanForeground.getMeasuredWidth() > wordForeground.getMeasuredWidth()) {
            // When the roman text is wider, it sits at the left and the word is shifted instead.
            lp.leftMargin = 0;
        }
        romanForeground.setLayoutParams(lp);
        // Foreground and background share one LayoutParams, so the two copies overlap exactly.
        romanBackground.setLayoutParams(lp);
        // Word text
        this.addView(wordBackground);
        this.addView(wordForeground);
        lp = new FrameLayout.LayoutParams(wordForeground.getMeasuredWidth(), wordForeground.getMeasuredHeight());
        if (romanForeground.getMeasuredWidth() > wordForeground.getMeasuredWidth()) {
            // An 80 px roman over a 60 px word gives the word a margin of 40 - 30 = 10.
            lp.leftMargin = (romanForeground.getMeasuredWidth() / 2) - (wordForeground.getMeasuredWidth() / 2);
        }
        // The word starts directly below the romanization.
        lp.topMargin = romanForeground.getMeasuredHeight();
        wordForeground.setLayoutParams(lp);
        wordBackground.setLayoutParams(lp);
    }
}
