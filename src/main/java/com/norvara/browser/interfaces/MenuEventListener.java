package com.norvara.browser.interfaces;

/**
 * Listener handed to MenuActions.
 */
public interface MenuEventListener {
}
