package com.norvara.browser.callbacks;

import com.norvara.browser.history.HistoryRecord;

import java.util.List;

public interface HistoryCallback {

    // Callback when history records loaded.
    void onHistoryLoaded(List<HistoryRecord> records);
}
