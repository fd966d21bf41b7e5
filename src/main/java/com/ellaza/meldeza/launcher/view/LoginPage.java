package com.ellaza.meldeza.launcher.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.bean.LoginUserBean;
import com.ellaza.meldeza.launcher.provider.SearchProvider;
import com.ellaza.meldeza.launcher.util.PropertiesUtil;
import com.meldeza.welink.launcher.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login (or, with a FilterObj whose tag is true, registration) against the user server. A
 * reply {code:200,data:{userId,token,nickname}} stores the account in the properties that
 * UserPage and MainPage read, and sets Configs.isLogin. When the login was asked for on the way
 * to the activity page, that page opens next; otherwise the previous page returns.
 */
public class LoginPage extends BasePage implements View.OnClickListener {

	private static final String LOGIN_URL = "https://userservice.example/ssoapi/user/login";
	private static final String REGISTER_URL = "https://userservice.example/ssoapi/user/register";

	private final Context mContext;
	private final ActivityInterface mAif;
	private final TextView tv_title;
	private final EditText et_phone;
	private final EditText et_password;
	private final TextView btn_login;
	private boolean isRegister = false;

	private final OnProviderListener mProviderListener = new OnProviderListener() {
		@Override
		public void onProviderResponse(int requestCode, int responseCode, ProviderResult result) {
			mAif.hideProgressDialog();
			if (responseCode != 0 || result == null) {
				mAif.showAlert(R.string.login_fail);
				return;
			}
			try {
				JSONObject obj = new JSONObject(result.getResponseStr());
				if (obj.getInt("code") != 200) {
					mAif.showAlert(obj.optString("message", getString(R.string.login_fail)));
					return;
				}
				JSONObject data = obj.getJSONObject("data");
				LoginUserBean user = new LoginUserBean();
				user.parse(data);
				Configs.X_Auth_Token = user.getToken();
				Configs.X_Auth_Nice_Name = user.getNickname();
				Configs.isLogin = true;
				PropertiesUtil.addProperties(mContext, "MeldeZa_Login_User_ID", data.optString("userId"));
				PropertiesUtil.addProperties(mContext, "MeldeZa_Login_Token", user.getToken());
				PropertiesUtil.addProperties(mContext, "MeldeZa_Login_Nice_Name", user.getNickname());
				et_password.setText("");
				if (MainApplication.isSuccessLoadToAction) {
					MainApplication.isSuccessLoadToAction = false;
					mAif.showPage(getMyViewPosition(), 10015, null, false, null, null);
				} else {
					mAif.showPrevious(null);
				}
			} catch (Exception e) {
				mAif.showAlert(R.string.login_fail);
			}
		}

		@Override
		public void onReadResponse(int requestCode, int responseCode) {
		}
	};

	public LoginPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		mContext = context;
		mAif = aif;
		tv_title = (TextView) view.findViewById(R.id.tv_login_title);
		et_phone = (EditText) view.findViewById(R.id.et_login_phone);
		et_password = (EditText) view.findViewById(R.id.et_login_password);
		btn_login = (TextView) view.findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		view.findViewById(R.id.iv_back).setOnClickListener(this);
	}

	@Override
	public void setFilterObj(int flag, FilterObj filterObj) {
		super.setFilterObj(flag, filterObj);
		isRegister = filterObj != null && Boolean.TRUE.equals(filterObj.getTag());
		tv_title.setText(isRegister ? R.string.login_register : R.string.login_title);
		btn_login.setText(isRegister ? R.string.login_register : R.string.login_title);
	}

	@Override
	public int getMyViewPosition() {
		return 10013;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			MainApplication.isSuccessLoadToAction = false;
			mAif.showPrevious(null);
			break;
		case R.id.btn_login:
			login();
			break;
		default:
			break;
		}
	}

	private void login() {
		String phone = et_phone.getText().toString().trim();
		String password = et_password.getText().toString();
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
			mAif.showAlert(R.string.login_empty);
			return;
		}
		if (!mAif.checkNetworkState()) {
			mAif.showAlert(R.string.moblie_app_weaknetwork_layout_text);
			return;
		}
		try {
			String body = new JSONObject().put("phone", phone).put("password", password).toString();
			SearchProvider provider = new SearchProvider(mContext);
			provider.setOnProviderListener(mProviderListener);
			provider.post(SearchProvider.REQUEST_SEARCH, isRegister ? REGISTER_URL : LOGIN_URL, body);
		} catch (JSONException e) {
			mAif.showAlert(R.string.login_fail);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainApplication.isSuccessLoadToAction = false;
			mAif.showPrevious(null);
			return true;
		}
		return false;
	}
}
