/*
 * Keeps the UpdateManager singleton attached to a client Messenger and to network changes. The
 * handler maps each request code to UpdateManager calls, and reply() sends through whichever
 * Messenger is stored on the manager at that moment. Replies reach only a client registered by
 * request 0, 3 or 4. The connectivity receiver is registered in onCreate and removed in onDestroy,
 * which also clears the stored Messenger so the singleton stops pointing at the departed client.
 */
package com.ellaza.meldeza.launcher.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.lidroid.xutils.exception.DbException;
import com.ellaza.meldeza.launcher.download.DownloadInfo;
import com.ellaza.meldeza.launcher.download.DownloadManager;
import com.ellaza.meldeza.launcher.download.DownloadService;
import com.ellaza.meldeza.launcher.manager.UpdateManager;
import com.ellaza.meldeza.launcher.util.CommonUtil;

/**
 * The phone app's self update, driven by UpdateProcessManager through Messengers.
 * Requests: 0 registers the reply Messenger; 1 says the activity is closing (its bundle holds the
 * head-unit package download to carry on); 2 is a dialog's answer (bundle "type", "btn" 1 yes /
 * 0 no, "path"); 3 is the settings page's manual check; 4 asks for an update check. Replies
 * (sent by UpdateManager): 0 show a dialog, 1 progress; and 2 with arg1 1 when a new version is
 * known, after a check.
 */
public class UpdateService extends Service {

	/**
	 * Obtained in onCreate, which runs before any bind or start, so the handler and receiver
	 * always find it set.
	 */
	private UpdateManager mUpdateManager;

	/**
	 * new Handler() takes the looper of the thread that builds the service, the main thread, so
	 * requests run there one at a time.
	 */
	private final Messenger mServiceMessenger = new Messenger(new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// mClientMessenger is a public field shared with UpdateManager; the client that
				// registered last owns the replies, and an earlier client stops receiving them.
				mUpdateManager.mClientMessenger = msg.replyTo;
				mUpdateManager.setIsForeground(true);
				break;
			case 1:
				mUpdateManager.setIsForeground(false);
				// Cleared so UpdateManager sends no more dialogs or progress to the closing
				// activity; the download hand-over below needs no client.
				mUpdateManager.mClientMessenger = null;
				resumeCarDownload(msg.getData());
				break;
			case 2:
				onDialogAnswer(msg.getData());
				break;
			case 3:
				// the check the settings page's about view asks for: manual, its answers shown
				mUpdateManager.mClientMessenger = msg.replyTo;
				mUpdateManager.checkUpdateHelpPage();
				break;
			case 4:
				// A null replyTo keeps the previously registered client, so an anonymous check
				// still reports to it.
				if (msg.replyTo != null) {
					mUpdateManager.mClientMessenger = msg.replyTo;
				}
				mUpdateManager.checkUpdate();
				// arg1 is read from the stored flag after checkUpdate returns; with no registered
				// client, reply() drops the message.
				reply(2, UpdateManager.getPhoneHasNewVersion(UpdateService.this) ? 1 : 0);
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	});

	private final BroadcastReceiver mNetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Type 0 (no network) is ignored, so losing the connection changes nothing; otherwise
			// the manager learns whether the new network is Wi-Fi (1) rather than mobile (2).
			int type = CommonUtil.getNetWorkType(context);
			if (type != 0) {
				mUpdateManager.onNetTypeChange(type == 1);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mUpdateManager = UpdateManager.getInstance(getApplicationContext());
		// An apk installed since the last run is deleted.
		mUpdateManager.clearLocalApk(null, true);
		registerReceiver(mNetReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only a start carrying isMain true marks the manager foreground; other starts only make
		// sure the service exists, and START_NOT_STICKY keeps it from being recreated after a
		// kill.
		if (intent != null && intent.getBooleanExtra("isMain", false)) {
			mUpdateManager.setIsForeground(true);
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mServiceMessenger.getBinder();
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mNetReceiver);
		mUpdateManager.mClientMessenger = null;
		super.onDestroy();
	}

	private void onDialogAnswer(Bundle bundle) {
		if (bundle == null) {
			return;
		}
		// Missing keys read as 0, so an absent "btn" counts as no and an absent "type" falls to
		// default.
		int type = bundle.getInt("type");
		boolean yes = bundle.getInt("btn") == 1;
		switch (type) {
		case 1:
			// The apk is being installed: it is deleted on the next start once installed.
			if (yes) {
				mUpdateManager.clearLocalApk(bundle.getString("path"), false);
			}
			break;
		// Types 2 and 4 share handling: yes resumes the download over mobile data only when
		// checkStorage passes, otherwise nothing changes; no sets isClickAfter and clears the
		// manual flag.
		case 2:
		case 4:
			if (yes) {
				if (mUpdateManager.checkStorage()) {
					mUpdateManager.isMobileDownload = true;
					mUpdateManager.isClickAfter = false;
					mUpdateManager.resumeDownload();
				}
			} else {
				mUpdateManager.isClickAfter = true;
				mUpdateManager.isManual = false;
			}
			break;
		default:
			break;
		}
	}

	/** Carries on the head-unit package download that the closing activity hands over. */
	private void resumeCarDownload(Bundle bundle) {
		if (bundle == null || !bundle.containsKey("id")) {
			return;
		}
		// Finds the download by id in a linear pass and resumes the first match only; an unknown
		// id, or a DbException while resuming, leaves the download as it is.
		long id = bundle.getLong("id");
		DownloadManager manager = DownloadService.getDownloadManager(getApplicationContext());
		for (int i = 0; i < manager.getDownloadInfoListCount(); i++) {
			DownloadInfo info = manager.getDownloadInfo(i);
			if (info.getId() == id) {
				try {
					manager.resumeDownload(info, null);
				} catch (DbException e) {
					e.printStackTrace();
				}
				return;
			}
		}
	}

	private void reply(int what, int arg1) {
		// Reads the shared field once, so a client cleared by request 1 or onDestroy receives
		// nothing; a RemoteException from a dead client is only printed.
		Messenger client = mUpdateManager.mClientMessenger;
		if (client != null) {
			Message msg = Message.obtain();
			msg.what = what;
			msg.arg1 = arg1;
			try {
				client.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
}
