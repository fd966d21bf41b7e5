/*
 * Keeps one static typeface that init sets and getTypeface returns; before init runs, and after
 * init with an unusable path, it is Typeface.DEFAULT.
 */
package com.ellaza.tts.mapdal;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;

/**
 * Stand-in for the engine's glyph rasterizer: the renderer is not in this build, so it only
 * picks the typeface the renderer would draw with.
 */
final class GLFontImp {
	private static Typeface mTypeface = Typeface.DEFAULT;

	private GLFontImp() { }

	/**
	 * A null or missing font file keeps the system default typeface.
	 */
	static void init(Context context, String fontFilePath) {
		// isFile also rejects directories, so a folder path falls back to the default instead of
		// keeping the previous typeface.
		if (fontFilePath != null && new File(fontFilePath).isFile()) {
			mTypeface = Typeface.createFromFile(fontFilePath);
		} else {
			mTypeface = Typeface.DEFAULT;
		}
	}

	static Typeface getTypeface() {
		return mTypeface;
	}
}
