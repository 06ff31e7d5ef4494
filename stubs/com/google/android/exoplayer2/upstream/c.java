/*
 * Stand-in for ExoPlayer's BandwidthMeter under the obfuscated names (c, a()) that
 * exoplayer2.a.a_2 uses; no served ExoPlayer artifact has these names.
 */
package com.google.android.exoplayer2.upstream;

/** Estimates the available bandwidth. */
public interface c {

    /** The bitrate estimate in bits per second, or -1 when there is none. */
    long a();
}
