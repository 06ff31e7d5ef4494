package com.norvara.browser.callbacks;

import android.view.View;

public interface SearchFrameEventListener {

    /**
     * Opens the search page.
     *
     * @param type      3 and 5 open it empty, 4 with the text
     * @param txt       the text (the current url)
     * @param extension the view hidden while the page is open
     */
    void onSearchStateChanged(int type, String txt, View extension);
}
