/*
 * Shows the help screen of the settings area, with four tabs: features, connection help, common
 * problems and phone adaptation. The constructor finds the views and attaches the click listeners.
 * It also configures a WebView and loads the features page. Three of the tabs load an HTTPS help
 * page through byNetLoad. The connection-help tab instead pages through four local step layouts.
 * Switching tabs ends the statistics page for the old tab and starts one for the new tab. The
 * WebView clients drive the progress bar, the no-network text and the back bar that appears after
 * a link is followed.
 */
package com.ellaza.meldeza.launcher.view.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.util.CheckUsb;
import com.ellaza.meldeza.launcher.widget.BasePageView;
import com.meldeza.welink.launcher.R;

import java.util.ArrayList;

/**
 *
 * 帮助页面
 *
 */
public class SettingPageHelpView extends BasePageView implements View.OnClickListener {
	private WebView web_view;
	private TextView help_gongneng;
	private TextView help_connect_help;
	private TextView help_program;
	private TextView help_phone_shipei;
	private LinearLayout help_nonet_txt;
	private LinearLayout setting_connect_help;
	private LinearLayout setting_connect_buzou_lay;
	private TextView setting_connect_dialog;
	private MainActivity mBaseActivity;
	private View mView;
	/**
	 * Current step page, 1-based. Step n shows list.get(n - 1), and the paging clicks keep it
	 * within 1 to COUNT_PAGE.
	 */
	private int currentPage = 1;
	/**
	 * Selected tab, 1 to 4, starting on features. getViewName maps it to a statistics name, and
	 * the help_back click maps it to a URL.
	 */
	private int currentView = 1;
	private ImageView main_previouspage;
	private ImageView main_nextpage;
	private TextView main_pageindex;
	// 查看手机是否开启了调试模式
	private LinearLayout usb_toast;
	private LinearLayout help_lay;
	private LinearLayout help_back_lay;
	private TextView help_back;
	private ProgressBar progressBar;





	/**
	 * findViewById dereferences mView, so mView must already be inflated by initView when it runs.
	 * Listeners are attached only after every view has been found.
	 */
	public SettingPageHelpView(Context context, MainActivity mBaseActivity) {
		super(context);
		this.mBaseActivity = mBaseActivity;
		findViewById();
		setOnClickListener();
	}

	@Override
	public View initView() {


		mView = View.inflate(mContext, R.layout.layout_setting_help_view, null);
		return mView;
	}

	private void setOnClickListener() {
		help_gongneng.setOnClickListener(this);
		help_connect_help.setOnClickListener(this);
		help_program.setOnClickListener(this);
		help_phone_shipei.setOnClickListener(this);
		main_previouspage.setOnClickListener(this);
		main_nextpage.setOnClickListener(this);
		setting_connect_dialog.setOnClickListener(this);
		help_back.setOnClickListener(this);
	}

	private void findViewById() {
		help_lay= (LinearLayout) mView.findViewById(R.id.help_lay);
		help_back_lay= (LinearLayout) mView.findViewById(R.id.help_back_lay);
		help_back= (TextView) mView.findViewById(R.id.help_back);
		help_gongneng = (TextView) mView.findViewById(R.id.help_gongneng);
		help_connect_help = (TextView) mView
				.findViewById(R.id.help_connect_help);
		help_program = (TextView) mView.findViewById(R.id.help_program);
		help_phone_shipei = (TextView) mView
				.findViewById(R.id.help_phone_shipei);
		help_nonet_txt = (LinearLayout) mView.findViewById(R.id.help_nonet_txt);
		setting_connect_help = (LinearLayout) mView
				.findViewById(R.id.setting_connect_help);
		setting_connect_buzou_lay = (LinearLayout) mView
				.findViewById(R.id.setting_connect_buzou_lay);
		main_previouspage = (ImageView) mView
				.findViewById(R.id.main_previouspage);
		main_nextpage = (ImageView) mView.findViewById(R.id.main_nextpage);
		main_pageindex = (TextView) mView.findViewById(R.id.main_pageindex);
		progressBar= (ProgressBar) mView.findViewById(R.id.progressBar);

		// 初始化四个页面
		list = new ArrayList<View>();
		View setting_connect_one = View.inflate(mContext,
				R.layout.layout_setting_help_connet_one, null);
		View setting_connect_two = View.inflate(mContext,
				R.layout.layout_setting_help_connet_two, null);
		View setting_connect_three = View.inflate(mContext,
				R.layout.layout_setting_help_connet_three, null);
		View setting_connect_four = View.inflate(mContext,
				R.layout.layout_setting_help_connet_four, null);

		// The order of these adds fixes the step order shown as 1/4 to 4/4.
		list.add(setting_connect_one);
		list.add(setting_connect_two);
		list.add(setting_connect_three);
		list.add(setting_connect_four);
		
		// The developer-settings link and the USB hint sit inside the first step layout, not in
		// mView, so they are looked up there. usb_toast must be set before isStartUsb runs.
		setting_connect_dialog = (TextView) setting_connect_one
				.findViewById(R.id.setting_connect_dialog);

		usb_toast = (LinearLayout) setting_connect_one
				.findViewById(R.id.usb_toast);
		isStartUsb();

		// 有网就显示webvie,默认显示WebView
		web_view = (WebView) mView.findViewById(R.id.help_webview);
		web_view.setBackgroundColor(0); // 设置背景色
		web_view.getSettings().setJavaScriptEnabled(true);
		web_view.getSettings().setCacheMode(
				WebSettings.LOAD_DEFAULT);// 默认缓存模式
		web_view.getSettings().setDomStorageEnabled(true);
		web_view.getSettings().setBlockNetworkImage(false);
		web_view.getSettings().setAppCacheEnabled(true);


		// App cache goes in a private directory named "cache" under the application's data
		// directory.
		String cacheDirPath = mContext.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
		web_view.getSettings().setAppCachePath(cacheDirPath); // 设置webview缓存路径
		web_view.getSettings().setAllowFileAccess(true); // 开启webview支持文件访问
		web_view.getSettings().setDatabaseEnabled(true);
		web_view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // 开启webview支持js可以自动打开弹窗权限
		web_view.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//支持内容重新布局
		web_view.getSettings().setUseWideViewPort(true);//支持viewport
		// Pages can call WeLink.hideSoft() from JavaScript to dismiss the soft keyboard.
		web_view.addJavascriptInterface(new WeLinkJSInterface(), "WeLink");
		web_view.setWebViewClient(mWebViewClient);
		web_view.setWebChromeClient(mChromeClient);
		// This call installs the WebViewClient that drives the progress bar, the error text and
		// the back bar. Because it runs after the setWebViewClient call above, its client is the
		// one in effect.
		webViewLoadIng();
		// Loads the features tab's page up front, since currentView starts at 1. With no network,
		// byNetLoad shows the no-network text instead.
		byNetLoad("https://help-cdn.example/docs/bangzhu2/index-1/index.html");
	}
	
	@Override
	public void init() {
		
	}

	/**
	 * Maps a tab number to its statistics page name, for example 3 gives
	 * Launcher_UserPage_Help_CommonProblem. Any value outside 1 to 4 gives an empty string.
	 */
	private String getViewName(int currentView) {

		String vName = "";

		switch (currentView) {
		case 1:
			vName = "Launcher_UserPage_Help_Features";
			break;
		case 2:
			vName = "Launcher_UserPage_Help_LinkHelp";
			break;
		case 3:
			vName = "Launcher_UserPage_Help_CommonProblem";
			break;
		case 4:
			vName = "Launcher_UserPage_Help_MobilePhoneAdapter";
			break;

		default:
			break;
		}
		return vName;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Restarts statistics for whichever tab was showing when paused. It also rechecks USB
		// debugging, which the user can change in system settings while away.
		StatisticsManager.onStatisticsPageStart(mContext,
				getViewName(currentView));

		isStartUsb();
	}

	@Override
	public void onPause() {
		super.onPause();
		StatisticsManager.onStatisticsPageEnd(mContext,
				getViewName(currentView));
	}

	// 判断USB调试是否开启
	private void isStartUsb() {

		// ADB_ENABLED defaults to 0 when the setting is absent. So the hint is hidden only when
		// the value is above 0.
		if (Settings.Secure.getInt(mContext.getContentResolver(),
				Settings.Secure.ADB_ENABLED, 0) > 0) {

			usb_toast.setVisibility(View.GONE);
		} else {
			usb_toast.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void loadingPageData() {
		// Paired with destroy and onPause, which end the same page name.
		StatisticsManager.onStatisticsPageStart(mContext,
				getViewName(currentView));
	}

	@Override
	public void destroy() {
		StatisticsManager.onStatisticsPageEnd(mContext,
				getViewName(currentView));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_connect_dialog:
			// 点击打开开发者模式
			CheckUsb.startDevelopmentSettings(mContext);
			break;
		case R.id.help_gongneng:
			openGongNeng();

			break;
		case R.id.help_connect_help:
			openHelp();

			break;
		case R.id.help_program:
			openProgram();
			break;
		case R.id.help_phone_shipei:
			openShiPei();
			break;
		case R.id.help_back:
			// 返回当前标签页
			if (currentView == 1) {
				byNetLoad("https://help-cdn.example/docs/bangzhu2/index-1/index.html");
			} else if (currentView == 4) {
				byNetLoad("https://help-cdn.example/docs/bangzhu2/adaptation/index.html");
			} else {
				// Tabs 2 and 3 both fall through to the common-problems page.
				byNetLoad("https://help-cdn.example/docs/bangzhu2/question/index.html");
			}
			// Undoes the link handler's swap: the tab strip comes back and the back bar hides.
			help_lay.setVisibility(View.VISIBLE);
			help_back_lay.setVisibility(View.GONE);

			break;
		case R.id.main_previouspage:
			// 点击上一页
			if (currentPage > 1) {
				// Steps back. From 3/4, currentPage becomes 2, list.get(1) replaces the shown step
				// and the index reads 2/4. On page 1 nothing moves.
				currentPage--;
				setting_connect_buzou_lay.removeAllViews();
				setting_connect_buzou_lay.addView(list.get(currentPage - 1));
				main_pageindex.setText(String.format("%d/%d", currentPage,
						COUNT_PAGE));
			}
			// Arrow icons are refreshed even when no move happened.
			setPageBtnState();
			break;
		case R.id.main_nextpage:
			// 点击下一页
			if (currentPage < COUNT_PAGE) {
				// Steps forward. From 4/4 nothing moves, because the check stops at COUNT_PAGE.
				currentPage++;
				setting_connect_buzou_lay.removeAllViews();
				setting_connect_buzou_lay.addView(list.get(currentPage - 1));
				main_pageindex.setText(String.format("%d/%d", currentPage,
						COUNT_PAGE));
			}
			setPageBtnState();
			break;
		default:
			break;
		}

	}

	/**
	 * All four tab switches share one pattern. Nothing happens if the tab is already selected.
	 * Otherwise it logs the click, ends statistics for the old tab before changing currentView,
	 * then starts them for the new one, so each start has a matching end. The chosen label turns
	 * setting_blue and the others turn gray.
	 */
	public void openShiPei() {

		if (currentView != 4) {
			// 如果不是当前显示的页面才跳转
			StatisticsManager.onEvent_View_OnClick(mContext,"Launcher_Help_MobilePhoneAdapter");

			// ////////////////////////信息统计/////////////////////////////
			StatisticsManager.onStatisticsPageEnd(mContext,
					getViewName(currentView));
			// ///////////////////////////////////////////////////////////////////

			currentView = 4;

			// ////////////////////////信息统计/////////////////////////////
			StatisticsManager.onStatisticsPageStart(mContext,
					getViewName(currentView));
			// ///////////////////////////////////////////////////////////////////

			help_gongneng.setTextColor(mBaseActivity.getResources().getColor(
					R.color.gray));
			help_connect_help.setTextColor(mBaseActivity.getResources()
					.getColor(R.color.gray));
			help_program.setTextColor(mBaseActivity.getResources().getColor(
					R.color.gray));
			help_phone_shipei.setTextColor(mBaseActivity.getResources().getColor(
					R.color.setting_blue));
			// Hides the connection-step panel and the no-network text. byNetLoad then shows either
			// the web view or the no-network text again.
			setting_connect_help.setVisibility(View.GONE);
			help_nonet_txt.setVisibility(View.GONE);

			// 适配手机列表
			byNetLoad("https://help-cdn.example/docs/bangzhu2/adaptation/index.html");

		}

	}

	/**
	 * Same pattern as openShiPei, for tab 3 and the common-problems page.
	 */
	public void openProgram() {

		if (currentView != 3) {
			StatisticsManager.onEvent_View_OnClick(mContext,"Launcher_Help_CommonProblem");

			// ////////////////////////信息统计/////////////////////////////
			StatisticsManager.onStatisticsPageEnd(mContext,
					getViewName(currentView));
			// ///////////////////////////////////////////////////////////////////

			currentView = 3;

			// ////////////////////////信息统计/////////////////////////////
			StatisticsManager.onStatisticsPageStart(mContext,
					getViewName(currentView));
			// ///////////////////////////////////////////////////////////////////

			help_gongneng.setTextColor(mBaseActivity.getResources().getColor(
					R.color.gray));
			help_connect_help.setTextColor(mBaseActivity.getResources()
					.getColor(R.color.gray));
			help_program.setTextColor(mBaseActivity.getResources().getColor(
					R.color.setting_blue));
			help_phone_shipei.setTextColor(mBaseActivity.getResources().getColor(
					R.color.gray));
			setting_connect_help.setVisibility(View.GONE);
			help_nonet_txt.setVisibility(View.GONE);

			byNetLoad("https://help-cdn.example/docs/bangzhu2/question/index.html");

		}

	}

	/**
	 * Tab 2 needs no network. It shows the local step panel and hides the spinner and web view
	 * instead of loading a URL.
	 */
	public void openHelp() {
		if (currentView != 2) {
			StatisticsManager.onEvent_View_OnClick(mContext,"Launcher_Help_Link");

			// ////////////////////////信息统计/////////////////////////////
			StatisticsManager.onStatisticsPageEnd(mContext,
					getViewName(currentView));
			// ///////////////////////////////////////////////////////////////////

			currentView = 2;

			// ////////////////////////信息统计/////////////////////////////
			StatisticsManager.onStatisticsPageStart(mContext,
					getViewName(currentView));
			// ///////////////////////////////////////////////////////////////////

			help_gongneng.setTextColor(mBaseActivity.getResources().getColor(
					R.color.gray));
			help_connect_help.setTextColor(mBaseActivity.getResources()
					.getColor(R.color.setting_blue));
			help_program.setTextColor(mBaseActivity.getResources().getColor(
					R.color.gray));
			help_phone_shipei.setTextColor(mBaseActivity.getResources().getColor(
					R.color.gray));
			setting_connect_help.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			

			// Inserts the first step and sets the index only while still on page 1. A later step
			// chosen earlier stays in place when the tab is reopened.
			if (currentPage == 1) {
				main_previouspage
				.setImageResource(R.drawable.setting_help_ic_n_up);
				setting_connect_buzou_lay.removeAllViews();
				setting_connect_buzou_lay.addView(list.get(0));
				main_pageindex.setText(String.format("%d/%d", 1, COUNT_PAGE));
			}

			help_nonet_txt.setVisibility(View.GONE);
			web_view.setVisibility(View.GONE);

			if (!mBaseActivity.checkNetworkState()) {
				help_nonet_txt.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * Same pattern as openShiPei, for tab 1 and the features page.
	 */
	public void openGongNeng() {
		if (currentView != 1) {
			StatisticsManager.onEvent_View_OnClick(mContext,"Launcher_Help_Features");

			// ////////////////////////信息统计/////////////////////////////
			StatisticsManager.onStatisticsPageEnd(mContext,
					getViewName(currentView));
			// ///////////////////////////////////////////////////////////////////

			currentView = 1;

			// ////////////////////////信息统计/////////////////////////////
			StatisticsManager.onStatisticsPageStart(mContext,
					getViewName(currentView));
			// ///////////////////////////////////////////////////////////////////

			help_gongneng.setTextColor(mBaseActivity.getResources().getColor(
					R.color.setting_blue));
			help_connect_help.setTextColor(mBaseActivity.getResources()
					.getColor(R.color.gray));
			help_program.setTextColor(mBaseActivity.getResources().getColor(
					R.color.gray));
			help_phone_shipei.setTextColor(mBaseActivity.getResources().getColor(
					R.color.gray));
			setting_connect_help.setVisibility(View.GONE);
			help_nonet_txt.setVisibility(View.GONE);

			byNetLoad("https://help-cdn.example/docs/bangzhu2/index-1/index.html");
		}

	}

	private static final String HELP_HOST = "help-cdn.example";

	private boolean isHelpOrigin(String origin) {
		if (origin == null) {
			return false;
		}
		Uri uri = Uri.parse(origin);
		return "https".equalsIgnoreCase(uri.getScheme())
				&& HELP_HOST.equalsIgnoreCase(uri.getHost());
	}

	/**
	 * Holds the four connection-help step views built in findViewById. Index = page − 1.
	 */
	private ArrayList<View> list;// 连接帮助四个页面
	// 连接帮助总页数
	private static final int COUNT_PAGE = 4;

	/**
	 * 设置上一页，下一页按钮样式
	 */
	private void setPageBtnState() {
		// 判断当前页，如果是第一页，则不能上点击，否则可以
		if (currentPage == 1) {
			// At either end only the icon changes to the greyed arrow. Clickability is left as is,
			// and the bounds checks in onClick keep the page in range.
			main_previouspage
					.setImageResource(R.drawable.setting_help_ic_n_up);
		} else {
			main_previouspage.setClickable(true);
			main_previouspage
					.setImageResource(R.drawable.setting_help_last_page);
		}
		// 判断当前页，如果是最后一页，则不能下点击，否则可以
		if (currentPage == COUNT_PAGE) {
			main_nextpage.setImageResource(R.drawable.setting_help_ic_n_down);
		} else {
			main_nextpage.setClickable(true);
			main_nextpage
					.setImageResource(R.drawable.setting_help_next_page);

		}
	}


	private void webViewLoadIng() {

		web_view.setWebViewClient(new WebViewClient() {


			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);


			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
				// Cache and history are wiped after every load, so the WebView keeps no back
				// stack. help_back reloads the tab's start page rather than going back.
				web_view.clearCache(true);
				web_view.clearHistory();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
										String failingUrl) {// 网络问题
				// Any load error replaces the page with the no-network text.
				progressBar.setVisibility(View.GONE);
				web_view.setVisibility(View.GONE);
				help_nonet_txt.setVisibility(View.VISIBLE);

				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the link in place keeps navigation inside this
				// view. It also shows the back bar, which returns to the current tab's page.
				view.loadUrl(url);

				help_back_lay.setVisibility(View.VISIBLE);
				help_lay.setVisibility(View.GONE);
				return true;
			}

		});


	}
	/**
	 * Keeps link navigation inside the WebView and cancels any load whose certificate fails
	 * validation. Its page callbacks do nothing.
	 */
	private WebViewClient mWebViewClient = new WebViewClient() {


		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {


		}

		@Override
		public void onPageFinished(WebView view, String url) {

		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) { // 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边

			view.loadUrl(url);



			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
									   SslError error) {
			handler.cancel();
		}

	};
	/**
	 * Handles geolocation prompts, storage quotas and full-screen content by swapping it with
	 * web_view inside web_view's parent.
	 */
	private WebChromeClient mChromeClient = new WebChromeClient() {

		private View myView = null;
		private CustomViewCallback myCallback = null;

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,
													   GeolocationPermissions.Callback callback) {
			// Grants location only to the help host over HTTPS. The false third argument means the
			// decision is not retained.
			callback.invoke(origin, isHelpOrigin(origin), false);
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}

		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier,
											long currentQuota, long estimatedSize, long totalUsedQuota,
											WebStorage.QuotaUpdater quotaUpdater) {

			// Grants twice the estimated size, for example 5 MB requested gives a 10 MB quota.
			quotaUpdater.updateQuota(estimatedSize * 2);

		}

		@Override
		public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota,
											 WebStorage.QuotaUpdater quotaUpdater) {
			// Same doubling for the app cache: 2 MB needed grants 4 MB.
			quotaUpdater.updateQuota(spaceNeeded * 2);
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// A show request while a callback is held dismisses the held custom view and returns
			// without showing the new one.
			if (myCallback != null) {
				myCallback.onCustomViewHidden();
				myCallback = null;
				return;
			}


			// Full-screen content takes web_view's place in the same parent. onHideCustomView
			// reverses the swap.
			ViewGroup parent = (ViewGroup) web_view.getParent();
			parent.removeView(web_view);
			parent.addView(view);
			myView = view;
			myCallback = callback;
			mChromeClient = this;
		}

		@Override
		public void onHideCustomView() {
			// Only acts when a custom view is showing, so a repeated hide call does nothing.
			if (myView != null) {
				if (myCallback != null) {
					myCallback.onCustomViewHidden();
					myCallback = null;
				}

				ViewGroup parent = (ViewGroup) myView.getParent();
				parent.removeView(myView);
				parent.addView(web_view);
				myView = null;
			}
		}

	};
	/**
	 * Without network it shows the no-network text. Otherwise it shows the spinner and web view,
	 * blanks the old page and loads the URL. The spinner is hidden again in onPageFinished or
	 * onReceivedError.
	 */
	private void byNetLoad(String url) {
		if (!mBaseActivity.checkNetworkState()) {
			dimesspro();
		}else {
			progressBar.setVisibility(View.VISIBLE);
			web_view.setVisibility(View.VISIBLE);
			web_view.clearView();
			web_view.loadUrl(url);
		}

	}
	/**
	 * Offline state: spinner and web view hidden, no-network text shown.
	 */
	private void dimesspro() {
		progressBar.setVisibility(View.GONE);
		web_view.setVisibility(View.GONE);
		help_nonet_txt.setVisibility(View.VISIBLE);
	}
	/**
	 * 给webview提供软键盘的工具类
	 */
	private class WeLinkJSInterface {
		/**
		 * Hides the keyboard from the decor view's window, and only while the input method manager
		 * reports being active.
		 */
		@JavascriptInterface
		public void hideSoft() {
			// 隐藏键盘
			InputMethodManager manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (manager.isActive()) {
				View currentFocus = mBaseActivity.getWindow().peekDecorView();
				manager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
			}

		}


	}

}
