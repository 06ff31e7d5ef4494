/*
 * Runnable that records a query in search history, fetches suggestions for it and passes the
 * result to the callback on the thread that runs it; the callback must not be null.
 */
package com.norvara.business.search;

import com.norvara.browser.history.HistoryService;

public class SuggestionLoader implements Runnable {

    private String query;
    private SuggestionCallback callback;

    public SuggestionLoader(String query, SuggestionCallback callback) {
        this.query = query;
        this.callback = callback;
    }

    @Override
    public void run() {
        HistoryService.getInstance().recordSearch(query);
        String result = com.norvara.browser.suggestion.SuggestionFetcher.fetch(query);
        callback.onSuggestion(result);
    }
}
