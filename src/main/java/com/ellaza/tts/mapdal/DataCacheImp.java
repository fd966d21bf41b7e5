/*
 * Keeps byte payloads on disk under a root directory, one file per path string, named from the
 * path's hashCode, with an 8-byte little-endian header written before the payload. getContent
 * splits the header from the payload again. Two concurrent maps remember recent hit and miss
 * answers for contains. saveFile, deleteFile and deleteAllFiles update those maps so later lookups
 * agree with the disk. A hex timestamp in a marker file in the root records the last data version
 * time. The constructor resolves the root and loads that timestamp, and updateDataVersion compares
 * against it to purge files older than a new version or older than one week.
 */
package com.ellaza.tts.mapdal;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 缓存基础辅助类
 */
@Internal
public final class DataCacheImp {
	/**
	 * 缓存基础辅助类
	 */
	public DataCacheImp(final File cacheDir, final String cacheBase) {
		// The root must be resolved first, because loadLastUpdated reads or creates its marker
		// file inside this directory.
		mCacheRootDirectory = getCacheRoot(cacheDir, cacheBase);
		loadLastUpdated();
	}
	
	/**
	 * If the marker file is absent, the construction time held in mLastUpdated is written to it as
	 * hex. Otherwise each non-blank line is parsed as hex, and the last such line wins. Any error
	 * is printed and leaves mLastUpdated at the construction time.
	 */
	private void loadLastUpdated() {
		BufferedReader br = null;
		BufferedWriter bw = null;
		try {
			File updateFile = new File(mCacheRootDirectory, UPDATE_FILE_NAME);
			if (!updateFile.exists()) {
				bw = new BufferedWriter(new FileWriter(updateFile));
				bw.write(Long.toHexString(mLastUpdated));
				bw.close();
				bw = null;
			} else {
				br = new BufferedReader(new FileReader(updateFile));
				String line = "";
				while ((line = br.readLine()) != null) {
					if (!TextUtils.isEmpty(line.trim())) 
						mLastUpdated = Long.parseLong(line, 16);
				}
				br.close();
				br = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null) br.close();
				if (bw != null) bw.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Logger.d(TAG, "Cached time(current - last_updated): " + (System.currentTimeMillis() - mLastUpdated));
	}
	
	/**
	 * 获取缓存路径
	 * 
	 * @param cacheDir 缓存文件路径
	 * @param cacheBase 二级名
	 */
	private static File getCacheRoot(final File cacheDir, final String cacheBase) {
		File ret = null;
		try {
		    // The mount state is only logged; the root path is built and created whether or not
		    // storage is mounted.
		    if (DataCacheEnvironment.getExternalStorageState().equals("mounted")) {
		    	Logger.d(TAG, "External Storage state is MOUNTED");
		    }
			// mkdirs also creates any missing parent directories; if an exception is thrown here,
			// the method returns null.
			ret = new File(DataCacheEnvironment.getCacheRoot() + "/" + cacheBase);
			if (!ret.exists()) {
				ret.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Negative hash codes get an "MB" prefix, so -42 becomes "MB-42" while 42 stays "42". Two
	 * paths with the same hashCode map to the same file.
	 */
	private static String toHashString(final String filePath) {
		int hashCode = filePath.hashCode();
		String hashString = Long.toString(hashCode);
		if (hashCode < 0)
			hashString = "MB" + hashString;
		return hashString;
	}
	
	/**
	 * 判断是否包含指定的url字串的数据或文件名为url字串的文件
	 * 
	 * @param filePath 数据或文件名字串
	 * @return 是否包含, true - 表示包括, false - 表示不包含
	 */
	public boolean contains(final String filePath) {
		// With minSize 0, any file of at least one byte counts, header included.
		return contains(filePath, 0);
	}
	
	/**
	 * 判断是否包含指定的url字串的数据或文件名为url字串的文件
	 * 
	 * @param filePath 数据或文件名字串
	 * @param minSize 目标的最小大小
	 * @return 是否包含, true - 表示包括, false - 表示不包含
	 */
	public boolean contains(final String filePath, final int minSize) {
		boolean ret = false;
		try {
			// Remembered answers are returned without touching the disk, so a file added or
			// removed by other means is seen only after the maps are cleared.
			if (mHasExists.containsKey(filePath)) {
				ret = true;
			} else if (mHasMissing.containsKey(filePath)) {
				ret = false;
			} else {
				File file = new File(mCacheRootDirectory, toHashString(filePath));
				// The comparison is strict, so a file of exactly minSize bytes is recorded as
				// missing.
				ret = file.exists() && file.length() > minSize;
				if (ret) {
					mHasExists.put(filePath, mEmptyObject);
				} else {
					mHasMissing.put(filePath, mEmptyObject);
				}
			}
			// A map holding more than 200 entries is emptied completely rather than trimmed.
			if (mHasExists.size() > mMaxExistsNumber) {
				mHasExists.clear();
			}
			if (mHasMissing.size() > mMaxMissingNumber) {
				mHasMissing.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.i(1, TAG, "[contains] -> filePath: " + filePath + ", exist " + ret);
		return ret;
	}
	
	/**
	 * 得到filePath的最后更新时间，单位为毫秒.
	 * 
	 * @param filePath 数据或文件名字串
	 */
	public long getLastModified(final String filePath) {
		// Returns 0 when the file does not exist or an error occurs.
		long ret = 0;
		try {
			File file = new File(mCacheRootDirectory, toHashString(filePath));
			if (file.exists()) {
				ret = file.lastModified();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.i(1, TAG, "[getLastModified] -> filePath: " + filePath + ", lastModified: " + ret);
		return ret;
	}
	
	/**
	 * 60*60*24*7*1000 = 604,800,000 ms, which still fits in an int.
	 */
	private static final int ONE_WEEK_IN_MILLISECOND = 60 * 60 * 24 * 7 * 1000;
	private static final String UPDATE_FIKE_NAME = "version";
	private static final String UPDATE_FILE_NAME = "mbversion";
	private static final String TAG = "[DataCache]";
	
	private long mLastUpdated = System.currentTimeMillis();
	private Object mEmptyObject = new Object(); 
	private File mCacheRootDirectory = null;
	/**
	 * Only the keys matter; every value is the shared mEmptyObject, so these maps act as
	 * concurrent sets.
	 */
	private Map<String, Object> mHasExists = new ConcurrentHashMap<String, Object>(4);
	private Map<String, Object> mHasMissing = new ConcurrentHashMap<String, Object>(4);
	private static int mMaxExistsNumber = 200;
	private static int mMaxMissingNumber = 200;
	
	/**
	 * cacheLimit is the 8-byte header value, data is the payload after it, and lastModify is the
	 * file time in seconds.
	 */
	public class CacheData {
		public CacheData(long cacheLimit, byte[] data, long lastModify) {
			this.cacheLimit = cacheLimit;
			this.data = data;
			this.lastModify = lastModify;
		}
		public long cacheLimit;
		public byte[] data;
		public long lastModify;
	}
	
	/**
	 * 返回缓存数据.
	 */
	public synchronized CacheData getContent(final String filePath) {
		Logger.i(1, TAG, "[getContent]");
		CacheData ret = null;
		BufferedInputStream input = null;
		try {
			do {
				File file = new File(mCacheRootDirectory, toHashString(filePath));
				if (!file.exists() || file.length() <= 0) break;
				input = new BufferedInputStream(new FileInputStream(file), 8192);
				// The payload is the file length minus the header, so a 108-byte file yields a
				// 100-byte payload.
				byte[] totalData = new byte[(int) (file.length() - 8)];
				byte[] cacheLimit = new byte[8];
				// The header is read first, matching the order in which saveFile writes it.
				input.read(cacheLimit, 0, 8);
				input.read(totalData);
				input.close();
				input = null;
				ret = new CacheData(getCacheLimit(cacheLimit), totalData, file.lastModified() / 1000);
			} while (false);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}
	
	/**
	 * Little-endian decode, the inverse of toBytes: byte 0 is least significant, so
	 * {1,1,0,0,0,0,0,0} gives 257.
	 */
	private long getCacheLimit(byte[] cacheLimit) {
		return ((cacheLimit[7] & 0xFFL) << 56) | ((cacheLimit[6] & 0xFFL) << 48) |
			   ((cacheLimit[5] & 0xFFL) << 40) | ((cacheLimit[4] & 0xFFL) << 32) |
           	   ((cacheLimit[3] & 0xFFL) << 24) | ((cacheLimit[2] & 0xFFL) << 16) |
           	   ((cacheLimit[1] & 0xFFL) << 8)  | ((cacheLimit[0] & 0xFFL) << 0);
	}
	
	/**
	 * 保存数据到缓存文件，文件头部先写入8字节的timestamp.
	 */
	public synchronized void saveFile(final String filePath, final byte[] data, final long timestamp) {
		Logger.i(1, TAG, "[saveFile]");
		// Null or empty data writes nothing and leaves any existing file untouched.
		if (data == null || data.length <= 0)
			return;
		BufferedOutputStream output = null;
		try {
			// The path is dropped from the miss map so the next contains checks the disk again;
			// the hit map is not updated here.
			mHasMissing.remove(filePath);
			File file = new File(mCacheRootDirectory, toHashString(filePath));
			// FileOutputStream truncates an existing file, so the old header and payload are
			// replaced entirely.
			output = new BufferedOutputStream(new FileOutputStream(file));
			output.write(toBytes(timestamp));
			output.write(data);
			output.close();
			output = null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Little-endian encode: 257 becomes {1,1,0,0,0,0,0,0}.
	 */
	private byte[] toBytes(final long timestamp) {
		byte[] totalTime = new byte[8];
		totalTime[0] = (byte) ((timestamp >> 0) & 0xFF); 
		totalTime[1] = (byte) ((timestamp >> 8) & 0xFF); 
		totalTime[2] = (byte) ((timestamp >> 16) & 0xFF); 
		totalTime[3] = (byte) ((timestamp >> 24) & 0xFF); 
		totalTime[4] = (byte) ((timestamp >> 32) & 0xFF); 
		totalTime[5] = (byte) ((timestamp >> 40) & 0xFF); 
		totalTime[6] = (byte) ((timestamp >> 48) & 0xFF); 
		totalTime[7] = (byte) ((timestamp >> 56) & 0xFF); 
		return totalTime;
	}
	
	/**
	 * 删除filePath对应的数据
	 * 
	 * @param filePath 数据的url或文件名
	 */
	public void deleteFile(final String filePath) {
		Logger.i(1, TAG, "[delateFile] -> filePath = " + filePath);
		try {
			// The path is marked missing before the file is removed, so contains answers false
			// without a disk check. Only the file work runs under the lock.
			mHasMissing.put(filePath, mEmptyObject);
			mHasExists.remove(filePath);
			synchronized (this) {
				File file = new File(mCacheRootDirectory, toHashString(filePath));
				if (file.exists())
					file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除所有缓存。
	 */
	public void deleteAllFiles() {
		Logger.i(1, TAG, "[deleteAllFiles]");
		try {
			mHasExists.clear();
			mHasMissing.clear();
			synchronized (this) {
				// del also removes the root directory itself, so it is created again afterwards.
				del(mCacheRootDirectory);
				mCacheRootDirectory.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * ttl is in seconds, compared against file times divided by 1000. Empty files are removed
	 * whatever their age. The marker file sits in the same directory and gets the same test.
	 */
	public synchronized void deleteOldFiles(long ttl) {
		File[] files = mCacheRootDirectory.listFiles();
		if (files != null) {
			Logger.d(TAG, "[deleteOldFiles] directory is " + mCacheRootDirectory.getPath() + ", file number is " +
					files.length);
		}
		if (files != null) {
			long now = System.currentTimeMillis() / 1000;
			for (int i = 0; i < files.length; i++) {
				// With ttl 3600, a file last modified 3600 or more seconds ago is deleted.
				if (files[i] != null && files[i].exists() && now - files[i].lastModified() / 1000 >= ttl) {
					files[i].delete();
				} else if (files[i] != null && files[i].length() == 0) {
					files[i].delete();
				}
			}
		}
	}
	
	/**
	 * Recursion is depth-first, so each directory is emptied before its own delete.
	 */
	private void del(File file) throws Exception {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else {
				File[] fs = file.listFiles();
				for (int i = 0; i < fs.length; i++) {
					del(fs[i]);
				}
				file.delete();
			}
		}
	}
	
	/**
	 * 清除内存缓存
	 */
	public void clear() {
		// Only forgets the remembered answers; no files are touched.
		Logger.i(1, TAG, "[clear]");
		mHasExists.clear();
		mHasMissing.clear();
	}
	
	/**
	 * 删除过期的缓存.
	 */
	public synchronized void updateDataVersion(int version, long dataVersionCreateTime) {
		Logger.i(1, TAG, "[updateDataVersion] -> version = " + version);
		if (mLastUpdated < dataVersionCreateTime) {
			mLastUpdated = dataVersionCreateTime;
			writeLastUpdated();
			try {
				int iCurrPriority = Thread.currentThread().getPriority();
				// The scan runs at minimum priority, and the previous priority is restored
				// afterwards.
				Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
				File[] files = mCacheRootDirectory.listFiles();
				for (int i = 0; i < files.length; i++) {
					// A difference of zero or more means the file was modified at or before the
					// new version time. For example, with mLastUpdated 5000, a file at 5000 is
					// deleted and one at 5001 is kept.
					if (files[i] != null && files[i].exists() && mLastUpdated - files[i].lastModified() >= 0) {
						files[i].delete();
					} else if (files[i] != null && files[i].length() == 0) {
						files[i].delete();
					}
				}
				Thread.currentThread().setPriority(iCurrPriority);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (System.currentTimeMillis() - mLastUpdated >= ONE_WEEK_IN_MILLISECOND) {
			try {
				int iCurrPriority = Thread.currentThread().getPriority();
				Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
				File[] files = mCacheRootDirectory.listFiles();
				for (int i = 0; i < files.length; i++) {
					if (files[i] != null && files[i].exists() && System.currentTimeMillis() - files[i].lastModified() >= 
							ONE_WEEK_IN_MILLISECOND) {
						files[i].delete();
					} else if (files[i] != null && files[i].length() == 0) {
						files[i].delete();
					}
				}
				Thread.currentThread().setPriority(iCurrPriority);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Overwrites the marker with mLastUpdated in hex, the same format loadLastUpdated parses.
	 */
	private void writeLastUpdated() {
		BufferedWriter bw = null;
		try {
			File file = new File(mCacheRootDirectory, UPDATE_FILE_NAME);
			bw = new BufferedWriter(new FileWriter(file));
			bw.write(Long.toHexString(mLastUpdated));
			bw.close();
			bw = null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (bw != null) bw.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
