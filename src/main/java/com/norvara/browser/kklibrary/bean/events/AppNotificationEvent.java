/*
 * Immutable event carrying an integer type code, where REFRESH_HOME_AD (value 1) is the only code
 * defined here.
 */
package com.norvara.browser.kklibrary.bean.events;

public class AppNotificationEvent {
    public static final int REFRESH_HOME_AD = 1;

    private int NotificationEventType;


    public AppNotificationEvent(int notificationEventType) {
        NotificationEventType = notificationEventType;
    }

    public int getNotificationEventType() {
        return NotificationEventType;
    }
}
