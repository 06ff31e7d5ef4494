/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (the push server can't be had here): the data
 * (key/value pairs) of a pushed message.
 */
package com.google.firebase.messaging;

import java.util.Map;

/** A pushed message's data. */
public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
