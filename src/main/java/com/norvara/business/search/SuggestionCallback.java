/*
 * Receives the suggestion text fetched for a query by SuggestionLoader.
 */
package com.norvara.business.search;

public interface SuggestionCallback {

    void onSuggestion(String result);
}
