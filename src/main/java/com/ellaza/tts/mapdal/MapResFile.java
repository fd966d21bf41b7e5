/*
 * Public mutable fields with no checks; the numbers default to zero and fileName to null.
 */
package com.ellaza.tts.mapdal;

/**
 * A resource file inside the APK: its asset name and the byte range it takes there.
 */
public class MapResFile {
	public String fileName;
	public long offset;
	public long length;
}
