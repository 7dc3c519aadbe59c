// Stand-in for the Google Analytics Tracker (com.google.android.gms.analytics): keeps the hits it is given and sends none.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final int configResId;
    private final List<Map<String, String>> hits = new ArrayList<>();

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    public synchronized void send(Map<String, String> hit) {
        hits.add(hit);
    }
}
