/*
 * Combines public counters with private collections that are set only through setters. The reward
 * maps are keyed by day number rather than by index. Day 3's reward is checkinRewards.get(3), and
 * weekday 2's text is weeklyRewards.get(2).
 */
package com.galmeto.kkcommon.struct;

import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Summary of the daily check-in (签到): days checked, today's index, the days signed in, the
 * rewards per day and the new-user tasks, first-recharge and weekly rewards shown with it.
 */
public class CheckinInfo {
    public int checkedDays;
    public int indexDay;
    public int weeklyCheckedDays;
    public int sunShineCount;
    public int replenishDays;
    public int replenishMoney;

    /**
     * The lists are stored as given. Each stays null until its setter is called.
     */
    private List<NewUserTask> tasks;
    /**
     * SparseIntArray.get returns 0 for a day with no entry, so a missing day reads as a reward of
     * 0.
     */
    private SparseIntArray checkinRewards;
    private List<FirstRechargeReward> firstRechargeRewards;
    private ArrayList<Integer> signInDays;
    /**
     * SparseArray.get returns null for a weekday with no entry.
     */
    private SparseArray<String> weeklyRewards;

    public void setTasks(List<NewUserTask> tasks) {
        this.tasks = tasks;
    }

    /** reward by day number (1-based) */
    public void setCheckinRewards(SparseIntArray checkinRewards) {
        this.checkinRewards = checkinRewards;
    }

    public void setFirstRechargeRewards(List<FirstRechargeReward> firstRechargeRewards) {
        this.firstRechargeRewards = firstRechargeRewards;
    }

    public void setSignInDays(ArrayList<Integer> signInDays) {
        this.signInDays = signInDays;
    }

    /** reward text by weekday number (1-based) */
    public void setWeeklyRewards(SparseArray<String> weeklyRewards) {
        this.weeklyRewards = weeklyRewards;
    }
}
