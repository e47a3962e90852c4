/*
 * Popup for choosing one of three options in one of two groups. With type 1 it shows the primary
 * group, whose option values are 1, 7 and 12. Any other type shows the secondary group, whose
 * values are 1, 3 and 5. getView builds the view once, sets the icons from ResourceUtil, shows the
 * check mark of the option matching selected, and wires the three rows to onClick. onClick moves
 * the check mark and reports the chosen value to the listener, and the back button calls onClose.
 * getView must run before any click, because it assigns the views that onClick uses.
 */
package com.galmeto.meshow.main.more;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.popup.PopupContent;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.pdb.R;

/**
 *
 * 私信设置
 */
public class ImSettingPopup implements View.OnClickListener, PopupContent {

    private Context context;
    private View root;
    private View oneLayout;
    private View twoLayout;
    private View threeLayout;
    private ImageView oneImg;
    private ImageView twoImg;
    private ImageView threeImg;
    private ImageView oneBtn;
    private ImageView twoBtn;
    private ImageView threeBtn;
    private TextView titleText;
    private ImageView leftButton;
    private ImSettingListener listener;
    /**
     * 1 selects the primary group; any other value selects the secondary one.
     */
    private int type = 1;
    /**
     * Option value to mark when the view is first built. A value that is not one of the group's
     * three marks no row.
     */
    private int selected;

    public ImSettingPopup(Context context, int type, ImSettingListener listener, int selected) {
        this.context = context;
        this.type = type;
        this.listener = listener;
        this.selected = selected;
    }

    @Override
    public View getView() {
        // Built once, and later calls return the same view, so type and selected are read only on
        // the first call.
        if (root != null) return root;
        root = LayoutInflater.from(context).inflate(R.layout.kk_im_setting_pop, null);
        titleText = (TextView) root.findViewById(R.id.kk_title_text);
        leftButton = (ImageView) root.findViewById(R.id.left_bt);
        if (type == 1) titleText.setText(R.string.kk_im_setting_pop_title1);
        else titleText.setText(R.string.kk_im_setting_pop_title2);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // listener is called without a null check, both here and in onClick.
                listener.onClose();
            }
        });
        oneImg = (ImageView) root.findViewById(R.id.one_img);
        twoImg = (ImageView) root.findViewById(R.id.two_img);
        threeImg = (ImageView) root.findViewById(R.id.three_img);
        oneBtn = (ImageView) root.findViewById(R.id.one_btn);
        twoBtn = (ImageView) root.findViewById(R.id.two_btn);
        threeBtn = (ImageView) root.findViewById(R.id.three_btn);
        if (type == 1) {
            oneImg.setImageResource(ResourceUtil.getPrimaryOptionIcon(1));
            twoImg.setImageResource(ResourceUtil.getPrimaryOptionIcon(7));
            threeImg.setImageResource(ResourceUtil.getPrimaryOptionIcon(12));
            // selected is matched against the group's option values, not against row positions. In
            // the primary group, 7 marks the second row.
            switch (selected) {
                case 1:
                    oneBtn.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    twoBtn.setVisibility(View.VISIBLE);
                    break;
                case 12:
                    threeBtn.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            oneImg.setImageResource(ResourceUtil.getSecondaryOptionIcon(1));
            twoImg.setImageResource(ResourceUtil.getSecondaryOptionIcon(3));
            threeImg.setImageResource(ResourceUtil.getSecondaryOptionIcon(5));
            switch (selected) {
                case 1:
                    oneBtn.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    twoBtn.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    threeBtn.setVisibility(View.VISIBLE);
                    break;
            }
        }
        oneLayout = root.findViewById(R.id.one_layout);
        twoLayout = root.findViewById(R.id.two_layout);
        threeLayout = root.findViewById(R.id.three_layout);
        oneLayout.setOnClickListener(this);
        twoLayout.setOnClickListener(this);
        threeLayout.setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View view) {
        // Each row shows its own check mark and hides the other two, so only the clicked row is
        // marked afterwards. Rows map to values 1, 7 and 12 in the primary group and to 1, 3 and 5
        // in the secondary group.
        switch (view.getId()) {
            case R.id.one_layout:
                oneBtn.setVisibility(View.VISIBLE);
                twoBtn.setVisibility(View.GONE);
                threeBtn.setVisibility(View.GONE);
                if (type == 1) listener.onPrimarySelected(1);
                else listener.onSecondarySelected(1);
                break;
            case R.id.two_layout:
                oneBtn.setVisibility(View.GONE);
                twoBtn.setVisibility(View.VISIBLE);
                threeBtn.setVisibility(View.GONE);
                if (type == 1) listener.onPrimarySelected(7);
                else listener.onSecondarySelected(3);
                break;
            case R.id.three_layout:
                oneBtn.setVisibility(View.GONE);
                twoBtn.setVisibility(View.GONE);
                threeBtn.setVisibility(View.VISIBLE);
                if (type == 1) listener.onPrimarySelected(12);
                else listener.onSecondarySelected(5);
                break;
        }
    }

    @Override
    public void release() {
    }

    @Override
    public int getLocationX() {
        // Placed at 0,0 and spans the full width.
        return 0;
    }

    @Override
    public int getLocationY() {
        return 0;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        // Height is AppPaths.designWidth minus the status bar height: with 1920 and 72 it is 1848.
        int marginValue = CommonUtils.getStatusBarHeight(context);
        return AppPaths.designWidth - marginValue;
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupLoginAnimation;
    }

    @Override
    public Drawable getBackground() {
        // Uses the platform's transparent color as the popup background.
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public boolean isOutsideTouchable() {
        return false;
    }

    /**
     * Callbacks for this popup: one reports the value chosen in each group, and one handles the
     * back button.
     */
    public interface ImSettingListener {

        void onPrimarySelected(int type);

        void onSecondarySelected(int type);

        void onClose();
    }

}
