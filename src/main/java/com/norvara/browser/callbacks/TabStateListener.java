/*
 * Receives tab events by int id: a change with an updated flag and limit, a check, a selection,
 * and clearing all tabs.
 */
package com.norvara.browser.callbacks;

public interface TabStateListener {

    void onClearAll();

    void onTabChangedAt(int id, boolean updated, int limit);

    void onTabChecked(int id, boolean checked);

    void onTabSelected(int id, boolean selected);
}
