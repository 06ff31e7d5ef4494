/*
 * Passes item events on to a TabStateListener with the same index and flag: check changes go to
 * onTabChecked and select changes go to onTabSelected.
 */
package com.norvara.browser.menu;

import com.norvara.browser.callbacks.CheckChangeCallback;
import com.norvara.browser.callbacks.TabStateListener;

/**
 * Forward item state changed to real view.
 */
public class ItemStateForwarder implements CheckChangeCallback {

    /**
     * Called without a null check, so it must be given when the object is created.
     */
    private TabStateListener delegate;

    public ItemStateForwarder(TabStateListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onCheckChanged(int index, boolean enabled) {
        delegate.onTabChecked(index, enabled);
    }

    @Override
    public void onSelectChanged(int index, boolean checked) {
        delegate.onTabSelected(index, checked);
    }
}
