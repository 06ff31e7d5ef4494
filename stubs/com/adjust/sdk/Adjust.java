/*
 * Stand-in for the Adjust attribution SDK's Adjust (attribution service: not served, not
 * rebuilt). Session starts and ends go to no server, so both calls do nothing.
 */
package com.adjust.sdk;

/** Tells the attribution service when the app is in the foreground. */
public final class Adjust {

    private Adjust() {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }
}
