/*
 * Receives one key and value pair of Strings per call.
 */
package com.norvara.browser.callbacks;

public interface KeyValueCallback {

    void onKeyValue(String key, String value);
}
