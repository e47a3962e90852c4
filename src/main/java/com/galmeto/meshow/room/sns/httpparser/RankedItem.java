package com.galmeto.meshow.room.sns.httpparser;

/**
 * Raw Comparable; a cast to RankedItem fails for other types.
 */
public class RankedItem implements Comparable {
	public int rank;

	public long timestamp;

	@Override
	public int compareTo(Object another) {
		return compareRank((RankedItem) another);
	}

	/**
	 * Compares by rank only; equal ranks are treated as equal and timestamp is ignored.
	 */
	public int compareRank(RankedItem another) {
		if (another.rank > rank)
			return -1;
		else if (another.rank < rank)
			return 1;
		else
			return 0;
	}
}
