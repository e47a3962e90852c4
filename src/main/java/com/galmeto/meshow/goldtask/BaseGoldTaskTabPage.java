/*
 * The constructor finds the gold views and the pager in itemView and inflates the two pages. It
 * then has the subclass's makers build the page holders, links pager and tabs both ways, applies
 * the theme and selects the first tab. Claims from either page go through one forwarder to the
 * current claim listener, so that listener can be set or cleared at any time. Loaded data comes in
 * through setDailyTasks and setTaskList, which feed both pages.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.struct.CheckInInfo;
import com.galmeto.kkcommon.struct.TaskInfo;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.widget.TaskBarIndicator;

import java.util.List;

/**
 * The gold tasks over a view with the user's gold, two tabs (tabView) and their pages: the daily
 * tasks (made by createTabAdapter) and the sign-in (made by createHeaderAdapter). A subclass gives
 * the theme (applyStyle) and the coin that flies to the gold when a reward is claimed. Claims go
 * to the claim listener; what the server answers comes back through setDailyTasks, setTaskList and
 * updateGold.
 */
public abstract class BaseGoldTaskTabPage extends BaseGoldTaskPage {

    /**
     * Receives the id to claim: a task's id from the task page, or an activity id from the sign-in
     * page.
     */
    public interface ClaimListener {
        void onClaim(long taskId);
    }

    protected final Context context;
    protected final TaskBarIndicator tabView;
    private final TextView goldText;
    private final ImageView goldIcon;
    private final GoldTaskCallbacks taskPage;
    private final GoldTaskListPage signInPage;
    private ClaimListener claimListener;

    public BaseGoldTaskTabPage(Context context, View itemView, boolean forDialog) {
        super(context, itemView);
        this.context = context;
        goldText = (TextView) findView(R.id.gold_count_tv);
        goldIcon = (ImageView) findView(R.id.gold_count_icon);
        tabView = (TaskBarIndicator) findView(R.id.task_tab);
        final ViewPager pager = (ViewPager) findView(R.id.task_pager);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Index 0 is the task list and index 1 is the sign-in page, in the same order as the tab
        // texts set further down.
        final View[] pages = {inflater.inflate(R.layout.kk_gold_task_list_page, pager, false),
                inflater.inflate(R.layout.kk_gold_task_sign_in_page, pager, false)};
        // These makers run inside this constructor, before a subclass's own fields are assigned,
        // so they must not depend on those fields.
        taskPage = createTabAdapter().createHolder(pages[0]);
        signInPage = createHeaderAdapter().createHolder(pages[1]);
        // Reads claimListener when a click happens, so a claim made before setClaimListener or
        // after destroy is dropped.
        ClaimListener claim = new ClaimListener() {
            @Override
            public void onClaim(long taskId) {
                if (claimListener != null) {
                    claimListener.onClaim(taskId);
                }
            }
        };
        taskPage.setClaimListener(claim);
        signInPage.setListeners(null, new GoldTaskSignIn.OnGoldTaskClickListener() {
            @Override
            public void onGoldTaskClick(long activityId, int day) {
                // The tapped day is not passed on; only the activity id reaches the claim
                // listener.
                claim.onClaim(activityId);
            }
        });
        // The pages are fixed views, and each view is its own key, which is why isViewFromObject
        // compares identity.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages[position]);
                return pages[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object page) {
                container.removeView((View) page);
            }

            @Override
            public boolean isViewFromObject(View view, Object page) {
                return view == page;
            }
        });
        // Paging moves the tab indicator, and a tab click, set up below, moves the pager without
        // smooth scrolling.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                tabView.onPageScrolled(position, offset, offsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                tabView.selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabView.setTexts(context.getString(R.string.kk_gold_task_tab_tasks), context.getString(R.string.kk_gold_task_tab_sign_in));
        tabView.setTabClickCallBack(new TaskBarIndicator.TabClickListener() {
            @Override
            public void onTabClick(int position) {
                pager.setCurrentItem(position, false);
            }
        });
        applyStyle();
        // The pager opens at page 0, so the first tab is marked to match it.
        tabView.selectTab(0);
    }

    /** The sign-in page's maker. */
    public abstract GoldTaskTabAdapter createHeaderAdapter();

    /** The daily task page's maker. */
    public abstract GoldTaskTabView createTabAdapter();

    /** The tabs' colours and indicator. */
    public abstract void applyStyle();

    /** A coin flies over the container to the anchor (the gold). */
    protected abstract void playGoldFlyAnimation(ViewGroup container, ImageView anchorView);

    public void setClaimListener(ClaimListener listener) {
        claimListener = listener;
    }

    /** The daily tasks and the check-ins, as loaded. */
    public void setDailyTasks(List<TaskInfo> dailyTasks, CheckInInfo checkIn27, CheckInInfo checkIn28) {
        taskPage.setTasks(dailyTasks);
        signInPage.showTaskData(dailyTasks, checkIn27);
    }

    /**
     * The tasks after the claim of taskId, with the user's gold: the pages take the new statuses,
     * and a coin flies to the gold when that task is now claimed.
     */
    public void setTaskList(long taskId, List<TaskInfo> taskList, CheckInInfo checkIn27, CheckInInfo checkIn28,
                            long gold) {
        updateGold(gold);
        taskPage.updateTasks(taskList);
        signInPage.updateTaskList(taskList);
        if (taskList != null) {
            for (TaskInfo task : taskList) {
                // Example: after a claim of task 7, a list in which task 7 has status 2, the
                // claimed state, makes a coin fly; with status 1 nothing plays. Null entries are
                // skipped.
                if (task != null && task.id == taskId && task.status == 2) {
                    playGoldFlyAnimation((ViewGroup) itemView, goldIcon);
                }
            }
        }
    }

    public void updateGold(long gold) {
        // CommonUtils.formatNumber turns the count into the text shown.
        goldText.setText(CommonUtils.formatNumber(gold));
    }

    @Override
    protected void release() {
        // Only the sign-in page is released; the task page is left as it is.
        signInPage.release();
    }

    /** Lets go of the pages; later claims go nowhere. */
    public void destroy() {
        // After the release the listener goes too, so the forwarder has no target from then on.
        release();
        claimListener = null;
    }
}
