/*
 * Adds one more tap target to the commented dynamic row. After the parent has looked up its views,
 * the more entry is wired to pass the bound dynamic to the listener set by
 * setShareDynamicListener.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galmeto.kkcommon.struct.ServerConfig;
import com.galmeto.pdb.R;

/**
 * A DynamicContentCommentView with a 更多 entry, which hands the dynamic on to be shared.
 */
public class DynamicContentCommentMoreView extends DynamicContentCommentView {

    /** Told that the user wants to share the dynamic. */
    public interface OnMoreClickListener {
        void onMoreClick(ServerConfig dynamic);
    }

    private OnMoreClickListener shareDynamicListener;

    public DynamicContentCommentMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Wired after super.onFinishInflate(), so the parent's views already exist. A tap before
        // setData, or with no listener set, does nothing, because both must be non-null.
        findViewById(R.id.dynamic_more_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareDynamicListener != null && dynamic != null) {
                    shareDynamicListener.onMoreClick(dynamic);
                }
            }
        });
    }

    public void setShareDynamicListener(OnMoreClickListener listener) {
        shareDynamicListener = listener;
    }
}
