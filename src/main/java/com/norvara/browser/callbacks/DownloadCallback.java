package com.norvara.browser.callbacks;

public interface DownloadCallback<T> {

    void onResult(T result);

    /**
     * On download error.
     *
     * @param error error info
     */
    void onError(String error);
}
