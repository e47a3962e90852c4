/*
 * Plain public fields. dayRewards is 0-based, while signedDays and currentDay are 1-based, so day
 * 3's reward is dayRewards.get(2).
 */
package com.galmeto.kkcommon.struct;

import java.util.ArrayList;

/**
 * State of one check-in activity (its task id): rewards per day (index 0 is day 1), the days
 * already signed in (1-based), the number of days signed in a row, today's day (1-based), and the
 * status of its task (2 once today's reward is claimed).
 */
public class CheckInInfo {
    public long id;
    public ArrayList<Integer> dayRewards;
    public ArrayList<Integer> signedDays;
    public int continueDays;
    public int currentDay;
    public int signStatus;
}
