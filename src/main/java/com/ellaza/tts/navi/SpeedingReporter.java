package com.ellaza.tts.navi;

import com.ellaza.tts.mapdal.InitializationException;
import com.ellaza.tts.mapdal.Logger;
import com.ellaza.tts.mapdal.NativeEnv;

/**
 * Static-only facade over the native speeding reporter. init, cleanup, setCallback, enable and
 * isEnable must run on the main thread; the other methods do not check the thread.
 */
public final class SpeedingReporter {
    private final static String TAG = "[SpeedingReporter]";

    /**
     * Volatile, so the other methods see the flag even when they run off the main thread.
     */
    private static volatile boolean mInited = false;

    final public class Event {
        final public static int startSpeeding     = 0;
        final public static int endSpeeding       = 1;
        final public static int beep              = 2;
        final public static int newLimitSpeed     = 3;
    }

    /**
     * Bit flags: all (3) equals beep (2) plus voice (1).
     */
    final public class Strategy {
        final public static int beep       = 2;
        final public static int voice      = 1;
        final public static int all        = 3;
    }

    public interface Callback {
        public void onSpeedingEvent(final int event, final int extra1, final int extra2);
    }

    /**
     * Requires NaviSession to be initialized, otherwise throws. Returns true if already
     * initialized, and false only when native init fails, leaving the flag unset.
     */
    public static boolean init() throws InitializationException {
        if (!NaviSession.getInstance().isInited()) {
            throw new InitializationException(
                    "NaviSession is not initialized, so that SpeedingReporter cann't be initialized!");
        }

        NativeEnv.enforceMainThread();

        boolean ret = false;
        if (!mInited) {

            if (nativeInit() == true) {
                mInited = true;
                ret = true;
                Logger.d(TAG, "[init] -> Success");
            } else {
                Logger.d(TAG, "[init] -> Failure");
                ret = false;
            }
        } else {
            Logger.e(TAG, "[init] -> Has inited");
            ret = true;
        }

        return ret;
    }

    public static boolean isInited() {
    	return mInited;
    }
    
    /**
     * Calling it twice only logs; native cleanup runs once per successful init.
     */
    public static void cleanup() {
        NativeEnv.enforceMainThread();

        if (mInited) {
            Logger.d(TAG, "[cleanup]");
            nativeCleanup();
            mInited = false;
        } else {
            Logger.e(TAG, "[cleanup] -> Uninitilized");
        }
    }

    /**
     * set callback to accept SpeedingRepoter events
     * @param callback the callback
     */
    public static void setCallback(Callback callback) {
        NativeEnv.enforceMainThread();

        if (mInited) {
            Logger.d(TAG, "[setCallback] -> callback is " + callback);
            nativeSetCallback(callback);
        } else {
            Logger.e(TAG, "[setCallback] -> Uninitilized");
        }
    }
    
    /**
     * enable or disable SpeedingReporter
     * @param enable enable flag, true for enable, otherwise for disable
     */
    public static void enable(boolean enable) {
        NativeEnv.enforceMainThread();

        if (mInited) {
            Logger.i(4, TAG, "[enable] -> enable = " + enable);
            nativeEnable(enable);
        } else {
            Logger.e(TAG, "[enable] -> Uninitilized");
        }
    }
    
    /**
     * Returns false when uninitialized, the same as a disabled reporter.
     */
    public static boolean isEnable() {
        NativeEnv.enforceMainThread();
        
        if(mInited) {
        	boolean ret = nativeIsEnable();
            Logger.i(4, TAG, "[isEnable] -> " + ret);
            return ret;
        } else {
            Logger.e(TAG, "[isEnable] -> Uninitilized");
        }

        return false;
    }
    
    /**
     * set the threshold percentage of overspeed above that beep or annouce should be carried out
     * @param percentage threshold percentage
     */
    public static void setBeepThreshold(int percentage) {
        if (mInited) {
            Logger.i(4, TAG, "[setBeepThreashold] -> percentage = " + percentage);
            nativeSetBeepThreshold(percentage);
        } else {
            Logger.e(TAG, "[setBeepThreshold] -> Uninitilized");
        }
    }
    
    /**
     * get the threshold percentage of overspeed above that beep or annouce should be carried out
     * @return threshold percentage, 0 if uninitialized
     */
    public static int getBeepThreshold() {
        int ret = 0;
        if (mInited) {
            ret = nativeGetBeepThreshold();
            Logger.i(4, TAG, "[getBeepThreashold] -> percentage = " + ret);
        } else {
            Logger.e(TAG, "[getBeepThreshold] -> Uninitilized");
        }

        return ret;
    }

    /**
     * set strategy to overspeed change, such as voice, or beep
     * @param strategy sum of strategy type, <code>Strategy.beep</code> and/or <code>Strategy.voice</code>
     */
    public static void setStrategy(int strategy) {
        if (mInited) {
            Logger.i(4, TAG, "[setStrategy] -> strategy = " + strategy);
            nativeSetStrategy(strategy);
        } else {
            Logger.e(TAG, "[setStrategy] -> Uninitilized");
        }
    }
    
    /**
     * get strategy
     * @return return a sum of strategy type <code>Strategy.beep</code>, or <code>Strategy.voice</code>
     */
    public static int getStrategy() {
        // Returns Strategy.all when uninitialized.
        int ret = Strategy.all;
        if (mInited) {
            ret = nativeGetStrategy();
            Logger.i(4, TAG, "[getStrategy] -> strategy = " + ret);
        } else {
            Logger.e(TAG, "[getStrategy] -> Uninitilized");
        }

        return ret;
    }

    /**
     * get counter indicate times of overspeed since last reset
     * @return times of overspeed since last reset
     */
    public static int getCounter() {
        // Returns 0 when uninitialized, which cannot be told apart from no overspeed.
        int ret = 0;
        if (mInited) {
            ret = nativeGetCounter();
            Logger.i(4, TAG, "[getCounter] -> counter = " + ret);
        } else {
            Logger.e(TAG, "[getCounter] -> Uninitilized");
        }

        return ret;
    }
    
    /**
     * reset the ovespeed counter to 0
     */
    public static void resetCounter() {
        if (mInited) {
            Logger.i(4, TAG, "[resetCounter]");
            nativeResetCounter();
        } else {
            Logger.e(TAG, "[resetCounter] -> Uninitilized");
        }
    }

    /**
     * enable SpeedingReporter in simulation mode
     * @param enable enable flag
     */
    public static void enableInSimulation(boolean enable) {
        if (mInited) {
            Logger.i(TAG, "[enableInSimulation] -> enable = " + enable);
            nativeEnableInSimulation(enable);
        } else {
            Logger.e(TAG, "[enableInSimulation] -> Uninitilized");
        }
    }

    // native functions
    private native static boolean nativeInit();
    private native static void nativeCleanup();
    private native static void nativeSetCallback(Callback callback);
    private native static void nativeEnable(boolean enable);
    private native static boolean nativeIsEnable();
    private native static void nativeSetBeepThreshold(int percentage);
    private native static int nativeGetBeepThreshold();
    private native static void nativeSetStrategy(int strategy);
    private native static int nativeGetStrategy();
    private native static int nativeGetCounter();
    private native static void nativeResetCounter();
    private native static void nativeEnableInSimulation(boolean enable);
}
