package com.calvatix.cjkviewer.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.calvatix.cjkviewer.R

open class FlowLayout(context: Context, attrs: AttributeSet?) : ViewGroup(context, attrs) {
    enum class Alignment {
        LEFT, CENTER, RIGHT
    }

    internal var measuredWidth: Int = 0
    internal var measuredHeight: Int = 0
    internal val lineWidths = ArrayList<Int>()
    internal var horizontalSpacing: Int = 0
    internal var verticalSpacing: Int = 0
    private var gravity: Alignment = Alignment.LEFT

    init {

        // Retrieve spacing information from XML and apply it to the flow layout
        val array = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout)

        try {
            horizontalSpacing = array.getDimensionPixelSize(R.styleable.FlowLayout_horizontalSpacing, 0)
            verticalSpacing = array.getDimensionPixelSize(R.styleable.FlowLayout_verticalSpacing, 0)
            // The XML value must be a valid ordinal (0 LEFT, 1 CENTER, 2 RIGHT). Any other int
            // throws ArrayIndexOutOfBoundsException.
            gravity = FlowLayout.Alignment.values()[array.getInt(R.styleable.FlowLayout_alignment,
                    FlowLayout.Alignment.LEFT.ordinal)]

        } finally {
            array.recycle()
        }
    }

    fun setGravity(gravity: Alignment) {
        this.gravity = gravity
        requestLayout()
    }
    
    /**
     * Horizontal shift of a line for the current gravity. Each lineWidths entry is the lineX
     * reached on that line, so it includes paddingLeft and one trailing horizontal spacing.
     * Example: with measuredWidth 300 and a line width of 200, CENTER gives 50 and RIGHT gives
     * 100.
     */
    fun getLineOffset(lines: Int, line: Int): Int {
        // line is always below lines once onMeasure has run.
        if (gravity != FlowLayout.Alignment.LEFT && line < lines) {
            val lineWidth = lineWidths[line]

            if (gravity == FlowLayout.Alignment.CENTER) {
                return (measuredWidth - lineWidth) / 2
            } else if (gravity == FlowLayout.Alignment.RIGHT) {
                return measuredWidth - lineWidth
            }

        }

        return 0
    }

    /**
     * Params of any other type are replaced through generateLayoutParams(p) when a child is added,
     * so the casts in onLayout and onMeasure hold.
     */
    override fun checkLayoutParams(p: ViewGroup.LayoutParams): Boolean {
        return p is FlowLayout.LayoutParams
    }
    
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return super.onInterceptTouchEvent(event)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val lines = lineWidths.size

        for (j in 0 until childCount) {
            val v = getChildAt(j)
            // x and y come from onMeasure. They are relative to this view, so l and t are not
            // added.
            val lp = v.layoutParams as FlowLayout.LayoutParams
            val lineOffset = getLineOffset(lines, lp.lineIndex)
            val x = lp.x + lineOffset
            val y = lp.y
            v.layout(x, y, x + v.measuredWidth, y + v.measuredHeight)
        }
    }


    /**
     * When this view group is visible to the user, this method is invoked in
     * order to determine the size requirements of the view hierarchy. The
     * results of this method are then used to compute the layout offsets in
     * the [.onLayout] method.
     *
     * @param widthMeasureSpec
     * This parameter is a measure specification request made from this
     * view's parent. The result of this method call will use the
     * results of the child views to compute an appropriate size for
     * this group.
     * @param heightMeasureSpec
     * This parameter is a measure specification request made from this
     * view's parent. The result of this method call will use the
     * results of the child views to compute an appropriate size for
     * this group.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // First pass. We ask our children n the view tree how big they would
        // like to be, and then set some lines of information about them
        // according to where they would fit in our line.
        // The right edge a child may reach; lineX already starts at paddingLeft.
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingRight
        // Wrapping applies only when the parent bounds the width. With UNSPECIFIED, every child
        // stays on one line unless a RomanizeWordView asks for a new one.
        val wrapWidth = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED

        var width = 0
        var y = paddingTop
        var lineX: Int = paddingLeft
        var lineY: Int = y
        // Stays 0 when there are no children
        var spacing = 0
        var lineIndex = 0
        var lineHeight = 0
        var lineCount = lineIndex + 1

        val count = childCount
        this.lineWidths.clear()

        for (i in 0..count - 1) {
            val child = getChildAt(i)

            // Initiate child measurements
            measureChild(child, widthMeasureSpec, heightMeasureSpec)

            // Retrieve the previously set layout parameters
            val lp = child.getLayoutParams() as FlowLayout.LayoutParams
            spacing = horizontalSpacing
            // A child that opens a line stays on it even when it is too wide, so no empty line is left.
            if (wrapWidth && lineX > paddingLeft && lineX + child.measuredWidth > maxWidth || child is RomanizeWordView && child.isNewLine) {
                lineWidths.add(lineX)
                lineY += lineHeight + verticalSpacing
                // lineX ends with one trailing spacing, which is removed here so the width ends at
                // the last child's edge. Example: with paddingLeft 10 and spacing 8, two 100px
                // children bring lineX to 226, and width becomes 218.
                width = Math.max(width, lineX - spacing)
                lineX = paddingLeft
                lineIndex= lineCount
                lineHeight = 0;
            }

            // A GONE child adds no height to the line.
            if (child.visibility != View.GONE) lineHeight = Math.max(lineHeight, child.measuredHeight)
            lp.lineIndex = lineIndex
            lp.x = lineX
            lp.y = lineY

            // A GONE child does not advance lineX, so the next child takes its position.
            if (child.visibility != View.GONE) {
                lineX += child.measuredWidth + spacing
            }

            lineCount = lineIndex + 1
        }

        // Adds the final line's width, also when the last child started it. With no children
        // this adds paddingLeft, and the view measures as its padding alone.
        this.lineWidths.add(lineX)
        width = Math.max(width, lineX - spacing)

        width += paddingRight
        y = lineY + lineHeight + paddingBottom

        // resolveSize clamps to the parent's spec. The clamped measuredWidth is what getLineOffset
        // centres and right-aligns against.
        measuredWidth = View.resolveSize(width, widthMeasureSpec);
        measuredHeight = View.resolveSize(y, heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }
    
    override fun generateDefaultLayoutParams(): FlowLayout.LayoutParams {
        return FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    
    override fun generateLayoutParams(attrs: AttributeSet): FlowLayout.LayoutParams {
        return FlowLayout.LayoutParams(context, attrs)
    }

    
    /**
     * Only width and height carry over; any margins in p are dropped.
     */
    override fun generateLayoutParams(p: ViewGroup.LayoutParams): FlowLayout.LayoutParams {
        return FlowLayout.LayoutParams(p.width, p.height)
    }
    
    
    class LayoutParams : ViewGroup.LayoutParams {

        /**
         * Defines the X position of the layout params, relative to the parent
         * container.
         */
        var x = 0

        /**
         * Defines the Y position of the layout params, relative to the parent
         * container.
         */
        var y = 0

        /**
         * Index of the line this child is placed on in the parent.
         */
        var lineIndex = 0;

        /**
         * Creates a new set of layout parameters from the set of XML attributes
         * passed in from the user.
         *
         * @param context
         * The current application context.
         * @param attrs
         * The set of attributes passed in from the user.
         */
        constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout_LayoutParams)

            try {
                array.getDimensionPixelSize(R.styleable.FlowLayout_LayoutParams_horizontalSpacing, 0)
                array.getDimensionPixelSize(R.styleable.FlowLayout_LayoutParams_verticalSpacing, 0)
            } finally {
                array.recycle()
            }
        }

        /**
         * Creates a new set of layout parameters. By default, the x and y offset
         * values are zero.
         *
         * @param width
         * The new view width.
         * @param height
         * The new view height.
         */
        constructor(width: Int, height: Int) : super(width, height)
    }
}
