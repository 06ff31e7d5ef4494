/*
 * Runs the ad-block engine inside an Android bound service and exposes it to other processes
 * through an IAdBlockService binder. Native code is loaded once when the class initializes, and
 * the engine is started in onCreate. Every client that binds receives the same binder instance,
 * whose methods forward URL filtering, rule additions and filter reloads to the AdBlockEngine
 * singleton.
 */
package com.norvara.browser.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.norvara.browser.KKApp;
import com.norvara.browser.adblock.AdBlockEngine;
import com.norvara.browser.core.LibraryLoader;

/**
 * AdBlock 跨进程通讯服务,用于执行广告过滤等功能
 *
 */
public class AdBlockService extends Service {
    private Context context;

    static {
        // Runs once when the class is first loaded, before onCreate, so whatever LibraryLoader
        // sets up is in place before the engine starts.
        LibraryLoader.load();
    }

    private IAdBlockService.Stub binder = new AdBlockBinder(this);

    /**
     * 广告拦截后台服务
     */
    private void startAdBlock() {
        AdBlockEngine.getInstance().start();
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // The same stub object is returned for every bind, so all clients share one binder.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = KKApp.getAppContext();
        startAdBlock();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 提供给外部的广告拦截服务调用接口
     */
    class AdBlockBinder extends IAdBlockService.Stub {

        AdBlockBinder(AdBlockService service) {
        }

        /**
         * 过滤URL是否在广告拦截规则内
         *
         * @param url 需要过滤的URL地址
         * @return 经过AdBlock过滤后的结果
         */
        @Override
        public String filterUrl(final String url) {
            // Empty string is the fallback: a null URL, or any Throwable from the engine, yields
            // "" instead of an error crossing the process boundary.
            String result = "";
            try {
                if (null != url) {
                    result = AdBlockEngine.getInstance().filter(url);
                }
            } catch (Throwable e) {
            }
            return result;
        }

        @Override
        public void restartProcess() {
            try{
                // Kills the process that hosts this service and the engine, so a later bind has to
                // start the process anew, which reruns the static block and onCreate.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            } catch (Exception e) {
            }
        }

        @Override
        public boolean addRule(String context, String host) {
            boolean result = false;
            try {
                if ((null != host) && (null != context)) {
                    result = AdBlockEngine.getInstance().addRule(context, host);
                }
            } catch (Throwable e) {
            }
            return result;
        }

        @Override
        public void reloadFilterFile(String fileName) throws RemoteException {
            // Only two file names are recognised, compared case-insensitively, and they map to the
            // arguments 1 and 2 for reloadFilter; an empty or null name, or any other name, does
            // nothing.
            if(!TextUtils.isEmpty(fileName)) {
                if(fileName.equalsIgnoreCase("rawAdblock.dat")) {
                    AdBlockEngine.getInstance().reloadFilter(1);
                }

                if(fileName.equalsIgnoreCase("winAdblock.dat")) {
                    AdBlockEngine.getInstance().reloadFilter(2);
                }

            }
        }

    }

}
