/*
 * Process-wide singleton that supplies connection settings from system properties with defaults,
 * plus fixed file names and storage paths. It also owns the foreground-app monitor and the screen
 * controller. Whitelist entries are buffered in its own list until a TopAppMonitor exists; after
 * that, changes go to the monitor directly. Monitor and screen methods are synchronized on the
 * instance, so start, stop and input calls from different threads are serialised.
 */
package com.meldeza.android.welink.control;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 车机互联的配置与控制：端口、地址、授权文件名，以及本包内的前台应用监控与投屏控制。
 * 端口与地址可由系统属性设置（welink.msg.port、welink.data.port、welink.screen.host、welink.license.url），
 * 运行与测试用它们指向本机。
 */
public final class AppConfig {
	private static final String LICENSE_URL = "http://203.0.113.64:8082/getEncryptedAuthsV2.do?platform=android&mac=";
	private static AppConfig instance;

	private final Context context;
	private TopAppMonitor topAppMonitor;
	private final ArrayList<String> whitelist = new ArrayList<String>();
	private WeLinkScreenController screenController;

	public static synchronized AppConfig getInstance(Context context) {
		if (instance == null) {
			// The application context is kept when there is one, so the singleton does not hold an
			// Activity; later calls ignore their context argument.
			instance = new AppConfig(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return instance;
	}

	private AppConfig(Context context) {
		this.context = context;
	}

	/** 消息通道端口 */
	public int getPrimaryPort() {
		// Integer.getInteger returns the default when the property is missing or not a valid
		// integer, so a bad value quietly falls back to 6801.
		return Integer.getInteger("welink.msg.port", 6801);
	}

	/** 数据通道端口 */
	public int getDataPort() {
		return Integer.getInteger("welink.data.port", 6802);
	}

	/** 投屏服务地址（端口6803） */
	public String getAddress() {
		return System.getProperty("welink.screen.host", "127.0.0.1");
	}

	/** 前台应用文件所在目录（以分隔符结尾） */
	public String getFileDirectory() {
		// The trailing separator lets callers append a name such as getFileName() directly.
		return context.getFilesDir().getAbsolutePath() + File.separator;
	}

	public String getFileName() {
		return "topapp";
	}

	public String getCommandPrefix() {
		return "topapp";
	}

	public String getStorageRootPath() {
		// getDataDirName begins with a separator, so the result is the external storage root
		// followed by /welink.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + getDataDirName();
	}

	public String getDataDirName() {
		return File.separator + "welink";
	}

	public String getLicenseFileName() {
		return "license.dat";
	}

	public String getPresetFileName() {
		return "license_preset.dat";
	}

	public String getActivationFileName() {
		return "activation.dat";
	}

	public String getTargetPackageName() {
		return context.getPackageName();
	}

	/** 授权服务地址前缀，后接授权id */
	public String getAuthUrlPrefix() {
		return System.getProperty("welink.license.url", LICENSE_URL);
	}

	// ---- 前台应用监控 ----

	public synchronized void startTopAppMonitor(ControlCallback callback) {
		if (topAppMonitor == null) {
			// The monitor is created only once, with the first callback; later calls reuse it and
			// ignore the new callback.
			topAppMonitor = new TopAppMonitor(context, callback);
			topAppMonitor.setWhitelist(whitelist);
		}
		final TopAppMonitor monitor = topAppMonitor;
		// restart runs on a fresh thread, so neither the caller nor the lock held here waits for
		// it; each call starts another thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				monitor.restart();
			}
		}, "TopAppMonitorStart").start();
	}

	public synchronized void stopTopAppMonitor() {
		if (topAppMonitor != null) {
			topAppMonitor.stop(false);
		}
	}

	public synchronized void addWhitelist(List<String> packages) {
		if (topAppMonitor != null) {
			topAppMonitor.addWhitelist(packages);
		} else {
			// Duplicates are skipped, so adding a package twice keeps one entry.
			for (String packageName : packages) {
				if (!whitelist.contains(packageName)) {
					whitelist.add(packageName);
				}
			}
		}
	}

	public synchronized void removeWhitelist(String packageName) {
		if (topAppMonitor != null) {
			topAppMonitor.removeWhitelist(packageName);
		} else {
			whitelist.remove(packageName);
		}
	}

	public synchronized ArrayList<String> getWhitelist() {
		// Returns a copy so callers cannot change the buffered list; entries passed to an existing
		// monitor do not appear in it.
		return new ArrayList<String>(whitelist);
	}

	// ---- 投屏控制 ----

	public synchronized void startScreen(WeLinkScreenController.ScreenCallback callback, int mode, int width, int height) {
		// Only one controller is kept: the previous one is stopped before a new one is built, and
		// the size is set before start4 runs.
		stopScreen();
		screenController = new WeLinkScreenController(context, callback, mode);
		screenController.setScreenSize(width, height);
		screenController.start4();
	}

	public synchronized void stopScreen() {
		if (screenController != null) {
			screenController.stop();
			// Clearing the field makes sendScreenInput a no-op until the next startScreen.
			screenController = null;
		}
	}

	public synchronized void sendScreenInput(String line) {
		if (screenController != null) {
			screenController.sendInput(line);
		}
	}
}
