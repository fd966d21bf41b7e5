/*
 * Holds the network provider's first-request state, which LocationEngine writes. resetState copies
 * networkEnabled into locating and clears resultCode. The first network fix handed on then clears
 * locating and sets resultCode to 1002.
 */
package com.ellaza.android.location;

import android.location.LocationListener;
import android.os.Handler;

/**
 * Defaults and first-request state of the network location provider.
 */
final class LocationDefaults {

    /** Shortest network request span. */
    static final long DEFAULT_SCAN_SPAN = 3000L;

    /** Default result format (see LocationClientOption.setResultType). */
    static final int DEFAULT_RESULT_TYPE = 2;

    /**
     * True while the first network request of a run still awaits its result.
     */
    boolean locating;

    /** When set, the result of the first network request is kept in resultCode. */
    boolean networkEnabled;

    /** 0 before the first network fix, 1002 when it succeeded, 1001 when it failed. */
    int resultCode;

    /**
     * Starts at 3 and is not read by LocationEngine.
     */
    int maxRetries = 3;

    Handler handler;

    ResponseCallback netCallback;

    LocationListener locationCallback;

    /**
     * LocationEngine calls this on reset and on the first accepted network fix.
     */
    static void setLocating(LocationDefaults defaults, boolean locating) {
        defaults.locating = locating;
    }

    static void setNetCallback(LocationDefaults defaults, ResponseCallback callback) {
        defaults.netCallback = callback;
    }

    static void setLocationCallback(LocationDefaults defaults, LocationListener callback) {
        defaults.locationCallback = callback;
    }
}
