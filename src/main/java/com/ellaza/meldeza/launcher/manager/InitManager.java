/*
 * Process-wide singleton that sets up the download database and the MapbarMobStat and
 * MobstatInterface statistics libraries. initMobstat and killMobstat share
 * MainApplication.isInitMobstat, so killMobstat reports and stops statistics only after a
 * successful initMobstat.
 */
package com.ellaza.meldeza.launcher.manager;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.ellaza.android.ingest.util.LogUtil;
import com.ellaza.android.statistics.api.MapbarMobStat;
import com.ellaza.mobstat.MobstatInterface;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.download.DownloadInfo;

public class InitManager {
	private static InitManager instance;
	private Context mContext;

	private InitManager(Context context) {
		mContext = context;
	}

	/**
	 * Static and null until initVersion creates it; it stays null if DbUtils.create throws.
	 */
	public static DbUtils dbUtils;

	/**
	 * The first Context passed is kept for the life of the process; later arguments are ignored.
	 */
	public static InitManager getInstance(Context context) {
		if (instance == null) {
			synchronized (InitManager.class) {
				if (instance == null) {
					instance = new InitManager(context);
				}
			}
		}
		return instance;
	}

	public void initVersion() {
		// 数据库解决
		try {
			dbUtils = DbUtils.create(mContext, "DB_AS.db");
			dbUtils.createTableIfNotExist(DownloadInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		
	}
	
	public void initMobstat(String platform) {
		try {
			MapbarMobStat.prestrain(mContext,
					"YOUR_MOBSTAT_APP_KEY",platform,
					"YOUR_MOBSTAT_APP_SECRET");
			MapbarMobStat.readyToStatistic(mContext.getApplicationContext());
			// Set only after both library calls return normally.
			MainApplication.isInitMobstat = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	};
	public void killMobstat() {
		if (MainApplication.isInitMobstat) {
			try {
				// send data when exit application and stop mob stat.
				// 应用退出时发送mob统计，并停止mob统计。
				StatisticsManager.onDestoryModuleTime(mContext, System.currentTimeMillis());
				MapbarMobStat.onKill(mContext.getApplicationContext());
				// Cleared so that a second killMobstat does nothing until statistics are started
				// again.
				MainApplication.isInitMobstat = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	public void initCollection() {
		MobstatInterface.setDebug(false);
		LogUtil.setDebug(false);
		MobstatInterface.init(mContext.getApplicationContext());
	};
}
