/*
 * Runs GPS and network location updates through LocationManager and merges them into one stream
 * for the registered listeners. Both providers report to a single ProviderListener, which drops
 * network fixes while a GPS fix is fresh. locate then copies each fix and, on a background
 * HandlerThread, adds city and address extras from Geocoder. The filled copy is posted back as
 * message 0 to the main-thread handler, which hands it to every listener while started is true.
 * readOption decides which providers start enables.
 */
package com.ellaza.android.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The engine behind LocationClient: GPS and network fixes from Android's LocationManager, each
 * handed to the listeners with the extras "city" and "address" filled by Geocoder.
 */
final class LocationEngine {

    /** The engine of the most recently built LocationClient. */
    static LocationEngine instance;

    /** A new reverse geocoding is done once the position moved this far (metres). */
    private static final float GEOCODE_DISTANCE = 500f;

    /**
     * The application context is kept when available, so the engine does not hold on to an
     * activity.
     */
    private final Context context;
    private final LocationManager locationManager;

    /**
     * Read by readOption and by the providers' span methods each time a provider starts.
     */
    LocationClientOption option;
    final List<LocationListener> listeners = new ArrayList<LocationListener>();
    /**
     * start ignores repeated calls while this is true, and both the provider listener and the main
     * handler drop fixes when it is false.
     */
    boolean started;
    boolean forbidNetLocBack;
    /**
     * When both forbidNetLocBack and inBackground are set, start records the network provider as
     * active without requesting updates.
     */
    boolean inBackground;
    boolean gpsEnabled;
    /**
     * gpsActive follows the option once start has run, and it lets fresh GPS fixes hold back
     * network ones.
     */
    boolean gpsActive;
    boolean cellEnabled;
    boolean cellActive;

    /** Message 0 delivers a located fix (obj) to the listeners on the main thread. */
    final Handler handler;
    final ProviderListener providerListener = new ProviderListener();
    final GpsProvider gpsProvider = new GpsProvider();
    final CellProvider cellProvider = new CellProvider();

    /** Fills the extras "city" and "address". */
    final Geocoder geocoder;

    private Handler geocodeHandler;
    private long lastGpsTime;
    private Location geocodedAt;
    private String city;
    private String address;

    LocationEngine(Context context, LocationClientOption option) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.option = option != null ? option : new LocationClientOption();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        // Geocoder results are requested in the Chinese locale, so the city and address text
        // follow it.
        geocoder = new Geocoder(this.context, Locale.CHINA);
        // Built on the main looper, so listeners always run on the main thread, whichever thread
        // posts the fix.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0 && started) {
                    deliver((Location) msg.obj);
                }
            }
        };
        // The network provider's state shares this main-thread handler.
        cellProvider.defaults.handler = handler;
    }

    void start() {
        if (started) {
            return;
        }
        // Clears the previous run's GPS time and first-request state before any new request is
        // made.
        resetState();
        readOption();
        started = true;
        if (gpsEnabled) {
            // The listener must be set before start, because Provider.start returns early without
            // a target.
            gpsProvider.listener = providerListener;
            gpsProvider.start();
        }
        // Set from the option even if the provider failed to start, so suppression of network
        // fixes depends on the option and on GPS fixes actually arriving.
        gpsActive = gpsEnabled;
        if (cellEnabled) {
            cellProvider.setListener(providerListener);
            if (!(forbidNetLocBack && inBackground)) {
                cellProvider.start();
            }
        }
        cellActive = cellEnabled;
        LocationLog.log("LocationClient started, gps " + gpsEnabled + " network " + cellEnabled);
    }

    /** Forgets the last fix times and the first-request state. */
    void resetState() {
        lastGpsTime = 0;
        cellProvider.defaults.resultCode = 0;
        // locating becomes true only if networkEnabled is set, so first-request tracking runs only
        // when asked for.
        LocationDefaults.setLocating(cellProvider.defaults, cellProvider.defaults.networkEnabled);
    }

    /** Reads which providers the option's priority asks for. */
    void readOption() {
        int priority = option.getPriority();
        // Priority is a bit mask, so a priority containing both the GPS_ONLY and NETWORK_ONLY bits
        // enables both providers.
        gpsEnabled = (priority & LocationClientOption.LocationMode.GPS_ONLY) != 0;
        cellEnabled = (priority & LocationClientOption.LocationMode.NETWORK_ONLY) != 0;
    }

    private void deliver(Location location) {
        // Iterates over a copy so a listener can add or remove listeners during delivery without a
        // ConcurrentModificationException.
        for (LocationListener listener : new ArrayList<LocationListener>(listeners)) {
            listener.onLocationChanged(location);
        }
    }

    /** Fills the extras on the geocoding thread, then posts message 0. */
    private void locate(final Location fix) {
        // The fix is copied so that setting extras does not change the object the provider passed
        // in.
        final Location location = new Location(fix);
        // The geocoding thread is created on the first fix and reused for all later ones, so
        // lookups run in order off the main thread.
        if (geocodeHandler == null) {
            HandlerThread thread = new HandlerThread("LocationEngine");
            thread.start();
            geocodeHandler = new Handler(thread.getLooper());
        }
        geocodeHandler.post(new Runnable() {
            @Override
            public void run() {
                fillExtras(location);
                // Carries the filled copy; the main handler drops it if the engine stopped
                // meanwhile.
                handler.obtainMessage(0, location).sendToTarget();
            }
        });
    }

    private void fillExtras(Location location) {
        // Reverse geocoding runs only with no earlier result, no known city, or a move of 500 m or
        // more from the last geocoded position; a fix 120 m away reuses the stored city and
        // address.
        if (geocodedAt == null || geocodedAt.distanceTo(location) >= GEOCODE_DISTANCE || city == null) {
            try {
                if (Geocoder.isPresent()) {
                    List<Address> list = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (list != null && !list.isEmpty()) {
                        Address found = list.get(0);
                        // City falls back from locality to sub-admin area to admin area, taking
                        // the first non-empty one.
                        String name = found.getLocality();
                        if (TextUtils.isEmpty(name)) {
                            name = found.getSubAdminArea();
                        }
                        if (TextUtils.isEmpty(name)) {
                            name = found.getAdminArea();
                        }
                        city = name;
                        // getMaxAddressLineIndex is -1 for an address without lines, which leaves
                        // address null.
                        address = found.getMaxAddressLineIndex() >= 0 ? found.getAddressLine(0) : null;
                        // The position is recorded only after a successful lookup, so a failed or
                        // empty lookup is retried on the next fix.
                        geocodedAt = new Location(location);
                    }
                }
            } catch (Exception e) {
                // After a failed lookup the previous city and address, if any, still go into the
                // extras.
                LocationLog.log("geocoder failed: " + e);
            }
        }
        // Existing extras are copied so the provider's own values stay alongside city and address.
        Bundle extras = location.getExtras() != null ? new Bundle(location.getExtras()) : new Bundle();
        if (city != null) {
            extras.putString("city", city);
        }
        if (address != null) {
            extras.putString("address", address);
        }
        location.setExtras(extras);
    }

    /** Receives the fixes of both providers. */
    final class ProviderListener implements LocationListener {

        final String name = "LocationEngine ";

        @Override
        public void onLocationChanged(Location location) {
            // Fixes that arrive after the engine stopped are ignored.
            if (location == null || !started) {
                return;
            }
            if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
                // The time of the latest GPS fix drives the suppression of network fixes below.
                lastGpsTime = System.currentTimeMillis();
            } else {
                // While GPS fixes are fresh, network fixes are not handed on.
                if (gpsActive && lastGpsTime != 0
                        && System.currentTimeMillis() - lastGpsTime < option.getGpsExpire()) {
                    // With a gpsExpire of 10000 ms, a network fix 4 s after the last GPS fix is
                    // dropped, while one 12 s after it is handed on.
                    return;
                }
                // Only the first network fix handed on in a run sets the success code, because
                // locating is cleared here.
                if (cellProvider.defaults.locating && cellProvider.defaults.networkEnabled) {
                    LocationDefaults.setLocating(cellProvider.defaults, false);
                    cellProvider.defaults.resultCode = 1002;
                }
            }
            locate(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    /** Requests updates of one LocationManager provider and relays them to its listener. */
    private abstract class Provider {

        /**
         * Set only after requestLocationUpdates succeeds, so stop removes updates only when they
         * were registered.
         */
        boolean running;

        /**
         * One fixed forwarding listener per provider lets stop unregister exactly what start
         * registered and lets the target change without registering again.
         */
        private final LocationListener forward = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                LocationListener target = target();
                if (target != null) {
                    target.onLocationChanged(location);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };

        abstract String providerName();

        abstract long span();

        abstract LocationListener target();

        void start() {
            // A running provider, a missing target or no LocationManager makes start do nothing.
            if (running || target() == null || locationManager == null) {
                return;
            }
            try {
                if (locationManager.getProvider(providerName()) == null) {
                    LocationLog.log(providerName() + " provider missing");
                    return;
                }
                // A minimum distance of 0 reports every fix after span milliseconds, with
                // callbacks on the main looper.
                locationManager.requestLocationUpdates(providerName(), span(), 0f, forward, Looper.getMainLooper());
                running = true;
            } catch (SecurityException e) {
                LocationLog.log("no permission for " + providerName() + ": " + e.getMessage());
            } catch (IllegalArgumentException e) {
                LocationLog.log(providerName() + ": " + e.getMessage());
            }
        }

        void stop() {
            if (running && locationManager != null) {
                locationManager.removeUpdates(forward);
            }
            // Cleared in every case so a later start can register again.
            running = false;
        }
    }

    final class GpsProvider extends Provider {

        /**
         * Set by LocationEngine.start just before this provider starts.
         */
        LocationListener listener;

        @Override
        String providerName() {
            return LocationManager.GPS_PROVIDER;
        }

        @Override
        long span() {
            return option.getScanSpanGPS();
        }

        @Override
        LocationListener target() {
            return listener;
        }
    }

    final class CellProvider extends Provider {

        /**
         * The network provider's first-request state, read and written by ProviderListener and
         * resetState.
         */
        final LocationDefaults defaults = new LocationDefaults();

        private LocationListener listener;

        void setListener(LocationListener listener) {
            this.listener = listener;
        }

        /**
         * Without a listener, forwarded network fixes are discarded and start does nothing.
         */
        void clearListener() {
            listener = null;
        }

        @Override
        String providerName() {
            return LocationManager.NETWORK_PROVIDER;
        }

        @Override
        long span() {
            return option.getScanSpanNetWork();
        }

        @Override
        LocationListener target() {
            return listener;
        }
    }
}
