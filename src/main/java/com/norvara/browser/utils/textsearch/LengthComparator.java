/*
 * Sorts ranges longest first and breaks ties by the earlier start, which is the order
 * OverlapFilter uses to decide which range survives.
 */
package com.norvara.browser.utils.textsearch;

import java.util.Comparator;

public class LengthComparator implements Comparator {

	public int compareByLength(Range rng1, Range rng2) {
		return compareByLengthThenStart(rng1, rng2);
	}

	/**
	 * comparison of ranges giving precedence: length high to low,
	 * and then by start position low to high (i.e., left to right).
	 *
	 * @param rng1 first range
	 * @param rng2 second range
	 * @return negative if 1st goes before 2nd, positive if
	 * after, zero if same (in terms of length & start).
	 */
	public int compareByLengthThenStart(Range rng1, Range rng2) {
		// For 0:3 and 2:3, diff is 2 - 4 = -2, so 0:3 sorts first.
		int diff = rng2.getLength() - rng1.getLength();
		return diff == 0 ? rng1.getStart() - rng2.getStart() : diff;
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		return compareByLength((Range) obj1, (Range) obj2);
	}

}
