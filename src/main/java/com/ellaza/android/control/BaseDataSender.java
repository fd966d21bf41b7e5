/*
 * Delivers an answer intent as an ordinary broadcast through the given context; subclasses may
 * override send.
 */
package com.ellaza.android.control;

import android.content.Context;
import android.content.Intent;

/**
 * Sends a receiver's answer to an interaction request (the intent BaseReceive.createIntent makes).
 */
public abstract class BaseDataSender {

	public void send(Context context, Intent intent) {
		context.sendBroadcast(intent);
	}
}
