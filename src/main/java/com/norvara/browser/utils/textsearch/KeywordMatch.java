/*
 * Closed range tagged with the keyword that matched it; equality and ordering come from IntRange,
 * so same-span matches with different keywords compare equal.
 */
package com.norvara.browser.utils.textsearch;

/**
 * Simple extension of IntRange for attaching a keyword for the keyword match.
 */
public class KeywordMatch extends IntRange implements Range {

	private final String keyword;

	public KeywordMatch(int start, int end, String keyword) {
		super(start, end);
		this.keyword = keyword;
	}

	public String getKeyword() {
		return keyword;
	}

	@Override
	public String toString() {
		return super.toString() + "=" + keyword;
	}

}
