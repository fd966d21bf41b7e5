/*
 * Turns download errors and prompts into toasts and popup dialogs, reading the context, handler
 * and current page from the DataManager singleton. The two toast methods map an error code to a
 * string resource and post the toast only for a known code. The toast appears only when a page is
 * set at the time the post runs. showDialog posts a runnable that registers OK and Cancel handling
 * with PopDialogManager and then queues dialog ids. DataManager must already be initialised
 * through registerListener, since its context and handler are used here.
 */
package com.ellaza.meldeza.launcher.view.navi.datamanager;

import android.content.Context;

import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.android.model.PageObject;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.view.DataUpdatePage;
import com.ellaza.meldeza.launcher.view.navi.bean.MData;
import com.meldeza.welink.launcher.R;

import java.util.List;

/**
 * 数据下载相关的吐司和弹窗的统一处理
 * 
 * 
 */
public class DataMessage {

	/**
	 * 吐司显示提示语
	 * 
	 * @param msg
	 *            拼接到提示语中的内容
	 * @param errorCode
	 *            错误码
	 */
	protected static void showAlertMsg(String msg, int errorCode) {
		// An unknown code leaves the text empty, which skips the toast. Only code 1 is mapped
		// here, with msg formatted into the text.
		String alert = "";
		Context context = DataManager.getDataManager().getContext();

		switch (errorCode) {
		case 1:
			alert = String.format(context.getString(R.string.navi_dataupdate_toast_notenough), msg);
			break;

		default:
			break;
		}

		if (alert.length() != 0) {
			final String str = alert;
			// The page is looked up when the runnable runs, not when it is posted.
			DataManager.getDataManager().getHandler().post(new Runnable() {
				@Override
				public void run() {
					if (DataManager.getDataManager().getPage() != null) {
						DataManager.getDataManager().getPage().showToast(str);
					}
				}
			});
		}
	}

	/**
	 * 吐司显示提示语
	 * 
	 * @param mData
	 *            错误数据
	 * @param errorCode
	 *            错误码
	 */
	protected static void showAlert(final MData mData, int errorCode) {
		// mData is read only for codes 2, 3 and 4, so other codes accept null.
		String alert = "";
		Context context = DataManager.getDataManager().getContext();

		switch (errorCode) {
		case 0:
			alert = context.getString(R.string.navi_dataupdate_toast_checknet);
			break;

		case 1:
			alert = context.getString(R.string.navi_dataupdate_toast_notenough);
			break;

		case 2:
			alert = String.format(context.getString(R.string.navi_dataupdate_toast_pausedown), mData.getName());
			break;

		case 3:
			alert = String.format(context.getString(R.string.navi_dataupdate_toast_resumedown), mData.getName());
			break;

		case 4:
			alert = String.format(context.getString(R.string.navi_dataupdate_toast_apply_fail), mData.getName());
			break;

		case 5:
			alert = context.getString(R.string.navi_dataupdate_toast_updated);
			break;

		case 6:
			alert = context.getString(R.string.navi_dataupdate_toast_down_basecmr);
			break;

		case 7:
			alert = context.getString(R.string.navi_dataupdate_toast_down_base);
			break;

		case 8:
			alert = context.getString(R.string.navi_dataupdate_toast_down_cmr);
			break;

		case 9:
			alert = context.getString(R.string.navi_dataupdte_toast_down_fail);
			break;

		default:
			break;
		}
		if (alert.length() != 0) {
			final String str = alert;
			DataManager.getDataManager().getHandler().post(new Runnable() {
				@Override
				public void run() {
					if (DataManager.getDataManager().getPage() != null) {
						DataManager.getDataManager().getPage().showToast(str);
					}
				}
			});
		}
	}

	/**
	 * 根据提示类型显示对应的弹窗
	 * 
	 * @param datas
	 *            要下载的数据
	 * @param promptCode
	 *            显示弹窗类型
	 */
	protected static void showDialog(final List<MData> datas, final int promptCode) {

		final Context context = DataManager.getDataManager().getContext();
		DataManager.getDataManager().getHandler().post(new Runnable() {
			@Override
			public void run() {
				PopDialogManager.getInstance(context).setNavDialogDialogListener(new OnDialogListener() {
					@Override
					public void onOk() { // 点击[确定] 执行下载
						// Confirming code 0 clears isShowMobileNetDialog before starting, and code
						// 1 clears isShowUpdateDialog. Cancelling sets the matching flag back to
						// true.
						if (promptCode == 0) {
							DownloadManager.getDownloadManager().isShowMobileNetDialog = false;
							DataManager.getDataManager().startDownData(datas);

						} else if (promptCode == 1) {
							// Code 1 starts the download only on that page. If the page shows
							// widget page 0, it switches to page 1 first.
							PageObject pageObj = ((MainActivity) context).getCurrentPageObj();
							if (pageObj != null) {
								BasePage basePage = pageObj.getPage();
								int position = (basePage == null) ? -1 : basePage.getMyViewPosition();
								if (position == 101) { // 在数据更新界面
									if (((DataUpdatePage) basePage).getPosition() == 0) {
										((DataUpdatePage) basePage).setWidgetPage(1);
									}
									DownloadManager.getDownloadManager().isShowUpdateDialog = false;
									DataManager.getDataManager().startDownData(datas);
								}
							}
						}
					}

					@Override
					public void onCancel() {
						if (promptCode == 0) {
							DownloadManager.getDownloadManager().isShowMobileNetDialog = true;
						} else if (promptCode == 1) {
							DownloadManager.getDownloadManager().isShowUpdateDialog = true;
						}
					}
				}, null);

				// The listener is set before the ids are queued. Code 1 can queue both 44 and 43
				// when both list flags are set, and clears each flag so its dialog is not queued
				// again until a caller sets it.
				if (promptCode == 0) {
					PopDialogManager.getInstance(context).addDialogID(31);
				} else if (promptCode == 1) {
					if (DataManager.getDataManager().isDownCityList()) {
						DataManager.getDataManager().setDownCityList(false);
						PopDialogManager.getInstance(context).addDialogID(44);
					}

					if (DataManager.getDataManager().isDownManagerList()) {
						DataManager.getDataManager().setDownManagerList(false);
						PopDialogManager.getInstance(context).addDialogID(43);
					}

				}

			}
		});
	}
}
