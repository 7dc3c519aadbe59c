// Stand-in for the OneSignal 3.x OSNotification (com.onesignal).
package com.onesignal;

public class OSNotification {

    public final OSNotificationPayload payload;

    OSNotification(OSNotificationPayload payload) {
        this.payload = payload;
    }
}
