/*
 * Stand-in for the push SDK's location source.
 */
package com.ellaza.pushservice.mapbarpush;

import android.location.LocationListener;

public interface LocationTracker {
	void addLocationListener(LocationListener listener);

	void removeLocationListener(LocationListener listener);

	void start();
}
