/*
 * Adds a PK switch to a RankFetcher; how requests change in PK mode is left to the implementation.
 */
package com.galmeto.kkcommon.room;

/** A room (its fetcher) that asks for its ranks differently during a PK: setPkMode says when. */
public interface PkRankFetcher extends RankFetcher {
	void setPkMode(boolean pkMode);
}
