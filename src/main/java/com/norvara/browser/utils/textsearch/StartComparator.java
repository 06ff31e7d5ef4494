/*
 * Orders ranges by start position only, so ranges sharing a start compare equal; arguments that
 * are not a Range fail the cast.
 */
package com.norvara.browser.utils.textsearch;

import java.util.Comparator;

public class StartComparator implements Comparator {

	public int compareByStart(Range rng1, Range rng2) {
		return compareStarts(rng1, rng2);
	}

	public int compareStarts(Range rng1, Range rng2) {
		return rng1.getStart() - rng2.getStart();
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		return compareByStart((Range) obj1, (Range) obj2);
	}

}
