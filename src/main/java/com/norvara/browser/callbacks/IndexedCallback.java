/*
 * Receives a selection as an int id paired with a String of data.
 */
package com.norvara.browser.callbacks;

public interface IndexedCallback {

    void onSelected(int id, String data);
}
