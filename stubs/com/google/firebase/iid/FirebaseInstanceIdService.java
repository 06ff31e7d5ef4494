/*
 * Stand-in for Firebase's FirebaseInstanceIdService (the push server can't be had here): a plain
 * Service; with no server no token is ever refreshed.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The service told of push token changes. */
public class FirebaseInstanceIdService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
