/*
 * Registers a test location provider named PROVIDER with the system LocationManager. It also holds
 * static state that MockLocationRunnable reads: the record reader, the manager, the playback
 * thread, a wait lock and the playback speed. init must succeed before cleanup does anything.
 * load, setSpeed, start and stop only log an error, and start returns false. getLocation converts
 * one comma-split record into a Location.
 */
package com.ellaza.tts.mapdal;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.IOException;

public class MockLocationProvider {
	static private final String TAG = "[MockLocationProvider]";
	/**
	 * Source of records read by MockLocationRunnable; cleanup closes it and sets it to null.
	 */
	static BufferedReader mFileReader = null;
	static LocationManager mLocationManager = null;
	/**
	 * The runnable keeps playing only while this field refers to its own thread.
	 */
	static  volatile Thread mThread = null;
	/**
	 * Monitor that the runnable waits on between records.
	 */
	static  volatile Object synObject = new Object();
	public static final String PROVIDER = "mapbargps";
	
	/**
	 * Divisor for the gap between record timestamps: at 2, a 3000 gap becomes a 1500 wait.
	 */
	static int mPlaySpeed = 1;
	
	static private boolean mStarted = false;
	static private volatile boolean mInited = false;
	
	/**
	 * @param context
	 * @throws InitializationException if the mock location setting is off
	 */
	protected static void init(Context context) throws InitializationException 
	{
		String secure = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ALLOW_MOCK_LOCATION);
		
		// A missing setting or "0" counts as off; mInited stays false, so cleanup later returns
		// early.
		if (secure == null || secure.equals("0")) 
		{
			mInited = false;
			Logger.e(TAG, "[init] -> Setting of Mock Location is off");
			throw new InitializationException("Setting of Mock Location is off");
		}
			
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		
		// remove an existing provider before adding it again
		if (mLocationManager.getProvider(PROVIDER) != null) {
			mLocationManager.removeTestProvider(PROVIDER);
		}
		
		// The flags in order are: network, satellite and cell not required, no monetary cost,
		// altitude, speed and bearing supported.
		mLocationManager.addTestProvider(
				PROVIDER, 
				false, 
				false, 
				false, 
				false, 
				true, 
				true, 
				true, 
				Criteria.POWER_LOW, 
				Criteria.ACCURACY_FINE
		);
		
		// Marking the provider available and enabled lets locations pushed with
		// setTestProviderLocation reach listeners.
		mLocationManager.setTestProviderStatus(PROVIDER, LocationProvider.AVAILABLE, null, System.currentTimeMillis());
		mLocationManager.setTestProviderEnabled(PROVIDER, true);
		
		mInited = true;
	}
	
	public static void load(java.lang.String fileName) 
	{
		Logger.e(TAG, "[load] -> RECORD_GPS is false");
	}
	
	public static void setSpeed(int speed) 
	{
		Logger.e(TAG, "[setSpeed] -> RECORD_GPS is false");
	}
	
	/**
	 * Get the speed of mocking to get the speed of getting the value of GPS
	 */
	public static int getSpeed() {
		Logger.i(1, TAG, "[getSpeed] -> speed = " + mPlaySpeed);
		return mPlaySpeed;
	}

	public static boolean start() 
	{
		Logger.e(TAG, "[start] -> RECORD_GPS is false");
		return false;
	}
	
	
	public static void stop() 
	{
		Logger.e(TAG, "[stop] -> RECORD_GPS is false");
	}
			
	/**
	 * A record has 11 fields: 0 is a timestamp used only by the runnable, 1 is longitude, 2 is
	 * latitude, then flag/value pairs for altitude (3,4), speed (5,6), bearing (7,8) and accuracy
	 * (9,10). Any other count is logged and returns null. A bad number throws
	 * NumberFormatException to the caller.
	 */
	static Location getLocation(String[] fields) 
	{
		if (fields.length != 11) 
		{
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < fields.length; ++i) 
			{
				builder.append(fields[i]);
				builder.append(" ");
			}
 
			Logger.d(TAG, "[getLocation] -> file format error, line is " + builder.toString());
			return null;
		} 
		else 
		{
			Location location = new Location(PROVIDER);
			// parseBoolean is true only for "true" in any case; anything else leaves that value
			// unset.
			boolean hasAltitude = Boolean.parseBoolean(fields[3]);
			boolean hasSpeed = Boolean.parseBoolean(fields[5]);
			boolean hasBearing = Boolean.parseBoolean(fields[7]);
			boolean hasAccuracy = Boolean.parseBoolean(fields[9]);
			
			// The fix is stamped with the current time, not the recorded timestamp.
			location.setTime(System.currentTimeMillis());
			location.setLongitude(Double.parseDouble(fields[1]));
			location.setLatitude(Double.parseDouble(fields[2]));
			if (hasAltitude) 
			{
				location.setAltitude(Double.parseDouble(fields[4]));
			}
			if (hasSpeed) 
			{
				location.setSpeed(Float.parseFloat(fields[6]));
			}
			if (hasBearing) 
			{
				location.setBearing(Float.parseFloat(fields[8]));
			}
			if (hasAccuracy) 
			{
				location.setAccuracy(Float.parseFloat(fields[10]));
			}
			return location;
		}
	}
	
	protected static void cleanup() {
		if (!mInited) 
		{
			Logger.e(TAG, "[cleanup] -> Uninitilized, please check the setting of mock location");
			return ;
		}
			
		// While mThread still refers to the playback thread, the runnable stops only at end of
		// file or on an IOException, so join waits until then.
		if (mThread != null) {
			try 
			{
				mThread.join();
				mThread = null;
			}
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}
		
		if (mFileReader != null) 
		{
			try 
			{
				mFileReader.close();
			}
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			mFileReader = null;
		}
		
		mInited = false;
	}
}
