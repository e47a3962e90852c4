/*
 * The id is set only in the constructor and has no setter, so an instance never changes.
 */
package com.galmeto.kkcommon.struct;

/** An emoticon of the chat's emoticon panel: its id (what a message sends for it). */
public class EmoInfo {
	private int id;

	public EmoInfo(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
