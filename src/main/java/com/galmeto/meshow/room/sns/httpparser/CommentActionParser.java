/*
 * Carries an action's TagCode together with the NewsComment it acted on; the no-argument
 * constructor leaves comment null until it is set.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.kkcommon.struct.NewsComment;

/**
 * Result of an action on one comment (zan, cancel zan): the TagCode, and the comment it was about,
 * which the requester puts here so the result's receiver knows which comment changed.
 */
public class CommentActionParser extends TagCodeParser {

    public NewsComment comment;

    public CommentActionParser() {
    }

    public CommentActionParser(NewsComment comment) {
        this.comment = comment;
    }
}
