/*
 * Callback for a toggled selection, reporting two boolean flags.
 */
package com.norvara.browser.downcenter;

public interface DownloadSelectionListener {

    void onSelectionChanged(final boolean yes, final boolean isFull);
}
