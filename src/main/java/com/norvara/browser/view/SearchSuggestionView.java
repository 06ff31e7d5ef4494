package com.norvara.browser.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvara.browser.R;
import com.norvara.browser.kklibrary.network.api.ApiServiceProxy;
import com.norvara.browser.manager.TaskRunner;
import com.norvara.browser.utils.SearchEngineUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The search suggestions above the history matches on the search page: the words the suggestion
 * server gives for the typed text; a tap on one searches for it with the chosen engine.
 */
public class SearchSuggestionView extends LinearLayout {
    private SuggestionOpenUrlListener delegate;
    private Call<List<String>> pending;

    public SearchSuggestionView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setOpenUrlDelegate(SuggestionOpenUrlListener delegate) {
        this.delegate = delegate;
    }

    public void updateSuggestions(String text) {
        clear();
        pending = ApiServiceProxy.getInstance().getSuggestions(text);
        pending.enqueue(new Callback<List<String>>() {
            @Override
            public void onResponse(final Call<List<String>> call, final Response<List<String>> response) {
                TaskRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!call.isCanceled() && response.body() != null) {
                            showWords(response.body());
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<List<String>> call, Throwable t) {
            }
        });
    }

    public void clear() {
        if (pending != null) {
            pending.cancel();
        }
        removeAllViews();
    }

    private void showWords(List<String> words) {
        for (final String word : words) {
            TextView row = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.search_suggestion_item, this, false);
            row.setText(word);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    delegate.onSearchRequested(SearchEngineUtils.buildSearchUrl(word, getContext()));
                }
            });
            addView(row);
        }
    }

    public interface SuggestionOpenUrlListener {
        void onSearchRequested(String url);
    }
}
