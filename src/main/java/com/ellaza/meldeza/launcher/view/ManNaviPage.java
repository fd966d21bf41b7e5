/*
 * Runs the manual-navigation flow: register a phone number with the call-centre server, upload the
 * car position to get a call-centre number, dial it, and after hang-up fetch the destination the
 * operator set and start route planning to it. HTTP callbacks and the phone-state listener never
 * touch views directly; they post integer codes to myHandler, which switches the panels and starts
 * the next step. The text on actionBt is the flow's state: onClick chooses upload, redial or
 * re-register by comparing it with the labels myHandler sets. The CID, login flag and phone number
 * persist in MyPreferenceManager, so a later launch skips the registration form.
 */
package com.ellaza.meldeza.launcher.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.tts.mapdal.PoiFavorite;
import com.ellaza.scale.ScaleButton;
import com.ellaza.scale.ScaleEditText;
import com.ellaza.scale.ScaleImageView;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.view.navi.MyProgressDialog;
import com.ellaza.meldeza.launcher.view.navi.MyToast;
import com.ellaza.meldeza.launcher.view.navi.TitleBarView;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.android.net.MyHttpHandler;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;
import com.meldeza.android.welink.landscape.api.LandscapeManager;
import com.meldeza.android.welink.muapi.WLMuManager;
import com.meldeza.welink.launcher.R;

import java.text.MessageFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人工导航 拨打电话页面
 */
public class ManNaviPage extends BasePage implements View.OnClickListener {

	/** 呼叫中心（TSP）服务器地址，系统属性 navi.tsp.server 可改为其他地址 */
	private static String tspServer() {
		// The property is read on every request, so changing it at runtime affects the next
		// register, upload or fetch call.
		return System.getProperty("navi.tsp.server", "http://203.0.113.10:9090");
	}

	private long oldTime = 0;
	ScaleEditText registerEdt;
	ScaleButton submit;
	ScaleTextView displayTv, titleTv, ecarToast;
	ScaleButton actionBt;
	ScaleImageView statusImg;
	ScaleTextView layout;
	private View view;
	/**
	 * CID comes from the register response, callCenterNum from the upload response, and phoneNo
	 * from the typed input or from preferences; all start empty, so string building never sees
	 * null.
	 */
	String CID = "", callCenterNum = "", phoneNo = "";
	Context mContext;
	/**
	 * Filled by the fetchDest response; the coordinates hold degrees multiplied by 100000, and a
	 * new registration resets them.
	 */
	String poiName;
	double latitude, longitude;
	/**
	 * Seconds left in the countdown before route planning; set by message 9 and decremented by
	 * message 11.
	 */
	int count;

	/**
	 * Each code selects one screen state or step, and the code number alone decides what happens
	 * next.
	 */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// First-time registration failed: shows the result panel with a re-register button and
			// clears the login flag, so the next launch opens the form again.
			case 0:
				view.findViewById(R.id.register_view).setVisibility(View.GONE);
				view.findViewById(R.id.register_view_result).setVisibility(
						View.VISIBLE);
				statusImg.setVisibility(View.GONE);
				displayTv.setVisibility(View.VISIBLE);
				titleTv.setText("注册失败");

				displayTv.setText("似乎已断开与互联网的连接");
				layout.setVisibility(View.GONE);
				actionBt.setText("重新注册");
				MyPreferenceManager.getInstance(mContext).commitBoolean(
						"login", false);
				break;
			// The stored cid is read later by getUploadParam and getDownLoadParam, and the login
			// flag makes initView jump straight to code 4 next time.
			case 1:
				view.findViewById(R.id.register_view).setVisibility(View.GONE);
				view.findViewById(R.id.register_view_result).setVisibility(
						View.VISIBLE);
				statusImg.setVisibility(View.GONE);
				displayTv.setVisibility(View.VISIBLE);
				displayTv.setText("您的注册手机号码为：" + phoneNo);
				titleTv.setText("恭喜您注册成功");
				layout.setVisibility(View.VISIBLE);
				
				actionBt.setText("立即使用人工导航");
				MyPreferenceManager.getInstance(mContext).commitString("cid",
						CID);
				MyPreferenceManager.getInstance(mContext).commitBoolean("login",
						true);
				MyPreferenceManager.getInstance(mContext).commitString(
						"phone_no", phoneNo);
				break;
			// cid stays stored; only the login flag and phone number are removed.
			case 3:// 注销
				view.findViewById(R.id.register_view).setVisibility(
						View.VISIBLE);
				view.findViewById(R.id.register_view_result).setVisibility(
						View.GONE);
				((EditText) view.findViewById(R.id.ecar_register_phoneno))
						.setText("");
				statusImg.setVisibility(View.GONE);
				displayTv.setVisibility(View.VISIBLE);
				MyPreferenceManager.getInstance(mContext).commitBoolean(
						"login", false);
				MyPreferenceManager.getInstance(mContext).removeKey("phone_no");
				showToastView("注销成功");
				break;
			// Already-registered welcome; nothing is written, because initView has just read these
			// preferences.
			case 4:
				view.findViewById(R.id.register_view).setVisibility(View.GONE);
				view.findViewById(R.id.register_view_result).setVisibility(
						View.VISIBLE);
				statusImg.setVisibility(View.GONE);
				displayTv.setVisibility(View.VISIBLE);
				displayTv.setText("您的注册手机号码为：" + phoneNo);
				titleTv.setText("欢迎使用人工导航");
				layout.setVisibility(View.VISIBLE);
				
				actionBt.setText("立即使用人工导航");
				break;
			// Shows the waiting panel at once and registers the call listener before dialing;
			// removing any pending callRunnable means repeated taps within 400 ms dial only once.
			case 5:
				myHandler.sendEmptyMessage(6);
				listenPhoneState();
				handler.removeCallbacks(callRunnable);
				handler.postDelayed(callRunnable, 400);
				break;
			// The "重新拨打" label makes the next tap on actionBt redial through onClick.
			case 6:
				view.findViewById(R.id.register_view).setVisibility(View.GONE);
				view.findViewById(R.id.register_view_result).setVisibility(
						View.VISIBLE);
				statusImg.setVisibility(View.VISIBLE);
				statusImg.setBackgroundResource(R.drawable.nav_ic_receive_info);
				displayTv.setVisibility(View.GONE);
				layout.setVisibility(View.GONE);
				titleTv.setText("请稍后");
				actionBt.setText("重新拨打");

				break;
			// Posted by the phone listener after the call ends; fetches the destination.
			case 7:
				getDownLoadInfo();
				break;
			case 8:
				OpenSpeaker();
				break;
			// With count = 5, code 11 runs at 0 to 4 s showing 5, 4, 3, 2, 1, and at 5 s count is
			// 0 and routing starts.
			case 9:
				count = 5; // 导航5秒
				myHandler.sendEmptyMessage(11);
				break;
			// The fetch failed; the "重新拨打" label lets the user call the operator again.
			case 10:
				layout.setVisibility(View.GONE);
				titleTv.setText("导航失败");
				actionBt.setText("重新拨打");
				statusImg.setVisibility(View.VISIBLE);
				statusImg.setBackgroundResource(R.drawable.nav_ic_accept_failure);
				displayTv.setVisibility(View.GONE);
				break;
			// actionBt stays hidden while counting down and reappears only when count reaches 0.
			case 11:
				titleTv.setText("导航成功");
				statusImg.setVisibility(View.VISIBLE);
				statusImg.setBackgroundResource(R.drawable.nav_ic_success);
				layout.setVisibility(View.GONE);
				displayTv.setVisibility(View.VISIBLE);
				actionBt.setVisibility(View.GONE);
				if (count == 0) {
					actionBt.setVisibility(View.VISIBLE);
					// Coordinates are truncated to int with x as longitude and y as latitude, e.g.
					// longitude 121.47 stored as 12147000.
					PoiFavorite endPoiFavorite = new PoiFavorite(new Point(
							(int) longitude, (int) latitude));
					endPoiFavorite.name = poiName;
					// If the map is ready it switches to page 20001 and plans at once; otherwise
					// the point travels as the FilterObj tag to page 20001, which handles it when
					// shown.
					if (NaviManager.getNaviManager().isMapInitFinish()) {
						NaviManager.getNaviManager().getmapPage()
								.showPage(20001);
						NaviManager.getNaviManager()
								.starRoutPlan(endPoiFavorite);
					} else {
						FilterObj obj = new FilterObj();
						obj.setTag(endPoiFavorite);
						((MainActivity) mContext).showPage(getMyViewPosition(),
								20001, obj, false, null,
								null);
					}
				} else {
					displayTv.setText("正在为您导航" + count + "(" + poiName + ")");
					count--;
					myHandler.sendEmptyMessageDelayed(11, 1000);
				}
				break;
			// Re-registration failed: unlike code 0, this returns to the input form and clears the
			// typed number.
			case 13:// 失败
				view.findViewById(R.id.register_view).setVisibility(
						View.VISIBLE);
				view.findViewById(R.id.register_view_result).setVisibility(
						View.GONE);
				registerEdt.getText().clear();
				break;
			// Posted by showToastView about one second after a message is shown.
			case 22:
				if (ecarToast != null)
					ecarToast.setVisibility(View.GONE);
				break;
			}
			super.handleMessage(msg);
		}

		;
	};

	/**
	 * A separate Handler holds only callRunnable, so removeCallbacks cancels just the pending
	 * dial.
	 */
	Handler handler = new Handler();
	Runnable callRunnable = new Runnable() {

		@Override
		public void run() {
			LandscapeManager.getInstance().enableLockPortrait(mContext);
			// When the head unit reports call support the number is sent to the car telephone;
			// otherwise ACTION_CALL dials directly, which needs mContext to be an Activity.
			if (WLMuManager.getInstance(mContext).isHuSupportCall()) {
				AppUtils.sendToCarTelphone(mContext, callCenterNum);
			} else {
				Uri uri = Uri.parse(String.format("tel:%s", callCenterNum));
				Intent intent = new Intent(Intent.ACTION_CALL, uri);
				((Activity) mContext).startActivity(intent);
			}
		}
	};

	/**
	 * Kept so listenPhoneState can unregister the previous listener and getDownLoadInfo can stop
	 * listening after the call.
	 */
	private PhoneStateListener listener;
	TelephonyManager tele;
	private int time = 3;

	/**
	 * initView may queue code 4 here; it runs later on the handler, once construction has
	 * finished.
	 */
	public ManNaviPage(Context myContext, View rootView,
			ActivityInterface dataInterface) {
		super(myContext, rootView, dataInterface);
		mContext = myContext;
		this.initView(rootView);
		tele = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * 对传递过来的winObj进行处理获取所需要的变量值。
	 * 
	 * @param position
	 *            所要传递的页面
	 * @param winObj
	 *            传递过来的页面obj
	 */
	@Override
	public void setFilterObj(int position, FilterObj winObj) {
		super.setFilterObj(position, winObj);
		// Flag 1 acts as a tap on actionBt, so the result depends on its current label; e.g. after
		// a restored login it starts upload and call.
		if (winObj != null) {
			if (winObj.getFlag() == 1)
				onClick(actionBt);
		}
	}

	/**
	 * 人工导航 拨打电话入口页
	 */
	private void initView(View rootView) {
		// Kept for the view lookups done inside myHandler and showToastView.
		view = rootView;

		initTitleBar(rootView);

		registerEdt = (ScaleEditText) rootView.findViewById(R.id.ecar_register_phoneno);
		submit = (ScaleButton) rootView.findViewById(R.id.ecar_register_subscribe);
		submit.setOnClickListener(this);

		titleTv = (ScaleTextView) rootView.findViewById(R.id.title_tv);
		displayTv = (ScaleTextView) rootView.findViewById(R.id.display_tv);
		statusImg = (ScaleImageView) rootView.findViewById(R.id.status_img);
		layout = (ScaleTextView) rootView.findViewById(R.id.layout);
		layout.setOnClickListener(this);
		actionBt = (ScaleButton) rootView.findViewById(R.id.action_bt);
		actionBt.setOnClickListener(this);

		// A stored login restores the phone number and shows the welcome panel instead of the
		// form.
		if (MyPreferenceManager.getInstance(mContext).getBoolean("login", false)) {
			phoneNo = MyPreferenceManager.getInstance(mContext).getString(
					"phone_no", "");
			myHandler.sendEmptyMessage(4);
		}
		registerEdt
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						// The Done key submits like the subscribe button, with isReRegister false,
						// so a failure goes to code 0.
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							doRegisterTask(registerEdt.getText().toString(),
									false);
							((InputMethodManager) mContext
									.getSystemService(Context.INPUT_METHOD_SERVICE))
									.toggleSoftInput(0,
											InputMethodManager.HIDE_NOT_ALWAYS);
							handled = true;
						}
						return handled;
					}
				});
	}

	private void initTitleBar(View v) {
		TitleBarView titleBar = (TitleBarView) v.findViewById(R.id.ll_title_bar);
		titleBar.setLeftAndRightImageButton(R.drawable.setting_back,
				R.drawable.navi_man_call);
		titleBar.setLeftMiddleRightTitle("人工导航", "", "");
		// Left button goes back; the right button has no action.
		titleBar.setTitleBarClickListener(new TitleBarView.TitleBarClickListener() {
			@Override
			public void rightClick() {
			}

			@Override
			public void leftClick() {
				onBack();
			}
		});
	}

	/**
	 * onBack
	 */
	private void onBack() {
		// The keyboard is hidden before leaving, so it does not stay over the previous page.
		hideSoftInput();
		((MainActivity) mContext).showPrevious(null);
	}

	@Override
	public void viewDidAppear(int enterPostion) {
		super.viewDidAppear(enterPostion);

		((MainActivity) mContext).sendMuChannelByViewPos(20005);
	}

	@Override
	public int getMyViewPosition() {
		// Also passed as the origin position when code 11 opens page 20005's route page 20001.
		return 20005;
	}

	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout:
			showLayoutDialog(mContext);
			break;
		case R.id.ecar_register_subscribe:
			doRegisterTask(registerEdt.getText().toString(), false);
			break;
		case R.id.action_bt:
			// These literals must match the labels myHandler sets; changing a label in one place
			// breaks the branch.
			if (actionBt.getText().equals("立即使用人工导航")) {
				doUploadTask();
			} else if (actionBt.getText().equals("重新拨打")) {
				// Redial reuses callCenterNum from the earlier upload and does not upload again,
				// but still needs the network for the fetch after hang-up.
				if (!Utils.checkNetState(mContext)) {
					String ep_net_report = mContext.getString(R.string.navi_please_check_net);
					MyToast.makeToast(mContext, ep_net_report);
					return;
				}
				myHandler.sendEmptyMessage(5);// CALL

			} else if (actionBt.getText().equals("重新注册")) {// 重新注册
				doRegisterTask(registerEdt.getText().toString(), true);
			}
			break;
		}
	}

	/**
	 * 注册
	 * 
	 * @param phone
	 */
	public void doRegisterTask(String phone, final boolean isReRegister) {
		// Checks run in order: empty input, number format, network, then SIM; each failure shows a
		// toast and sends no request.
		if (TextUtils.isEmpty(phone)) {
			showToastView("手机号为空，请重新输入!");
		} else if (!Utils.isMobileNO(phone)) {
			showToastView("请您输入正确的手机号码！");
		} else if (!Utils.checkNetState(mContext)) {
			String ep_net_report = mContext.getString(R.string.navi_please_check_net);
			showToastView(ep_net_report);
		} else {
			TelephonyManager telMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			// Previous destination fields are cleared so a new call cannot reuse an old poiName or
			// point.
			if (telMgr.getSimSerialNumber() != null) {
				MyProgressDialog.showDialog(mContext, "请稍后...");
				phoneNo = phone;
				poiName = null;
				latitude = 0;
				longitude = 0;
				HttpHandler http = new MyHttpHandler(mContext);
				getRegisterParam();
				// The query is built from phoneNo, which is set just above, so the typed number is
				// what gets sent.
				http.setRequest(tspServer() + "/ecar/tsp/register"
						+ getRegisterParam(), HttpHandler.HttpRequestType.GET);
				http.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

					@Override
					public void onResponse(int httpCode, String retMsg,
							byte[] retData) {
						// The dialog closes before any outcome. success == 1 stores data.CID; any
						// other value, a parse error, a missing field or a non-200 code sends 0 or
						// 13 depending on isReRegister.
						MyProgressDialog.dissmisDialog();
						if (httpCode == 200) {
							boolean success;
							try {
								String data = new String(retData, "UTF-8");
								JSONObject json = new JSONObject(data);
								success = (json.getInt("success") == 1);
								if (!success) {
									if (!isReRegister)
										myHandler.sendEmptyMessage(0);
									else
										myHandler.sendEmptyMessage(13);
								} else {
									CID = json.getJSONObject("data").getString(
											"CID");
									myHandler.sendEmptyMessage(1);
								}
							} catch (Exception e) {
								if (!isReRegister)
									myHandler.sendEmptyMessage(0);
								else
									myHandler.sendEmptyMessage(13);
							}
						} else {
							if (!isReRegister)
								myHandler.sendEmptyMessage(0);
							else
								myHandler.sendEmptyMessage(13);
							Log.e("mannav", "register failt " + " ");
						}
					}
				});
				http.execute();
			} else {
				showToastView("请插入sim卡后再试！");
			}
		}
	}

	/**
	 * 上传状态
	 */
	public void doUploadTask() {
		// Without a network it only shows a toast; no dialog and no request.
		if (!Utils.checkNetState(mContext)) {
			String ep_net_report = mContext.getString(R.string.navi_please_check_net);
			MyToast.makeToast(mContext, ep_net_report);
			return;
		}
		MyProgressDialog.showDialog(mContext, "请稍后...");

		HttpHandler http = new MyHttpHandler(mContext);
		getRegisterParam();
		// The query is the register parameters plus CID and the fixed service fields from
		// getUploadParam.
		http.setRequest(tspServer() + "/ecar/tsp/uploadLocation"+getUploadParam(), HttpHandler.HttpRequestType.GET);
		http.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

			@Override
			public void onResponse(int httpCode, String retMsg, byte[] retData) {
				MyProgressDialog.dissmisDialog();
				// Only success == 1 moves on to dialing; a non-200 code, another success value or
				// a parse error leaves the screen unchanged with the dialog closed.
				if (httpCode == 200) {
					boolean success;
					try {
						String data = new String(retData, "UTF-8");
						JSONObject json = new JSONObject(data);
						success = (json.getInt("success") == 1);
						if (success) {
							callCenterNum = json.getJSONObject("data").getString("callCenterNum");
							myHandler.sendEmptyMessage(5);// CALL
						}
					} catch (Exception e) {
					}
				}
			}
		});
		http.execute();
	}

	/**
	 * 注册参数列表
	 */
	private String getRegisterParam() {
		// Only the car point, IMSI, device id and phone number vary between calls; the other
		// fields are fixed.
		String protocolVersion = "1.0.0";
		String requestId = "1400487312958";
		String manuId = "YOUR_MANU_ID";
		String OS = "Android" + Build.VERSION.SDK_INT;
		String testFlag = "0";
		// Converted to String before formatting, so MessageFormat does not add digit grouping
		// (12147000 would otherwise become "12,147,000").
		String longitude = NaviManager.getNaviManager().getCarPoint().x + "";
		// getImsi and getDeviceId can return null, which MessageFormat writes as "null" in the
		// query.
		String imsi = getImsi();
		String language = "zh_cn";
		String latitude = NaviManager.getNaviManager().getCarPoint().y + "";
		String triggerType = "0";
		String deviceId = getDeviceId();
		String mobile = phoneNo;
		String params = MessageFormat
				.format("?protocolVersion={0}&requestId={1}&manuId={2}&OS={3}&testFlag={4}&longitude={5}&imsi={6}&language={7}&latitude={8}&triggerType={9}&deviceId={10}&mobile={11}",
						protocolVersion, requestId, manuId, OS, testFlag,
						longitude, imsi, language, latitude, triggerType,
						deviceId, phoneNo);
		return params;
	}

	/**
	 * 获取 上传参数
	 */
	public String getUploadParam() {
		// Shadows the CID field and reads the value stored by code 1, so an empty string is sent
		// if registration never succeeded.
		String CID = MyPreferenceManager.getInstance(mContext).getString("cid",
				"");
		String serviceType = "1";
		String altitude = "0";
		String heading = "0";
		String speeding = "0";
		String _params = MessageFormat
				.format("&CID={0}&serviceType={1}&altitude={2}&heading={3}&speeding={4}",
						CID, serviceType, altitude, heading, speeding);
		// The register part starts with "?", so these "&" pairs follow it.
		String params = getRegisterParam() + _params;
		return params;
	}

	/**
	 * 获取imsi码
	 */
	public String getImsi() {
		TelephonyManager mTelephonyMgr = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = mTelephonyMgr.getSubscriberId();
		return imsi;
	}

	/**
	 * 获取手机设备id IMEI码
	 */
	public String getDeviceId() {
		TelephonyManager mTelephonyMgr = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = mTelephonyMgr.getDeviceId();
		return deviceId;
	}

	public String getHtmlStr(String str) {
		return "<font color='#0000ff'>" + str + "</font>";
	}

	/**
	 * 注销提示框
	 * 
	 * @param mContext
	 */
	public void showLayoutDialog(Context mContext) {
		// Confirm posts code 3 to log out; cancel only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("确认要注销当前手机号吗？");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				myHandler.sendEmptyMessage(3);

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 监听电话状态
	 */
	private void listenPhoneState() {
		try {
			// The old listener is unregistered first, so a redial never leaves two listeners both
			// posting code 7.
			if (listener != null)
				tele.listen(listener, PhoneStateListener.LISTEN_NONE);
			listener = new PhoneStateListener() {
				// Per listener, so IDLE counts as a hang-up only after this listener has seen
				// OFFHOOK.
				boolean isOffHook = false;

				@Override
				public void onCallStateChanged(int state, String incomingNumber) {
					super.onCallStateChanged(state, incomingNumber);
					Log.e("jdoe", "state====" + state);
					// 2, 0 and 1 are TelephonyManager's OFFHOOK, IDLE and RINGING. OFFHOOK with no
					// incoming number is the outgoing call, which turns the speaker on after 500
					// ms.
					if (state == 2) {
						isOffHook = true;
						if (incomingNumber == null
								|| incomingNumber.length() <= 0)
							myHandler.sendEmptyMessageDelayed(8, 500);
					} else if (state == 0 && isOffHook) {
						// The call ended: the fetch waits 1 s on 3G and 3 s on any other network.
						isOffHook = false;
						enumNetType netType = getNetType();
						if (netType == enumNetType.MOBILE_3G)
							myHandler.sendEmptyMessageDelayed(7, 1000);
						else
							myHandler.sendEmptyMessageDelayed(7, 3000);
					} else if (state == 1 && time > 0) {
						// Ringing re-posts code 6 so the waiting panel shows.
						myHandler.sendEmptyMessageDelayed(6, 1000);
					}
				}
			};
			// The catch also covers listen failing, for example on a permission error.
			tele.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 流量打开扬声器
	 */
	public void OpenSpeaker() {
		// The speaker is switched on only if it is off; failures are logged and ignored.
		try {
			AudioManager audioManager = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
			if (!audioManager.isSpeakerphoneOn())
				audioManager.setSpeakerphoneOn(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public enum enumNetType {
		UnLinked, Unknown, Wifi, MOBILE_3G, MOBILE_2G
	}

	/**
	 * 获取当前网络环境 Wifi,3G,2G?
	 */
	public enumNetType getNetType() {
		// Starts as UnLinked and becomes Unknown only when the state is CONNECTED; only then are
		// Wi-Fi and the mobile subtype checked. An HSPA subtype is not listed, so it gives Unknown
		// and the listener waits 3 s.
		enumNetType retType = enumNetType.UnLinked;
		ConnectivityManager conMan = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMan.getActiveNetworkInfo();
		if (netInfo != null) {
			switch (netInfo.getState()) {
			case CONNECTED:
				retType = enumNetType.Unknown;
			default:
				break;
			}

			if (retType != enumNetType.UnLinked) {
				if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					retType = enumNetType.Wifi;
				} else {
					switch (netInfo.getSubtype()) {
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_1xRTT:
						retType = enumNetType.MOBILE_2G;
						break;
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
						retType = enumNetType.MOBILE_3G;
						break;
					default:
						retType = enumNetType.Unknown;
						break;
					}
				}
			}
		}
		return retType;
	}

	private int reLoad = 3;

	/**
	 * 下载导航信息
	 */
	private void getDownLoadInfo() {
		// Listening stops after the fetch is sent, so later IDLE events cannot fetch again, and
		// the speaker is turned off for the following audio.
		doDownLoadTask();
		tele.listen(listener, PhoneStateListener.LISTEN_NONE);
		AudioManager audioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setSpeakerphoneOn(false);
	}

	private int totalRequest = 0;

	/**
	 * 下载地址请求
	 */
	public void doDownLoadTask() {
		MyProgressDialog.showDialog(mContext, "请稍后...");
		HttpHandler http = new MyHttpHandler(mContext);
		// Sent as POST, but all parameters are in the URL query, as with the other requests.
		http.setRequest(tspServer() + "/ecar/tsp/fetchDest"
				+ getDownLoadParam(), HttpHandler.HttpRequestType.POST);
		http.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

			@Override
			public void onResponse(int httpCode, String retMsg, byte[] retData) {
				MyProgressDialog.dissmisDialog();
				// Success gives code 9 and the countdown; success not 1, any exception or a
				// non-200 code gives code 10.
				if (httpCode == 200) {
					boolean success;
					try {
						String data = new String(retData, "UTF-8");
						JSONObject json = new JSONObject(data);
						success = (json.getInt("success") == 1);
						if (!success) {
							myHandler.sendEmptyMessage(10);
							return;
						}
						JSONObject jsonObject = json.getJSONObject("data");
						poiName = jsonObject.getString("poiName");
						// Example: latitude 31.23456 becomes 3123456.0, later truncated to int in
						// code 11.
						latitude = jsonObject.getDouble("latitude") * 100000;
						longitude = jsonObject.getDouble("longitude") * 100000;
						myHandler.sendEmptyMessage(9);
					} catch (JSONException e) {
						e.printStackTrace();
						myHandler.sendEmptyMessage(10);
					} catch (Exception e) {
						e.printStackTrace();
						myHandler.sendEmptyMessage(10);
					}
				} else {
					myHandler.sendEmptyMessage(10);
					
				}
			}
		});
		http.execute();
	}

	/**
	 * 获取下载参数
	 */
	private String getDownLoadParam() {
		// The CID is the stored preference value, with service type "1", appended to the register
		// parameters.
		String _params = MessageFormat
				.format("&CID={0}&serviceType={1}",
						MyPreferenceManager.getInstance(mContext).getString(
								"cid", ""), "1");
		return getRegisterParam() + _params;
	}

	/**
	 * 返回按键监听事件
	 */
	@Override
	public void goBack() {
		// Same exit path as the title-bar back button.
		super.goBack();
		hideSoftInput();
		((MainActivity) mContext).showPrevious(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key, not only back, leaves the page and is reported as handled.
		hideSoftInput();
		((MainActivity) mContext).showPrevious(null);
		return true;
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideSoftInput() {
		// peekDecorView returns null before the window has a decor view, and then nothing is
		// hidden.
		View v = ((Activity) mContext).getWindow().peekDecorView();
		if (v != null) {
			InputMethodManager inputmanger = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * 显示提示信息
	 * 
	 * @param contentStr
	 */
	private void showToastView(String contentStr) {
		// The toast view is looked up once and cached.
		if (ecarToast == null)
			ecarToast = (ScaleTextView) view.findViewById(R.id.ecar_toast);
		ecarToast.setText(contentStr);

		ecarToast.setVisibility(View.VISIBLE);
		// Code 22 hides it about one second later.
		myHandler.sendEmptyMessageDelayed(22, 1000);
	}

}
