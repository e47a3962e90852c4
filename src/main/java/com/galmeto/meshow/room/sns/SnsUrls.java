/*
 * Builds the address for switching the answer-task mode by passing one fixed number to
 * UrlBuilder.entrance, anew on each call.
 */
package com.galmeto.meshow.room.sns;

import com.galmeto.kkcommon.task.UrlBuilder;

/**
 * Addresses of the sns requests that are sent without a request class of their own.
 */
public class SnsUrls {

    /** Turns the answer-task mode of the user's room on or off (FuncTag not known from the code). */
    public static String answerSwitchUrl() {
        return UrlBuilder.entrance(10005057);
    }
}
