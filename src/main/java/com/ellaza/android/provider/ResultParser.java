/*
 * A single abstract step in which requestCode and urlId tell a subclass how to parse the body,
 * which may be null.
 */
package com.ellaza.android.provider;

import com.ellaza.android.model.ProviderResult;

/**
 * Turns a reply body into a ProviderResult for a provider's listener.
 */
public abstract class ResultParser {
	public abstract ProviderResult parseResult(int requestCode, int urlId, String body);
}
