package com.galmeto.kkcommon.struct;

import java.util.ArrayList;

/**
 * State of one check-in activity: rewards per day (index 0 is day 1), the days already signed in,
 * the number of checked days and today's index.
 */
public class CheckInInfo {
    public long checkInId;
    public ArrayList<Integer> rewards;
    public ArrayList<Integer> signInDays;
    public int checkedDays;
    public int indexDay;
}
