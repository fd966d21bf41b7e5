/*
 * Shows the user's login state on a launcher page as a name label and an avatar, with buttons that
 * open other pages through the ActivityInterface. When the page resumes or is about to appear,
 * refershToken reads the stored user id and token and, if the network is available, asks
 * SearchProvider to refresh them. The listener parses the JSON reply, updates the static Configs
 * fields and stored properties, and then posts message 10 or 11. The handler applies that message
 * to the views. Configs.isLogin and Configs.isCache are static state that this page both reads and
 * writes.
 */
package com.ellaza.meldeza.launcher.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.bean.LoginUserBean;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.provider.SearchProvider;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.util.PropertiesUtil;
import com.ellaza.meldeza.launcher.widget.CircularImage;
import com.meldeza.welink.launcher.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class UserPage extends BasePage implements View.OnClickListener {

	/** 上下文 */
	private Context mContext;
	/**
	 * Used to open and leave pages, show alerts and hide the progress dialog.
	 */
	private ActivityInterface mAif;
	private View mView;
	
	private TextView txt_user;
	private CircularImage iv_user_icon;
	
	// 10：刷新登录信息成功，11：未登录
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 10:
				txt_user.setText(Configs.X_Auth_Nice_Name);
				try {
					// The token is URL-encoded so characters such as '+' or '/' do not break the
					// query string. An encoding failure falls back to the logged-out icon.
					String headerImage = "https://userservice.example/ssoapi/user/queryPic?token=" + URLEncoder.encode(Configs.X_Auth_Token, "UTF-8");
					// The first load after isCache is false goes through setDrawable and then sets
					// the flag, so every later load (here or in setUserIcon) uses
					// setDrawableCache.
					if (Configs.isCache) {
						MainApplication.mImageCache.setDrawableCache(headerImage, iv_user_icon, R.drawable.iv_user_logout, 80, 80);
					} else {
						MainApplication.mImageCache.setDrawable(headerImage, iv_user_icon, R.drawable.iv_user_logout, 80, 80);
						Configs.isCache = true;
					}
				} catch (final UnsupportedEncodingException e) {
					iv_user_icon.setImageResource(R.drawable.iv_user_logout);
				}
				break;
			case 11:
				iv_user_icon.setImageResource(R.drawable.iv_user_login);
				txt_user.setText("我的");
				break;
			default:
				break;
			}
		}
	};
	private OnProviderListener mProviderListener = new OnProviderListener() {

		@Override
		public void onProviderResponse(int requestCode, int responseCode, ProviderResult result) {
			// The dialog is hidden for every response. A non-zero responseCode leaves the views
			// and login state unchanged.
			mAif.hideProgressDialog();
			if (responseCode == 0) {
				switch (requestCode) {
				case 12:
					// The message is obtained before parsing so the finally block can always send
					// it. Any exception, such as a missing "code" or "data" field, sends 11.
					Message message = handler.obtainMessage();	
					try {
						JSONObject obj = new JSONObject(result.getResponseStr());
						// Only code 200 counts as success. The new token and nickname go both into
						// Configs and into properties, where setUserIcon later reads them.
						if(obj.getInt("code") == 200) {
							obj = obj.getJSONObject("data");
							LoginUserBean userBean = new LoginUserBean();
							userBean.parse(obj);
							String X_Auth_Token = userBean.getToken();
							String X_Auth_Nice_Name = userBean.getNickname();
							Configs.X_Auth_Token = X_Auth_Token;
							Configs.X_Auth_Nice_Name = X_Auth_Nice_Name;
							Configs.isLogin = true;
							message.what = 10;
							PropertiesUtil.addProperties(mContext, "MeldeZa_Login_Token", X_Auth_Token);
							PropertiesUtil.addProperties(mContext, "MeldeZa_Login_Nice_Name", X_Auth_Nice_Name);
						} else {
							Configs.isLogin = false;
							message.what = 11;
						}
					} catch (Exception e) {
						Configs.isLogin = false;
						message.what = 11;
					}
					finally {
						handler.sendMessage(message);
					}
					
					break;
				default:
					break;
				}
			}
		}

		@Override
		public void onReadResponse(int requestCode, int responseCode) {
		}};
	
	/**
	 * initView runs last, so the container must already hold every view id it looks up.
	 */
	public UserPage(Context context, View container, ActivityInterface aif) {
		super(context, container, aif);
		mContext = context;
		mAif = aif;
		mView = container;
		initView();
	}
	
	private void initView() {
		txt_user = (TextView) mView.findViewById(R.id.txt_user);
		iv_user_icon = (CircularImage) mView.findViewById(R.id.iv_user_icon);
		iv_user_icon.setOnClickListener(this);
		mView.findViewById(R.id.iv_back).setOnClickListener(this);
		mView.findViewById(R.id.img_offline_map).setOnClickListener(this);
		mView.findViewById(R.id.img_route).setOnClickListener(this);
		mView.findViewById(R.id.img_setting).setOnClickListener(this);
		mView.findViewById(R.id.img_help).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			mAif.showPrevious(null);
			break;
		case R.id.iv_user_icon:
			// The login page opens only when mAif reports that no page is currently showing.
			if (!mAif.isShowingPage()) {
				StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_UserPage_Login");
				mAif.showPage(2, 10013, null, false, null, null);
			}
			break;
		case R.id.img_offline_map:
			StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_UserPage_OfflineMap");
			mAif.showPage(2, 101, null, false, null, null);
			break;
		case R.id.img_route:
			StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_UserPage_MyTrip");
			mAif.showPage(2, 102, null, false, null, null);
			break;
		case R.id.img_setting:
			StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_UserPage_Setting");
			mAif.showPage(2, 10014, null, false, null, null);
			break;
		case R.id.img_help:
			// The network is checked first. A logged-out user sets isSuccessLoadToAction and is
			// sent to page 10013, the same page the avatar opens; a logged-in user goes to 10015.
			StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_Activity_My");
			if (!mAif.checkNetworkState()) {
				mAif.showAlert("主人，网络遇到问题，请稍后再试哦！");
				return;
			}
			
			if (!Configs.isLogin) {
				MainApplication.isSuccessLoadToAction = true;
				mAif.showPage(2, 10013, null, false, null, null);
			} else {
				mAif.showPage(2, 10015, null, false, null, null);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refershToken();
	}
	
	@Override
	public void viewWillAppear(int parmInt) {
		super.viewWillAppear(parmInt);
		setUserIcon();
		refershToken();
	}

	private void setUserIcon() {
		if (Configs.isLogin) {
			try {
				String name = PropertiesUtil.getProperties(mContext, "MeldeZa_Login_Nice_Name");
				String token = PropertiesUtil.getProperties(mContext, "MeldeZa_Login_Token");
				if (!TextUtils.isEmpty(name) ) {
					// A stored nickname that is the literal text "null" gets a different label
					// instead of being shown.
					if ("null".equals(name)) {
						txt_user.setText("返回");
					} else {
						txt_user.setText(name);
					}
				} else {
					txt_user.setText("我的");
				}
				
				// With an empty token the logged-out icon is shown even though isLogin is true.
				if (!TextUtils.isEmpty(token)) {
					String headerImage = "https://userservice.example/ssoapi/user/queryPic?token=" + URLEncoder.encode(token, "UTF-8");
					if (Configs.isCache) {
						MainApplication.mImageCache.setDrawableCache(headerImage, iv_user_icon, R.drawable.iv_user_logout, 80, 80);
					} else {
						MainApplication.mImageCache.setDrawable(headerImage, iv_user_icon, R.drawable.iv_user_logout, 80, 80);
						Configs.isCache = true;
					}
					
				} else {
					iv_user_icon.setImageResource(R.drawable.iv_user_logout);
				}
				
			} catch (final UnsupportedEncodingException e) {
				iv_user_icon.setImageResource(R.drawable.iv_user_logout);
			}
		} else {
			iv_user_icon.setImageResource(R.drawable.iv_user_login);
			txt_user.setText("我的");
		}
	}
	
	/**
	 * The user id and the token must both be non-empty. If either is missing, or there is no
	 * network, isLogin is cleared and the login icon is shown with no request sent.
	 */
	private void refershToken() {
		String user_id = PropertiesUtil.getProperties(mContext, "MeldeZa_Login_User_ID");
		String token = PropertiesUtil.getProperties(mContext, "MeldeZa_Login_Token");
		if (TextUtils.isEmpty(user_id) || TextUtils.isEmpty(token)) {
			Configs.isLogin = false;
			iv_user_icon.setImageResource(R.drawable.iv_user_login);
			txt_user.setText("我的");
			return;
		}
		
		if (CommonUtil.isNetworkAvailable(mContext)) {
			// A new provider is created on each call. Its reply arrives through mProviderListener
			// with request code 12.
			SearchProvider mProvider = new SearchProvider(mContext);
			mProvider.setOnProviderListener(mProviderListener);
			
			mProvider.refershToken(user_id, token);
		} else {
			Configs.isLogin = false;
			iv_user_icon.setImageResource(R.drawable.iv_user_login);
			txt_user.setText("我的");
		}
		
	}
	
	@Override
	public int getMyViewPosition() {
		// This page reports a fixed position of 2.
		return 2;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, not only back, returns to the previous page and is consumed.
		mAif.showPrevious(null);
		return true;
	}
}
