/*
 * Polls which app is in the foreground on a background thread and tells a ControlCallback whether
 * it is one of the whitelisted packages. restart starts the polling thread, which calls
 * checkTopApp and then sleeps for sleepInterval milliseconds, a value that checkTopApp itself
 * sets. The top app is first read from the first line of a file named by AppConfig. After more
 * than 50 failed checks, polling switches to the listener's address or ActivityManager until the
 * next start or stop. Until setWhitelist supplies a non-empty list, every poll only reports a null
 * status.
 */
package com.meldeza.android.welink.control;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class TopAppMonitor
{
    private boolean running = false;

    /**
     * Milliseconds between polls: 15 on a whitelisted app, 20 after reporting a switch away, 200
     * while waiting on a home screen, or the rest of one second after a quick return.
     */
    private long sleepInterval = 20;
    
    /**
     * Null until setWhitelist; kept by reference, and getWhitelist returns that same list.
     */
    private ArrayList<String> appWhitelist;
    
    /**
     * Launcher packages found at construction plus the settings app; a switch to one of these
     * waits up to five polls before it is reported.
     */
    private ArrayList<String> homePackages = new ArrayList<String>();

    private ControlCallback listener;
    
    private ActivityManager activityManager;
    
    private TopAppCheckTask checkTask;

    /**
     * Top app seen by the previous poll; reset on start and stop so that the first poll afterwards
     * counts as a change.
     */
    private String lastTopApp = "";
    
    private String currentTopApp = "";
    
    private boolean logEnabled = true;
    
    /**
     * Polls spent waiting on a home package, capped at 5.
     */
    private int waitCount = 0;
    
    /**
     * Set when the top app leaves the whitelist; switchTime records when, so a return within one
     * second can be delayed.
     */
    private boolean switchPending;
    
    private long switchTime;
    
    private AppConfig config;
    
    /**
     * Consecutive failed file checks; more than 50 turns off the file source.
     */
    private int retryCount;
    
    /**
     * Modification time at the last read; while it is unchanged, the file is not read again.
     */
    private long lastModifiedTime;
    
    private boolean useFileSource = true;
    
    /**
     * Forces one re-read of an unchanged file; cleared after each check that gets past the source
     * step.
     */
    private boolean forceRefresh = false;
    
    public TopAppMonitor(final Context context, final ControlCallback callback)
    {
        this.listener = callback;
        this.activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        config = AppConfig.getInstance(context);
        
        loadHomePackages(context);
        homePackages.add("com.android.settings");
    }
    
    @SuppressWarnings("unused")
    private String loadHomePackages(final Context context)
    {
        // Every activity that answers MAIN with the HOME category is a launcher; each package is
        // added, and the last one found is returned.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        String packageName = "";
        for (ResolveInfo resolveInfo : context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY))
        {
            packageName = resolveInfo.activityInfo.packageName;
            homePackages.add(packageName);
        }

        return packageName;
    }
    
    void start2()
    {
        // Resets state only when not already running; it starts no thread, which restart does.
        if (!running)
        {
            running = true;
            
            retryCount = 0;
            
            useFileSource = true;
            
            lastTopApp = "";
            
            forceRefresh = false;
        }
    }

    /**
     * Clears the same state as start2, lets the polling thread end after its current sleep and
     * reports onDisconnected.
     */
    void stop(boolean finalRelease)
    {
    	retryCount = 0;
    	
    	useFileSource = true;
    	
        running = false;

        lastTopApp = "";

        forceRefresh = false;
        
        if (checkTask != null)
        {
            checkTask.stop();
        }
        checkTask = null;

        listener.onDisconnected();
    }
    
    void enableLog()
    {
        logEnabled = true;
    }
    
    void disableLog()
    {
        logEnabled = false;
    }
    
    void addWhitelist(List<String> packageList)
    {
        // Does nothing before setWhitelist; packages already present are not added again.
        if (appWhitelist != null)
        {
            for (int i = 0; i < packageList.size(); i++)
            {
                if (!appWhitelist.contains(packageList.get(i)))
                {
                    appWhitelist.add(packageList.get(i));
                }
            }
        }
    }
    
    void removeWhitelist(String packageName)
    {
        if (appWhitelist != null)
        {
            for (int i = 0; i < appWhitelist.size(); i++)
            {
                if (appWhitelist.get(i).equals(packageName))
                {
                	appWhitelist.remove(i);
                }
            }
        }
    }
    
    void setWhitelist(ArrayList<String> packageList)
    {
        this.appWhitelist = packageList;
    }
    
    /**
     * If the monitor is already running, its state is kept, not reset; this call blocks the caller
     * for 500 ms and then replaces any polling thread with a new one.
     */
    void restart()
    {
        this.start2();
        
        try
        {
            Thread.sleep(500);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        
        if (running)
        {
            if (checkTask != null)
            {
                checkTask.stop();
            }
            checkTask = null;
            
            checkTask = new TopAppCheckTask();
            new Thread(checkTask, "AppListCheckTopAppThread").start();
        }
    }
    
    ArrayList<String> getWhitelist()
    {
       return appWhitelist;
    }
    
    /**
     * Polling loop; exceptions from checkTopApp are swallowed so one bad check does not end
     * polling.
     */
    private class TopAppCheckTask implements Runnable
    {
        private TopAppMonitor outer = TopAppMonitor.this;
        
        private boolean running = false;
        
        public TopAppCheckTask()
        {
            running = true;
        }
        
        public final void stop()
        {
            running = false;
        }
        
        @Override
        public void run()
        {
            if (outer.running && running)
            {
                while (outer.running && running) 
                {
                    try
                    {
                        checkTopApp();
                    }
                    catch (Exception e)
                    {
                    }
                    
                    try
                    {
                        Thread.sleep(outer.sleepInterval);
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
        }
    }
    
    /**
     * One poll: find the current top app, report a change, then report whether it is whitelisted,
     * choosing the next sleepInterval along the way. Early returns skip all reporting for that
     * poll.
     */
    private void checkTopApp()
    {
    	if (listener != null)
    	{
            if (appWhitelist != null && !appWhitelist.isEmpty())
            {
            	
                if (useFileSource)
                {
                	try
                	{
                		// The directory and file name are joined with no separator added.
                		File moduleFile = new File(config.getFileDirectory() + config.getFileName());
                		if (moduleFile.exists())
                		{
                			long modifiedTime = moduleFile.lastModified();
                			// An unchanged file leaves currentTopApp and retryCount as they were,
                			// so after a good read the last name keeps being used, and after a
                			// failed one each poll keeps returning early.
                			if (lastModifiedTime != modifiedTime || forceRefresh)
                			{
                				lastModifiedTime = modifiedTime;
                				
                    			BufferedReader reader = new BufferedReader(new FileReader(moduleFile));
                    			String packageName = reader.readLine();
                    			// A blank first line counts as a failure, as do a missing file and
                    			// a read error.
                    			if (!TextUtils.isEmpty(packageName))
                    			{
                    				currentTopApp = packageName;
                    				retryCount = 0;
                    			}
                    			else
                    			{
                    				retryCount++;
                    			}
                    			
                    			reader.close();
                			}
                		}
                		else
                    		retryCount++;
                	}
                	catch(Exception e)
                	{
                		retryCount++;
                	}
                	
                	// On the 51st consecutive failure, the listener receives the command prefix
                	// followed by " 0", unless the device type is 3, 5 or -1, and polling moves to
                	// the other source.
                	if (retryCount > 50)
                	{
                		if (listener.getDeviceInfo() != null)
                		{
                    		int type = listener.getDeviceInfo().getType();
                    		if (type != 3 && type != 5 && type != -1)
                        		listener.onMessage(config.getCommandPrefix() + " 0");
                		}
                		else
                		{
                			listener.onMessage(config.getCommandPrefix() + " 0");
                		}
	                	
                		useFileSource = false;
                		return;
                	}
                	else if (retryCount != 0)
                	{
                		return;
                	}
                }
                else
                {
                	// From API 21 on, getRunningTasks returns only the caller's own tasks, so the
                	// listener's address is tried first; the literal "null" counts as empty.
                	// onConnected is called on every poll on this path.
                	if (Build.VERSION.SDK_INT > 20)
                	{
                		listener.onConnected();
                		currentTopApp = listener.getAddress();
                		if (TextUtils.isEmpty(currentTopApp) || currentTopApp.equals("null"))
                		{
                    		currentTopApp = activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
                		}
                	}
                	else
                	{
                		currentTopApp = activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
                	}
                }
                
                // Each change of top app is passed to onError.
                if (!currentTopApp.equals(lastTopApp))
        		{
        			listener.onError(currentTopApp);
        		}
                
                forceRefresh = false;
                
                lastTopApp = currentTopApp;
                                
                if (appWhitelist.contains(currentTopApp))
                {
                    // 发出连接就绪消息
                	if (switchPending)
                	{
                		switchPending = false;
                		
                		long delay = System.currentTimeMillis() - switchTime;
                		if (delay<1000)
                		{
                			sleepInterval = 1000 - delay;
                			return;
                		}
                		
                	}
                	
                    sleepInterval = 15;
                                        
                    waitCount = 0;
                    
                    // The listener's address follows each whitelisted app except one fixed
                    // package.
                    if (!currentTopApp.equals("com.meldeza.welink.aitalk"))
                    {
                    	listener.setAddress(currentTopApp);
                    }
                	
                    // Sent on every whitelisted poll, not only on a change.
                    listener.onStatusChanged(true, false, currentTopApp + "[1]", logEnabled);
                }
                else
                {
                	switchPending = true;
                	switchTime = System.currentTimeMillis();
                	
                	// Home packages and a blank name get up to five polls at 200 ms, about one
                	// second, before the disconnect is sent; other apps are reported at once.
                	if (homePackages.contains(currentTopApp) || TextUtils.isEmpty(currentTopApp))
                	{
                		if (waitCount < 5)
                		{
                			sleepInterval = 200;
                			waitCount++;
                			return;
                		}
                		waitCount = 0;
                	}
	                            	
	                // 发出连接断开消息
	                listener.onStatusChanged(false, true, currentTopApp + "[5]", logEnabled);
	                
	                switchPending = false;
	                
	                sleepInterval = 20;
                }
            }
            else
            {
                // With no whitelist, every poll reports the disconnected status with the text
                // "null".
                listener.onStatusChanged(false, true, "null", logEnabled);
            }
    	}
    }

	public void requestRefresh() 
	{
		// Read by the next poll that uses the file source.
		forceRefresh = true;
	}
}
