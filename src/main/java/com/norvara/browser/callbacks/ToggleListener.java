package com.norvara.browser.callbacks;

public interface ToggleListener {

    // Deliver toggle event for the view.
    void onToggled(boolean enabled);
}
