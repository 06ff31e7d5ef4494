/*
 * Receives the server's site list for one type and passes it, together with this callback's
 * manager and type, to a VersionUpdateRunnable run through TaskRunner.execute. handleError does
 * nothing, so a failed request leaves the stored data as it was.
 */
package com.norvara.browser.homecenter.sitelist;

import com.norvara.browser.kklibrary.bean.SiteList;
import com.norvara.browser.kklibrary.bean.base.Result;
import com.norvara.browser.kklibrary.network.ResultCallback;
import com.norvara.browser.manager.TaskRunner;

import retrofit2.Call;
import retrofit2.Response;

class SiteListCallback extends ResultCallback<SiteList> {
    final SiteListManager manager;
    /**
     * Site list type that VersionUpdateRunnable stores with the version and the sites.
     */
    final int type;

    SiteListCallback(SiteListManager manager, int type) {
        this.manager = manager;
        this.type = type;
    }

    @Override
    public void handleResult(SiteList siteList, Call<Result<SiteList>> call, Response<Result<SiteList>> response) throws Exception {
        TaskRunner.execute(new VersionUpdateRunnable(this, siteList));
    }

    @Override
    public void handleError(Call<Result<SiteList>> call, Throwable t) {}
}
