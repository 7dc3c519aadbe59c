// Stand-in for the OneSignal 3.x OSNotificationOpenResult (com.onesignal).
package com.onesignal;

public class OSNotificationOpenResult {

    public final OSNotification notification;

    OSNotificationOpenResult(OSNotification notification) {
        this.notification = notification;
    }
}
