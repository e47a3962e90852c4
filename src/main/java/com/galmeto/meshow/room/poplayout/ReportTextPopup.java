/*
 * Popup content that shows one white text label from a string resource, sized to wrap its text and
 * shown with the color animation over the report background.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.kkcommon.popup.PopupContent;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.room.R;

/**
 * 用于显示举报弹出窗口中呈现的TextView，用于显示一个字符串即可
 */
public class ReportTextPopup implements PopupContent {

    /**
     * context and textResId come with the constructor; the offsets are never set here, so the
     * popup shows at 0, 0.
     */
    private Context context;
    /* 需要设置的文案 */
    private int textResId;
    private TextView textView;

    private int offsetX;
    private int offsetY;

    public ReportTextPopup(Context context, int textResId) {
        this.context = context;
        this.textResId = textResId;
    }

    @Override
    public View getView() {
        // A new TextView is built whenever textView is null. Text is set only for a textResId
        // above 0, so 0 or a negative id gives an empty label.
        TextView view = textView;
        if (view == null) {
            view = new TextView(context);
            view.setFocusable(true);
            view.setTextSize(14f);
            view.setTextColor(context.getResources().getColor(R.color.kk_text_white));
            // The padding is 10 dp on the left and right and 4 dp on the top and bottom, converted
            // through CommonUtils.dp2px.
            view.setPadding(CommonUtils.dp2px(context, 10), CommonUtils.dp2px(context, 4),
                    CommonUtils.dp2px(context, 10f),
                    CommonUtils.dp2px(context, 4));
            if (textResId > 0) {
                view.setText(context.getString(textResId));
            }
        }
        return view;
    }

    @Override
    public void release() {
        // Clears the cached view reference, so the next getView builds a new label.
        textView = null;
    }

    @Override
    public int getOffsetX() {
        return offsetX;
    }

    @Override
    public int getOffsetY() {
        return offsetY;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupColorAnimation;
    }

    @Override
    public boolean isOutsideTouchable() {
        return true;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.drawable.kk_namecard_toolbar_report_bg);
    }

}
