/*
 * Streams accelerometer readings from the Android sensor service into native code. init gets the
 * sensor service through the context held by NativeEnv, picks the default accelerometer and
 * registers one shared listener at game rate. Each matching event then goes straight to
 * nativeCallback as accuracy, timestamp and three axis values. cleanup unregisters that listener
 * and clears the static state, so init has to run first for any callback to fire.
 */
package com.ellaza.tts.mapdal;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 加速仪感应
 */
public class AccelerometerManager {
	/**
	 * Plain holder for one reading with public fields; set overwrites all five values in place, so
	 * one instance can be reused for many readings.
	 */
	public static class AccelerometerData {
		
	    public AccelerometerData() {
	    	
	    }
		
		public AccelerometerData(int accuracy, long timeStamp, double x, double y, double z) {
			super();
			this.accuracy = accuracy;
			this.timeStamp = timeStamp;
			this.x = x;
			this.y = y;
			this.z = z;
		}
		
		public int accuracy;
		public long timeStamp;
		public double x;
		public double y;
		public double z;
		
		public void set(int accuracy, long timeStamp, double x, double y, double z) {
			this.accuracy = accuracy;
			this.timeStamp = timeStamp;
			this.x = x;
			this.y = y;
			this.z = z;
		}
		
		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("AccelerometerData [accuracy=").append(accuracy)
					.append(", timeStamp=").append(timeStamp).append(", x=")
					.append(x).append(", y=").append(y).append(", z=").append(z)
					.append("]");
			return builder.toString();
		}
	}
	
	
	private static final String TAG = "[AccelerometerManager]";
	
	private static SensorManager mSensorManager = null;
	private static Sensor mSensor = null;
	
	private static SensorEventListener mSensorEventListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			// Events are forwarded only when they come from the sensor chosen in init; after
			// cleanup mSensor is null, so a late event is dropped.
			if (event.sensor == mSensor) {
				nativeCallback(event.accuracy, event.timestamp, event.values[0], event.values[1], event.values[2]);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};
	
	private static void init() {
		Logger.d(TAG, "[init] before");
		mSensorManager = (SensorManager) NativeEnv.getContext().getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mSensorManager.registerListener(mSensorEventListener, mSensor, SensorManager.SENSOR_DELAY_GAME);
		Logger.d(TAG, "[init] after");
	}
	
	private static void cleanup() {
		Logger.d(TAG, "[cleanup] before");
		// The null check makes a repeated cleanup, or one before init, do nothing but log.
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(mSensorEventListener);
			mSensorManager = null;
			mSensor = null;
		}
		Logger.d(TAG, "[cleanup] after");
	}

	private static native void nativeCallback(int accuracy, long timeStamp, double x, double y, double z);
}
