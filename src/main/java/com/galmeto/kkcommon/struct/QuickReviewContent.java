/*
 * Wraps the room chat's ordered list of quick replies.
 */
package com.galmeto.kkcommon.struct;

import java.util.ArrayList;

/** The room chat's quick replies, in the order they show. */
public class QuickReviewContent {
	/**
	 * The list starts out empty, so callers can add to it or iterate over it without a null check
	 * unless it is reassigned.
	 */
	public ArrayList<QuickReviewItem> items = new ArrayList<QuickReviewItem>();
}
