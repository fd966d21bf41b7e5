/*
 * Drives the launcher's main screen for MainActivity. The first onResume(int) builds a
 * PageManager, pushes the main page and starts the map engine. Until that has run, both key
 * handlers return true. Separate methods build JSON command messages of the form moduleName,
 * version and command{method, extData}, and broadcast them with the stopped-packages flag.
 * resolveAppJson parses a server app list, saves a blacklist file, merges the apps into the shared
 * MainApplication.saveAppList and writes the result to one of three files in the app's files
 * directory; Configs.haveSave and the current page position choose which file.
 */
package com.ellaza.meldeza.launcher.control;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.PageObject;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.bean.AppInfo;
import com.ellaza.meldeza.launcher.view.MainPage;
import com.ellaza.meldeza.launcher.view.MapPage;
import com.ellaza.meldeza.launcher.view.morepage.DynamicGridUtils;
import com.meldeza.welink.launcher.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MainController {
	/**
	 * Host activity, used for view lookups, the launch intent, page pushes, broadcasts and the
	 * files directory.
	 */
	private MainActivity mBaseActivity;
	private ViewPager widgetViewPager; // 翻页控件
	private PageManager mPageManager;
	/**
	 * Time label whose color onStartSpeek and onStartDiscern switch.
	 */
	private TextView tv_current_time;
	// 初始化
	private boolean isFinishInitView = false;
	/**
	 * Set only at the end of initView; onKeyDown and dispatchKeyEvent both return its negation.
	 */
	private boolean isFinishInit = false;
	/**
	 * Looks up the pager and the time label at once, so the activity's content view must already
	 * be set; page setup waits for onResume(int).
	 */
	public MainController(MainActivity baseActivity) {
		this.mBaseActivity = baseActivity;
		widgetViewPager = (ViewPager) mBaseActivity.findViewById(R.id.widget_viewpager);
		tv_current_time = (TextView) mBaseActivity.findViewById(R.id.tv_user_time);
	}

	/**
	 * currentId is not read; the guard flag makes initView run on the first call only.
	 */
	public void onResume(int currentId) {
		if (!isFinishInitView) {
			isFinishInitView = true;
			initView();
		}
	}

	/**
	 * mPageManager stays null until the first onResume(int), so a call before that throws
	 * NullPointerException.
	 */
	public PageObject createPage(int pageId) {
		return mPageManager.createPage(pageId);
	}

	private void initView() {
		// The activity is passed both as the context and as the ActivityInterface.
		mPageManager = new PageManager(mBaseActivity, mBaseActivity);
		View launcher_main = mBaseActivity.findViewById(R.id.launcher_main);

		/*
		 * 默认使用MianPage
		 */
		FilterObj filterObj = intentToFilter(mBaseActivity.getIntent());
		// Wraps the activity's already inflated launcher_main view as page id 1, rather than
		// inflating a fresh layout the way PageManager.createPage(1) does.
		PageObject mainPage = new PageObject(1, launcher_main, 
				new MainPage(mBaseActivity, launcher_main, mBaseActivity));
		mBaseActivity.pushPage(mainPage, -1, filterObj);

		// Set only after pushPage returns, so the key handlers keep returning true while the first
		// page is being pushed.
		isFinishInit = true;
		// 开始初始化MapView
		MapPage.initNivaEngine(mBaseActivity);
	}

	// 只打印音乐详情链接附带的数据，始终返回null
	private FilterObj intentToFilter(Intent intent){
		Uri uri = intent.getData();
		if (uri != null) {
			String scheme = uri.getScheme();
			if ("meldeza.music".equals(scheme)) {
				String spec = uri.getSchemeSpecificPart();
				if (!TextUtils.isEmpty(spec) && spec.startsWith("detail")) {
					String extra = intent.getStringExtra("com.ellaza.meldeza");
					System.out.println("extra -- >" + extra);
				}
			}
		}
		return null;
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return !isFinishInit;
	}

	public boolean dispatchKeyEvent(KeyEvent ev) {
		return !isFinishInit;
	}
	
	/**
	 * Does no page setup; initialization happens only through onResume(int).
	 */
	public void onResume(){
		sendBroadcast();
	}
	
	public void onPause(){
		
	}
	
	/**
	 * Sent on every onResume(). The payload has this shape:
	 * {"moduleName":"MeldeZa","version":0,"command":{"method":"startInteraction","extData":{"lists":["Weather","Music","Navigation","OBD"]}}}
	 */
	private void sendBroadcast() {
		Intent intent = new Intent();
		JSONObject jObj = new JSONObject();
        // Stays empty if a JSONException is thrown, and the broadcast is then still sent with an
        // empty payload.
        String commandData = "";
        try {
        	jObj.put("moduleName", "MeldeZa");
        	jObj.put("version", 0);
			JSONObject jComd = new JSONObject();
			jComd.put("method", "startInteraction");
			JSONObject jExt = new JSONObject();
			
			JSONArray jArr = new JSONArray();
			jArr.put("Weather");
			jArr.put("Music");
			jArr.put("Navigation");
			jArr.put("OBD");
			jExt.put("lists", jArr);
			jComd.put("extData", jExt);
			jObj.put("command", jComd);
			commandData = jObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		intent.setAction("com.meldeza.action.COMMAND_SEND");
		intent.putExtra("com.meldeza.extra.COMMAND_DATA", commandData);
		// FLAG_INCLUDE_STOPPED_PACKAGES lets apps in the stopped state also receive this implicit
		// broadcast.
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		mBaseActivity.sendBroadcast(intent);
	}
	
	public void onStartSpeek(){
		// The two speech states are told apart only by this label's color.
		tv_current_time.setTextColor(0xffffffff);
	}
	
	public void onStartDiscern(){
		tv_current_time.setTextColor(0xff888888);
	}
	
	/**
	 * Returns the ViewPager item index, which is not a PageManager page id.
	 */
	public int getPageIndex() {
		return widgetViewPager.getCurrentItem();
	}
	
	public void snapToScreen(int index){
		widgetViewPager.setCurrentItem(index);
	}
	
	public void sendPlayTextBroadcast(String extra_data) {
		// Stays null if any exception occurs; the broadcast still goes out, with a null
		// COMMAND_DATA extra.
		String commandData = null;
		try 
		{
			JSONObject jObj = new JSONObject();
			jObj.put("moduleName", "MeldeZaAitalk");
			jObj.put("version", 0);
			JSONObject jComd = new JSONObject();
			jComd.put("method", "playText");
			JSONObject jExt = new JSONObject();
			// With a null extra_data, JSONObject.put removes the key, so the message then carries
			// no text field.
			jExt.put("text", extra_data);
			jExt.put("responseFlag", false);
			jExt.put("isDiscern", false);
			jExt.put("flag", 0);
			jComd.put("extData", jExt);
			jObj.put("command", jComd);
			commandData = jObj.toString();
		} catch (Exception e) {
		}
		Intent intent = new Intent();
		intent.setAction("com.meldeza.action.AITALK_COMMAND_SEND");
		intent.putExtra("com.meldeza.extra.COMMAND_DATA", commandData);
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		mBaseActivity.sendBroadcast(intent);
	}
	
	/**
	 * Uses the same AITALK action as playText but moduleName "MeldeZa" and an always-empty
	 * extData.
	 */
	public void sendBroadCast(String str_method) {
		Intent intent = new Intent();
		JSONObject jObj = new JSONObject();
        String commandData = "";
        try {
        	jObj.put("moduleName", "MeldeZa");
        	jObj.put("version", 0);
			JSONObject jComd = new JSONObject();
			jComd.put("method", str_method);
			JSONObject jExt = new JSONObject();
			jComd.put("extData", jExt);
			jObj.put("command", jComd);
			commandData = jObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		intent.setAction("com.meldeza.action.AITALK_COMMAND_SEND");
		intent.putExtra("com.meldeza.extra.COMMAND_DATA", commandData);
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		mBaseActivity.sendBroadcast(intent);
	}
	
	public void sendCommandBroadCast(String str_action, String str_module_name,
			String str_method, String str_packagename) {
		Intent intent = new Intent();
		JSONObject jObj = new JSONObject();
        String commandData = "";
        try 
		{
        	jObj.put("moduleName", str_module_name);
        	jObj.put("version", 0);
			JSONObject jComd = new JSONObject();
			jComd.put("method", str_method);
			JSONObject jExt = new JSONObject();
			if (!TextUtils.isEmpty(str_packagename)){
				jExt.put("packagename",str_packagename);
			}
			jComd.put("extData", jExt);
			jObj.put("command", jComd);
			commandData = jObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		intent.setAction(str_action);
		intent.putExtra("com.meldeza.extra.COMMAND_DATA", commandData);
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		mBaseActivity.sendBroadcast(intent);
	}
	
	public void resolveAppJson(String responseResult) {
		System.out.println("55555555reason == " + responseResult);
		
		// TextUtils.isEmpty already covers null; an empty response leaves every saved file and
		// saveAppList untouched.
		if (responseResult == null || TextUtils.isEmpty(responseResult)) {
			return;
		}
		List<AppInfo> mList = new ArrayList<AppInfo>();
		List<AppInfo> blackList = new ArrayList<AppInfo>();
		try {
			JSONObject json = new JSONObject(responseResult);
			if (json != null) {
				// Blacklist entries keep only the package name and the scheme; an entry without
				// p_name still adds an AppInfo.
				if (!json.isNull("blackData")) { //  黑名单
					JSONArray junArr = json.getJSONArray("blackData");
					if (junArr != null && junArr.length() != 0) {
						for (int i = 0; i < junArr.length(); i++) {
							AppInfo appinfo = new AppInfo();
							JSONObject jjJson = junArr.getJSONObject(i);
							if (!jjJson.isNull("p_name")) {
								appinfo.setPackageName(jjJson.getString("p_name"));
							}
							if (!jjJson.isNull("scheme")) {
								appinfo.setUri(jjJson.getString("scheme"));
							}
							blackList.add(appinfo);
						}
					}
				}
				
				if (!json.isNull("data")) {
					JSONArray jsonArr = json.getJSONArray("data");
					if (jsonArr != null && jsonArr.length() != 0) {
						for (int i = 0; i < jsonArr.length(); i++) {
							AppInfo appinfo = new AppInfo();
							JSONObject jjJson = jsonArr.getJSONObject(i);
							// An app counts only if is_exist is present and true; an entry where
							// it is missing, null or false is dropped.
							if (!jjJson.isNull("is_exist") && jjJson.getBoolean("is_exist")) {
								if (!jjJson.isNull("p_name")) {
									appinfo.setPackageName(jjJson.getString("p_name"));
								}
								if (!jjJson.isNull("version_no")) {
									appinfo.setVersion(jjJson.getString("version_no"));
								}
								if (!jjJson.isNull("scheme")) {
									appinfo.setUri(jjJson.getString("scheme"));
								}
								mList.add(appinfo);
							}
						}
					}
				}
				
				
				
			}
		} catch (JSONException e) {
			// A parse error part-way keeps the entries read so far, and the saving below still
			// runs.
			e.printStackTrace();
		}
		
		// Writes only when at least one blacklist entry was parsed, so an empty blackData leaves
		// any earlier file in place.
		blackListSaveFile("blacklist", blackList);
		
		mList = DynamicGridUtils.setAppstoreInfos(mBaseActivity, mList);
		
		// Configs.haveSave becomes true after the first pass. The first response therefore goes to
		// appList or appstoreList, and later ones go to appList or saveAppstoreList; page position
		// 5 picks the store files.
		if (Configs.haveSave) {			
			if (mBaseActivity.getCurrentPagePosition() != 5)
			{
				// On later passes, nothing is merged while the shared list is null or empty.
				if (MainApplication.saveAppList == null || MainApplication.saveAppList.size() == 0)
				{
					return;
				}
				// Order matters here: addSaveMobileApp reads the old appList file to recover the
				// saved ordering, so appList must be rewritten only after it has run.
				MainApplication.saveAppList.clear();
				DynamicGridUtils.addCustom(mBaseActivity.getApplicationContext());
				MainApplication.saveAppList.addAll(mList);
				addSaveMobileApp();
	            File mFile = new File(mBaseActivity.getFilesDir(), "appList");
	            DynamicGridUtils.toFile(DynamicGridUtils.SceneList2String(MainApplication.saveAppList), mFile);
			} else {
				File mFile = new File(mBaseActivity.getFilesDir(), "saveAppstoreList");
	            DynamicGridUtils.toFile(DynamicGridUtils.SceneList2String(mList), mFile);
			}
		} else {
			if (mBaseActivity.getCurrentPagePosition() != 5)
			{
				// Requires MainApplication.saveAppList to be non-null; the first pass appends to
				// it without clearing.
				MainApplication.saveAppList.addAll(mList);
				File mFile = new File(mBaseActivity.getFilesDir(), "appList");
	            DynamicGridUtils.toFile(DynamicGridUtils.SceneList2String(MainApplication.saveAppList), mFile);
			} else {
				File mFile = new File(mBaseActivity.getFilesDir(), "appstoreList");
	            DynamicGridUtils.toFile(DynamicGridUtils.SceneList2String(mList), mFile);
			}
			Configs.haveSave = true;
		}
	}
	
	/**
	 * An empty list is skipped, so an existing file of that name is not overwritten with nothing.
	 */
	private void blackListSaveFile(String listname , List<AppInfo> list) {
		if (list.size() == 0)
			return;
		File mFile = new File(mBaseActivity.getFilesDir(), listname);
        DynamicGridUtils.toFile(DynamicGridUtils.SceneList2String(list), mFile);
	}
	
	/**
	 * Reorders saveAppList to follow the order stored in the appList file, keeping that file's
	 * non-custom, non-store entries, and appends everything not found there; it does nothing when
	 * the file yields null.
	 */
	private void addSaveMobileApp()
	{
		List<AppInfo> list = new ArrayList<AppInfo>();
		ArrayList<AppInfo> listApp = new ArrayList<AppInfo>();
		ArrayList<AppInfo> tmpList = new ArrayList<AppInfo>();
		ArrayList<AppInfo> newList = new ArrayList<AppInfo>();
		File mFile = new File(mBaseActivity.getFilesDir(), "appList");
        String strApp =DynamicGridUtils.toString(mFile);
        if (strApp != null)
        {
            list = DynamicGridUtils.String2SceneList(strApp);
            for (int i = 0; i < list.size(); i++){
    			AppInfo appinfo = list.get(i);
    			if (!appinfo.isCustom() && !appinfo.isAppStore()){
    				listApp.add(list.get(i));
    			}
    		}
            // tmpList holds the saved ordinary apps followed by the freshly merged list, so one
            // package can appear more than once.
            tmpList.addAll(listApp);
            tmpList.addAll(MainApplication.saveAppList);
            // 按已保存的顺序排列，新安装的应用放在最后
            for(int i = 0; i < list.size();i++){
            	for (int j = 0; j < tmpList.size(); j++){
            		if (list.get(i).getPackageName().equals(tmpList.get(j).getPackageName())){
            			newList.add(tmpList.get(j));
            		}
            	}
            }
            // removeAll compares with AppInfo.equals, so what counts as already placed depends on
            // that method.
            ArrayList<AppInfo> temp = new ArrayList<AppInfo>(tmpList);
            temp.removeAll(newList);
            // Replaces the shared list object, so anyone still holding the previous saveAppList no
            // longer sees updates.
            MainApplication.saveAppList = new ArrayList<AppInfo>(newList);
            MainApplication.saveAppList.addAll(temp);
        }
	}
}
