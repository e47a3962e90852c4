/*
 * Keeps a set of addresses for each server endpoint and picks one at call time from the debug,
 * offline and test-server flags. It also builds the JSON text of room socket messages. getUrl is
 * the single way out: it asks pickUrl for the environment's address, then applies the
 * galmeto.server override. Entries built from two or three strings leave the later beta fields
 * null, so pickUrl falls back to the internal or external address for them. The message builders
 * go through roomMsg, which stores the tag under MsgTag and adds key-value pairs; v and a(long,
 * boolean) delegate to MsgBuilder instead.
 */
package com.galmeto.kkcommon.server;

import android.text.TextUtils;

import com.galmeto.kkcommon.cfg.AppEnvironment;
import com.galmeto.kkcommon.cfg.GlobalSettings;

/**
 * Each constant's strings go, in order, to internalUrl, externalUrl, externalBetaUrl and
 * internalBetaUrl, whichever constructor matches their count. The fourth string is therefore the
 * debug-mode beta address, not the release one.
 */
public enum ServerUrl {
    // ////////////////////////////////////////////////////////////////////////////
    // 1启动api服务地址
    //3G路由
    HTTP_UNI3GNET_URL("http://203.0.113.1:86/videoalliance",
            "http://203.0.113.2:8090/video"),
    //3G路由赠送鲜花
    HTTP_UNI3GNET_SEND_FLOWER_URL("http://203.0.113.1:86/videoif/sendFlowers.do?",
            "http://203.0.113.2:8092/videoif/sendFlowers.do?"),
    //正式服务
    HTTP_SERVER("http://api1.live-two.example:9090/meShow/entrance?parameter=",

            "http://api.live-one.example:8080/meShow/entrance?parameter=",
            "http://sandapi.live-one.example:8081/meShow/entrance?parameter=",

            "http://betaapi.live-eight.example:9090/meShow/entrance?parameter="),
    /**
     * With four strings, debug mode gets the first, release the second, release with testServer
     * the third, and debug with offlineMode the fourth.
     */
    HTTP_SERVER_WEB(
            "http://10.0.3.24:82",//测试服
            "https://www.live-five.example",//正式
            "https://www.live-five.example",//沙盒
            "http://beta.live-eight.example:88"),//beta测试
    //充值
    HTTP_CHARGE_API(
            "http://api8.live-two.example:9191/api8/s0?params=",
            "http://api8.live-one.example:8080/api8/s0?params=",

            "http://api8grey.live-one.example:8080/api8/s0?params=",
            "http://betaapi8.live-eight.example:9191/api8/s0?params="),
    /**
     * Each slot uses the same host as HTTP_CHARGE_API and differs only in path and query key, so
     * switching environments moves both entries together.
     */
    HTTP_CHARGE_API_OLD(
            "http://api8.live-two.example:9191/api8/entrance?parameter=",
            "http://api8.live-one.example:8080/api8/entrance?parameter=",
            "http://api8grey.live-one.example:8080/api8/entrance?parameter=",
            "http://betaapi8.live-eight.example:9191/api8/entrance?parameter="),
    //房间请求
    ROOM_HTTP_SERVER(
            "http://nodeinto.live-two.example:81/?roomId=",

            "http://into1.live-eight.example/?roomId=",
            "http://into1.live-eight.example/?roomId=",

            "http://betainto.live-eight.example:81/?roomId="),
    //原生买票服务地址
    BUY_TICKET_URL("http://10.0.0.2:100/Extra/ticket",
            "http://www.live-one.example/extra/ticket"),

    /**
     * With only two strings the beta fields stay null, so pickUrl returns the first in debug mode
     * and the second otherwise, whatever the offline or test-server flags say.
     */
    HTTP_PAY_ORDER_QUERY(
            "http://api8.live-two.example:9191/api8/s3?params=",
            "http://api8.live-one.example:8080/api8/s3?params="),

    /**
     * Both slots hold the same address, so the environment flags don't change the result; only the
     * galmeto.server override does.
     */
    HTTP_3GCHARGE_API(
            "http://api8.live-one.example:8080/api8/s3?params=",
            "http://api8.live-one.example:8080/api8/s3?params="),

    /**
     * Unlike HTTP_SERVER, every slot here ends at the path and carries no query suffix.
     */
    HTTP_FILE_UPLOAD_URL(
            "http://api1.live-two.example:9090/meShow/entrance"// 测试服

            ,
            "http://api.live-one.example:8080/meShow/entrance",// 外网
            "http://sandapi.live-one.example:8081/meShow/entrance",// 公test
            "http://betaapi.live-eight.example:9090/meShow/entrance"),// beta版
    /**
     * Both slots hold identical addresses, so the result depends only on the galmeto.server
     * override.
     */
    HTTP_SERVER_WEB_SHARE("http://apk.live-eight.example",
            "http://apk.live-eight.example"),
    //开放平台认证地址
    AUTHORIZE_URL("http://10.0.0.2:9595/OpenServer/oauth2/authorize",
            "http://open.live-eight.example/OpenServer/oauth2/authorize"),

    //分享动态
    SHARE_DYNAMIC_URL("http://cc.live-one.example:100/extra/share_state?newsId=",
            "http://www.live-one.example/extra/share_state?newsId="),

    /*
    // ------------ 商店 ------------
     */
    //贵族：
    KK_SHOP_VIP_URL(
            "http://10.0.3.21:1222/APP/shop/?type=vip",//测试服地址
            "http://m.live-one.example/APP/shop?type=vip",//正式
            "http://m.live-one.example/APP/shop?type=vip",//沙盒
            "http://10.0.13.22:1222/APP/shop?type=vip")//手游流片服务器
            ,
    /**
     * The release and sandbox strings are the same here, so setting testServer in a release build
     * changes nothing for this entry.
     */
    KK_SHOP_GUARD_URL(
            "http://10.0.3.21:1222/appshop/guardReferral",//测试服地址
            "http://m.live-one.example/appshop/guardReferral",//正式
            "http://m.live-one.example/appshop/guardReferral",//沙盒
            "http://10.0.13.22:1222/appshop/guardReferral")//手游流片服务器
            ,
    //座驾：
    KK_SHOP_CAR_URL(
            "http://10.0.3.21:1222/APP/shop/?type=car",//测试服地址
            "http://m.live-one.example/APP/shop?type=car",//正式
            "http://m.live-one.example/APP/shop?type=car",//沙盒
            "http://10.0.13.22:1222/APP/shop?type=car")//手游流片服务器
            ,
    //虚拟物品
    KK_SHOP_PRETTY_URL(
            "http://10.0.3.21:1222/appshop/ticket",//测试服地址
            "http://m.live-one.example/appshop/ticket",//正式
            "http://m.live-one.example/appshop/ticket",//沙盒
            "http://10.0.13.22:1222/appshop/ticket")//手游流片服务器
            ,
    //座驾购买
    KK_SHOP_BUY_CAR(
            "http://10.0.3.21:1222/car/buy?propId=",//测试服地址
            "http://m.live-one.example/car/buy?propId=",
            "http://m.live-one.example/car/buy?propId=",//沙盒
            "http://10.0.13.22:1222/car/buy?propId=")//手游流片服务器
            ,
    /**
     * Each address ends with an empty propId= value. getUrl keeps that query text, because
     * everything from the first '/' after the host is carried over.
     */
    KK_SHOP_BUY_VIP(
            "http://10.0.3.21:1222/appshop/openVip?propId=",
            "http://m.live-one.example/appshop/openVip?propId=",
            "http://m.live-one.example/appshop/openVip?propId=",//沙盒
            "http://10.0.13.22:1222/appshop/openVip?propId=")//手游流片服务器
            ,
    //钻石购买,只有h5页购买
    KK_SHOP_BUY_DIAMOND(
            "http://10.0.3.21:1222/diamond/buymedal",//测试服地址
            "http://m.live-one.example/diamond/buymedal",
            "http://10.0.3.21:1223/diamond/buymedal",//沙盒
            "http://10.0.13.22:1222/diamond/buymedal")//手游流片服务器
            ,
    //钻石兑换,只有h5页购买
    KK_SHOP_DIAMOND_EXCHANGE(
            "http://10.0.3.21:1222/diamond/shop",//测试服地址
            "http://m.live-one.example/diamond/shop",
            "http://10.0.3.21:1223/diamond/shop",//沙盒
            "http://10.0.13.22:1222/diamond/shop")//手游流片服务器
            ,
    //贵族说明
    KK_SHOP_NOBILITY(
            "http://10.0.3.21:1222/appshop/nobility",//测试服地址
            "http://m.live-one.example/appshop/nobility",
            "http://10.0.3.21:1223/appshop/nobility",//沙盒
            "http://10.0.13.22:1222/appshop/nobility")//手游流片服务器
            ,
    //贵族常见问题
    KK_SHOP_NOBILITY_FAQ("http://m.live-one.example/question?noticeId=1310", "http://m.live-one.example/question?noticeId=1310")
    ,
    // ------------ 商店 ------------
    //AB测试统计数据
    KK_STATISTICS_IS_UPLOAD_URL("http://10.0.0.2/LS", "http://y.live-eight.example/md/LS"),
    //信鸽推送统计数据
    KK_STATISTICS_UPLOAD_DATA_URL("http://10.0.0.2/A/", "http://y.live-eight.example/md/ANDROID/"),
    /**
     * Two strings; its release address matches SHARE_DYNAMIC_URL's, while its debug host differs.
     */
    KK_DYNAMIC_SHARE_URL("http://10.0.0.2:100/extra/share_state?newsId=", "http://www.live-one.example/extra/share_state?newsId="),
    //动态帖详情
    KK_AUDIO_DYNAMIC_SHARE_URL(
            "http://10.0.3.21:1202/news/",
            "https://m.live-five.example/news/",
            "http://10.0.3.21/news/",
            "http://10.0.13.22:1202/news/"),

    //各种H5页面
    KK_H5_SHARE_URL(
            "http://10.0.3.21:1202/",//测试服
            "https://m.live-five.example/",
            "http://10.0.3.21/",//沙盒
            "http://10.0.13.22:1204/"),//手游流片服务器
    //大转盘
    KK_LOTTERY_URL(
            "http://10.0.3.21:1600/rotate",//测试服转盘游戏
            "http://h5-game.live-five.example/rotate"),
    //营运统计接口
    KK_ANALYTICS_URL(
            "http://10.0.0.8:9696/data-monitor/upload",//营运统计数据上报接口地址
            "http://u.live-eight.example/track"),

    /*======================主播相关===========*/
    //申请主播更改家族
    KK_APPLY_ANCHOR_CHANGE_FAMILY_URL("http://www.live-five.example/help/content?noticeId=927", "http://www.live-five.example/help/content?noticeId=927"),

    //申请主播
    KK_APPLY_ANCHOR_URL("http://www.live-five.example/help/content?noticeId=926", "http://www.live-five.example/help/content?noticeId=926"),

    //申请签约主播介绍
    KK_APPLY_ANCHOR_EXCLUSIVE_URL("http://www.live-five.example/help/content?noticeId=925", "http://www.live-five.example/help/content?noticeId=925"),

    //主播入驻
    KK_APPLY_ANCHOR_ENTER_URL("http://www.live-five.example/help/content?noticeId=924", "http://www.live-five.example/help/content?noticeId=924"),
    //主播协议
    KK_APPLY_ANCHOR_AGREEMENT_URL("http://www.live-five.example/help/content?noticeId=923", "http://www.live-five.example/help/content?noticeId=923"),
    /*=============================================*/

    //帮助中心
    HELP_CENTER_URL("http://10.0.3.21:1222/novice", "http://m.live-one.example/novice", "http://10.0.3.21:1223/novice"),

    //联系我们
    CONTACT_US_URL("http://10.0.3.21:1223/connect_us",
            "https://m.live-one.example/connect_us",
            "http://10.0.3.21:1223/connect_us"),

    //游戏请求
    KK_GAME(
            "http://gameapi.live-two.example:9393/kkgame/entrance?parameter=",//测试

            "https://sgameapi.live-one.example/kkgame/entrance?parameter=",//正式服

            "https://sgameapi.live-one.example/kkgame/entrance?parameter=",//沙盒

            "http://10.0.13.27:9393/kkgame/entrance?parameter="),//手游流片服务器（内网）

    //在线客服
    ONE_TO_ONE_HELP(
            "http://10.0.3.24:82/help/assistant",//测试服,
            "http://www.live-five.example/help/assistant"),//正式服
    //在线客服房间请求地址
    ONE_TO_ONE_ROOM__SERVER(
            "http://nodeinto.live-two.example:83/?userId=",

            "http://room54.live-eight.example:80/?userId=",
            "http://room54.live-eight.example:80/?userId=",

            "http://10.0.13.26:83/?userId="),


    //奖池奖励规则
    BONUS_RULE(
            "http://10.0.3.21:1222/bounty/rule",
            "https://m.live-one.example/bounty/rule",
            "http://10.0.3.21:1223/bounty/rule",
            "http://10.0.13.22:1222/bounty/rule"
    ),


    //邀请好友福利
    BONUS_FRIEND_REWARD(
            "http://10.0.3.21:1222/bounty/invite",//测试服地址
            "https://m.live-one.example/bounty/invite",
            "http://10.0.3.21:1223/bounty/invite",//沙盒
            "http://10.0.13.22:1222/bounty/invite"),//手游流片服务器
    //投资攻略
    BONUS_STRATEGY(
            "http://10.0.3.21:1222/bounty/strategy",//测试服地址
            "https://m.live-one.example/bounty/strategy",
            "http://10.0.3.21:1223/bounty/strategy",//沙盒
            "http://10.0.13.22:1222/bounty/strategy"),//手游流片服务器

    //玩法攻略
    ANSWER_STRATEGY(
            "http://10.0.3.21:1200/answer/gonglue",//测试服地址
            "http://h5-game.live-five.example/answer/gonglue",
            "http://10.0.3.21:1200/answer/gonglue",//沙盒
            "http://10.0.3.21:1200/answer/gonglue"),//手游流片服务器
    //邀请有奖
    ANSWER_SHARE_INVITE(
            "http://10.0.3.21:1200/extra/share?cid=70997&inviterId=",//测试服地址
            "http://h5-game.live-five.example/extra/share?cid=70997&inviterId=",
            "http://10.0.3.21:1200/extra/share?cid=70997&inviterId=",//沙盒
            "http://10.0.3.21:1200/extra/share?cid=70997&inviterId="),//手游流片服务器
    //答题规则
    ANSWER_RULE(
            "http://10.0.3.21:1200/answer/rule",//测试服地址
            "http://h5-game.live-five.example/answer/rule",
            "http://10.0.3.21:1200/answer/rule",//沙盒
            "http://10.0.3.21:1200/answer/rule")//手游流片服务器
    ,
    /**
     * All four strings end with sharerId=, so every environment yields the same query key.
     */
    KK_BONUS_SHARE_URL(
            "http://10.0.3.21:1202/red_envelope?sharerId=",//测试服
            "https://m.live-five.example/red_envelope?sharerId=",
            "http://10.0.3.21/red_envelope?sharerId=",//沙盒
            "http://10.0.13.22:1204/red_envelope?sharerId="),//手游流片服务器
    //红包分享问答
    KK_BONUS_SHARE_QUESTION_URL(
            "http://10.0.3.21:1202/red_envelope/test?sharerId=",//测试服
            "https://m.live-five.example/red_envelope/test?sharerId=",
            "http://10.0.3.21/red_envelope/test?sharerId=",//沙盒
            "http://10.0.13.22:1204/red_envelope/test?sharerId="),//手游流片服务器
    //抓娃娃帮助
    DOLL_HELP(
            "http://m.live-one.example/novice/zww",
            "http://m.live-one.example/novice/zww",
            "http://m.live-one.example/novice/zww",
            "http://m.live-one.example/novice/zww"),

    /**
     * Two strings, so neither offlineMode nor testServer has any effect on this entry.
     */
    REPRESENT_RULE("http://10.0.3.24:82/static/re|present_rule.html","http://www.live-five.example/static/represent_rule.html"),
    //豆豆任务中心转盘
    GOLD_TASK_LOTTER("http://10.0.3.24:82/activity_/gold_draw","https://www.live-five.example/activity_/gold_draw",
            "http://10.0.3.92/activity_/gold_draw",//沙盒
            "http://10.0.13.22/activity_/gold_draw"),//手游流片服务器

    //豆豆商城
    GOLD_TASK_SHOP(
            "http://10.0.3.24:82/activity_/gold_mall",
            "https://www.live-five.example/activity_/gold_mall",
           "http://10.0.3.92/activity_/gold_mall",//沙盒
            "http://10.0.13.22/activity_/gold_mall"),//手游流片服务器

    //PK段位
    PK_RANK_INTEGRAL_RULE(
            "http://10.0.3.21:1222/novice/tt",//测试服地址
            "http://m.live-one.example/novice/tt",
            "http://10.0.3.21:1223/novice/tt",//沙盒
            "http://10.0.13.22:1222/novice/tt"),//手游流片


    /**
     * The semicolon ends the constant list. Three of the four strings are one address, so every
     * environment except release without testServer resolves to it.
     */
    ALI_YUN_SERVER(
            "http://203.0.113.3:9091/meShow-quiz/entrance?parameter="//测试服
            ,
            "https://datiapi.quiz-partner.example:9090/meShow-quiz/entrance?parameter=",//正式服
            "http://203.0.113.3:9091/meShow-quiz/entrance?parameter=",
            "http://203.0.113.3:9091/meShow-quiz/entrance?parameter=");//测试服

    /**
     * These fields are public and non-final, so any code can reassign them. pickUrl reads them on
     * every call, so a change takes effect at the next getUrl. Fields a constructor does not set
     * stay null.
     */
    public String internalUrl;
    public String externalUrl;
    public String externalBetaUrl;
    public String internalBetaUrl;

    /**
     * Leaves both beta fields null, which makes pickUrl fall through to internalUrl or
     * externalUrl.
     */
    ServerUrl(String internalUrl, String externalUrl) {
        this.internalUrl = internalUrl;
        this.externalUrl = externalUrl;
    }

    /**
     * Only the release beta is set, so debug mode with offlineMode still gets internalUrl.
     */
    ServerUrl(String internalUrl, String externalUrl, String externalBetaUrl) {
        this.internalUrl = internalUrl;
        this.externalUrl = externalUrl;
        this.externalBetaUrl = externalBetaUrl;
    }

    ServerUrl(String internalUrl, String externalUrl, String externalBetaUrl, String internalBetaUrl) {
        this.internalUrl = internalUrl;
        this.externalUrl = externalUrl;
        this.externalBetaUrl = externalBetaUrl;
        this.internalBetaUrl = internalBetaUrl;
    }

    /**
     * Both helpers resolve through getUrl, so the galmeto.server override applies to them too.
     */
    public static String getHttpServer() {
        return HTTP_SERVER.getUrl();
    }

    public static String getRoomHttpServer() {
        return ROOM_HTTP_SERVER.getUrl();
    }

    /**
     * The address to use. The system property galmeto.server (e.g. http://127.0.0.1:8090), when
     * set, takes the place of the scheme, host and port of every address.
     */
    public String getUrl() {
        String url = pickUrl();
        String server = System.getProperty("galmeto.server");
        // hostStart is -1 for a null address or one without "://". Either case skips the override,
        // just as an unset or empty property does.
        int hostStart = url == null ? -1 : url.indexOf("://");
        if (TextUtils.isEmpty(server) || hostStart < 0) {
            return url;
        }
        int pathStart = url.indexOf('/', hostStart + 3);
        return server + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    /** The host and port of the server setting (galmeto.server), or null when it is not set. */
    public static String settingHost() {
        String server = System.getProperty("galmeto.server");
        return TextUtils.isEmpty(server) ? null : android.net.Uri.parse(server).getEncodedAuthority();
    }

    private String pickUrl() {
        // 按运行环境选择地址，有Beta地址时优先使用
        if (AppEnvironment.debugMode) {
            // In debug mode testServer is ignored. offlineMode picks internalBetaUrl only when
            // that field is non-empty, so two- and three-string entries fall back to internalUrl.
            if (GlobalSettings.offlineMode && !TextUtils.isEmpty(internalBetaUrl)) {
                return internalBetaUrl;
            } else {
                return internalUrl;
            }
        } else {
            // In release mode offlineMode is ignored. With testServer set, entries without a
            // release beta, which includes every two-string entry, still return externalUrl.
            if (GlobalSettings.testServer && !TextUtils.isEmpty(externalBetaUrl)) {
                return externalBetaUrl;
            } else {
                return externalUrl;
            }
        }

    }

    // The push room's messages on the room's socket, as the push room names them (the room server's
    // tags: the mic's 611000xx as MsgBuilder's, the rest this client's own).

    /** A message of the tag with the keys and values given in pairs. */
    static String roomMsg(int tag, Object... keyValues) {
        org.json.JSONObject jo = new org.json.JSONObject();
        try {
            // The tag goes in first and the pairs follow in argument order; a later duplicate key
            // replaces an earlier one, including MsgTag itself.
            jo.put("MsgTag", tag);
            // The condition i + 1 < length drops an unpaired trailing key: roomMsg(7, "a", 1, "b")
            // yields only MsgTag and a. Keys are cast to String, so a non-String key throws
            // ClassCastException, which the catch below does not handle.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                jo.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (org.json.JSONException e) {
            // On a JSONException the object built so far is still serialized and returned, so the
            // failing pair and all later ones are missing from the message instead of the call
            // failing.
            e.printStackTrace();
        }
        return jo.toString();
    }

    /** Takes the user off the mic. */
    public static String v(long userId) {
        // Delegates to MsgBuilder rather than roomMsg, so the text here is whatever micKickMsg
        // produces.
        return com.galmeto.kkcommon.message.MsgBuilder.micKickMsg(userId);
    }

    /** Asks for the room's treasure box. */
    public static String r() {
        // Carries only MsgTag, so r() yields {"MsgTag":10010263}.
        return roomMsg(10010263);
    }

    /** The push type (1 no link mic, 2 link mic, 3 multi-mic). */
    public static String k(int pushType) {
        // pushType is passed through unchecked, so values outside 1 to 3 are still sent.
        return roomMsg(61100060, "pushType", pushType);
    }

    /** Lets the user of the mic queue on the mic. */
    public static String s(long userId) {
        return roomMsg(61100061, "userId", userId);
    }

    /** Takes the user off a seat of the multi-mic room. */
    public static String t(long userId) {
        // Same shape as s and u; the three differ only in the tag.
        return roomMsg(61100062, "userId", userId);
    }

    /** The user is on the mic (true) or left it. */
    public static String a(long userId, boolean onMic) {
        // The boolean becomes 1 or 0 before MsgBuilder.micLiveStateMsg builds the message.
        return com.galmeto.kkcommon.message.MsgBuilder.micLiveStateMsg(userId, onMic ? 1 : 0);
    }

    /** Forbids (0) or allows (1) the user's voice in the multi-mic room. */
    public static String f(long userId, int allow) {
        // allow is sent as audioState unchanged, so values other than 0 and 1 are not filtered.
        return roomMsg(61100063, "userId", userId, "audioState", allow);
    }

    /** The users on the mic, in seat order, and the one who left (its id, or 0). */
    public static String a(java.util.ArrayList<Long> userIds, String extra, long leftUserId) {
        // A null list yields an empty userIds array and a null extra becomes an empty string, so
        // both keys are always present. The array keeps the list's order.
        org.json.JSONArray ids = new org.json.JSONArray();
        if (userIds != null) {
            for (Long id : userIds) {
                ids.put(id);
            }
        }
        return roomMsg(61000016, "userIds", ids, "extra", extra == null ? "" : extra, "leftUserId", leftUserId);
    }

    /** The actor's voice off (1) or on (0) in the multi-mic room. */
    public static String c(int muted) {
        // Inverts the argument: muted 1 sends audioState 0, and any other value sends 1, matching
        // f, where 0 means the voice is off.
        return roomMsg(61100012, "audioState", muted == 1 ? 0 : 1);
    }

    /** The user's mic was closed. */
    public static String u(long userId) {
        return roomMsg(61100064, "userId", userId);
    }

    /** The answer (status) to a request of the tag: the ids it names. */
    public static String a(int tag, int status, long userId, long requestId) {
        // The caller supplies the tag, so this one builder answers any request type; status is
        // sent as given.
        return roomMsg(tag, "status", status, "userId", userId, "requestId", requestId);
    }
}
