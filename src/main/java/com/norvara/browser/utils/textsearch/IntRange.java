/*
 * Closed integer range whose equality, ordering and hash depend only on start and end, so any
 * Range with the same bounds compares equal to it.
 */
package com.norvara.browser.utils.textsearch;

/**
 * Closed integer range with start and end positions.
 */
public class IntRange implements Range {
	private int start, end;

	public IntRange(int start, int end) {
		this.start = start;
		this.end = end;
	}

	@Override
	public int getStart() {
		return this.start;
	}

	@Override
	public int getEnd() {
		return this.end;
	}

	@Override
	public int compareTo(Object obj) {
		// Orders by start, then by end; a non-Range argument always sorts as less, returning -1.
		int c = -1;
		if (!(obj instanceof Range)) {
			return c;
		}
		Range i = (Range) obj;
		c = this.start - i.getStart();
		if (c == 0) {
			c = this.end - i.getEnd();
		}
		return c;
	}

	@Override
	public int getLength() {
		// Both ends count, so 3:5 has length 3.
		return end - start + 1;
	}

	@Override
	public boolean equals(Object obj) {
		boolean equals = false;
		if (obj instanceof Range) {
			Range i = (Range) obj;
			equals = this.start == i.getStart() && this.end == i.getEnd();
		}

		return equals;
	}

	@Override
	public int hashCode() {
		return start % 100 + end % 100;
	}

	@Override
	public String toString() {
		return start + ":" + end;
	}

}
