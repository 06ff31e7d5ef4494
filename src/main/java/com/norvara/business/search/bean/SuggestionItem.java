/*
 * Plain holder pairing a suggestion's query text with its URL.
 */
package com.norvara.business.search.bean;

public class SuggestionItem {
    public String query;
    public String url;
}
