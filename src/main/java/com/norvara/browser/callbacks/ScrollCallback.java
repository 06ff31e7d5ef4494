package com.norvara.browser.callbacks;

import android.widget.ScrollView;

public interface ScrollCallback {

    // Reported the current scroll position.
    void onScrollChanged(int l, int t, ScrollView scrollView, boolean fromFinger);

    // Called when scrolled complete in Y orientation.
    void onScrollEnd();
}
