package com.norvara.business.search.view;

import com.norvara.browser.history.HistoryOftenInfo;

import java.util.List;

/**
 * 历史记录结果回调
 */
public interface HistoryResultListener {

    /**
     * 历史记录已加载
     */
    void onHistoryLoaded(List<HistoryOftenInfo> history);
}
