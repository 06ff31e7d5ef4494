/*
 * Stand-in for ExoPlayer's TrackSelection interface (and its Factory as a_2) under the obfuscated
 * names that exoplayer2.a.a_2 and b_2 implement; no served ExoPlayer artifact has these names.
 */
package com.google.android.exoplayer2.a;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.j;

/** A selection of tracks from one group. */
public interface f {

    /** Makes selections over a group. */
    interface a_2 {
        f b(j group, int[] tracks);
    }

    /** The format at a position of the selection. */
    Format a(int index);

    /** The group index of the track at a position of the selection. */
    int b(int index);

    /** The group selected from. */
    j a();

    /** The number of selected tracks. */
    int b();
}
