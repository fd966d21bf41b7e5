/*
 * Keeps one simulated app run per test. start resets process-wide statics, grants permissions and
 * registers binders for the bound services; then it builds MainActivity and waits for the home
 * page. pump and waitFor advance the main looper and deliver started services and MainActivity
 * intents. The static services map, controller and link are shared across these calls and replaced
 * by the next start. start must come first: pump only delivers activity intents once controller is
 * set.
 */
package com.ellaza.meldeza.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;

import com.meldeza.android.welink.muapi.WLMuManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Plays the host's part for the app under Robolectric: grants the permissions the manifest asks
 * for, creates the app's own services when they are bound or started (as Android does) and hands
 * their binders to the binding code, delivers the activity starts the app makes to the running
 * MainActivity, and lets the main looper run. The start runner and the job tests start the app
 * through {@link #start()}.
 */
public final class AppHost {

	/**
	 * Service instances keyed by class name. start clears the map, so each run creates its
	 * services anew.
	 */
	private static final Map<String, Service> services = new HashMap<String, Service>();
	private static ActivityController<MainActivity> controller;
	/**
	 * The link manager of the previous start, which freshProcess destroys before the next start
	 * builds one.
	 */
	private static WLMuManager link;

	private AppHost() {
	}

	/** Starts the app from its launcher activity and runs the main looper until it is idle. */
	public static ActivityController<MainActivity> start() {
		Application app = RuntimeEnvironment.getApplication();
		// Cleared before offerOwnServices, so binders come from new instances made with this
		// test's application.
		services.clear();
		freshProcess();
		grantManifestPermissions(app);
		// Set before the activity is built, so its start sees the overlay permission and the ADB
		// flag already in place.
		ShadowSettings.setCanDrawOverlays(true);
		Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ADB_ENABLED, 1);
		// Binders are registered before setup drives the activity through its start, so any
		// bindService made during it finds one.
		offerOwnServices(app);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Kept so that the next start's freshProcess can destroy it.
		link = WLMuManager.getInstance(app);
		// the start's init task runs on a background thread and pushes the home page when it ends
		waitFor(() -> controller.get().getCurrentPagePosition() == 1, 10000);
		// Returned whether or not page 1 showed within the 10 s; a slow start surfaces in the
		// caller's own checks.
		return controller;
	}

	/**
	 * A new process, beyond what AppProcessEnd clears: the statics that keep the first context's
	 * databases and preferences, and the flags a new process starts without.
	 */
	private static void freshProcess() {
		// the earlier process's link to the car ends with it: its channels stop listening
		if (link != null) {
			link.destroy();
			link = null;
		}
		// Class names relative to the launcher package, each with a static field that is set to
		// null by reflection. The next use then builds the value for the new application.
		String[][] statics = { { "download.DownloadService", "DOWNLOAD_MANAGER" }, { "manager.InitManager", "dbUtils" },
				{ "view.navi.controler.UserMsg", "sp" } };
		// Reset to the values a new process starts with.
		Configs.isHideDisclaimer = false;
		Configs.isDelayShowMask = false;
		Configs.isConnectCar = false;
		MainApplication.isInitMobstat = false;
		com.ellaza.meldeza.launcher.manager.CarUpdateManager.isConnect = false;
		try {
			for (String[] name : statics) {
				java.lang.reflect.Field field = Class.forName("com.ellaza.meldeza.launcher." + name[0]).getDeclaredField(name[1]);
				field.setAccessible(true);
				field.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			// A missing class or field means these names no longer match the app, so start fails
			// at once instead of running with stale state.
			throw new IllegalStateException(e);
		}
	}

	public static MainActivity activity() {
		return controller.get();
	}

	/**
	 * Pumps (below) until the condition holds, giving the app's background threads time to post
	 * their results; false when the time runs out first.
	 */
	public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
		// Wall-clock deadline. The condition is checked after every pump, so it is tried at least
		// once even with a timeout of 0.
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			pump();
			if (condition.getAsBoolean()) {
				return true;
			}
			// Checked after the condition, so a condition met in the last round still returns
			// true.
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				// The sleep lets background threads run and post to the main looper before the
				// next pump.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Keeps the interrupt flag set for the caller and gives up as if the time had run
				// out.
				Thread.currentThread().interrupt();
				return false;
			}
		}
	}

	/**
	 * Runs the main looper, and hands on what the app asked the host for meanwhile: services it
	 * started get onStartCommand, activity starts aimed at MainActivity reach it as a new intent.
	 */
	public static void pump() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowApplication shadowApp = shadowOf(app);
		// At most 20 rounds. A round that hands nothing on ends the loop, so chains such as a
		// service starting an activity are followed without looping forever.
		for (int round = 0; round < 20; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean handed = false;
			Intent started;
			while ((started = shadowApp.getNextStartedService()) != null) {
				Service service = service(app, started.getComponent());
				if (service != null) {
					// Every start gets flags 0 and startId 1, and reaches the same instance that
					// offerOwnServices bound.
					service.onStartCommand(started, 0, 1);
					handed = true;
				}
			}
			while ((started = shadowApp.getNextStartedActivity()) != null) {
				// Only intents for MainActivity are delivered; other started activities are taken
				// off the queue and dropped.
				if (controller != null && started.getComponent() != null
						&& MainActivity.class.getName().equals(started.getComponent().getClassName())) {
					controller.newIntent(started);
					handed = true;
				}
			}
			if (!handed) {
				break;
			}
		}
		// A final idle runs whatever the last round's deliveries posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void grantManifestPermissions(Application app) {
		try {
			// GET_PERMISSIONS fills requestedPermissions from the manifest; the field stays null
			// when the manifest asks for none.
			PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
			if (info.requestedPermissions != null) {
				shadowOf(app).grantPermissions(info.requestedPermissions);
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The app's services that its code binds (MainActivity, ServiceManager). */
	private static final List<String> BOUND = Arrays.asList(
			"com.ellaza.meldeza.launcher.service.UpdateService",
			"com.ellaza.meldeza.launcher.service.QPlayService",
			"com.ellaza.aidl.MyAidlService");

	/**
	 * Each bound service of the manifest is created and its binder offered to bindService, by its
	 * class alone and together with each action its intent filters name.
	 */
	private static void offerOwnServices(Application app) {
		try {
			// The path is relative to the working directory, so the tests must run from the
			// module's folder.
			Document manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new File("src/main/AndroidManifest.xml"));
			NodeList nodes = manifest.getElementsByTagName("service");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element element = (Element) nodes.item(i);
				// android:name is compared with the full class names in BOUND, so an entry written
				// with a leading dot or a short name is skipped.
				if (!BOUND.contains(element.getAttribute("android:name"))) {
					continue;
				}
				ComponentName name = new ComponentName(app.getPackageName(), element.getAttribute("android:name"));
				Intent explicit = new Intent().setComponent(name);
				Service service = service(app, name);
				// A service that cannot be created, or whose onBind returns null, gets no binder
				// registered.
				IBinder binder = service == null ? null : service.onBind(explicit);
				if (binder == null) {
					continue;
				}
				shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(explicit, name, binder);
				NodeList actions = element.getElementsByTagName("action");
				for (int j = 0; j < actions.getLength(); j++) {
					// Each action is registered with the component set as well. A bind by the
					// explicit intent, or by one of these actions, then gets the same binder.
					Intent byAction = new Intent(((Element) actions.item(j)).getAttribute("android:name")).setComponent(name);
					shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(byAction, name, binder);
				}
			}
		} catch (Exception e) {
			// Any failure, from parsing to creating a service, stops start.
			throw new IllegalStateException("cannot read the manifest's services", e);
		}
	}

	/** The one instance of an app service, created on first use as Android does. */
	private static Service service(Application app, ComponentName name) {
		// A null name or another package's component gets no instance, so pump passes over it.
		if (name == null || !app.getPackageName().equals(name.getPackageName())) {
			return null;
		}
		Service service = services.get(name.getClassName());
		if (service == null) {
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Service> type = (Class<? extends Service>) Class.forName(name.getClassName());
				// create runs onCreate once. The instance is cached, so later binds and starts
				// reach the same service.
				ServiceController<? extends Service> created = Robolectric.buildService(type).create();
				service = created.get();
				services.put(name.getClassName(), service);
			} catch (ClassNotFoundException e) {
				// A class missing from the classpath gives null instead of failing.
				return null;
			}
		}
		return service;
	}
}
