package com.norvara.browser.menu;

import android.content.Context;
import android.text.TextUtils;

import com.norvara.browser.KKApp;
import com.norvara.browser.R;
import com.norvara.browser.bookmark.BookmarkManager;
import com.norvara.browser.callbacks.BookmarkWriter;
import com.norvara.browser.homecenter.sitelist.SiteListManager;
import com.norvara.browser.homecenter.sitelist.recommand.exception.HomeSiteExistException;
import com.norvara.browser.homecenter.sitelist.recommand.exception.OutOfMaxNumberException;
import com.norvara.browser.kklibrary.bean.Site;
import com.norvara.browser.manager.AppContext;
import com.norvara.browser.model.TitleEntry;
import com.norvara.browser.model.SiteIconCache;
import com.norvara.browser.utils.DownloadRecordUtils;
import com.norvara.browser.kklibrary.utils.SystemInfo;
import com.norvara.browser.utils.ToastUtils;
import com.norvara.browser.utils.UrlUtils;

import java.io.File;
import java.sql.SQLException;

public class LocalBookmarkWriter implements BookmarkWriter {
    @Override
    public void release() {
        if (!AppContext.getInstance().isHomePage()) BookmarkManager.getInstance().addHistory(AppContext.getInstance().getCurrentTitle(), AppContext.getInstance().getCurrentUrl());
    }

    @Override
    public void attach(Context context) {
        String url = AppContext.getInstance().getCurrentUrl();
        String title = AppContext.getInstance().getCurrentTitle();
        TitleEntry record = SiteIconCache.lookup(url);
        // 在key缓存中找到了该URL地址的话，那么就不会返回-1了
        if (record.index != -1) {
            File file;
            if (TextUtils.isEmpty(record.title)) {
                file = new File(SiteIconCache.iconDir + File.separator + record.index + ".png");
            } else {
                file = new File(SiteIconCache.iconDir + File.separator + record.index + ".png");
            }
            if (file.exists()) {
                SystemInfo.createShortcut(context, url, title, file.getAbsolutePath());
            } else {
                SystemInfo.createShortcut(context, url, title, null);
            }
        } else {
            SystemInfo.createShortcut(context, url, title, null);
        }
        if (DownloadRecordUtils.getBoolean(url, false)) {
            ToastUtils.getInstance().show(R.string.shortcut_exists);
        } else {
            ToastUtils.getInstance().show(R.string.shortcut_added);
        }
        DownloadRecordUtils.putBoolean(url, true);
        DownloadRecordUtils.commit();
    }

    @Override
    public void start(Context context, String title, String url) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
            title = AppContext.getInstance().getCurrentTitle();
            url = AppContext.getInstance().getCurrentUrl();
        }
        TitleEntry record = SiteIconCache.lookup(url);
        // 在key缓存中找到了该URL地址的话，那么就不会返回-1了
        if (record.index != -1) {
            File file;
            if (TextUtils.isEmpty(record.title)) {
                file = new File(SiteIconCache.iconDir + File.separator + record.index + ".png");
            } else {
                file = new File(SiteIconCache.iconDir + File.separator + record.index + ".png");
            }
            if (file.exists()) {
                SystemInfo.createShortcut(context, url, title, file.getAbsolutePath());
            } else {
                SystemInfo.createShortcut(context, url, title, null);
            }
        } else {
            SystemInfo.createShortcut(context, url, title, null);
        }
    }

    @Override
    public void save(String title, String url) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
            title = AppContext.getInstance().getCurrentTitle();
            url = AppContext.getInstance().getCurrentUrl();
        }
        try {
            if(SiteListManager.getInstance().addSite(new Site(title, url, String.format("%s/%s/%s", KKApp.getAppContext().getFilesDir().toString(), "icon",
                    UrlUtils.toFileName(url))), true)){
                ToastUtils.getInstance().show(R.string.site_added);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (OutOfMaxNumberException e) {
            e.printStackTrace();
            ToastUtils.getInstance().show(R.string.site_limit_reached);
        } catch (HomeSiteExistException e) {
            e.printStackTrace();
            ToastUtils.getInstance().show(R.string.site_exists);
        }
    }

    @Override
    public String getAppVersion() {
        return AppContext.getInstance().getCurrentTitle();
    }

    @Override
    public String getDeviceId() {
        return AppContext.getInstance().getCurrentUrl();
    }

    @Override
    public void shutdown() {
        String url = AppContext.getInstance().getCurrentUrl();
        try {
            if(SiteListManager.getInstance().addSite(new Site(AppContext.getInstance().getCurrentTitle(), url, String.format("%s/%s/%s", KKApp.getAppContext().getFilesDir().toString(), "icon",
                    UrlUtils.toFileName(url))), true)){
                ToastUtils.getInstance().show(R.string.site_added);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (OutOfMaxNumberException e) {
            e.printStackTrace();
            ToastUtils.getInstance().show(R.string.site_limit_reached);
        } catch (HomeSiteExistException e) {
            e.printStackTrace();
            ToastUtils.getInstance().show(R.string.site_exists);
        }
    }
}
