/*
 * Stand-in for Google Play services' AdvertisingIdClient (the advertising id comes from Play
 * services, which this host doesn't have). It answers as the real one does on a device without
 * Play services: GooglePlayServicesNotAvailableException. Its caller, SuggestionEventService,
 * already runs without an id (it then sends the event with no device id), so none is made up.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

/** Reads the device's advertising id from Play services. */
public final class AdvertisingIdClient {

    /** Play services is missing on this device (ConnectionResult.SERVICE_MISSING). */
    private static final int SERVICE_MISSING = 1;

    private AdvertisingIdClient() {
    }

    /** An advertising id. */
    public static final class Info {

        private final String id;

        public Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static Info getAdvertisingIdInfo(Context context) throws IOException,
            GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        throw new GooglePlayServicesNotAvailableException(SERVICE_MISSING);
    }
}
