/*
 * Builds the JSON command strings sent to the head unit: an envelope with fixed module, version
 * and platform fields around a method name and an optional extData object.
 */
package com.meldeza.android.welink.control;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * 发给车机的命令：{"moduleName":"WeLink","version":0,"platform":"android","command":{"method":..,"extData":{..}}}
 */
public final class CommandFactory {
	private CommandFactory() {
	}

	public static String createSessionId() {
		// A random UUID without its four dashes, which leaves 32 hex characters.
		return UUID.randomUUID().toString().replace("-", "");
	}

	public static String createCommand(String method, JSONObject extData) {
		try {
			JSONObject json = new JSONObject();
			json.put("moduleName", "WeLink");
			json.put("version", 0);
			json.put("platform", "android");
			JSONObject command = new JSONObject();
			command.put("method", method);
			if (extData != null) {
				command.put("extData", extData);
			}
			json.put("command", command);
			return json.toString();
		} catch (JSONException e) {
			// Callers get an empty string instead of an exception when building the JSON fails.
			return "";
		}
	}

	/**
	 * 授权结果命令，发给车机
	 */
	public static String createLicenseCommand(int mode, int state, int errorCode, boolean isMu, String tag, int extraCode, String version) {
		JSONObject extData = new JSONObject();
		try {
			extData.put("mode", mode);
			extData.put("state", state);
			extData.put("errorCode", errorCode);
			extData.put("isMu", isMu);
			// org.json removes a key whose value is null, so a null tag or version leaves that
			// field out of extData.
			extData.put("tag", tag);
			extData.put("extraCode", extraCode);
			extData.put("version", version);
		} catch (JSONException e) {
			return "";
		}
		return createCommand("onLicense", extData);
	}
}
