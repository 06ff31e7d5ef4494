/*
 * Stand-in for the app's native library loader: the ad-block engine's native library can't be had here, and the
 * engine (adblock.AdBlockEngine) runs in Java, so there is nothing to load.
 */
package com.norvara.browser.core;

public class LibraryLoader {

    public static void load() {
    }
}
