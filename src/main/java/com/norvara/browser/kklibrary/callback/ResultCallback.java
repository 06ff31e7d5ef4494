/*
 * Subclasses supply onSuccess, which may throw; onError defaults to printing the stack trace.
 */
package com.norvara.browser.kklibrary.callback;

public abstract class ResultCallback<T> {

    public abstract void onSuccess(T result) throws Exception;

    public void onError(Exception e) {
        e.printStackTrace();
    }
}
