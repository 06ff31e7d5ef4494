/*
 * Base for site-list screens. onCreate inflates the shared layout and wires a SiteAdapter into the
 * list, and setTitle sends any title to the title bar instead of the window.
 */
package com.norvara.browser.homecenter.sitelist.common;

import android.os.Bundle;

import com.norvara.browser.R;
import com.norvara.browser.base.WheatBaseActivity;
import com.norvara.browser.common.ui.CommonTitleBar;

/**
 * 网址列表页面父类
 */
public abstract class SiteListActivity extends WheatBaseActivity {

    protected SiteListView listView;
    protected SiteAdapter adapter;
    protected CommonTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.ej);
        setContentView(R.layout.aw);

        titleBar = (CommonTitleBar) findViewById(R.id.w);
        listView = (SiteListView) findViewById(R.id.nn);
        adapter = new SiteAdapter(getApplicationContext());
        listView.setAdapter(adapter);
    }


    @Override
    public void setTitle(CharSequence title) {
        // titleBar is set only in onCreate, so setTitle must not run before that. Calls to
        // Activity.setTitle(int) also land here.
        titleBar.setTitle(title);
    }
}
