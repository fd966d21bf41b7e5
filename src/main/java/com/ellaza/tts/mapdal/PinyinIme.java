/*
 * Wraps one native pinyin input engine identified by a handle. The constructor creates the handle,
 * open loads a named resource into it, and the query methods forward key sequences to native code.
 * finalize destroys the handle and sets it to 0, after which every method logs an error and
 * returns null.
 */
package com.ellaza.tts.mapdal;

public class PinyinIme {
	private static final String TAG = "[PinyinIme]";

    /**
     * 0 means the native engine has been destroyed; any other value is passed to every native
     * call.
     */
    private long mHandle = 0L;

    public PinyinIme() {
        mHandle = nativeCreate();
    }

    public void open(String name) {
    	if (mHandle != 0L) {
    		nativeOpen(mHandle, name);
    	} else {
    		Logger.e(TAG, "[open] has been finalized!");
    	}
    }

    public String[] getPySuggestions(String keySeq, int count) {
    	// A count of zero or less also returns null, with the same message as a destroyed handle.
    	if (mHandle != 0L && count > 0) {
	        return nativeGetPySuggestions(mHandle, keySeq, count);
    	} else {
    		Logger.e(TAG, "[getPySuggestions] has been finalized!");
        }
    	return null;
    }

    public boolean[] getKeySuggestions(String keySeq) {
    	if (mHandle != 0L) {
	        return nativeGetKeySuggestions(mHandle, keySeq);
    	} else {
    		Logger.e(TAG, "[getKeySuggestions] has been finalized!");
        }
    	return null;
    }

    public String lookupPyStr(String pinyinStr) {
    	if (mHandle != 0L) {
	        return nativeLookupPyStr(mHandle, pinyinStr);
    	} else {
    		Logger.e(TAG, "[lookupPyStr] has been finalized!");
        }
    	return null;
    }

    @Override
    protected void finalize() throws Throwable {
    	// Clearing the handle after destroying it keeps the native destroy from running a second
    	// time.
    	if (mHandle != 0L) {
	        nativeDestroy(mHandle);
	        mHandle = 0L;
    	}
        super.finalize();
    }


    private static native long nativeCreate();
    private static native void nativeDestroy(long handle);
    private static native void nativeOpen(long handle, String name);
    private static native String[] nativeGetPySuggestions(long handle, String keySeq, int count);
    private static native boolean[] nativeGetKeySuggestions(long handle, String keySeq);
    private static native String nativeLookupPyStr(long handle, String pinyinStr);
}
