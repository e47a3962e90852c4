/*
 * Holds one eagerly created instance that callers reach through getInstance and ask to close when
 * the room hides.
 */
package com.galmeto.kkcommon.room.flyway;

/**
 * The room's flyway overlays (messages that fly across the room): closed when the room hides.
 */
public class Flyway {
	private static final Flyway instance = new Flyway();

	public static Flyway getInstance() {
		return instance;
	}

	/** Closes the overlays that show. */
	public void close() {
	}
}
