/*
 * Drives the whole app under Robolectric. Each IM test first signs a user in through the real
 * login screens; then a second TIMManager instance logs in as another user and sends messages, and
 * runner.run is called between steps so delivery and callbacks happen before the asserts.
 * Observers and listeners are registered on the app's singletons and removed before the asserts or
 * sign-out, and the runner is closed after each test. The later tests check the summaries, types
 * and equality of message and conversation objects built directly.
 */
package com.galmeto.bangim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;

import com.galmeto.bangim.app.im.ImChatManager;
import com.galmeto.bangim.app.im.ImManager;
import com.galmeto.bangim.im.business.event.ChatEvent;
import com.galmeto.bangim.message.BaseMessage;
import com.galmeto.bangim.message.ConversationItem;
import com.galmeto.bangim.message.CustomMessage;
import com.galmeto.bangim.message.FriendProfile;
import com.galmeto.bangim.message.FriendshipCache;
import com.galmeto.bangim.message.ImageMessage;
import com.galmeto.bangim.message.MessageFactory;
import com.galmeto.bangim.message.SensitiveWordMessage;
import com.galmeto.bangim.message.SettingTipMessage;
import com.galmeto.bangim.message.ShieldMessage;
import com.galmeto.bangim.message.TextMessage;
import com.galmeto.meshow.account.StartKKLogin;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.start.AppRunner;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMFaceElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observer;

/** The IM's jobs from the app's start, with Tencent's IM SDK stand-in (stubs/com/tencent). */
@RunWith(RobolectricTestRunner.class)
public class ImTest {
    private final AppRunner runner = new AppRunner();
    private final Answer answer = new Answer();

    @After
    public void tearDown() {
        runner.close();
    }

    /** Ann signs in on the app's login screens, from a start with the IM signed out. */
    private MainActivity signInAnn() {
        // Signing the IM out first makes every test start from the same signed-out state, whatever
        // an earlier test left.
        ImManager.getInstance().logout();
        runner.launch();
        // Each runUntil waits for the given activity to come up within the given limit and returns
        // it, so the steps below act on the live screens.
        runner.runUntil(UserLogin.class, 8000).kkLoginButtonClick(null);
        StartKKLogin login = runner.runUntil(StartKKLogin.class, 3000);
        ((EditText) login.findViewById(com.galmeto.pdb.R.id.kk_kk_login_account)).setText("ann");
        ((EditText) login.findViewById(com.galmeto.pdb.R.id.kk_kk_login_password)).setText("ann-secret");
        login.findViewById(com.galmeto.pdb.R.id.kk_kk_login_btn).performClick();
        return runner.runUntil(MainActivity.class, 8000);
    }

    @Test
    public void signingInSignsTheImInAsTheUser() {
        assertNotNull(signInAnn());
        runner.run(300);
        // 10001 is the IM identifier the signed-in account maps to, and the later tests send to
        // it.
        assertEquals("10001", TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void messagesFromAnotherUserArriveAsTheirKinds() throws Exception {
        signInAnn();
        final List<TIMMessage> arrived = new ArrayList<>();
        // Collects every object ChatEvent publishes, cast to TIMMessage, in arrival order.
        Observer observer = (o, message) -> arrived.add((TIMMessage) message);
        ChatEvent.getInstance().addObserver(observer);

        // A second TIMManager instance plays the other user, 10002, sending to 10001 from the same
        // process.
        TIMManager bo = new TIMManager();
        bo.init(RuntimeEnvironment.getApplication(), 0, 0);
        bo.login("10002", answer);
        TextMessage text = new TextMessage("你好");
        TIMFaceElem face = new TIMFaceElem();
        face.setData("[微笑]".getBytes(StandardCharsets.UTF_8));
        // The face element is appended to the text message, so its summary below is the text
        // followed by the face's data.
        text.getTimMessage().addElement(face);
        bo.getConversation(TIMConversationType.C2C, "10001").sendMessage(text.getTimMessage(), answer);
        bo.getConversation(TIMConversationType.C2C, "10001").sendMessage(new ImageMessage("/sdcard/a.jpg", true).getTimMessage(), answer);
        // The goto value is itself a JSON string, escaped inside the outer JSON, and custom()
        // URL-encodes the whole payload.
        bo.getConversation(TIMConversationType.C2C, "10001").sendMessage(custom("{\"goto\":\"{\\\"type\\\":2}\",\"message\":\"活动开始了\"}"), answer);
        runner.run(500);
        // Removed before the asserts, so a failing assert cannot leave the observer on the
        // singleton for later tests.
        ChatEvent.getInstance().deleteObserver(observer);
        bo.logout(null);

        assertEquals(3, arrived.size());
        BaseMessage first = MessageFactory.create(arrived.get(0));
        assertTrue(first instanceof TextMessage);
        assertFalse(first.isSelf());
        assertEquals("10002", first.getSender());
        ConversationItem item = new ConversationItem(TIMManager.getInstance().getConversation(TIMConversationType.C2C, "10002"));
        item.setLastMessage(first);
        assertEquals("你好[微笑]", item.getLastSummary());
        // The item's time is the timestamp of the message set as its last.
        assertEquals(arrived.get(0).timestamp(), item.getLastMessageTime());
        // All three messages came into the same conversation, so it counts three unread before
        // markRead and zero after.
        assertEquals(3, item.getUnreadCount());
        item.markRead();
        assertEquals(0, item.getUnreadCount());

        BaseMessage image = MessageFactory.create(arrived.get(1));
        assertTrue(image instanceof ImageMessage);
        assertEquals("[图片]", image.getSummary());
        CustomMessage notice = (CustomMessage) MessageFactory.create(arrived.get(2));
        // A payload with goto gives type 1, and its summary is the message field.
        assertEquals(1, notice.getType());
        assertEquals("活动开始了", notice.getSummary());
    }

    @Test
    public void theUnreadCountFollowsArrivalsReadsAndSignOut() {
        signInAnn();
        runner.run(300);
        final List<Integer> told = new ArrayList<>();
        // Registered only after sign-in has settled, so the list holds just the counts this test
        // causes.
        ImChatManager.ChatCountListener listener = told::add;
        ImChatManager.getInstance().addListener(listener);
        TIMManager bo = new TIMManager();
        bo.init(RuntimeEnvironment.getApplication(), 0, 0);
        bo.login("10002", answer);
        TIMConversation toAnn = bo.getConversation(TIMConversationType.C2C, "10001");
        toAnn.sendMessage(new TextMessage("1").getTimMessage(), answer);
        toAnn.sendMessage(new TextMessage("2").getTimMessage(), answer);
        runner.run(300);
        // Marking read before the third message resets the count. The trace is therefore 1 and 2
        // for the first two arrivals, 0 for the read, 1 for the third and 0 on sign-out.
        ImChatManager.getInstance().markRead(new ConversationItem(TIMManager.getInstance().getConversation(TIMConversationType.C2C, "10002")));
        toAnn.sendMessage(new TextMessage("3").getTimMessage(), answer);
        runner.run(300);
        ImManager.getInstance().logout();
        runner.run(300);
        ImChatManager.getInstance().removeListener(listener);
        bo.logout(null);
        assertEquals("[1, 2, 0, 1, 0]", told.toString());
    }

    @Test
    public void sensitiveWordAndShieldTipsSayWhatHappened() {
        signInAnn();
        ShieldMessage shield = new ShieldMessage("10002", true);
        // The summary is read only after the runner has run, and it names the peer by nickname,
        // not by the id 10002.
        runner.run(300);
        assertEquals("你已屏蔽Bo的私信", shield.getSummary());
        // The same id with false gives the unblock wording, built without another run.
        assertEquals("你已取消屏蔽Bo", new ShieldMessage("10002", false).getSummary());
        assertEquals("消息中含有敏感词，未能发出", new SensitiveWordMessage().getSummary());

        final List<String> clicks = new ArrayList<>();
        Spanned tip = (Spanned) new SettingTipMessage("10002", new SettingTipMessage.SettingTipListener() {
            @Override
            public void onSettingClick() {
                clicks.add("setting");
            }

            @Override
            public void onSecondaryClick() {
                clicks.add("secondary");
            }
        }).getSummary();
        // The summary is a Spanned with clickable spans. The first span covers the setting word,
        // and clicking the two in order must call onSettingClick and then onSecondaryClick.
        ClickableSpan[] links = tip.getSpans(0, tip.length(), ClickableSpan.class);
        assertEquals("设置", tip.subSequence(tip.getSpanStart(links[0]), tip.getSpanEnd(links[0])).toString());
        links[0].onClick(null);
        links[1].onClick(null);
        assertEquals("[setting, secondary]", clicks.toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void friendshipCacheListsTheFriendsOnceTheImSignsIn() throws Exception {
        FriendshipCache cache = FriendshipCache.getInstance();
        signInAnn();
        runner.run(300);
        // friendsByGroup is private, so it is read by reflection.
        Field field = FriendshipCache.class.getDeclaredField("friendsByGroup");
        field.setAccessible(true);
        // friends holds the map object itself, so the check after sign-out passes only if the
        // cache empties that same map rather than replacing it.
        Map<String, List<FriendProfile>> friends = (Map<String, List<FriendProfile>>) field.get(cache);
        // After sign-in the cache holds one group, with the second user as its first friend.
        assertEquals("[好友]", friends.keySet().toString());
        assertEquals("10002", friends.get("好友").get(0).getIdentifier());
        assertEquals("Bo", friends.get("好友").get(0).getName());

        ImManager.getInstance().logout();
        runner.run(300);
        assertTrue("signed out: no friends", friends.isEmpty());
    }

    @Test
    public void customMessagesTakeTheirKindFromThePayload() throws Exception {
        assertEquals("[礼物]", new CustomMessage(custom("{\"pushMsgType\":\"gift\",\"giftName\":\"花\"}")).getSummary());
        // a later pushMsgType wins over goto
        assertEquals(4, new CustomMessage(custom("{\"goto\":\"{}\",\"pushMsgType\":\"videoCancel\"}")).getType());
        assertEquals("已取消", new CustomMessage(custom("{\"pushMsgType\":\"videoCancel\"}")).getSummary());
        // familyAudit sets type 5 and reads familyId as a number; the summary is the content
        // field.
        CustomMessage family = new CustomMessage(custom("{\"pushMsgType\":\"familyAudit\",\"familyId\":7,\"gender\":\"x\",\"content\":\"通过\"}"));
        assertEquals(5, family.getType());
        assertEquals(7, family.getFamilyId());
        assertEquals("通过", family.getSummary());
        // With a thumbnail the summary is the same one an ImageMessage gives; without it, the text
        // field is used.
        assertEquals("[图片]", new CustomMessage(custom("{\"pushMsgType\":\"textAndImage\",\"text\":\"看\",\"thumbnail\":\"t\",\"image\":\"i\"}")).getSummary());
        assertEquals("看", new CustomMessage(custom("{\"pushMsgType\":\"textAndImage\",\"text\":\"看\",\"image\":\"i\"}")).getSummary());
        // A message with no custom element gets the unsupported-message summary.
        assertEquals("[当前版本不支持此消息]", new CustomMessage(new TextMessage("x").getTimMessage()).getSummary());
        // a payload whose percent sign is no escape keeps the defaults
        TIMCustomElem raw = new TIMCustomElem();
        // Set without custom(), so the bytes are the bare JSON.
        raw.setData("{\"text\":\"100%\"}".getBytes(StandardCharsets.UTF_8));
        TIMMessage rawMessage = new TIMMessage();
        rawMessage.addElement(raw);
        assertEquals(0, new CustomMessage(rawMessage).getType());
    }

    @Test
    public void conversationItemKeepsItsTimeAndMatchesByPeer() {
        ConversationItem item = new ConversationItem(TIMManager.getInstance().getConversation(TIMConversationType.C2C, "10002"));
        TextMessage last = new TextMessage("a");
        item.setLastMessage(last);
        // Setting null afterwards keeps the earlier message's time but clears the summary to
        // empty.
        item.setLastMessage(null);
        assertEquals(last.getTimMessage().timestamp(), item.getLastMessageTime());
        assertEquals("", item.getLastSummary());

        // Two items over the same C2C peer are equal even though they are different objects.
        assertTrue(item.equals(new ConversationItem(TIMManager.getInstance().getConversation(TIMConversationType.C2C, "10002"))));
        ConversationItem noPeer = new ConversationItem(null);
        // An item without a conversation is not even equal to itself.
        assertFalse(noPeer.equals(noPeer));
    }

    /** A custom message whose payload is the JSON URL-encoded, as the app's server sends it. */
    private static TIMMessage custom(String json) throws Exception {
        TIMCustomElem elem = new TIMCustomElem();
        // Encodes the JSON with URLEncoder as UTF-8 and stores the encoded text's UTF-8 bytes as
        // the element's data.
        elem.setData(URLEncoder.encode(json, "UTF-8").getBytes(StandardCharsets.UTF_8));
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        return message;
    }

    private static class Answer implements TIMCallBack, TIMValueCallBack<TIMMessage> {
        @Override
        public void onError(int code, String desc) {
            // Thrown from the callback, so a refused login or send fails the test with the SDK's
            // code and description.
            throw new AssertionError("IM refused: " + code + " " + desc);
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onSuccess(TIMMessage message) {
        }
    }
}
