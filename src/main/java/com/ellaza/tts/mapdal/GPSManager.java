/*
 * Bridges Android location services to a native navigation core through static state. init stores
 * the LocationManager, builds the provider criteria and sets up native state. open starts a
 * watchdog thread and, when the built-in path is selected and GPS-log mode is off, registers
 * gpsListener for the GPS provider (and the network provider if enabled) plus a satellite status
 * listener. Each fix passes through updateGPSInfo, which turns it into fixed-point fields of
 * mGpsInfo and hands them, with the latest satellite arrays, to nativeCallback either directly on
 * the main looper or through mHandler. close unregisters the listeners and stops the watchdog, and
 * cleanup undoes init so that init may run again.
 */
package com.ellaza.tts.mapdal;

import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;

@Internal
final class GPSManager {
    /**
     * Minimum distance passed to requestLocationUpdates; 0 means updates are not filtered by
     * distance.
     */
    private static final int ONE_METERS = 0;
    private static final int TWO_MINUTES = 120 * 1000;
    private static final String TAG = "[GPSManager]";
    private static final String GPS_MAPBAR_PROVIDER = "mapbargps";
    private static final String GPS_PROVIDER = LocationManager.GPS_PROVIDER;
    private static final String NETWORK_PROVIDER = LocationManager.NETWORK_PROVIDER;
    /**
     * Thresholds for the accuracy recovery counters in updateGPSInfo: after more than 5 poor
     * fixes, poor reported accuracies are replaced by GPS_DEFAULT_ACCURACY until more than 10 good
     * fixes arrive.
     */
    private static final int GPS_ACCURACY_COUNT_MAX = 5;
    private static final int GPS_FIX_GPS_COUNT_MAX = 10;
    /**
     * Accuracy in metres above which updateGPSInfo marks a frame invalid.
     */
    private static final int GPS_INVALID_ACCURACY = 120;
    private static final int GPS_DEFAULT_ACCURACY = 40;
    /**
     * Fixed accuracy used for hop when mUseExperienceAccuracy is set; it is doubled to 160 because
     * hop counts half metres.
     */
    private static final int GPS_EXPERIENCE_ACCURACY = 80;
    /**
     * Speed scale for the native side: metres per second times 128, so 10 m/s is sent as 1280.
     */
    private static final int FIXPT_SHIFT = 128;
    /**
     * Minimum time between updates in milliseconds passed to requestLocationUpdates, i.e. one
     * second.
     */
    private static final int INTERVAL_SECONDS = 1000;
    /**
     * Capacity of the Satellites arrays; satellites past the 20th are dropped.
     */
    private static final int MAX_SATELLIT_NUMBER = 20;
    /**
     * Degrees are scaled by this factor into integers, so 30.5 degrees is sent as 3050000.
     */
    private static final int NATIVE_ACCURACY = 100000;
    private static LocationManager mLocationManager = null;
    private static Criteria criteria = null;
    private static boolean isGPSOpened = false;
    private static boolean isNetworkLocationEnabled = false;
    /**
     * Set only by an init call with a non-null LocationManager and cleared by cleanup; most entry
     * points just log while it is false.
     */
    private static boolean mInited = false;
    /**
     * Becomes true on the first valid fix after open and is reset by close; the watchdog reports
     * signal loss only once it is set.
     */
    private static boolean mIsFirstConnected = false;
    private static MapbarGpsInfo mGpsInfo = null;
    private static Handler mHandler = null;
    /**
     * Selects the built-in Android location path; when false, open only marks itself opened, and
     * isEnabled and isOpened report false.
     */
    private static boolean mUseJNaviCoreImp = false;
    /**
     * GPS-log mode: open and close leave provider registrations untouched.
     */
    private static boolean mUseGpsLog = false;
    private static boolean mUseExperienceAccuracy = false;
    /**
     * Last fix that was valid; invokeGpsCallback sends nothing to native code until this is set,
     * and the speed-zero policy requires it as well.
     */
    private static Location mOldLocation = null;
    private static boolean mSpeedZeroPolicySwitcher = false;
    /**
     * Counts fixes whose accuracy is missing or worse than 120 m; updateGPSInfo uses it together
     * with mFixGpsCount.
     */
    private static int mAccurAcyCount = 0;
    private static int mFixGpsCount = 0;
    /**
     * These flags keep requestUpdatesFromProvider from registering a provider twice and tell close
     * whether removeUpdates is needed.
     */
    private static boolean mGPSIsRegistered = false;
    private static boolean mNetworkIsRegistered = false;
    /**
     * Both receive the count copied by updateSatelliteStatus and are zeroed by close.
     */
    private static int mSatelliteMaxNumber = 0;
    private static int mSatelliteNumber = 0;
    /**
     * Time of the last fix, written on the location callback thread and read by the watchdog
     * thread, hence volatile. Starting at Long.MAX_VALUE keeps the elapsed difference negative
     * until a fix arrives.
     */
    private static volatile long mLastLocationModify = Long.MAX_VALUE;
    /**
     * Current watchdog thread; the thread runs only while this still refers to it, so close stops
     * it by setting null and a new open replaces it.
     */
    private static volatile Thread mDaemonThread = null;

    /* Native method */
    private static native void nativeInit();

    private static native void nativeCleanup();

    /**
     * Receives one frame: the validity flag, the fixed-point position and motion from mGpsInfo,
     * and the satellite arrays, of which count entries are filled.
     */
    private static native void nativeCallback(boolean isValid,
            int longitude/* 100000 times */, int latitude,
            int altitude/* m */, int hop/* * 2 m */, int ori/* 1 degree */,
            int speed/* * 128 m/s */, int maxSatelliteNum, int satelliteNum,
            short[] satID, short[] elevation, short[] azimuth, short[] SNRatio,
            int count);

    private static native void nativeSetSignalLostDelay(int millisecond);

    /**
     * Copies satellite data on each satellite status event; passing null to getGpsStatus lets the
     * manager allocate the status object every time.
     */
    static private final GpsStatus.Listener mStatusListener = new GpsStatus.Listener() {
        public void onGpsStatusChanged(final int event) {
            switch (event) {
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                final GpsStatus status = mLocationManager.getGpsStatus(null);
                updateSatelliteStatus(status.getSatellites());
                break;
            default:
                break;
            }
        }
    };

    /**
     * A single listener instance serves every provider, so one removeUpdates call in close
     * detaches all of them.
     */
    static private final LocationListener gpsListener = new LocationListener() {

        public void onStatusChanged(final String provider,
                final int status,
                final Bundle extras) {
            // Only the three known providers are logged; status changes from any other provider
            // are ignored.
            if (provider.equalsIgnoreCase(GPS_PROVIDER)
                    || provider.equalsIgnoreCase(NETWORK_PROVIDER)
                    || provider.equalsIgnoreCase(GPS_MAPBAR_PROVIDER)) {
                switch (status) {
                case LocationProvider.AVAILABLE:
                    Logger.w(1, TAG,
                            "Available!");
                    break;
                case LocationProvider.OUT_OF_SERVICE:
                    Logger.w(1, TAG,
                            "Out of service!");
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    Logger.w(1, TAG,
                            "Temporarily unavailable!");
                    break;
                default:
                    break;
                }
            }
        }

        public void onProviderEnabled(final String provider) {
            Logger.d(1, TAG,
                    "onProviderEnabled!");
        }

        public void onProviderDisabled(final String provider) {
            Logger.d(1, TAG,
                    "onProviderDisabled!");
        }

        // Every fix from a registered provider is delivered on the looper of the thread that
        // registered it in open, and goes straight into updateGPSInfo.
        public void onLocationChanged(final Location location) {
            updateGPSInfo(location);
        }
    };

    /* Interface for Manager */
    static boolean isEnabled() {
        if (!mUseJNaviCoreImp) {
            Logger.e(1, TAG,
                    "Shouldn't invoke this method, you need "
                            +
                            "implement the GPS by yourself!");
            return false;
        } else {
            // Asks for the best enabled provider matching criteria (fine accuracy, low power); the
            // passive provider only relays fixes requested by others, so it does not count as
            // enabled.
            String provider = mLocationManager.getBestProvider(criteria, true);
            if (provider == null || provider.equalsIgnoreCase("passive")) {
                /* Can't find provider, assuming GPS is disabled */
                return false;
            } else {
                return mLocationManager.isProviderEnabled(provider);
            }
        }
    }

    /**
     * Takes effect on the next open; a session that is already open keeps its current
     * registrations.
     */
    static void enableNetworkLocation(final boolean enable) {
        isNetworkLocationEnabled = enable;
    }

    static boolean isOpened() {
        if (!mUseJNaviCoreImp) {
            return false; // Return FALSE directly
        } else {
            return isGPSOpened;
        }
    }

    static MapbarGpsInfo getGpsInfo() {
        return mGpsInfo;
    }

    static void open() {
        // The watchdog is started once per opened session, whichever implementation path is
        // selected.
        if (mInited && !isGPSOpened) {
            /* Start the daemon thread */
            mDaemonThread = new Thread() {
                public void run() {
                    final Thread thisThread = Thread.currentThread();
                    // Exits as soon as close clears mDaemonThread or a later open replaces it.
                    while (mDaemonThread == thisThread) {
                        if (mIsFirstConnected) {
                            final long cur = System.currentTimeMillis();
                            Logger.d(1,
                                    TAG,
                                    "Current - LastModify = "
                                            + ((cur - mLastLocationModify)) + "ms");
                            // Example: the last fix came at t and now it is t+2500 ms, so the
                            // frame is resent with valid false; with a fix every second the
                            // difference stays below 2000.
                            if ((cur - mLastLocationModify) > 2000) {
                                /* No location update for too long: report an invalid frame */
                                mGpsInfo.valid = false;
                                // Only the flag changes; the last position and motion values are
                                // resent with it.
                                sendMessageToMainThread();
                            }
                        }
                        try {
                            sleep(1000);
                        } catch (final InterruptedException e) {
                            e.printStackTrace();
                        } finally {
                            // Checked after every sleep, so the thread ends within about a second
                            // of isGPSOpened turning false.
                            if (!isGPSOpened) {
                                break; // Break-out directly
                            }
                        }
                    }
                }
            };
            mDaemonThread.setName("GPSDaemon");
            mDaemonThread.setDaemon(true);
            mDaemonThread.start();
        }
        if (!mUseJNaviCoreImp) {
            Logger.e(1, TAG, "Shouldn't invoke this method, you need implement "
                    + "the GPS by yourself!");
            // Marked opened so the watchdog and later calls see an open session, though isOpened
            // still reports false in this mode.
            isGPSOpened = true;
        } else {
            if (mInited) {
                if (!isGPSOpened) {
                    if (!mUseGpsLog) { // If not use GPS debug log
                        Location gpsLocation = null;
                        Location networkLocation = null;
                        // getProvider returns null on devices that lack the provider, so
                        // registration is skipped for it.
                        if (null != mLocationManager.getProvider(GPS_PROVIDER)) {
                            gpsLocation = requestUpdatesFromProvider(GPS_PROVIDER);
                        } else {
                            Logger
                                    .w(1, TAG,
                                            "The DEVICE don't support GPS provider for GPS service!");
                        }
                        if (isNetworkLocationEnabled) {
                            if (null != mLocationManager.getProvider(NETWORK_PROVIDER)) {
                                networkLocation = requestUpdatesFromProvider(NETWORK_PROVIDER);
                            } else {
                                Logger
                                        .w(1, TAG,
                                                "The DEVICE don't support NETWORK provider for GPS service!");
                            }
                            // The last known locations are used only for this check and are never
                            // fed into updateGPSInfo; even when both are null, open still marks
                            // itself opened.
                            if (gpsLocation == null && networkLocation == null) {
                                Logger
                                        .w(1, TAG,
                                                "GPS provider and network provider are all invalid!");
                            }
                        }
                        /*
                         * Add the GPS status listener
                         */
                        mLocationManager.addGpsStatusListener(mStatusListener);
                    } else {
                        Logger.w(1, TAG,
                                "In GPS debug mode -- Open GPS");
                    }
                    isGPSOpened = true;
                }
            } else {
                Logger.e(1, TAG,
                        "Uninitialized!");
            }
        }
    }

    static void enableSpeedZeroPolicy(final boolean enable) {
        mSpeedZeroPolicySwitcher = enable;
    }

    static boolean isSpeedZeroPolicyEnabled() {
        return mSpeedZeroPolicySwitcher;
    }

    static void setSignalLostDelay(final int millisecond) {
        nativeSetSignalLostDelay(millisecond);
    }

    static void close() {
        if (!mInited) {
            Logger.e(1, TAG,
                    "[close] -> Uninitialized!");
            return;
        }
        // Nothing happens when no session is open; in GPS-log mode isGPSOpened stays true and the
        // watchdog keeps running.
        if (null != mLocationManager && isGPSOpened) {
            if (!mUseGpsLog) { // If not use GPS debug log
                /* Stop daemon thread */
                mDaemonThread = null;
                // Removal runs only if requestUpdatesFromProvider registered something.
                if (mGPSIsRegistered || mNetworkIsRegistered) {
                    mLocationManager.removeUpdates(gpsListener);
                    mLocationManager.removeGpsStatusListener(mStatusListener);
                    mGPSIsRegistered = false;
                    mNetworkIsRegistered = false;
                }
                // Resetting mIsFirstConnected keeps the next session's watchdog quiet until that
                // session gets its first valid fix.
                mSatelliteNumber = 0;
                mSatelliteMaxNumber = 0;
                isGPSOpened = false;
                mIsFirstConnected = false;
            } else {
                Logger.w(1, TAG,
                        "In GPS debug mode -- Close GPS");
            }
        }
    }

    /**
     * Converts a fix into the fixed-point frame in mGpsInfo and forwards it to native code; a null
     * fix only clears valid and sends nothing.
     */
    static void updateGPSInfo(final Location location) {
        if (!mInited) {
            Logger.e(1, TAG,
                    "[updateGPSInfo] -> Uninitialized!");
            return;
        }
        if (location == null) {
            Logger.w(1, TAG,
                    "Location is null!");
            mGpsInfo.valid = false;
        } else {
            mGpsInfo.valid = true;
            mLastLocationModify = System.currentTimeMillis();
            // With the policy on, a fix without a speed reading that follows an earlier valid fix
            // only zeroes the speed: position, mOldLocation and the native callback are left
            // untouched for this fix, although mLastLocationModify is refreshed.
            if (mSpeedZeroPolicySwitcher && !location.hasSpeed()
                    && location.getSpeed() <= 0.1 && mOldLocation != null) {
                Logger.d(1, TAG, "Speed: "
                        + location.getSpeed());
                mGpsInfo.speed = 0; // The speed is considered to be zero
            } else {
                mGpsInfo.longitude = (int) (location.getLongitude() * NATIVE_ACCURACY);
                mGpsInfo.latitude = (int) (location.getLatitude() * NATIVE_ACCURACY);
                // Recovery mode: once more than 5 poor fixes have been counted, each good fix
                // (under 120 m) raises mFixGpsCount and the 11th one resets both counters, while a
                // poor fix has its accuracy overwritten with 40 m, so a reported 150 m then passes
                // the check below and gives hop 80.
                if (mAccurAcyCount > GPS_ACCURACY_COUNT_MAX) {
                    if (location.hasAccuracy()
                            && location.getAccuracy() < GPS_INVALID_ACCURACY) {
                        mFixGpsCount++;
                        if (mFixGpsCount > GPS_FIX_GPS_COUNT_MAX) {
                            mAccurAcyCount = 0;
                            mFixGpsCount = 0;
                        }
                    } else {
                        location.setAccuracy(GPS_DEFAULT_ACCURACY);
                    }
                }
                mGpsInfo.altitude = (int) (location.getAltitude());
                // Adding 0.5 before truncation rounds the bearing, so 89.6 becomes 90.
                mGpsInfo.ori = (int) (location.getBearing() + 0.5f);
                // Example: 2.5 m/s becomes 320.
                mGpsInfo.speed = (int) (location.getSpeed() * FIXPT_SHIFT);
                // A missing accuracy, or one worse than 120 m, marks this frame invalid and counts
                // toward recovery mode; the frame is still forwarded below.
                if (!location.hasAccuracy()
                        || location.getAccuracy() > GPS_INVALID_ACCURACY) {
                    mAccurAcyCount++;
                    mGpsInfo.valid = false; // Set this result invalid,no matter
                                            // which type of provider
                }
                if (!mUseExperienceAccuracy) {
                    // Accuracy is in metres and hop in half metres, rounded, so 15.3 m gives 31.
                    mGpsInfo.hop = (int) (location.getAccuracy() * 2.0 + 0.5);
                } else {
                    mGpsInfo.hop = GPS_EXPERIENCE_ACCURACY << 1; /* Double! */
                }
                Logger.d(1, TAG, "updateGPSInfo - is valid: "
                            + mGpsInfo.valid);
                // Only valid frames have their angle normalised, set mIsFirstConnected and become
                // mOldLocation.
                if (mGpsInfo.valid) {
                    // A rounded bearing can reach 360; wrapping to 0..359 first keeps the
                    // conversion below in range, e.g. 30 becomes 60, 180 becomes 270, and 360
                    // becomes 0 and then 90.
                    if (mGpsInfo.ori < 0) {
                        mGpsInfo.ori += 360;
                    } else if (mGpsInfo.ori >= 360) {
                        mGpsInfo.ori -= 360;
                    }
                    /*
                     * Convert the bearing (clockwise from north) to an angle
                     * counter-clockwise from east.
                     */
                    mGpsInfo.ori = (mGpsInfo.ori > 90) ? (mGpsInfo.ori = 450 - mGpsInfo.ori)
                            : (mGpsInfo.ori = 90 - mGpsInfo.ori);
                    /*
                     * Remember whether the first positioning point has been
                     * connected
                     */
                    if (!mIsFirstConnected) {
                        mIsFirstConnected = true;
                        Logger.d(TAG,
                                "[updateGPSInfo] -> Gps fisrt connected");
                    }
                    // Storing the fix here is what lets invokeGpsCallback start forwarding frames.
                    mOldLocation = location;
                }
                /*
                 * Update GPS info for native
                 */
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    invokeGpsCallback();
                } else {
                    sendMessageToMainThread();
                }
            }
        }
    }

    /**
     * Copies at most 20 satellites into the shared arrays, truncating the float readings to short;
     * slots past the copied count keep older values but are excluded by Satellites.number.
     */
    static void updateSatelliteStatus(final Iterable<GpsSatellite> list) {
        int i = 0;
        final Iterator<GpsSatellite> literator = list.iterator();
        while (literator.hasNext() && i < Satellites.satId.length) {
            final GpsSatellite satellite = literator.next();
            Satellites.satId[i] = (short) satellite.getPrn();
            Satellites.elevation[i] = (short) (satellite.getElevation());
            Satellites.azimuth[i] = (short) (satellite.getAzimuth());
            Satellites.SNRatio[i] = (short) (satellite.getSnr());
            i++;
        }
        mSatelliteNumber = i;
        mSatelliteMaxNumber = i;
        Satellites.number = i;
    }

    /**
     * Same copy as the overload above, for a list of MapbarGpsSatellite, also capped at 20
     * entries.
     */
    static void updateSatelliteStatus(
            final ArrayList<MapbarGpsSatellite> list) {
        int i = 0;
        while (i < Satellites.satId.length && i < list.size()) {
            final MapbarGpsSatellite satellite = list.get(i);
            Satellites.satId[i] = (short) satellite.getPrn();
            Satellites.elevation[i] = (short) (satellite.getElevation());
            Satellites.azimuth[i] = (short) (satellite.getAzimuth());
            Satellites.SNRatio[i] = (short) (satellite.getSnr());
            i++;
        }
        mSatelliteNumber = i;
        mSatelliteMaxNumber = i;
        Satellites.number = i;
    }

    /**
     * Holds NativeEnv.SyncObject for the whole native call, so other code locking that object
     * waits; nothing is sent before the first valid fix.
     */
    static void invokeGpsCallback() {
        synchronized (NativeEnv.SyncObject) {
            if (mOldLocation != null) {
                nativeCallback(mGpsInfo.valid, mGpsInfo.longitude, mGpsInfo.latitude,
                        mGpsInfo.altitude, mGpsInfo.hop, mGpsInfo.ori, mGpsInfo.speed,
                        mSatelliteMaxNumber, mSatelliteNumber, Satellites.satId,
                        Satellites.elevation, Satellites.azimuth, Satellites.SNRatio,
                        Satellites.number);
            }
        }
    }

    /**
     * Must run before open. Handler() binds to the calling thread's Looper, so that thread needs
     * one. A null manager leaves the class uninitialised, yet mHandler is still created.
     */
    static void init(final LocationManager manager) {
        if (!mInited) {
            mHandler = new Handler() {
                public void handleMessage(final Message msg) {
                    switch (msg.what) {
                    // Message 0, posted by sendMessageToMainThread, forwards the current frame.
                    case 0:
                        invokeGpsCallback();
                        break;
                    default:
                        break;
                    }
                }
            };
            mLocationManager = manager;
            if (null != mLocationManager) {
                mGpsInfo = new MapbarGpsInfo();
                criteria = new Criteria();
                // These criteria are used only by isEnabled to pick the best provider.
                criteria.setAccuracy(Criteria.ACCURACY_FINE);
                criteria.setCostAllowed(true);
                criteria.setAltitudeRequired(false);
                criteria.setBearingRequired(false);
                criteria.setPowerRequirement(Criteria.POWER_LOW);
                nativeInit();
                mInited = true;
            }
        } else {
            Logger.e(TAG,
                    "Has been initialized somewhere!");
        }
    }

    /**
     * Closes any open session, forgets the network setting and the last valid fix, and releases
     * native state; afterwards init may run again.
     */
    static void cleanup() {
        if (mInited) {
            close();
            isNetworkLocationEnabled = false;
            mOldLocation = null;
            nativeCleanup();
            mInited = false;
        } else {
            Logger.e(TAG,
                    "Uninitialized!");
        }
    }

    /* Private */
    private static void sendMessageToMainThread() {
        mHandler.sendEmptyMessage(0);
    }

    private static Location getBetterLocation(final Location newLocation,
            final Location currentBestLocation) {
        if (currentBestLocation != null) {
            final long timeDelta = newLocation.getTime() - currentBestLocation.getTime();
            final boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
            final boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
            final boolean isNewer = timeDelta > 0;
            if (isSignificantlyNewer) {
                return newLocation;
            } else if (isSignificantlyOlder) {
                return currentBestLocation;
            }
            final int accuracyDelta =
                    (int) (newLocation.getAccuracy() - currentBestLocation.getAccuracy());
            final boolean isLessAccurate = accuracyDelta > 0;
            final boolean isMoreAccurate = accuracyDelta < 0;
            final boolean isSignificantlyLessAccurate = accuracyDelta > 200;
            final boolean isFromSameProvider =
                    isSameProvider(newLocation.getProvider(),
                            currentBestLocation.getProvider());
            if (isMoreAccurate || isNewer
                    && !isLessAccurate || isNewer && !isSignificantlyLessAccurate
                    && isFromSameProvider) {
                return newLocation;
            }
            return currentBestLocation;
        }
        return newLocation;
    }

    /**
     * Registers gpsListener for the GPS or network provider at most once each, with a 1000 ms
     * minimum interval and 0 m minimum distance, then returns that provider's last known location.
     * Any exception, such as a SecurityException for missing permission, is printed and yields
     * null.
     */
    private static Location requestUpdatesFromProvider(final String provider) {
        Location location = null;
        try {
            if (provider.equalsIgnoreCase(GPS_PROVIDER)
                    && !mGPSIsRegistered) {
                mLocationManager.requestLocationUpdates(provider,
                        INTERVAL_SECONDS,
                        ONE_METERS,
                        gpsListener);
                Logger.d(1, TAG,
                        "Register the listener for provider: gps");
                mGPSIsRegistered = true;
            } else if (provider.equalsIgnoreCase(NETWORK_PROVIDER)
                    && !mNetworkIsRegistered) {
                mLocationManager.requestLocationUpdates(provider,
                        INTERVAL_SECONDS,
                        ONE_METERS,
                        gpsListener);
                Logger.d(1, TAG,
                        "Register the listener for provider: network");

                mNetworkIsRegistered = true;
            } else if (provider.equalsIgnoreCase(GPS_MAPBAR_PROVIDER)) {
                mLocationManager.requestLocationUpdates(provider,
                        INTERVAL_SECONDS,
                        ONE_METERS,
                        gpsListener);
                Logger
                        .w(1, TAG,
                                "Register the listener for mock provider: mapbargps");
                mGPSIsRegistered = true;
            }
            location = mLocationManager.getLastKnownLocation(provider);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return location;
    }

    private static boolean isSameProvider(final String provider1, final String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    /* Interface for Manager */
    static void useJNaviCoreImp(final boolean enable) {
        if (enable) {
            Logger.w(1,
                    TAG,
                    "Use the GPS implementation of JNaviCore");
        } else {
            Logger.w(1, TAG,
                    "Use the GPS implementation of yours");
        }
        mUseJNaviCoreImp = enable;
    }

    /**
     * Read by open and close; switching it on while a normal session is open makes close leave the
     * registered listeners in place.
     */
    static void useGpsLog(final boolean useGpsLog) {
        mUseGpsLog = useGpsLog;
        Logger.d(1, TAG,
                "Use the GPS log file to simulate navigation.");
    }

    static boolean isUsingGpsLog() {
        return mUseGpsLog;
    }

    /**
     * When set, updateGPSInfo reports a fixed hop of 160 instead of the fix's own accuracy.
     */
    static void useExperienceAccuracy(final boolean useExperienceAccuracy) {
        mUseExperienceAccuracy = useExperienceAccuracy;
    }

    static boolean isUsingExperienceAccuracy() {
        return mUseExperienceAccuracy;
    }

    /**
     * Static arrays shared by the satellite updaters and invokeGpsCallback, which hands them to
     * native code; number is the count of filled slots.
     */
    private static class Satellites {
        public static int number = 0;
        public static short[] satId = new short[MAX_SATELLIT_NUMBER];
        public static short[] elevation = new short[MAX_SATELLIT_NUMBER];
        public static short[] azimuth = new short[MAX_SATELLIT_NUMBER];
        public static short[] SNRatio = new short[MAX_SATELLIT_NUMBER];
    }
}
