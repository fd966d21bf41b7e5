/*
 * Stand-in for the push SDK's location source: network and GPS fixes from Android's
 * LocationManager, each with the extra "city" filled by Geocoder when it can.
 */
package com.ellaza.pushservice.mapbarpush;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class GpsLocationTracker implements LocationTracker, LocationListener {

	private static final long SPAN = 60 * 1000L;

	private final Context context;
	private final List<LocationListener> listeners = new CopyOnWriteArrayList<LocationListener>();

	public GpsLocationTracker(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	@Override
	public void addLocationListener(LocationListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeLocationListener(LocationListener listener) {
		listeners.remove(listener);
		if (listeners.isEmpty()) {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			lm.removeUpdates(this);
		}
	}

	@Override
	public void start() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
			try {
				if (lm.getProvider(provider) != null) {
					lm.requestLocationUpdates(provider, SPAN, 0f, this, Looper.getMainLooper());
				}
			} catch (SecurityException e) {
				// no location permission: no city reports
			}
		}
	}

	@Override
	public void onLocationChanged(final Location fix) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Location location = new Location(fix);
				Bundle extras = new Bundle();
				try {
					List<Address> list = new Geocoder(context, Locale.CHINA).getFromLocation(location.getLatitude(),
							location.getLongitude(), 1);
					if (list != null && !list.isEmpty() && list.get(0).getLocality() != null) {
						extras.putString("city", list.get(0).getLocality());
					}
				} catch (Exception ignored) {
				}
				location.setExtras(extras);
				for (LocationListener listener : listeners) {
					listener.onLocationChanged(location);
				}
			}
		}, "GpsLocationTracker").start();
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
