/*
 * Builds the bar in code and tracks whether the input is open, telling a ShowFlowListener only
 * when that state changes. Gaining focus, showInput and setKeyboardShown(true) open it; resetInput
 * and a hidden keyboard close it. Sending checks the text, the login and the target item, then
 * queues an AddCommentRequest for the item's newsId. The reply goes to the AddCommentListener as a
 * new or an existing comment, using the server's comment or one built locally.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.ServerConfig;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.AppSettings;
import com.galmeto.pdb.R;
import com.galmeto.meshow.room.sns.httpparser.CommentActionParser;
import com.galmeto.meshow.room.sns.request.AddCommentRequest;

/**
 * The comment bar under a news item: a text input and a send button. A sent comment is added on
 * the server; the listener then gets the new comment, or the same comment made before.
 */
public class AddCommentView extends LinearLayout {

    public interface AddCommentListener {
        void onSendComment(NewsComment comment);

        void onCommentExists(NewsComment comment);
    }

    /** AddCommentListener with another name for a sent comment. */
    public interface CommentCallBack extends AddCommentListener {
        void onCommentAdded(NewsComment comment);

        @Override
        default void onSendComment(NewsComment comment) {
            onCommentAdded(comment);
        }
    }

    /** Told when the input opens (true) and closes (false). */
    public interface ShowFlowListener {
        void onShowFlow(boolean isShow);
    }

    public final EditText inputEdit;
    /** The same view as inputEdit. */
    public final EditText inputView;
    private final TextView sendButton;

    private ServerConfig userNews;
    private AddCommentListener listener;
    private ShowFlowListener showFlowListener;
    /**
     * Starts false, so the first open is reported once as true.
     */
    private boolean inputShown;

    public AddCommentView(Context context) {
        this(context, null);
    }

    public AddCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = CommonUtils.dip2px(context, 8);
        setPadding(pad, pad, pad, pad);
        inputEdit = new EditText(context);
        inputEdit.setId(R.id.comment_input);
        inputEdit.setHint(R.string.kk_dynamic_comment_hint);
        inputEdit.setSingleLine(true);
        inputView = inputEdit;
        addView(inputEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        sendButton = new TextView(context);
        sendButton.setText(R.string.kk_send);
        sendButton.setPadding(pad, 0, 0, 0);
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        inputEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Losing focus does not close the input here; closing goes through
                    // setKeyboardShown or resetInput.
                    setInputShown(true);
                }
            }
        });
    }

    public void setCommentCallBack(AddCommentListener listener) {
        this.listener = listener;
    }

    public void setShowFlowListener(ShowFlowListener listener) {
        showFlowListener = listener;
    }

    /** The item that comments go to. */
    public void setUserNews(ServerConfig news) {
        userNews = news;
    }

    /** The keyboard going away closes the input. */
    public void setKeyboardShown(boolean shown) {
        if (!shown) {
            // Focus is cleared first, so the input no longer holds it when it is reported closed.
            inputEdit.clearFocus();
        }
        setInputShown(shown);
    }

    /** Opens the input: it takes the focus and the keyboard comes up. */
    public void showInput() {
        setVisibility(View.VISIBLE);
        inputEdit.requestFocus();
        CommonUtils.showSoftInput(getContext());
        // If the focus request has already opened the input, setInputShown sees no change and does
        // not report again.
        setInputShown(true);
    }

    public void clearInput() {
        inputEdit.setText("");
    }

    /** Empties and closes the input. */
    public void resetInput() {
        clearInput();
        inputEdit.clearFocus();
        setInputShown(false);
    }

    /** Back to the look of a new item: the input empty and closed. */
    public void resetState() {
        resetInput();
    }

    private void setInputShown(boolean shown) {
        // Only a change is reported, so repeated opens or closes notify the listener once.
        if (inputShown != shown) {
            inputShown = shown;
            if (showFlowListener != null) {
                showFlowListener.onShowFlow(shown);
            }
        }
    }

    private void send() {
        // The text is trimmed, so a comment of only spaces counts as empty.
        final String content = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            CommonUtils.showToast(getContext(), R.string.kk_dynamic_comment_empty);
            return;
        }
        // A visitor gets the login tip and nothing is sent; the text stays in the input.
        if (AppConfig.getInstance().isVisitor()) {
            CommonUtils.showLoginTip(getContext());
            return;
        }
        if (userNews == null) {
            // With no item set, the tap does nothing and shows no message.
            return;
        }
        // Read now, so a setUserNews call during the request does not change which item the reply
        // is matched to.
        final long newsId = userNews.newsId;
        TaskManager.getInstance().addTask(new AddCommentRequest(getContext(), newsId, content,
                new Callback2<CommentActionParser>() {
                    @Override
                    public void onResult(CommentActionParser result) {
                        // The local comment is built from the newsId and text captured at send
                        // time, before the listener is checked.
                        NewsComment comment = result.comment != null ? result.comment : ownComment(newsId, content);
                        // The listener is read when the reply arrives, so one set or cleared in
                        // the meantime is the one that counts.
                        if (listener == null) {
                            return;
                        }
                        if (result.getCode() == 0) {
                            listener.onSendComment(comment);
                        } else if (result.getCode() == AddCommentRequest.CODE_EXISTS) {
                            listener.onCommentExists(comment);
                        }
                    }
                }));
    }

    /** The comment as the user made it, for a reply that does not give it back. */
    private static NewsComment ownComment(long newsId, String content) {
        NewsComment comment = new NewsComment();
        comment.newsId = newsId;
        comment.content = content;
        // The comment time is the device's current time.
        comment.commentTime = System.currentTimeMillis();
        comment.userId = AppConfig.getInstance().getUserId();
        UserProfile user = AppSettings.getInstance().getUser();
        // With no stored user, the comment carries no nickname or portrait.
        if (user != null) {
            comment.nickName = user.getNickname();
            comment.portrait = user.getPortrait();
        }
        comment.fillAliases();
        return comment;
    }
}
