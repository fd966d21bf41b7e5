/*
 * Builds paths under a "situmap" folder on external storage and, at class load, creates that
 * folder and its subfolders. The root path is read once into a static field, and getCachePath and
 * getSituMapPath derive from it. clearTempFiles empties three of the subfolders but leaves "cache"
 * alone.
 */
package com.ellaza.android.provider;

import android.os.Environment;

import java.io.File;

public final class StorageDirectories {

	private static String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();

	private static String imageSuffix = "jpg";
	private static String certificateName = "certificate" + "." + imageSuffix;
	private static String headerName = "header" + "." + imageSuffix;
	static {
		// Folders are created only while external storage is mounted; otherwise the path getters
		// still return paths, but nothing is made on disk.
		boolean isSDCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (isSDCardExist) {
			StringBuilder parentPathStringBld = new StringBuilder(rootPath);
			String situmapRootPath = parentPathStringBld.append(File.separator).append("situmap").toString();
			
			File rootSdCardDir = new File(situmapRootPath);
			// mkdir creates a single level only, so the root has to exist before the subfolders
			// below can be made.
			if (!rootSdCardDir.exists()) {
				rootSdCardDir.mkdir();
			}

			File tempPicsDir = new File(situmapRootPath + File.separator + ".pics");
			if (!tempPicsDir.exists()) {
				tempPicsDir.mkdir();
			}
            
			File soundsDir = new File(situmapRootPath + File.separator + "sounds");
			if (!soundsDir.exists()) {
				soundsDir.mkdir();
			}
			
			File cacheDir = new File(situmapRootPath + File.separator + "cache");
			if (!cacheDir.exists()) {
				cacheDir.mkdir();
			}

			File tempFilesDir = new File(situmapRootPath + File.separator + ".temp");
			if (!tempFilesDir.exists()) {
				tempFilesDir.mkdir();
			}
		}
	}

	/**
	 * 清空temp目录下文件
	 */
	public static void clearTempFiles() {
		deleteFiles(new File(getSituMapPath() + File.separator + ".pics"));
		deleteFiles(new File(getSituMapPath() + File.separator + "sounds"));
		deleteFiles(new File(getSituMapPath() + File.separator + ".temp"));
	}

	/**
	 * Deletes only plain files directly inside the directory and leaves subfolders in place; a
	 * path that is not a directory is ignored, and any exception ends the loop silently.
	 */
	private static void deleteFiles(File file) {
		try {
			if(file.isDirectory()) {
				File[] files = file.listFiles();
				for(File item : files) {
					if(item.isFile()) {
						item.delete();
					}
				}
			}
		} catch (Exception e) {

		}
	}

	public static String getCachePath(){
		return new StringBuilder(getSituMapPath()).append(File.separator).append("cache").toString();
	}

	private static String getSituMapPath() {
		return new StringBuilder(rootPath).append(File.separator).append("situmap").toString();
	}
}
