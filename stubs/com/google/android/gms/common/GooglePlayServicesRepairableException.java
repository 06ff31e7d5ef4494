/*
 * Stand-in for Google Play services' GooglePlayServicesRepairableException (Play services can't
 * be had here). Callers catch it; this host never throws it.
 */
package com.google.android.gms.common;

/** Play services is on the device but needs the user to repair it. */
public final class GooglePlayServicesRepairableException extends Exception {
}
