/*
 * Writes debug lines to Logcat under tag only while debug is true; both fields are static and
 * shared by the whole location package.
 */
package com.ellaza.android.location;

import android.util.Log;

/**
 * Debug output of the location client (switched by LocationClient.enableDebug).
 */
final class LocationLog {

    static boolean debug = false;

    static String tag = "LocationClient";

    private LocationLog() {
    }

    static void log(String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    static void onStop() {
        log("LocationClient stopped");
    }
}
