/*
 * onMeasure and onLayout run the same private layout pass, first to measure the children and
 * compute the height, then to place them, so the two passes agree on where each line breaks.
 * Children go left to right, with spacing between them and between lines. A child that would pass
 * the width starts a new line, and children on lines past lineNum are laid out with zero size. The
 * label listener and animation parent are kept for subclasses.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkcommon.struct.CommentLabel;
import com.galmeto.kkcommon.util.CommonUtils;

/**
 * Lays its children out left to right, a new line when one does not fit, at most lineNum lines; the
 * children that don't fit in those are not shown. A subclass may give a child extra room on its
 * right (getExtraRightMargin). Holds the label click listener of the label layouts.
 */
public class FlowLayout extends ViewGroup {

    /** Told of a tap on a label. */
    public interface OnLabelClickListener {
        void onLabelClick(CommentLabel label);
    }

    protected final LayoutInflater inflater;
    /**
     * Integer.MAX_VALUE means no line limit; 0 hides every child and measures to zero height.
     */
    protected int lineNum = Integer.MAX_VALUE;
    protected OnLabelClickListener labelClickListener;
    /** Where the labels' animations play; none unless a subclass sets one. */
    protected ViewGroup animationParent;
    private final int spacing;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        // A single gap, used both between children on a line and between lines.
        spacing = CommonUtils.dpToPx(8);
    }

    public void setLineNum(int lineNum) {
        this.lineNum = lineNum;
        requestLayout();
    }

    /** Extra room on the right of a child; lastLine tells whether it is on the last line shown. */
    protected int getExtraRightMargin(View view, boolean lastLine) {
        return 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit the children never wrap, so the view grows along one line as long as
        // needed.
        int unspecified = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : width;
        int height = layout(unspecified - getPaddingLeft() - getPaddingRight(), false);
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layout(r - l - getPaddingLeft() - getPaddingRight(), true);
    }

    /** Places (or only measures) the children in lines of the width; returns the height they take. */
    private int layout(int width, boolean place) {
        int x = 0;
        int y = 0;
        int line = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!place) {
                // Only the measure pass measures; each child may take up to the full inner width,
                // and its height is unconstrained.
                child.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
            // The extra margin counts when fitting and advancing x, but it is not part of the
            // child's bounds.
            int w = child.getMeasuredWidth() + getExtraRightMargin(child, line == lineNum - 1);
            if (x > 0 && x + w > width) {
                line++;
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            // Once a line is past the limit, every later child lands there too, since line never
            // goes back.
            if (line >= lineNum) {
                if (place) {
                    // A zero-size layout keeps a hidden child from drawing at its old position.
                    child.layout(0, 0, 0, 0);
                }
                continue;
            }
            if (place) {
                int left = getPaddingLeft() + x;
                int top = getPaddingTop() + y;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
            x += w + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        return y + lineHeight;
    }
}
