/*
 * Sets up process-wide services when the application is created: YoHelper settings and context,
 * the data fetchers, Firebase and Google Analytics, OneSignal push and Crashlytics. Push payloads
 * carry a msgType that NotificationHandler maps onto NotificationType by ordinal. A received push
 * becomes a broadcast with a fixed action string, and an opened one can also leave a chat intent
 * in ActMain.notificationActivityIntent. Once OneSignal reports a user id, it becomes the push
 * token and, for an existing user, is posted to the server. Statics expose the context and one
 * shared analytics tracker.
 */
package dk.pelnodex.yolo.shared;

import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDexApplication;

import com.android.volley.ResponseListener;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import dk.pelnodex.yolo.R;
import dk.pelnodex.yolo.YoConfig;
import dk.pelnodex.yolo.YoHelper;
import dk.pelnodex.yolo.chat.ActChat;
import dk.pelnodex.yolo.log_on.ActMain;

import io.fabric.sdk.android.Fabric;

import json.DataFetcherYO;
import json.IDMatchDataFetcher;
import json.fetch.PostYOUser;
import json.userMessage.YOUserMessage;

import org.json.JSONObject;

public class YOLOApplication extends MultiDexApplication {

    private static Tracker sTracker;
    private static Context context;

    NotificationHandler notificationHandler = new NotificationHandler();

    @Override
    public void onCreate() {
        super.onCreate();
        // YoHelper is prepared first, since the push callback set up below reads its user data.
        YoHelper.setContext(getApplicationContext());
        YoHelper.loadSettings(this);
        IDMatchDataFetcher.initialize(YoConfig.API_URL + "idm", YoConfig.APPID,YoConfig.GUID,new String(YoConfig.PASSWORD));
        FirebaseAnalytics.getInstance(this);

        // getDefaultTracker builds its tracker from this static, so it must be set before any
        // tracker is requested.
        sAnalytics = GoogleAnalytics.getInstance(this);

        // Static copy returned by getContext; it is null until this line has run.
        context = getApplicationContext();
        DataFetcherYO.init(getApplicationContext());

        // In-focus display None means pushes arriving while the app is in the foreground show
        // nothing on screen, yet the handlers below still receive them. Location is not prompted
        // for.
        OneSignal.startInit(this)
                .setNotificationReceivedHandler(notificationHandler)
                .setNotificationOpenedHandler(notificationHandler)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.None)
                .autoPromptLocation(false)
                .init();

        OneSignal.enableSound(true);
        OneSignal.enableVibrate(true);

        // userId is the OneSignal id. It becomes the push token, and a user who already exists is
        // posted again so that the server record carries it.
        OneSignal.idsAvailable((userId, registrationId) -> {
            if (userId != null) {
                YoHelper.setPushToken(userId);
                if(YoHelper.hasCreatedUser()) {
                    DataFetcherYO.postUser(new PostYOUser(
                                    YoHelper.getUserId(),
                                    YoHelper.getGender(),
                                    0,
                                    0,
                                    "Android",
                                    YoHelper.getPushToken(),
                                    "EN",
                                    YoHelper.getInterests()),
                            new ResponseListener<YOUserMessage>() {
                        @Override
                        public void onResponse(YOUserMessage response) {

                        }
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
                }
            }
        });

        Fabric.with(this, new Crashlytics());
    }

    /**
     * A single object handles both received and opened pushes; being an inner class, it can reach
     * the application's context and tracker.
     */
    private class NotificationHandler implements OneSignal.NotificationReceivedHandler, OneSignal.NotificationOpenedHandler {

        @Override
        public void notificationReceived(OSNotification notification) {

            // additionalData is the custom JSON; a push without it is ignored.
            org.json.JSONObject customJson = notification.payload.additionalData;

            if (customJson != null) {
                NotificationType notificationType = null;
                int notificationTypeIndex = -1;
                try {
                    org.json.JSONObject idJSON = (JSONObject) customJson.get("id_payload");
                    // A missing id_payload or msgType, or a non-numeric msgType, throws here and
                    // leaves the index at -1.
                    notificationTypeIndex = Integer.parseInt( idJSON.get("msgType").toString());

                } catch (Exception e)
                {
                    e.printStackTrace();
                }

                // For example, msgType "1" gives Match, while -1 or an index of 5 or more returns
                // without any broadcast.
                if (notificationTypeIndex != -1 && NotificationType.values().length > notificationTypeIndex) {
                    notificationType = NotificationType.values()[notificationTypeIndex];
                }
                else {
                    return;
                }
                Intent intentToFire = null;
                // Each type maps to an action string; receivers must register for the same string
                // to react.
                switch (notificationType) {
                    case ChatMessage:
                        intentToFire = new Intent("messageReceived");
                        break;
                    case Match:
                        intentToFire = new Intent("newMatch");
                        // Matches are also counted as an analytics event.
                        Tracker mTracker = YOLOApplication.this.getDefaultTracker();
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Matches")
                                .setAction("NewMatch")
                                .build());
                        break;
                    case ReceivedYo:
                        intentToFire = new Intent("fetchYos");
                        break;
                    case ChatExtended:
                        intentToFire = new Intent("chatExtended");
                        break;
                    case ComeBack:
                        intentToFire = new Intent("comeback");
                        break;
                }
                if (intentToFire != null) {
                    // Sent as a global broadcast through the context, not a local one.
                    getBaseContext().sendBroadcast(intentToFire);
                }
            }
        }

        @Override
        public void notificationOpened(OSNotificationOpenResult result) {

            org.json.JSONObject customJson = result.notification.payload.additionalData;
            if(customJson != null) {
                NotificationType notificationType = null;
                int notificationTypeIndex = -1;
                String objectId = null;
                try {
                    org.json.JSONObject idJSON = (JSONObject) customJson.get("id_payload");
                    notificationTypeIndex = Integer.parseInt( idJSON.get("msgType").toString());
                    // If id is missing, the exception comes after msgType was parsed, so the type
                    // is still handled and objectId stays null.
                    objectId = idJSON.getString("id");
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

                if (notificationTypeIndex == -1 || NotificationType.values().length <= notificationTypeIndex) {
                    return;
                }
                else {
                    notificationType = NotificationType.values()[notificationTypeIndex];
                }

                Intent intentToFire = null;
                Intent extraIntent = null;
                // ReceivedYo has no case here, so opening one broadcasts nothing. Chat and match
                // pushes also build a chat screen intent from the id.
                switch (notificationType) {
                    case ChatMessage:
                        intentToFire = new Intent("messageReceived");
                        extraIntent = ActChat.createChatIntentWithConversationId(getBaseContext(), objectId);
                        break;
                    case Match:
                        intentToFire = new Intent("newMatch");
                        extraIntent = ActChat.createChatIntentWithMatchId(getBaseContext(), objectId);
                        break;
                    case ChatExtended:
                        intentToFire = new Intent("chatExtended");
                        break;
                    case ComeBack:
                        intentToFire = new Intent("comeback");
                        break;
                }

                if (intentToFire != null) {
                    getBaseContext().sendBroadcast(intentToFire);
                }
                if (extraIntent != null) {
                    // The intent is only stored in ActMain's static field; this handler starts no
                    // activity.
                    ActMain.notificationActivityIntent = extraIntent;
                }
            }
        }
    }

    public static YOLOApplication get(Context context) {
        // Assumes the application object is a YOLOApplication; otherwise the cast throws.
        return (YOLOApplication) context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    private static GoogleAnalytics sAnalytics;

    synchronized public Tracker getDefaultTracker() {

        // Created on the first request and reused after that; synchronized so that concurrent
        // first calls build only one tracker.
        if (sTracker == null) {
            sTracker = sAnalytics.newTracker(R.xml.global_tracker);
        }

        return sTracker;

    }
}
