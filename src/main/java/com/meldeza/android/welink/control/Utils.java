/*
 * Static helpers shared across the app: parsing and comparing dotted version strings, big-endian
 * int and byte conversion, flag-gated and plain file writes under external storage, extraction of
 * one named zip entry with CRC checks, network state checks and discovery of a writable storage
 * directory. The short writeTxtToFile overloads fall back to the path "/Test/log.txt" and the
 * static isWriteFile flag, then all funnel into the byte-array form. getExtDataPath first tries
 * the volume paths reported by the system, then a fixed list of mount points, and returns the
 * first usable one.
 */
package com.meldeza.android.welink.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public final class Utils {

    /**
     * Copy and checksum buffer size for upZipFile, 10240 bytes.
     */
    private static final int BUFF_SIZE = 10 * 1024;
    
    /**
     * Default gate for the writeTxtToFile overloads that take no flag; while false, those calls
     * write nothing.
     */
    public static boolean isWriteFile = false;
    
    /**
     * Lower-cases the input and keeps the text after the last "_v", or failing that after the last
     * "v". It then parses up to three dot-separated numbers. For example "App_V1.2.3" gives
     * [1,2,3] and "v2.5" gives [2,5,0]. Parts parsed before a failure are kept, so "1.x" gives
     * [1,0,0], and null or empty input gives [0,0,0].
     */
    public static final int[] formatVersion(String version ) {
        int[] tempArr = new int[]{0,0,0,};
        if(!TextUtils.isEmpty(version)){
            try {
                version = version.toLowerCase(Locale.ENGLISH);
                if(version.indexOf("_v") != -1) {
                    String arr[] = version.split("_v");
                    version = arr[arr.length-1];
                } else if(version.indexOf("v") != -1) {
                    String arr[] = version.split("v");
                    version = arr[arr.length-1];
                }
                String arr[] = version.split("\\.");
                if(arr.length > 2) {
                    tempArr[0] = Integer.parseInt(arr[0]);
                    tempArr[1] = Integer.parseInt(arr[1]);
                    tempArr[2] = Integer.parseInt(arr[2]);
                } else if(arr.length > 1) {
                    tempArr[0] = Integer.parseInt(arr[0]);
                    tempArr[1] = Integer.parseInt(arr[1]);
                } else {
                    tempArr[0] = Integer.parseInt(arr[0]);
                }
            } catch (Exception e) {
            }
        }
        return tempArr;
    }
    
    /**
     * Returns true only when videoVersion is strictly newer, comparing major, then minor, then
     * patch. Current "1.2.3" against "1.3.0" gives true, while equal versions give false.
     */
    public static final boolean checkVersion(final String currentVersion, final String videoVersion) {
        int currArr[] = formatVersion(currentVersion);
        int targetArr[] = formatVersion(videoVersion);
        if(targetArr[0] > currArr[0]) {
            return true;
        } else if(targetArr[0] < currArr[0]) {
            return false;
        }
        
        if(targetArr[1] > currArr[1]) {
            return true;
        } else if(targetArr[1] < currArr[1]) {
            return false;
        }
        
        if(targetArr[2] > currArr[2]){
            return true;
        } else {
            return false;
        }
    }

    public static final void writeTxtToFile(String txt) {
    	writeTxtToFile(txt, "/Test/log.txt");
    }
    
    public static final void writeTxtToFile(String txt, String filePath) {
    	writeTxtToFile(txt, filePath, isWriteFile);
    }
    
    public static final void writeTxtToFile(String txt, String filePath, boolean isWriteFile) {
    	writeTxtToFile((txt+"\r\n").getBytes(), filePath, isWriteFile);
    }
    
    public static final void writeTxtToFile(byte[] bytes) {
        writeTxtToFile(bytes, "/Test/log.txt");
    }
    
    public static final void writeTxtToFile(byte[] bytes, String filePath) {
    	writeTxtToFile(bytes, filePath, isWriteFile);
    }
    
    /**
     * The path is appended directly to the external storage root, so filePath should begin with a
     * separator. Bytes are appended at the end of the file, and every failure is silently ignored.
     */
    public static final void writeTxtToFile(byte[] bytes, String filePath, boolean isWriteFile) {
    	if(isWriteFile){
	        String fullFilePath =Environment.getExternalStorageDirectory().toString() + filePath;
	        
	        try {
	            File file = new File(fullFilePath);
	            if(!file.exists()){
	                file.getParentFile().mkdirs();
	                file.createNewFile();
	            }
	            RandomAccessFile raf = new RandomAccessFile(file, "rwd");        
	            raf.seek(file.length());  
	            raf.write(bytes);                 
	            raf.close(); 
	        } catch (Exception e) {
	        }
    	}
    }

    /**
     * Big-endian: 0x01020304 becomes {1,2,3,4}. The byte cast keeps only the low 8 bits, so the
     * top byte needs no mask.
     */
    public static final byte[] to4bytes(int param) {
        byte []bytes = new byte[4];
        bytes[0] = (byte) (param>>24);
        bytes[1] = (byte) (param>>16&0xff);
        bytes[2] = (byte) (param>>8 &0xff);
        bytes[3] = (byte) (param&0xff);
        return bytes;
    }
    
    /**
     * Inverse of to4bytes; bytes must hold at least offset+4 elements. Masking with 0xff stops
     * sign extension, so {0,0,0,(byte)0xFF} gives 255 rather than -1.
     */
    public static final int toInt(final byte []bytes, final int offset) {
        return ((bytes[offset]&0xff) <<24) + ((bytes[offset+1]&0xff) <<16)
                + ((bytes[offset+2]&0xff) <<8) + (bytes[offset+3]&0xff);
    }
    
    /**
     * Returns defaultValue for null, empty or non-numeric src, and for values outside the int
     * range.
     */
    public static final int formatInt(final String src, final int defaultValue) {
        int retValue = defaultValue;
        try {
            retValue = Integer.parseInt(src);
        } catch (Exception e) {
        }
        return retValue;
    }
    
    public static final int formatCodecModec(int androidOsApi) {
        // API level 18 or above maps to 2, anything lower to 1.
        if(androidOsApi >= 18) {
            return 2;
        } else {
            return 1;
        }

    }
    
    public static final int getAndroidOsApi() {
        int androidOsApi = 0;
        try {
            androidOsApi = android.os.Build.VERSION.SDK_INT;
        } catch (NumberFormatException e) {
        }
        return androidOsApi;
    }
    public static final String getAndroidOSVersion() {
        String version = "";
        try {
            version = android.os.Build.VERSION.RELEASE;
        } catch (NumberFormatException e) {
        }
        return version;
    }
    
    public static final String getPhoneManufacturer() {
        return Build.BRAND;
    }
    
    public static final String getPhoneModel() {
        return Build.MODEL;
    }
    
    /**
     * Only API 19 running release "4.4.2" gets the suffix, giving "19_4_4_2"; every other case is
     * just the number, such as "21".
     */
    public static final String formatSdkCode(int androidOsApi) {
        if (androidOsApi == 19) {
            String version = android.os.Build.VERSION.RELEASE;
            if (version.equals("4.4.2")) {
                return androidOsApi + "_" + version.replaceAll("\\.", "_");
            }
        }
        return androidOsApi + "";
    }

    /**
     * Extracts only the entry whose name equals name; if none matches, it returns true without
     * writing anything. An existing file is kept and true is returned when its length equals the
     * stream's available() count and its CRC32 matches the entry's. Otherwise the data is copied
     * into a ".tmp" file while its CRC is computed. On a mismatch the temp file is deleted and
     * false is returned, and on a match it is renamed onto the entry path. The zip is closed on
     * every exit.
     */
    public static final boolean upZipFile(File zipFile, String folderPath, String name)
            throws ZipException, IOException {
        boolean isLastCheckOK = true;
        File desDir = new File(folderPath);
        if (!desDir.exists()) {
            desDir.mkdirs();
        }
        ZipFile zf = new ZipFile(zipFile);
        try {
        for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements();) {
        
            ZipEntry entry = ((ZipEntry)entries.nextElement());
            if (!entry.getName().equals(name))
                continue;
            
            InputStream inputStream = zf.getInputStream(entry);
            CheckedInputStream checktInputStream = new CheckedInputStream(inputStream, new CRC32());
                
            long crc32 = entry.getCrc();
            String entryFilePath = folderPath + File.separator
                    + entry.getName();
            
            File theEntryFile = new File(entryFilePath);
            if (theEntryFile.exists()) {
                if(checktInputStream.available() == theEntryFile.length()) {
                    CheckedInputStream checker = null;
                    boolean isCrcMatch = false;
                    try {
                        checker = new CheckedInputStream(new FileInputStream(theEntryFile), new CRC32());
                        byte[] buffer = new byte[BUFF_SIZE];
                        while (checker.read(buffer) >= 0);
                        isCrcMatch = crc32 == checker.getChecksum().getValue();
                    } catch (IOException e) {} finally {
                        try {
                            if(checker != null) {
                                checker.close();
                            }
                        } catch (Exception e) {
                        }
                    }
                    
                    if (isCrcMatch) {
                        return true;
                    }
                } else {
                    try {

                        // A length mismatch means the old file is discarded, and the entry is
                        // rewritten below.
                        theEntryFile.delete();
                        
                    } catch (Exception e) {
                        return false;
                    }
                }
                
                
            }
            File theEntryFileTmp = new File(entryFilePath + ".tmp");
            
            // A leftover temp file is removed; FileOutputStream recreates it right after. The
            // other branch also makes sure the parent directories exist.
            if (theEntryFileTmp.exists()) {
                try {
                    theEntryFileTmp.delete();
                } catch (Exception e) {
                    
                }
            } else {
                File parent = theEntryFileTmp.getParentFile();
                if(!parent.exists()) {
                    parent.mkdirs();
                }
                theEntryFileTmp.createNewFile();
            }
            
            
            OutputStream out = new FileOutputStream(theEntryFileTmp);
            
            byte[] buffer = new byte[BUFF_SIZE];
                            
            int l = 0;
            while ( (l = checktInputStream.read(buffer)) > 0) {
               out.write(buffer, 0, l);
            }
            long checksum = checktInputStream.getChecksum().getValue();
            checktInputStream.close();
            out.close();
            if (checksum != crc32) {
                theEntryFileTmp.delete();
                isLastCheckOK = false;
                // Skips the rename so a corrupt copy never replaces the target, and remembers the
                // failure for the return value.
                continue;
            }
            
            theEntryFileTmp.renameTo(theEntryFile);
            
        }
        
        return isLastCheckOK;
        } finally {
            zf.close();
        }
    }
    
    public static final String formatTime(long time) {
        SimpleDateFormat sdf;
        Date dat;
        dat = new Date(time);
        // HH is a 24-hour clock, and the pattern's numeric fields print the same digits regardless
        // of locale; the time zone is the device default.
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        return sdf.format(dat);
    }
    
    /**
     * True as soon as any network reported by the system is in CONNECTED state, not only the
     * active one.
     */
    public static final boolean isNetwork(Context context) {
		boolean isconn = false;
		NetworkInfo internetInfo[] = ((ConnectivityManager) (context
				.getApplicationContext())
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getAllNetworkInfo();
		int i = 0;
		for (; i < internetInfo.length; i++) {
			if (internetInfo[i].getState() == NetworkInfo.State.CONNECTED) {
				isconn = true;
				break;
			}
		}
		return isconn;
	}
	
	public static final boolean isWiFi(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager)(context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one not yet connected, counts as not Wi-Fi.
        if(info == null || !(info.isConnected()))
        {
            return false;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI;
    }
	
	/**
	 * Maps each char on its own through Character.toUpperCase, so the output is always the same
	 * length as the input; null returns "".
	 */
	public static String strToUpperCase(String srcStr)
	 {
	  StringBuffer sb = new StringBuffer();
	  if (srcStr != null)
	  {
	   for (int i = 0; i < srcStr.length(); i++)
	   {
	    char ch;
	    if (Character.isLowerCase(srcStr.charAt(i)))
		     ch = Character.toUpperCase(srcStr.charAt(i));
	    else
	     ch = srcStr.charAt(i);
	    
	    sb.append(ch);
	   }
	  }
	  return sb.toString();
	 }
	 
	 /**
	  * Same per-char mapping as strToUpperCase, but downward; null returns "".
	  */
	 public static String strToLowerCase(String srcStr)
	 {
	  StringBuffer sb = new StringBuffer();
	  if (srcStr != null)
	  {
	   for (int i = 0; i < srcStr.length(); i++)
	   {
	    char ch;
	    if (Character.isUpperCase(srcStr.charAt(i)))
	     ch = Character.toLowerCase(srcStr.charAt(i));
	    else
	     ch = srcStr.charAt(i);
	    
	    sb.append(ch);
	   }
	  }
	  return sb.toString();
	 }
	 
	 /**
	  * With isCover true the buffer is appended at the end. With false it overwrites from offset 0
	  * without truncating, so bytes of a longer old file remain after it.
	  */
	 public static void writeSDFile(byte[] buffer, String filePath,boolean isCover) {
		
	    try {
	        File file = new File(filePath);
	        if(!file.exists()){
	            file.getParentFile().mkdirs();
	            file.createNewFile();
	        }
	        RandomAccessFile raf = new RandomAccessFile(file, "rwd");        
	        if(isCover)
	            raf.seek(file.length());  
	        raf.write(buffer);                 
	        raf.close(); 
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
		
	}
	 
	public static void writeSDFile(String writeStr, String filePath, boolean isCover){
		try {
			File file = new File(filePath);
			if(!file.exists()){
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			// Unlike the byte-array overload, isCover false here truncates the file before
			// writing, while true appends.
			FileWriter writer = new FileWriter(file, isCover);
			writer.write(writeStr);
			writer.close();
			
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * Reads in a single read sized by available() and decodes the bytes as UTF-8. A missing path,
	 * a directory or any error gives "".
	 */
	public static String readSDFile(String fileName){
		File file = new File(fileName);
		String res = "";
		if(file.exists() && file.isFile()){
			try {
				FileInputStream fis = new FileInputStream(file);
				int length = fis.available();
				byte[] buffer = new byte[length];
				fis.read(buffer);
				fis.close();
				res = new String(buffer, "UTF-8");
			} catch (Exception e) {
			}
		}
		return res;
	}
	public static boolean isSdCardUse(){
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) ? true: false;
	}
	/**
	 * Tries candidates in order: system volumes first, then the fixed list. Returns the first path
	 * that exists and is both readable and writable, or null if none qualifies; duplicates are
	 * simply checked again.
	 */
	public static  String getExtDataPath(Context context){
		List<String> paths = initSdcard2Paths(context); 
		for (String path : paths) {
			File file = new File(path);
			if (file.exists() && file.canRead() && file.canWrite() ) {
				return path;
			}
		}
		return null;
	}
	
	@SuppressLint("SdCardPath")
	private static List<String> initSdcard2Paths(Context context) {
        List<String> paths = getSdcard2Paths(context);
        paths.add("/mnt/emmc");
        paths.add("/mnt/extsdcard");
        paths.add("/mnt/ext_sdcard");
        paths.add("/sdcard-ext");
        paths.add("/mnt/sdcard-ext");
        paths.add("/sdcard2");
        paths.add("/sdcard");
        paths.add("/mnt/sdcard2");
        paths.add("/mnt/sdcard");
        paths.add("/sdcard/sd");
        paths.add("/sdcard/external");
        paths.add("/flash");
        paths.add("/mnt/flash");
        paths.add("/mnt/sdcard/external_sd");
        paths.add("/mnt/external1");
        paths.add("/mnt/sdcard/extra_sd");
        paths.add("/mnt/sdcard/_ExternalSD");
        paths.add("/mnt/extrasd_bin");
        paths.add("/storage/extSdCard");
        paths.add("/storage/sdcard0");
        paths.add("/storage/sdcard1");
        paths.add("/mnt/extsd");
        paths.add("/mnt/ext_sd");

        return paths;
    }
	
	@SuppressLint("InlinedApi")
	private static List<String> getSdcard2Paths(Context context) {
        List<String> rv = new LinkedList<String>();
        // Below API 13 it lists every entry under /mnt. Otherwise it calls
        // StorageManager.getVolumeList and StorageVolume.getPath through reflection, and any
        // failure there leaves the list empty.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            File externalStorage = new File("/mnt");
            for (File f : externalStorage.listFiles()) {
                rv.add(f.getAbsolutePath());
            }
        } else {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            try {
                Method mVolumeList = sm.getClass().getMethod("getVolumeList");
                Method mPathFile = Class.forName("android.os.storage.StorageVolume").getMethod("getPath");
                Object paths[] = (Object[]) mVolumeList.invoke(sm);
                if(paths != null&& paths.length > 0) {
                    for (Object path : paths) {
                        String sdPath = (String) mPathFile.invoke(path);
                        rv.add(sdPath);
                    }
                }
            } catch (Exception e) { 
                e.printStackTrace();
            }
        }
        return rv;
    }
}
