/*
 * Runs the road-rescue page, which shows either a first-time edit panel or a completed panel
 * filled with saved rescue details, plus buttons to edit, read the terms, call the rescue line or
 * go back. The constructor wires the views and fills the completed panel from MyPreferenceManager
 * when a phone number is stored. Either edit button opens page 10010 and sets isBack, so later
 * appearances re-query the server while the network is up and MainApplication.isBackJian is false.
 * A status 200 reply overwrites both the preferences and the shown fields. Calls go through the
 * head unit when WLMuManager reports call support, otherwise through a direct ACTION_CALL intent.
 */
package com.ellaza.meldeza.launcher.view.sospage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.provider.SearchProvider;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.widget.LoadingDialog;
import com.meldeza.android.welink.muapi.WLMuManager;
import com.meldeza.welink.launcher.R;

import org.json.JSONObject;

public class RoadRescuePage extends BasePage implements View.OnClickListener {
	private Context mContext;
	private View mView;
	private ActivityInterface mAif;
	private MainActivity mActivity;
	private LinearLayout dalu_sos_edit;// 初次编辑界面
	private LinearLayout dalu_sos_edit_complie;// 编辑完成后显示界面
	private TextView edit_sos_road;// 编辑大陆救援按钮
	private TextView road_tiaokuan;// 救援协议条款

	private ImageView dalu_sos_call_icon;// 大陆救援拨打电话按钮
	private ImageView dalu_sos_edit_over;// 大陆救援编辑按钮

	private TextView sos_call1;
	private TextView sos_call2;
	private TextView sos_name1;
	private TextView sos_name2;
	private TextView sos_carnum;
	private TextView sos_carcolor;

	private SearchProvider mLProvider;
	private String userId;
	private LoadingDialog mLoadingDialog;

	/**
	 * False until one of the two edit buttons is pressed; once set, each later viewWillAppear may
	 * trigger a server query.
	 */
	private boolean isBack;

	public RoadRescuePage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		this.mContext = context;
		this.mView = view;
		this.mAif = aif;
		// The cast requires aif to be a MainActivity; it is used for the network check, starting
		// the call intent and nothing else here.
		mActivity = (MainActivity) mAif;
		initView();

	}

	/**
	 * 控件的初始化
	 */
	private void initView() {

		// The device ID read here becomes userId, the only parameter that querSosMessage sends
		// with its query.
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE); // 取出IMEI
		userId = tm.getDeviceId();

		edit_sos_road = (TextView) mView.findViewById(R.id.edit_sos_road);
		edit_sos_road.setOnClickListener(this);

		dalu_sos_call_icon = (ImageView) mView.findViewById(R.id.dalu_sos_call_icon);
		dalu_sos_edit_over = (ImageView) mView.findViewById(R.id.dalu_sos_edit_over);
		dalu_sos_call_icon.setOnClickListener(this);
		dalu_sos_edit_over.setOnClickListener(this);

		sos_call2 = (TextView) mView.findViewById(R.id.sos_call2);
		sos_carnum = (TextView) mView.findViewById(R.id.sos_carnum);
		sos_call1 = (TextView) mView.findViewById(R.id.sos_call1);
		sos_name1 = (TextView) mView.findViewById(R.id.sos_name1);
		sos_name2 = (TextView) mView.findViewById(R.id.sos_name2);
		sos_carcolor = (TextView) mView.findViewById(R.id.sos_carcolor);

		dalu_sos_edit = (LinearLayout) mView.findViewById(R.id.dalu_sos_edit);
		dalu_sos_edit_complie = (LinearLayout) mView.findViewById(R.id.dalu_sos_edit_complie);

		mView.findViewById(R.id.iv_back).setOnClickListener(this);

		road_tiaokuan = (TextView) mView.findViewById(R.id.road_tiaokuan);
		road_tiaokuan.setOnClickListener(this);

		/*
		 * 校验首次编辑界面还是编辑完成界面的显示 phonenumber不等于空则表示已经编辑过一次，显示完成后的界面
		 */
		if (!MyPreferenceManager.getInstance(mContext).getString("phoneNumber", "").equals("")) {
			dalu_sos_edit.setVisibility(View.GONE);
			dalu_sos_edit_complie.setVisibility(View.VISIBLE);
			dalu_sos_edit_over.setVisibility(View.VISIBLE);
			// 显示保存的数据
			sos_name1.setText(MyPreferenceManager.getInstance(mContext).getString(
					"userName", ""));
			// The emergency name gets the contact suffix only when it is non-empty, so a missing
			// name leaves the field blank instead of showing the bare suffix; for example "Li" is
			// shown as "Li(紧急联系人)" and "" is shown as "".
			if (!MyPreferenceManager.getInstance(mContext).getString("emergencyName", "")
					.equals("")) {
				sos_name2.setText(MyPreferenceManager.getInstance(mContext).getString(
						"emergencyName", "")
						+ "(紧急联系人)");
			} else {
				sos_name2.setText((MyPreferenceManager.getInstance(mContext).getString(
						"emergencyName", "")));
			}

			sos_call2.setText(MyPreferenceManager.getInstance(mContext).getString(
					"emergencyPhone", ""));
			sos_call1.setText(MyPreferenceManager.getInstance(mContext).getString(
					"phoneNumber", ""));
			sos_carcolor.setText(MyPreferenceManager.getInstance(mContext).getString(
					"carColor", ""));
			sos_carnum.setText(MyPreferenceManager.getInstance(mContext).getString(
					"carNumber", ""));
		}

	}

	/**
	 * The server query waits until the page reappears after an edit, so the first showing relies
	 * only on the stored preferences.
	 */
	@Override
	public void viewWillAppear(int flag) {
		super.viewWillAppear(flag);
		// 联网请求
		if (isBack) {
			if (mActivity.checkNetworkState() && !MainApplication.isBackJian) {
				querSosMessage();
			}
		}
	}

	/**
	 * 10008 is the position SosMainPage opens for road rescue, and the value this page passes as
	 * the first argument of its own showPage calls.
	 */
	@Override
	public int getMyViewPosition() {
		return 10008;
	}

	/**
	 * 查询救援信息
	 */
	private void querSosMessage() {
		// The loading dialog is created on the first query and reused for later ones; only the
		// listener dismisses it.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(mContext);
			mLoadingDialog.setTip(mContext.getResources().getString(R.string.moblie_app_weaknetwork_layout_Dialog));
		}
		// Each query builds a fresh SearchProvider with its own listener, so replies are handled
		// by the listener of the query that sent them.
		mLProvider = new SearchProvider(mContext);
		mLProvider.setOnProviderListener(new OnProviderListener() {

			@Override
			public void onReadResponse(int requestCode, int responseCode) {

			}

			@Override
			public void onProviderResponse(int requestCode, int responseCode, ProviderResult data) {
				// Only responseCode 0 is handled. The dialog dismissal sits after that branch,
				// so it runs for any response code and even when the JSON fails to parse.
				if (responseCode == 0) {
					try {
						Log.i("TAG", data.getResponseStr());
						JSONObject object = new JSONObject(data.getResponseStr());
						// Only status 200 changes anything; any other status leaves the panels and
						// preferences as they were.
						int status = object.getInt("status");
						if (status == 200) {
							// The panels switch before the user object is read, so a reply missing
							// "user" or one of its keys ends in the empty catch with the completed
							// panel shown but its fields unchanged.
							dalu_sos_edit.setVisibility(View.GONE);
							dalu_sos_edit_complie.setVisibility(View.VISIBLE);
							dalu_sos_edit_over.setVisibility(View.VISIBLE);

							JSONObject uesrObj = object.getJSONObject("user");
							String userName = uesrObj.getString("userName");
							Log.i("TAG", "userName===" + userName);
							String phoneNumber = uesrObj.getString("phoneNumber");
							String carNumber = uesrObj.getString("carNumber");
							String carColor = uesrObj.getString("carColor");
							String emergencyName = uesrObj.getString("emergencyName");
							String emergencyPhone = uesrObj.getString("emergencyPhone");

							// Saving to preferences lets a newly built page show the same values
							// from initView, whose non-empty phoneNumber check decides which panel
							// appears.
							MyPreferenceManager.getInstance(mContext).commitString("userName",
									userName);
							MyPreferenceManager.getInstance(mContext).commitString("phoneNumber",
									phoneNumber);
							MyPreferenceManager.getInstance(mContext).commitString("carNumber",
									carNumber);
							MyPreferenceManager.getInstance(mContext).commitString("carColor",
									carColor);
							MyPreferenceManager.getInstance(mContext).commitString(
									"emergencyName", emergencyName);
							MyPreferenceManager.getInstance(mContext).commitString(
									"emergencyPhone", emergencyPhone);
							// 显示保存的数据
							sos_call2.setText(emergencyPhone);
							sos_call1.setText(phoneNumber);
							sos_name1.setText(userName);
							if (!emergencyName.equals("")) {
								sos_name2.setText(emergencyName + "(紧急联系人)");
							} else {
								sos_name2.setText(emergencyName);
							}
							sos_carcolor.setText(carColor);
							sos_carnum.setText(carNumber);
						}

					} catch (Exception e) {
					}
				}
				if (mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}

			}
		});
		// The dialog is shown before the request starts so it covers the whole wait;
		// onProviderResponse closes it.
		mLoadingDialog.show();
		mLProvider.search("https://service.example/welink/rescue/query.json?userId=" + userId);
	}

	@Override
	public void onClick(View v) {
		// All five click targets are wired to this page in initView, and each case maps one view
		// ID to one action.
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		// Both edit buttons open page 10010; the completed panel's button passes a FilterObj built
		// with 2 and the first-time button passes 1.
		case R.id.dalu_sos_edit_over:
			// 编辑重置
			mAif.showPage(10008, 10010, new FilterObj(2), false, null, null);
			isBack = true;
			break;
		case R.id.edit_sos_road:
			mAif.showPage(10008, 10010, new FilterObj(1), false, null, null);
			isBack = true;
			break;
		case R.id.dalu_sos_call_icon:
			StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_RescuePage_RoadCall");
			StatisticsManager.onEvent_ModuleTime(mContext, "Module_Phone_Time", true,
					System.currentTimeMillis());// 打电话
			// When the head unit supports calls the number is handed to it through AppUtils;
			// otherwise the phone dials it directly with ACTION_CALL.
			if (WLMuManager.getInstance(mContext).isHuSupportCall()) {
				AppUtils.sendToCarTelphone(mContext, "021-80301030");// 车机发送手机打电话
			} else {
				Uri uri = Uri.parse(String.format("tel:%s", "021-80301030"));
				Intent it = new Intent(Intent.ACTION_CALL, uri);
				mActivity.startActivity(it);
			}

			break;
		// Flag 1 selects the road-rescue terms in TiaoKuanPage.setFilterObj, and 10012 is that
		// page's position.
		case R.id.road_tiaokuan:
			// 跳转到条款页面,1代表大陆救援条款
			mAif.showPage(10008, 10012, new FilterObj(1), false, null, null);
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only BACK navigates, but true is returned for every key, so no key event passes on to
		// other handlers.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return true;
	}

	@Override
	public void goBack() {
		mAif.showPrevious(null);
	}

}
