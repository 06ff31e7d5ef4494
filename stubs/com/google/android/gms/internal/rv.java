/*
 * Stand-in for Google Play services' obfuscated internal interface rv (not served by any
 * registry): one round that works on a state (rt) given at construction, implemented by tk, xn
 * and yn.
 */
package com.google.android.gms.internal;

/** One round over two byte arrays. */
interface rv {
    void a(byte[] input, byte[] output);
}
