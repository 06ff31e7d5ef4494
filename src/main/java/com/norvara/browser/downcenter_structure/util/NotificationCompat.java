/*
 * Builds a Notification with build() where available, falling back to the older getNotification()
 * below SDK 16 or when build() is missing at runtime.
 */
package com.norvara.browser.downcenter_structure.util;

import android.app.Notification;
import android.os.Build;

public class NotificationCompat {
    public static Notification build(Notification.Builder builder) {
        if (Build.VERSION.SDK_INT < 16) {
            return builder.getNotification();
        }
        try {
            return builder.build();
        } catch (NoSuchMethodError e) {
            return builder.getNotification();
        }
    }
}
