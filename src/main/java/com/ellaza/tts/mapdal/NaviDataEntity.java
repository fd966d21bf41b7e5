/*
 * Immutable description of one navigation dataset: its local version, the newest available
 * version, and the download tasks needed to update. Every field is final, and both constructors
 * are private, so instances are built inside this class or by native code. The methods call native
 * functions keyed by dataId. A download task is identified to native code by its index in
 * downloads.
 */
package com.ellaza.tts.mapdal;

public class NaviDataEntity {
	private static final String TAG = "[NaviDataEntity]";
	
	/**
	 * One download task: source url, temporary path and size, all fixed at construction.
	 */
	public static class NaviDataDownload {
		public final String url;
		public final String tempPath;
		public final int size;
		
		private NaviDataDownload(String url, String tempPath, int size) {
			this.url = url;
			this.tempPath = tempPath;
			this.size = size;
		}
		
		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("NaviDataDownload [url=")
				.append(url)
				.append(", tempPath=")
				.append(tempPath)
				.append(", size=")
				.append(size)
				.append("]");
			return builder.toString();
		}
	}
	
	/** 导航数据名称，一般用户导航数据自定义 */
	public final String name;
	
	/** 导航数据唯一id */
	public final String dataId;
	
	public final boolean hasUpdate;
	
	/** hasVipRight 是否有vip权限. */
	public final boolean hasVipRight;
	
	public final boolean hasLocalData;

	/** version 本地当前的导航数据更新版本 */
	public final int version;
	
	/** description 本地当前的导航数据更新版本描述 */
	public final String description;
	
	/** releaseNotes 本地当前的导航数据更新版本信息 */
	public final String releaseNotes;
	
	/** 本地当前的导航数据更新版本发行日期 */
	public final String releaseDate;
	
	/** size 本地当前的导航数据大小（本地未下载导航数据，此值为 0） */
	public final int size;
	
	/** vipSize 完整VIP数据大小 */
	public final int vipSize;
	
	/** 最新的导航数据更新版本 */
	public final int newVersion;
	
	/** 最新的导航数据更新版本描述 */
	public final String newDescription;
	
	/** 最新的导航数据更新版本信息 */
	public final String newReleaseNotes;
	
	/** 最新的导航数据更新版本发行日期 */
	public final String newReleaseDate;
	
	/**
	 * 需要下载的新版本的导航数据大小
	 */
	public final int downloadSize;
	
	/**
	 * The array order matters, because a task's index here is the taskIndex passed to
	 * nativeCheckDownloadError.
	 */
	public final NaviDataDownload[] downloads;
	
	private NaviDataEntity(
			String name,
			String dataId,
			boolean hasUpdate,
			boolean hasVipRight,
			boolean hasLocalData,
			int version,
			String description,
			String releaseNotes,
			String releaseDate,
			int size,
			int vipSize,
			int newVersion,
			String newDescription,
			String newReleaseNotes,
			String newReleaseDate,
			int downloadSize,
			NaviDataDownload[] downloads) {
		this.name = name;
		this.dataId = dataId;
		this.hasUpdate = hasUpdate;
		this.hasVipRight = hasVipRight;
		this.hasLocalData = hasLocalData;
		this.version = version;
		this.description = description;
		this.releaseNotes = releaseNotes;
		this.releaseDate = releaseDate;
		this.size = size;
		this.vipSize = vipSize;
		this.newVersion = newVersion;
		this.newDescription = newDescription;
		this.newReleaseNotes = newReleaseNotes;
		this.newReleaseDate = newReleaseDate;
		this.downloadSize = downloadSize;
		this.downloads = downloads;
	}
	
	/**
	 * Logs the dataId, then returns the native authorization result for it.
	 */
	public boolean checkDataAuth() {
		Logger.d(TAG, "[checkDataAuth] data id = " + this.dataId);
		return nativeCheckDataAuth(this.dataId);
	}
	
	/**
	 * Returns whatever the native side reports for this dataId, unchanged.
	 */
	public long getDiskSpaceForApply() {
		return nativeGetDiskSpaceForApply(this.dataId);
	}
	
	/**
	 * 检查某一个下载任务是否正确
	 * @param taskIndex
	 * @return
	 */
	public int checkDownloadError(int taskIndex) {
		// The index is not range-checked here; it goes straight to native code.
		return nativeCheckDownloadError(this.dataId, taskIndex);
	}
	
	/**
	 * Tasks are matched by reference (==), so the argument must be the same object held in
	 * downloads. Example: with downloads [a, b], passing b checks index 1. A task not in the array
	 * returns 0 without any native call.
	 */
	public int checkDownloadError(NaviDataDownload task) {
		int error = 0;
		for (int index = 0; index < downloads.length; ++index) {
			if (downloads[index] == task) {
				error = nativeCheckDownloadError(this.dataId, index);
				break;
			}
		}
		return error;
	}

	/**
	 * downloadSize and downloads are not included in the output.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("NaviDataEntity [name=")
			.append(name)
			.append(", dataId=")
			.append(dataId)
			.append(", hasUpdate=")
			.append(hasUpdate)
			.append(", hasVipRight=")
			.append(hasVipRight)
			.append(", hasLocalData=")
			.append(hasLocalData)
			.append(", version=")
			.append(version)
			.append(", description=")
			.append(description)
			.append(", releaseNotes=")
			.append(releaseNotes)
			.append(", releaseDate=")
			.append(releaseDate)
			.append(", size=")
			.append(size)
			.append(", vipSize=")
			.append(vipSize)
			.append(", newVersion=")
			.append(newVersion)
			.append(", newDescription=")
			.append(newDescription)
			.append(", newReleaseNotes=")
			.append(newReleaseNotes)
			.append(", newReleaseDate=")
			.append(newReleaseDate)
			.append("]");
		return builder.toString();
	}
	
	/**
	 * Every native call here is keyed only by the dataset's dataId string.
	 */
	private static native boolean nativeCheckDataAuth(String dataId);	
	private static native long nativeGetDiskSpaceForApply(String dataId);
	private static native int nativeCheckDownloadError(String dataId, int taskIndex);
}
