/*
 * Stand-in for the update server (service.example /welink/update/). check (phone app, client:
 * SearchProvider.checkUpdate for UpdateManager) and checkCar (head-unit app, checkCarUpdate for
 * CarUpdateManager) compare the versionNo sent with the newest build held in data/updates.tsv:
 * newer gives status 200 with the build's details, the same or older 206, an unknown package 404.
 * apk/<package>-<version>.apk serves that build: an APK made by aapt (its manifest carries the
 * package and version), whose size and md5 the check reports.
 */
package stubs.servers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

final class Updates extends StandIn {

	@Override
	void serve(Call call) throws Exception {
		String path = call.path;
		if (path.contains("/update/apk/")) {
			String file = path.substring(path.lastIndexOf('/') + 1);
			for (String[] build : Data.rows("updates.tsv")) {
				if (file.equals(build[0] + "-" + build[1] + ".apk")) {
					call.send(200, "application/vnd.android.package-archive", Files.readAllBytes(apk(build).toPath()));
					return;
				}
			}
			call.notFound();
			return;
		}
		if (!path.endsWith("/update/check") && !path.endsWith("/update/checkCar")) {
			call.notFound();
			return;
		}
		String pkg = call.param("packageName");
		int sent;
		try {
			sent = Integer.parseInt(call.param("versionNo").trim());
		} catch (NumberFormatException e) {
			call.json(Json.obj("status", 400, "msg", "versionNo is no number"));
			return;
		}
		for (String[] build : Data.rows("updates.tsv")) {
			if (!build[0].equals(pkg)) {
				continue;
			}
			if (Integer.parseInt(build[1]) <= sent) {
				call.json(Json.obj("status", 206, "msg", "已是最新版本"));
				return;
			}
			File apk = apk(build);
			String url = "https://service.example/welink/update/apk/" + apk.getName();
			call.json(Json.obj("status", 200, "msg", "有新版本", "data", Json.obj("name", pkg, "developer", "WeLink",
					"update_time", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(apk.lastModified())),
					"md5", md5(apk), "size", String.format(Locale.US, "%.2f", Math.max(0.01, apk.length() / 1048576.0)),
					"version_no", build[1], "version_name", build[2], "package_name", pkg, "apk_path", url,
					"icon_path", "", "image_path", "", "language_type", 1, "description", build[3],
					"brief_desc", build[3], "update_desc", build[3])));
			return;
		}
		call.json(Json.obj("status", 404, "msg", "unknown package " + pkg));
	}

	/** The build's APK, made once with aapt into the work directory. */
	static synchronized File apk(String[] build) throws Exception {
		File dir = new File(StandInServers.workDir(), "apk");
		File apk = new File(dir, build[0] + "-" + build[1] + ".apk");
		if (apk.isFile()) {
			return apk;
		}
		File src = new File(dir, build[0] + "-" + build[1]);
		src.mkdirs();
		File manifest = new File(src, "AndroidManifest.xml");
		Files.write(manifest.toPath(), ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + build[0]
				+ "\" android:versionCode=\"" + build[1] + "\" android:versionName=\"" + build[2] + "\">\n"
				+ "  <uses-sdk android:minSdkVersion=\"14\" android:targetSdkVersion=\"28\" />\n"
				+ "  <application android:label=\"" + build[0] + "\" />\n</manifest>\n").getBytes(StandardCharsets.UTF_8));
		Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
				System.getProperty("stubs.servers.framework", "/usr/share/android-framework-res/framework-res.apk"), "-F",
				apk.getPath()).redirectErrorStream(true).start();
		String output = new String(readAll(aapt.getInputStream()), StandardCharsets.UTF_8);
		if (!aapt.waitFor(60, TimeUnit.SECONDS) || aapt.exitValue() != 0 || !apk.isFile()) {
			throw new IllegalStateException("aapt failed: " + output);
		}
		return apk;
	}

	static String md5(File file) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
