/*
 * Stand-in for the callback type of the vendor's network-location request (its server is not
 * rebuilt; the engine locates through Android's LocationManager). Only LocationResponseCallback
 * implements it.
 */
package com.ellaza.android.location;

interface ResponseCallback {
    void onFinished(ResponseData data, int status);
}
