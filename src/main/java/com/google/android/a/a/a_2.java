/*
 * Binder interface for a remote service, identified by the install-referrer descriptor string,
 * whose single call takes an optional Bundle and returns an optional Bundle. a_3.a turns an
 * IBinder into an a_2: a same-process implementation is returned directly, and any other binder is
 * wrapped in the proxy a_4. The proxy writes transaction 1 and the stub's onTransact reads it.
 * Both sides put a 0 or 1 flag first to mark whether a Bundle follows, so the two must keep that
 * layout in step.
 */
package com.google.android.a.a;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface a_2 extends IInterface {

    Bundle a (Bundle bundle) throws RemoteException;

    abstract class a_3 extends Binder implements a_2 {

        public static a_2 a (IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
            // A local object that is not an a_2 is also wrapped in the proxy.
            if (iInterface == null || !(iInterface instanceof a_2)) {
                return new a_4(binder);
            }
            return (a_2) iInterface;
        }

        @Override
        public boolean onTransact (int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1: {
                    data.enforceInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
                    // A zero flag passes null to a.
                    Bundle result = a(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks the
                        // bundle as a return value.
                        result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }

                case INTERFACE_TRANSACTION: {
                    // Answers descriptor queries with the same string that enforceInterface checks
                    // and the proxy writes.
                    reply.writeString("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
                    return true;
                }

                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class a_4 implements a_2 {
            private IBinder a;

            a_4 (IBinder remote) {
                this.a = remote;
            }

            @Override
            public IBinder asBinder () {
                return a;
            }

            @Override
            public Bundle a (Bundle request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
                    if (request != null) {
                        data.writeInt(1);
                        request.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    a.transact(1, data, reply, 0);
                    // Rethrows any exception the remote side wrote with writeException, before the
                    // reply body is read.
                    reply.readException();
                    return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    // Both parcels came from the pool and go back to it even when the call throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
