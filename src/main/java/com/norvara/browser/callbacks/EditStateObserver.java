package com.norvara.browser.callbacks;

public interface EditStateObserver {

    // Update the host view enable state.
    void onEnabledChanged(boolean enabled);
}
