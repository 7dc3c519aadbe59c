// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig): keeps its defaults; a fetch brings nothing new.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;
    private int defaultsResId;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setDefaults(int resourceId) {
        defaultsResId = resourceId;
    }

    public void fetch() {
    }

    /** Nothing was fetched, so there is nothing to activate. */
    public boolean activateFetched() {
        return false;
    }
}
