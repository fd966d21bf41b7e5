/*
 * Shows a rescue/health SOS page with the user's name, phone, car colour, car number and emergency
 * contact, and lets the user call a fixed service number or open the edit and terms pages. The
 * constructor binds the views and fills them from stored preferences. Opening the edit page sets
 * isBack, so each later viewWillAppear re-queries the server when the network is up. A successful
 * reply overwrites both the stored preferences and the shown text, so the next construction can
 * show the same data without a network request.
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

public class YuanMengHeath extends BasePage implements View.OnClickListener {

	private LinearLayout health_raad_back;
	private Context mContext;
	private MainActivity mActivity;
	private View mView;
	private ActivityInterface mAif;
	private TextView edit_sos_health;
	private LoadingDialog mLoadingDialog;
	private SearchProvider mLProvider;
	private ImageView health_sos_call_icon;
	private TextView health_sos_call2;
	private TextView health_sos_carnum;
	private TextView health_sos_call1;
	private TextView health_sos_name1;
	private TextView health_sos_name2;
	private TextView health_sos_carcolor;
	private LinearLayout health_sos_edit;
	private LinearLayout health_sos_edit_complie;
	private ImageView health_sos_edit_over;
	/**
	 * Set to true when either edit button opens the edit page and never cleared in this class, so
	 * every later appearance may trigger a server query.
	 */
	private boolean isBack;
	/**
	 * Device ID read once in initView and sent as the userId parameter of each query.
	 */
	private String userId;
	private TextView health_tiaokuan;

	public YuanMengHeath(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		this.mContext = context;
		this.mView = view;
		this.mAif = aif;
		// The cast requires the ActivityInterface to be a MainActivity; any other implementation
		// throws ClassCastException here.
		mActivity = (MainActivity)aif;
		// Must run after mContext and mView are assigned, since it reads the telephony service and
		// finds all child views from mView.
		initView();
	}
	
	private void initView(){
		TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		
		userId = tm.getDeviceId();
		edit_sos_health = (TextView) mView.findViewById(R.id.edit_sos_health);
		edit_sos_health.setOnClickListener(this);
		
		health_sos_call_icon = (ImageView) mView.findViewById(R.id.health_sos_call_icon);
		health_sos_edit_over = (ImageView) mView.findViewById(R.id.health_sos_edit_over);
		health_sos_call_icon.setOnClickListener(this);
		health_sos_edit_over.setOnClickListener(this);
		
		health_sos_call2 = (TextView) mView.findViewById(R.id.health_sos_call2);
		health_sos_carnum = (TextView) mView.findViewById(R.id.health_sos_carnum);
		health_sos_call1 = (TextView) mView.findViewById(R.id.health_sos_call1);
		health_sos_name1 = (TextView) mView.findViewById(R.id.health_sos_name1);
		health_sos_name2 = (TextView) mView.findViewById(R.id.health_sos_name2);
		health_sos_carcolor = (TextView) mView.findViewById(R.id.health_sos_carcolor);
		health_sos_edit = (LinearLayout) mView.findViewById(R.id.health_sos_edit);
		health_sos_edit = (LinearLayout) mView.findViewById(R.id.health_sos_edit);
		health_sos_edit_complie = (LinearLayout) mView.findViewById(R.id.health_sos_edit_complie);
		
		health_raad_back = (LinearLayout) mView.findViewById(R.id.health_raad_back);
		health_raad_back.setOnClickListener(this);
		
		health_tiaokuan = (TextView) mView.findViewById(R.id.health_tiaokuan);
		health_tiaokuan.setOnClickListener(this);
		
		
		// A non-empty stored phoneNumber marks a saved profile: the edit prompt is hidden, the
		// filled layout and done button are shown, and all six stored fields are loaded. With an
		// empty phoneNumber the layout keeps its default visibility and no text is set.
		if(!MyPreferenceManager.getInstance(mContext).getString("phoneNumber", "").equals("")){
			health_sos_edit.setVisibility(View.GONE);
			health_sos_edit_complie.setVisibility(View.VISIBLE);
			health_sos_edit_over.setVisibility(View.VISIBLE);
			
			health_sos_name1.setText(MyPreferenceManager.getInstance(mContext).getString("userName", ""));
			// The contact label is appended only for a non-empty name, so an empty name shows
			// blank text rather than the label alone.
			if(!MyPreferenceManager.getInstance(mContext).getString("emergencyName", "").equals("")){
				health_sos_name2.setText(MyPreferenceManager.getInstance(mContext).getString("emergencyName", "")+"(紧急联系人)");
			}else{
				health_sos_name2.setText(MyPreferenceManager.getInstance(mContext).getString("emergencyName", ""));
			}
			health_sos_call2.setText(MyPreferenceManager.getInstance(mContext).getString("emergencyPhone", ""));
			health_sos_call1.setText(MyPreferenceManager.getInstance(mContext).getString("phoneNumber", ""));
			health_sos_carcolor.setText(MyPreferenceManager.getInstance(mContext).getString("carColor", ""));
			health_sos_carnum.setText(MyPreferenceManager.getInstance(mContext).getString("carNumber", ""));
		}
		
		
	}
	
	
	@Override
	public void viewWillAppear(int which) {
		super.viewWillAppear(which);
		// Refreshes only after the edit page was opened, a network is available, and
		// MainApplication.isBackJian is false. The first appearance after construction never
		// queries, because isBack starts false.
		if(isBack&&mActivity.checkNetworkState()&&!MainApplication.isBackJian){
			querSosMessage();
		}
	}

	/**
	 * 返回
	 */
	@Override
	public void goBack() {
		mAif.showPrevious(null);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.health_raad_back: // 返回
			goBack();
			break;
		case R.id.health_sos_edit_over: // 完成
		
			
			// The done and edit buttons open the same target page and differ only in the FilterObj
			// argument: 2 here, 1 for edit.
			mAif.showPage(10009, 10010, new FilterObj(2), false, null, null);
			isBack = true;
			break;
		case R.id.edit_sos_health: // 编辑
			mAif.showPage(10009, 10010, new FilterObj(1), false, null, null);
			isBack = true;
			break;
		case R.id.health_sos_call_icon: // 电话
			StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_RescuePage_HealthCall");
			StatisticsManager.onEvent_ModuleTime(mContext, "Module_Phone_Time", true, System.currentTimeMillis());
			// When the connected head unit supports calls, the number is dialed through it.
			// Otherwise the phone dials directly with ACTION_CALL, which on Android needs the
			// CALL_PHONE permission.
			if (WLMuManager.getInstance(mContext).isHuSupportCall()) {
				AppUtils.sendToCarTelphone(mContext, "010-12345678");
			}else {
				Uri uri = Uri.parse(String.format("tel:%s", "010-12345678"));
				Intent phoneIntent = new Intent(Intent.ACTION_CALL, uri);
				mActivity.startActivity(phoneIntent);
			}
			break;
		case R.id.health_tiaokuan: //服务条款
			mAif.showPage(10009, 10012, new FilterObj(2), false, null, null);
			break;
		default:
			break;
		}
	}

	
	/**
	 * 获取服务器数据
	 */
	private void querSosMessage(){
		// The dialog is created once and reused; a new provider and listener are made on every
		// query.
		if(mLoadingDialog==null){
			mLoadingDialog  = new LoadingDialog(mContext);
			mLoadingDialog.setTip(mContext.getResources().getString(R.string.moblie_app_weaknetwork_layout_Dialog));
		}
		mLProvider = new SearchProvider(mContext);
		mLProvider.setOnProviderListener(new OnProviderListener() {
			@Override
			public void onReadResponse(int arg0, int arg1) {
			}

			@Override
			public void onProviderResponse(int requestCode, int resultCode,
					ProviderResult result) {
				// Only resultCode 0 is parsed. Within it, only status 200 changes anything. The
				// layout switches to the filled view before the user fields are read, so a missing
				// key in "user" can leave the filled layout showing old text with nothing
				// committed.
				if (resultCode == 0) {
					try {
						Log.i("TAG", result.getResponseStr());
						JSONObject obj = new JSONObject(result
								.getResponseStr());
						int status = obj.getInt("status");
						if (status == 200) {
							health_sos_edit.setVisibility(View.GONE);
							health_sos_edit_complie.setVisibility(View.VISIBLE);
							health_sos_edit_over.setVisibility(View.VISIBLE);
							
							JSONObject uesrObj = obj.getJSONObject("user");
							String userName = uesrObj.getString("userName");
							Log.i("TAG", "userName==="+userName);
							String phoneNumber = uesrObj.getString("phoneNumber");
							String carNumber= uesrObj.getString("carNumber");
							String carColor= uesrObj.getString("carColor");
							String emergencyName= uesrObj.getString("emergencyName");
							String emergencyPhone= uesrObj.getString("emergencyPhone");
							
							// Persisting the reply lets initView show the same values on the next
							// construction without a request.
							MyPreferenceManager.getInstance(mContext).commitString("userName", userName);
							MyPreferenceManager.getInstance(mContext).commitString("phoneNumber", phoneNumber);
							MyPreferenceManager.getInstance(mContext).commitString("carNumber", carNumber);
							MyPreferenceManager.getInstance(mContext).commitString("carColor", carColor);
							MyPreferenceManager.getInstance(mContext).commitString("emergencyName", emergencyName);
							MyPreferenceManager.getInstance(mContext).commitString("emergencyPhone", emergencyPhone);
							
							health_sos_call2.setText(emergencyPhone);
							health_sos_call1.setText(phoneNumber);
							health_sos_name1.setText(userName);
							if(!emergencyName.equals("")){
								health_sos_name2.setText(emergencyName+"(紧急联系人)");
							}else{
								health_sos_name2.setText(emergencyName);
							}
							
							health_sos_carcolor.setText(carColor);
							health_sos_carnum.setText(carNumber);
						}
					} catch (Exception e) {
						
					}
				}
				// The dialog is dismissed for every result code, including failed requests and
				// unparsed replies.
				if(mLoadingDialog.isShowing()){
					mLoadingDialog.dismiss();
				}
			}
		});
		// The dialog is shown before the request starts so the callback always has an open dialog
		// to dismiss.
		mLoadingDialog.show();
		mLProvider.search("https://service.example/welink/rescue/query.json?userId="+userId);
	}
	
	@Override
	public int getMyViewPosition() {
		return 10009;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The back key returns to the previous page. The method returns true for every key, so
		// this page consumes all key events.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			goBack();
		}
		
		return true;
	}
	
}
