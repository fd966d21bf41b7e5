/*
 * Stand-in for the reply holder of the vendor's network-location request (not rebuilt).
 */
package com.ellaza.android.location;

final class ResponseData {
    int retryCount;
}
