// Stand-in for the OneSignal 3.x push SDK (com.onesignal): keeps the handlers and hands them the payloads that handlePush delivers.
package com.onesignal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.UUID;

/**
 * The device's push id is generated once and kept in the app's preferences. No notification is
 * shown; handlePush is the entry through which a push service hands over a payload.
 */
public class OneSignal {

    public enum OSInFocusDisplayOption {
        None
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    private static Builder settings;
    private static String userId;
    private static boolean sound;
    private static boolean vibrate;

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static void enableSound(boolean enable) {
        sound = enable;
    }

    public static void enableVibrate(boolean enable) {
        vibrate = enable;
    }

    /** Answers on the main thread once init() has given the SDK its id. */
    public static void idsAvailable(IdsAvailableHandler handler) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (userId != null) {
                handler.idsAvailable(userId, null);
            }
        });
    }

    /**
     * The push service's entry: the payload's additional data reaches the received handler, or,
     * when the user opened the notification, the opened handler and then, as OneSignal does by
     * default, the app's launch activity.
     */
    public static void handlePush(JSONObject additionalData, boolean opened) {
        if (settings == null) {
            return;
        }
        OSNotification notification = new OSNotification(new OSNotificationPayload(additionalData));
        if (opened) {
            if (settings.openedHandler != null) {
                settings.openedHandler.notificationOpened(new OSNotificationOpenResult(notification));
            }
            Intent launch = settings.context.getPackageManager().getLaunchIntentForPackage(settings.context.getPackageName());
            settings.context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (settings.receivedHandler != null) {
            settings.receivedHandler.notificationReceived(notification);
        }
    }

    public static class Builder {
        private final Context context;
        private NotificationReceivedHandler receivedHandler;
        private NotificationOpenedHandler openedHandler;
        private OSInFocusDisplayOption inFocusDisplaying;
        private boolean autoPromptLocation;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            receivedHandler = handler;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            inFocusDisplaying = option;
            return this;
        }

        public Builder autoPromptLocation(boolean prompt) {
            autoPromptLocation = prompt;
            return this;
        }

        public void init() {
            SharedPreferences prefs = context.getSharedPreferences("OneSignal", Context.MODE_PRIVATE);
            userId = prefs.getString("userId", null);
            if (userId == null) {
                userId = UUID.randomUUID().toString();
                prefs.edit().putString("userId", userId).apply();
            }
            settings = this;
        }
    }
}
