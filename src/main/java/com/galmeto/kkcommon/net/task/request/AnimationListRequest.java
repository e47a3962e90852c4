/*
 * An HttpTask whose URL comes from a dedicated UrlBuilder method rather than an entrance URL. Its
 * id and parser are fixed, and the callback is the only constructor argument.
 */
package com.galmeto.kkcommon.net.task.request;

import com.galmeto.kkcommon.parser2.AnimationsListParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.HttpTask;
import com.galmeto.kkcommon.task.UrlBuilder;

/**
 * The list of all animations (stickers) that can be downloaded. Runs in the background: errors
 * are not shown to the user.
 */
public class AnimationListRequest extends HttpTask<AnimationsListParser> {

    public AnimationListRequest(Callback2<AnimationsListParser> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        // The URL takes no arguments, so every request is the same.
        return UrlBuilder.getAnimationListUrl();
    }

    @Override
    public int getId() {
        // Part of the 5105010x series, like ApngRequest and DanceItemRequest.
        return 51050101;
    }

    @Override
    public AnimationsListParser createResult() {
        return new AnimationsListParser();
    }
}
