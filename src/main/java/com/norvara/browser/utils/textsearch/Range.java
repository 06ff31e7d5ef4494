package com.norvara.browser.utils.textsearch;

/**
 * Simple range interface definition.
 * 
 */
public interface Range extends Comparable {

	/**
	 * Closed range start position.
	 * 
	 * @return Range start
	 */
	public int getStart();

	/**
	 * Closed range end position.
	 * 
	 * @return Range end
	 */
	public int getEnd();

	/**
	 * 
	 * @return Length, calculated as <code>end - start + 1</code>
	 */
	public int getLength();

}
