// Stand-in for Google Play services analytics (com.google.android.gms.analytics.Tracker): the app's screen hits are recorded in the log, nothing is sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps the screen name set on it and records every hit it is given, merged with that screen
 * name, as one line under the log tag "GAv4". No hit leaves the device.
 */
public class Tracker {

    static final String TAG = "GAv4";

    private final Map<String, String> params = new HashMap<String, String>();

    Tracker(String trackingId) {
        if (trackingId != null) {
            params.put("&tid", trackingId);
        }
    }

    /** The screen name later hits are sent with ("&cd"); null clears it. */
    public void setScreenName(String screenName) {
        if (screenName == null) {
            params.remove("&cd");
        } else {
            params.put("&cd", screenName);
        }
    }

    /** Records the hit: the tracker's own values, overridden by the hit's. */
    public void send(Map<String, String> hit) {
        Map<String, String> merged = new TreeMap<String, String>(params);
        if (hit != null) {
            merged.putAll(hit);
        }
        Log.i(TAG, "hit recorded (not sent): " + merged);
    }
}
