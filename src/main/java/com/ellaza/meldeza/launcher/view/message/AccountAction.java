/*
 * Handles account actions for platform 0 by running a QR-code login on the web WX platform and
 * reporting each outcome as a JSON command sent through WLMuManager. signIn starts wechatQRLogin,
 * which blocks repeat taps with isQRLoginClick, shows a loading dialog, arms an 18-second timeout
 * on LoadingDialogHandler and registers a callback. The callback maps platform status codes to
 * codes for ceLoginNotify and schedules message 1, which clears the repeat guard. showQRCodeDialog
 * and dismissQRCodeDialog manage a separate dialog that holds the QR image.
 */
package com.ellaza.meldeza.launcher.view.message;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ellaza.scale.ScaleImageView;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.widget.LoadingDialog;
import com.meldeza.android.welink.muapi.WLMuManager;
import com.meldeza.welink.launcher.R;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountAction implements ActionManager.IAccount {
	private Context mContext = null;
	private LoadingDialog mLoadingDialog = null;
	/**
	 * 当用户正在扫描二维码时，不接受其他点击请求
	 */
	private boolean isQRLoginClick = false;
	private Dialog mQRDialog = null;
	private LoadingDialogHandler mHandler;

	public AccountAction(Context context) {
		mContext = context;
	}

	/**
	 * These values match the literal codes the login callback passes to ceLoginNotify: 200 gives 0
	 * (or 1 with whitelockState), 201 gives 4, 400 gives 2, 403 gives 1 and 404 gives 3.
	 */
	public class Code {
		public static final int LOGIN_SUCCESS = 0;
		public static final int CANCEL = 1;
		public static final int QR_CODE_INVALID = 2;
		public static final int LOGIN_INVALID = 3;
		public static final int SCAN_SUCCESS = 4;
		public static final int REGET_QR_CODE = 5;
	}

	@Override
	public void signIn(String account, String pwd) {
	}

	@Override
	public void signIn(String account, String pwd, int platform) {
		// When no network is available a dialog ID is queued, and the method then goes on to the
		// platform switch.
		if (!CommonUtil.isNetworkAvailable(mContext)) {
			PopDialogManager.getInstance(mContext).addDialogID(2);
		}

		// Only platform 0 has a login flow; any other value does nothing.
		switch (platform) {
		case 0:
			wechatQRLogin();
			break;

		default:
			break;
		}
	}

	@Override
	public void signUp(String account, String pwd) {
	}

	@Override
	public void signUp(String account, String pwd, int platform) {

	}
	
	@Override
	public void signOut(int platform) {
		switch (platform) {
		case 0:
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
			}
			// The reference is dropped so the next login creates a new LoadingDialog.
			mLoadingDialog = null;
			PlatformManager.getInstance(mContext).getWebWXPlatform().logout();

			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean isSign(int platform) {
		
		// Starts false, so any platform other than 0 is reported as not signed in.
		boolean result = false;
		switch (platform) {
		case 0:
			
			result = PlatformManager.getInstance(mContext).getWebWXPlatform().isLogin();
			
			break;

		default:
			break;
		}
		
		return result;
	}

	/**
	 * 微信扫码登录
	 */
	private void wechatQRLogin() {
		// 防止用户连续点击
		if (!isQRLoginClick) {
			isQRLoginClick = true;
		} else {
			return;
		}

		if (mHandler == null) {
			mHandler = new LoadingDialogHandler(this);
		}
		// Both pending messages are cleared before the timeout is armed, so a message from an
		// earlier attempt cannot fire during this one. Message 0 fires after 18000 ms unless the
		// callback removes it first.
		mHandler.removeMessages(0);
		mHandler.removeMessages(1);
		mHandler.sendEmptyMessageDelayed(0, 18 * 1000);

		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(mContext);
		}
		mLoadingDialog.setTip(mContext.getResources().getString(R.string.login_loading));
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}

		PlatformManager.getInstance(mContext).getWebWXPlatform().qrLogin(new QRLoginCallback() {

			@Override
			public void onResult(int errorCode, byte[] data) {
				// Each result cancels the timeout and schedules message 1, which clears the repeat
				// guard 3000 ms later. A new login can therefore start about 3 seconds after any
				// result.
				mHandler.removeMessages(0);
				mHandler.removeMessages(1);
				if (mHandler == null) {
					mHandler = new LoadingDialogHandler(AccountAction.this);
				}
				mHandler.sendEmptyMessageDelayed(1, 3000);

				String result = null;
				// Every status except 202 closes the loading dialog; status 202 reshows it below
				// instead.
				if (errorCode != 202 && mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}
				switch (errorCode) {
				// Status 0 forwards the raw bytes with type 10 and leaves result null, so nothing
				// more is sent after the switch.
				case 0:
					if (data != null) {
						WLMuManager.getInstance(mContext).sendData(data, 10);
					}

					break;
				case 200:
					// With whitelockState set, a 200 is reported as code 1 instead of 0.
					if (Configs.whitelockState) {
						result = ceLoginNotify(1);
						break;
					}
					result = ceLoginNotify(0);
					break;
				case 201:
					result = ceLoginNotify(4);
					break;
				case 202:
					// 微信扫码登录：显示loading
					if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
						mLoadingDialog.show();
					}
					break;
				case 400:
					result = ceLoginNotify(2);
					break;
				case 403:
					result = ceLoginNotify(1);
					// Status 403 also queues dialog ID 23, the same ID the timeout path queues
					// when isConnectCar is set.
					PopDialogManager.getInstance(mContext).addDialogID(23);
					break;
				case 404:
					result = ceLoginNotify(3);
					break;
				default:
					break;
				}

				// Only non-empty JSON is sent. ceLoginNotify returns an empty string if building
				// the JSON throws.
				if (!TextUtils.isEmpty(result)) {
					WLMuManager.getInstance(mContext).sendData(result);
				}
			}
		});
	}

	/**
	 * Message 0 is the login timeout; any other message only clears the repeat guard.
	 */
	private static class LoadingDialogHandler extends Handler {
		private AccountAction mAccountAction;

		private LoadingDialogHandler(AccountAction accountAction) {
			WeakReference<AccountAction> accountActionWR = new WeakReference<AccountAction>(accountAction);
			mAccountAction = accountActionWR.get();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mAccountAction != null) {
				if (msg.what == 0) {
					mAccountAction.isQRLoginClick = false;
					if (mAccountAction.mLoadingDialog != null) {
						mAccountAction.mLoadingDialog.dismiss();
					}

					// On timeout qrLogin is called again with a null callback. When isConnectCar
					// is set, failure code 1 is sent and dialog ID 23 is queued.
					PlatformManager.getInstance(mAccountAction.mContext).getWebWXPlatform().qrLogin(null);

					if (Configs.isConnectCar) {
						// 返回登录失败
						String result = mAccountAction.ceLoginNotify(1);
						if (!TextUtils.isEmpty(result)) {
							WLMuManager.getInstance(mAccountAction.mContext).sendData(result);
						}
						PopDialogManager.getInstance(mAccountAction.mContext).addDialogID(23);
					}

					// Clearing mHandler makes the next wechatQRLogin create a new handler.
					mAccountAction.mHandler = null;
				} else {
					mAccountAction.isQRLoginClick = false;
				}
			}
		}
	}

	/**
	 * Wraps the code as moduleName, version 0, platform android and a command object whose method
	 * string is fixed and whose extData holds the code. For code 2, extData is {"code":2}.
	 */
	public String ceLoginNotify(int code) {

		String data1;
		JSONObject jo = new JSONObject();
		try {
			jo.put("moduleName", "WeLink");
			jo.put("version", 0);
			jo.put("platform", "android");
			JSONObject ce = new JSONObject();
			ce.put("method", "onWeChatResponse");
			JSONObject ext = new JSONObject();
			ext.put("code", code);
			ce.put("extData", ext);
			jo.put("command", ce);
			data1 = jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			data1 = "";
		}

		return data1;
	}

	/**
	 * 显示二维码页面
	 * 
	 * @param bytes
	 */
	public void showQRCodeDialog(byte[] bytes) {
		try {
			// A null array throws at bytes.length; the exception is caught below, so no dialog is
			// shown.
			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			mQRDialog = new Dialog(mContext, R.style.MyDialog);
			View qrview = LayoutInflater.from(mContext).inflate(R.layout.dialog_qr_code, null);
			mQRDialog.setContentView(qrview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			View closeView = qrview.findViewById(R.id.action_qr_close);
			closeView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Closing the QR dialog also signs out of platform 0, which dismisses the
					// loading dialog and logs out of the web WX platform.
					signOut(0);
					mQRDialog.dismiss();
				}
			});
			ScaleImageView qrCodeView = (ScaleImageView) qrview.findViewById(R.id.qr_view);

			qrCodeView.setImageBitmap(bitmap);
			// Touches outside the dialog do not close it.
			mQRDialog.setCanceledOnTouchOutside(false);
			mQRDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 隐藏二维码页面
	 */
	public void dismissQRCodeDialog() {
		if (mQRDialog != null) {
			mQRDialog.dismiss();
		}
	}

	public void release() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
	}

	/**
	 * The platform's qrLogin passes each status here; errorCode selects the branch in
	 * wechatQRLogin, and data is used only for status 0.
	 */
	public interface QRLoginCallback {
		void onResult(int errorCode, byte[] data);
	}
}
