package com.norvara.browser.callbacks;

import android.view.View;

public interface SearchFrameEventListener {

    /**
     * Dispatch a view action.
     *
     * @param type      action type
     * @param txt       action text
     * @param extension additional data
     */
    void onViewAction(int type, String txt, View extension);
}
