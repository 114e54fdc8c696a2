// Stand-in for Google Play services analytics (com.google.android.gms.analytics.GoogleAnalytics): hands out Trackers that record hits and send nothing.
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * The entry point the application class uses to get a {@link Tracker}. Nothing here talks to
 * Google's servers: a tracker only writes each hit to the log.
 */
public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** A tracker for the given property id ("UA-..."). */
    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
