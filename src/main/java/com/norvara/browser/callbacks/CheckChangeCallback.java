/*
 * Receives check and selection changes for an item identified by an int id.
 */
package com.norvara.browser.callbacks;

public interface CheckChangeCallback {

    void onCheckChanged(int id, boolean last);

    void onSelectChanged(int id, boolean selected);

}
