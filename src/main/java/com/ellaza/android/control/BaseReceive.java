/*
 * Parses the JSON held in an incoming broadcast's command extra into a CommandInfo and passes it
 * to onCommandReceive. For the methods startInteraction and stopInteraction it first calls
 * onInteractionStateChanged. It then broadcasts the intent from createIntent through the sender
 * from createDataSender, so the answer goes out before the command itself is handled. Subclasses
 * supply all four abstract hooks.
 */
package com.ellaza.android.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ellaza.android.model.CommandInfo;

import org.json.JSONObject;

/**
 * Receives a command broadcast, whose extra com.meldeza.extra.COMMAND_DATA holds
 * {"moduleName":..,"command":{"method":..,"extData":{..}}}, and hands it on as a CommandInfo.
 * An interaction start or stop is also reported to onInteractionStateChanged and answered through
 * the receiver's data sender.
 */
public abstract class BaseReceive extends BroadcastReceiver {

	public static final String EXTRA_COMMAND_DATA = "com.meldeza.extra.COMMAND_DATA";

	public abstract BaseDataSender createDataSender();

	public abstract void onInteractionStateChanged();

	public abstract void onCommandReceive(Context context, CommandInfo commandInfo);

	public abstract Intent createIntent(Context context);

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent, or a missing or empty extra, ends handling silently.
		String data = intent == null ? null : intent.getStringExtra(EXTRA_COMMAND_DATA);
		if (TextUtils.isEmpty(data)) {
			return;
		}
		CommandInfo commandInfo = new CommandInfo();
		try {
			JSONObject obj = new JSONObject(data);
			JSONObject command = obj.optJSONObject("command");
			// Data without a command object is dropped even when moduleName is present, and
			// onCommandReceive is not called.
			if (command == null) {
				return;
			}
			commandInfo.setModuleName(obj.optString("moduleName"));
			commandInfo.setMethod(command.optString("method"));
			JSONObject extData = command.optJSONObject("extData");
			if (extData != null) {
				commandInfo.setExtData(extData);
			}
		} catch (Exception e) {
			// Malformed JSON is only logged, and no hook is called for it.
			Log.w("BaseReceive", "bad command data: " + data);
			return;
		}
		String method = commandInfo.getMethod();
		if ("startInteraction".equals(method) || "stopInteraction".equals(method)) {
			onInteractionStateChanged();
			BaseDataSender sender = createDataSender();
			Intent answer = createIntent(context);
			// Either factory may return null to skip the answer; the command is still handed to
			// onCommandReceive below.
			if (sender != null && answer != null) {
				sender.send(context, answer);
			}
		}
		onCommandReceive(context, commandInfo);
	}
}
