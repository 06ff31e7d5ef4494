/*
 * Suggestion row showing a query and its URL, each later replaced by a copy with the current
 * keyword highlighted. bindItem sets the plain text, starts one HighlightTask per non-empty field
 * through TaskRunner.execute, and loads a cached icon from the files directory. The two inner
 * callbacks check that the task's keyword still equals the row's keyword before sending the HTML
 * to the text view through TaskRunner.post, so a rebound row drops highlights for an older
 * keyword. A click on the search button goes to the SearchListener, and any other click on the row
 * goes to the HistoryItemListener.
 */
package com.norvara.business.search.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvara.browser.R;
import com.norvara.browser.history.HistoryItemListener;
import com.norvara.browser.manager.TaskRunner;
import com.norvara.browser.utils.FileSizeFormatter;
import com.norvara.browser.utils.UrlUtils;
import com.norvara.business.search.HighlightCallback;
import com.norvara.business.search.HighlightTask;
import com.norvara.business.search.SearchListener;
import com.norvara.business.search.bean.SuggestionItem;

public class RecommendItem extends LinearLayout implements View.OnClickListener {

    private ImageView iconView;
    private ImageView searchButton;
    private TextView primaryText;
    private TextView secondaryText;

    private SearchListener searchListener;
    private HistoryItemListener history;
    private SuggestionItem item;
    /**
     * One callback per field, created once per row and reused by every task the row starts; each
     * holds a reference back to this row.
     */
    private HighlightCallback primaryCallback = new PrimaryHighlightCallback(this);
    private HighlightCallback secondaryCallback = new SecondaryHighlightCallback(this);
    private HighlightTask primaryTask;
    private HighlightTask secondaryTask;
    /**
     * Set by setSource; the callbacks compare against it when a result arrives, not when the task
     * started.
     */
    private String keyword;

    public RecommendItem(Context context) {
        this(context, null);
    }

    public RecommendItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.dl, this);
        primaryText = (TextView) findViewById(R.id.i1);
        secondaryText = (TextView) findViewById(R.id.pa);
        iconView = (ImageView) findViewById(R.id.p_);
        searchButton = (ImageView) findViewById(R.id.pc);
        searchButton.setOnClickListener(this);
        setOnClickListener(this);
    }

    /**
     * Must run before bindItem, which reads keyword to decide whether to start highlight tasks.
     */
    public void setSource(HistoryItemListener history, SearchListener searchListener, String keyword) {
        this.history = history;
        this.searchListener = searchListener;
        this.keyword = keyword;
    }

    public void bindItem(SuggestionItem item) {
        this.item = item;
        // A null item returns early, so the row keeps the text and icon from its previous binding.
        if (this.item == null) {
            return;
        }
        // Plain text goes in first so the row shows something while highlighting runs; with a null
        // keyword it stays plain.
        primaryText.setText(this.item.query);
        if (!TextUtils.isEmpty(this.item.query)) {
            String query = this.item.query;
            if (keyword != null) {
                primaryTask = new HighlightTask(query, keyword, primaryCallback);
                TaskRunner.execute(primaryTask);
            }
        }
        secondaryText.setText(this.item.url);
        if (!TextUtils.isEmpty(this.item.url)) {
            String url = this.item.url;
            if (keyword != null) {
                secondaryTask = new HighlightTask(url, keyword, secondaryCallback);
                TaskRunner.execute(secondaryTask);
            }
        }
        // The icon is read from filesDir/icon/ plus the file name UrlUtils.toFileName gives for
        // the URL; if decoding yields null, the default drawable is used.
        Bitmap icon = FileSizeFormatter.decodeBitmap(String.format("%s/%s/%s", getContext().getFilesDir().toString(), "icon", UrlUtils.toFileName(this.item.url)));
        if (icon != null) {
            iconView.setImageBitmap(icon);
        } else {
            iconView.setImageDrawable(getResources().getDrawable(R.drawable.gn));
        }
        setBackgroundResource(R.drawable.bd);
        primaryText.setTextColor(getResources().getColor(R.color.ee));
    }

    @Override
    public void onClick(View v) {
        // Both branches pass the item's URL; a row click is ignored when no history listener is
        // set.
        if (v.equals(searchButton)) {
            searchListener.onSearch(item.url);
        } else if (history != null) {
            history.onItemClicked(item.url);
        }
    }

    class PrimaryHighlightCallback implements HighlightCallback {

        final RecommendItem owner;

        PrimaryHighlightCallback(RecommendItem item) {
            this.owner = item;
        }

        @Override
        public void onHighlighted(String keyword, final String text) {
            // A mismatch means the row was rebound with another keyword after this task started,
            // so the outdated HTML is discarded.
            if (TextUtils.equals(keyword, owner.keyword) && owner.primaryText != null) {
                TaskRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        owner.primaryText.setText(Html.fromHtml(text));
                    }
                });
            }
        }
    }

    class SecondaryHighlightCallback implements HighlightCallback {

        final RecommendItem owner;

        SecondaryHighlightCallback(RecommendItem item) {
            this.owner = item;
        }

        @Override
        public void onHighlighted(String keyword, final String text) {
            // Applies the same keyword check as the primary callback, here for the URL line.
            if (TextUtils.equals(keyword, owner.keyword) && owner.secondaryText != null) {
                TaskRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        owner.secondaryText.setText(Html.fromHtml(text));
                    }
                });
            }
        }
    }
}
