package com.norvara.browser.manager;

import android.view.View;

import com.norvara.browser.callbacks.CheckChangeCallback;
import com.norvara.browser.callbacks.LoadCallback;
import com.norvara.browser.listener.CloseListener;
import com.norvara.browser.listener.ProgressListener;

/**
 * What the browser window hands each tab: where its page events go.
 */
public interface TabDependencies {

    LoadCallback getUiController();

    ProgressListener getProgressListener();

    CloseListener getCloseListener();

    View.OnLongClickListener getLongClickListener();

    CheckChangeCallback getTabEventListener();
}
