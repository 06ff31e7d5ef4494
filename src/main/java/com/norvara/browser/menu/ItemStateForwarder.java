package com.norvara.browser.menu;

import com.norvara.browser.interfaces.ItemStateListener;
import com.norvara.browser.interfaces.MenuItemState;

/**
 * Forward item state changed to real view.
 */
public class ItemStateForwarder implements ItemStateListener {

    private MenuItemState delegate;

    public ItemStateForwarder(MenuItemState delegate) {
        this.delegate = delegate;
    }

    @Override
    public void setItemEnabled(int index, boolean enabled) {
        delegate.setItemEnabled(index, enabled);
    }

    @Override
    public void setItemChecked(int index, boolean checked) {
        delegate.setItemChecked(index, checked);
    }
}
