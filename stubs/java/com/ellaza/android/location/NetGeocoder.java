/*
 * Stand-in for the vendor's network geocoder (its server is not rebuilt): hands the lookup on
 * to Android's Geocoder.
 */
package com.ellaza.android.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

final class NetGeocoder {

    private final Geocoder geocoder;

    NetGeocoder(Context context, Locale locale) {
        geocoder = new Geocoder(context, locale);
    }

    List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        return geocoder.getFromLocation(latitude, longitude, maxResults);
    }
}
