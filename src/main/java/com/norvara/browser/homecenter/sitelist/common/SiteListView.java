/*
 * Fills a SiteAdapter with the sites of one type and merges a locally loaded list with a server
 * copy. loadSiteList asks SiteLoader for local data. When local data exists, it reloads from
 * SiteListManager and, if a version is stored, asks the server for a newer list. When no local
 * data exists, it fetches the full list from the server. Server lists are filtered against sites
 * SiteListManager already has, shown, and then saved with their version. A successful save posts
 * SyncHomeSiteEvent. The optional listener hears onRefresh after new rows are shown and onCancel
 * after an empty server list or a failed load.
 */
package com.norvara.browser.homecenter.sitelist.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norvara.browser.KKApp;
import com.norvara.browser.homecenter.customlogo.SiteLogoListener;
import com.norvara.browser.homecenter.sitelist.SiteListManager;
import com.norvara.browser.kklibrary.bean.Site;
import com.norvara.browser.kklibrary.bean.SiteList;
import com.norvara.browser.kklibrary.bean.base.Result;
import com.norvara.browser.kklibrary.bean.db.SiteListVersion;
import com.norvara.browser.kklibrary.bean.events.SyncHomeSiteEvent;
import com.norvara.browser.kklibrary.callback.ResultCallback;
import com.norvara.browser.kklibrary.db.DatabaseHelper;
import com.norvara.browser.kklibrary.db.SiteListVersionDao;
import com.norvara.browser.kklibrary.network.api.ApiServiceProxy;
import com.norvara.browser.kklibrary.utils.ListUtils;
import com.norvara.browser.manager.TaskRunner;
import com.norvara.browser.push.site.SiteCallback;
import com.norvara.browser.push.site.SiteLoader;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class SiteListView extends ListView {

    /**
     * Only loadSiteList sets this field, taking it from the view's current adapter, so setAdapter
     * with a SiteAdapter must come first. removeItem and every callback below use it.
     */
    protected SiteAdapter adapter;

    protected List<Site> sites = new ArrayList<>();

    protected SiteLogoListener listener;


    public SiteListView(Context context) {
        super(context, null);

    }


    public SiteListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Despite its name, this calls onCancel. It runs when a server list comes back empty or a load
     * fails.
     */
    private void notifyLoaded(){
        if(listener != null) {
            listener.onCancel();
        }
    }

    /**
     * Calls onRefresh after the adapter has been given new rows.
     */
    private void notifyEmpty(){
        if(listener != null) {
            listener.onRefresh();
        }
    }

    /**
     * position indexes the adapter's current list, which the callbacks below may have replaced.
     */
    public void removeItem(int position) {
        adapter.removeItem(position);
    }

    public void loadSiteList(final int type) {
        // If the adapter is not a SiteAdapter, the field keeps its previous value, which is null
        // if it was never set.
        ListAdapter current = getAdapter();
        if (current instanceof SiteAdapter) {
            this.adapter = (SiteAdapter) current;
        }

        SiteLoader.getInstance().loadSites(type, new SiteCallback() {
            @Override
            public void onLoaded(List<Site> items) {
                // The items argument is not shown directly; RefreshTask reloads the filtered list
                // from SiteListManager instead. This reload and the version check below both call
                // replaceItems, so whichever finishes last decides which rows are shown.
                TaskRunner.execute(new RefreshTask(SiteListView.this));


                try {
                    // Without a stored version for this type, no server request is made and the
                    // screen keeps only the local list.
                    SiteListVersion siteListVersion = SiteListVersionDao.getInstance(DatabaseHelper.getInstance(KKApp.getAppContext())).findByType(type);
                    if (siteListVersion != null) {
                        final String version = siteListVersion.getVersion();
                        ApiServiceProxy.getInstance().getSiteList(version, type)
                                .enqueue(new com.norvara.browser.kklibrary.network.ResultCallback<SiteList>() {
                                    @Override
                                    public void handleResult(SiteList siteList, Call<com.norvara.browser.kklibrary.bean.base.Result<SiteList>> call, Response<com.norvara.browser.kklibrary.bean.base.Result<SiteList>> response) throws Exception {
                                        String newVersion = siteList.getSiteListVersion();

                                        // Matching versions mean the local copy is current, so
                                        // nothing is shown, saved or notified.
                                        if (!ListUtils.isEqual(newVersion, version)) {
                                            List<Site> sites;
                                            sites = siteList.getSiteList();

                                            if (ListUtils.isEmpty(sites)) {
                                                notifyLoaded();
                                            } else {
                                                // Sites SiteListManager already knows are dropped
                                                // from the display, and a site whose lookup throws
                                                // SQLException is logged and also left out. Example:
                                                // if the server returns five sites and two are
                                                // already stored, three rows are shown, while
                                                // saveSiteList still receives the whole SiteList.
                                                List<Site> filteredSites = new ArrayList<>();
                                                for (Site site : sites) {
                                                    try {
                                                        if (!SiteListManager.getInstance().isSiteExists(site)) {
                                                            filteredSites.add(site);
                                                        }
                                                    } catch (SQLException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                adapter.replaceItems(filteredSites);

                                                SiteListVersion newSiteListVersion;
                                                newSiteListVersion = new SiteListVersion();
                                                newSiteListVersion.setType(type);
                                                newSiteListVersion.setVersion(newVersion);
                                                // The stored version only moves forward through this
                                                // save. Once the save succeeds, SyncCallback
                                                // refreshes the site infos and broadcasts
                                                // SyncHomeSiteEvent.
                                                SiteListManager.getInstance().saveSiteList(type, newSiteListVersion, siteList, new SyncCallback(SiteListView.this));
                                                notifyEmpty();
                                            }
                                        }
                                    }


                                    // A failed version check is ignored: the local list stays on
                                    // screen and the listener is not called.
                                    @Override
                                    public void handleError(Call<com.norvara.browser.kklibrary.bean.base.Result<SiteList>> call, Throwable t) {

                                    }


                                    class SyncCallback extends ResultCallback<Void> {

                                        final SiteListView view;


                                        SyncCallback(SiteListView view) {
                                            this.view = view;
                                        }


                                        @Override
                                        public void onError(Exception e) {

                                        }


                                        @Override
                                        public void onSuccess(Void aVoid) throws Exception {
                                            SiteListManager.getInstance().updateSiteInfos();
                                            EventBus.getDefault().post(new SyncHomeSiteEvent());
                                        }
                                    }


                                });
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception ex) {
                // A local load failure reaches the listener as onCancel and makes no server
                // request.
                notifyLoaded();
            }

            @Override
            public void onEmpty() {
                // With no local data, an empty version string is sent, and the reply is used
                // without comparing versions.
                ApiServiceProxy.getInstance().getSiteList("", type)
                        .enqueue(new RemoteCallback(SiteListView.this));
            }


            // Runs through TaskRunner.execute. It reads the filtered list for the captured type
            // and hands the result back through LoadCallback.
            class RefreshTask implements Runnable {
                final SiteListView listView;


                RefreshTask(SiteListView listView) {
                    this.listView = listView;
                }


                @Override
                public void run() {
                    SiteListManager.getInstance().loadFilteredSites(type, new LoadCallback(this));
                }


                class LoadCallback extends ResultCallback<List<Site>> {

                    final RefreshTask task;


                    LoadCallback(RefreshTask task) {
                        this.task = task;
                    }


                    /**
                     * A failed reload leaves the rows as they were and does not notify the
                     * listener.
                     */
                    @Override
                    public void onError(Exception e) {

                    }


                    @Override
                    public void onSuccess(final List<Site> items) throws Exception {
                        // The adapter update and the listener call are passed to TaskRunner.post
                        // rather than run inside the SiteListManager callback.
                        TaskRunner.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.replaceItems(items);
                                notifyEmpty();
                            }
                        });
                    }
                }
            }


            // Handles the full-list reply for the onEmpty path. It filters, shows and saves the
            // list the same way as the version check, but stores the response's version without
            // comparing it to anything.
            class RemoteCallback extends com.norvara.browser.kklibrary.network.ResultCallback<SiteList> {

                final SiteListView listView;


                RemoteCallback(SiteListView listView) {
                    this.listView = listView;
                }


                @Override
                public void handleResult(SiteList siteList, Call<Result<SiteList>> call, Response<Result<SiteList>> response) throws Exception {
                    String version = siteList.getSiteListVersion();
                    List<Site> sites;
                    sites = siteList.getSiteList();
                    // An empty server list on this path means there is no data at all, which is
                    // reported as onCancel without saving a version.
                    if (ListUtils.isEmpty(sites)) {
                        notifyLoaded();
                    } else {
                        List<Site> filteredSites = new ArrayList<>();
                        for (Site site : sites) {
                            try {
                                if (!SiteListManager.getInstance().isSiteExists(site)) {
                                    filteredSites.add(site);
                                }
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }

                        adapter.replaceItems(filteredSites);

                        SiteListVersion newSiteListVersion;
                        newSiteListVersion = new SiteListVersion();
                        newSiteListVersion.setType(type);
                        newSiteListVersion.setVersion(version);
                        // The response's version is saved together with the full list, not only
                        // with the filtered rows shown.
                        SiteListManager.getInstance().saveSiteList(type, newSiteListVersion, siteList, new SyncCallback(this));
                        notifyEmpty();
                    }
                }


                /**
                 * A network failure ends the load with onCancel and leaves the adapter untouched.
                 */
                @Override
                public void handleError(Call<Result<SiteList>> call, Throwable t) {
                    notifyLoaded();
                }


                class SyncCallback extends ResultCallback<Void> {

                    final RemoteCallback callback;

                    SyncCallback(RemoteCallback callback) {
                        this.callback = callback;
                    }


                    /**
                     * Save failures are ignored: the rows already shown stay, but no
                     * SyncHomeSiteEvent is posted.
                     */
                    @Override
                    public void onError(Exception e) {
                    }


                    @Override
                    public void onSuccess(Void aVoid) throws Exception {
                        SiteListManager.getInstance().updateSiteInfos();
                        EventBus.getDefault().post(new SyncHomeSiteEvent());
                    }
                }
            }
        });
    }
}
