/*
 * Stand-in for ExoPlayer's Assertions under the obfuscated names (b.a_2, b(boolean), a(T)) that
 * exoplayer2.a.b_2 calls; no served ExoPlayer artifact has these names.
 */
package com.google.android.exoplayer2.b;

/** Argument checks. */
public final class a_2 {

    private a_2() {
    }

    /** Throws IllegalArgumentException when the expression is false. */
    public static void b(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /** Returns the reference, or throws NullPointerException when it is null. */
    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
