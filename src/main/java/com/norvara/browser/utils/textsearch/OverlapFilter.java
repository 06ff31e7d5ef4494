/*
 * Drops ranges overlapped by a longer one, using an interval tree built once from the given list.
 */
package com.norvara.browser.utils.textsearch;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Geometric overlap filter using interval tree implementation.
 *
 */
public class OverlapFilter {

	private IntervalNode root = null;

	public OverlapFilter(List<Range> intervals) {
		this.root = new IntervalNode(intervals);
	}

	public List<Range> query(Range interval) {
		return root.query(interval);
	}

	/**
	 * Sorts and edits the argument in place, longest first, so for 0:3 and 0:1 the query from 0:3
	 * marks 0:1; the TreeSet keys ranges by start and end, and the list ends sorted by start.
	 */
	public List<Range> removeOverlaps(List<Range> ranges) {
		Collections.sort(ranges, new LengthComparator());
		Set<Range> toRemove = new TreeSet<Range>();
		for (Range range : ranges) {
			if (!toRemove.contains(range)) {
				List<Range> overlapping = query(range);
				toRemove.addAll(overlapping);
			}
		}

		ranges.removeAll(toRemove);

		Collections.sort(ranges, new StartComparator());

		return ranges;
	}

}
