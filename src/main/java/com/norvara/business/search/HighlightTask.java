/*
 * Runnable that turns plain text into HTML, wrapping every case-insensitive occurrence of a
 * keyword in orange bold tags, then hands the keyword and result to a HighlightCallback. Empty
 * text, an empty keyword or a null callback means nothing is reported.
 */
package com.norvara.business.search;

import android.text.TextUtils;

public class HighlightTask implements Runnable {
    private String text;
    private String keyword;
    private HighlightCallback callback;

    public HighlightTask(String text, String keyword, HighlightCallback callback) {
        this.text = text;
        this.keyword = keyword;
        this.callback = callback;
    }

    /**
     * Example: text "Open opera" with keyword "op" yields a wrapped "Op", then "en ", then a
     * wrapped "op", then "era". Matches keep their own case, and every segment is HTML-escaped so
     * only the added tags act as markup.
     */
    private String highlight() {
        StringBuilder sb = new StringBuilder();
        int pos = 0;
        while (pos < text.length()) {
            int matchPos = indexOfIgnoreCase(text, keyword, pos);
            if (matchPos < 0) {
                sb.append(TextUtils.htmlEncode(text.substring(pos)));
                break;
            }
            sb.append(TextUtils.htmlEncode(text.substring(pos, matchPos)));
            sb.append("<font color=\"#FFA500\"><b>");
            sb.append(TextUtils.htmlEncode(text.substring(matchPos, matchPos + keyword.length())));
            sb.append("</b></font>");
            pos = matchPos + keyword.length();
        }
        return sb.toString();
    }

    private static int indexOfIgnoreCase(String s, String q, int from) {
        // If the keyword is longer than the text, the loop never runs and -1 comes back.
        for (int i = from; i <= s.length() - q.length(); i++) {
            if (s.regionMatches(true, i, q, 0, q.length())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return;
        }
        if (callback != null) {
            // The keyword is passed back so the receiver can drop results for a keyword it no
            // longer shows.
            String oldKeyword = keyword;
            text = highlight();
            callback.onHighlighted(oldKeyword, text);
        }
    }
}
