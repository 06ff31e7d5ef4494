/*
 * Finds every occurrence of the added keywords in a text in one pass: addKeyword grows the trie,
 * the first build or search computes failure links breadth-first, and search walks the text
 * through the trie, reporting a KeywordMatch for each keyword ending at each position. Once built
 * is true, failure links are never computed again, so all keywords must be added before the first
 * build or search.
 */
package com.norvara.browser.utils.textsearch;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Implementation of Aho-Corasick string matching.
 *
 */
public class AhoCorasickMatcher {

	private SearchConfig config;
	private TrieNode root;
	private boolean built = false;

	public AhoCorasickMatcher() {
		this(new SearchConfig());
	}

	public AhoCorasickMatcher(SearchConfig config) {
		this.config = config;
		this.root = new TrieNode();
	}

	private TrieNode followFailure(TrieNode failNode, Character ch) {
		TrieNode child = failNode.getChild(ch);
		// Climbs failure links until a child for ch exists; the root returns itself for a missing
		// child, so the loop always ends.
		while (child == null) {
			failNode = failNode.getFailure();
			child = failNode.getChild(ch);
		}
		return child;
	}

	// add a match for every output of the current state
	private void collectMatches(int ixEndPos, TrieNode state, List<KeywordMatch> matches) {
		Collection<String> outputs = state.getOutputs();
		if (outputs != null && !outputs.isEmpty()) {
			int ixStartPos;
			for (String output : outputs) {
				// A keyword of length 3 that ends at position 5 starts at 3.
				ixStartPos = ixEndPos - output.length() + 1;
				KeywordMatch key = new KeywordMatch(ixStartPos, ixEndPos, output);
				matches.add(key);
			}
		}
	}

	private void ensureBuilt() {
		if (!built) {
			buildFailureLinks();
		}
	}

	private void buildFailureLinks() {
		Queue<TrieNode> q = new LinkedBlockingDeque<TrieNode>();

		TrieNode child, state;

		for (TrieNode depth1 : root.getChildren()) {
			depth1.setFailure(root);
			q.add(depth1); //add the nodes with depth 1 to q
		}

		built = true;
		while (!q.isEmpty()) {
			state = q.remove();

			for (Character ch : state.getChildKeys()) {
				child = state.getChild(ch);
				q.add(child);

				//get longest non-trivially matching suffix via failure connectors
				TrieNode failure = state.getFailure();
				while (failure.getChild(ch) == null) {
					failure = failure.getFailure();
				}

				child.setFailure(failure.getChild(ch));
				// Outputs of the failure target are copied in, so a state also reports shorter
				// keywords that are suffixes of its path, such as he inside she.
				child.addOutputs(failure.getChild(ch).getOutputs());
			}
		}
	}

	public void build() {
		ensureBuilt();
	}

    public void addKeyword(String keyword) {
		if (keyword == null || keyword.length() == 0) {
			return;
		}
		TrieNode child, state = root;
		for (char ch : keyword.toCharArray()) {
			if (config.isCaseInsensitive()) {
				ch = Character.toLowerCase(ch);
			}
			child = state.addChild(ch);
			state = child;
		}
		state.addOutput(keyword);
	}

	public Collection<KeywordMatch> search(String content) {
		ensureBuilt();

		TrieNode root = this.root;
		List<KeywordMatch> matches = new ArrayList<KeywordMatch>();
		TrieNode state = root;
		int pos = 0;
		Character ch;

		for (char chx : content.toCharArray()) {
			ch = chx;
			// Content characters are lowercased here; addKeyword lowercases keyword
			// characters the same way.
			if (config.isCaseInsensitive()) {
				ch = Character.toLowerCase(ch);
			}
			state = followFailure(state, ch);
			collectMatches(pos, state, matches);
			pos++;
		}

		if (config.isWholeWord()) {
			// whole-word filtering is not applied
		}

		if (!config.isAllowOverlaps()) {
			// filter overlaps
			OverlapFilter filter = new OverlapFilter((List) matches);
			filter.removeOverlaps((List) matches);
		}

		return matches;
	}

}
