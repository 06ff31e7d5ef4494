/*
 * Process-wide store for UI callbacks, reached through a lazily created singleton. Components hand
 * their callbacks in through the setters, and other code fetches them with the getters; the ad
 * listener is stored but has no getter. reset tells the current fullscreen video handler to
 * dismiss, clears the ad, page, tab and menu callbacks, and drops the singleton so the next
 * getInstance call builds an empty registry.
 */
package com.norvara.browser.manager;

import android.view.View;

import com.norvara.browser.callbacks.FullscreenVideoHandler;
import com.norvara.browser.callbacks.PositionCallback;
import com.norvara.browser.callbacks.RecordCallback;
import com.norvara.browser.callbacks.TabUrlCallback;
import com.norvara.browser.callbacks.WebViewEventListener;

public class ListenerRegistry {

    private PositionCallback gestureListener;
    private TabUrlCallback adListener;
    private RecordCallback pageListener;
    private WebViewEventListener tabListener;
    private FullscreenVideoHandler menuListener;
    private View.OnLongClickListener longClickListener;

    /**
     * Null until the first getInstance call, and null again after reset.
     */
    private static ListenerRegistry instance;

    private ListenerRegistry() {}

    public static ListenerRegistry getInstance() {
        // The outer check skips locking once an instance exists; the inner check stops two threads
        // that both saw null from each creating a registry.
        if (instance == null) {
            synchronized (ListenerRegistry.class) {
                if (instance == null) {
                    instance = new ListenerRegistry();
                }
            }
        }

        return instance;
    }

    public void setLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    public void setAdListener(TabUrlCallback listener) {
        adListener = listener;
    }

    public void setGestureListener(PositionCallback listener) {
        gestureListener = listener;
    }

    public void setMenuListener(FullscreenVideoHandler listener) {
        menuListener = listener;
    }

    public void setTabListener(WebViewEventListener listener) {
        tabListener = listener;
    }

    public void setPageListener(RecordCallback listener) {
        pageListener = listener;
    }

    public RecordCallback getPageListener() {
        return pageListener;
    }

    public FullscreenVideoHandler getMenuListener() {
        return menuListener;
    }

    public WebViewEventListener getTabListener() {
        return tabListener;
    }

    public View.OnLongClickListener getLongClickListener() {
        return longClickListener;
    }

    public PositionCallback getGestureListener() {
        return gestureListener;
    }

    public void reset() {
        adListener = null;
        pageListener = null;
        tabListener = null;

        // Dismissal must come before the reference is cleared, since afterwards nothing here can
        // reach the handler.
        if (menuListener != null)
            menuListener.dismissVideo();

        menuListener = null;
        // Code still holding the old instance keeps its gesture and long-click listeners, while
        // later getInstance callers get a registry with every field null.
        instance = null;
    }
}
