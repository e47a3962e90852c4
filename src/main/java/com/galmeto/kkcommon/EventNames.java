/*
 * Shared, reassignable string tags used as event names.
 */
package com.galmeto.kkcommon;

public class EventNames {

    public static String tagPrefix = "kktv.";
    
    public static String hotCommentTag = "DongTai.Hot.Comment"; // 热门评论
}
