package com.ellaza.tool;

/**
 * Stand-in for the vendor's native licence file decryptor. It cannot read or write the vendor's
 * encrypted format: load returns null for every file, so no licence file is ever read as valid,
 * and save writes nothing and reports failure.
 */
public final class MBDecrypt {
	private MBDecrypt() {
	}

	public static String load(String path) {
		return null;
	}

	public static boolean save(String path, String data) {
		return false;
	}
}
