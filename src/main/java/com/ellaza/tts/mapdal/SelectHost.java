/*
 * Ranks candidate servers by ping latency and saves the winner's index in SharedPreferences. The
 * constructor restores the index saved earlier, starts one background thread per host, and then at
 * once copies the restored host into the selected fields. The ping threads finish later, so their
 * results change the current host and the saved index that the next instance reads.
 */
package com.ellaza.tts.mapdal;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 选择网络最快的服务器
 */
@Internal
final class SelectHost {
	private static final String TAG = "[SelectHost]";

	private final Object mLockObj = new Object();
	private String mSelectedHost = null;
	private String mSelectedIp = null;

	private String mCurrentHost = null;
	private String mCurrentIp = null;
	private String[] mHosts = null;

	private String mTag = null;
	private SharedPreferences mSharedPreferences = null;
	/**
	 * Lowest average round-trip time in ms seen so far, shared by all ping threads; the large
	 * start value lets the first host with three replies win.
	 */
	private double mCost = 100000.0;

	/**
	 * 构造函数
	 * 
	 * @param context context
	 * @param tag SharedPreferences标签
	 * @param selectedHost 默认选中服务器地址
	 * @param hosts host可供候选的地址数组
	 */
	public SelectHost(final Context context, final String tag, final String selectedHost, final String[] hosts) {
		mTag = tag;
		mHosts = hosts;
		mSelectedHost = selectedHost; 

		try {
			mSharedPreferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);

			if (null != mSharedPreferences) {
				int index = mSharedPreferences.getInt("index", 0);
				Logger.d(TAG, "index = " + index);

				if (index < mHosts.length) {
					mCurrentHost = mHosts[index];
				}
			}

			for (int i = 0; i < mHosts.length; ++i) {
				pingHost(mHosts[i], i);
			}

			synchronized(mLockObj) {
				// The passed-in default survives only if an exception escapes before this block;
				// otherwise it becomes the restored host, which is null when the saved index is
				// past the end of hosts.
				mSelectedHost = mCurrentHost;
				mSelectedIp = mCurrentIp;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	private void pingHost(final String host, final int index) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Process process = null;

				try {
					process = Runtime.getRuntime().exec("ping -c 5 " + host.replace("http://", ""));

					BufferedReader buf = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);

					// The first output line is read and skipped; the loop then reads at most five
					// more.
					String line = buf.readLine();
					int lines = 0;

					double average = 0.0;
					int count = 0;
					String ip = null;

					while (null != line && lines < 5) {
						line = buf.readLine();
						if (null != line) {
							Logger.d(TAG, "ping the host: " + host);

							// "time=23.4 ms" yields 23.4; the text between "from" and ":" is kept
							// as the replying address.
							int start = line.indexOf("time=");
							if (start > 0) {
								int end = line.indexOf("ms", start);
								if (end > 0) {
									try {
										double time = Double.parseDouble(line.substring(start + "time=".length(), end).trim());
										average += time;
										++count;
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}

							start = line.indexOf("from");
							if (start > 0) {
								int end = line.indexOf(":", start);
								if (end > 0) {
									try {
										ip = line.substring(start + "from".length(), end).trim();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}

							++lines;

							// With times 20, 22, 24 the mean after the third line is 22 ms; if
							// that beats mCost, this host becomes current and its index is saved.
							if (count > 2) {
								double cost = average / count;
								if (cost < mCost) {
									mCost = cost;
									setHostToSharedPreferences(host, ip, index);
									Logger.d(TAG, "Current image host = " + mCurrentHost + "; " + ip + "; Average = " + cost + " ms");
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if(null != process) {
						try {
							process.destroy();
						} catch(Throwable t) {
							t.printStackTrace();
						}
					}
				}
			}
		}).start();
	}

	private synchronized void setHostToSharedPreferences(String host, String ip, int index) {
		mCurrentHost = host;
		mCurrentIp = ip;

		if (null != mSharedPreferences) {
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putInt("index", index);
			editor.commit();
		}
	}

	/**
	 * 获取当前选中的服务器地址
	 * @return 获取当前的host
	 */
	public String getSelectedHost() {
		synchronized(mLockObj) {
			return mSelectedHost;
		}
	}

	/**
	 * 获取当前选中的服务器Ip
	 * @return 当前host的ip
	 */
	public String getSelectedIp() {
		synchronized(mLockObj) {
			return mSelectedIp;
		}
	}

	/**
	 * @return SharedPreferences标签
	 */
	public String getTag() {
		return mTag;
	}
}
