/*
 * Records raw Android fixes as CSV lines in a file under NativeEnv.getRootDirectory(), named
 * mapbar_ plus the current milliseconds plus .orig. open creates the file and writes the header
 * once, write appends one flushed line per non-null fix, and close releases the stream so the next
 * open starts a new file.
 */
package com.ellaza.tts.mapdal;

import android.location.Location;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class GpsRecorder {
    private static final String TAG = "[GpsRecorder]";
    /**
     * Header naming the eleven columns that write emits, in the same order.
     */
    private static final String FORMAT =
            "time,longitude,latitude,hasAltitude,altitude,hasSpeed,speed,hasBearing,bearing,hasAccuracy,accuracy\n";
    private static final String SUFFIX = ".orig";
    private static File mFile = null;
    private static FileOutputStream mOutputStream = null;

    public static void open() {
        // A second open while a file is set does nothing, so one file collects fixes until close.
        if (mFile == null) {
            mFile = new File(NativeEnv.getRootDirectory()+"/mapbar_" + System.currentTimeMillis() + SUFFIX);
            try {
                // If opening fails, mFile stays set with a null stream, so each write logs an
                // error and close keeps both fields.
                mOutputStream = new FileOutputStream(mFile);
                // getBytes encodes with the platform default charset.
                mOutputStream.write(FORMAT.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void write(Location location) {
        if (location != null) {
            if (mFile == null) {
                Logger.e(1, TAG, "[write] -> Make sure the file has been prepared!");
            } else {
                if (mOutputStream != null) {
                    StringBuffer sb = new StringBuffer();
                    sb.append(location.getTime()).append(",")
                    .append(location.getLongitude()).append(",").append(
                            location.getLatitude()).append(",").append(
                                    location.hasAltitude()).append(",").append(
                                            location.getAltitude()).append(",")
                                            .append(location.hasSpeed()).append(",").append(
                                                    location.getSpeed()).append(",")
                                                    .append(location.hasBearing()).append(",").append(
                                                            location.getBearing()).append(",").append(
                                                                    location.hasAccuracy()).append(",")
                                                                    .append(location.getAccuracy()).append("\n");
                    try {
                        mOutputStream.write(sb.toString().getBytes());
                        // Flushing after each line keeps the file current even if the process ends
                        // without close.
                        mOutputStream.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Logger.e(1, TAG,
                            "FileOutputStream is NULL!");
                }
            }
        }
    }

    public static void close() {
        if (mFile != null && mOutputStream != null) {
            try {
                mOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Clearing mFile lets the next open create a fresh timestamped file.
            mFile = null;
            mOutputStream = null;
        } else {
            Logger.e(1, TAG, "[close] -> Make sure the file has been prepared!");
        }
    }
}
