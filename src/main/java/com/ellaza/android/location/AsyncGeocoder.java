package com.ellaza.android.location;

import android.content.Context;
import android.location.Address;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Runs one reverse-geocoding lookup on a background thread and hands the result, with the flag
 * object, to the result listener.
 */
public final class AsyncGeocoder {

    public interface ResultListener {
        void onResult(Object flagObject, List<Address> addresses);
    }

    private GeocodeThread thread = null;
    private NetGeocoder geocoder;
    private ResultListener resultListener;
    private Object flagObject;

    /**
     * Construct a Geocoder whose responses will be localized for the
     * given Locale.
     *
     * @param context the Context required for Geocoder to function.
     * @param locale the desired Locale for the query results.
     *
     * @throws NullPointerException if Locale is null.
     */
    public AsyncGeocoder(Context context, Locale locale) {
        // Checked here so a null locale fails at construction rather than inside the lookup.
        if (locale == null) {
            throw new NullPointerException("locale == null");
        }
        geocoder = new NetGeocoder(context, locale);
        // The thread is created once per instance, so each AsyncGeocoder can run only one lookup.
        thread = new GeocodeThread();
    }

    /**
     * Construct a Geocoder using the system default locale.
     *
     * @param context the Context required for Geocoder to function.
     */
    public AsyncGeocoder(Context context) {
        this(context, Locale.getDefault());
    }

    /**
     * Starts a background lookup of the addresses around the given
     * latitude and longitude. The result is passed to the result listener
     * together with the flag object.
     *
     * @param latitude the latitude a point for the search
     * @param longitude the longitude a point for the search
     * @param maxResults max number of addresses to return.
     *
     * @exception  IllegalArgumentException if latitude is
     * less than -90 or greater than 90
     * @exception  IllegalArgumentException if longitude is
     * less than -180 or greater than 180
     */
    public final void getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        if (latitude < -90.0 ||  latitude > 90.0) {
            throw new IllegalArgumentException("latitude == " + latitude);
        }
        if (longitude < -180.0 ||  longitude > 180.0) {
            throw new IllegalArgumentException("longitude == " + longitude);
        }

        // Bounds are inclusive: exactly ±90 and ±180 are accepted.
        thread.latitude = latitude;
        thread.longitude = longitude;
        thread.maxResults = maxResults;
        thread.attempts = 0;
        // A second call throws IllegalThreadStateException, because Thread.start cannot be called
        // twice on the same thread.
        thread.start();
    }

    final class GeocodeThread extends Thread {

        double latitude;
        double longitude;
        int maxResults;
        int attempts;

        /**
         * The listener runs on this background thread, not on the caller's thread, and gets a null
         * list when the lookup threw.
         */
        @Override
        public final void run() {
            // prepare gives this thread a Looper so that code called from here can create a
            // Handler; loop then does not return until that Looper is quit.
            Looper.prepare();
            List<Address> result = null;
            try {
                result = geocoder.getFromLocation(latitude, longitude, maxResults);
            } catch (Exception ex) {
                String classTag = "Geocoder";
                Log.e(classTag, "getFromLocation" + ": got Exception", ex);
            }
            // flagObject is read at callback time, so it is the value set most recently, not the
            // value at the time of the call.
            if (resultListener != null) {
                resultListener.onResult(flagObject, result);
            }
            Looper.myLooper().quitSafely();
            Looper.loop();
        }
    }

    public final void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    public final void setFlagObject(Object flag) {
        flagObject = flag;
    }
}
