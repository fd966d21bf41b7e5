package com.ellaza.tts.mapdal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs a nested message loop on the main thread until end() is called.
 * @see #begin()
 * @see #end() 
 */
public final class ModelState 
{
	private final static String TAG = "[ModelState]";
	
	private ModelStateHandler mHandler = null;
	private int mBeginCount = 0;
	private int mEndCount = 0;
	
	public ModelState()
	{
		mBeginCount = 0;
		mEndCount = 0;
	}
	
	/**
	 * This is a block callback.
	 * You must call the end(), otherwise this will not return.
	 * <br/>Use Looper and Handler so that it should be called by UI_Thread
	 * @see #end()
	 */
	public void begin()
	{
		// Looper.loop() here runs the main looper, so begin must be called on the main thread.
		NativeEnv.enforceMainThread();

		// Only one nested loop may run at a time. When the counts differ, begin logs and returns
		// without looping.
		if (mBeginCount == mEndCount) 
		{
			try
			{
				mHandler = new ModelStateHandler();
				Looper.loop();
			}
			catch (RuntimeException e)
			{
				Logger.d(TAG, "Quit the model dialog");
				mHandler.removeCallbacksAndMessages(null);
				mHandler = null;
			}
		} 
		else 
		{
			Logger.e(TAG, "[begin] -> mBeginCount = " + mBeginCount + "; mEndCount = " + mEndCount);
		}
		
		// After a matched begin/end pair both counters are back to equal. An end() called before
		// begin() makes the next begin() return at once; that begin() then restores the balance.
		--mEndCount;
		++mBeginCount;
	}
	
	/**
	 * Makes the loop started by begin() return.
	 * @see #begin()
	 */
	public void end()
	{
		++mEndCount;
		--mBeginCount;
		
		// Before begin() has created the handler, end() only adjusts the counters.
		if (null != mHandler)
		{
			mHandler.sendEmptyMessage(0);
		}
	}
	
	private static final class ModelStateHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) 
		{
			throw new RuntimeException();
		}
	}
}
