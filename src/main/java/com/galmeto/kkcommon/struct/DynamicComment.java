/*
 * replies starts as an empty list rather than null, so replies can be added at once. replyCount is
 * kept apart from replies.size(), and nothing here ties the two.
 */
package com.galmeto.kkcommon.struct;

import java.util.ArrayList;
import java.util.List;

/**
 * A comment on a dynamic (a post, dynamicId), with the replies to it.
 */
public class DynamicComment extends NewsComment {
    public long dynamicId;
    public List<DynamicComment> replies = new ArrayList<DynamicComment>();
    public int replyCount;
}
