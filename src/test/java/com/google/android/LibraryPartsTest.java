package com.google.android;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.a.a.a_2;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.j;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** The library parts under com/google: the install-referrer binder and the adaptive track selection. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    /** A service that answers the referrer of the package it is asked about. */
    private static final a_2.a_3 SERVICE = new a_2.a_3() {
        @Override
        public Bundle a(Bundle request) {
            if (request == null) {
                return null;
            }
            Bundle answer = new Bundle();
            answer.putString("install_referrer", "utm_source=" + request.getString("package_name"));
            return answer;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    };

    /** The service as another process holds it: a binder that only transacts, with no local interface. */
    private static final IBinder REMOTE = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return SERVICE.onTransact(code, data, reply, flags);
        }
    };

    @Test
    public void installReferrerBinder_aRemoteServiceAnswersThroughTheProxy() throws Exception {
        a_2 proxy = a_2.a_3.a(REMOTE);
        assertNotSame(SERVICE, proxy);
        Bundle request = new Bundle();
        request.putString("package_name", "com.norvara.browser");
        assertEquals("utm_source=com.norvara.browser", proxy.a(request).getString("install_referrer"));
        assertNull(proxy.a(null));
        assertNull(a_2.a_3.a((IBinder) null));
    }

    /** The position of the track the selection picked (its own field j). */
    private static int picked(com.google.android.exoplayer2.a.a_2 selection) throws Exception {
        java.lang.reflect.Field field = com.google.android.exoplayer2.a.a_2.class.getDeclaredField("j");
        field.setAccessible(true);
        return field.getInt(selection);
    }

    @Test
    public void adaptiveTrackSelection_picksTheHighestBitrateUnderTheScaledEstimate() throws Exception {
        Format high = new Format(2000000), middle = new Format(1000000), low = new Format(500000);
        j group = new j(low, high, middle);
        final long[] estimate = {1400000};
        com.google.android.exoplayer2.a.a_2.a_3 factory = new com.google.android.exoplayer2.a.a_2.a_3(() -> estimate[0]);

        // sorted by bitrate, highest first, each position mapped back to its group index
        com.google.android.exoplayer2.a.a_2 selection = factory.a(group, 0, 1, 2);
        assertSame(high, selection.a(0));
        assertEquals(0, selection.b(2));
        // 0.75 of 1400000 is 1050000: the 1000000 track
        assertEquals(1, picked(selection));
        // no estimate: the initial 800000 decides; too little for any: the lowest
        estimate[0] = -1;
        assertEquals(2, picked(factory.a(group, 0, 1, 2)));
        estimate[0] = 100000;
        assertEquals(2, picked(factory.a(group, 0, 1, 2)));
        // the same tracks in another order make an equal selection
        assertEquals(factory.a(group, 1, 2), factory.b(group, new int[]{2, 1}));
    }
}
