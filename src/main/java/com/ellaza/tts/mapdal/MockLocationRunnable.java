/*
 * Plays back records from MockLocationProvider.mFileReader on its own thread. Each record is
 * pushed as the test provider's location, and the thread then waits for the gap to the next
 * record's timestamp divided by mPlaySpeed. Playback ends at end of file, on an IOException, or
 * once MockLocationProvider.mThread no longer refers to this thread.
 */
package com.ellaza.tts.mapdal;

import android.location.Location;
import android.text.TextUtils;

import java.io.IOException;

class MockLocationRunnable implements Runnable 
{
	@Override
	public void run() 
	{
		try 
		{
			String lastLine = MockLocationProvider.mFileReader.readLine();
			String[] lastFields = null;
			if ( lastLine != null) 
			{
				lastFields = lastLine.split(",");
			}
			while ( MockLocationProvider.mThread == Thread.currentThread() && lastLine != null) 
			{
				Location location = MockLocationProvider.getLocation(lastFields);
				if (location != null) 
				{
					MockLocationProvider.mLocationManager.setTestProviderLocation(MockLocationProvider.PROVIDER, location);
					Logger.i(1, "[MockLocationProvider]", location.toString());
				}
				
				String line = MockLocationProvider.mFileReader.readLine();
				// Consecutive identical lines are skipped. TextUtils.equals accepts null, so this
				// inner loop also ends at end of file.
				while (TextUtils.equals(line, lastLine))
					line = MockLocationProvider.mFileReader.readLine();
				if (line == null)
					break;
				
				String[] fields = line.split(",");
				// A line without 11 fields gets no wait but still becomes lastFields, so the next
				// pass logs it and pushes nothing.
				if (fields != null && fields.length == 11) 
				{
					long sleepTime;
					try {
						long thisTime = Long.parseLong(fields[0]);
						long lastTime = Long.parseLong(lastFields[0]);
						
						// the wait between two records is scaled by the playback speed
						sleepTime = (thisTime - lastTime)/MockLocationProvider.mPlaySpeed;
					} catch (NumberFormatException e) {
						e.printStackTrace();
						sleepTime = 0;
					}
					
					if (sleepTime > 0) 
					{
						synchronized (MockLocationProvider.synObject) 
						{
							try {
								// A timed wait on the shared monitor ends early if another thread
								// notifies synObject.
								MockLocationProvider.synObject.wait(sleepTime);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}

				}
				lastFields = fields;
				lastLine = line;
			}
			Logger.d("[MockLocationProvider]", "[start] -> mock location thead stopped");
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
}
