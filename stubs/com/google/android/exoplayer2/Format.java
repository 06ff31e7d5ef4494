/*
 * Stand-in for ExoPlayer's Format under the obfuscated member names this project's track
 * selection (exoplayer2.a.a_2, b_2) uses; no served ExoPlayer artifact has these names.
 */
package com.google.android.exoplayer2;

/** A media format; b is its bitrate in bits per second. */
public final class Format {

    public final int b;

    public Format(int bitrate) {
        this.b = bitrate;
    }
}
