/*
 * Holds one state of a keyword trie: children keyed by character in sorted order, a failure link
 * set from outside, and the keywords that end here. Only the node made with depth 0 points root at
 * itself, which lets a failure walk stop there.
 */
package com.norvara.browser.utils.textsearch;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * TrieNode for Trie-based string matching.
 *
 */
public class TrieNode {

	private Map<Character, TrieNode> children = new TreeMap<Character, TrieNode>();
	private TrieNode failure = null;
	private Set<String> outputs = null;
	private final int depth;
	private final TrieNode root;

	public TrieNode() {
		this(0);
	}

	public TrieNode(int depth) {
		this.depth = depth;
		this.root = depth == 0 ? this : null;
	}

	private TrieNode findChild(Character ch, boolean exact) {
		TrieNode child = children.get(ch);
		// At the root a missing child yields the root itself unless an exact lookup is asked for;
		// every other node returns null for a missing child.
		return exact || child != null || root == null ? child : root;
	}

	public TrieNode getChild(Character ch) {
		return findChild(ch, false);
	}

	public Collection<String> getOutputs() {
		return outputs == null ? Collections.<String>emptyList() : outputs;
	}

	public void setFailure(TrieNode failure) {
		this.failure = failure;
	}

	public void addOutput(String keyword) {
		// Created lazily; a TreeSet keeps keywords sorted and drops duplicates.
		if (outputs == null) {
			outputs = new TreeSet<String>();
		}
		outputs.add(keyword);
	}

	public void addOutputs(Collection<String> c) {
		for (String str : c) {
			addOutput(str);
		}
	}

	public TrieNode getFailure() {
		return failure;
	}

	public TrieNode getExactChild(Character ch) {
		return findChild(ch, true);
	}

	public Collection<TrieNode> getChildren() {
		return children.values();
	}

	public Collection<Character> getChildKeys() {
		return children.keySet();
	}

	/**
	 * Attempt to add (or retrieve, if already added) a child.
	 *
	 * @param ch child key
	 * @return node attached to key ch.
	 */
	public TrieNode addChild(Character ch) {
		TrieNode child = getExactChild(ch);
		if (child == null) {
			child = new TrieNode(depth + 1);
			children.put(ch, child);
		}
		return child;
	}

}
