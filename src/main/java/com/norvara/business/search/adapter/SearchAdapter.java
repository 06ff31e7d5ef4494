/*
 * List adapter that shows SuggestionItem rows as RecommendItem views. Each row receives the
 * adapter's current listeners and highlight keyword when it is bound.
 */
package com.norvara.business.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norvara.browser.base.BaseListAdapter;
import com.norvara.browser.history.HistoryItemListener;
import com.norvara.business.search.SearchListener;
import com.norvara.business.search.bean.SuggestionItem;

public class SearchAdapter extends BaseListAdapter<SuggestionItem> {

    private HistoryItemListener history;
    private SearchListener listener;
    private String keyword;

    public SearchAdapter(Context context) {
        super(context);
    }

    /**
     * Returns a new row every time, and bindView depends on that type because it casts without
     * checking.
     */
    @Override
    public View createView(Context context, SuggestionItem suggestionItem, ViewGroup parent, int position) {
        //创建一个view返回
        View view = new RecommendItem(context);

        return view;
    }

    /**
     * 绑定createItemView得到的view与数据
     */
    @Override
    public void bindView(View view, int position, SuggestionItem suggestionItem) {
        RecommendItem recommendItem = (RecommendItem) view;
        // The source is set before the item because bindItem reads the keyword to start
        // highlighting.
        recommendItem.setSource(history, listener, keyword);
        recommendItem.bindItem(suggestionItem);

    }

    public void setListeners(HistoryItemListener history, SearchListener listener) {
        this.history = history;
        this.listener = listener;
    }

    /**
     * Only rows bound after this call pick up the new keyword.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
