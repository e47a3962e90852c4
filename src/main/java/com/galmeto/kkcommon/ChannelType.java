/*
 * Lists the distribution channels the app can be built for, each with a numeric id, a channel code
 * string and an optional handler that styles the entry activity's ad image view. fromCode scans
 * the constants in declaration order and returns the first whose code equals the argument, falling
 * back to NONE. Several entries share id 19, so only the code tells constants apart. adHandler is
 * null for most entries, so callers must check it before calling load or applyAdLayout.
 */
package com.galmeto.kkcommon;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.ResourceUtil;

/**
 * 渠道类型
 */
public enum ChannelType {

    NONE(0, "0", null),
    /**
     * The handler exists but does nothing, so loading it on this channel changes no views.
     */
    CHANNEL_INTERNAL_TEST(1, "108", new ChannelAdHandler() {
        @Override
        public void applyAdLayout(Activity activity) {

        }
    }),
    CHANNEL_INTERNAL_AUTOTEST(2, "109", null),
    CHANNEL_ANZHI(3, "211", new ChannelAdHandler() {
        @Override
        public void applyAdLayout(Activity activity) {
            // Needs a view with the resource name ad that is an ImageView inside a RelativeLayout;
            // otherwise the cast or the null view result throws.
            ImageView iv = (ImageView) activity.findViewById(ResourceUtil.getViewId("ad"));
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(ResourceUtil.getDrawableId("app_icon"));
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // setMargins takes raw pixels, so this 30 px right margin is not scaled by density,
            // unlike the dip2px values in the other handlers.
            lp.setMargins(0, 0, 30, 0);
            iv.setLayoutParams(lp);
        }
    }),
    CHANNEL_LENOVO(4, "239", null),
    CHANNEL_AORATEC(5, "240", null),
    CHANNEL_VIVO(6, "263", null),
    CHANNEL_BAIDU(7, "225", new ChannelAdHandler() {
        @Override
        public void applyAdLayout(Activity activity) {
            ImageView iv = (ImageView) activity.findViewById(ResourceUtil.getViewId("ad"));
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(ResourceUtil.getDrawableId("app_icon"));
            // The icon gets 12dp left and 4dp bottom padding, and its bottom margin is 175dp at
            // density 2 or above, 145dp below that, so a 1.5 density screen gets 145dp.
            iv.setPadding(CommonUtils.dip2px(activity,12), 0, 0, CommonUtils.dip2px(activity,4));
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv.getLayoutParams();
            lp.setMargins(0, 0, 0, AppPaths.density >= 2 ? CommonUtils.dip2px(activity,175) : CommonUtils.dip2px(activity,145));
            iv.setLayoutParams(lp);
        }
    }),
    CHANNEL_ANZHUO(8, "202", null),
    CHANNEL_91(9, "207", null),
    CHANNEL_XIAOMI_222(10, "222", null),
    CHANNEL_291_360(11, "291", new ChannelAdHandler() {
        @Override
        public void applyAdLayout(Activity activity) {
            ImageView iv = (ImageView) activity.findViewById(ResourceUtil.getViewId("ad"));
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(ResourceUtil.getDrawableId("app_icon"));
            // Same as the Baidu layout without the left padding, and with a 100dp bottom margin
            // below density 2.
            iv.setPadding(0, 0, 0, CommonUtils.dip2px(activity,4));
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv.getLayoutParams();
            lp.setMargins(0, 0, 0, AppPaths.density >= 2 ? CommonUtils.dip2px(activity,175) : CommonUtils.dip2px(activity,100));
            iv.setLayoutParams(lp);
        }
    }),
    CHANNEL_YINGYONGBAO_302(12, "302", null),
    CHANNEL_TENCENT(13, "209", new ChannelAdHandler() {
        @Override
        public void applyAdLayout(Activity activity) {
            ImageView iv = (ImageView) activity.findViewById(ResourceUtil.getViewId("ad"));
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(ResourceUtil.getDrawableId("app_icon"));
            // Identical to the Baidu handler in padding, icon and margins.
            iv.setPadding(CommonUtils.dip2px(activity,12), 0, 0, CommonUtils.dip2px(activity,4));
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv.getLayoutParams();
            lp.setMargins(0, 0, 0, AppPaths.density >= 2 ? CommonUtils.dip2px(activity,175) : CommonUtils.dip2px(activity,145));
            iv.setLayoutParams(lp);
        }
    }),
    CHANNEL_70515(14, "70515", null),
    CHANNEL_HUAWEI(15, "221", null),
    CHANNEL_70452(16, "70452", null),
    CHANNEL_OPPO_70152(17, "70152", null),
    CHANNEL_VIVO_70220(18, "70220", null),

    // 分割线分隔联盟
    CHINA_UNICOM_ONLINE(19, "215", null),
    CHINA_UNICOM_3G_YUELIAN(20, "268", null),
    CHINA_UNICOM_3G_HENGYUAN(19, "282", null),
    CHINA_UNICOM_70026(19, "70026", null),
    CHINA_UNICOM_70138(19, "70138", null),
    CHINA_YIDONG(19, "214", null),
    CHINA_YIDONG_CPA(19, "70041", null),
    ;

    public int channelId;
    public String channelCode;
    public ChannelAdHandler adHandler;

    private ChannelType(int channelId, String channelCode, ChannelAdHandler adHandler) {
        this.channelId = channelId;
        this.channelCode = channelCode;
        this.adHandler = adHandler;
    }

    /**
     * A null or unknown code returns NONE, since String.equals(null) is false; "0" also returns
     * NONE because NONE comes first and holds that code.
     */
    public static ChannelType fromCode(String code) {
        ChannelType[] channelTypes = values();

        for (int i = 0; i < channelTypes.length; i++) {
            if (channelTypes[i].matchesCode(code)) {
                return channelTypes[i];
            }
        }
        return NONE;
    }

    public boolean matchesCode(String code) {
        // Exact, case-sensitive comparison; each constant declared here has a non-null code.
        return channelCode.equals(code);
    }

    /**
     * 针对不同渠道的入口Activity广告位UI处理
     */
    public interface ChannelAdHandler {
        /**
         * 应用广告位UI
         */
        void applyAdLayout(Activity activity);

        /**
         * Shows the channel's ad on the entry activity; the same as applyAdLayout.
         */
        default void load(Activity activity) {
            applyAdLayout(activity);
        }
    }

}
