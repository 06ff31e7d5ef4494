/*
 * Stand-in for ExoPlayer's TrackGroup under the obfuscated names (j, a(int), a(Format)) that
 * exoplayer2.a.b_2 uses; no served ExoPlayer artifact has these names.
 */
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Format;

/** A group of formats of the same content. */
public final class j {

    private final Format[] a;

    public j(Format... formats) {
        this.a = formats;
    }

    /** The format at the given index of the group. */
    public Format a(int index) {
        return a[index];
    }

    /** The index of the given format in the group (by identity), or -1 if it isn't there. */
    public int a(Format format) {
        for (int i = 0; i < a.length; i++) {
            if (a[i] == format) {
                return i;
            }
        }
        return -1;
    }
}
