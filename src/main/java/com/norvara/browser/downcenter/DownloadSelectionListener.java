/*
 * Callback for a toggled selection, reporting two boolean flags.
 */
package com.norvara.browser.downcenter;

public interface DownloadSelectionListener {

    void onToggled(final boolean yes, final boolean isFull);
}
