/*
 * Queues numbered dialog requests and shows them one at a time in a single shared Dialog owned by
 * the main activity. Callers add IDs with addDialogID or insertDialogID. refreshDialog reads the
 * head of dialogarr and calls the matching show method, and each close path calls removeDialogID,
 * which drops the head and shows the next entry. Most show methods reuse popDialog and replace its
 * content view and listeners. Countdown buttons tick once a second on the main thread through
 * Timers or Handlers, and the location dialog coordinates with voice playback and the broadcast
 * queue through locationDismiss.
 */
package com.ellaza.meldeza.launcher.manager;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.TextAppearanceSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.model.OnDialogListener;
import com.ellaza.tts.mapdal.PoiFavorite;
import com.ellaza.scale.ScaleImageView;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.bean.ActionBean;
import com.ellaza.meldeza.launcher.bean.WeMessageBean;
import com.ellaza.meldeza.launcher.db.DatabaseManager;
import com.ellaza.meldeza.launcher.db.WXContactDB;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.util.CheckUsb;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.util.StringUtil;
import com.ellaza.meldeza.launcher.util.SystemUtil;
import com.ellaza.meldeza.launcher.view.aitalkpage.WmAitalkManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.PlayData;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.Poi;
import com.ellaza.meldeza.launcher.view.aitalkpage.permission.PermissionUtils;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.OnAitalkListener;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.SoundRecordManager;
import com.ellaza.meldeza.launcher.view.message.ChildMessageView;
import com.ellaza.meldeza.launcher.view.message.PlatformManager;
import com.ellaza.meldeza.launcher.view.message.VoiceBroadcast;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.ellaza.meldeza.launcher.widget.CircularImageV2;
import com.meldeza.android.welink.landscape.api.LandscapeManager;
import com.meldeza.android.welink.muapi.WLMuManager;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.android.welink.wechat.view.MyNetworkImageView;
import com.meldeza.welink.launcher.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Process-wide singleton. Nearly every method casts mContext to MainActivity, so the context
 * passed to the first getInstance call must be that activity.
 */
public class PopDialogManager {
	private static PopDialogManager instance;
	private Dialog popDialog;
	/**
	 * Seconds left on the one-button auto-close countdown. showVoiceWakeupTips runs its own
	 * countdown on the same field.
	 */
	private int count = 3;
	/**
	 * ID at the queue head that refreshDialog last showed. -1 means the visible dialog did not
	 * come from the queue, and removeDialogID then leaves the head in place.
	 */
	private int currdialogID = -1;
	/**
	 * Background timer driving the one-button countdown. It is cancelled before each new
	 * one-button dialog and when insertDialogID replaces the visible dialog.
	 */
	private Timer timer;
	/**
	 * Pending dialog IDs. Index 0 is the one being shown or next to show, and it stays in the list
	 * until removeDialogID drops it.
	 */
	private ArrayList<Integer> dialogarr = new ArrayList<Integer>();
	private Context mContext;
	/** 倒计时秒数 */
	private int mTimeLimit = 0;
	/**
	 * Main-thread handler shared by the group-navigation and location countdowns. Each new
	 * countdown clears its pending messages first, so only one ticks.
	 */
	private Handler mTimer = null;
	/** 微信位置分享 */
	private String mWXLocationShowingId = null;
	/**
	 * True while the location dialog is in voice-broadcast mode. locationDismiss and
	 * onDestroyWXLocation clear it.
	 */
	boolean mIsShowingLocation = false;
	private ChildMessageView.MsgDeleteCallback mMsgDeleteCallback = null;
	public Resources res;
	/**
	 * Location message shown for ID 17. showLocationDialog sets it before queuing, and
	 * locationDismiss deletes its stored record when asked.
	 */
	private WeMessageBean mWeMessage = null;
	private ContactInfo mContactInfo = null;
	private NotificationManager manager = null;
	/**
	 * Last dialog kind recorded by the show methods. setPopDialogSize and updateDialog pick the
	 * window size from it, and closeNetWorkDialog and dismissNetChangeDialog check it before
	 * dismissing.
	 */
	private DialogType dialogType = DialogType.NONE;
	/**
	 * Seconds left on the navigation-dialog button countdown that navtTimer runs.
	 */
	private int navCount;
	private Timer navTimer;
	private WebView web_view;
	/**
	 * Content view of the route-selection dialog, returned by getRouteView so the caller can fill
	 * it after showNavRouteDispalyDialog.
	 */
	private View routeview;
	/**
	 * Display captured by the latest setPopDialogSize call. showDuiBaDialog reads its height right
	 * after sizing.
	 */
	private Display display;
	/**
	 * Action entries read from the application in webViewLoadUrl. position selects which entry's
	 * URL is loaded.
	 */
	private ArrayList<ActionBean> list;
	private OnDialogListener navlistener;
	private View.OnClickListener navclicklistener;
	/**
	 * Called when the 3-second countdown on navigation dialog 26 or 42 runs out. Only the
	 * three-argument setNavDialogDialogListener sets it.
	 */
	private MainActivity.NavOkClickListener navOkclicklistener;
	private String mCarUpdateVersion;
	private String mCarUpdateContent;
	private String mLauncherUpdateVersion;
	private String mLauncherUpdateContent;
	/**
	 * Countdown timer for showHintDialog. updateCount holds its remaining seconds.
	 */
	private Timer updateTimer;
	private int updateCount;
	/**
	 * Index into list, set by setActionId and read by webViewLoadUrl.
	 */
	private int position;

	private UpdateManager.OnShowUpdateListener mOnShowUpdateListener;
	/**
	 * Number of update IDs (50 to 58) that addDialogID appended to the tail of a non-empty queue.
	 * addDialogID inserts other IDs ahead of that tail, and refreshDialog decrements the count
	 * whenever it shows an update ID.
	 */
	private int updateDialogCount = 0;
	/**
	 * 
	 * 描述：弹出框样式枚举,以便获取弹出框显示之前,是否存在弹出框显示.
	 */
	public static enum DialogType {
		/** 没有显示弹出框 **/
		NONE,
		/** 没网络弹出框 **/
		NetDialog,
		/** Usb弹出框 **/
		UsbDialog,
		/** 蓝牙连接弹窗 **/
		BluetoothDialog,
		/** 导航弹窗 **/
		NavDialog,
		/** 单按钮弹窗 **/
		OneButtonDialog,
		/** 车尚资讯详情弹窗  */
		ActionXianQingDialog,
		/** 当前网络显示对话框  */
		NET_CHANGE,
		/** 升级提示对话框  */
		KNOW,
	}

	/**
	 * Caches the resources and the notification service so later calls need no lookups. onDestroy
	 * uses the notification manager to cancel a notification.
	 */
	private PopDialogManager(Context context) {
		mContext = context;
		res = mContext.getResources();
		manager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Lazily creates the instance with a double null check. Only the first context is kept, and
	 * later arguments are ignored.
	 */
	public static PopDialogManager getInstance(Context context) {
		if (instance == null) {
			synchronized (WeatherManager.class) {
				if (instance == null) {
					instance = new PopDialogManager(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Title: showOneButtonDialog Description: 显示一个按钮的提示框
	 * 
	 * @param id
	 *            提示框图标
	 * @param content
	 *            提示框内容
	 * @param okText
	 *            提示框按钮文本
	 * @param listener
	 */

	public void showOneButtonDialog(int id, String content, String okText,
			final OnDialogListener listener, boolean isShow) {
		// Shows the one-button layout in the shared dialog, and id selects the icon and special
		// cases. The network icon centres the text, and the app-store icon with isShow adds a
		// store link. The USB icon hides the main button and offers a settings link and a close
		// icon instead. Unless id is -1 or the chat, app-store or USB icon, the button counts down
		// from 3 and closes the dialog by itself. An exception while building or showing is
		// swallowed and nothing is shown.
		try {
			if (popDialog == null) {
				popDialog = new Dialog((MainActivity) mContext, R.style.MyDialog);
			}
			// A countdown left over from an earlier one-button dialog would otherwise keep ticking
			// and dismiss this new one.
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			View view = LayoutInflater.from((MainActivity) mContext)
					.inflate(R.layout.one_dialog, null);
			// Sizing reads dialogType, which this method does not set, so the size follows
			// whatever kind was recorded last.
			setPopDialogSize(view);

			ImageView tv_title = (ImageView) view.findViewById(R.id.one_tv_title);
			// Non-positive ids, such as the -1 from refreshDialog case 37, hide the icon instead
			// of passing a resource id.
			if (id > 0) {
				tv_title.setBackgroundResource(id);
			} else {
				tv_title.setVisibility(View.GONE);
			}
			TextView tv_desc = (TextView) view.findViewById(R.id.one_tv_desc);

			/** 微信跳转应用商店*/
			TextView appstore_dialog = (TextView) view
					.findViewById(R.id.appstore_dialog);

			if (id == R.drawable.popdialog_net_program) {
				tv_desc.setGravity(Gravity.CENTER);
			}

			// The cast assumes tv_desc sits in a LinearLayout. The 100-pixel left margin shifts
			// the text beside the store link.
			if (id == R.drawable.popdialog_appstore && isShow) {
				appstore_dialog.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_desc
						.getLayoutParams();
				layoutParams.gravity = Gravity.LEFT;
				layoutParams.setMargins(100, 0, 0, 0);
				tv_desc.setLayoutParams(layoutParams);

				appstore_dialog.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent it = new Intent(
								Intent.ACTION_VIEW);
						it.setData(Uri
								.parse("http://appstore.example/download"));
						mContext.startActivity(it);
					}
				});
			}

			tv_desc.setText(content);

			final TextView btn_cancel = (TextView) view
					.findViewById(R.id.one_btn_cancel);
			/** usb弹出框控制 **/
			TextView setting_connect_dialog_launch = (TextView) view
					.findViewById(R.id.setting_connect_dialog_launch);
			ImageView usb_dimss_icon = (ImageView) view
					.findViewById(R.id.usb_dimss_icon);
			// USB variant: the main button is hidden, so only the settings link and the close icon
			// can close the dialog, and both drop the queue head.
			if (id == R.drawable.setting_connect_img) {
				btn_cancel.setVisibility(View.GONE);
				usb_dimss_icon.setVisibility(View.VISIBLE);
				setting_connect_dialog_launch.setVisibility(View.VISIBLE);
				setting_connect_dialog_launch
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								CheckUsb.startDevelopmentSettings(mContext);
								popDialog.dismiss();
								removeDialogID();
							}
						});
				usb_dimss_icon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						popDialog.dismiss();
						removeDialogID();
					}
				});
			}

			// The button's close path stops the countdown, reports onCancel to the listener (never
			// onOk), then advances the queue.
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popDialog.dismiss();
					if (timer != null) {
						timer.cancel();
					}
					if (listener != null) {
						listener.onCancel();
					}
					removeDialogID();
				}
			});

			// The back-key cancel mirrors the button, so the queue advances either way. Plain
			// dismiss() calls elsewhere do not reach this listener.
			popDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					popDialog.dismiss();
					if (timer != null) {
						timer.cancel();
					}
					if (listener != null) {
						listener.onCancel();
					}
					removeDialogID();
				}
			});
			// Touches outside the dialog are ignored, but the back key still cancels it.
			popDialog.setCanceledOnTouchOutside(false);
			popDialog.setCancelable(true);
			popDialog.show();
			// These icons get a static label; every other id gets the 3-second auto-close.
			if (id == -1
					|| id == R.drawable.popdialog_weixin
					|| id == R.drawable.popdialog_appstore
					|| id == R.drawable.setting_connect_img) {
				btn_cancel.setText(okText);
			} else {
				btn_cancel.setText(okText + "(3s)");
				count = 3;
				// This Handler binds to the calling main thread, so Timer ticks from the
				// background thread reach the views on the UI thread. Trace: the label starts at
				// "(3s)". The tick at 1 s shows "(2s)", the tick at 2 s shows "(1s)", and at 3 s
				// count reaches 0 and the dialog closes.
				final Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// The timer null check drops ticks that were queued after the timer was
						// cancelled and cleared.
						if (msg.what == 1 && timer != null) {
							count--;
							if (count <= 0) {
								// Once the activity is destroyed the dismiss is skipped, but the
								// timer is still stopped and the queue head still removed.
								if (!(((MainActivity) mContext)
										.getAppIsDestroy())) {
									popDialog.dismiss();
								}
								timer.cancel();
								removeDialogID();
							} else {
								btn_cancel.setText(okText + "(" + count + "s)");
							}
						}
					}
				};

				// Daemon timer whose first tick comes after 1000 ms and then every 1000 ms.
				timer = new Timer(true);
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				}, 1000, 1000);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Title: showTwoButtonDialog Description: 显示两个按钮的提示框
	 * 
	 * @param iconid
	 *            提示框图标
	 * @param content
	 *            提示框内容
	 * @param okText
	 *            确定按钮文本
	 * @param cancelText
	 *            取消按钮文本
	 * @param listener
	 */
	public void showTwoButtonDialog(int iconid, String content, String okText,
			String cancelText, final OnDialogListener listener) {
		// Shows the icon, text and two-button layout in the shared dialog. Cancel and back both
		// call onCancel and advance the queue. OK dismisses and calls onOk but leaves the queue
		// head in place, so onOk implementations such as showNetWorkDialog's call removeDialogID
		// themselves. Exceptions while building are swallowed.
		try {
			if (popDialog == null) {
				popDialog = new Dialog((MainActivity) mContext, R.style.MyDialog);
			}
			View view = LayoutInflater.from((MainActivity) mContext)
					.inflate(R.layout.confirm_dialog, null);
			setPopDialogSize(view);

			ScaleImageView icon = (ScaleImageView) view
					.findViewById(R.id.confirm_dialog_icon);
			icon.setBackgroundResource(iconid);

			TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
			tv_desc.setText(content);

			TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
			btn_cancel.setText(cancelText);

			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popDialog.dismiss();
					if (listener != null) {
						listener.onCancel();
					}
					removeDialogID();
				}
			});
			TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
			btn_ok.setText(okText);
			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// dismiss() does not fire the cancel listener, so OK runs neither onCancel nor
					// removeDialogID.
					popDialog.dismiss();
					if (listener != null) {
						listener.onOk();
					}
				}
			});
			popDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					popDialog.dismiss();
					if (listener != null) {
						listener.onCancel();
					}
					removeDialogID();
				}
			});
			popDialog.setCanceledOnTouchOutside(false);
			popDialog.setCancelable(true);
			popDialog.show();
		} catch (Exception e) {
		}
	}

	/********************************************************************************
	 * 显示网络提示
	 ********************************************************************************/
	public void showNetWorkDialog() {
		// Network prompt. OK opens system settings and drops the queue head. Cancel only resets
		// dialogType, because the shared cancel path in showTwoButtonDialog already advances the
		// queue.
		showTwoButtonDialog(R.drawable.popdialog_net_program,
				res.getString(R.string.dialog_set_neirong),
				res.getString(R.string.dialog_to_set),
				res.getString(R.string.dialog_cancle), new OnDialogListener() {

					@Override
					public void onOk() {
						// On two specific device models the landscape lock is released first, and
						// the settings launch is posted 120 ms later instead of running at once.
						String model = Build.MODEL;
						boolean X6 = TextUtils.equals(model, "vivo X6D");
						boolean X6Plus = TextUtils.equals(model, "vivo X6Plus D");
						if (X6 || X6Plus) {
							LandscapeManager.getInstance().disableLockLandscape(mContext);
							(new Handler()).postDelayed(new Runnable() {
								@Override
								public void run() {
									dialogType = DialogType.NONE;
									Intent intent = new Intent(
											Settings.ACTION_SETTINGS);
									mContext.startActivity(intent);
									((MainActivity) mContext).setAppIsPause(true);
								}
							}, 120);
						} else {
							dialogType = DialogType.NONE;
							Intent intent = new Intent(Settings.ACTION_SETTINGS);
							// Marking the app paused right after launching settings stops
							// addDialogID, insertDialogID and removeDialogID from showing further
							// queued dialogs while settings is in front.
							mContext.startActivity(intent);
							((MainActivity) mContext).setAppIsPause(true);
						}
						// Runs immediately even on the delayed path, so the queue head is removed
						// before settings actually opens.
						removeDialogID();
					}

					@Override
					public void onCancel() {
						dialogType = DialogType.NONE;
					}
				});
	}

	/********************************************************************************
	 * 显示蓝牙连接提示
	 ********************************************************************************/
	public void showBluetoothDialog(int style, int resId, String content,
			int dialog_bluetooth_w, String open_carbluetooth,
			int dialog_bluetooth_h, String open_mobilebluetooth,
			String okText, final OnDialogListener listener) {
		// Builds a new Dialog with the caller's style on every call, replacing popDialog. It sets
		// dialogType before sizing, so setPopDialogSize picks full width and 90% height. The first
		// 8 characters of each bluetooth string get style0. A string shorter than 8 characters
		// makes setSpan throw, and the catch leaves the dialog unshown. OK and back both reset
		// dialogType, notify the listener and drop the queue head.
		try {
			popDialog = new Dialog((MainActivity) mContext, style);
			dialogType = DialogType.BluetoothDialog;
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View view = inflater.inflate(resId, null);
			setPopDialogSize(view);
			TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
			TextView id_bluetooth_mobile = (TextView) view
					.findViewById(R.id.id_bluetooth_mobile);
			TextView id_bluetooth_car = (TextView) view
					.findViewById(R.id.id_bluetooth_car);
			ImageView id_dialog_bluetooth_w = (ImageView) view
					.findViewById(R.id.id_dialog_bluetooth_w);
			ImageView id_dialog_bluetooth_h = (ImageView) view
					.findViewById(R.id.id_dialog_bluetooth_h);
			Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
			tv_desc.setText(content);
			SpannableString styledText = new SpannableString(open_carbluetooth);

			styledText.setSpan(new TextAppearanceSpan(mContext,
					R.style.style0), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			id_bluetooth_car.setText(styledText, TextView.BufferType.SPANNABLE);
			SpannableString styledText1 = new SpannableString(
					open_mobilebluetooth);

			styledText1.setSpan(new TextAppearanceSpan(mContext,
					R.style.style0), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			id_bluetooth_mobile.setText(styledText1,
					TextView.BufferType.SPANNABLE);
			id_dialog_bluetooth_w.setImageResource(dialog_bluetooth_w);
			id_dialog_bluetooth_h.setImageResource(dialog_bluetooth_h);
			btn_ok.setText(okText);
			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popDialog.dismiss();
					dialogType = DialogType.NONE;
					if (listener != null) {
						listener.onOk();
					}
					removeDialogID();
				}
			});
			popDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					popDialog.dismiss();
					dialogType = DialogType.NONE;
					if (listener != null) {
						listener.onCancel();
					}
					removeDialogID();
				}
			});

			popDialog.setCanceledOnTouchOutside(false);
			popDialog.setCancelable(true);
			popDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Support-line prompt. OK sends the number to the head unit when it can place calls, and
	 * otherwise starts a call intent; both branches drop the queue head. Cancel does nothing here,
	 * because the shared cancel path already drops it. ACTION_CALL dials directly and requires the
	 * CALL_PHONE permission.
	 */
	public void showcallPhoneDialog() {
		showTwoButtonDialog(R.drawable.popdialog_call, "客服热线 4000000000", "拨打",
				"取消", new OnDialogListener() {

					@Override
					public void onOk() {
						// 拨打电话
						if(WLMuManager.getInstance(mContext).isHuSupportCall()){
							AppUtils.sendToCarTelphone(mContext, "4000000000");
							removeDialogID();
						}else{
							Intent intent = new Intent(Intent.ACTION_CALL);
							Uri data = Uri.parse("tel:" + "4000000000");
							intent.setData(data);
							mContext.startActivity(intent);
							removeDialogID();
						}
					}

					@Override
					public void onCancel() {
					}
				});
	}

	/**
	 * Title: showLoginTimeoutDialog Description: 显示微信登录超时提示框
	 */
	public void showLoginTimeoutDialog() {
		// Login-timeout prompt. OK drops the queue head first. It then either opens the network
		// prompt directly, outside the queue, or releases the platform session, clears the sign
		// status and logs in again. Cancel releases the session and clears the sign status without
		// retrying.
		showTwoButtonDialog(R.drawable.popdialog_weixin, res.getString(R.string.login_timeout_content),
                res.getString(R.string.login_timeout_positive),
                res.getString(R.string.login_timeout_negative),
				new OnDialogListener() {
					@Override
					public void onOk() {
						// The toast only informs. When not connected, the release and reset below
						// still run; only login(0) is skipped.
						if (!Configs.isConnectCar) {
							Toast.makeText(mContext, "主人，请互联后再尝试重新登录吧！",
									Toast.LENGTH_SHORT).show();
						}
						removeDialogID();
						if (!CommonUtil.isNetworkAvailable(mContext)) {
							showNetWorkDialog();
						} else {
							PlatformManager.getInstance(mContext)
									.getWebWXPlatform().release();
							PlatformManager.getInstance(mContext)
									.getMessageListenerManager()
									.onSignStatus(null);
							if (Configs.isConnectCar) {
								PlatformManager.getInstance(mContext).login(0);
							}
						}
					}

					@Override
					public void onCancel() {
						PlatformManager.getInstance(mContext).getWebWXPlatform()
								.release();
						PlatformManager.getInstance(mContext)
								.getMessageListenerManager().onSignStatus(null);
					}
				});
	}

	/**
	 * Title: showMessageDeleteTips Description: 显示消息删除提示框
	 */
	public void showMessageDeleteTips() {
		// Delete confirmation for a chat message, using the callback stored by
		// setMessageDeleteCallback. The view with id btn_cancel runs delete() and carries the
		// msg_delete_positive label. The view with id btn_ok runs cancel(). Each clears the
		// callback after one use, so a second tap cannot repeat it. Back-cancel closes without
		// calling the callback and leaves it stored.
		if (popDialog == null) {
			popDialog = new Dialog((MainActivity) mContext, R.style.MyDialog);
		}
		final View v = LayoutInflater.from(mContext).inflate(
				R.layout.confirm_dialog, null, false);
		ScaleImageView icon = (ScaleImageView) v
				.findViewById(R.id.confirm_dialog_icon);
		TextView tv_desc = (TextView) v.findViewById(R.id.tv_desc);
		TextView negative = (TextView) v.findViewById(R.id.btn_cancel);
		TextView positive = (TextView) v.findViewById(R.id.btn_ok);
		icon.setBackgroundResource(R.drawable.popdialog_weixin_message);

		tv_desc.setText(res.getString(R.string.msg_delete_title));
		negative.setText(res.getString(R.string.msg_delete_positive));
		positive.setText(res.getString(R.string.msg_delete_negative));

		v.findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mMsgDeleteCallback != null) {
							mMsgDeleteCallback.delete();
							mMsgDeleteCallback = null;
						}
						popDialog.dismiss();
						removeDialogID();
					}
				});

		v.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMsgDeleteCallback != null) {
					mMsgDeleteCallback.cancel();
					mMsgDeleteCallback = null;
				}
				popDialog.dismiss();
				removeDialogID();
			}
		});

		setPopDialogSize(v);

		popDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				popDialog.dismiss();
				removeDialogID();
			}
		});
		popDialog.show();
	}

	/**
	 * Group-navigation confirmation with a 5-second countdown on the go-now button. Expiry and the
	 * go-now button call startGroupNavi; the other button and back only close. Every path clears
	 * mTimer's pending messages. Trace: the label shows 5, then ticks show 4, 3, 2 and 1. The next
	 * tick, about 5 s in, dismisses the dialog and starts navigation.
	 */
	public void showStartGroupNaviTips(String description) {
		if (popDialog == null) {
			popDialog = new Dialog(mContext, R.style.MyDialog);
		}

		mTimeLimit = 5;

		View v = LayoutInflater.from(mContext).inflate(
				R.layout.confirm_dialog_nav_group, null);
		final TextView negative = (TextView) v
				.findViewById(R.id.group_navi_negative);
		negative.setText("立即前往(" + mTimeLimit + "s)");
		TextView positive = (TextView) v
				.findViewById(R.id.group_navi_positive);
		TextView content = (TextView) v.findViewById(R.id.group_navi_content);
		content.setText(description);

		setPopDialogSize(v);


		popDialog.setCanceledOnTouchOutside(false);
		popDialog.setCancelable(true);
		popDialog.show();

		// Clearing the old handler's messages stops a running location or group countdown from
		// ticking into this dialog.
		if (mTimer != null) {
			mTimer.removeCallbacksAndMessages(null);
		}
		mTimer = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				// Each tick re-posts itself rather than using a Timer, so removing the message is
				// enough to stop the countdown.
				case 76768:
					if (mTimeLimit > 1) {
						mTimeLimit--;
						negative.setText("立即前往(" + mTimeLimit + "s)");
						this.sendEmptyMessageDelayed(76768,
								1000);
					} else {
						mTimeLimit = 0;
						popDialog.dismiss();
						removeDialogID();
						startGroupNavi();
					}
					break;
				}
			}
		};
		mTimer.sendEmptyMessageDelayed(76768, 1000);

		popDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mTimer != null) {
					mTimer.removeCallbacksAndMessages(null);
				}
				popDialog.dismiss();
				removeDialogID();
			}
		});

		positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mTimer != null) {
					mTimer.removeCallbacksAndMessages(null);
				}
				popDialog.dismiss();
				removeDialogID();
			}
		});

		negative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mTimer != null) {
					mTimer.removeCallbacksAndMessages(null);
				}
				popDialog.dismiss();
				removeDialogID();
				startGroupNavi();
			}
		});
	}

	/**
	 * Navigation prompts keyed by dialogId, with any earlier navigation countdown cancelled first.
	 * After showing, the switch adds countdowns. ID 25 counts the cancel button down from 8 and
	 * shows the route-detail panel. IDs 26 and 42 count OK down from 3 and call okToNav on expiry.
	 * ID 33 counts cancel down from 60. IDs 27 to 32 and 43 to 46 are static, and other ids keep
	 * the layout's cancel label. Exceptions are swallowed.
	 */
	public void showNavTwoButtonDialog(final int dialogId, String nav_title,
			String content, String okText, String cancelText,
			final OnDialogListener listener) {
		try {
			if (null == popDialog) {
				popDialog = new Dialog(mContext, R.style.MyDialog);
			}
			if (navTimer != null) {
				navTimer.cancel();
				navTimer = null;
			}
			// Set before sizing, so setPopDialogSize chooses the 77% by 80% navigation size.
			dialogType = DialogType.NavDialog;
			View v = LayoutInflater.from(mContext).inflate(
					R.layout.confirm_dialog_nav, null);
			setPopDialogSize(v);
			TextView navTitle = (TextView) v.findViewById(R.id.nav_title);
			navTitle.setText(nav_title);
			TextView tv_desc = (TextView) v.findViewById(R.id.tv_desc);
			tv_desc.setText(content);

			final TextView btn_cancel = (TextView) v
					.findViewById(R.id.btn_cancel);

			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popDialog.dismiss();
					dialogType = DialogType.NONE;
					// Only ids 25, 26, 33 and 42 start a countdown here, so only they stop
					// navTimer on cancel.
					if (dialogId == 26 && navTimer != null) {
						navTimer.cancel();
					} else if (dialogId == 42 && navTimer != null) {
						navTimer.cancel();
					} else if ((dialogId == 25 || dialogId == 33) && navTimer != null) {
						navTimer.cancel();
					}
					if (listener != null) {
						listener.onCancel();
					}
					removeDialogID();
				}
			});

			TextView btn_ok = (TextView) v.findViewById(R.id.btn_ok);
			btn_ok.setText(okText);
			// OK drops the queue head before calling onOk, whereas cancel calls onCancel first.
			// This order decides whether the next queued dialog is already showing when the
			// listener runs.
			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popDialog.dismiss();
					dialogType = DialogType.NONE;
					if (navTimer != null) {
						navTimer.cancel();
					}
					removeDialogID();
					if (listener != null) {
						listener.onOk();
					}
				}
			});
			popDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					popDialog.dismiss();
					dialogType = DialogType.NONE;
					if (navTimer != null) {
						navTimer.cancel();
					}
					if (listener != null) {
						listener.onCancel();
					}
					removeDialogID();
				}
			});
			popDialog.setCanceledOnTouchOutside(false);
			popDialog.setCancelable(true);
			popDialog.show();

			// Countdowns start only after show(). btn_cancel text is set in every case except the
			// default, where the layout's own text stays.
			switch (dialogId) {
			case 25:
				LinearLayout nav_rote = (LinearLayout) v
						.findViewById(R.id.newTmcRouteDetail);
				nav_rote.setVisibility(View.VISIBLE);
				// The route-detail panel's click handler is the one passed to
				// setNavDialogDialogListener.
				nav_rote.setOnClickListener(navclicklistener);
				btn_cancel.setText(cancelText + "(8s)");
				navCount = 8;

				navtTimer(dialogId, cancelText, btn_cancel);
				break;
			case 26:
			case 42:
				btn_ok.setText(okText + "(3s)");
				btn_cancel.setText(cancelText);
				navCount = 3;
				navtTimer(dialogId, okText, btn_ok);
				break;
			case 27:
			case 28:
			case 29:
			case 30:
			case 31:
			case 32:
			case 43:
			case 44:
			case 45:
			case 46:
				btn_cancel.setText(cancelText);
				break;
			case 33:
				btn_cancel.setText(cancelText + "(60s)");
				navCount = 60;
				navtTimer(dialogId, cancelText, btn_cancel);
				break;
			default:
				break;
			}

		} catch (Exception e) {
		}
	}

	/**
	 * 声控唤醒提示
	 */
	private void showVoiceWakeupTips() {
		// Voice wake-up hint whose "know" button closes itself. The label formats the remaining
		// seconds with the dialog_confirm_time string. Because count is displayed before it is
		// decremented, the label shows 5 at open and again at the first tick, then 4, 3, 2 and 1.
		// The sixth tick, about 6 s in, finds 0 and closes. The button and back also stop
		// aitalkTime, reset dialogType and drop the queue head.
		if (popDialog == null) {
			popDialog = new Dialog(mContext, R.style.MyDialog);
		}
		// Cancels a previous wake-up countdown so two timers never decrement count together.
		if (aitalkTime != null) {
			aitalkTime.cancel();
			aitalkTime = null;
		}
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.confirm_dialog_voice_wakeup, null);
		setPopDialogSize(v);
		final TextView txtKnow = (TextView) v
				.findViewById(R.id.voice_wakeup_know);

		popDialog.setCanceledOnTouchOutside(false);
		popDialog.setCancelable(true);
		popDialog.show();
		popDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (aitalkTime != null) {
					aitalkTime.cancel();
				}
				popDialog.dismiss();
				dialogType = DialogType.NONE;
				removeDialogID();
			}
		});

		txtKnow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (aitalkTime != null) {
					aitalkTime.cancel();
				}
				popDialog.dismiss();
				dialogType = DialogType.NONE;
				removeDialogID();
			}
		});
		final String okString = mContext
				.getString(R.string.dialog_confirm_time);
		count = 5;
		txtKnow.setText(String.format(okString, count));

		// This Handler ties ticks to the main thread. The count field it changes is shared with
		// showOneButtonDialog.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					if (count <= 0) {
						if (!(((MainActivity) mContext).getAppIsDestroy())) {
							popDialog.dismiss();
						}
						aitalkTime.cancel();
						dialogType = DialogType.NONE;
						removeDialogID();
					} else {
						txtKnow.setText(String.format(okString, count));
					}
					count--;
				}
			}
		};

		aitalkTime = new Timer(true);
		aitalkTime.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		}, 1000, 1000);
	}

	/**
	 * Route-selection dialog. The inflated view is kept in routeview so the caller can fetch it
	 * with getRouteView and fill in routes. OK, cancel and back each reset dialogType, call the
	 * listener and drop the queue head.
	 */
	public void showNavRouteDispalyDialog(final int dialogId, String nav_title,
			String content, String okText, String cancelText,
			final OnDialogListener listener) {
		if (popDialog == null) {
			popDialog = new Dialog(mContext, R.style.MyDialog);
		}
		dialogType = DialogType.NavDialog;
		routeview = LayoutInflater.from(mContext).inflate(
				R.layout.navi_route_select_seting_layout, null);
		setPopDialogSize(routeview);
		final TextView btn_cancel = (TextView) routeview
				.findViewById(R.id.cancle);
		btn_cancel.setText(cancelText);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popDialog.dismiss();
				dialogType = DialogType.NONE;
				if (listener != null) {
					listener.onCancel();
				}
				removeDialogID();
			}
		});

		TextView btn_ok = (TextView) routeview.findViewById(R.id.commitButton);
		btn_ok.setText(okText);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popDialog.dismiss();
				dialogType = DialogType.NONE;
				if (listener != null) {
					listener.onOk();
				}
				removeDialogID();
			}
		});
		popDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				popDialog.dismiss();
				dialogType = DialogType.NONE;
				if (listener != null) {
					listener.onCancel();
				}
				removeDialogID();
			}
		});
		popDialog.setCanceledOnTouchOutside(false);
		popDialog.setCancelable(true);
		popDialog.show();
	}

	/**
	 * assemble the required component and show the location dialog
	 */
	@SuppressLint("InlinedApi")
	private void showWXLocationDialog(WeMessageBean wMessage) {
		// Shows a shared-location message in one of two modes. Timed mode counts the "later"
		// button down and closes on expiry. Voice mode registers onAitalkListener, mutes, plays a
		// prompt asking to confirm or cancel, and animates the status icon. A null message returns
		// before anything is shown, leaving ID 17 at the queue head.
		if (wMessage == null) {
			return;
		}
		// Source ids starting with "@@" are treated as groups throughout: the group layout here,
		// group wording in the text, and group navigation on confirm.
		mWXLocationShowingId = wMessage.getSourceId();

		if (popDialog == null) {
			popDialog = new Dialog(mContext, R.style.MyDialog);
		}

		LayoutInflater inflater = LayoutInflater.from(mContext);
		int layoutId;
		if (!TextUtils.isEmpty(mWXLocationShowingId)
				&& mWXLocationShowingId.startsWith("@@")) {
			layoutId = R.layout.dialog_location_group;
		} else {
			layoutId = R.layout.dialog_location;
		}
		View view = inflater.inflate(layoutId, null);
		setPopDialogSize(view);

		final CircularImageV2 avatar = (CircularImageV2) view
				.findViewById(R.id.location_source_avatar);
		final TextView username = (TextView) view
				.findViewById(R.id.location_source_username);
		ImageView voiceGuideStatus = (ImageView) view
				.findViewById(R.id.voice_guide_status);
		final TextView description = (TextView) view
				.findViewById(R.id.location_source_description);
		final TextView detail = (TextView) view
				.findViewById(R.id.location_detail);
		final MyNetworkImageView mapImg = (MyNetworkImageView) view
				.findViewById(R.id.location_map_img);
		final Button negative = (Button) view
				.findViewById(R.id.action_location_nagetive);
		final Button positive = (Button) view
				.findViewById(R.id.action_location_positive);

		String source = wMessage.getSource();
		String sourceGroup = wMessage.getSourceGroup();

		if (!TextUtils.isEmpty(sourceGroup)) {
			description.setVisibility(View.VISIBLE);
			description.setText("来自微信群: " + sourceGroup);

			// For groups, the sender name is cut with subStringByBytes to 20 and used in both the
			// name view and the detail sentence.
			String sourceNickNameFinal=source;
			sourceNickNameFinal = StringUtil.subStringByBytes(sourceNickNameFinal, 20);
			if (!TextUtils.isEmpty(sourceNickNameFinal)) {
				username.setText(sourceNickNameFinal);
			}
			String content = wMessage.getContent();

			detail.setText((!TextUtils.isEmpty(mWXLocationShowingId) && mWXLocationShowingId
					.startsWith("@@") ? "群好友" : "好友")
					+ sourceNickNameFinal
					+ "分享位置："
					+ content
					+ "，是否立即前往？前往将自动进入群组模式，实时分享您的位置哦！");
			// Applied after setPopDialogSize, so the group variant overrides the height with
			// MATCH_PARENT and replaces every window flag with FLAG_FULLSCREEN.
			Window dialogWindow = popDialog.getWindow();
			if (dialogWindow != null) {
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				lp.height = WindowManager.LayoutParams.MATCH_PARENT;
				lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
				dialogWindow.setAttributes(lp);
			}
		} else if (!TextUtils.isEmpty(source)) {
			// Single-sender case. If the source is also empty, the name and detail views keep
			// their layout defaults.
			String sourceNickNameFinal=source;
			if (!TextUtils.isEmpty(sourceNickNameFinal)) {
				username.setText(sourceNickNameFinal);
			}

			detail.setText(wMessage.getContent());
		}

		// The avatar comes from the live contact list first and falls back to the stored contacts
		// table. If both miss, the avatar keeps its layout default. The contact found is also
		// passed into PlayData for voice mode.
		ContactInfo friend = PlatformManager.getInstance(mContext).getWebWXPlatform()
				.getUserInfoByUserName(wMessage.getSourceId());
		if (friend != null) {
			avatar.setImageUrl(friend.getHeadImgUrl());
		} else {
			WXContactDB wxContactDB = DatabaseManager.getInstance(mContext)
					.getWXContactDB();
			friend = wxContactDB.getByUsername(wMessage.getSourceId());
			if (friend != null) {
				avatar.setImageUrl(friend.getHeadImgUrl());
			}
		}

		// The loading placeholder shows until the image at the message's extra URL arrives.
		mapImg.setDefaultImageResId(R.drawable.location_default_loading);
		mapImg.setImageUrl(wMessage.getExtra());

		popDialog.show();

		boolean silent = UserMsg.getLocationMsgDisturbEnable();

		// Evaluates to isNaving() && silent: when the first term is true, !isNaving() is false, so
		// silent decides. Only that case uses timed mode.
		if (OutCallNaviManager.isNaving()
				&& (!OutCallNaviManager.isNaving() || silent)) {
			// A positive value left from an interrupted countdown is kept, so reopening resumes
			// it. For example, 4 seconds left shows "(4s)" instead of restarting at 10.
			if (mTimeLimit <= 0) {
				mTimeLimit = 10;
			}
			negative.setText("稍后再说(" + mTimeLimit + "s)");
			voiceGuideStatus.setVisibility(View.GONE);

			if (mTimer != null) {
				mTimer.removeCallbacksAndMessages(null);
			}
			mTimer = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);

					switch (msg.what) {
					case 76767:
						if (mTimeLimit > 1) {
							mTimeLimit--;
							// The button is looked up in popDialog on every tick rather than
							// captured, so the update is skipped when the current content has no
							// such view.
							Button negative = (Button) popDialog
									.findViewById(R.id.action_location_nagetive);
							if (negative != null) {
								negative.setText("稍后再说(" + mTimeLimit + "s)");
							}
							this.sendEmptyMessageDelayed(76767,
									1000);
						} else {
							// On expiry mTimeLimit returns to 0, so onResumeWXLocation no longer
							// sees a pending countdown.
							mTimeLimit = 0;
							popDialog.dismiss();
							locationDismiss(true, false);
						}
						break;
					}
				}
			};
			mTimer.sendEmptyMessageDelayed(76767, 1000);
		} else {
			// start broadcast
			WmAitalkManager.getInstance(mContext).setAitalkListener(
					onAitalkListener);
			mIsShowingLocation = true;
			negative.setText(res.getString(R.string.location_negative));
			voiceGuideStatus.setVisibility(View.VISIBLE);

			Poi p = new Poi();
			String destination = wMessage.getDestination();
			if (!TextUtils.isEmpty(destination)) {
				// Colons in the destination become commas before it is set as the navigation
				// location. The click handler does the same.
				destination = destination.replace(":", ",");
				p.setNaviLocation(destination);
			}

			p.setName(wMessage.getLocationName());
			p.setAddress(wMessage.getLocationAddress());

			PlayData playData = new PlayData();
			playData.setPoi(p);
			playData.setContactInfo(friend);
			playData.setNaviType(6);

			StringBuilder broadCastBuilder = new StringBuilder();
			broadCastBuilder.append("微信");

			// Group names longer than 10 characters are cut to 10 and given a suffix. For example,
			// a 14-character name keeps only its first 10 characters in the spoken text.
			if (!TextUtils.isEmpty(sourceGroup)) {
				int length = sourceGroup.length();
				if (length > 10) {
					sourceGroup = sourceGroup.substring(0, 10) + "等";
				}

				broadCastBuilder.append(sourceGroup);
				broadCastBuilder.append("好友");
				broadCastBuilder.append(source);
			} else {
				broadCastBuilder.append("好友");
				broadCastBuilder.append(source);
			}

			broadCastBuilder.append("发来一条位置分享消息,");
			broadCastBuilder.append(wMessage.getContent());
			broadCastBuilder.append(",");
			broadCastBuilder.append("需要导航请说确认，不需要请说取消");

			// The steps run in this order: cancel wake-up listening, broadcast startMute, set
			// scene 13 and the location-scene flag, then play the prompt with the PlayData.
			// locationClickListener later sends cancelMute.
			SoundRecordManager.getSoundRecordManager().cancelAwakeUp();
			SoundRecordManager.getSoundRecordManager().sendBroadCast("startMute");
			SoundRecordManager.getSoundRecordManager().setCurScene(13);
			SoundRecordManager.getSoundRecordManager().isWXLocationScene = true;
			SoundRecordManager.getSoundRecordManager().playSceneData(
					broadCastBuilder.toString(), playData, 1);
			StatisticsManager.onEvent_ModuleTime(mContext,
					"Module_Voice_Time", true, System.currentTimeMillis());
			animationStop(voiceGuideStatus);
			animationStart(voiceGuideStatus,
					R.drawable.audio_location_broadcast_frame);
			((MainActivity) mContext).sendToPage(1, 117, null);
		}

		popDialog.setCancelable(true);
		popDialog.setCanceledOnTouchOutside(false);

		// Back-cancel zeroes the countdown, runs the cleanup with the stored location deleted, and
		// closes the voice-time statistic.
		popDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mTimeLimit = 0;
				locationDismiss(true, false);

				StatisticsManager.onEvent_ModuleTime(mContext,
						"Module_Voice_Time", false, System.currentTimeMillis());
			}
		});

		// Each clickable view carries the message as its tag, so locationClickListener reads it
		// from the clicked view.
		mapImg.setTag(wMessage);
		positive.setTag(wMessage);
		negative.setTag(wMessage);

		mapImg.setOnClickListener(locationClickListener);
		positive.setOnClickListener(locationClickListener);
		negative.setOnClickListener(locationClickListener);

	}

	/**
	 * Shared click handler for the map image and both location buttons. It zeroes mTimeLimit
	 * first, so resume logic will not restart the countdown. The negative button just closes. The
	 * map and positive build a POI from the message, using a fixed label when the tag is null.
	 * They start group navigation for "@@" sources and single navigation otherwise. Every path
	 * then unmutes and runs locationDismiss(true, false), which drops the queue head and deletes
	 * the stored location.
	 */
	View.OnClickListener locationClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mTimeLimit = 0;

			WeMessageBean wMessage = (WeMessageBean) v.getTag();

			switch (v.getId()) {
			case R.id.action_location_nagetive:
				popDialog.dismiss();
				StatisticsManager.onEvent_View_OnClick(mContext,
						"Launcher_GroupNavigation_SayLater");

				StatisticsManager.onEvent_ModuleTime(mContext,
						"Module_Voice_Time", false, System.currentTimeMillis());
				break;
			case R.id.location_map_img:
			case R.id.action_location_positive:
				StatisticsManager.onEvent_View_OnClick(mContext,
						"Launcher_GroupNavigation_SayLater");
				StatisticsManager.onEvent_ModuleTime(mContext,
						"Module_Voice_Time", false, System.currentTimeMillis());

				Poi poi = new Poi();
				if (wMessage != null) {
					String destination = wMessage.getDestination();
					if (!TextUtils.isEmpty(destination)) {
						destination = destination.replace(":", ",");

						poi.setNaviLocation(destination);
					}
				}

				String name = wMessage == null ? "好友共享位置" : wMessage
						.getLocationName();
				String content = wMessage == null ? "好友共享位置" : wMessage
						.getLocationAddress();

				poi.setName(name);
				poi.setAddress(content);

				// Group mode is decided by mWXLocationShowingId, not by the tag, and the group
				// contact is looked up by that id.
				if (!TextUtils.isEmpty(mWXLocationShowingId)
						&& mWXLocationShowingId
								.startsWith("@@")) {
					ContactInfo contactInfo = PlatformManager
							.getInstance(mContext).getWebWXPlatform()
							.getUserInfoByUserName(mWXLocationShowingId);

					OutCallNaviManager.wxGroupNavi(mContext, poi, contactInfo);
					StatisticsManager.onEvent_View_OnClick(mContext,
							"Launcher_GroupNavigation_GoNow");
				} else {
					OutCallNaviManager.goNaviByPoi(mContext, poi,
							((MainActivity) mContext).getCurrentPageIndex());
				}

				popDialog.dismiss();
				break;
			}

			SoundRecordManager.getSoundRecordManager().sendBroadCast(
					"cancelMute");

			locationDismiss(true, false);
		}
	};

	/************************************************************************
    					webView
	 ************************************************************************/
	public void showDuiBaDialog() {
		// Full-screen web-content dialog. dialogType is set before setPopDialogSize so the window
		// fills the display. The web view's width is then set from the display height that sizing
		// just stored. The page loads the action URL chosen by setActionId, can ask for login
		// through the script bridge, and every close path destroys the web view.
		if (popDialog == null) {
			popDialog = new Dialog(mContext, R.style.MyDialog);
		}
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.confirm_dialog_action_action, null);
		final RelativeLayout action_load_lay = (RelativeLayout) v
				.findViewById(R.id.action_load_lay);
		final RelativeLayout action_fail_lay = (RelativeLayout) v
				.findViewById(R.id.action_fail_lay);
		web_view = (WebView) v
				.findViewById(R.id.duiba_webview);

		dialogType = DialogType.ActionXianQingDialog;
		setPopDialogSize(v);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) web_view
				.getLayoutParams();
		// Must follow setPopDialogSize, because display is assigned there.
		layoutParams.width = display.getHeight();
		web_view.setLayoutParams(layoutParams);

		// Colour 0 is fully transparent, so the dialog background shows through.
		web_view.setBackgroundColor(0);
		// JavaScript, DOM storage, the app cache and file access are enabled. Page script reaches
		// WeLinkLSInterface through the name welinkLoad.
		web_view.getSettings().setJavaScriptEnabled(true);
		web_view.getSettings().setDomStorageEnabled(true);
		web_view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		web_view.getSettings().setBlockNetworkImage(false);
		web_view.getSettings().setAppCacheEnabled(true);
		final String appCacheDir = mContext.getApplicationContext()
				.getDir("cache", Context.MODE_PRIVATE).getPath();
		web_view.getSettings().setAppCachePath(appCacheDir);
		web_view.getSettings().setAllowFileAccess(true);
		web_view.getSettings().setLoadWithOverviewMode(true);
		web_view.getSettings().setDatabaseEnabled(true);
		web_view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		
        web_view.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        web_view.getSettings().setUseWideViewPort(true);

		// 网页通过 welinkLoad 调用登录
		web_view.addJavascriptInterface(new WeLinkLSInterface(), "welinkLoad");
		webViewLoadUrl(web_view);
		web_view.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				action_load_lay.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				action_load_lay.setVisibility(View.GONE);
			}

			// On a load error the spinner and the page are hidden and the failure panel shown.
			// Tapping the panel retries only when checkNetworkState reports a connection.
			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				action_load_lay.setVisibility(View.GONE);
				web_view.setVisibility(View.GONE);
				action_fail_lay.setVisibility(View.VISIBLE);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			 // Every link loads in this same view rather than in another app.
			 @Override
			 public boolean shouldOverrideUrlLoading(WebView view, String url) {
			     view.loadUrl(url);
			     return true;
			 }

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Any certificate error cancels that load.
				handler.cancel();
			}
		});

		action_fail_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (((MainActivity) mContext).checkNetworkState()) {
					action_fail_lay.setVisibility(View.GONE);
					webViewLoadUrl(web_view);
				}
			}
		});

		// Back steps through page history first and closes only at the first page. Closing
		// destroys the web view, and the next showDuiBaDialog inflates a new one.
		v.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (web_view.canGoBack()) {
					web_view.goBack();
				} else {
					if (popDialog.isShowing()) {
						popDialog.dismiss();
						dialogType = DialogType.NONE;
						removeDialogID();
						
						if (web_view != null) {
							web_view.stopLoading();
							web_view.clearHistory();
							web_view.removeAllViews();
							web_view.destroy();
						}
					}
				}

			}
		});

		v.findViewById(R.id.webview_action_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (popDialog.isShowing()) {
					popDialog.dismiss();
					dialogType = DialogType.NONE;
					removeDialogID();
					
					if (web_view != null) {
						web_view.stopLoading();
						web_view.clearHistory();
						web_view.removeAllViews();
						web_view.destroy();
					}
				}
			}
		});

		// Back-key cancel tears down the dialog the same way the close button does.
		popDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				popDialog.dismiss();
				dialogType = DialogType.NONE;
				removeDialogID();

				if (web_view != null) {
					web_view.stopLoading();
					web_view.clearHistory();
					web_view.removeAllViews();
					web_view.destroy();
				}
			}
		});

		popDialog.setCanceledOnTouchOutside(false);
		popDialog.setCancelable(true);
		popDialog.show();

	}

	/*
	 * webView 动态加载
	 */
	private void webViewLoadUrl(WebView web_view) {
		// Loads the URL for the selected action, clearing the previous page first. A null list
		// returns with the view visible but blank. position must lie within the list, or get
		// throws. When logged in, "&uid=" and the id from SystemUtil.getLoadId are appended to the
		// stored URL.
		web_view.setVisibility(View.VISIBLE);
		web_view.clearView();
		list = MainApplication.getInstance().getActionBeanArrayList();
		if (list == null) {
			return;
		}
		if (Configs.isLogin) {
			String spliceUrl = "&uid=" + SystemUtil.getLoadId(mContext);
			web_view.loadUrl(list.get(position).getUrl() + spliceUrl);
		} else {
			web_view.loadUrl(list.get(position).getUrl());
		}

	}

	/** 册尚资讯 */
	private class WeLinkLSInterface {
		/**
		 * Bridge calls arrive on a WebView background thread. This handler is created on the main
		 * thread when showDuiBaDialog constructs the interface, so it moves the login request to
		 * the UI thread. If the dialog is still showing, it closes the dialog, drops the queue
		 * head, sets isActionToLoad and opens the login page.
		 */
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					if (popDialog != null && popDialog.isShowing()) {
						popDialog.dismiss();
						removeDialogID();
						MainApplication.isActionToLoad = true;
						// 进入登录页面登录
						((MainActivity) mContext).showPage(1,
								10013, null, true,
								null, null);
					}
				}
			}
		};

		@JavascriptInterface
		public void welinkShoundLoginAction() {
			handler.sendEmptyMessage(1);//发送消息
		}
	}

	/**
	 * 显示车灯详情
	 */
	public void showEngineFlagDialog() {
		// Standalone dialog outside the queue and popDialog; tapping the image closes it. In
		// landscape it takes 50% of the width and 60% of the height. In portrait it keeps its
		// default size. The background dim is 0.4.
		final Dialog engineFlagInstructionDialog = new Dialog(mContext,
				R.style.MyDialog);
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_violation_engine_flag, null);
		ImageView pop_violation_engine = (ImageView) v
				.findViewById(R.id.pop_violation_engine);
		pop_violation_engine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				engineFlagInstructionDialog.dismiss();
			}
		});

		engineFlagInstructionDialog.setContentView(v);
		Window dialogWindow = engineFlagInstructionDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager m = ((MainActivity) mContext).getWindowManager();
		Display d = m.getDefaultDisplay();

		Point point = new Point();
		d.getSize(point);
		if (point.x > point.y) {
			lp.width = (int) (point.x * 0.5);
			lp.height = (int) (point.y * 0.6);
		}
		lp.dimAmount = 0.4f;
		dialogWindow.setAttributes(lp);
		engineFlagInstructionDialog.show();
	}

	/**
	 * Prompts the user to download a missing app. A dialog already showing is dismissed without
	 * running its listeners. currdialogID becomes -1, so the removeDialogID calls this prompt
	 * makes never drop the queue head. The dismissed queued dialog is therefore shown again once
	 * this prompt closes. OK either queues the app-store notice (ID 16) at the front, or opens the
	 * store app with packageName.
	 */
	public void showUnInstallAppDialog(final String packageName, int contentid) {
		boolean isremove = false;
		if (null != popDialog && popDialog.isShowing()) {
			popDialog.dismiss();
			isremove = true;
		}
		currdialogID = -1;
		String content = res.getString(contentid);
		showTwoButtonDialog(R.drawable.popdialog_xiazai, content, "去下载",
                "稍后再说", new OnDialogListener() {

					@Override
					public void onOk() {
						boolean isInstalled = AppUtils.isAppInstalled(
								mContext, "com.meldeza.welink.appstore");

						if (!isInstalled) {
							PopDialogManager.getInstance(mContext)
									.insertDialogID(0, 16);
						} else {
							Intent intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse("meldeza.appstore:"));
							intent.putExtra("package_name", packageName);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							mContext.startActivity(intent);
						}
					}

					@Override
					public void onCancel() {
					}
				});

		// The new prompt is already showing at this point, so this call neither drops the head
		// (currdialogID is -1) nor refreshes.
		if (isremove) {
			removeDialogID();
		}
	}

	/**
	 * The four update setters ignore null or empty values and keep the previous text.
	 */
	public void setCarUpdateVersion(String version) {
		if (!TextUtils.isEmpty(version)) {
			mCarUpdateVersion = version;
		}
	}

	public void setCarUpdateContent(String content) {
		if (!TextUtils.isEmpty(content)) {
			mCarUpdateContent = content;
		}
	}

	public void setLauncherUpdateVersion(String version) {
		if (!TextUtils.isEmpty(version)) {
			mLauncherUpdateVersion = version;
		}
	}

	public void setLauncherUpdateContent(String content) {
		if (!TextUtils.isEmpty(content)) {
			mLauncherUpdateContent = content;
		}
	}

	public void setOnShowUpdateListener(UpdateManager.OnShowUpdateListener listener) {
		mOnShowUpdateListener = listener;
	}

	/**
	 * Update dialog with two layouts. An empty negativeStr gives one "know" button, and both that
	 * button and back call onOk. Otherwise two buttons call onOk or onCancel, and back counts as
	 * cancel. Each path calls the listener before dismissing and dropping the queue head.
	 */
	private void showUpdateDialog(String title, String version, String content,
			String positiveStr, String negativeStr, boolean isShowNetType,
			final OnDialogListener listener) {
		if (popDialog == null) {
			popDialog = new Dialog(mContext, R.style.MyDialog);
		}
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_update, null);
		// The NONE style gives 70% by 75% in landscape. dialogType itself is not changed.
		setPopDialogStyle(view, DialogType.NONE);

		TextView tvTitle = (TextView) view
				.findViewById(R.id.dialog_update_title);
		TextView tvContent = (TextView) view
				.findViewById(R.id.dialog_update_content);
		tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());

		TextView tvHint = (TextView) view.findViewById(R.id.dialog_update_hint);
		Button btnNegative = (Button) view
				.findViewById(R.id.dialog_update_negative);
		Button btnPositive = (Button) view
				.findViewById(R.id.dialog_update_positive);
		Button btnKnow = (Button) view.findViewById(R.id.dialog_car_update_know);
		LinearLayout llBtns=(LinearLayout)view.findViewById(R.id.dialog_car_update_buttons);
		TextView tvVersion = (TextView) view
				.findViewById(R.id.dialog_update_version);

		tvTitle.setText(title);
		tvVersion.setText(version);
		tvContent.setText(content);

		if(TextUtils.isEmpty(negativeStr)){
			llBtns.setVisibility(View.GONE);
			tvHint.setVisibility(View.GONE);
			btnKnow.setVisibility(View.VISIBLE);
			
			btnKnow.setText(positiveStr);
			btnKnow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onOk();
					}
					popDialog.dismiss();
					removeDialogID();
				}
			});
			popDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (listener != null) {
						listener.onOk();
					}
					popDialog.dismiss();
					removeDialogID();					
				}
			});
			
		}else{
			llBtns.setVisibility(View.VISIBLE);
			tvHint.setVisibility(View.INVISIBLE);
			btnKnow.setVisibility(View.GONE);
			if (isShowNetType) {
				// The hint is visible only when isShowNetType is set and getNetWorkType returns
				// something other than 1.
				tvHint.setVisibility(CommonUtil.getNetWorkType(mContext) == 1 ? View.INVISIBLE
						: View.VISIBLE);
			} else {
				tvHint.setVisibility(View.INVISIBLE);
			}
			
			btnNegative.setText(negativeStr);
			btnNegative.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onCancel();
					}
					popDialog.dismiss();
					removeDialogID();
				}
			});

			btnPositive.setText(positiveStr);
			btnPositive.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onOk();
					}
					popDialog.dismiss();
					removeDialogID();
				}
			});
			popDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (listener != null) {
						listener.onCancel();
					}
					popDialog.dismiss();
					removeDialogID();					
				}
			});
		}
		
		
		
		popDialog.setCanceledOnTouchOutside(false);
		popDialog.show();
	}

	/**
	 * 网络变化(切换到移动网络)
	 */
	public void showNetChangeDialog(String content,
			final OnDialogListener listener) {
		// Network-change prompt in the compact size, 45% by 45% in landscape. The view with id
		// dialog_net_change_positive calls onCancel, and the one with id
		// dialog_net_change_negative calls onOk. Back counts as cancel. Each path calls the
		// listener before dismissing and dropping the queue head. The dialogType field is left as
		// it was.
		if (popDialog == null) {
			popDialog = new Dialog(mContext, R.style.MyDialog);
		}
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_net_change, null);
		setPopDialogStyle(view, DialogType.NET_CHANGE);

		TextView tvContent = (TextView) view
				.findViewById(R.id.dialog_net_change_content);
		Button btnNegative = (Button) view
				.findViewById(R.id.dialog_net_change_positive);
		Button btnPositive = (Button) view
				.findViewById(R.id.dialog_net_change_negative);

		tvContent.setText(content);

		btnNegative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCancel();
				}
				popDialog.dismiss();
				removeDialogID();
			}
		});

		btnPositive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onOk();
				}
				popDialog.dismiss();
				removeDialogID();
			}
		});

		popDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null) {
					listener.onCancel();
				}
				popDialog.dismiss();
				removeDialogID();
			}
		});

		popDialog.setCanceledOnTouchOutside(false);
		popDialog.show();
	}

	/**
	 * 弹出对话框.
	 * 
	 * @param content
	 *            对话框的文字内容.
	 * @param negative
	 *            取消按钮的显示文字.
	 * @param positive
	 *            确定按钮的显示文字.
	 * @param listener
	 *            事件监听器.
	 */
	public void showTwoButtonDialog(String content, String negative,
			String positive, final OnDialogListener listener) {
		// Same compact layout as showNetChangeDialog, but the caller supplies both button labels.
		// The negative label goes on the view that calls onCancel.
		if (popDialog == null) {
			popDialog = new Dialog(mContext, R.style.MyDialog);
		}
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_net_change, null);
		setPopDialogStyle(view, DialogType.NET_CHANGE);

		TextView tvContent = (TextView) view
				.findViewById(R.id.dialog_net_change_content);
		Button btnNegative = (Button) view
				.findViewById(R.id.dialog_net_change_positive);
		Button btnPositive = (Button) view
				.findViewById(R.id.dialog_net_change_negative);

		tvContent.setText(content);
		btnNegative.setText(negative);
		btnPositive.setText(positive);

		btnNegative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCancel();
				}
				popDialog.dismiss();
				removeDialogID();
			}
		});

		btnPositive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onOk();
				}
				popDialog.dismiss();
				removeDialogID();
			}
		});

		popDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null) {
					listener.onCancel();
				}
				popDialog.dismiss();
				removeDialogID();
			}
		});

		popDialog.setCanceledOnTouchOutside(false);
		popDialog.show();
	}

	/**
	 * Timer for the countdown in showVoiceWakeupTips.
	 */
	private Timer aitalkTime;

	/**
	 * Single-button hint with an optional auto-close. When seconds is 0 or less, the label is
	 * plain. Otherwise a daemon Timer counts it down through runOnUiThread. Trace for 5: the label
	 * starts at "(5s)", then shows 4, 3, 2 and 1. The fifth tick, about 5 s in, reaches 0, closes
	 * and drops the queue head without calling the listener. The button and back call onCancel
	 * before closing.
	 */
	private void showHintDialog(String title, String content,
			final String negativeStr, int seconds, final OnDialogListener listener) {
		if (popDialog == null) {
			popDialog = new Dialog(mContext, R.style.MyDialog);
		}
		// Stops a hint countdown left from a previous call.
		if (updateTimer != null) {
			updateTimer.cancel();
			updateTimer = null;
		}

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_update_hint, null);
		setPopDialogStyle(view, DialogType.KNOW);

		TextView tvTitle = (TextView) view
				.findViewById(R.id.dialog_update_hint_title);
		TextView tvContent = (TextView) view
				.findViewById(R.id.dialog_update_hint_content);
		final Button btnNegative = (Button) view
				.findViewById(R.id.dialog_update_hint_positive);

		tvTitle.setText(title);
		tvContent.setText(content);
		if (seconds <= 0) {
			btnNegative.setText(negativeStr);
		} else {
			updateCount = seconds;
			btnNegative.setText(negativeStr + "(" + seconds + "s)");
		}

		btnNegative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (updateTimer != null) {
					updateTimer.cancel();
				}
				if (listener != null) {
					listener.onCancel();
				}
				popDialog.dismiss();
				removeDialogID();
			}
		});
		popDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (updateTimer != null) {
					updateTimer.cancel();
				}
				if (listener != null) {
					listener.onCancel();
				}
				popDialog.dismiss();
				removeDialogID();
			}
		});
		popDialog.setCanceledOnTouchOutside(false);
		popDialog.setCancelable(true);
		popDialog.show();

		if (seconds > 0) {
			updateTimer = new Timer(true);
			updateTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					((MainActivity) mContext).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							updateCount--;
							if (updateCount <= 0) {
								popDialog.dismiss();
								removeDialogID();
								updateTimer.cancel();
							} else {
								btnNegative.setText(negativeStr + "("
										+ updateCount + "s)");
							}
						}
					});
				}
			}, 1000, 1000);
		}
	}

	/**
	 * 取消网络变化对话框.
	 */
	public boolean dismissNetChangeDialog() {
		// Closes the shared dialog only if it is showing and dialogType is NET_CHANGE, and returns
		// whether it did.
		boolean b = false;
		if (null != popDialog && popDialog.isShowing()
				&& dialogType==DialogType.NET_CHANGE) {
			popDialog.dismiss();
			removeDialogID();
			b = true;
		}
		return b;
	}

	/**
	 * Sets the content view and sizes the window by type, but only in landscape (width greater
	 * than height). In portrait the window keeps its current attributes. Example on 1280 by 720:
	 * NONE gives 896 by 540, and NET_CHANGE or KNOW give 576 by 324.
	 */
	private void setPopDialogStyle(View view, DialogType type) {
		popDialog.setContentView(view);
		Window dialogWindow = popDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager m = ((MainActivity) mContext).getWindowManager();
		Display d = m.getDefaultDisplay();
		Point point = new Point();
		d.getSize(point);

		switch (type) {
		case NONE:
			// layout
			if (point.x > point.y) {
				lp.width = (int) (point.x * 0.7);
				lp.height = (int) (point.y * 0.75);
			}
			break;
		case NET_CHANGE:
		case KNOW:
			if (point.x > point.y) {
				lp.width = (int) (point.x * 0.45);
				lp.height = (int) (point.y * 0.45);
			}
			break;
		default:
			break;
		}

		dialogWindow.setAttributes(lp);
	}

	/**
	 * Show location dialog
	 * 
	 * @param wMessage
	 */
	public void showLocationDialog(WeMessageBean wMessage) {
		// Stores the message before queuing, because refreshDialog case 17 reads mWeMessage.
		// Inserting at index 0 dismisses any visible dialog and shows the location at once. The
		// dismissed ID stays queued behind it.
		mWeMessage = wMessage;
		insertDialogID(0, 17);
	}

	/**
	 * Dismiss location dialog
	 */
	public void dismissLocationDialog() {
		// Dismisses whatever the shared dialog is showing, then runs the location cleanup with the
		// stored location deleted.
		if (null != popDialog && popDialog.isShowing()) {
			popDialog.dismiss();
			mTimeLimit = 0;
			locationDismiss(true, false);
		}
	}

	/**
	 * Common teardown for the location dialog. It clears the showing state and the pending
	 * countdown tick, drops the queue head, calls sendToPage(1, 118, null) and stops scene
	 * playback. When playback reports done, the stored record and its database row are deleted if
	 * deleteLocation is set; a failed delete is written to a log file. Then, in the foreground
	 * outside a call, the broadcast queue always resumes. Otherwise a pending location is
	 * restored, and the queue resumes only if broadcast is true.
	 */
	private void locationDismiss(final boolean deleteLocation, final boolean broadcast) {
		mIsShowingLocation = false;
		if (mTimer != null) {
			// Only the countdown message is removed; other messages on the shared handler stay
			// queued.
			mTimer.removeMessages(76767);
		}
		mWXLocationShowingId = null;
		removeDialogID();
		((MainActivity) mContext).sendToPage(1, 118, null);

		SoundRecordManager.getSoundRecordManager().stopWXScenePlay(
				new SoundRecordManager.GuidanceCallback() {
					@Override
					public void guidanceDone() {
						if (mWeMessage != null && deleteLocation) {
							VoiceBroadcast.getInstance(mContext)
									.deleteLocationByMsgId(mWeMessage.getId());

							boolean delete = DatabaseManager
									.getInstance(mContext).getWeMessageDB()
									.delete(mWeMessage.getId());
							if (!delete) {
								AppUtils.writeTxtToFile("**********WechatMsg**********database delete failure : " + mWeMessage);
							}
						}

						if (!((MainActivity) mContext).isAppLifForeground()
								|| Configs.isTelphoneState) {
							VoiceBroadcast.getInstance(mContext)
									.restoreLocationIfExist();
							if (broadcast) {
								VoiceBroadcast.getInstance(mContext).resume();
							}
						} else {
							VoiceBroadcast.getInstance(mContext).resume();
						}
					}
				});
	}

	/**
	 * Runs a navigation-dialog countdown on navTimer and updates the given label with navCount. At
	 * zero it closes the dialog unless the activity is destroyed, stops the timer and drops the
	 * queue head. For ids 26 and 42 it then calls okToNav, so navOkclicklistener must already be
	 * set; the dialog listener's onOk is not called. Trace for 26: "(3s)", then "(2s)" and "(1s)",
	 * and the third tick ends it.
	 */
	private void navtTimer(final int index, final String cancelText,
			final TextView btn_cancel) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					navCount--;
					if (navCount <= 0) {
						if (!(((MainActivity) mContext).getAppIsDestroy())) {
							popDialog.dismiss();
						}
						navTimer.cancel();
						removeDialogID();
						if (index == 26) {
							navOkclicklistener.okToNav();
						}else if (index == 42){
							navOkclicklistener.okToNav();
						}

					} else {
						btn_cancel.setText(cancelText + "(" + navCount + "s)");
					}
				}
			}
		};

		navTimer = new Timer(true);
		navTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		}, 1000, 1000);
	}

	/**
	 * stop the delay location and broadcast it.
	 */
	public void onStopWXLocation() {
		// Stops a running location countdown. If the location dialog is visible, it closes it with
		// deleteLocation false and broadcast true, so the stored location is kept.
		if (mTimer != null && mTimer.hasMessages(76767)) {
			mTimer.removeMessages(76767);
		}

		if (isWXLocationShowing()) {
			VoiceBroadcast.getInstance(mContext).resetBroadcastingFlag();
			popDialog.dismiss();

			locationDismiss(false, true);
		}
	}

	/**
	 * destroy the wechat location dialog info when app destroyed
	 */
	public void onDestroyWXLocation() {
		// Resets all location state and drops every message on the shared handler, including a
		// running group-navigation countdown.
		mIsShowingLocation = false;
		mTimeLimit = 0;

		if (mTimer != null) {
			mTimer.removeCallbacksAndMessages(null);
			mTimer = null;
		}
		mWeMessage = null;
		mWXLocationShowingId = null;
	}

	/**
	 * is locationDialog showing when it is delay
	 * 
	 * @return
	 */
	public boolean isWXLocationShowingTiming() {
		// True only in timed mode while a countdown tick is still pending.
		return popDialog != null && popDialog.isShowing() && mTimer != null
				&& mTimer.hasMessages(76767);
	}

	/**
	 * True only while the shared dialog is showing and both the source id and the message are set.
	 * locationDismiss clears the id, so this turns false after any location close.
	 */
	public boolean isWXLocationShowing() {
		if (popDialog != null && mWXLocationShowingId != null
				&& mWeMessage != null) {
			return popDialog.isShowing();
		}

		return false;
	}

	/**
	 * deal with wechat location and WLink broadcast
	 */
	public void onResumeWXLocation() {
		// Called when the app returns. If a countdown was interrupted (time left but no tick
		// pending), VoiceBroadcast shows the timed location again. Ticking then resumes if the
		// dialog is still visible; otherwise broadcasting restarts. With no countdown pending, a
		// stored location is shown only when not connected to the car or when the car-side page is
		// in front.
		if (mTimeLimit > 0 && mTimer != null) {
			if (!mTimer.hasMessages(76767)) {
				VoiceBroadcast.getInstance(mContext).showTimerLocationIfExist();

				if (!isWXLocationShowing()) {
					VoiceBroadcast.getInstance(mContext).startBroadcast();
				} else {
					mTimer.sendEmptyMessageDelayed(76767, 1000);
				}
			}
		} else {
			if (!Configs.isConnectCar
					|| ((MainActivity) mContext).isCarLifeForeground()) {
				VoiceBroadcast.getInstance(mContext).showLocationIfExist();
			}
		}
	}

	/** 弹框尺寸 */
	private void setPopDialogSize(View view) {
		// Sets the content view and sizes the window from dialogType, storing the display for
		// showDuiBaDialog. Example on 1280 by 720: Bluetooth gives 1280 by 648, navigation 985 by
		// 576, one-button 576 by 360, action full screen, and every other kind 1088 by 612. In
		// portrait the default branch swaps the factors, so 720 by 1280 also gives width 1088 and
		// height 612.
		popDialog.setContentView(view);
		Window dialogWindow = popDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager m = ((MainActivity) mContext).getWindowManager();
		display = m.getDefaultDisplay();
		if (dialogType == DialogType.BluetoothDialog) {
			lp.width = display.getWidth() * 1;
			lp.height = (int) (display.getHeight() * 0.9);
		} else if (dialogType == DialogType.NavDialog) {
			lp.width = (int) (display.getWidth() * 0.77);
			lp.height = (int) (display.getHeight() * 0.8);
		} else if (dialogType == DialogType.OneButtonDialog) {
			lp.width = (int) (display.getWidth() * 0.45);
			lp.height = (int) (display.getHeight() * 0.5);
		} else if (dialogType == DialogType.ActionXianQingDialog) {
			lp.width = display.getWidth() * 1;
			lp.height = display.getHeight() * 1;
		} else {
			// layout
			if (display.getWidth() > display.getHeight()) {
				lp.width = (int) (display.getWidth() * 0.85);
				lp.height = (int) (display.getHeight() * 0.85);
			} else {
				lp.height = (int) (display.getWidth() * 0.85);
				lp.width = (int) (display.getHeight() * 0.85);
			}
		}
		dialogWindow.setAttributes(lp);
	}

	/**
	 * set onDeleteCallback
	 * 
	 * @param msgDeleteCallback
	 */
	public void setMessageDeleteCallback(
			ChildMessageView.MsgDeleteCallback msgDeleteCallback) {
		// Kept until a button in showMessageDeleteTips uses and clears it.
		this.mMsgDeleteCallback = msgDeleteCallback;
	}

	/**
	 * This two-argument form leaves any okToNav callback set earlier in place.
	 */
	public void setNavDialogDialogListener(OnDialogListener navlistener,
			View.OnClickListener navclicklistener) {
		this.navlistener = navlistener;
		this.navclicklistener = navclicklistener;
	}

	public void setNavDialogDialogListener(OnDialogListener navlistener,
			View.OnClickListener navclicklistener,
			MainActivity.NavOkClickListener navOkclicklistener) {
		this.navlistener = navlistener;
		this.navclicklistener = navclicklistener;
		this.navOkclicklistener = navOkclicklistener;
	}

	/**
	 * Contact used by startGroupNavi when a group-navigation prompt is confirmed or times out.
	 */
	public void setGroupNaviContactInfo(ContactInfo ci) {
		mContactInfo = ci;
	}

	public View getRouteView() {
		return routeview;
	}

	/**
	 * Null whenever no location dialog is active, since locationDismiss and onDestroyWXLocation
	 * clear it.
	 */
	public String getLocationDialogSourceId() {
		return mWXLocationShowingId;
	}

	public DialogType getDialogType() {
		return dialogType;
	}

	public void setDialogType(DialogType type) {
		dialogType = type;
	}

	public boolean DialogIsShowing() {
		if (null != popDialog && popDialog.isShowing()) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Selects the list entry that webViewLoadUrl loads, so set it before ID 49 is shown.
	 */
	public void setActionId(int position) {
		this.position = position;

	}

	/**
	 * dismiss() does not fire cancel listeners, so the queue head stays in place.
	 */
	public void dialogDismiss() {
		if (null != popDialog) {
			popDialog.dismiss();
		}
	}

	/***
	 * 手动右转屏时，切换弹出对话框大小
	 */
	public void updateDialog() {
		// Re-applies the size rules after a manual rotation by hiding and re-showing the same
		// dialog. The queue is untouched, because dismiss() skips the cancel listeners. Unlike
		// setPopDialogSize, the default branch always uses 85% of the current width and height,
		// with no swap.
		if (DialogIsShowing()) {
			popDialog.dismiss();
			Window dialogWindow = popDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			WindowManager m = ((MainActivity) mContext).getWindowManager();
			Display d = m.getDefaultDisplay();
			if (dialogType == DialogType.BluetoothDialog) {
				lp.width = d.getWidth() * 1;
				lp.height = (int) (d.getHeight() * 0.9);
			} else if (dialogType == DialogType.NavDialog) {
				lp.width = (int) (d.getWidth() * 0.77);
				lp.height = (int) (d.getHeight() * 0.8);
			} else if (dialogType == DialogType.OneButtonDialog) {
				lp.width = (int) (d.getWidth() * 0.45);
				lp.height = (int) (d.getHeight() * 0.5);
			} else if (dialogType == DialogType.ActionXianQingDialog) {
				lp.width = d.getWidth() * 1;
				lp.height = d.getHeight() * 1;
			} else {
				// layout
				lp.width = (int) (d.getWidth() * 0.85);
				lp.height = (int) (d.getHeight() * 0.85);
			}
			dialogWindow.setAttributes(lp);
			popDialog.show();
		}
	}

	/**
	 * Starts group navigation with no POI, using the contact from setGroupNaviContactInfo, then
	 * calls sendMuChannelByViewPos(10004).
	 */
	public void startGroupNavi() {
		OutCallNaviManager.wxGroupNavi(mContext, null, mContactInfo);
		((MainActivity) mContext)
				.sendMuChannelByViewPos(10004);
	}

	/**
	 * Stops the ImageView's src drawable. A non-null drawable that is not an AnimationDrawable
	 * would fail the cast.
	 */
	private void animationStop(final ImageView v) {
		if (v != null) {
			AnimationDrawable animationDrawable = (AnimationDrawable) v
					.getDrawable();
			if (animationDrawable != null) {
				animationDrawable.stop();
			}
		}
	}

	/**
	 * Loads the frame-animation resource, sets it as the view's background and starts it.
	 * ImageView.setBackground needs API level 16.
	 */
	private void animationStart(final ImageView v, final int frame) {
		if (v != null) {
			AnimationDrawable recordingAnimationDrawable = (AnimationDrawable) res
					.getDrawable(frame);
			if (recordingAnimationDrawable != null) {
				v.setBackground(recordingAnimationDrawable);
				recordingAnimationDrawable.start();
			}
		}
	}

	/**
	 * Recognizer status callbacks for the voice-mode location dialog; most statuses swap the
	 * status-icon animation. Status 9 closes an open dialog with locationDismiss(true, false),
	 * deleting the stored location. Status 13 only stops the animation. The icon is found through
	 * popDialog, so once the content changes the lookup returns null and both animation helpers do
	 * nothing.
	 */
	OnAitalkListener onAitalkListener = new OnAitalkListener() {

		@Override
		public void onRecordChanged(int status, Object obj) {
			ImageView voiceGuideStatus = null;

			if (popDialog != null) {
				voiceGuideStatus = (ImageView) popDialog
						.findViewById(R.id.voice_guide_status);
			}

			switch (status) {
			case 0:
				animationStop(voiceGuideStatus);
				animationStart(voiceGuideStatus,
						R.drawable.audio_recording_location_frame);
				break;
			case 3:
				animationStop(voiceGuideStatus);
				animationStart(voiceGuideStatus,
						R.drawable.audio_recognition_frame);
				break;
			case 5:
				animationStop(voiceGuideStatus);
				animationStart(voiceGuideStatus,
						R.drawable.audio_recognition_frame);
				break;
			case 7:
				animationStop(voiceGuideStatus);
				animationStart(voiceGuideStatus,
						R.drawable.audio_recording_location_frame);
				break;
			case 9:
				animationStop(voiceGuideStatus);
				if (popDialog != null && popDialog.isShowing()) {
					popDialog.dismiss();
					locationDismiss(true, false);
				}
				break;
			case 12:
				animationStop(voiceGuideStatus);
				animationStart(voiceGuideStatus,
						R.drawable.audio_location_broadcast_frame);
				break;
			case 13:
				animationStop(voiceGuideStatus);
				break;
			default:
				break;
			}
		}
	};

	/** 关闭网络连接弹出 **/
	public void closeNetWorkDialog() {
		// NetDialog is set by refreshDialog cases 2 and 39, so this also closes the voice wake-up
		// hint.
		if (dialogType == DialogType.NetDialog) {
			popDialog.dismiss();
			dialogType = DialogType.NONE;
			removeDialogID();
		}
	}

	/**
	 * Adds a dialog id unless it is already queued, then shows the head if the app is not paused,
	 * no guide image is showing and no dialog is visible. Update ids 50 to 58 that arrive while
	 * the queue is non-empty go to the tail and are counted. Other ids go just before that block
	 * of update ids. Example: [2, 50, 51] with count 2 plus id 4 gives offset 1 and [2, 4, 50,
	 * 51]. When the count equals the size, as with [51, 52] and count 2, the new id goes to index
	 * 1, behind the head.
	 */
	public void addDialogID(int dialogid) {
		if (dialogarr != null && !dialogarr.contains(dialogid)) {
			// 50~58 为升级相关弹框
			if (dialogarr.size() > 0
					&& (dialogid == 50
							|| dialogid == 51
							|| dialogid == 52
							|| dialogid == 53
							|| dialogid == 54
							|| dialogid == 55
							|| dialogid == 56
							|| dialogid == 57
							|| dialogid == 58)) {
				updateDialogCount++;
				dialogarr.add(dialogid);
			} else {
				if (updateDialogCount > 0) {
					int offset = dialogarr.size() - updateDialogCount;
					if (offset == 0) {
						dialogarr.add(1,dialogid);
					} else {
						dialogarr.add(dialogarr.size() - updateDialogCount,
								dialogid);
					}
				} else {
					dialogarr.add(dialogid);
				}
			}
		}

		if (!((MainActivity) mContext).getAppIsPause()
				&& !((MainActivity) mContext).isGuideImageShowing()) {
			if (popDialog == null) {
				refreshDialog();
			} else if (!popDialog.isShowing()) {
				refreshDialog();
			}
		}

	}

	/**
	 * Drops the head only when currdialogID is not -1. It then shows the next entry if the app is
	 * not paused and the shared dialog exists but is hidden. An empty queue does nothing. Close
	 * paths call this after dismiss, because dismiss does not run the cancel listeners.
	 */
	public void removeDialogID() {
		if (dialogarr != null && dialogarr.size() >= 1) {
			if (currdialogID != -1) {
				dialogarr.remove(0);
			}
			if (!((MainActivity) mContext).getAppIsPause()) {
				if (popDialog != null && !popDialog.isShowing()) {
					refreshDialog();
				}
			}
		}
	}

	/**
	 * index=0 则表示优先级最高,优先显示
	 * 
	 * @param index
	 * @param dialogid
	 */
	public void insertDialogID(int index, int dialogid) {
		// Inserts at index, or appends when the queue is empty or index is past the end. If index
		// is 0 and a dialog is visible, it stops the one-button countdown, dismisses the visible
		// dialog without its cancel listener and shows the new head. The dismissed id stays at
		// index 1 and reappears after the new one is removed. Unlike addDialogID, this allows
		// duplicates and ignores the guide image.
		if (dialogarr == null) {
			dialogarr = new ArrayList<Integer>();
		}
		if (dialogarr.size() == 0) {
			dialogarr.add(dialogid);
		} else if (index <= (dialogarr.size() - 1)) {
			dialogarr.add(index, dialogid);
		} else {
			dialogarr.add(dialogid);
		}

		if (!((MainActivity) mContext).getAppIsPause()) {
			if (popDialog == null) {
				refreshDialog();
			} else if (!popDialog.isShowing()) {
				refreshDialog();
			} else {
				if (index == 0) {
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					popDialog.dismiss();
					refreshDialog();
				}
			}
		}
	}

	/**
	 * 用途：根据dialogID展示对应的dialog
	 */
	public void refreshDialog() {
		// Shows the dialog for the queue head without removing it and records it as currdialogID,
		// so removeDialogID can drop it later. Nothing happens while Configs.isHideDisclaimer is
		// false or the queue is empty. An id with no case here is recorded but shows nothing, so
		// it stays at the head until something removes it.
		if (Configs.isHideDisclaimer) {
			if (dialogarr != null && dialogarr.size() > 0) {
				final int dialogID = dialogarr.get(0);
				currdialogID = dialogID;
				switch (dialogID) {

				case 2:
					// Set before showing so closeNetWorkDialog can find and close this prompt.
					dialogType = DialogType.NetDialog;
					showNetWorkDialog();
					break;
				case 4:
					showcallPhoneDialog();
					break;
				case 5:
					showOneButtonDialog(R.drawable.popdialog_copy,
							"官网地址:已复制到剪贴板,马上加入吧!", "知道了", null, false);
					break;
				case 6:
					showOneButtonDialog(R.drawable.popdialog_copy,
							"QQ群号:已复制到剪贴板,马上加入吧!", "知道了", null, false);
					break;
				case 7:
					showOneButtonDialog(R.drawable.popdialog_copy,
							"微信公众号:已复制到剪贴板,马上加入吧!", "知道了", null, false);
					break;
				case 11:
					showOneButtonDialog(R.drawable.popdialog_weixin,
							"主人，您的微信没有登录，请马上登录吧", "知道了", new OnDialogListener() {

								@Override
								public void onOk() {

								}

								@Override
								public void onCancel() {
									// The one-button close path calls onCancel, so tapping the
									// button launches the external app's main activity by explicit
									// class name in a new task.
									Intent intent = new Intent();
									intent.setClassName("com.tencent.mm",
											"com.tencent.mm.ui.LauncherUI");
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									mContext.startActivity(intent);

								}
							}, false);
					break;
				case 12:
					showOneButtonDialog(R.drawable.popdialog_weixin,
							"主人，您没有安装微信，无法回复消息哦。", "知道了", null, false);
					break;
				case 13:
					showOneButtonDialog(R.drawable.popdialog_weixin,
							"主人，找不到这位好友哦，请确认一下登录的微信账号是否正确。", "知道了", null, false);
					break;
				case 14:
					showOneButtonDialog(R.drawable.popdialog_bluetooth_program,
							res.getString(R.string.dialog_bluetooth_ok),
							res.getString(R.string.dialog_bluetooth_know),
							null, false);
					break;
				case 15:
					showBluetoothDialog(R.style.MyDialog,
							R.layout.confirm_bluetooth_dialog,
							res.getString(R.string.dialog_bluetooth_fail),
							R.drawable.dialog_bluetooth_w,
							res.getString(R.string.open_carbluetooth),
							R.drawable.dialog_bluetooth_h,
							res.getString(R.string.open_mobilebluetooth),
							res.getString(R.string.dialog_bluetooth_know),
							new OnDialogListener() {

								@Override
								public void onOk() {
									popDialog.dismiss();
								}

								@Override
								public void onCancel() {
								}
							});
					break;
				case 16:
					showOneButtonDialog(R.drawable.popdialog_appstore,
							res.getString(R.string.dialog_appstore), "知道了",
							null, true);
					break;
				case 17:
					showWXLocationDialog(mWeMessage);
					break;
				case 18:
					showLoginTimeoutDialog();
					break;
				case 19:
					showOneButtonDialog(R.drawable.popdialog_weixin_message,
							res.getString(R.string.msg_send_faiulre),
							res.getString(R.string.dialog_ok),
							new OnDialogListener() {

								@Override
								public void onCancel() {
								}

								@Override
								public void onOk() {
								}
							}, true);
					break;
				case 20:
					// Set before showing. The USB variant hides the main button, so its null label
					// is never visible.
					dialogType = DialogType.UsbDialog;
					showOneButtonDialog(R.drawable.setting_connect_img,
							res.getString(R.string.dialog_usbcheck), null, null,
							false);
					break;
				case 21:
					showOneButtonDialog(R.drawable.popdialog_weixin,
							res.getString(R.string.contact_error),
							res.getString(R.string.dialog_ok),
							new OnDialogListener() {

								@Override
								public void onCancel() {
								}

								@Override
								public void onOk() {
								}
							}, true);
					break;
				case 22:
					showOneButtonDialog(R.drawable.popdialog_weixin,
							res.getString(R.string.contact_error2),
							res.getString(R.string.dialog_ok),
							new OnDialogListener() {

								@Override
								public void onCancel() {
								}

								@Override
								public void onOk() {
								}
							}, true);
					break;
				case 23:
					showOneButtonDialog(R.drawable.popdialog_weixin,
							res.getString(R.string.login_init_error),
							res.getString(R.string.dialog_ok),
							new OnDialogListener() {

								@Override
								public void onCancel() {
								}

								@Override
								public void onOk() {
								}
							}, true);
					break;
				case 24:
					showOneButtonDialog(R.drawable.popdialog_net_program,
							"主人，网络不好，请您稍后再试哦。", "知道了", null, false);
					break;
				case 25:
					showNavTwoButtonDialog(dialogID, "优化路线",
							"检测到有新的优化路线，您要使用该路线进行导航吗？",
							"同意", "取消", navlistener);
					break;
				case 26:
					// The default text is written back into Configs, so it stays for later prompts
					// until something else changes it.
					if (Configs.NAV_ROUTE_EXIST_CONTENT == null
							|| Configs.NAV_ROUTE_EXIST_CONTENT.equals("")) {
						Configs.NAV_ROUTE_EXIST_CONTENT = "主人，正在导航中，是否立即结束并启动新的路线规划？";
					}
					showNavTwoButtonDialog(dialogID, "路线提示",
							Configs.NAV_ROUTE_EXIST_CONTENT, "同意", "取消",
							navlistener);
					break;
				case 27:
					showNavTwoButtonDialog(dialogID, "打开定位开关",
							"GPS未开启，无法导航，请在设置中打开", "设置", "取消",
							navlistener);
					break;
				case 28:
					showNavTwoButtonDialog(dialogID, "提示", "是否退出导航?",
							"退出", "取消", navlistener);
					break;
				case 29:
					showNavTwoButtonDialog(dialogID, "提示", "是否结束本次导航?",
							"结束导航", "取消", navlistener);
					break;
				case 30:
					showNavTwoButtonDialog(dialogID, null,
							Configs.NAV_DELETECITY_TIP_CONTENT, "删除", "取消",
							navlistener);
					break;
				case 31:
					showNavTwoButtonDialog(dialogID, null,
							"您好，当前的联网方式为手机网络，继续下载将产生流量费用。",
							"继续下载", "取消下载", navlistener);
					break;
				case 32:
					showNavRouteDispalyDialog(dialogID, null, null, "同意", "取消",
							navlistener);
					break;
				case 33:
					showNavTwoButtonDialog(dialogID, "步行导航",
							"已到达目的地附近，您要使用步行引导么？", "使用", "取消",
							navlistener);
					break;
				case 34:
					showTwoButtonDialog(R.drawable.float_window_img,
							res.getString(R.string.dialog_float_window_check),
							"去设置", "稍后再说", new OnDialogListener() {

								@Override
								public void onOk() {
									popDialog.dismiss();
									removeDialogID();
									// Closes the dialog and drops the head before requesting the
									// permission, then restarts wake-up listening. Cancel only
									// restarts listening, because the shared cancel path already
									// dropped the head.
									PermissionUtils.getInstance().applyPermission(mContext);
									SoundRecordManager.getSoundRecordManager().cancelAwakeUp();
									SoundRecordManager.getSoundRecordManager().awakeUp();
								}

								@Override
								public void onCancel() {
									SoundRecordManager.getSoundRecordManager().cancelAwakeUp();
									SoundRecordManager.getSoundRecordManager().awakeUp();
								}
							});
					break;
				case 36:
					// The generic two-button dialog does not drop the queue head on OK, so
					// navlistener's onOk decides what happens to the queue.
					showTwoButtonDialog(R.drawable.popdialog_weixin_message,
							Configs.NAV_ROUTE_EXIS, "坚持退出", "继续查看",
							navlistener);
					break;
				case 37:
					showOneButtonDialog(-1, Configs.NAV_DELETECITY_TIP_CONTENT,
							"我知道了", navlistener, false);
					break;
				case 38:
					showMessageDeleteTips();
					break;
				case 39:
					// NetDialog is set here although the content is the wake-up hint, so
					// closeNetWorkDialog also closes it and sizing uses the default branch.
					dialogType = DialogType.NetDialog;
					showVoiceWakeupTips();
					break;
				case 40:
					showStartGroupNaviTips("进入后可查看好友实时位置，同时您的位置也将分享给该群组好友，请确定是否继续");
					break;
				case 41:
					showStartGroupNaviTips("主人，已在群组导航中，是否立即前往，退出当前群组并加入新群组？进入后可查看好友实时位置，同时分享您的位置哦");
					break;
				case 42:
					if (Configs.NAV_ROUTE_EXIST_CONTENT == null
							|| Configs.NAV_ROUTE_EXIST_CONTENT.equals("")) {
						Configs.NAV_ROUTE_EXIST_CONTENT = "主人，正在导航中，此操作将结束导航，是否继续？";
					}
					showNavTwoButtonDialog(dialogID, "路线提示",
							Configs.NAV_ROUTE_EXIST_CONTENT, "继续", "取消",
							navlistener);
					break;
				case 43:
					showNavTwoButtonDialog(dialogID, null,
							"主人，小的将为您把已下载的数据全部更新。", "全部更新", "稍后再说",
							navlistener);
					break;
				case 44:
					showNavTwoButtonDialog(dialogID, null,
							"主人，检测到有新数据了，请先更新已下载数据。", "马上更新", "稍后再说",
							navlistener);
					break;
				case 45:
					// Compares the last destination's name with the saved company and home
					// favourites and shows a fixed label on a match, or the raw name otherwise.
					Poi poi = OutCallNaviManager.getLastHistoryDes();
					String address = poi.getName();
					PoiFavorite poiFavoriteCom = UserMsg.getComAddress();
					PoiFavorite poiFavoriteHome = UserMsg.getHomeAddress();
					if (address != null && poiFavoriteCom != null
							&& poiFavoriteCom.name.equals(address)) {
						showNavTwoButtonDialog(dialogID, "主人，是否继续上次的导航",
								"目的地 ：公司", "继续导航", "取消导航", navlistener);
						break;
					}
					if (address != null && poiFavoriteHome != null
							&& poiFavoriteHome.name.equals(address)) {
						showNavTwoButtonDialog(dialogID, "主人，是否继续上次的导航",
								"目的地 ：家", "继续导航", "取消导航", navlistener);
						break;
					}
					showNavTwoButtonDialog(dialogID, "主人，是否继续上次的导航",
							"目的地 ：" + address, "继续导航", "取消导航", navlistener);
					break;
				case 46:
					showNavTwoButtonDialog(dialogID, "主人，无离线数据",
							"请下载当前城市的离线地图数据", "马上下载", "暂不下载",
							navlistener);
					break;
				case 47:
					// Calls the resource-id overload, which sets OneButtonDialog sizing.
					showOneButtonDialog(R.string.dialog_qplay_no_copyright,
							R.string.dialog_qplay_title_copyright,
							R.string.dialog_confirm);
					break;
				case 48:
					showOneButtonDialog(R.string.dialog_qplay_purchase,
							R.string.dialog_qplay_title_purchase,
							R.string.dialog_confirm);
					break;
				case 49:
					showDuiBaDialog();
				break;
				case 50:
					// Each update case decrements the count of queued update ids that addDialogID
					// keeps.
					updateDialogCount--;
					showUpdateDialog(mContext
							.getString(R.string.title_car_update),
							mCarUpdateVersion, mCarUpdateContent, mContext
									.getString(R.string.btn_download), mContext
									.getString(R.string.btn_after), true,
							new OnDialogListener() {

								@Override
								public void onOk() {
									// Marks the download as user-confirmed and saves the network
									// type before the storage check.
									CarUpdateManager.getInstance(mContext).isClickDownload=true;
									CarUpdateManager.getInstance(mContext).saveNetType(CarUpdateManager.NET_TYPE_4G);
									CarUpdateManager.getInstance(mContext)
											.checkStorage();
								}

								@Override
								public void onCancel() {
									CarUpdateManager.getInstance(mContext).isClickDownload=false;
									CarUpdateManager.getInstance(mContext).isManual=false;
									CarUpdateManager.getInstance(mContext).setLastCheckTime();
									CarUpdateManager.getInstance(mContext).saveNetType(CarUpdateManager.NET_TYPE_NONE);
								}
							});
					break;
				case 51:
					updateDialogCount--;

					showNetChangeDialog(
							mContext.getString(R.string.content_net_change),
							new OnDialogListener() {

								@Override
								public void onOk() {
									CarUpdateManager.getInstance(mContext).isClickGoOn=true;
									CarUpdateManager.getInstance(mContext).resumeDownload();
									CarUpdateManager.getInstance(mContext).saveNetType(CarUpdateManager.NET_TYPE_4G);
								}

								@Override
								public void onCancel() {
									CarUpdateManager.getInstance(mContext).isClickGoOn=false;
									CarUpdateManager.getInstance(mContext).saveNetType(CarUpdateManager.NET_TYPE_NONE);
								}
							});
					break;
				case 52:
					updateDialogCount--;
					// A null negative label selects the single-button layout. With a null listener
					// the button just closes and drops the head.
					showUpdateDialog(
							mContext.getString(R.string.title_car_downloading),
							mCarUpdateVersion,
							mCarUpdateContent,
							mContext.getString(R.string.dialog_ok),
							null,
							true,
							null);
					break;
				case 53:
					updateDialogCount--;
					// This hint closes itself after 5 seconds; case 54 passes 0, so its hint stays
					// until tapped.
					showHintDialog(mContext
							.getString(R.string.title_car_has_new_apk), mContext
							.getString(R.string.content_car_has_new_apk),
							mContext.getString(R.string.dialog_ok),
							5, null);
					break;
				case 54:
					updateDialogCount--;
					showHintDialog(
							mContext.getString(R.string.title_car_no_space),
							mContext.getString(R.string.content_car_no_space),
							mContext.getString(R.string.dialog_ok), 0,
							null);
					break;
				case 55:
					updateDialogCount--;
					showUpdateDialog(mContext
							.getString(R.string.title_phone_update),
							mLauncherUpdateVersion, mLauncherUpdateContent,
							mContext.getString(R.string.btn_update), mContext
									.getString(R.string.btn_after), true,
							new OnDialogListener() {

								@Override
								public void onOk() {
									if (mOnShowUpdateListener != null) {
										mOnShowUpdateListener.onPositive();
									}
								}

								@Override
								public void onCancel() {
									if (mOnShowUpdateListener != null) {
										mOnShowUpdateListener.onNegative();
									}
								}
							});
					break;
				case 56:
					updateDialogCount--;
					showUpdateDialog(
							mContext.getString(R.string.title_update_phone_apk),
							mLauncherUpdateVersion, mLauncherUpdateContent,
							mContext.getString(R.string.btn_install), mContext
									.getString(R.string.btn_after), false,
							new OnDialogListener() {

								@Override
								public void onOk() {
									if (mOnShowUpdateListener != null) {
										mOnShowUpdateListener.onPositive();
									}
								}

								@Override
								public void onCancel() {
									if (mOnShowUpdateListener != null) {
										mOnShowUpdateListener.onNegative();
									}
								}
							});
					break;
				case 57:
					updateDialogCount--;
					showUpdateDialog(
							mContext.getString(R.string.title_phone_downloading),
							mLauncherUpdateVersion,
							mLauncherUpdateContent,
							mContext.getString(R.string.dialog_ok),
							null,
							true,
							null);
					break;
				case 58:
					updateDialogCount--;
					showNetChangeDialog(
							mContext.getString(R.string.content_net_change),
							new OnDialogListener() {

								@Override
								public void onOk() {
									if (mOnShowUpdateListener != null) {
										mOnShowUpdateListener.onPositive();
									}
								}

								@Override
								public void onCancel() {
									if (mOnShowUpdateListener != null) {
										mOnShowUpdateListener.onNegative();
									}
								}
							});
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Clears the location state and cancels the notification posted with id 100.
	 */
	public void onDestroy() {

		onDestroyWXLocation();

		if (manager != null) {
			manager.cancel(100);
		}
	}

	/**
	 * Title: showOneButtonDialog
	 * Description: 显示一个按钮的提示框
	 * @param content 提示框内容
	 * @param title 提示框标题
	 * @param buttontext 提示框按钮文本
	 */
	public void showOneButtonDialog(int content, int title, int buttontext) {

		// Resource-id variant: the title, content and button text come from string resources.
		// dialogType becomes OneButtonDialog before sizing, giving 45% by 50%. The button and back
		// reset dialogType and drop the queue head. Exceptions while building are swallowed.
		try {
			if (popDialog == null) {
				popDialog = new Dialog((MainActivity) mContext, R.style.MyDialog);
			}
			View view = LayoutInflater.from((MainActivity) mContext).inflate(
					R.layout.layout_qrcode_dialog, null);
			dialogType = DialogType.OneButtonDialog;
			setPopDialogSize(view);

			TextView qrcodeTitle = (TextView) view.findViewById(R.id.qrcode_dialog_title);
			qrcodeTitle.setText(title);
			TextView tv_desc = (TextView) view.findViewById(R.id.qrcode_dialog_content);
			tv_desc.setText(content);

			Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
			btn_ok.setText(buttontext);
			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popDialog.dismiss();
					dialogType = DialogType.NONE;
					removeDialogID();
				}
			});
			popDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					popDialog.dismiss();
					dialogType = DialogType.NONE;
					removeDialogID();
				}
			});
			popDialog.setCanceledOnTouchOutside(false);
			popDialog.setCancelable(true);

			popDialog.show();


		} catch (Exception e) {
		}
	}
}
