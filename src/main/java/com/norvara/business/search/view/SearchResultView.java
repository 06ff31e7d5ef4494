/*
 * Shows suggestion matches for the text typed into a search field, in a ListView with an optional
 * header. search debounces input: each call cancels the loader posted before it on the work
 * handler and posts a new SuggestionLoader 200 ms later with the shared ResultCallback. The
 * callback moves to the main handler, parses the JSON result into SuggestionItem entries and hands
 * them, with the current query, to SearchAdapter. Because clear sets query to null, results that
 * arrive late empty the list instead of showing.
 */
package com.norvara.business.search.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.norvara.browser.R;
import com.norvara.browser.callbacks.HostCallback;
import com.norvara.browser.history.HistoryItemListener;
import com.norvara.browser.manager.TaskRunner;
import com.norvara.business.search.SuggestionCallback;
import com.norvara.business.search.SearchListener;
import com.norvara.business.search.SuggestionLoader;
import com.norvara.business.search.adapter.SearchAdapter;
import com.norvara.business.search.bean.SuggestionItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 历史记录查询匹配项列表
 */
public class SearchResultView extends RelativeLayout {
    /**
     * 列表
     */
    private ListView listView;
    /**
     * 匹配结果查询反馈处理接口
     */
    private SuggestionCallback searchCallback = new ResultCallback (this);//结果监听器
    /**
     * 数据适配器
     */
    private SearchAdapter adapter;
    /**
     * 是否添加了头部
     */
    private boolean headerAdded;
    private HistoryItemListener history;
    private SearchListener searchConfig;
    /**
     * 布局加载器
     */
    private LayoutInflater inflater;
    /**
     * 当前查询的文字
     */
    private String query;
    /**
     * 搜索执行器
     */
    private Runnable pendingSearch;

    public SearchResultView (Context context) {
        this (context, null);
    }

    public SearchResultView (Context context, AttributeSet attrs) {
        super (context, attrs);
        this.inflater = LayoutInflater.from (context);
        initViews ();
        initAdapter ();
    }

    /**
     * Keeps its owner in a field and posts every result to the main handler, so the list and
     * adapter are only touched on the main thread, whatever thread delivers onSuggestion.
     */
    class ResultCallback implements SuggestionCallback {
        final SearchResultView owner;

        ResultCallback (SearchResultView owner) {
            this.owner = owner;
        }

        @Override
        public void onSuggestion (final String keyword) {
            TaskRunner.getMainHandler ().post (new Runnable () {
                @Override
                public void run () {
                    // An empty result, or a query cleared since the request was posted, empties
                    // the list.
                    if (!TextUtils.isEmpty (keyword) && !TextUtils.isEmpty (owner.query)) {
                        owner.showJsonResults (keyword);
                    } else {
                        owner.showResults (null);
                    }
                }
            });
        }
    }

    /**
     * 解析JSON并显示匹配结果
     */
    private void showJsonResults (String json) {
        List<SuggestionItem> items = new ArrayList<SuggestionItem> ();
        try {
            JSONArray array = new JSONArray (json);
            // Each element must be an object with string fields title and url; title becomes the
            // item's query.
            for (int i = 0; i < array.length (); i++) {
                JSONObject entry = array.getJSONObject (i);
                String title = entry.getString ("title");
                String url = entry.getString ("url");
                SuggestionItem suggestion = new SuggestionItem ();
                suggestion.query = title;
                suggestion.url = url;
                items.add (suggestion);
            }
        } catch (Exception e) {
        }
        // The first malformed element ends parsing, but items read before it are still shown. For
        // an array whose second element lacks url, only the first item appears; text that is not a
        // JSON array shows an empty list.
        showResults (items);
        setVisibility (View.VISIBLE);
    }

    /**
     * 显示匹配结果
     */
    private void showResults (List<SuggestionItem> list) {
        List items = list;
        if (list == null) {
            // A null list is swapped for an empty one, so the adapter always gets a list.
            items = new ArrayList ();
        }
        adapter.setKeyword (query);
        adapter.replaceItems (items);
    }

    @SuppressLint("InflateParams")
    private void initViews () {
        inflater.inflate (R.layout.eu, this);
        listView = (ListView) findViewById (R.id.a2f);
    }

    private void initAdapter () {
        adapter = new SearchAdapter (getContext ());
    }

    public void clear () {
        // query is cleared before the cancel so that a result already queued on the main handler
        // is treated as stale.
        query = null;
        if (pendingSearch != null) {
            TaskRunner.getWorkHandler ().removeCallbacks (pendingSearch);
        }
        showResults (null);
    }

    public void addHeader (View v) {
        // The header is added only once however often this is called; removeHeader resets the
        // flag.
        if (!headerAdded) {
            listView.addHeaderView (v);
            headerAdded = true;
        }
        // The adapter is set after addHeaderView, the order older platform versions need for a
        // header to appear.
        listView.setAdapter (adapter);
    }

    public void bindSources (HistoryItemListener historyListener, SearchListener searchListener) {
        this.history = historyListener;
        this.searchConfig = searchListener;
        adapter.setListeners (history, searchConfig);
    }

    public void setHideImListener (HostCallback hi) {

    }

    public void search (String text, boolean f) {
        query = text;
        if (TextUtils.isEmpty (query)) {
            return;
        }
        // Text longer than 2048 characters is cut to its first 50: a 3000-character query becomes
        // 50 characters, while 2048 characters pass unchanged.
        if (query.length () > 2048) {
            query = query.substring (0, 50);
        }
        if (pendingSearch != null) {
            TaskRunner.getWorkHandler ().removeCallbacks (pendingSearch);
        }

        pendingSearch = new SuggestionLoader (query, searchCallback);
        // The 200 ms delay, together with removing the previous runnable, means only the last of
        // several quick keystrokes starts a lookup.
        TaskRunner.getWorkHandler ().postDelayed (pendingSearch, 200);
    }

    public void removeHeader (View v) {
        listView.removeHeaderView (v);
        headerAdded = false;
    }

}
