/*
 * Drives a home panel that shows how many actors the user follows and cycles their avatars.
 * loadActors requests the followed actors for non-visitors, stores the list and count, then shows
 * or hides the panel and tells the visibility listener. show loads the first avatar and posts
 * cycleTask, which calls swapActors and reposts itself every 5000 ms. swapActors bounces the next
 * portrait in on secondAvatar and then copies it into firstAvatar. The panel is also registered
 * with CallbackManager to change its bottom margin, and release removes pending handler work and
 * unregisters it.
 */
package com.galmeto.meshow.main.homeFrag;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.net.http.parser.FollowedActorsParser;
import com.galmeto.kkcommon.parser.ResultHolder;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.CallbackManager;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.struct.NearbyActor;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.SimpleAnimatorListener;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.sns.request.GetFollowedActorsReq;
import com.galmeto.pdb.R;

import java.util.ArrayList;

public class MyActorsPanel implements Callback2<BaseParser> {

    private final View myActorsView;
    private final TextView followText;
    private final CircleImageView firstAvatar;
    private final CircleImageView secondAvatar;
    private final Handler handler;
    /**
     * Replaced only by a successful load that returned a list; show and nextActor read it, so it
     * must be non-empty before cycling starts.
     */
    public ArrayList<NearbyActor> actors;
    /**
     * Index of the next actor to display; nextActor wraps it by the list size.
     */
    public int actorIndex;
    public int followCount;
    /**
     * firstAvatar's x captured at construction; swapActors positions secondAvatar relative to it.
     */
    float baseTranslationX = 0;
    /**
     * Panel x captured at construction; slideIn and slideOut animate translation between this and
     * a shifted value.
     */
    private final float originX;
    private String registrationId;
    private final Context context;
    private ActorsVisibilityListener listener;
    /**
     * Swaps the avatar, then reposts itself 5000 ms later, so swaps go on until hide or release
     * removes it.
     */
    Runnable cycleTask = new Runnable() {
        @Override
        public void run() {
            swapActors();
            handler.removeCallbacks(null);
            handler.postDelayed(this, 5000);
        }
    };

    public MyActorsPanel(Context context, View parentView, ActorsVisibilityListener listener, View.OnClickListener myActorsClickListener) {
        this.context = context;
        this.listener = listener;
        myActorsView = parentView.findViewById(R.id.home_my_actors);
        originX = myActorsView.getX();
        myActorsView.setVisibility(View.GONE);
        myActorsView.setOnClickListener(myActorsClickListener);
        followText = (TextView) parentView.findViewById(R.id.line_1);
        firstAvatar = (CircleImageView) parentView.findViewById(R.id.actor1);
        secondAvatar = (CircleImageView) parentView.findViewById(R.id.actor2);
        firstAvatar.setVisibility(View.VISIBLE);
        secondAvatar.setVisibility(View.INVISIBLE);
        baseTranslationX = firstAvatar.getX();
        registrationId = CallbackManager.getInstance().register(this);
        // Bound to the main looper so cycleTask runs on the UI thread, where the views and
        // animators are touched.
        handler = new Handler(context.getMainLooper());
    }

    /**
     * 換喚主播
     */
    public void swapActors() {
        final NearbyActor actor = nextActor();
        // Pushes secondAvatar one width to the right of the base position; the animation then
        // slides it back.
        secondAvatar.setTranslationX(baseTranslationX + secondAvatar.getWidth());
        Glide.with(KKCommonApplication.getInstance()).load(actor.portrait).asBitmap().into(secondAvatar);
        // 動畫效果
        ValueAnimator translateAnim = ValueAnimator.ofInt(0,
                secondAvatar.getWidth() + CommonUtils.dpToPx(4),
                secondAvatar.getWidth() - CommonUtils.dpToPx(8),
                secondAvatar.getWidth() + CommonUtils.dpToPx(2),
                secondAvatar.getWidth() - 4,
                secondAvatar.getWidth());
        // The animated value goes from 0 to the width with overshoots of +4 dp, -8 dp, +2 dp and
        // -4 px for a bounce. The update listener uses base + width - value, so with base 0 and
        // width 100 the avatar moves from 100 to 0.
        translateAnim.setDuration(600);
        translateAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                secondAvatar.setTranslationX(baseTranslationX + secondAvatar.getWidth() - (int) animation.getAnimatedValue());
            }
        });
        translateAnim.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Becomes visible only when motion starts; onAnimationEnd hides it again.
                secondAvatar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end the same portrait goes into firstAvatar with a gender-based
                // placeholder, and secondAvatar is hidden, so firstAvatar holds the current actor
                // between swaps.
                int rid;
                if (actor.gender == 1) {
                    rid = R.drawable.kk_head_avatar_men;
                } else {
                    rid = R.drawable.kk_head_avatar_women;
                }

                Glide.with(context.getApplicationContext())
                        .load(actor.portrait)
                        .asBitmap()
                        .placeholder(rid).error(rid)
                        .into(firstAvatar);
                secondAvatar.setVisibility(View.INVISIBLE);
            }
        });
        translateAnim.start();

    }

    private NearbyActor nextActor() {
        // Wraps before reading and increments after, so three actors show in the order 0, 1, 2, 0
        // and so on. The list must be non-empty, and loadActors only shows the panel when it is.
        actorIndex = actorIndex % actors.size();
        return actors.get(actorIndex++);
    }

    public void hide() {
        myActorsView.setVisibility(View.GONE);
        // Removing cycleTask stops further swaps; a swap animation already running still finishes.
        handler.removeCallbacks(cycleTask);
    }

    private void show() {
        // The count text is refreshed on every load, but the first avatar and the cycle restart
        // only when the panel is not already shown.
        followText.setText(ResourceUtil.getString(R.string.kk_home_551_15_follows, followCount));
        if (!myActorsView.isShown()) {
            // Shows actor 0 and leaves actorIndex at 1, so the first swap brings in the second
            // actor.
            actorIndex = 0;
            final NearbyActor actor = actors.get(actorIndex++);
            // Gender 1 gets the men placeholder, any other value the women one.
            int rid = R.drawable.kk_head_avatar_women;
            if (actor.gender == 1) {
                rid = R.drawable.kk_head_avatar_men;
            }
            Glide.with(KKCommonApplication.getInstance())
                    .load(actor.portrait)
                    .asBitmap()
                    .placeholder(rid)
                    .into(firstAvatar);
            myActorsView.setVisibility(View.VISIBLE);
            // Removing the task first keeps a single pending cycleTask.
            handler.removeCallbacks(cycleTask);
            handler.postDelayed(cycleTask, 5000);
        }
    }

    public void slideIn() {
        // Shifts the panel by its width plus 10 dp minus its height: width 300, height 60 and 10
        // dp as 30 px move it from originX to originX + 270.
        ValueAnimator anim = ValueAnimator.ofFloat(originX, originX + myActorsView.getWidth() + CommonUtils.dpToPx(10) - myActorsView.getHeight());
        anim.setDuration(300);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                myActorsView.setTranslationX((float) animation.getAnimatedValue());
            }
        });
        anim.start();
    }

    public void slideOut() {
        // Same distance as slideIn, run backwards to originX.
        ValueAnimator anim = ValueAnimator.ofFloat(originX + myActorsView.getWidth() + CommonUtils.dpToPx(10) - myActorsView.getHeight(), originX);
        anim.setDuration(300);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                myActorsView.setTranslationX((float) animation.getAnimatedValue());
            }
        });
        anim.start();
    }

    public void loadActors() {
        // Visitors send no request; the listener is told the panel is not visible, but hide is not
        // called.
        if (!AppSettings.getInstance().isVisitor()) {
            TaskManager.getInstance().addTask(new GetFollowedActorsReq(new Callback2<FollowedActorsParser>() {
                @Override
                public void onResult(FollowedActorsParser parser) {
                    // Code 0 is treated as success; any other code reports the panel as not
                    // visible and hides it.
                    if (parser.getCode() == 0L) {

                        ArrayList<NearbyActor> loaded = parser.getActors();
                        followCount = parser.getFollowCount();
                        // followCount is stored even when the list is null, and in that case
                        // neither the listener nor the panel's visibility changes.
                        if (loaded == null) return;
                        actors = loaded;
                        if (actors.size() > 0) {
                            // The listener is notified before show or hide runs.
                            if (listener != null)
                                listener.onActorsVisibilityChange(true);
                            show();
                        } else {
                            if (listener != null)
                                listener.onActorsVisibilityChange(false);
                            hide();
                        }
                    } else {
                        if (listener != null)
                            listener.onActorsVisibilityChange(false);
                        hide();
                    }
                }
            }, 0, 5));
        } else {
            if (listener != null)
                listener.onActorsVisibilityChange(false);
        }
    }

    public void release() {
        // Clears every pending callback, cycleTask included; nulling registrationId makes a second
        // release skip unregistering.
        handler.removeCallbacksAndMessages(null);
        if (registrationId != null) {
            CallbackManager.getInstance().unregister(registrationId);
            registrationId = null;
        }
    }

    /**
     * 底部入口位置是否需要調整
     */
    @Override
    public void onResult(BaseParser parser) throws Exception {
        if (parser instanceof ResultHolder) {

            // On flag -65464 a count of exactly 1 selects the larger bottom margin.
            switch (parser.getFlag()) {
                case -65464:
                    updateBottomMargin(((ResultHolder) parser).getCount() == 1);
                    break;

            }
        }
    }

    /**
     * The bottom margin is 104 dp when the argument is true, otherwise 72 dp; the cast requires
     * the panel's parent to be a RelativeLayout.
     */
    public void updateBottomMargin(boolean zhongsou) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) myActorsView.getLayoutParams();
        if (zhongsou) {
            layoutParams.setMargins(0, 0, 0, CommonUtils.dipToPx(context, 104));
        } else {
            layoutParams.setMargins(0, 0, 0, CommonUtils.dipToPx(context, 72));
        }
        myActorsView.setLayoutParams(layoutParams);
    }

    /**
     * Told the visible state after each request outcome, and told false for visitors without a
     * request.
     */
    public interface ActorsVisibilityListener {
        void onActorsVisibilityChange(boolean visible);
    }
}
