/*
 * Holds one quick reply's text, which is null until set.
 */
package com.galmeto.kkcommon.struct;

/** A quick reply of the room chat: the text it sends. */
public class QuickReviewItem {
	public String text;
}
