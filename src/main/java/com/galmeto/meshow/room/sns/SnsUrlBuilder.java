/*
 * Every public method follows one pattern. newParams creates the parameter object for a fixed
 * function number, put adds the method's own keys, and build turns the object into the returned
 * string. newParams and build are both one-line delegations to UrlBuilder, which supplies the
 * shared values and the entrance. The key names are what the request carries, and some differ from
 * the Java parameter names, such as num for count and followedIds for a single id. String, boxed
 * and nullable arguments can leave their key out, and reportUrl leaves keys out by condition.
 * Primitive arguments are always sent.
 */
package com.galmeto.meshow.room.sns;

import com.galmeto.kkcommon.struct.DeviceInfo;
import com.galmeto.kkcommon.struct.FeedbackInfo;
import com.galmeto.kkcommon.struct.LoginCredential;
import com.galmeto.kkcommon.struct.PlatformRegisterInfo;
import com.galmeto.kkcommon.struct.UserDetail;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.task.UrlBuilder;
import com.galmeto.meshow.room.struct.ColumnComposition;
import com.galmeto.meshow.room.struct.RoomCdn;
import com.galmeto.meshow.userreport.ReportInfo;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the URLs of the sns requests: the api entrance followed by one JSON parameter object
 * that names the function (FuncTag, the same number as the request's id) and carries the
 * client and session values plus the request's own parameters.
 */
public class SnsUrlBuilder {

    /**
     * Adds no key of its own; the URL carries only what newParams supplies.
     */
    public static String getNewUserGuideUrl() {
        return build(newParams(51090305));
    }

    /**
     * No key of its own.
     */
    public static String getNobilityListUrl() {
        return build(newParams(51010402));
    }

    /**
     * No key of its own; only the function number differs from getNobilityListUrl.
     */
    public static String getNobilityStateUrl() {
        return build(newParams(51010401));
    }

    /** The client and session values every request carries. */
    private static JSONObject newParams(int funcTag) {
        // funcTag passes straight through. Every builder in this class goes through here, so this
        // is the single point where the shared values enter.
        return UrlBuilder.params(funcTag);
    }

    private static String build(JSONObject params) {
        // The finished parameter object goes to UrlBuilder.entrance, whose result is returned; no
        // key is added after this.
        return UrlBuilder.entrance(params);
    }

    /**
     * Sends five keys: loginType from type, username from name, password from psw, plus
     * accessToken and saveAccount. A null accessToken, name or psw leaves that key out.
     */
    public static String buildLoginUrl(String accessToken, String name, String psw, int type, boolean saveAccount) {
        JSONObject params = newParams(10001013);
        put(params, "loginType", type);
        put(params, "username", name);
        put(params, "password", psw);
        put(params, "accessToken", accessToken);
        put(params, "saveAccount", saveAccount);
        return build(params);
    }

    /**
     * username and password come from name and psw; tag is a long and always sent.
     */
    public static String buildRegisterUrl(String name, String psw, long tag) {
        JSONObject params = newParams(10001002);
        put(params, "username", name);
        put(params, "password", psw);
        put(params, "tag", tag);
        return build(params);
    }

    /**
     * Sends both the numeric versionCode and the versionName string, together with type.
     */
    public static String buildCheckVersionUrl(int versionCode, String versionName, int type) {
        JSONObject params = newParams(10007002);
        put(params, "versionCode", versionCode);
        put(params, "versionName", versionName);
        put(params, "type", type);
        return build(params);
    }

    /**
     * targetUserId is the single key.
     */
    public static String buildCancelUserAdminUrl(long targetUserId) {
        JSONObject params = newParams(10003020);
        put(params, "targetUserId", targetUserId);
        return build(params);
    }

    /**
     * No key of its own.
     */
    public static String getNewMessageCountUrl() {
        return build(newParams(50006102));
    }

    /**
     * targetUserId and rankType are primitives, so both are always sent.
     */
    public static String getRankListUrl(long targetUserId, int rankType) {
        JSONObject params = newParams(10003013);
        put(params, "targetUserId", targetUserId);
        put(params, "rankType", rankType);
        return build(params);
    }

    /**
     * No key of its own.
     */
    public static String getSearchHotWordUrl() {
        return build(newParams(10006105));
    }

    /**
     * Three ints sent under the same names as the parameters.
     */
    public static String getFamilyRankUrl(int rankRoomType, int rankType, int cycleType) {
        JSONObject params = newParams(10008003);
        put(params, "rankRoomType", rankRoomType);
        put(params, "rankType", rankType);
        put(params, "cycleType", cycleType);
        return build(params);
    }

    /**
     * vipType and period are ints; targetUserId is a long.
     */
    public static String getBuyVipUrl(int vipType, int period, long targetUserId) {
        JSONObject params = newParams(10005010);
        put(params, "vipType", vipType);
        put(params, "period", period);
        put(params, "targetUserId", targetUserId);
        return build(params);
    }

    /**
     * Carries no parameter of its own.
     */
    public static String getSetStealthUrl() {
        return build(newParams(10005057));
    }

    // FuncTag not known from the code
    /** Whether the user (targetUserId) may hide in rooms, and whether they are hidden now. */
    public static String getHiderStateUrl(long userId) {
        // The Java parameter userId is sent under the key targetUserId.
        JSONObject params = newParams(10005058);
        put(params, "targetUserId", userId);
        return build(params);
    }

    /**
     * label is a String, so a null label sends no label key.
     */
    public static String getHornVolumeUrl(String label) {
        JSONObject params = newParams(10002008);
        put(params, "label", label);
        return build(params);
    }

    /**
     * keyword is sent as given; this class does no trimming or escaping.
     */
    public static String getSearchRoomUrl(String keyword) {
        JSONObject params = newParams(10005035);
        put(params, "keyword", keyword);
        return build(params);
    }

    /**
     * No key of its own.
     */
    public static String getRefreshMoneyUrl() {
        return build(newParams(10002046));
    }

    /**
     * No key of its own.
     */
    public static String getFirstRechargeUrl() {
        return build(newParams(20010013));
    }

    /**
     * roomId is sent as a long.
     */
    public static String getRoomGameListUrl(long roomId) {
        JSONObject params = newParams(80001001);
        put(params, "roomId", roomId);
        return build(params);
    }

    /**
     * No key of its own.
     */
    public static String getGuestLoginUrl() {
        return build(newParams(10007006));
    }

    /**
     * Paging by start and count; for example, (40, 20) sends start 40 and count 20.
     */
    public static String getFamilyListUrl(int start, int count) {
        JSONObject params = newParams(10008001);
        put(params, "start", start);
        put(params, "count", count);
        return build(params);
    }

    /**
     * No key of its own.
     */
    public static String getUserFamilyUrl() {
        return build(newParams(10008006));
    }

    /**
     * Here roomId is a String, unlike the numeric roomId of other builders. A null roomId or
     * extraInfo leaves that key out, while status is always sent.
     */
    public static String getUpdateInfoUrl(String roomId, int status, String extraInfo) {
        JSONObject params = newParams(10001008);
        put(params, "roomId", roomId);
        put(params, "status", status);
        put(params, "extraInfo", extraInfo);
        return build(params);
    }

    /**
     * No key of its own.
     */
    public static String getLogoutUrl() {
        return build(newParams(10001025));
    }

    /**
     * familyId is an int.
     */
    public static String familyInfoListUrl(int familyId) {
        JSONObject params = newParams(10008002);
        put(params, "familyId", familyId);
        return build(params);
    }

    /**
     * Three int keys under their Java names: familyId, actionId and pageSize.
     */
    public static String familyRoomListUrl(int familyId, int actionId, int pageSize) {
        JSONObject params = newParams(10008004);
        put(params, "familyId", familyId);
        put(params, "actionId", actionId);
        put(params, "pageSize", pageSize);
        return build(params);
    }

    /**
     * familyId is the only key.
     */
    public static String applyJoinFamilyUrl(int familyId) {
        JSONObject params = newParams(10008005);
        put(params, "familyId", familyId);
        return build(params);
    }

    /**
     * Same single familyId key as applyJoinFamilyUrl; only the function number differs.
     */
    public static String applyQuitFamilyUrl(int familyId) {
        JSONObject params = newParams(10008007);
        put(params, "familyId", familyId);
        return build(params);
    }

    /**
     * month is a long, while familyId and medalId are ints.
     */
    public static String buyFamilyMedalUrl(int familyId, int medalId, long month) {
        JSONObject params = newParams(10008021);
        put(params, "familyId", familyId);
        put(params, "medalId", medalId);
        put(params, "month", month);
        return build(params);
    }

    /**
     * orderId as a String together with a long paymentId.
     */
    public static String queryOrderUrl(String orderId, long paymentId) {
        JSONObject params = newParams(40000012);
        put(params, "orderId", orderId);
        put(params, "paymentId", paymentId);
        return build(params);
    }

    /**
     * openId is the only key; a null openId sends a request with no key of its own.
     */
    public static String weiboBindUrl(String openId) {
        JSONObject params = newParams(10001009);
        put(params, "openId", openId);
        return build(params);
    }

    /**
     * The photo is named by both fileId and fileUrl; a null fileUrl leaves only fileId.
     */
    public static String deletePhotoUrl(int fileId, String fileUrl) {
        JSONObject params = newParams(10004002);
        put(params, "fileId", fileId);
        put(params, "fileUrl", fileUrl);
        return build(params);
    }

    /**
     * type is a String here; paging uses start and pageSize.
     */
    public static String liveRoomUrl(String type, int start, int pageSize) {
        JSONObject params = newParams(10002002);
        put(params, "type", type);
        put(params, "start", start);
        put(params, "pageSize", pageSize);
        return build(params);
    }

    /**
     * phoneNum is a String, so leading zeros or a plus sign survive. smsType and flag are ints.
     */
    public static String sendSmsUrl(String phoneNum, int smsType, int flag) {
        JSONObject params = newParams(10001022);
        put(params, "phoneNum", phoneNum);
        put(params, "smsType", smsType);
        put(params, "flag", flag);
        return build(params);
    }

    /**
     * phoneNum and verifyCode are both Strings and are sent as given.
     */
    public static String verifyCodeUrl(String phoneNum, String verifyCode) {
        JSONObject params = newParams(40000010);
        put(params, "phoneNum", phoneNum);
        put(params, "verifyCode", verifyCode);
        return build(params);
    }

    /**
     * Same two keys as verifyCodeUrl; only the function number differs.
     */
    public static String verifyRegisterCodeUrl(String phoneNum, String verifyCode) {
        JSONObject params = newParams(40000025);
        put(params, "phoneNum", phoneNum);
        put(params, "verifyCode", verifyCode);
        return build(params);
    }

    /**
     * No key of its own.
     */
    public static String mobileGuestUserUrl() {
        return build(newParams(40000016));
    }

    /**
     * Sends four keys. newsId and type are always present; label and detail drop out when null.
     */
    public static String userDynamicByIdUrl(long newsId, int type, String label, String detail) {
        JSONObject params = newParams(10006012);
        put(params, "newsId", newsId);
        put(params, "type", type);
        put(params, "label", label);
        put(params, "detail", detail);
        return build(params);
    }

    /**
     * targetUserId is a long; newsType, sinceId and pageId are ints.
     */
    public static String userMessageBoxUrl(long targetUserId, int newsType, int sinceId, int pageId) {
        JSONObject params = newParams(50006101);
        put(params, "targetUserId", targetUserId);
        put(params, "newsType", newsType);
        put(params, "sinceId", sinceId);
        put(params, "pageId", pageId);
        return build(params);
    }

    /**
     * fromId and toId are boxed Longs, so a null leaves that bound out. The int and long keys are
     * always sent.
     */
    public static String userMessageBoxDetailedUrl(long targetUserId, int sinceId, int pageId, int newsType, Long fromId, Long toId) {
        JSONObject params = newParams(10006104);
        put(params, "targetUserId", targetUserId);
        put(params, "sinceId", sinceId);
        put(params, "pageId", pageId);
        put(params, "newsType", newsType);
        put(params, "fromId", fromId);
        put(params, "toId", toId);
        return build(params);
    }

    /**
     * roomId is an int here, not a long.
     */
    public static String getChangeLuckIdUrl(int roomId, int changeId) {
        JSONObject params = newParams(10005046);
        put(params, "roomId", roomId);
        put(params, "changeId", changeId);
        return build(params);
    }

    /**
     * No key of its own.
     */
    public static String lotteryList() {
        return build(newParams(10005036));
    }

    // FuncTag not known from the code
    public static String buildClientInfoUrl(String clientKey) {
        // clientKey is the only key.
        JSONObject params = newParams(10001030);
        put(params, "clientKey", clientKey);
        return build(params);
    }

    // FuncTag not known from the code
    public static String bindAccountUrl(String openId, int accountId) {
        // openId and accountId.
        JSONObject params = newParams(10001031);
        put(params, "openId", openId);
        put(params, "accountId", accountId);
        return build(params);
    }

    // FuncTag not known from the code
    public static String unbindAccountUrl(int accountId) {
        // Only accountId; there is no openId, unlike bindAccountUrl.
        JSONObject params = newParams(10001032);
        put(params, "accountId", accountId);
        return build(params);
    }

    // FuncTag not known from the code
    public static String bindAccountListUrl() {
        // No key of its own.
        return build(newParams(10001033));
    }

    // FuncTag not known from the code
    public static String bindOtherAccountUrl(String bigKey, String openId) {
        // bigKey and openId, both Strings.
        JSONObject params = newParams(10001034);
        put(params, "bigKey", bigKey);
        put(params, "openId", openId);
        return build(params);
    }

    // FuncTag not known from the code
    public static String unbindOtherAccountUrl(String bigKey, String openId) {
        // Same keys as bindOtherAccountUrl; only the function number differs.
        JSONObject params = newParams(10001035);
        put(params, "bigKey", bigKey);
        put(params, "openId", openId);
        return build(params);
    }

    // FuncTag not known from the code
    public static String resetPasswordUrl(String password, String phoneNum) {
        // The password is sent as passed, with no hashing in this class, together with phoneNum.
        JSONObject params = newParams(10001036);
        put(params, "password", password);
        put(params, "phoneNum", phoneNum);
        return build(params);
    }

    // FuncTag not known from the code
    public static String setPasswordUrl(String password) {
        // Only the password key; there is no phone number, unlike resetPasswordUrl.
        JSONObject params = newParams(10001037);
        put(params, "password", password);
        return build(params);
    }

    // FuncTag not known from the code
    public static String bindPhoneUrl(String phoneNum, String verifyCode) {
        // Same keys as verifyCodeUrl under a different function number.
        JSONObject params = newParams(10001038);
        put(params, "phoneNum", phoneNum);
        put(params, "verifyCode", verifyCode);
        return build(params);
    }

    // FuncTag not known from the code
    public static String getUserInfoUrl(long targetUserId) {
        // targetUserId is the only key.
        JSONObject params = newParams(10001039);
        put(params, "targetUserId", targetUserId);
        return build(params);
    }

    // FuncTag not known from the code
    public static String getViewNameCardUrl(long targetUserId) {
        // targetUserId only, as in getUserInfoUrl.
        JSONObject params = newParams(10001040);
        put(params, "targetUserId", targetUserId);
        return build(params);
    }

    // FuncTag not known from the code
    public static String buildUserRelationRoomsUrl(int start, int count) {
        // Paging by start and count.
        JSONObject params = newParams(10002050);
        put(params, "start", start);
        put(params, "count", count);
        return build(params);
    }

    // FuncTag not known from the code
    public static String getFollowRecommendedListUrl(int count) {
        // count is the only key.
        JSONObject params = newParams(10002051);
        put(params, "count", count);
        return build(params);
    }

    // FuncTag not known from the code
    public static String getRecommendListUrl() {
        // No key of its own.
        return build(newParams(10002052));
    }

    // FuncTag not known from the code
    public static String getHallPartRoomListUrl(long partId, int start, int count) {
        // partId is a long; start and count page the result.
        JSONObject params = newParams(10002053);
        put(params, "partId", partId);
        put(params, "start", start);
        put(params, "count", count);
        return build(params);
    }

    // FuncTag not known from the code
    public static String getProvinceRoomListUrl(long provinceId, int cityId, int start, int count) {
        // provinceId is a long here but an int in getProvinceNewActorsUrl; cityId, start and count
        // are ints.
        JSONObject params = newParams(10002054);
        put(params, "provinceId", provinceId);
        put(params, "cityId", cityId);
        put(params, "start", start);
        put(params, "count", count);
        return build(params);
    }

    // FuncTag not known from the code
    public static String getProvinceNewActorsUrl(int provinceId, int pageIndex) {
        // Pages by pageIndex instead of start and count.
        JSONObject params = newParams(10002055);
        put(params, "provinceId", provinceId);
        put(params, "pageIndex", pageIndex);
        return build(params);
    }

    // FuncTag not known from the code
    public static String getUserViewedRoomListUrl(String roomIds) {
        // roomIds is one String sent as is; any joining of several ids is left to the caller.
        JSONObject params = newParams(10002056);
        put(params, "roomIds", roomIds);
        return build(params);
    }

    // FuncTag not known from the code
    public static String getUserManageRoomListUrl(int pageIndex) {
        // pageIndex is the only key.
        JSONObject params = newParams(10002057);
        put(params, "pageIndex", pageIndex);
        return build(params);
    }

    // FuncTag not known from the code
    public static String getUserGuardListUrl(int start, int count) {
        // Paging by start and count.
        JSONObject params = newParams(10002058);
        put(params, "start", start);
        put(params, "count", count);
        return build(params);
    }

    // FuncTag not known from the code
    public static String rankListUrl(int typeId, int page) {
        // typeId and page, both ints.
        JSONObject params = newParams(10003030);
        put(params, "typeId", typeId);
        put(params, "page", page);
        return build(params);
    }

    // FuncTag not known from the code
    public static String richRankListUrl(int typeId, int page) {
        // Same keys as rankListUrl; only the function number differs.
        JSONObject params = newParams(10003031);
        put(params, "typeId", typeId);
        put(params, "page", page);
        return build(params);
    }

    // FuncTag not known from the code
    public static String getStarListUrl(long targetUserId, int type) {
        // targetUserId together with type.
        JSONObject params = newParams(10003032);
        put(params, "targetUserId", targetUserId);
        put(params, "type", type);
        return build(params);
    }

    // FuncTag not known from the code
    public static String actorWeekRankEx(long actorId, int type) {
        // The user is named by actorId here, not by targetUserId.
        JSONObject params = newParams(10003033);
        put(params, "actorId", actorId);
        put(params, "type", type);
        return build(params);
    }

    // FuncTag not known from the code
    public static String buildRoomActivityUrl(long roomId, int type) {
        // A long roomId together with type.
        JSONObject params = newParams(10005070);
        put(params, "roomId", roomId);
        put(params, "type", type);
        return build(params);
    }

    // FuncTag not known from the code
    public static String getMucEmoListUrl() {
        // No key of its own.
        return build(newParams(10005071));
    }

    // FuncTag not known from the code
    public static String getBuyEmoPackageUrl(long emoId, int roomIdType) {
        // emoId is a long; roomIdType is an int.
        JSONObject params = newParams(10005072);
        put(params, "emoId", emoId);
        put(params, "roomIdType", roomIdType);
        return build(params);
    }

    // FuncTag not known from the code
    public static String getCarsUrl(long targetUserId) {
        // targetUserId is the only key.
        JSONObject params = newParams(10005073);
        put(params, "targetUserId", targetUserId);
        return build(params);
    }

    // FuncTag not known from the code
    public static String getChangeCarInUrl(long carId) {
        // carId is a long here but an int in getSetGuardCarUrl.
        JSONObject params = newParams(10005074);
        put(params, "carId", carId);
        return build(params);
    }

    // FuncTag not known from the code
    public static String getSetGuardCarUrl(long actorId, int carId) {
        // actorId is a long and carId an int.
        JSONObject params = newParams(10005075);
        put(params, "actorId", actorId);
        put(params, "carId", carId);
        return build(params);
    }

    // FuncTag not known from the code
    public static String getMyPropsUrl(long targetUserId) {
        // targetUserId is the only key.
        JSONObject params = newParams(10005076);
        put(params, "targetUserId", targetUserId);
        return build(params);
    }

    // FuncTag not known from the code
    public static String getMyPostersUrl() {
        // No key of its own.
        return build(newParams(10005077));
    }

    // FuncTag not known from the code
    public static String getLuckIdUrl(long targetUserId) {
        // targetUserId is the only key.
        JSONObject params = newParams(10005078);
        put(params, "targetUserId", targetUserId);
        return build(params);
    }

    // FuncTag not known from the code
    public static String getIdTicketUrl(long targetUserId) {
        // Same single key as getLuckIdUrl.
        JSONObject params = newParams(10005079);
        put(params, "targetUserId", targetUserId);
        return build(params);
    }

    // FuncTag not known from the code
    public static String getUserInfoForNodeUrl() {
        // No key of its own.
        return build(newParams(10005080));
    }

    // FuncTag not known from the code
    public static String getUserPackageListUrl() {
        // No key of its own.
        return build(newParams(10005081));
    }

    // FuncTag not known from the code
    public static String guardInfosUrl() {
        // No key of its own.
        return build(newParams(10005082));
    }

    // FuncTag not known from the code
    public static String purchaseGuardUrl(long actorId, int guardId, int period) {
        // actorId, guardId and period, always sent.
        JSONObject params = newParams(10005083);
        put(params, "actorId", actorId);
        put(params, "guardId", guardId);
        put(params, "period", period);
        return build(params);
    }

    // FuncTag not known from the code
    public static String actorGuardInfos(long actorId) {
        // actorId is the only key.
        JSONObject params = newParams(10005084);
        put(params, "actorId", actorId);
        return build(params);
    }

    // FuncTag not known from the code
    public static String getDeleteRoomMessageUrl(int roomId, long baseMessageId, int type) {
        // roomId is an int, baseMessageId a long, and type an int.
        JSONObject params = newParams(10005085);
        put(params, "roomId", roomId);
        put(params, "baseMessageId", baseMessageId);
        put(params, "type", type);
        return build(params);
    }

    // FuncTag not known from the code
    public static String getReportResultUrl(long reportId, int type) {
        // reportId is a long together with type.
        JSONObject params = newParams(10005086);
        put(params, "reportId", reportId);
        put(params, "type", type);
        return build(params);
    }

    /**
     * No key of its own.
     */
    public static String getTaskListUrl() {
        return build(newParams(10005020));
    }

    // FuncTag not known from the code
    public static String getGiftListUrl() {
        // No key of its own.
        return build(newParams(10005017));
    }

    // FuncTag not known from the code
    public static String getTaskMoneyUrl(int taskId) {
        // taskId is the only key.
        JSONObject params = newParams(10005088);
        put(params, "taskId", taskId);
        return build(params);
    }

    // FuncTag not known from the code
    public static String getTaskCompleteUrl(int taskId) {
        // Same single taskId key as getTaskMoneyUrl.
        JSONObject params = newParams(10005089);
        put(params, "taskId", taskId);
        return build(params);
    }

    // FuncTag not known from the code
    public static String getTaskStatusUrl() {
        // No key of its own.
        return build(newParams(10005090));
    }

    // FuncTag not known from the code
    public static String getDynAndMatchCountUrl() {
        // No key of its own.
        return build(newParams(10006110));
    }

    // FuncTag not known from the code
    public static String userDynamicUrl(int pageId, long targetUserId, int dynamicType, int page, int operate) {
        // Five keys. pageId and page are separate values sent side by side.
        JSONObject params = newParams(10006111);
        put(params, "pageId", pageId);
        put(params, "targetUserId", targetUserId);
        put(params, "dynamicType", dynamicType);
        put(params, "page", page);
        put(params, "operate", operate);
        return build(params);
    }

    // FuncTag not known from the code
    public static String getGameVersionUrl() {
        // No key of its own.
        return build(newParams(10007010));
    }

    // FuncTag not known from the code
    public static String getGameListUrl() {
        // No key of its own.
        return build(newParams(10007011));
    }

    // FuncTag not known from the code
    public static String getRoomGameVersionUrl() {
        // No key of its own.
        return build(newParams(10007012));
    }

    // FuncTag not known from the code
    public static String getUni3GUserUrl(String uniUserId) {
        // uniUserId is the only key; a null value sends none.
        JSONObject params = newParams(10007013);
        put(params, "uniUserId", uniUserId);
        return build(params);
    }

    // FuncTag not known from the code
    public static String getUni3GVideoUrl(long roomId, String uniUserId, String videoId, String videoHostUrl) {
        // Four keys. roomId is a long; the three Strings drop out when null.
        JSONObject params = newParams(10007014);
        put(params, "roomId", roomId);
        put(params, "uniUserId", uniUserId);
        put(params, "videoId", videoId);
        put(params, "videoHostUrl", videoHostUrl);
        return build(params);
    }

    // FuncTag not known from the code
    public static String getAlipayInfoUrl(int price, long extra, int paymentId, String extraInfo, String signature) {
        // price and paymentId are ints and extra is a long. extraInfo and signature are sent as
        // passed; this class does no signing.
        JSONObject params = newParams(20010020);
        put(params, "price", price);
        put(params, "extra", extra);
        put(params, "paymentId", paymentId);
        put(params, "extraInfo", extraInfo);
        put(params, "signature", signature);
        return build(params);
    }

    // FuncTag not known from the code
    public static String getUnionPayOrderUrl(int price, long extra, int appId, String signature) {
        // price, extra, appId and signature; the signature is sent as passed.
        JSONObject params = newParams(20010021);
        put(params, "price", price);
        put(params, "extra", extra);
        put(params, "appId", appId);
        put(params, "signature", signature);
        return build(params);
    }

    // FuncTag not known from the code
    public static String queryUnionPayMoneyUrl(String phone) {
        // phone is the only key.
        JSONObject params = newParams(20010022);
        put(params, "phone", phone);
        return build(params);
    }

    // FuncTag not known from the code
    public static String payInfoUrl(int price, long extra, int paymentId, int payId) {
        // Both paymentId and payId are sent, next to price and extra.
        JSONObject params = newParams(20010023);
        put(params, "price", price);
        put(params, "extra", extra);
        put(params, "paymentId", paymentId);
        put(params, "payId", payId);
        return build(params);
    }

    // FuncTag not known from the code
    public static String getColumnCompositionUrl() {
        // No key of its own.
        return build(newParams(52050220));
    }

    // FuncTag not known from the code
    public static String getCatalogueCompositionUrl(int catalogueId) {
        // catalogueId is the only key.
        JSONObject params = newParams(52050221);
        put(params, "catalogueId", catalogueId);
        return build(params);
    }

    // FuncTag not known from the code
    public static String getHotMediaListUrl(int typeId, int pageIndex, Integer tabId) {
        // tabId is a boxed Integer, so a null leaves tabId out. typeId and pageIndex are always
        // sent.
        JSONObject params = newParams(52050222);
        put(params, "typeId", typeId);
        put(params, "pageIndex", pageIndex);
        put(params, "tabId", tabId);
        return build(params);
    }

    // FuncTag not known from the code
    public static String getHotMediaTabsUrl(int typeId) {
        // typeId is the only key.
        JSONObject params = newParams(52050223);
        put(params, "typeId", typeId);
        return build(params);
    }

    public static String buildVerifyLoginUrl(LoginCredential credential) {
        // The credential's account field is sent under username. All five keys come from the
        // credential, which must be non-null.
        JSONObject params = newParams(40000022);
        put(params, "username", credential.account);
        put(params, "password", credential.password);
        put(params, "loginType", credential.loginType);
        put(params, "ticketTag", credential.ticketTag);
        put(params, "ticket", credential.ticket);
        return build(params);
    }

    public static String getUpdateProfileUrl(UserInfo info) {
        // Only the detail's nickname and gender are sent. getDetail() must return non-null, or the
        // first put throws.
        JSONObject params = newParams(10005002);
        UserDetail detail = info.getDetail();
        put(params, "nickname", detail.nickname);
        put(params, "gender", detail.gender);
        return build(params);
    }

    public static String getOpenPlatformRegisterUrl(PlatformRegisterInfo info) {
        JSONObject params = newParams(10001006);
        put(params, "openId", info.openId);
        // loginType comes from getPlatform(), not from a field.
        put(params, "loginType", info.getPlatform());
        put(params, "extraId", info.extraId);
        return build(params);
    }

    /** The fan-list variants share this builder: funcTag is the id of the request asking. */
    public static String getMyFansUrl(int funcTag, long targetUserId, int pageIndex) {
        // The caller's funcTag goes to newParams, so one method serves every variant with the same
        // keys.
        JSONObject params = newParams(funcTag);
        put(params, "targetUserId", targetUserId);
        put(params, "pageIndex", pageIndex);
        return build(params);
    }

    public static String devicesInfoUrl(DeviceInfo device) {
        JSONObject params = newParams(10007003);
        // Only deviceKey of the DeviceInfo is sent.
        put(params, "deviceKey", device.deviceKey);
        return build(params);
    }

    public static String userDynamicNewsUrl(int dynamicType, int pageId, long targetUserId, String[] infos) {
        JSONObject params = newParams(10006002);
        put(params, "dynamicType", dynamicType);
        put(params, "pageId", pageId);
        put(params, "targetUserId", targetUserId);
        // infos becomes a JSON array in array order; for example, {"a","b"} becomes ["a","b"]. A
        // null array passes null, which drops the key.
        put(params, "infos", infos == null ? null : new JSONArray(Arrays.asList(infos)));
        return build(params);
    }

    // FuncTag not known from the code
    public static String feedbackUrl(String contact, String content, int type, FeedbackInfo info) {
        JSONObject params = newParams(10007015);
        // contact and content drop out when null; type is always sent.
        put(params, "contact", contact);
        put(params, "content", content);
        put(params, "type", type);
        return build(params);
    }

    // FuncTag not known from the code
    public static String reportUrl(ReportInfo info) {
        JSONObject params = newParams(10005091);
        put(params, "type", info.getType());
        // toUserId is sent only for a positive id; 0 or a negative id leaves the key out.
        if (info.getUserId() > 0) {
            put(params, "toUserId", info.getUserId());
        }
        put(params, "nickname", info.getNickname());
        // The same rule applies to newsId: a report with newsId 0 carries no newsId key.
        if (info.getNewsId() > 0) {
            put(params, "newsId", info.getNewsId());
        }
        put(params, "reason", info.getReason());
        return build(params);
    }

    // FuncTag not known from the code
    public static String unicomInfoUrl(int amount, long toUserId, int paymentType, String customerId, String areaId,
            String spId, String password, int paymentId, String productId, String remark) {
        // Ten keys, each under its Java name. The six String keys, password included, drop out
        // when null.
        JSONObject params = newParams(20010024);
        put(params, "amount", amount);
        put(params, "toUserId", toUserId);
        put(params, "paymentType", paymentType);
        put(params, "customerId", customerId);
        put(params, "areaId", areaId);
        put(params, "spId", spId);
        put(params, "password", password);
        put(params, "paymentId", paymentId);
        put(params, "productId", productId);
        put(params, "remark", remark);
        return build(params);
    }

    // FuncTag not known from the code
    public static String getHotRoomListUrl(int type, int start, int count, RoomCdn.CdnState cdnState) {
        JSONObject params = newParams(10002059);
        put(params, "type", type);
        put(params, "start", start);
        put(params, "count", count);
        // cdnState must be non-null, because its value field is read before put is called.
        put(params, "cdnState", cdnState.value);
        return build(params);
    }

    // FuncTag not known from the code
    public static String getCatalogueDataUrl(int catalogueId, int pageIndex, int roomUserId,
            ColumnComposition.PayInfo payInfo, boolean hasMoreData) {
        JSONObject params = newParams(52050224);
        put(params, "catalogueId", catalogueId);
        put(params, "pageIndex", pageIndex);
        put(params, "roomUserId", roomUserId);
        // payInfo's value goes under the key cdnState. A null payInfo leaves cdnState out instead
        // of throwing.
        put(params, "cdnState", payInfo == null ? null : payInfo.value);
        put(params, "hasMoreData", hasMoreData);
        return build(params);
    }

    /** Adds one request parameter; a null value leaves it out. */
    private static void put(JSONObject params, String key, Object value) {
        try {
            // JSONObject.put throws JSONException only for a null key or a non-finite double. Here
            // the exception is printed and the key skipped, so the builder still returns a URL.
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The state of the logged-in user's newest event (MeEventsReq). */
    public static String getMeEventsUrl() {
        // No key of its own.
        return build(newParams(51040702));
    }

    /** The logged-in user's three options (UserSomeCfgReq). */
    public static String getUserSomeCfgUrl() {
        // No key of its own.
        return build(newParams(51040703));
    }


    // ---- news (新鲜事) requests; FuncTags of zan, delete and follow as the result flags name
    // them, the others not known from the code ----

    public static String newsCommentListUrl(long newsId, int start, int count) {
        // count is sent under the key num. For example, (7, 0, 10) sends newsId 7, start 0 and num
        // 10.
        JSONObject params = newParams(20006007);
        put(params, "newsId", newsId);
        put(params, "start", start);
        put(params, "num", count);
        return build(params);
    }

    public static String newsDetailUrl(long newsId) {
        // newsId is the only key.
        JSONObject params = newParams(20006012);
        put(params, "newsId", newsId);
        return build(params);
    }

    /** newsIds: the ids, comma-separated. */
    public static String newsStateArrayUrl(String newsIds) {
        JSONObject params = newParams(20006013);
        // Sent as one string, not as a JSON array, unlike infos in userDynamicNewsUrl.
        put(params, "newsIds", newsIds);
        return build(params);
    }

    public static String newsListUrl(int start, int count) {
        // num again carries count, next to start.
        JSONObject params = newParams(20006002);
        put(params, "start", start);
        put(params, "num", count);
        return build(params);
    }

    public static String addNewsCommentUrl(long newsId, String content) {
        // content is sent as passed; a null content sends no content key.
        JSONObject params = newParams(20006005);
        put(params, "newsId", newsId);
        put(params, "content", content);
        return build(params);
    }

    public static String deleteNewsUrl(long newsId) {
        // newsId is the only key.
        JSONObject params = newParams(20006003);
        put(params, "newsId", newsId);
        return build(params);
    }

    public static String deleteNewsCommentUrl(long commentId) {
        // The comment is named by commentId alone, without its newsId.
        JSONObject params = newParams(20006006);
        put(params, "commentId", commentId);
        return build(params);
    }

    /** funcTag 20006026 zans the item, 20006027 takes the zan back. */
    public static String zanNewsUrl(int funcTag, long newsId) {
        // funcTag is not checked against the two listed values; whatever number is passed is sent
        // as the function.
        JSONObject params = newParams(funcTag);
        put(params, "newsId", newsId);
        return build(params);
    }

    /** funcTag 20006019 zans the comment, 20006028 takes the zan back. */
    public static String zanNewsCommentUrl(int funcTag, long commentId) {
        // As in zanNewsUrl, funcTag is passed through unchecked.
        JSONObject params = newParams(funcTag);
        put(params, "commentId", commentId);
        return build(params);
    }

    public static String followUrl(long followedId, long roomId) {
        JSONObject params = newParams(10003001);
        // The single followedId goes under the plural key followedIds, as a number rather than a
        // list.
        put(params, "followedIds", followedId);
        // roomId is sent only by the follow request; unfollowUrl has no roomId.
        put(params, "roomId", roomId);
        return build(params);
    }

    /** Stops following the user (the flag 10003002 of an unfollow result). */
    public static String unfollowUrl(long followedId) {
        JSONObject params = newParams(10003002);
        // Same plural key as followUrl, still holding a single long.
        put(params, "followedIds", followedId);
        return build(params);
    }
}
