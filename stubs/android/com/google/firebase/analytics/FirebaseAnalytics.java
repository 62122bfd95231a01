// Stand-in for Firebase Analytics: events are kept in memory, never sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {

    public static class Event {
        public static final String SELECT_CONTENT = "select_content";
    }

    public static class Param {
        public static final String ITEM_NAME = "item_name";
    }

    private static FirebaseAnalytics sInstance;
    private final List<Pair<String, Bundle>> events = new ArrayList<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null)
            sInstance = new FirebaseAnalytics();
        return sInstance;
    }

    /**
     * Names are not checked; Firebase rejects names over 40 characters or with reserved prefixes.
     */
    public void logEvent(String name, Bundle params) {
        events.add(new Pair<>(name, params == null ? null : new Bundle(params)));
    }

    // The events logged so far (name, params), oldest first; for tests.
    public List<Pair<String, Bundle>> getLoggedEvents() {
        return events;
    }
}
