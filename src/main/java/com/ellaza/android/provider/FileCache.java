/*
 * Stores byte arrays as files in one shared cache directory and checks whether they exist, naming
 * each file by the MD5 hex of its URI. Every method first goes through ensureCacheDir, which
 * resolves and creates the directory once and keeps it in a static field. save removes any old
 * file for the URI before writeFile writes the new bytes.
 */
package com.ellaza.android.provider;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;

public class FileCache {

	private static File cacheDir;

	/**
	 * Hex-encodes the digest of the string's default-charset bytes without padding each byte, so
	 * 0x0a becomes "a" and a name can be shorter than 32 characters.
	 */
	private synchronized static String md5(final String s) throws Exception {
	    final MessageDigest mDigest = MessageDigest.getInstance("MD5");
	    mDigest.update(s.getBytes());
	    final byte[] digest =  mDigest.digest();
	    final StringBuffer buffer = new StringBuffer();
	    for (int i = 0; i < digest.length; i++) {
	    	buffer.append(Integer.toHexString(0xFF & digest[i]));
	    }
	    return buffer.toString();
	}

	// 3: not cached, 2: cached
	public static int cacheState(Context context, String uri) {
		int state = 3;
		if(ensureCacheDir() != null) {
			try {
				if(getCacheFile(context, uri).exists()) {
					state = 2;
				}
			} catch (Throwable e) {
			}
		}
		return state;
	}

	public static File getCacheFile(Context context, String uri) throws Exception  {
		File result = null;
		if(ensureCacheDir() != null) {
			result = new File(ensureCacheDir(), md5(uri));
		}
		return result;
	}

	public static String save(Context context, String uri, byte[] buffers) {
		String result = null;
		if(buffers != null && ensureCacheDir() != null) {
			try {
				File cacheFile = getCacheFile(context, uri);
				if(cacheFile.exists()) {
					cacheFile.delete();
				}
				result = writeFile(context, buffers, cacheFile);
			}catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Returns the file's path only when the write and flush both succeed; any exception yields
	 * null, and the stream is closed in every case.
	 */
	private static String writeFile(Context context, byte[] buffers, File cacheFile) {
		String result = null;
		if(ensureCacheDir() != null && buffers != null) {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(cacheFile);
				fos.write(buffers);
				fos.flush();
				result = cacheFile.getPath();
			} catch (Exception e) {

			} finally {
				try {
					if(fos != null) {
						fos.close();
					}
				} catch (Exception e2) {

				}
			}
		}
		return result;
	}

	private static File ensureCacheDir() {
		// Resolved once per process; if the path exists as a plain file, that file is deleted and
		// replaced by a directory.
		if(cacheDir == null) {
			try {
				cacheDir = new File(StorageDirectories.getCachePath());
				if(!cacheDir.exists()) {
					cacheDir.mkdirs();
				} else {
					if(!cacheDir.isDirectory()) {
						cacheDir.delete();
						cacheDir.mkdirs();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return cacheDir;
	}

}
