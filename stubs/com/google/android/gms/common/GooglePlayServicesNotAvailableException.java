/*
 * Stand-in for Google Play services' GooglePlayServicesNotAvailableException (Play services
 * can't be had here); thrown by the stand-in AdvertisingIdClient.
 */
package com.google.android.gms.common;

/** Play services is not on the device and can't be installed. */
public final class GooglePlayServicesNotAvailableException extends Exception {

    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        this.errorCode = errorCode;
    }
}
