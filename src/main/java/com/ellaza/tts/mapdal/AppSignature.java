/*
 * Hashes the signing certificate of the app's own package and returns it as a hex string; every
 * failure path ends in null, so callers must handle null.
 */
package com.ellaza.tts.mapdal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 应用签名摘要
 */
final class AppSignature {

	private AppSignature() { }

	/**
	 * MD5 of the app's first signing certificate as lower-case hex, or null when the package has
	 * no signature or cannot be found.
	 */
	static String getAmMd5(Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			Signature[] signatures = pi.signatures;
			if (signatures == null || signatures.length == 0) {
				return null;
			}
			// Only the first certificate is hashed, and the 16 digest bytes become 32 hex
			// characters.
			byte[] digest = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// The mask gives the unsigned value 0 to 255, so byte -1 prints as ff.
				hex.append(String.format("%02x", b & 0xFF));
			}
			return hex.toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Reached only after one of the exceptions above has been logged.
		return null;
	}
}
