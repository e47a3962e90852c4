/*
 * Holds one screen that switches between a conversation list and a single chat by swapping the
 * ListView's adapter. The field chat marks the page: null means the list, and anything else is the
 * open conversation. Only showList and openChat set it, and every handler checks it first. Both
 * adapters render the activity's own lists directly, so filling conversations or messages and
 * calling notifyDataSetChanged is how the rows update. New messages come in through the ChatEvent
 * observer, which is added in onCreate and removed in onDestroy.
 */
package com.galmeto.meshow.news;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galmeto.bangim.app.common.ImUser;
import com.galmeto.bangim.app.common.ImUserCache;
import com.galmeto.bangim.app.im.ImChatManager;
import com.galmeto.bangim.im.business.event.ChatEvent;
import com.galmeto.bangim.message.BaseMessage;
import com.galmeto.bangim.message.ConversationItem;
import com.galmeto.bangim.message.MessageFactory;
import com.galmeto.bangim.message.TextMessage;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.meshow.room.UI.adapter.BaseListAdapter;
import com.galmeto.pdb.R;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * The private messages screen, with two pages. Without a user id (a private message notification,
 * the room's IM entry) it lists the signed-in user's conversations, the latest first, and a tap
 * opens that chat, from which back returns to the list; with one ("userId": a user's popup) it is
 * the chat with that user. "showTitle" and "showBack" (both true unless given) show the title bar's
 * title and the first page's back button. Messages that arrive while it is open show at once.
 */
public class PrivateMsgActivity extends BaseActivity implements Observer {

    /**
     * Filled by loadConversations and read by ConversationAdapter, which uses this same list as
     * its data.
     */
    private final List<ConversationItem> conversations = new ArrayList<ConversationItem>();
    /**
     * The open chat's messages in the order they were added. MessageAdapter uses this list as its
     * data, and its last entry is what the next message is compared with.
     */
    private final List<BaseMessage> messages = new ArrayList<BaseMessage>();
    /**
     * Month-day and 24-hour time without the year, used for each message's time line.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
    private BaseAdapter conversationAdapter;
    private BaseAdapter messageAdapter;
    /** The chat shown, or null on the list. */
    private ConversationItem chat;
    /**
     * True when the screen opened on the list, with no userId, so back from a chat returns to the
     * list instead of closing the screen.
     */
    private boolean listFirst;
    private ListView list;
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_private_msg);
        conversationAdapter = new ConversationAdapter();
        messageAdapter = new MessageAdapter();
        findViewById(R.id.left_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.kk_title_text).setVisibility(getIntent().getBooleanExtra("showTitle", true) ? View.VISIBLE : View.GONE);
        // This sets only the first page's state: a chat opened from the list forces the button
        // visible, and onBackPressed restores this value.
        findViewById(R.id.left_bt).setVisibility(getIntent().getBooleanExtra("showBack", true) ? View.VISIBLE : View.GONE);
        list = (ListView) findViewById(R.id.private_msg_list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps count only while the list shows; in a chat the rows are messages and a tap
                // does nothing.
                if (chat == null) {
                    // Shown even when showBack hid it, so there is always a way back from the chat
                    // to the list.
                    findViewById(R.id.left_bt).setVisibility(View.VISIBLE);
                    openChat(conversations.get(position).getPeer());
                }
            }
        });
        input = (EditText) findViewById(R.id.private_msg_edit);
        findViewById(R.id.private_msg_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        // A missing extra reads as 0, so 0 or any negative id opens the list; an id of 42 opens
        // the chat with peer "42".
        long userId = getIntent().getLongExtra("userId", 0);
        listFirst = userId <= 0;
        if (listFirst) {
            showList();
        } else {
            openChat(String.valueOf(userId));
        }
        // Added after the first page is set up, so an incoming message always finds chat and the
        // adapters ready.
        ChatEvent.getInstance().addObserver(this);
    }

    @Override
    public void onBackPressed() {
        // Back returns to the list only when the screen started there; a chat opened directly by
        // userId closes the screen.
        if (chat != null && listFirst) {
            findViewById(R.id.left_bt).setVisibility(getIntent().getBooleanExtra("showBack", true) ? View.VISIBLE : View.GONE);
            showList();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Removed before super, so no more messages reach the screen once it is going.
        ChatEvent.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    /** A message arrived: it joins the chat with its sender (read, as it shows), or the list. */
    @Override
    public void update(Observable o, Object arg) {
        // ChatEvent is expected to pass a TIMMessage as its argument.
        TIMMessage message = (TIMMessage) arg;
        if (chat == null) {
            // On the list the whole list is rebuilt, which picks up the new last message, the new
            // order and the unread count.
            loadConversations();
        } else if (chat.getPeer().equals(message.getSender())) {
            addMessage(message);
            // Marked read at once because the message is on screen, so the list will not count it
            // as unread later.
            ImChatManager.getInstance().markRead(chat);
        }
    }

    /** The conversations' page. */
    private void showList() {
        // Cleared first, because the item click handler, update and onBackPressed all decide the
        // page by this field.
        chat = null;
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_private_msg_title);
        // The input row belongs to the chat page only.
        findViewById(R.id.private_msg_input).setVisibility(View.GONE);
        list.setAdapter(conversationAdapter);
        loadConversations();
    }

    /** The chat's page: the messages with the user so far, read now. */
    private void openChat(String peer) {
        // A C2C conversation is fetched for the peer's id string and replaces any previous chat.
        chat = new ConversationItem(TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer));
        findViewById(R.id.private_msg_input).setVisibility(View.VISIBLE);
        // The cache's immediate answer sets the title now, and the callback sets it again once the
        // user has loaded.
        showTitle(ImUserCache.getInstance().get(peer, new ImUserCache.Callback() {
            @Override
            public void onLoaded(ImUser user) {
                showTitle(user);
            }
        }));
        // Cleared before the stored messages are replayed, so nothing from an earlier chat stays,
        // and the first replayed message has no predecessor.
        messages.clear();
        list.setAdapter(messageAdapter);
        for (TIMMessage message : chat.getConversation().getMessages()) {
            addMessage(message);
        }
        // The whole conversation is marked read once it is shown.
        ImChatManager.getInstance().markRead(chat);
    }

    /** The chat's title: the user's name, once it is known. */
    private void showTitle(ImUser user) {
        // The peer check drops a late callback meant for another chat, or for the list where chat
        // is null. An empty name keeps the current title.
        if (chat != null && chat.getPeer().equals(user.getIdentifier()) && !TextUtils.isEmpty(user.getName())) {
            ((TextView) findViewById(R.id.kk_title_text)).setText(user.getName());
        }
    }

    /** The user's conversations that hold messages, the latest first. */
    private void loadConversations() {
        conversations.clear();
        for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
            // The last element of this list is taken as the conversation's latest message.
            List<TIMMessage> sent = conversation.getMessages();
            BaseMessage last = sent.isEmpty() ? null : MessageFactory.create(sent.get(sent.size() - 1));
            // A conversation with no messages, or whose last message MessageFactory returns null
            // for, is left out of the list.
            if (last != null) {
                ConversationItem item = new ConversationItem(conversation);
                item.setLastMessage(last);
                conversations.add(item);
            }
        }
        Collections.sort(conversations, new Comparator<ConversationItem>() {
            @Override
            public int compare(ConversationItem a, ConversationItem b) {
                // The arguments are reversed to sort newest first: times 200 and 100 put the 200
                // conversation first.
                return Long.compare(b.getLastMessageTime(), a.getLastMessageTime());
            }
        });
        conversationAdapter.notifyDataSetChanged();
    }

    /** Adds the message to the chat, with a time line when it came long after the one before. */
    private void addMessage(TIMMessage message) {
        // A message MessageFactory returns null for is dropped without a row.
        BaseMessage shown = MessageFactory.create(message);
        if (shown != null) {
            // The first message gets null as its predecessor; each later one gets the TIMMessage
            // of the message shown before it.
            shown.checkExpired(messages.isEmpty() ? null : messages.get(messages.size() - 1).getTimMessage());
            messages.add(shown);
            messageAdapter.notifyDataSetChanged();
        }
    }

    /** Sends what is typed to the chat's user; nothing when nothing is typed. */
    private void send() {
        String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The input is cleared before the send finishes, so after a failure the text is not put
        // back.
        input.setText("");
        // Only the chat page's send button calls this, and its row is hidden on the list, so chat
        // is set here.
        chat.getConversation().sendMessage(new TextMessage(text).getTimMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                Toast.makeText(PrivateMsgActivity.this, R.string.kk_im_send_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(TIMMessage message) {
                // The sent message shows only after the SDK confirms it, using the TIMMessage it
                // returns.
                addMessage(message);
            }
        });
    }

    private class ConversationAdapter extends BaseListAdapter<ConversationItem> {
        ConversationAdapter() {
            super(PrivateMsgActivity.this);
            // The adapter shares the activity's list rather than a copy, so changes made by
            // loadConversations show after notifyDataSetChanged.
            dataList = conversations;
        }

        @Override
        public View getItemView(int position, View row, ViewGroup parent) {
            if (row == null) {
                row = inflater.inflate(R.layout.kk_private_msg_conversation_item, parent, false);
            }
            ConversationItem item = getItem(position);
            // A name that is not cached yet comes back empty and the peer id shows instead; the
            // callback redraws the list once the user loads.
            String name = ImUserCache.getInstance().get(item.getPeer(), new ImUserCache.Callback() {
                @Override
                public void onLoaded(ImUser user) {
                    notifyDataSetChanged();
                }
            }).getName();
            ((TextView) row.findViewById(R.id.conversation_name)).setText(TextUtils.isEmpty(name) ? item.getPeer() : name);
            ((TextView) row.findViewById(R.id.conversation_summary)).setText(item.getLastSummary());
            TextView unread = (TextView) row.findViewById(R.id.conversation_unread);
            unread.setText(String.valueOf(item.getUnreadCount()));
            // Both text and visibility are set on every bind because rows are recycled.
            unread.setVisibility(item.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
            return row;
        }
    }

    private class MessageAdapter extends BaseListAdapter<BaseMessage> {
        MessageAdapter() {
            super(PrivateMsgActivity.this);
            // The same shared-list rule as ConversationAdapter applies.
            dataList = messages;
        }

        @Override
        public View getItemView(int position, View row, ViewGroup parent) {
            if (row == null) {
                row = inflater.inflate(R.layout.kk_private_msg_item, parent, false);
            }
            BaseMessage message = getItem(position);
            TextView time = (TextView) row.findViewById(R.id.msg_time);
            // timestamp() is in seconds and Date takes milliseconds, so 90 becomes 90000.
            time.setText(timeFormat.format(new Date(message.getTimMessage().timestamp() * 1000)));
            // Recycled rows need the visibility reset each time; only expired messages show their
            // time.
            time.setVisibility(message.isExpired() ? View.VISIBLE : View.GONE);
            TextView text = (TextView) row.findViewById(R.id.msg_text);
            text.setText(message.getSummary());
            // Own messages use one colour and align to the end, while the other user's use the
            // other colour and align to the start.
            text.setBackgroundResource(message.isSelf() ? R.color.kk_im_msg_self : R.color.kk_im_msg_other);
            ((LinearLayout.LayoutParams) text.getLayoutParams()).gravity = message.isSelf() ? Gravity.END : Gravity.START;
            return row;
        }
    }
}
