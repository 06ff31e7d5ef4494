/*
 * Find-in-page events sent by SearchBar: query edits, cancel, previous and next.
 */
package com.norvara.browser.view;

public interface SearchCallback {

	void onQueryChanged(String query);

	void onCancel();

	void onPrevious();

	void onNext();

}
