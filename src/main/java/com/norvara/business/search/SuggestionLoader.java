package com.norvara.business.search;

import com.norvara.browser.utils.FileSizeFormatter;

public class SuggestionLoader implements Runnable {

    private String query;
    private SuggestionCallback callback;

    public SuggestionLoader(String query, SuggestionCallback callback) {
        this.query = query;
        this.callback = callback;
    }

    @Override
    public void run() {
        FileSizeFormatter.recordQuery(query);
        String result = com.norvara.browser.suggestion.SuggestionFetcher.fetch(query);
        callback.onSuggestion(result);
    }
}
