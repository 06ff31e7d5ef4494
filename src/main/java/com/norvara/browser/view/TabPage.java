package com.norvara.browser.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvara.browser.R;
import com.norvara.browser.manager.AppContext;

/**
 * A tab's card in the tab switcher: its snapshot and title; a tap opens the tab, the cross closes it.
 */
public class TabPage extends LinearLayout implements View.OnClickListener {
    private com.norvara.browser.tabview.TabPage tab;
    private TabPageListener listener;
    private final ImageView snapshotView;
    private final TextView titleView;

    public TabPage(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.tab_card, this);
        setOrientation(VERTICAL);
        snapshotView = findViewById(R.id.tab_card_snapshot);
        titleView = findViewById(R.id.tab_card_title);
        findViewById(R.id.tab_card_close).setOnClickListener(this);
        setOnClickListener(this);
    }

    public void bind(com.norvara.browser.tabview.TabPage tab, TabPageListener listener, float scale, boolean preview) {
        this.tab = tab;
        this.listener = listener;
        titleView.setText(tab.getDisplayTitle());
        Bitmap snapshot = preview ? tab.getSnapshot() : null;
        snapshotView.setImageBitmap(snapshot);
        snapshotView.setVisibility(snapshot != null ? VISIBLE : GONE);
        setScale(scale);
        updateSelectedState();
    }

    public Integer getTabId() {
        return tab.getTabIndex();
    }

    public void updateSelectedState() {
        setSelected(tab.getTabIndex() == AppContext.getInstance().getCurrentTabId());
    }

    public void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tab_card_close) {
            listener.onTabClosed(this);
        } else {
            listener.onTabOpened(this);
        }
    }
}
