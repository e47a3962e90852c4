/*
 * Each question or result is built as a new Card and placed in the popup host; the field card
 * holds the current one, so building a new card or calling dismiss ends the old card's countdown.
 * The winners card is built once and reused, and hide leaves it showing. The tip is a TextView
 * added to the viewport on first use and hidden by tipHandler after the given seconds. Picks and
 * the close button go to the DialogActionListener.
 */
package com.galmeto.meshow.room.answer.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.popup.PopupContent;
import com.galmeto.kkcommon.popup.PopupHost;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.widget.ResultLayout;
import com.galmeto.meshow.room.widget.SelectLayout;
import com.galmeto.meshow.struct.AnswerOption;
import com.galmeto.meshow.struct.AnswerTopic;
import com.galmeto.meshow.struct.SelectOption;

import java.util.ArrayList;
import java.util.List;

/**
 * The quiz's dialogs over the room: a question with its options and the seconds left, the result
 * of a question (how many chose each option, which was right), the winners of the game, and a tip
 * in the room. One dialog shows at a time, in the room's popup host.
 */
public class AnswerDialogManager {

    public interface DialogActionListener {
        /** The user picked an option of a question. */
        void onAnswerSubmitted(int topicId, int optionId);

        /** The user closed the dialog. */
        void onAnswerClosed();
    }

    private final Context context;
    private final RelativeLayout viewport;
    private final PopupHost popupHost;
    private final View popupReferCoord;
    /**
     * Carries only the countdown; newCard and release clear it, so opening a new dialog drops the
     * old count's next tick.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept separate from handler, so newCard's clearing does not cancel a pending tip hide.
     */
    private final Handler tipHandler = new Handler(Looper.getMainLooper());
    private DialogActionListener listener;
    /**
     * The question or result currently shown; tick compares it to stop a stale countdown, and hide
     * compares it with the host's content.
     */
    private Card card;
    /**
     * Never stored in card, so hide does not close it; only dismiss, its close button or release
     * do.
     */
    private Card winnersCard;
    private TextView tipView;
    /**
     * Shared by tick, so only one countdown can run at a time.
     */
    private int secondsLeft;

    public AnswerDialogManager(Context context, RelativeLayout viewport, PopupHost popupHost, View popupReferCoord) {
        this.context = context;
        this.viewport = viewport;
        this.popupHost = popupHost;
        this.popupReferCoord = popupReferCoord;
    }

    public void setDialogActionListener(DialogActionListener listener) {
        this.listener = listener;
    }

    /** A question: the user may pick one option while the time lasts, if canAnswer. */
    public void showTopicDialog(final AnswerTopic topic, int revivalOpportunityCount, int revivalCouponsCount,
            boolean canAnswer) {
        final Card c = newCard();
        // The title is the kk_answer_round string filled with the question's round and total.
        c.title.setText(context.getString(R.string.kk_answer_round, topic.round, topic.total));
        c.topic.setText(topic.topicContent);
        c.revive.setText(context.getString(R.string.kk_answer_revive, revivalCouponsCount, revivalOpportunityCount));
        List<SelectOption> options = new ArrayList<SelectOption>();
        // A null options list gives an empty option set.
        if (topic.options != null) {
            for (AnswerOption o : topic.options) {
                SelectOption option = new SelectOption();
                option.id = o.optionId;
                option.text = o.content;
                options.add(option);
            }
        }
        c.options.setOptions(options);
        c.options.setVisibility(View.VISIBLE);
        // Every card is new, so a card with options disabled never carries a listener from an
        // earlier question.
        if (canAnswer) {
            c.options.setListner(new SelectLayout.OnOptionSelectListener() {
                @Override
                public void onOptionSelected(int optionId) {
                    if (listener != null) {
                        // Reports the question's topic id together with the option id that was
                        // picked.
                        listener.onAnswerSubmitted(topic.topicId, optionId);
                    }
                }
            });
        } else {
            c.options.disableOptions();
        }
        // tick must run after newCard has set card to c; otherwise its first check would stop at
        // once. With time 10 it shows 10 now, then 9 through 1 once a second, and the time-up text
        // after 10 seconds.
        secondsLeft = topic.time;
        tick(c);
        show(c);
    }

    /** Counts the question's seconds down (the room server says when the time is up). */
    private void tick(final Card c) {
        // A runnable from an earlier card stops here, because card now points at a newer card or,
        // after dismiss, is null.
        if (card != c) {
            return;
        }
        // A question whose time is 0 or less shows the time-up text at once.
        if (secondsLeft <= 0) {
            c.time.setText(R.string.kk_answer_time_up);
            return;
        }
        c.time.setText(String.valueOf(secondsLeft));
        secondsLeft--;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick(c);
            }
        }, 1000);
    }

    /**
     * A question's result; style: 1 right, 2 wrong, 3 not answered, 4 revived, 5 watching only.
     */
    public void showResultDialog(AnswerTopic topic, int revivalOpportunityCount, int revivalCouponsCount,
            boolean isSelected, int selectedId, int correctId, int style) {
        Card c = newCard();
        String[] titles = context.getResources().getStringArray(R.array.kk_answer_result_titles);
        // Style 1 picks titles[0] and style 5 picks titles[4]; a style above the array length
        // takes the last title, and 0 or below takes the first, because Math.max(0, -1) is 0.
        c.title.setText(titles[Math.max(0, Math.min(style, titles.length) - 1)]);
        c.topic.setText(topic.topicContent);
        c.revive.setText(context.getString(R.string.kk_answer_revive, revivalCouponsCount, revivalOpportunityCount));
        // Counts of 30, 50 and 20 give a total of 100, which ResultLayout receives along with the
        // selected and correct ids.
        int total = 0;
        if (topic.options != null) {
            for (AnswerOption o : topic.options) {
                total += o.selectCount;
            }
        }
        c.results.populateResults(topic.options, total, selectedId, correctId, style);
        c.results.setVisibility(View.VISIBLE);
        show(c);
    }

    /** The game's end: how many won, what each won and who they are. */
    public void showWinners(int count, int bonus, List<UserInfo> winners) {
        // A second showWinners rewrites the same card's text instead of building a new one.
        if (winnersCard == null) {
            winnersCard = new Card();
        }
        // newCard is not used, so card keeps pointing at the last question or result, and hide
        // does not close the winners.
        Card c = winnersCard;
        c.title.setText(context.getString(R.string.kk_answer_winners, count, bonus));
        StringBuilder names = new StringBuilder();
        if (winners != null) {
            for (UserInfo winner : winners) {
                // A newline goes only between names, never before the first one.
                names.append(names.length() > 0 ? "\n" : "").append(winner.getNickName());
            }
        }
        c.topic.setText(names);
        // The winners card shares the dialog layout, so the time and revival lines are blanked.
        c.time.setText("");
        c.revive.setText("");
        show(c);
    }

    /** A tip in the room over the quiz: today's part and what the user keeps. */
    public void showAnswerTip(int seconds, int remainBeanCount, int remainFanCount, String todayStr, String defendStr) {
        if (tipView == null) {
            tipView = new TextView(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Without a reference view that has an id, the tip is only centred horizontally at the
            // top of the viewport.
            if (popupReferCoord != null && popupReferCoord.getId() != View.NO_ID) {
                params.addRule(RelativeLayout.BELOW, popupReferCoord.getId());
            }
            viewport.addView(tipView, params);
        }
        tipView.setText(context.getString(R.string.kk_answer_tip, todayStr, defendStr, remainBeanCount, remainFanCount));
        tipView.setVisibility(View.VISIBLE);
        // Each call posts its own hide, for example 5 seconds becomes 5000 ms as a long; a hide
        // still pending from an earlier call is not removed and fires at its own time.
        tipHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tipView.setVisibility(View.GONE);
            }
        }, seconds * 1000L);
    }

    /** Closes the dialog that shows. */
    public void dismiss() {
        // Nulling card first makes any pending tick stop on its next run.
        card = null;
        popupHost.dismiss();
    }

    /** Closes the question or result that shows; the winners stay. */
    public void hide() {
        // Closes the popup only while it still shows the current card, so the winners card or
        // other content is left alone.
        if (card != null && popupHost.getContent() == card) {
            dismiss();
        }
    }

    public void release() {
        // Both handlers are cleared before dismissing; the tip view stays added to the viewport.
        handler.removeCallbacksAndMessages(null);
        tipHandler.removeCallbacksAndMessages(null);
        dismiss();
    }

    private Card newCard() {
        // The old card's pending tick is cleared before the new card becomes current.
        handler.removeCallbacksAndMessages(null);
        card = new Card();
        return card;
    }

    private void show(Card c) {
        // The content is set first and the host is then shown centred.
        popupHost.setContent(c);
        popupHost.show(Gravity.CENTER);
    }

    /** One dialog: its title, seconds, question, options or results, and revival counts. */
    private class Card implements PopupContent {
        /**
         * Inflated without a parent; the popup host places the view.
         */
        final View view = LayoutInflater.from(context).inflate(R.layout.kk_answer_dialog, null);
        final TextView title = (TextView) view.findViewById(R.id.answer_title);
        final TextView time = (TextView) view.findViewById(R.id.answer_time);
        final TextView topic = (TextView) view.findViewById(R.id.answer_topic);
        final TextView revive = (TextView) view.findViewById(R.id.answer_revive);
        final SelectLayout options = (SelectLayout) view.findViewById(R.id.answer_options);
        final ResultLayout results = (ResultLayout) view.findViewById(R.id.answer_results);

        Card() {
            view.findViewById(R.id.answer_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A close dismisses whichever dialog shows and then tells the listener.
                    dismiss();
                    if (listener != null) {
                        listener.onAnswerClosed();
                    }
                }
            });
        }

        @Override
        public View getView() {
            return view;
        }

        @Override
        public int getWidth() {
            // Nine tenths of the screen width, for example 1080 px gives 972 px.
            return context.getResources().getDisplayMetrics().widthPixels * 9 / 10;
        }

        @Override
        public int getHeight() {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        @Override
        public int getAnimationStyle() {
            return -1;
        }

        @Override
        public Drawable getBackground() {
            return null;
        }

        @Override
        public boolean isOutsideTouchable() {
            return false;
        }
    }
}
