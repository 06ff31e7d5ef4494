/*
 * Receives a changed value by key, with one method for each type: boolean, int or String.
 */
package com.norvara.browser.callbacks;

public interface FileOperationListener {

    void onBooleanChanged(String key, boolean newValue);

    void onIntChanged(String key, int newValue);

    void onStringChanged(String key, String newValue);
}
