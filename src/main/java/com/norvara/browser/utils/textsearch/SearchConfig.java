package com.norvara.browser.utils.textsearch;

/**
 * Options of an {@link AhoCorasickMatcher}: by default the search is case-sensitive, matches inside words and
 * keeps overlapping matches.
 */
public class SearchConfig {
	private boolean caseInsensitive = false;
	private boolean wholeWord = false;
	private boolean allowOverlaps = true;

	public boolean isCaseInsensitive() {
		return caseInsensitive;
	}

	public boolean isWholeWord() {
		return wholeWord;
	}

	public boolean isAllowOverlaps() {
		return allowOverlaps;
	}
}
