/*
 * Holds two kinds of state for the app. Remote config values live in plain fields: parseConfig
 * first resets them through applyDefaults, then overwrites each one from its kk_ key in the config
 * JSON. The Context constructor feeds parseConfig the cached meshow_config.txt, or applies the
 * defaults alone when that file does not exist. Session values are read and written directly in
 * the private SharedPreferences file kk_app_config, while lists, flags and callbacks for the
 * current run are held in memory only. One process-wide instance is reached through getInstance,
 * which builds a bare instance with only field initializers until init loads the cached config.
 */
package com.galmeto.kkcommon.cfg;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galmeto.kkcommon.ChannelType;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.model.PackageInfo2;
import com.galmeto.kkcommon.struct.AnimationsListDownloadInfo;
import com.galmeto.kkcommon.struct.DanceReadyInfo;
import com.galmeto.kkcommon.struct.LoginInfo;
import com.galmeto.kkcommon.struct.RedPacketItem;
import com.galmeto.kkcommon.struct.TagInfo;
import com.galmeto.kkcommon.struct.UploadResultData;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.struct.WalletInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only getInstance, init and release (locked on the class) and isFollowing and setFollowing
 * (locked on the instance) are synchronized. Config fields and the other in-memory lists are plain
 * fields with no locking. Preference reads and writes rely on SharedPreferences' own locking.
 */
public class AppConfig {
    private static final String TAG = AppConfig.class.getSimpleName();
    /** 断网开启异常退出游戏时间 */
    private long xmppDisconnectTime;
    /** 展示首冲 */
    private boolean showFirstCharge;
    /** 是否进入应用时创建支持页 */
    private boolean redirectEnabled;
    /** 添加标签 */
    private int addComment = 1;
    /** app分享微信下载地址 */
    private String shareAppWeixinDownloadUrl;
    /** 微博分享文案-轻秀客户端 */
    private String shareWeiboMeshow;
    /** 微博分享文案-游戏 */
    private String shareWeiboGame;
    /** QQ、微信 分享文案 */
    private String shareQqWechatMeshow;
    /** 空间、朋友圈 */
    private String shareZoneCircleMeshow;
    /** 分享文案标题 */
    private String shareRoomTitle;
    /** 用户进入直播间币数不足 */
    private String userInMsgPayment;
    /** 展示协议 */
    private boolean showConvention = true;
    /**
     * showPostDynamicEntrance 是否显示动态发表入口
     */
    private int showPostDynamicEntrance = 1;

    /**
     * Set to -1 by applyDefaults, and to kk_year_ceremony's value, or -1 without that key, by
     * parseConfig.
     */
    private int yearCeremony;

    /** 显示绑定的天数 */
    private int daysShowBind;

    /** 四周年活动 */
    private long fourYearBeginTime;
    /**
     * Both bounds are read as longs from the config, and are 0 when the key is absent or cannot be
     * read as a number. The url, title and image keep the null that applyDefaults set when their
     * keys are absent.
     */
    private long fourYearEndTime;
    private String fourYearUrl;
    private String fourYearTitle;
    private String fourYearImgUrl;
    /**
     * Created by the first parse whose config has a kk_splash_url_new object, then reused by later
     * parses of the same instance.
     */
    SplashManager splashManager;
    /** 是否展示IM礼物 */
    private boolean showImGift;
    /** 房间礼物图片版本 */
    private int roomGiftImageVersion;

    /** 个人演出是否可申请 */
    private boolean applyPersonalShow;
    /** 横屏直播弹幕是否显示 */
    private boolean horiDanmuShow;

    /** 新人活动的开始、结束时间  样式 */
    private long newUserActivityStart;
    /**
     * These follow the same rules as the four-year fields: 0 for an absent or unreadable bound,
     * and null for an absent text.
     */
    private long newUserActivityEnd;
    private String newUserActivityH5Url;
    private String newUserActivityTitle;
    private String newUserActivityImgUrl;
    /** 默认 tab 切换 */
    private int defaultTabChannel = -1;
    /**
     * The field initializers -1, 7 and 5 hold only on an instance that never received a config.
     * applyDefaults sets the channel to 0, and parseConfig keeps 0, 7 and 5 unless the
     * kk_default_tab_* keys are present.
     */
    private int defaultTabDay = 7;
    private int defaultTabCityPosition = 5;

    /** IM聊天发图限制等级 */
    private int imSendPicUserLevelLimit = 3;

    /** 支持币任务开关 */
    private int supportCoinTask = 0;
    /** 是否展示红包 */
    private boolean showRedPacket = false;
    /** 包含 以逗号隔开的频道集合 */
    private String recommendTestChannel;
    /** 包含 自动进直播间频道 */
    private String autoInRoomChannel = "";
    /** 包含 以逗号隔开的频道集合 */
    private String playTestChannel;
    /** 应用黑名单 */
    private String nativeBlackList;
    /** 腾讯活动 */
    private long tencentBeginTime;
    /**
     * The tencent* fields follow the same rules as the four-year fields, with their own
     * kk_tencent_* keys.
     */
    private long tencentEndTime;
    private String tencentImgUrl;
    /** 答题赛道节目编号 */
    private String answerProgramNo;

    /**
     * null until setData is called. Neither applyDefaults nor parseConfig touches it, so each
     * fresh instance from init starts without it.
     */
    private ConfigData data;
    public String getNativeBlackList() {
        return nativeBlackList;
    }

    /** 展示首冲 */
    public boolean isShowFirstCharge() {
        return showFirstCharge;
    }

    /**
     * Returns whatever setData stored last, or null.
     */
    public ConfigData getData() {
        return data;
    }

    public void setData(ConfigData data) {
        this.data = data;
    }

    /** app分享微信下载地址 */
    public String getShareAppWeixinDownloadUrl() {
        return shareAppWeixinDownloadUrl;
    }

    public String getUserInMsgPayment() {
        return userInMsgPayment;
    }

    /**
     * 300000 (5 × 60 × 1000) after applyDefaults. Once a config is parsed, it holds that config's
     * kk_xmpp_disconnect_time, or -1 when the key is absent.
     */
    public long getXmppDisconnectTime() {
        return xmppDisconnectTime;
    }

    /**
     * true as the field initializer, in the defaults and when kk_show_convention is absent; only
     * an explicit false in the config turns it off.
     */
    public boolean isShowConvention() {
        return showConvention;
    }

    /**
     * Leaves every field at its initializer. applyDefaults does not run, so texts such as
     * userInMsgPayment stay null until parseConfig is called. getInstance and ConfigDownloader use
     * this constructor.
     */
    public AppConfig() {

    }

    /**
     * Needs a Context with a cache directory; without one it returns early and every field keeps
     * its initializer. With a cached file, parseConfig runs, which applies the defaults first.
     * Without the file, only the defaults apply.
     */
    public AppConfig(Context context) {
        if (context.getCacheDir() == null || context.getCacheDir().getPath() == null) {
            return;
        }
        String path = context.getCacheDir().getPath() + "/meshow_config.txt";

        File file = new File(path);
        if (file.exists()) {
            parseConfig(context, ConfigDownloader.readFile(file));
        } else {
            applyDefaults(context);
        }
    }

    /**
     * Resets the values the config can change to their built-in values, and reads the payment and
     * share texts from string resources, so the Context must be able to resolve them. It does not
     * reset showImGift, applyPersonalShow, horiDanmuShow, redirectEnabled, addComment,
     * showPostDynamicEntrance, phoneCheckDays, reportSwitch or the home-page values.
     */
    private void applyDefaults(Context context) {
        //断网自动退出游戏
        xmppDisconnectTime = 5 * 60 * 1000L;

        //默认不显示首冲
        showFirstCharge = false;
        // 默认显示协议
        showConvention = true;
        // These resource texts are the only source for the payment and share texts; parseConfig
        // reads none of them and reads only the share download address from the config.
        userInMsgPayment = context.getString(R.string.kk_room_user_in_msg_payment);

        // 默认微博分享文案-轻秀客户端
        shareWeiboMeshow = context.getString(R.string.kk_share_room_weibo_meshow);
        // 默认微博分享文案-游戏
        shareWeiboGame = context.getString(R.string.kk_share_room_weibo_game);
        // 默认 QQ微信 分享文案
        shareQqWechatMeshow = context.getString(R.string.kk_share_room_qq_wechat_meshow);
        // 默认空间朋友圈
        shareZoneCircleMeshow = context.getString(R.string.kk_share_room_zone_circle_meshow);
        //默认分享标题
        shareRoomTitle = context.getString(R.string.kk_share_room_title);
        // app 分享微信下载地址
        shareAppWeixinDownloadUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.galmeto.meshow&g_f=991663";

        yearCeremony = -1;
        // 默认显示绑定的天数
        daysShowBind = 7;
        // 默认四周年活动
        fourYearBeginTime = 0;
        fourYearEndTime = 0;
        fourYearUrl = null;
        fourYearTitle = null;
        fourYearImgUrl = null;
        // 默认新人活动
        newUserActivityStart = 0;
        newUserActivityEnd = 0;
        newUserActivityTitle = null;
        newUserActivityH5Url = null;
        newUserActivityImgUrl = null;

        // 默认礼物图片版本
        roomGiftImageVersion = 0;
        // 默认发图等级
        imSendPicUserLevelLimit = 3;
        // 默认 tab
        defaultTabChannel = 0;
        defaultTabCityPosition = 5;
        defaultTabDay = 7;
        // 默认体验频道的频道号
        recommendTestChannel = "";
        autoInRoomChannel = "";
        // 默认免输频道的频道号
        playTestChannel = "";
        // A JSON array of key/values objects, kept and returned as text. kk_native_black_list
        // replaces it whole; because parseConfig runs applyDefaults first, this text is its
        // fallback.
        nativeBlackList = "[{\"key\":\"minsdk\",\"values\":[\"21\"]},{\"key\":\"miui\",\"values\":[\"V8.2.3.0\",\"V8.2.2.0\"]}]";
        // 默认支持币任务开关
        supportCoinTask = 0;

        showRedPacket = false;

        // 默认腾讯活动
        tencentBeginTime = 0;
        tencentEndTime = 0;
        tencentImgUrl = null;

        answerProgramNo = "";
    }

    /**
     * 0 after applyDefaults, and -1 only on an instance that never loaded any config.
     */
    public int getDefaultTabChannel() {
         return defaultTabChannel;
    }

    public int getDefaultTabDay() {
        return defaultTabDay;
    }

    public int getDefaultTabCityPosition() {
        return defaultTabCityPosition;
    }


    public int getDaysShowBind() {
        return daysShowBind;
    }

    public long getFourYearBeginTime() {
        return fourYearBeginTime;
    }

    public long getFourYearEndTime() {
        return fourYearEndTime;
    }

    public String getFourYearUrl() {
        return fourYearUrl;
    }

    public String getFourYearTitle() {
        return fourYearTitle;
    }

    public String getFourYearImgUrl() {
        return fourYearImgUrl;
    }

    public long getNewUserActivityStart() {
        return newUserActivityStart;
    }

    public long getNewUserActivityEnd() {
        return newUserActivityEnd;
    }

    public String getNewUserActivityH5Url() {
        return newUserActivityH5Url;
    }

    public String getNewUserActivityTitle() {
        return newUserActivityTitle;
    }

    public String getNewUserActivityImgUrl() {
        return newUserActivityImgUrl;
    }

    /**
     * getTaskOpen returns this same field.
     */
    public int getSupportCoinTask() {
        return supportCoinTask;
    }

    /** Whether the coin tasks are open (1): the config's "kk_support_cointask". */
    public int getTaskOpen() {
        return supportCoinTask;
    }

    /** Days between two prompts to check the bound phone; -1 turns the prompt off. */
    private int phoneCheckDays = -1;

    public int getPhoneCheckDays() {
        return phoneCheckDays;
    }

    /**
     * Can be called again on the same instance: each call starts from applyDefaults, so a key
     * dropped from a newer config reverts to its built-in value instead of keeping the old one. A
     * null json gives the defaults only. The call also writes outside this object:
     * GlobalSettings.cacheEnabled from kk_http_dns_parser, and CommonSetting's stored versions and
     * read flags. Parsing a throw-away instance therefore still changes them.
     */
    public void parseConfig(Context context, String json) {
        try {
            // JSONObject would reject a leading byte-order mark (U+FEFF) as an unexpected
            // character, so the mark is removed before parsing.
            if (json != null && json.startsWith("\uFEFF")) {
                json = json.substring(1);
            }
            applyDefaults(context);
            if (json != null) {
                JSONObject jObj = new JSONObject(json);
                nativeBlackList = jObj.optString("kk_native_black_list", nativeBlackList);

                try {
                    // getJSONObject throws when kk_splash_url_new is absent or not an object. The
                    // empty catch then leaves the splash list as it was, and the rest of the
                    // config still parses.
                    JSONObject splashJsonObj = jObj.getJSONObject("kk_splash_url_new");
                    if (splashManager == null) {
                        // The listener overrides nothing; the manager is kept in the field, so
                        // later parses reuse it instead of building a new one.
                        splashManager = new SplashManager(new SplashManager.SplashListener() {
                        });
                    }
                    splashManager.parseSplashList(splashJsonObj.optString("splashList"));
                } catch (Exception e) {
                }
                shareAppWeixinDownloadUrl = optString(jObj, "kk_share_app_weixin_dowload", shareAppWeixinDownloadUrl);
                // Unlike most keys, this one falls back to -1 rather than to the 5-minute value
                // applyDefaults has just set. A config without the key therefore leaves -1.
                xmppDisconnectTime = optInt(jObj, "kk_xmpp_disconnect_time", -1);

                //默认不显示首冲
                showFirstCharge = optBoolean(jObj, "kk_show_first_charge", false);
                // 默认显示协议
                showConvention = optBoolean(jObj, "kk_show_convention", true);

                /** 支持页面 */
                setRedirectEnabled(optBoolean(jObj, "kk_support_show", true));

                yearCeremony = optInt(jObj, "kk_year_ceremony", -1);
                // addComment and showPostDynamicEntrance start at 1 as fields. They become 0 once
                // a well-formed config without their keys is parsed, and they stay at 1 when json
                // is null.
                addComment = optInt(jObj, "kk_addcomment", 0);
                showPostDynamicEntrance = optInt(jObj, "kk_show_postdynamic_entrance", 0);
                // 显示绑定的天数
                daysShowBind = optInt(jObj, "kk_days_show_bind", 7);

                // 四周年活动
                fourYearBeginTime = optLong(jObj, "kk_four_year_begin_time", 0);
                fourYearEndTime = optLong(jObj, "kk_four_year_end_time", 0);
                fourYearUrl = optString(jObj, "kk_four_year_url", fourYearUrl);
                fourYearTitle = optString(jObj, "kk_four_year_title", fourYearTitle);
                fourYearImgUrl = optString(jObj, "kk_four_year_img_url", fourYearImgUrl);
                // Read only for the comparison with CommonSetting's stored version below. It is 0
                // when absent, which never exceeds a stored value of 0 or more.
                int fourYearVersion = optInt(jObj, "kk_four_year_version", 0);
                // 新人活动
                newUserActivityStart = optLong(jObj, "kk_home_newUser_activity_start", 0);
                newUserActivityEnd = optLong(jObj, "kk_home_newUser_activity_end", 0);
                newUserActivityH5Url = optString(jObj, "kk_home_newUser_activity_h5URL", newUserActivityH5Url);
                newUserActivityTitle = optString(jObj, "kk_home_newUser_activity_title", newUserActivityTitle);
                newUserActivityImgUrl = optString(jObj, "kk_home_newUser_activity_img_url", newUserActivityImgUrl);
                imSendPicUserLevelLimit = optInt(jObj, "kk_im_send_pic_user_level_limit", 3);
                // These three fall back to the values applyDefaults has just set (0, 7 and 5), not
                // to the field initializers.
                defaultTabChannel = optInt(jObj, "kk_default_tab_channel", defaultTabChannel);
                defaultTabDay = optInt(jObj, "kk_default_tab_day", defaultTabDay);
                defaultTabCityPosition = optInt(jObj, "kk_default_tab_city_position", defaultTabCityPosition);
                // Only a strictly greater version stores the new number and marks the four-year
                // item unread. For example, a stored 2 and a config 3 give 3 and unread. An equal
                // or lower version changes nothing, so the stored version only goes up.
                if (CommonSetting.getInstance().getFourYearVersion() < fourYearVersion) {
                    // 记录新版本并重置已读
                    CommonSetting.getInstance().setFourYearVersion(fourYearVersion);
                    CommonSetting.getInstance().setFourYearRead(false);
                }

                tencentBeginTime = optLong(jObj, "kk_tencent_begin_time", 0);
                tencentEndTime = optLong(jObj, "kk_tencent_end_time", 0);
                tencentImgUrl = optString(jObj, "kk_tencent_img_url", tencentImgUrl);
                int tencentVersion = optInt(jObj, "kk_tencent_version", 0);
                // The tencent version follows the same rule: a strictly greater version is stored
                // and its read flag is reset.
                if (CommonSetting.getInstance().getTencentVersion() < tencentVersion) {
                    // 记录新版本并重置已读
                    CommonSetting.getInstance().setTencentVersion(tencentVersion);
                    CommonSetting.getInstance().setTencentRead(false);
                }

                // 是否展示IM礼物
                showImGift = optBoolean(jObj, "kk_is_show_im_gift", false);
                roomGiftImageVersion = optInt(jObj, "kk_room_gift_image_version", 0);
                // 是否开启 HttpDns 代理
                GlobalSettings.cacheEnabled = optBoolean(jObj, "kk_http_dns_parser", false);
                // 个人演出是否可申请
                applyPersonalShow = optBoolean(jObj, "kk_apply_personal_show", false);
                // 直播弹幕是否显示
                horiDanmuShow = optBoolean(jObj, "kk_hori_danmu_show", false);
                // The channel lists are comma-separated text. An absent key gives "", which
                // getRecommendTestChannels and getAutoInRoomChannels turn into null.
                recommendTestChannel = optString(jObj, "kk_recommend_test_channel", "");
                autoInRoomChannel = optString(jObj, "kk_recommend_auto_in_room_channel", "");

                supportCoinTask = optInt(jObj, "kk_support_cointask", 0);
                // -1 when the key is absent. A present but non-numeric value becomes 0, as optInt
                // does for every int key.
                phoneCheckDays = optInt(jObj, "kk_phone_check_days", -1);
                playTestChannel = optString(jObj, "kk_play_test_channel", "");
                // 是否展示红包
                showRedPacket = optBoolean(jObj, "kk_show_redPacket", false);

                answerProgramNo = optString(jObj, "kk_answer_program_no", "");
                reportSwitch = optInt(jObj, "kk_report_switch", 0);
                // 首页 tab、提醒、首登弹窗、一起玩、促销任务（MainActivity）
                videoChatChannels = optString(jObj, "kk_video_chat_channels", "");
                // The home-page values are set only here, never in applyDefaults. A well-formed
                // config without their keys resets them to "" or 0, but a null or malformed config
                // leaves their previous values.
                teaseText = optString(jObj, "kk_tease_text", "");
                teaseStartTime = optLong(jObj, "kk_tease_start_time", 0);
                teaseEndTime = optLong(jObj, "kk_tease_end_time", 0);
                firstLoginStartTime = optLong(jObj, "kk_first_login_start_time", 0);
                firstLoginEndTime = optLong(jObj, "kk_first_login_end_time", 0);
                playTogetherStartTime = optLong(jObj, "kk_play_together_start_time", 0);
                playTogetherEndTime = optLong(jObj, "kk_play_together_end_time", 0);
                promoTaskSwitch = optInt(jObj, "kk_promo_task_switch", 0);
            }
        } catch (JSONException e) {
            // Only the JSONObject constructor can throw here, and it does so before any key is
            // read. A malformed config therefore leaves exactly what applyDefaults set, plus the
            // fields it does not reset.
            e.printStackTrace();
        }
    }

    /**
     * result starts as the default, so defaultValue is returned both when the key is absent and
     * when its value cannot be read as a boolean.
     */
    private boolean optBoolean(JSONObject jObj, String key, boolean defaultValue) {
        boolean result = defaultValue;
        if (jObj.has(key)) {
            try {
                result = jObj.getBoolean(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns defaultValue when the key is absent or getString fails. A present value wins over
     * the default, even an empty string.
     */
    private String optString(JSONObject jObj, String key, String defaultValue) {
        String result = null;
        if (jObj.has(key)) {
            try {
                result = jObj.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result != null ? result : defaultValue;
    }

    /**
     * Unlike optBoolean and optString, only an absent key yields defaultValue; a present value
     * that is not a number yields 0.
     */
    private long optLong(JSONObject jObj, String key, long defaultValue) {
        long result = 0;
        if (jObj.has(key)) {
            try {
                result = jObj.getLong(key);
            } catch (JSONException e) {
                result = 0;
                e.printStackTrace();
            }
        } else {
            result = defaultValue;
        }
        return result;
    }

    /**
     * Follows the same rules as optLong. For example, with the default 7, an absent
     * kk_days_show_bind gives 7, but a value of "x" gives 0.
     */
    private int optInt(JSONObject jObj, String key, int defaultValue) {
        int result = 0;
        if (jObj.has(key)) {
            try {
                result = jObj.getInt(key);
            } catch (JSONException e) {
                result = 0;
                e.printStackTrace();
            }
        } else {
            result = defaultValue;
        }
        return result;
    }

    public String getShareRoomTitle() {
        return shareRoomTitle;
    }

    public String getShareQqWechatMeshow() {
        return shareQqWechatMeshow;
    }

    public String getShareZoneCircleMeshow() {
        return shareZoneCircleMeshow;
    }

    /** 是否创建支持页 */
    public boolean isRedirectEnabled() {
        // false on a bare instance and when only applyDefaults has run, since applyDefaults leaves
        // it untouched. After a well-formed config is parsed it is true, unless kk_support_show is
        // false.
        return redirectEnabled;
    }

    /**
     * parseConfig calls this from every well-formed config, so a value set here lasts only until
     * the next parse.
     */
    public void setRedirectEnabled(boolean redirectEnabled) {
        this.redirectEnabled = redirectEnabled;
    }

    public int getAddComment() {
        return addComment;
    }

    public boolean isShowImGift() {
        return showImGift;
    }

    /**
     * With the default limit 3 and account type 0, a level-2 user is refused and a level-3 user is
     * allowed.
     */
    public boolean isImSendPicAllowed() {
        // Allowed only when the account type is not 1 and the user level is at or above the limit;
        // the second account type test repeats the first.
        return CommonSetting.getInstance().getAccountType() != 1 &&
                (CommonSetting.getInstance().getAccountType() != 1
                        && CommonSetting.getInstance().getUserLevel() >= imSendPicUserLevelLimit);
    }


    public int getShowPostDynamicEntrance() {
        return showPostDynamicEntrance;
    }

    public long getTencentBeginTime() {
        return tencentBeginTime;
    }

    public long getTencentEndTime() {
        return tencentEndTime;
    }

    public String getTencentImgUrl() {
        return tencentImgUrl;
    }

    /** 是否可开启个人演出 */
    public boolean isApplyPersonalShow() {
        return applyPersonalShow;
    }

    /** 横屏直播弹幕是否显示 */
    public boolean isHoriDanmuShow() {
        return horiDanmuShow;
    }

    /** 体验频道列表 */
    public String[] getRecommendTestChannels() {
        // split drops trailing empty parts, so "12,34," gives ["12", "34"]. "12,,34" keeps an
        // empty middle entry, and spaces are not trimmed.
        return TextUtils.isEmpty(recommendTestChannel) ? null : recommendTestChannel.split(",");
    }

    /** 进直播间频道列表 */
    public String[] getAutoInRoomChannels() {
        // Splits the same way as getRecommendTestChannels, and gives null for the "" that the
        // defaults set.
        return TextUtils.isEmpty(autoInRoomChannel) ? null : autoInRoomChannel.split(",");
    }

    /** 免输频道号 */
    public String getPlayTestChannel() {
        return playTestChannel;
    }

    /** 是否显示红包 */
    public boolean isShowRedPacket() {
        // isBonusEnabled returns this same field.
        return showRedPacket;
    }

    public String getAnswerProgramNo() {
        return answerProgramNo;
    }

    // ---- 用户会话设置：进程内一份，保存在 SharedPreferences "kk_app_config" ----

    private static AppConfig instance;

    /**
     * Lazy creation, locked on the class. Before init runs, the instance has only field
     * initializers, so its config getters return those raw values (defaultTabChannel -1, for
     * example). Session getters work either way because they read the preferences.
     */
    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /** 调试环境下输出日志 */
    public static boolean isLogEnabled() {
        // true when either static debug flag is on; it needs no instance.
        return AppEnvironment.debugMode || KKCommonApplication.debugEnabled;
    }

    /**
     * Fetched on each call from the application object, so it works on any instance, including one
     * made before init. Every session getter and setter goes through this single private file.
     */
    private SharedPreferences prefs() {
        return KKCommonApplication.getInstance().getSharedPreferences("kk_app_config", Context.MODE_PRIVATE);
    }

    /**
     * 0 when no user id has been stored; setUserId writes it and clearSession removes it.
     */
    public long getUserId() {
        return prefs().getLong("userId", 0);
    }

    /** The room the user is in (RoomSession's current room), 0 out of a room. */
    public long getRoomId() {
        com.galmeto.kkcommon.struct.RoomInfo room = com.galmeto.kkcommon.room.RoomSession.getInstance().getCurrentRoom();
        return room == null ? 0 : room.getRoomId();
    }

    public void setUserId(long userId) {
        // apply() updates the in-memory map at once and writes to disk later, so a getUserId right
        // after this call already sees the new id.
        prefs().edit().putLong("userId", userId).apply();
    }

    /** 当前登录会话（用户 id 与 token），未登录时为 null */
    public LoginInfo getLoginInfo() {
        long userId = getUserId();
        String token = getToken();
        // Both parts are needed: a stored id of 123 without a token counts as logged out, and so
        // does a token with id 0. TextUtils.isEmpty treats an empty token like null.
        if (userId <= 0 || TextUtils.isEmpty(token)) {
            return null;
        }
        // The profile carries only the user id; its other fields stay at their defaults.
        UserProfile user = new UserProfile();
        user.setUserId(userId);
        return new LoginInfo(user, token);
    }

    /** A user of this device is logged in: a user id with its session token. */
    public boolean isLogin() {
        return getLoginInfo() != null;
    }

    // Home channels (FollowManager): the first maxFollowers channels keep their place, the rest are
    // sorted by how often they are visited; how many channels a user may follow and pin.
    private int maxFollowers = 4;
    private int maxFollowing = 20;
    private int maxFollowQuota = 8;
    /** Channel names shown highlighted, and names kept out of the channel list. */
    private String[] highlightNames = new String[0];
    private String[] excludedNames = new String[0];
    /** Whether PK (actor battles) and its ranks are shown. */
    private boolean pkEnabled = true;

    public int getMaxFollowers() {
        return maxFollowers;
    }

    public int getMaxFollowing() {
        return maxFollowing;
    }

    public int getMaxFollowQuota() {
        return maxFollowQuota;
    }

    public String[] getHighlightNames() {
        return highlightNames;
    }

    public String[] getExcludedNames() {
        return excludedNames;
    }

    public boolean isPkEnabled() {
        return pkEnabled;
    }

    /** 隐身状态 */
    public boolean isStealth() {
        // isMystery and isOutHiderMode read this same key.
        return prefs().getBoolean("stealth", false);
    }

    public void setStealth(boolean stealth) {
        prefs().edit().putBoolean("stealth", stealth).apply();
    }

    /** Whether a gift sent from the PK panel asks first (until the user says not to remind). */
    public boolean isPkPayConfirmEnabled() {
        // true until setPkPayConfirmEnabled(false) is stored. The choice outlasts restarts,
        // sign-out and reset, since those remove only the session and room keys.
        return prefs().getBoolean("pkPayConfirm", true);
    }

    public void setPkPayConfirmEnabled(boolean enabled) {
        prefs().edit().putBoolean("pkPayConfirm", enabled).apply();
    }

    /** Whether the PK props' guide is still to be shown (once). */
    public boolean isPkPropGuideEnabled() {
        return prefs().getBoolean("pkPropGuide", true);
    }

    /**
     * Writes the key that isPkPropGuideEnabled reads. Passing false stops the guide, and passing
     * true shows it again.
     */
    public void setGuideShown(boolean toShow) {
        prefs().edit().putBoolean("pkPropGuide", toShow).apply();
    }

    /** 用户背包（进程内，不保存） */
    private ArrayList<PackageInfo2> packageList = new ArrayList<PackageInfo2>();

    /**
     * Returns the live list, so changes a caller makes are seen by everyone who holds it.
     * setPackageList stores its argument as given, null included.
     */
    public ArrayList<PackageInfo2> getPackageList() {
        return packageList;
    }

    /** The app's type, as the server knows it: its app id. */
    public int getAppType() {
        return GlobalSettings.appId;
    }

    /** Horns (messages to every room) are off in this app. */
    public boolean isHornDisabled() {
        return prefs().getBoolean("hornDisabled", false);
    }

    /** The svip app's emoticons stand for the chat's emoticons. */
    public boolean useAltEmoFactory() {
        // GlobalSettings.appId starts at 10090, so this and isLargeEmotion are false unless appId
        // is set to 100004.
        return getAppType() == 100004;
    }

    /** Same as useAltEmoFactory(): the chat's emoticons are the large (svip app's) ones. */
    public boolean isLargeEmotion() {
        return useAltEmoFactory();
    }

    /** Where a chat emoticon's icon is: prefix + its id + suffix, as the server's config gives them. */
    public String getIconUrlPrefix() {
        return prefs().getString("iconUrlPrefix", "");
    }

    public String getIconUrlSuffix() {
        return prefs().getString("iconUrlSuffix", "");
    }

    /** Where a recharge was started from (a page's number), as the pay request reports it. */
    public void setPaySource(String source) {
        // setRechargeFrom and setChargeSource forward here.
        prefs().edit().putString("paySource", source).apply();
    }

    public void setPackageList(ArrayList<PackageInfo2> packageList) {
        this.packageList = packageList;
    }

    public String getToken() {
        return prefs().getString("token", null);
    }

    public void setToken(String token) {
        prefs().edit().putString("token", token).apply();
    }

    /** 设备标识，首次读取时生成并保存 */
    public String getUuid() {
        // Generated on the first read and stored, so the same value survives restarts until the
        // preferences are cleared. The value is the 36-character text of a random (version 4)
        // UUID.
        String uuid = prefs().getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs().edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public String getChannelId() {
        // Falls back to ChannelType.NONE's code until setChannelId stores a value; getChannelName
        // returns the same value.
        return prefs().getString("channelId", ChannelType.NONE.channelCode);
    }

    public void setMobileNumber(String mobileNumber) {
        prefs().edit().putString("mobileNumber", mobileNumber).apply();
    }

    public void setCoinChanged(boolean coinChanged) {
        prefs().edit().putBoolean("coinChanged", coinChanged).apply();
    }

    public void setCoinValue(long coinValue) {
        prefs().edit().putLong("coinValue", coinValue).apply();
    }

    public int getCoinUpdateCount() {
        return prefs().getInt("coinUpdateCount", 0);
    }

    public void setCoinUpdateCount(int coinUpdateCount) {
        prefs().edit().putInt("coinUpdateCount", coinUpdateCount).apply();
    }

    /** 动画资源预加载方式，1 为预加载 */
    public int getAnimationPreloadMode() {
        return prefs().getInt("animationPreloadMode", 0);
    }

    public void setFreeUrlState(int freeUrlState) {
        prefs().edit().putInt("freeUrlState", freeUrlState).apply();
    }

    public void setVip(int vip) {
        prefs().edit().putInt("vip", vip).apply();
    }

    /** 签到是否关闭 */
    public boolean isCheckinDisabled() {
        return prefs().getBoolean("checkinDisabled", false);
    }

    public void setCityId(int cityId) {
        prefs().edit().putInt("cityId", cityId).apply();
    }

    // ---- the user's session as UserSessionFacade reads and writes it; values are kept in
    // "kk_app_config" under their names (a setter named ...Value, ...Flag or ...Placeholder writes
    // the value its getter reads), lists and objects in memory for this run ----

    /** The version of the app's own databases (kk_analytics.db, kk_msg.db). */
    public static final int DB_VERSION = 1;

    /** Where UploadClient posts a file: the api's file upload address. */
    public static String uploadUrl = com.galmeto.kkcommon.server.ServerUrl.HTTP_FILE_UPLOAD_URL.getUrl();

    private ArrayList<UploadResultData> photos = new ArrayList<UploadResultData>();
    /**
     * Written by setTagList and cleared by clearCache; held in memory only.
     */
    private List<TagInfo> tags;
    private final List<String> filters = new ArrayList<String>();
    /**
     * Set by setWalletInfo, read by getWallet and dropped by clearCache.
     */
    private WalletInfo wallet;
    /**
     * Set by setRoomInfo and dropped by resetRoom; both happen in memory only.
     */
    private UserInfo roomInfo;

    /**
     * Chooses the typed writer from the runtime type: Integer, Long and Boolean keep their types,
     * and anything else is stored as its toString text. The matching getter must use the same
     * type, because SharedPreferences throws ClassCastException when a key holds another type. For
     * example, setLastLoginTime stores a long, so reading that key with getInt would throw.
     */
    private void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value == null) {
            // So setDefaultFlag(null) or setAvatarUrl(null) deletes the key, and its getter
            // returns the default again.
            editor.remove(key);
        } else {
            // Strings and any other object, a Float for example, are stored as text and must be
            // read back with getString.
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /**
     * All ten values go into a single editor and a single apply, so they land in the preferences
     * together under playback.* keys.
     */
    public void setPlaybackOptions(boolean enabled, boolean look, boolean share, int bufMin, int bufSec, int fbMin, int fbSec, boolean fix, boolean diag, boolean loop) {
        prefs().edit().putBoolean("playback.enabled", enabled).putBoolean("playback.look", look)
                .putBoolean("playback.share", share).putInt("playback.bufMin", bufMin).putInt("playback.bufSec", bufSec)
                .putInt("playback.fbMin", fbMin).putInt("playback.fbSec", fbSec).putBoolean("playback.fix", fix)
                .putBoolean("playback.diag", diag).putBoolean("playback.loop", loop).apply();
    }

    public void setLayoutParams(boolean enabled, int x, int y, int w, int h) {
        prefs().edit().putBoolean("layout.enabled", enabled).putInt("layout.x", x).putInt("layout.y", y)
                .putInt("layout.w", w).putInt("layout.h", h).apply();
    }

    public void setMediaInfo(String url, String token, int size) {
        prefs().edit().putString("media.url", url).putString("media.token", token).putInt("media.size", size).apply();
    }

    /**
     * Keeps a second url, token and size set under cachedMedia.*, beside the media.* set, in a
     * single apply.
     */
    public void setCachedMediaInfo(String url, String token, int size) {
        prefs().edit().putString("cachedMedia.url", url).putString("cachedMedia.token", token)
                .putInt("cachedMedia.size", size).apply();
    }

    /**
     * Read back by getUserType and appendInfo.
     */
    public void setUserType(int type) {
        put("userType", type);
    }

    /**
     * setRoomTypeValue writes this key.
     */
    public int getRoomType() {
        return prefs().getInt("roomType", 0);
    }

    public int getFansCount() {
        return prefs().getInt("fansCount", 0);
    }

    public int getFollowCount() {
        return prefs().getInt("followCount", 0);
    }

    public String getNickname() {
        return prefs().getString("nickname", null);
    }

    public String getAvatarUrl() {
        return prefs().getString("avatarUrl", null);
    }

    public String getSignature() {
        return prefs().getString("signature", null);
    }

    /**
     * Writes the same key as setToken, so getToken, getAccessToken and the login test all see it.
     */
    public void setSessionToken(String token) {
        setToken(token);
    }

    public void setSessionKey(String key) {
        put("sessionKey", key);
    }

    /**
     * Reads the level that setVip and setVipLevel store: 0 means not VIP, and any positive level,
     * such as 3, means VIP.
     */
    public boolean isVip() {
        return prefs().getInt("vip", 0) > 0;
    }

    public void setAvatarUrl(String url) {
        put("avatarUrl", url);
    }

    public void setSignature(String sig) {
        put("signature", sig);
    }

    public void setFansCount(int fans) {
        put("fansCount", fans);
    }

    public int getScore() {
        return prefs().getInt("score", 0);
    }

    /** Appends the session's user (id and type) to a report. */
    public void appendInfo(StringBuilder sb) {
        // Appends, for example, "userId=123 userType=1" with no separator in front, so the caller
        // adds one if needed.
        sb.append("userId=").append(getUserId()).append(" userType=").append(getUserType());
    }

    public boolean isBlocked(long uid) {
        // Uses one key per user: "blocked" followed by the id, such as blocked123. It is false
        // when absent.
        return prefs().getBoolean("blocked" + uid, false);
    }

    public String getRegion() {
        return prefs().getString("region", null);
    }

    /**
     * Returns the live list; addPhoto appends to it. clearCache and setPhotos swap in another
     * list, so a reference taken earlier no longer follows the session.
     */
    public ArrayList<UploadResultData> getPhotos() {
        return photos;
    }

    public void addPhoto(UploadResultData photo) {
        photos.add(photo);
    }

    public void setPhotos(ArrayList<UploadResultData> photos) {
        // A null argument becomes a new empty list, so getPhotos never returns null.
        this.photos = photos != null ? photos : new ArrayList<UploadResultData>();
    }

    public void setRoomTypeValue(int type) {
        put("roomType", type);
    }

    public WalletInfo getWallet() {
        return wallet;
    }

    public void setLastLoginTime(long time) {
        // Passed as a long, so put stores it with putLong.
        put("lastLoginTime", time);
    }

    public void setCoinCount(int coins) {
        // The int is widened to long and stored under coinValue.
        setCoinValue(coins);
    }

    public void setVipLevel(int level) {
        setVip(level);
    }

    public void setGuardLevel(int level) {
        put("guardLevel", level);
    }

    public void setRoomInfo(UserInfo info) {
        roomInfo = info;
    }

    public void setWalletInfo(WalletInfo info) {
        wallet = info;
    }

    public boolean isNewUser() {
        return prefs().getBoolean("newUser", false);
    }

    public boolean isGuest() {
        return isVisitor();
    }

    /** The signed-in user's id; 0 for a visitor. */
    public long getMyUserId() {
        // With id 123 stored and no token the user is a visitor, so this gives 0 and getMyGuestId
        // gives 123. With a token as well, the two results swap.
        return isVisitor() ? 0 : getUserId();
    }

    /** A visitor's guest id (their user id); 0 for a signed-in user. */
    public long getMyGuestId() {
        return isVisitor() ? getUserId() : 0;
    }

    public void setGender(int gender) {
        put("gender", gender);
    }

    public int getExpLevel() {
        return prefs().getInt("expLevel", 0);
    }

    public void setMuted(boolean muted) {
        put("muted", muted);
    }

    public void setPrivate(boolean priv) {
        put("private", priv);
    }

    public void setNotifyEnabled(boolean enabled) {
        put("notifyEnabled", enabled);
    }

    public boolean isOnline() {
        return prefs().getBoolean("online", false);
    }

    public boolean isAnchor() {
        return prefs().getBoolean("anchor", false);
    }

    public boolean isAdmin() {
        return prefs().getBoolean("admin", false);
    }

    public boolean isBanned() {
        return prefs().getBoolean("banned", false);
    }

    public boolean isVerified() {
        return prefs().getBoolean("verified", false);
    }

    public boolean isRecording() {
        return prefs().getBoolean("recording", false);
    }

    public boolean isMicOn() {
        return prefs().getBoolean("micOn", false);
    }

    public boolean isCameraOn() {
        return prefs().getBoolean("cameraOn", false);
    }

    public boolean isSpeakerOn() {
        return prefs().getBoolean("speakerOn", false);
    }

    public boolean isLiveStarted() {
        return prefs().getBoolean("liveStarted", false);
    }

    public boolean isRoomLocked() {
        return prefs().getBoolean("roomLocked", false);
    }

    public int getMicLevel() {
        return prefs().getInt("micLevel", 0);
    }

    public int getCameraMode() {
        return prefs().getInt("cameraMode", 0);
    }

    public int getSeatIndex() {
        return prefs().getInt("seatIndex", 0);
    }

    public int getRoomMode() {
        return prefs().getInt("roomMode", 0);
    }

    /** Forgets the room the user was in. */
    public void resetRoom() {
        inRoom = false;
        roomInfo = null;
        // Only roomName, roomTitle and roomCover are removed; other room keys, such as roomType,
        // roomMode and roomCategory, keep their stored values.
        prefs().edit().remove("roomName").remove("roomTitle").remove("roomCover").apply();
    }

    public boolean isInRoom() {
        // Held in memory only, so it is false after each process start until setInRoom(true) is
        // called.
        return inRoom;
    }

    public void setAutoPlay(boolean autoPlay) {
        put("autoPlay", autoPlay);
    }

    /** What setAutoPlay kept; off until the user turns it on. */
    public boolean isAutoPlay() {
        return prefs().getBoolean("autoPlay", false);
    }

    public boolean isSubscribed() {
        return prefs().getBoolean("subscribed", false);
    }

    public void setShowTips(boolean show) {
        put("showTips", show);
    }

    public void setAutoRefresh(boolean auto) {
        put("autoRefresh", auto);
    }

    public String getRoomName() {
        return prefs().getString("roomName", null);
    }

    public String getRoomTitle() {
        return prefs().getString("roomTitle", null);
    }

    /**
     * These three keys, room name, title and cover, are the ones resetRoom removes.
     */
    public void setRoomName(String name) {
        put("roomName", name);
    }

    public void setRoomTitle(String title) {
        put("roomTitle", title);
    }

    public void setRoomCover(String cover) {
        put("roomCover", cover);
    }

    public void setRecordingEnabled(boolean enabled) {
        put("recordingEnabled", enabled);
    }

    public boolean isPushing() {
        return prefs().getBoolean("pushing", false);
    }

    public void setPushEnabled(boolean enabled) {
        put("pushEnabled", enabled);
    }

    public String getStreamUrl() {
        return prefs().getString("streamUrl", null);
    }

    public String getPlayUrl() {
        return prefs().getString("playUrl", null);
    }

    public void setCameraEnabled(boolean enabled) {
        put("cameraEnabled", enabled);
    }

    public boolean isWatching() {
        return prefs().getBoolean("watching", false);
    }

    public void setLanguage(String lang) {
        put("language", lang);
    }

    public void setMuteAll(boolean muteAll) {
        put("muteAll", muteAll);
    }

    public String getRoomCover() {
        return prefs().getString("roomCover", null);
    }

    public String getRoomCategory() {
        return prefs().getString("roomCategory", null);
    }

    public boolean isLiveEnded() {
        return prefs().getBoolean("liveEnded", false);
    }

    public void setNoticeShown(boolean shown) {
        put("noticeShown", shown);
    }

    public boolean isSilent() {
        return prefs().getBoolean("silent", false);
    }

    public void setHeadphone(boolean enabled) {
        put("headphone", enabled);
    }

    public boolean isFirstTime() {
        return prefs().getBoolean("firstTime", false);
    }

    public void setLoopPlay(boolean loop) {
        put("loopPlay", loop);
    }

    public boolean isHost() {
        return prefs().getBoolean("host", false);
    }

    public void setShareEnabled(boolean enabled) {
        put("shareEnabled", enabled);
    }

    public String getShareUrl() {
        return prefs().getString("shareUrl", null);
    }

    public void setDeviceId(String imei) {
        put("deviceId", imei);
    }

    public int getBitrate() {
        return prefs().getInt("bitrate", 0);
    }

    public boolean isHdEnabled() {
        return prefs().getBoolean("hdEnabled", false);
    }

    public void setMirror(boolean mirror) {
        put("mirror", mirror);
    }

    public boolean isEffectsOn() {
        return prefs().getBoolean("effectsOn", false);
    }

    public void setBeautyOn(boolean on) {
        put("beautyOn", on);
    }

    public void setFlashOn(boolean on) {
        put("flashOn", on);
    }

    public boolean isSubscribedToNotify() {
        return prefs().getBoolean("subscribedToNotify", false);
    }

    public boolean isTrial() {
        return prefs().getBoolean("trial", false);
    }

    public void setDebugMode(boolean debug) {
        put("debugMode", debug);
    }

    public void setCompact(boolean compact) {
        put("compact", compact);
    }

    public boolean isReconnecting() {
        return prefs().getBoolean("reconnecting", false);
    }

    public String getAccessToken() {
        return getToken();
    }

    /** Signs the user out of this device: no user id and no token, as a visitor. */
    public void clearSession() {
        // Once userId and token are gone, getLoginInfo returns null, so isVisitor is true and
        // getMyGuestId falls to 0. Profile keys such as nickname and avatarUrl remain.
        prefs().edit().remove("userId").remove("token").apply();
    }

    public void setRegionCode(String code) {
        put("regionCode", code);
    }

    public String getLocale() {
        return prefs().getString("locale", null);
    }

    public int getTimezoneOffset() {
        return prefs().getInt("timezoneOffset", 0);
    }

    public String getAppVersion() {
        return prefs().getString("appVersion", null);
    }

    public void setNetworkType(int net) {
        put("networkType", net);
    }

    public int getPingMs() {
        return prefs().getInt("pingMs", 0);
    }

    public String getDeviceModel() {
        return prefs().getString("deviceModel", null);
    }

    public void setChannel(String ch) {
        put("channel", ch);
    }

    public int getQuality() {
        return prefs().getInt("quality", 0);
    }

    public void setBufferSize(int buf) {
        put("bufferSize", buf);
    }

    public String getCdnHost() {
        return prefs().getString("cdnHost", null);
    }

    public void setCdnPath(String path) {
        put("cdnPath", path);
    }

    public String getSdkVersion() {
        return prefs().getString("sdkVersion", null);
    }

    public String getOpenId() {
        return prefs().getString("openId", null);
    }

    public void setUnionId(String id) {
        put("unionId", id);
    }

    public String getAuthCode() {
        return prefs().getString("authCode", null);
    }

    /**
     * Stores an int under any key the caller chooses, so that key must be read with getInt.
     */
    public void setKeyValue(String key, int val) {
        put(key, val);
    }

    /**
     * Writes the same key as setDefaultFlag; the Boolean overload can also pass null to remove it.
     */
    public void setDefaultFlagPlaceholder(boolean f) {
        put("defaultFlag", f);
    }

    public boolean isRoomOwner() {
        return prefs().getBoolean("roomOwner", false);
    }

    /**
     * Writes the key that isSubscribed reads.
     */
    public void setSubscribedFlag(boolean f) {
        put("subscribed", f);
    }

    public boolean isPlaying() {
        return prefs().getBoolean("playing", false);
    }

    public boolean isPaused() {
        return prefs().getBoolean("paused", false);
    }

    public void setPaused(boolean paused) {
        put("paused", paused);
    }

    public int getRetryCount() {
        return prefs().getInt("retryCount", 0);
    }

    public long getDurationMs() {
        return prefs().getLong("durationMs", 0);
    }

    public long getTimestamp() {
        return prefs().getLong("timestamp", 0);
    }

    public void setReferrer(String ref) {
        put("referrer", ref);
    }

    public String getEnvTag() {
        return prefs().getString("envTag", null);
    }

    public int getMaxRetry() {
        return prefs().getInt("maxRetry", 0);
    }

    public void setSampleRate(int rate) {
        put("sampleRate", rate);
    }

    public void setChannelCount(int count) {
        put("channelCount", count);
    }

    public int getMinBitrate() {
        return prefs().getInt("minBitrate", 0);
    }

    public String getUserAgent() {
        return prefs().getString("userAgent", null);
    }

    public void setTagList(List<TagInfo> tags) {
        this.tags = tags;
    }

    public void setAutoSave(boolean auto) {
        put("autoSave", auto);
    }

    public List<String> getFilters() {
        return filters;
    }

    public void setFilterKey(String key) {
        put("filterKey", key);
    }

    /** Drops what the session holds in memory only. */
    public void clearCache() {
        // photos receives a new list, while filters, being final, is emptied in place. A list
        // obtained from getFilters is therefore cleared for its holder too, but one from getPhotos
        // keeps its items. Preferences are not touched.
        photos = new ArrayList<UploadResultData>();
        tags = null;
        filters.clear();
        wallet = null;
    }

    public void setPriority(int p) {
        put("priority", p);
    }

    /** A session as after sign-out: no user, no room, nothing held in memory. */
    public void reset() {
        // clearSession removes the login, resetRoom drops the room state and its three stored
        // keys, and clearCache drops the memory lists. Other stored preferences, such as stealth
        // or pkPayConfirm, remain.
        clearSession();
        resetRoom();
        clearCache();
    }

    public int getCacheSize() {
        return prefs().getInt("cacheSize", 0);
    }

    public void setWindowSize(int s) {
        put("windowSize", s);
    }

    public void setDefaultFlag(Boolean f) {
        put("defaultFlag", f);
    }

    /** Writes the values set so far to storage now. */
    public void flushPending() {
        prefs().edit().commit();
    }

    public int getPendingCount() {
        return prefs().getInt("pendingCount", 0);
    }

    public void setSlotEnabled(int slot, boolean enabled) {
        // Uses one key per slot; slot 2, for example, uses slotEnabled2.
        put("slotEnabled" + slot, enabled);
    }

    /** The user's gold coins as the last gold task answer gave them. */
    public long getGoldCoin() {
        return prefs().getLong("goldCoin", 0);
    }

    public void setGoldCoin(long goldCoin) {
        // Written as a long through put, matching getGoldCoin's getLong.
        put("goldCoin", goldCoin);
    }

    public void setServerTime(long time) {
        put("serverTime", time);
    }

    public String getServerHost() {
        return prefs().getString("serverHost", null);
    }

    public void setProxyHost(String host) {
        put("proxyHost", host);
    }

    public void setProxyUser(String user) {
        put("proxyUser", user);
    }

    public void setProxyPassword(String pwd) {
        put("proxyPassword", pwd);
    }

    public void setLocalPath(String path) {
        put("localPath", path);
    }

    public void setLocalPort(int port) {
        put("localPort", port);
    }

    public void setRemotePort(int port) {
        put("remotePort", port);
    }

    public boolean isRemoteEnabled() {
        return prefs().getBoolean("remoteEnabled", false);
    }

    public void setRemoteEnabled(boolean enabled) {
        put("remoteEnabled", enabled);
    }

    public void setSampleRatePlaceholder(int r) {
        // Writes the same key as setSampleRate.
        put("sampleRate", r);
    }

    public int getChannelCount() {
        return prefs().getInt("channelCount", 0);
    }

    public void setChannelCountPlaceholder(int c) {
        // Writes the same key as setChannelCount.
        put("channelCount", c);
    }

    public int getBitDepth() {
        return prefs().getInt("bitDepth", 0);
    }

    public void setBitDepthPlaceholder(int d) {
        put("bitDepth", d);
    }

    public int getFrameRate() {
        return prefs().getInt("frameRate", 0);
    }

    public void setFrameTimestamp(long t) {
        put("frameTimestamp", t);
    }

    public long getFrameTimestamp() {
        return prefs().getLong("frameTimestamp", 0);
    }

    public int getCityId() {
        return prefs().getInt("cityId", 0);
    }

    // ---- start-up ----

    /**
     * Loads the process's AppConfig from the cached config file (or the built-in defaults when
     * there is none yet). The session values are kept: they live in the preferences.
     */
    public static synchronized void init(Context context) {
        // Callers still holding the old instance keep its config fields and in-memory lists, such
        // as photos and followed ids. The new instance starts without them.
        instance = new AppConfig(context);
    }

    /** Drops the process's AppConfig; the next getInstance() makes a bare one. */
    public static synchronized void release() {
        // In-memory state such as followed ids and the package list goes with the dropped
        // instance.
        instance = null;
    }

    /** Whether a visitor has been shown the login screen once already (kept across starts). */
    public boolean isLoginShown() {
        // Survives sign-out, since clearSession removes only userId and token.
        return prefs().getBoolean("loginShown", false);
    }

    public void setLoginShown(boolean shown) {
        prefs().edit().putBoolean("loginShown", shown).apply();
    }

    /** The install channel's code; the same value as getChannelId(). */
    public String getChannelName() {
        return getChannelId();
    }

    /** 1 when a login is to be reported to the server as the day's login task (config "kk_report_switch"). */
    private int reportSwitch;

    /**
     * 0 when the config lacks kk_report_switch; applyDefaults never resets it.
     */
    public int getReportSwitch() {
        return reportSwitch;
    }

    /** 应用的 Context，供不在界面里的下载等使用 */
    public Context getContext() {
        return KKCommonApplication.getInstance();
    }

    /** 上次保存的舞蹈资源包（含下载状态），没有时为 null */
    public DanceReadyInfo getDanceReadyInfo() {
        String json = prefs().getString("danceReadyInfo", null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Text that Gson cannot map is logged and yields null, the same as a missing or empty
        // value.
        try {
            return new Gson().fromJson(json, DanceReadyInfo.class);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void saveDanceReadyInfo(DanceReadyInfo info) {
        try {
            // A null info stores null, which SharedPreferences treats as removing the key, so
            // getDanceReadyInfo returns null afterwards.
            prefs().edit().putString("danceReadyInfo", info == null ? null : new Gson().toJson(info)).apply();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** 动画列表（含下载、解压状态）：基础包、更新、表情、本地（礼物动画）四份，没有保存时为空列表 */
    public List<AnimationsListDownloadInfo> getAnimationNewList() {
        // Each of the four lists has its own key, and each getter pairs with the save method that
        // uses the same key: animationNewList, animationUpdateList, animationSaveList and
        // animationLocalList.
        return readAnimationList("animationNewList");
    }

    public void saveAnimationNewList(List<AnimationsListDownloadInfo> list) {
        writeAnimationList("animationNewList", list);
    }

    public List<AnimationsListDownloadInfo> getAnimationUpdateList() {
        return readAnimationList("animationUpdateList");
    }

    public void saveAnimationUpdateList(List<AnimationsListDownloadInfo> list) {
        writeAnimationList("animationUpdateList", list);
    }

    public List<AnimationsListDownloadInfo> getAnimationSaveList() {
        return readAnimationList("animationSaveList");
    }

    public void saveAnimationSaveList(List<AnimationsListDownloadInfo> list) {
        writeAnimationList("animationSaveList", list);
    }

    public List<AnimationsListDownloadInfo> getAnimationLocalList() {
        return readAnimationList("animationLocalList");
    }

    public void saveAnimationLocalList(List<AnimationsListDownloadInfo> list) {
        writeAnimationList("animationLocalList", list);
    }

    /**
     * Never returns null: an absent key, empty text, the JSON literal null and unparseable text
     * all give a new empty list. Each call parses afresh, so changes to the returned list persist
     * only through the matching save method.
     */
    private List<AnimationsListDownloadInfo> readAnimationList(String key) {
        String json = prefs().getString(key, null);
        List<AnimationsListDownloadInfo> list = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                list = new Gson().fromJson(json, new TypeToken<ArrayList<AnimationsListDownloadInfo>>() {
                }.getType());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return list != null ? list : new ArrayList<AnimationsListDownloadInfo>();
    }

    /** 下载线程也会保存，列表正被改动时这次保存跳过 */
    private void writeAnimationList(String key, List<AnimationsListDownloadInfo> list) {
        try {
            // Gson serialises a copy, not the caller's list. A null list removes the key, so the
            // next read returns an empty list.
            prefs().edit().putString(key, list == null ? null : new Gson().toJson(new ArrayList<AnimationsListDownloadInfo>(list))).apply();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** 动画列表上次检查到的最新时间（dtime） */
    public long getLastCheckTime() {
        return prefs().getLong("lastCheckTime", 0);
    }

    public void setLastCheckTime(long lastCheckTime) {
        prefs().edit().putLong("lastCheckTime", lastCheckTime).apply();
    }


    /** 游客跳过登录（在登录页点了关闭） */
    public void setSkipLogin(boolean skipLogin) {
        prefs().edit().putBoolean("skipLogin", skipLogin).apply();
    }

    /** 登录来源：1 账号登录，2 第三方登录，0 未知 */
    public int getLoginSource() {
        return prefs().getInt("loginSource", 0);
    }

    public void setLoginSource(int loginSource) {
        prefs().edit().putInt("loginSource", loginSource).apply();
    }

    /** The source as a page code ("309": the room's gift panel). */
    public void setLoginSource(String loginSource) {
        // Integer.parseInt throws NumberFormatException for null, empty or non-numeric text; "309"
        // is stored as 309.
        setLoginSource(Integer.parseInt(loginSource));
    }

    // ---- 首页（MainActivity）读取的远程配置；未配置时为空串或 0 ----

    /** 以视频聊为首个 tab 的渠道号，逗号隔开（"kk_video_chat_channels"） */
    private String videoChatChannels = "";
    /** 提醒弹窗的文案与展示时段（毫秒时间戳） */
    private String teaseText = "";
    private long teaseStartTime;
    private long teaseEndTime;
    /** 首登弹窗的展示时段 */
    private long firstLoginStartTime;
    private long firstLoginEndTime;
    /** 一起玩提示的展示时段 */
    private long playTogetherStartTime;
    private long playTogetherEndTime;
    /** 登录后上报促销任务的开关，1 为开 */
    private int promoTaskSwitch;

    /**
     * Returned as the raw comma-separated text, unlike getRecommendTestChannels, which splits its
     * list.
     */
    public String getVideoChatChannels() {
        return videoChatChannels;
    }

    public String getTeaseText() {
        return teaseText;
    }

    public long getTeaseStartTime() {
        return teaseStartTime;
    }

    public long getTeaseEndTime() {
        return teaseEndTime;
    }

    public long getFirstLoginStartTime() {
        return firstLoginStartTime;
    }

    public long getFirstLoginEndTime() {
        return firstLoginEndTime;
    }

    public long getPlayTogetherStartTime() {
        return playTogetherStartTime;
    }

    public long getPlayTogetherEndTime() {
        return playTogetherEndTime;
    }

    public int getPromoTaskSwitch() {
        return promoTaskSwitch;
    }

    // ---- 首页（MainActivity）读写的会话设置，保存在 "kk_app_config" ----

    /** 首登弹窗是否已展示过 */
    public boolean isFirstLoginDialogShown() {
        return prefs().getBoolean("firstLoginDialogShown", false);
    }

    public void setFirstLoginDialogShown(boolean shown) {
        prefs().edit().putBoolean("firstLoginDialogShown", shown).apply();
    }

    /** 当前是否在直播间里（进程内） */
    private boolean inRoom;

    public void setInRoom(boolean inRoom) {
        this.inRoom = inRoom;
    }

    /** 红包（bonus）是否开启：即配置的 "kk_show_redPacket" */
    public boolean isBonusEnabled() {
        return showRedPacket;
    }

    /** 用户类型，1 的用户需要请求自己的 appId 与渠道号 */
    public int getUserType() {
        return prefs().getInt("userType", 0);
    }

    /** 联通免流量包：待提示退订 */
    public boolean isWirelessQuitPending() {
        return prefs().getBoolean("wirelessQuitPending", false);
    }

    public void setWirelessQuitPending(boolean pending) {
        prefs().edit().putBoolean("wirelessQuitPending", pending).apply();
    }

    /** 联通免流量包的用户标识 */
    public String getWirelessUserId() {
        // Returns an empty string, not null, when the key is absent.
        return prefs().getString("wirelessUserId", "");
    }

    public void setAppId(String appId) {
        prefs().edit().putString("appId", appId).apply();
    }

    public void setChannelId(String channelId) {
        // Read back by getChannelId and getChannelName.
        prefs().edit().putString("channelId", channelId).apply();
    }


    /** Ids of the users the logged-in user follows, as far as this run has learned them. */
    private final java.util.Set<Long> followedIds = new java.util.HashSet<Long>();

    /** Same as isFollowing. */
    public boolean isAttention(long userId) {
        return isFollowing(userId);
    }

    /**
     * Locked on this instance, like setFollowing, so changes made by other threads are visible.
     * The set starts empty in each run and after each init.
     */
    public synchronized boolean isFollowing(long userId) {
        return followedIds.contains(userId);
    }

    /**
     * Adding an id that is already present, or removing one that is absent, changes nothing.
     */
    public synchronized void setFollowing(long userId, boolean following) {
        if (following) {
            followedIds.add(userId);
        } else {
            followedIds.remove(userId);
        }
    }

    /** A visitor has no session: no user id or no token. */
    public boolean isVisitor() {
        // isGuest, isLoggedIn, getMyUserId and getMyGuestId all derive from this test.
        return getLoginInfo() == null;
    }

    /** An account the server has restricted may not report or post; kept with the session. */
    public boolean isRestricted() {
        return prefs().getBoolean("restricted", false);
    }


    /** The user's phone number, as kept by setMobileNumber. */
    public String getMobileNumber() {
        return prefs().getString("mobileNumber", null);
    }


    // ---- 联通免流量 (room video, IjkPlayerManager) ----

    /** Whether the address being played was turned into a free-flow address. */
    private boolean urlConverted;

    public void setUrlConverted(boolean urlConverted) {
        this.urlConverted = urlConverted;
    }

    /** The last result of the free-flow order query: 0 none, 1 and 2 as the server gives them. */
    public int getSubscriptionResult() {
        return prefs().getInt("subscriptionResult", 0);
    }

    /** The user's answer to playing on once the free flow is used up; null until asked (this run). */
    private Boolean exceedAllowed;

    /** The used-up tip is shown while the user has not answered it (in this run of the app). */
    public boolean isExceedTipEnabled() {
        // When exceedAllowed is null (not yet asked), the tip shows and playing on is not allowed.
        // When it is true, there is no tip and playing on is allowed. When it is false, there is
        // no tip and playing on is not allowed.
        return exceedAllowed == null;
    }

    public boolean isExceedAllowed() {
        return exceedAllowed != null && exceedAllowed;
    }

    public void setExceedAllowed(boolean allowed) {
        exceedAllowed = allowed;
    }

    // ---- debug switches (DebugMenu; setDebugMode above), kept across starts ----

    public void setOfflineMode(boolean offlineMode) {
        prefs().edit().putBoolean("offlineMode", offlineMode).apply();
    }

    public void setTestServer(boolean testServer) {
        prefs().edit().putBoolean("testServer", testServer).apply();
    }

    public void setChatRoomMode(boolean chatRoomMode) {
        prefs().edit().putBoolean("chatRoomMode", chatRoomMode).apply();
    }

    /** The answer-task mode of the user's room, as the server last confirmed it. */
    public boolean isAnswerTaskMode() {
        return prefs().getBoolean("answerTaskMode", false);
    }

    public void setAnswerTaskMode(boolean answerTaskMode) {
        prefs().edit().putBoolean("answerTaskMode", answerTaskMode).apply();
    }

    /** The red packets of the room the user is in, as the room server last listed them (not saved). */
    private ArrayList<RedPacketItem> redPacketList;

    public void saveRedPacketList(ArrayList<RedPacketItem> list) {
        redPacketList = list;
    }

    /** The user's balance: the one the sign-in and money requests keep (AppSettings). */
    public long getMoney() {
        // Delegates to AppSettings, so the balance is not kept in kk_app_config.
        return com.galmeto.meshow.AppSettings.getInstance().getMoney();
    }

    public void setMoney(long money) {
        com.galmeto.meshow.AppSettings.getInstance().setMoney(money);
    }

    /** The user's rich level. */
    public int getLevel() {
        // Reads the rich level from AppSettings, not from kk_app_config.
        return com.galmeto.meshow.AppSettings.getInstance().getRichLevel();
    }

    /** Same as setPaySource. */
    public void setRechargeFrom(String source) {
        setPaySource(source);
    }

    /** A user with a session (not a visitor). */
    public boolean isLoggedIn() {
        return !isVisitor();
    }

    /** The user is a mystery man in rooms: same as isStealth(). */
    public boolean isMystery() {
        return isStealth();
    }

    /** The signed-in user's portrait address (AppSettings); null while unknown. */
    public String getPortraitUrl() {
        return com.galmeto.meshow.AppSettings.getInstance().getAvatarUrl();
    }

    /** Same as setPaySource. */
    public void setChargeSource(String source) {
        setPaySource(source);
    }

    /** Told of the user's own pick in a date room (the seat they picked; null when unknown). */
    public interface DatePickCallback {
        void onPick(com.galmeto.kkcommon.struct.SeatInfo seat);
    }

    private DatePickCallback datePickCallback;

    public DatePickCallback getDatePickCallback() {
        return datePickCallback;
    }

    /**
     * Holds a single callback: setting another replaces it, and null removes it.
     */
    public void setDatePickCallback(DatePickCallback callback) {
        datePickCallback = callback;
    }

    /** The user is hidden in rooms (stealth): same as isStealth(). */
    public boolean isOutHiderMode() {
        return isStealth();
    }

    /** Whether the server was asked in this run whether the user may hide. */
    private boolean hiderChecked;

    public boolean hasCheckedHider() {
        return hiderChecked;
    }

    public void setHiderChecked(boolean checked) {
        // Held in memory only, so each run starts unchecked.
        hiderChecked = checked;
    }

    /** The tip about hiding shows until it has been shown once (false: shown). */
    public boolean isStealthTipNeeded() {
        // Defaults to true. setStealthTipShown writes the same key, so passing false marks the tip
        // as shown.
        return prefs().getBoolean("stealthTip", true);
    }

    public void setStealthTipShown(boolean needed) {
        prefs().edit().putBoolean("stealthTip", needed).apply();
    }

    /** Records a click on an entry of the app (its id), as an analytics event. */
    public void recordClick(String id) {
        // recordClick, reportEvent and reportMenuClick all go through Analytics.onEvent with a
        // fixed category (click, event or menu) and the value as text.
        com.galmeto.analytics.Analytics.onEvent("click", id);
    }

    /** Records an event of the app (its name), as an analytics event. */
    public void reportEvent(String name) {
        com.galmeto.analytics.Analytics.onEvent("event", name);
    }

    /** Records a click on an item of the room's menu (its id), as an analytics event. */
    public void reportMenuClick(long id) {
        com.galmeto.analytics.Analytics.onEvent("menu", String.valueOf(id));
    }

    /** Whether the room's banner page opens by itself (on by default). */
    public boolean isBannerAutoShow() {
        return prefs().getBoolean("bannerAutoShow", true);
    }

    public void setBannerAutoShow(boolean autoShow) {
        prefs().edit().putBoolean("bannerAutoShow", autoShow).apply();
    }

    /** The account that sends the room's paid horn messages, as the server's settings give it (0: none). */
    public long getHornUserId() {
        return prefs().getLong("hornUserId", 0);
    }

    /** The account that sends the room's free horn messages, as the server's settings give it (0: none). */
    public long getFreeHornUserId() {
        return prefs().getLong("freeHornUserId", 0);
    }
}
