/*
 * Shows a site list screen filled with sites from HistoryService, fetched with the arguments 100
 * and true. onCreate sets the title and starts the load on TaskRunner. The result reaches
 * HistoryResultCallback on the worker thread, which hands the list to the inherited adapter on the
 * main thread.
 */
package com.norvara.browser.homecenter.sitelist.recommand.history;

import android.os.Bundle;

import com.norvara.browser.R;
import com.norvara.browser.history.HistoryService;
import com.norvara.browser.homecenter.sitelist.common.SiteListActivity;
import com.norvara.browser.kklibrary.callback.ResultCallback;
import com.norvara.browser.kklibrary.bean.Site;
import com.norvara.browser.manager.TaskRunner;

import java.util.List;

/**
 * recommend site 在历史中
 */
public class SiteFromHistoryActivity extends SiteListActivity {

    private void loadHistory(ResultCallback<List<Site>> callback) {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                // Any exception from the lookup, or one thrown by onSuccess itself, is routed to
                // onError.
                try {
                    List<Site> sites = HistoryService.getInstance().getSites(100, true);
                    callback.onSuccess(sites);
                } catch (Exception e) {
                    callback.onError(e);
                }

            }
        });
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The load starts only after super.onCreate and setTitle, so the base screen is set up
        // before results can arrive.
        super.onCreate(bundle);
        this.setTitle(R.string.ec);
        this.loadHistory(new HistoryResultCallback());
    }

    class HistoryResultCallback extends ResultCallback<List<Site>> {

        @Override
        public void onSuccess(final List<Site> sites) throws Exception {
            // loaded on a worker thread; the list is shown on the main thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SiteFromHistoryActivity.this.adapter.replaceItems(sites);
                }
            });
        }

        /**
         * Errors are dropped without a message, and the adapter keeps whatever it already held.
         */
        @Override
        public void onError(Exception e) {
        }
    }
}
