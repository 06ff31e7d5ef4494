/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (the push server can't be had
 * here): a plain Service that no message ever reaches.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The service that push messages are delivered to. */
public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
