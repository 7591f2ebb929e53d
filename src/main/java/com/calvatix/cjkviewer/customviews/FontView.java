/*
 * A text view that draws in the app's bundled regular font, centred horizontally, and when
 * clippable shows only the left fraction of its width given by percent. Every constructor ends in
 * init, which applies the padding fields, the font and gravity. init also builds a white 1.5 px
 * stroke paint that setTextSize keeps at the same pixel size as the text paint.
 */
package com.calvatix.cjkviewer.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.calvatix.cjkviewer.R;
import com.calvatix.cjkviewer.application.MainApplication;

// For drawing the word/roman text
public class FontView extends AppCompatTextView {
    // Visible fraction of the width when clipping
    public float percent = 0.f;
    public TextPaint strokePaint;
    public TextPaint textPaint;
    public boolean isClippable = false;

    public FontView(Context context) {
        super(context);
        init();
    }

    public FontView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FontView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public float getPercent() {
        return percent;
    }

    public void init() {
        setIncludeFontPadding(false);
        // Zero measure specs are UNSPECIFIED, giving the text its natural size.
        measure(0, 0);
        // For the context-only and XML constructors these fields are still 0, so any padding from
        // attributes is replaced by none.
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        setup();
        setGravity(Gravity.CENTER_HORIZONTAL);
        textPaint = getPaint();
        if (strokePaint == null) {
            strokePaint = new TextPaint();
        }
        strokePaint.setTextSize(getTextSize());
        strokePaint.setTypeface(getTypeface());
        strokePaint.setFlags(getPaintFlags());
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(1.5f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Do clipping
        if (isClippable) {
            canvas.save();
            // With percent 0.5 and a width of 200, drawing is cut at x = 100; percent 0 hides all
            // of the text.
            canvas.clipRect(0, 0, percent * getWidth(), getHeight() + paddingTop);
        }

        super.onDraw(canvas);

        if (isClippable) {
            canvas.restore();
        }
    }

    public int paddingTop = 0;
    public int paddingBottom = 0;
    public int paddingLeft = 0;
    public int paddingRight = 0;

    /**
     * paddingTop fills top and bottom, paddingRight fills left and right; the fields are assigned
     * before init reads them.
     */
    public FontView(Context context, int paddingTop, int paddingRight) {
        super(context);

        this.paddingLeft = paddingRight;
        this.paddingRight = paddingRight;

        this.paddingTop = paddingTop;
        this.paddingBottom = paddingTop;

        init();
    }

    @Override
    public void setId(int id) {
        // The stored id is always 1000 above the one passed, so a lookup must use the offset
        // value.
        super.setId(id + 1000);
    }

    public void setIsClippable(boolean isClippable) {
        this.isClippable = isClippable;
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        textPaint.setColor(color);
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        // The super call takes the size in sp; getTextSize returns the resulting pixels, which
        // both paints copy.
        textPaint.setTextSize(getTextSize());
        strokePaint.setTextSize(getTextSize());
    }

    public void setup() {
        Typeface typeface = ResourcesCompat.getFont(MainApplication.appContext, R.font.app_regular_font);
        setTypeface(typeface);
    }
}
