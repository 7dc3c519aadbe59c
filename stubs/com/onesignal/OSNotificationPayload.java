// Stand-in for the OneSignal 3.x OSNotificationPayload (com.onesignal).
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {

    /** The custom data sent with the push. */
    public final JSONObject additionalData;

    OSNotificationPayload(JSONObject additionalData) {
        this.additionalData = additionalData;
    }
}
