/*
 * Callbacks that receive the TabPage that was opened or closed.
 */
package com.norvara.browser.view;

public interface TabPageListener {

	public void onTabOpened(TabPage tabPage);

    public void onTabClosed(TabPage tabPage);

}
