package com.norvara.browser.callbacks;

public interface ResultCallback {

    /**
     * Called when the operation is done.
     *
     * @param code    result code
     * @param message string message
     * @param data    result data
     */
    void onResult(int code, String message, String data);
}
