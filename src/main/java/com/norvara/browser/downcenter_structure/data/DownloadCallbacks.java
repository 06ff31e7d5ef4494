package com.norvara.browser.downcenter_structure.data;

/** The download center's lifecycle hooks. */
public class DownloadCallbacks {

    public interface Callback {
        void reload();

        void reloadOnResume();

        void onPause();

        void stopAll();

        void onDestroy();
    }
}
