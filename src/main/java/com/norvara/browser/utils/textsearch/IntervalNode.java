/*
 * Builds an interval tree recursively: each node keeps the ranges that contain its center point
 * and hands ranges lying wholly left or wholly right of it to child nodes, and query returns the
 * stored ranges overlapping a given range, leaving out ranges equal to it.
 */
package com.norvara.browser.utils.textsearch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Node of an interval tree.
 *
 */
public class IntervalNode {

	private IntervalNode left = null;
	private IntervalNode right = null;
	private List<Range> intervals = new ArrayList<Range>();
	private int center;

	/**
	 * For 0:3, 5:6 and 8:9 the center is 4, so 0:3 goes left and both others go right; children
	 * are made only for non-empty sides, so the recursion ends.
	 */
	public IntervalNode(List<Range> intervals) {
		this.center = computeCenter(intervals);
		List<Range> lefts = new ArrayList<Range>();
		List<Range> rights = new ArrayList<Range>();

		for (Range interval : intervals) {
			if (interval.getEnd() < center) {
				lefts.add(interval);
			} else if (interval.getStart() > center) {
				rights.add(interval);
			} else {
				this.intervals.add(interval);
			}
		}

		if (lefts.size() > 0) {
			this.left = new IntervalNode(lefts);
		}

		if (rights.size() > 0) {
			this.right = new IntervalNode(rights);
		}
	}

	/**
	 * Midpoint of the smallest start and the largest end, with -1 marking a value not yet set, so
	 * positions are taken as non-negative; an empty list yields -1.
	 */
	public int computeCenter(List<Range> intervals) {
		int minStart = -1;
		int maxEnd = -1;

		for (Range interval : intervals) {
			int start = interval.getStart();
			int end = interval.getEnd();

			if (maxEnd == -1 || end > maxEnd) {
				maxEnd = end;
			}

			if (minStart == -1 || start < minStart) {
				minStart = start;
			}
		}

		return (minStart + maxEnd) / 2;
	}
	
	protected List<Range> queryChild(IntervalNode child, Range interval) {
		return child != null ? child.query(interval) : Collections.<Range>emptyList();
	}

	/**
	 * Every range stored here contains center, so a query lying wholly right of center can only
	 * overlap this node's ranges that reach its start, and the same holds on the left; a query
	 * spanning center overlaps all of them.
	 */
	public List<Range> query(Range interval) {
		List<Range> result = new ArrayList<Range>();

		if (this.center < interval.getStart()) {
			addAllExcept(interval, result, queryChild(right, interval));
			addAllExcept(interval, result, filterRight(interval));
		} else if (this.center > interval.getEnd()) {
			addAllExcept(interval, result, queryChild(left, interval));
			addAllExcept(interval, result, filterLeft(interval));
		} else {
			addAllExcept(interval, result, this.intervals);
			addAllExcept(interval, result, queryChild(left, interval));
			addAllExcept(interval, result, queryChild(right, interval));
		}

		return result;
	}

	protected List<Range> filterBySide(Range interval, Side side) {
		List<Range> result = new ArrayList<Range>();
		for (Range intrvl : intervals) {
			switch (side) {
			case LEFT:
				if (intrvl.getStart() <= interval.getEnd()) {
					result.add(intrvl);
				}
				break;
			case RIGHT:
				if (intrvl.getEnd() >= interval.getStart()) {
					result.add(intrvl);
				}
				break;
			default:
			}
		}
		return result;
	}

	protected void addAllExcept(Range exclude, List<Range> resultList, List<Range> intervals) {
		for (Range interval : intervals) {
			if (!interval.equals(exclude)) {
				resultList.add(interval);
			}
		}
	}

	protected List<Range> filterLeft(Range interval) {
		return filterBySide(interval, Side.LEFT);
	}

	protected List<Range> filterRight(Range interval) {
		return filterBySide(interval, Side.RIGHT);
	}

	private enum Side {LEFT, RIGHT}
}
