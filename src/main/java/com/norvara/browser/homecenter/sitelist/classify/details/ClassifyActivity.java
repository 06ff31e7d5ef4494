/*
 * Lists the sites of one category chosen by the "siteType" extra, with a title taken from the same
 * resource order as ClassifyGridView. It drops rows when a SyncSiteItemHideEvent arrives, and it
 * subscribes to that event only when the type passes the range check.
 */
package com.norvara.browser.homecenter.sitelist.classify.details;

import android.os.Bundle;

import com.norvara.browser.R;
import com.norvara.browser.homecenter.sitelist.common.SiteAdapter;
import com.norvara.browser.homecenter.sitelist.common.SiteListActivity;
import com.norvara.browser.homecenter.sitelist.common.SiteListView;
import com.norvara.browser.kklibrary.bean.events.SyncSiteItemHideEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassifyActivity extends SiteListActivity {

    private SiteListView listView2;
    private int siteType;

    private int[] titles = new int[]{
            R.string.ff, R.string.fh, R.string.fi, R.string.fm,
            R.string.fl, R.string.fk, R.string.fg, R.string.fj
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int type = getIntent().getIntExtra("siteType", -1);
        // A missing extra gives -1, which fails this check, so no list is loaded and no
        // subscription is made. Type 9 passes and maps to titles[7].
        if ((type - 2 < titles.length) && (type >= 0)) {
            siteType = type;
            setTitle(titles[siteType - 2]);

            // This is the same R.id.nn list the parent found. The new SiteAdapter replaces the
            // parent's, and loadSiteList picks it up through getAdapter.
            listView2 = (SiteListView) findViewById(R.id.nn);
            listView2.setAdapter(new SiteAdapter(getApplicationContext()));
            listView2.loadSiteList(siteType);

            EventBus.getDefault().register(this);
        }
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncSiteItemHide(SyncSiteItemHideEvent event) {
        listView2.removeItem(event.getPosition());
    }
}
