/*
 * Creates two styled text views, one for when there are no labels and one as the add entry, but
 * adds neither to the layout; a subclass decides where they go.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.pdb.R;

/**
 * A FlowLayout of labels with two views of its own for its subclass to place: emptyView, shown
 * when there are no labels, and trailingView, the entry to add one, after the labels.
 */
public class FlowLineLayout extends FlowLayout {

    /**
     * Kept for subclasses, which create their own label views with it.
     */
    protected final Context context;
    protected final TextView emptyView;
    protected final TextView trailingView;

    public FlowLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        emptyView = label(R.string.kk_comment_label_empty);
        trailingView = label(R.string.kk_comment_label_add);
    }

    private TextView label(int text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(context.getResources().getColor(R.color.kk_999999));
        int pad = CommonUtils.dpToPx(10);
        // Ten dp on the sides and half of that above and below, as CommonUtils.dpToPx returns it.
        view.setPadding(pad, pad / 2, pad, pad / 2);
        return view;
    }
}
