/*
 * Shows a help page with four tabs. Tabs 1, 3 and 4 load remote help pages into a WebView, and tab
 * 2 shows four locally inflated connection-step pages with previous/next arrows. currentView holds
 * the selected tab and drives the tab colors and the StatisticsManager start/end page names;
 * currentPage holds the step page, 1 to 4. byNetLoad checks the activity's network state and
 * either starts a load or shows the no-network hint. The WebView client then toggles the progress
 * bar, the error hint and the back bar for followed links.
 */
package com.ellaza.meldeza.launcher.view.userpage.help;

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
 * 帮助页面
 */
public class HelpPageHelpView extends BasePageView implements View.OnClickListener {
	private View mView;
	
	private MainActivity mBaseActivity;

	/**
	 * findViewById has to run first: it fills every field that setOnClickListener attaches this
	 * listener to. It also configures the WebView and starts the first page load.
	 */
	public HelpPageHelpView(Context context,MainActivity mBaseActivity) {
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
	
	private ImageView main_nextpage,main_previouspage;
	
	private TextView main_pageindex;
	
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

	private LinearLayout setting_connect_help;// 连接车机帮助布局
	
	// 无网络提示
	private LinearLayout help_nonet_txt;
	
	private LinearLayout help_back_lay;
	
	private TextView help_back;
	

	private void findViewById() {
		help_lay = (LinearLayout) mView.findViewById(R.id.help_lay);
		help_back_lay = (LinearLayout) mView.findViewById(R.id.help_back_lay);
		help_back = (TextView) mView.findViewById(R.id.help_back);
		help_gongneng = (TextView) mView.findViewById(R.id.help_gongneng);
		help_connect_help = (TextView) mView.findViewById(R.id.help_connect_help);
		help_program = (TextView) mView.findViewById(R.id.help_program);
		help_phone_shipei = (TextView) mView.findViewById(R.id.help_phone_shipei);
		help_nonet_txt = (LinearLayout) mView.findViewById(R.id.help_nonet_txt);
		setting_connect_help = (LinearLayout) mView.findViewById(R.id.setting_connect_help);
		setting_connect_buzou_lay = (LinearLayout) mView.findViewById(R.id.setting_connect_buzou_lay);
		
		main_previouspage = (ImageView) mView.findViewById(R.id.main_previouspage);
		main_nextpage = (ImageView) mView.findViewById(R.id.main_nextpage);
		main_pageindex = (TextView) mView.findViewById(R.id.main_pageindex);
		progressBar = (ProgressBar) mView.findViewById(R.id.progressBar);
		
		// The four connection-step pages are inflated once and kept in list. Page number
		// currentPage maps to list index currentPage - 1.
		list = new ArrayList<View>();
		View one = View.inflate(mContext, R.layout.layout_setting_help_connet_one,
				null);
		View two = View.inflate(mContext, R.layout.layout_setting_help_connet_two,
				null);
		View three = View.inflate(mContext, R.layout.layout_setting_help_connet_three,
				null);
		View four = View.inflate(mContext, R.layout.layout_setting_help_connet_four,
				null);

		list.add(one);
		list.add(two);
		list.add(three);
		list.add(four);
		
		// The developer-settings button and the USB hint sit on step page one, not in the main
		// layout, so they are looked up on that view.
		setting_connect_dialog = (TextView) one.findViewById(R.id.setting_connect_dialog);
		usb_toast = (LinearLayout) one.findViewById(R.id.usb_toast);
		
		// isStartUsb writes to usb_toast, so it has to follow the lookup above.
		isStartUsb();
		
		web_view = (WebView) mView.findViewById(R.id.help_webview);
		
		// Color value 0 is fully transparent, so whatever is behind the WebView shows through.
		web_view.setBackgroundColor(0);
	    web_view.getSettings().setJavaScriptEnabled(true);
	    web_view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
	    web_view.getSettings().setDomStorageEnabled(true);
	    web_view.getSettings().setBlockNetworkImage(false);//解决图片不显示
	    web_view.getSettings().setAppCacheEnabled(true);
	    // The app cache goes into a private directory named "cache" that getDir creates under the
	    // app's data directory if it does not exist.
	    String appCacheDir = mContext.getApplicationContext()
	            .getDir("cache", Context.MODE_PRIVATE).getPath();
	    web_view.getSettings().setAppCachePath(appCacheDir);
	    web_view.getSettings().setAllowFileAccess(true);
	    web_view.getSettings().setDatabaseEnabled(true);
	    web_view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	    web_view.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
	    web_view.getSettings().setUseWideViewPort(true);

	    // Page JavaScript can call WeLink.hideSoft() to close the soft keyboard.
	    web_view.addJavascriptInterface(new WeLinkJSInterface(), "WeLink");

	    
	    // webViewLoadIng, called just below, sets another WebViewClient, and that client replaces
	    // this one. Page start, finish, error and link handling therefore come from that later
	    // client.
	    web_view.setWebViewClient(mWebViewClient);
	    web_view.setWebChromeClient(mChromeClient);

	    /*
		 * 网速较慢时，加载页面的进度展现
		 */
	    webViewLoadIng();

	    // The initial load matches tab 1, which is currentView's starting value, and uses the same
	    // page as loadWebView(1).
	    byNetLoad("https://cdn.help-pages.example/help/index-1/index.html");
	}
	
	// 网页
	private WebView web_view;
	
	private WebViewClient mWebViewClient = new WebViewClient(){

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
		}
		
		
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
									SslError error) {
			handler.cancel();
	    }
	};
	
	 private WebChromeClient mChromeClient = new WebChromeClient() {
		 private View myView = null;
		 private WebChromeClient.CustomViewCallback myCallback = null;

		    @Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
		    	// Location is granted only when isHelpOrigin accepts the origin. The last
		    	// argument, false, tells WebView not to remember the answer, so later requests are
		    	// decided again.
		    	callback.invoke(origin, isHelpOrigin(origin), false);//第二个参数是否同意定位权限，第三个是否希望内核记住
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

			@Override
			public void onExceededDatabaseQuota(String url,
					String databaseIdentifier, long currentQuota,
					long estimatedSize, long totalUsedQuota,
					WebStorage.QuotaUpdater quotaUpdater) {
				// Grants twice the estimated size; for example, an estimated 5 MB gives a 10 MB
				// quota.
				quotaUpdater.updateQuota(estimatedSize * 2);
			}

			@Override
			public void onReachedMaxAppCacheSize(long spaceNeeded,
					long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
				// Grants twice the space needed; for example, 2 MB needed gives a 4 MB cache
				// limit.
				quotaUpdater.updateQuota(spaceNeeded * 2);
			}



		 @Override
		 public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
			 // If a custom view is already tracked, this call only tells that view's callback it
			 // is hidden and clears the callback. The new view is not shown.
			 if (myCallback != null) {
                 myCallback.onCustomViewHidden();
                 myCallback = null;
                 return;
             }

			 // Swaps web_view out of its parent for the full-screen view. onHideCustomView
			 // reverses this through myView's parent.
			 ViewGroup parent = (ViewGroup) web_view.getParent();
             parent.removeView(web_view);
             parent.addView(view);
             myView = view;
             myCallback = callback;
             mChromeClient = this;
		 }

		 @Override
		 public void onHideCustomView() {
			 // Does nothing unless a custom view is being shown. Otherwise it releases the
			 // callback and puts web_view back into the parent the custom view occupied.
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
	
	private ProgressBar progressBar;
	private TextView help_gongneng;// 功能
	private TextView help_connect_help;// 连接帮助
	private TextView help_program;
	private TextView help_phone_shipei;
	private TextView setting_connect_dialog;
	/***************************** USB 调试 *************************************/
	// USB 调试
	private LinearLayout usb_toast;

	/***************************** 连接帮助 *************************************/
	// 布局
	private LinearLayout setting_connect_buzou_lay;
	private ArrayList<View> list;
	// 页数
	private int currentPage = 1;// 当前页
	
	@Override
	public void init() {
	}

	
	// 帮助标签栏布局
	private LinearLayout help_lay;

	@Override
	public void onResume() {
		super.onResume();
		// Restarts the statistics page for the tab in view and rechecks USB debugging, so a change
		// made in system settings shows when the page returns.
		StatisticsManager.onStatisticsPageStart(mContext, getViewName(currentView));
		isStartUsb();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the same statistics page name that onResume started.
		StatisticsManager.onStatisticsPageEnd(mContext, getViewName(currentView));
	}

	private void isStartUsb() {
		// ADB_ENABLED is read with a default of 0. Any value above 0 counts as on and hides the
		// USB hint; 0 or a missing setting shows it.
		if (Settings.Secure.getInt(mContext.getContentResolver(),
				Settings.Global.ADB_ENABLED, 0) > 0) {
			usb_toast.setVisibility(View.GONE);
		} else {
			usb_toast.setVisibility(View.VISIBLE);
		}

	}
	
	/**
	 * currentView starts at tab 1. getViewName maps 1 to 4 to statistics page names and returns an
	 * empty string for any other value.
	 */
	private int currentView = 1;
	private String getViewName(int viewId) {
		String viewName = "";
		switch (viewId) {
		case 1:
			viewName = "Launcher_UserPage_Help_Features";
			break;
		case 2:
			viewName = "Launcher_UserPage_Help_LinkHelp";
			break;
		case 3:
			viewName = "Launcher_UserPage_Help_CommonProblem";
			break;

		case 4:
			viewName = "Launcher_UserPage_Help_MobilePhoneAdapter";
			break;

		default:
			break;
		}
		return viewName;
	}


	@Override
	public void loadingPageData() {
		// Opens the statistics page for the current tab. destroy closes it, the same pairing as
		// onResume and onPause.
		StatisticsManager.onStatisticsPageStart(mContext, getViewName(currentView));
	}
	
	@Override
	public void destroy() {
		StatisticsManager.onStatisticsPageEnd(mContext, getViewName(currentView));
	}
	
	/**
	 * Loads the page for tabs 1, 3 and 4. Tab 2 has no case because it shows local step pages, so
	 * nothing is loaded for it.
	 */
	private void loadWebView(int index) {
		switch (index) {
		case 1:
			// 功能介绍
			byNetLoad("https://cdn.help-pages.example/help/index-1/index.html");
			break;
		case 3:
			// 常见问题
			byNetLoad("https://cdn.help-pages.example/help/question/index.html");
			
			break;
		case 4:
			// 适配手机
			byNetLoad("https://cdn.help-pages.example/help/adaptation/index.html");
			break;
		}
	}

	/**
	 * Geolocation prompts are granted only for https origins whose host equals this, compared
	 * case-insensitively.
	 */
	private static final String HELP_HOST = "cdn.help-pages.example";

	/**
	 * A null origin is refused. Otherwise the scheme must be https and the host must equal
	 * HELP_HOST: an https origin on that host passes, while http on the same host, or any other
	 * host, fails.
	 */
	private boolean isHelpOrigin(String origin) {
		if (origin == null) {
			return false;
		}
		Uri uri = Uri.parse(origin);
		return "https".equalsIgnoreCase(uri.getScheme())
				&& HELP_HOST.equalsIgnoreCase(uri.getHost());
	}
	
	

	@Override
	public void onClick(View v) {
		
		int ids = v.getId();

		// Tab buttons switch the selected tab, the dialog button opens developer settings, and the
		// two arrows page through the four connection steps.
		switch (ids) {
		case R.id.setting_connect_dialog:
			// 打开开发者模式
			CheckUsb.startDevelopmentSettings(mContext);
			break;
		// 功能介绍
		case R.id.help_gongneng:
			openGongNeng();
			break;
		// 连接帮助
		case R.id.help_connect_help:
			openHelp();
			break;
		// FAQ
		case R.id.help_program:
			openProgram();
			break;
			// 适配手机
		case R.id.help_phone_shipei:
			openShiPei();
			break;
		
		// Back reloads the current tab's page and restores the tab bar; it does not step through
		// WebView history.
		case R.id.help_back:
			loadWebView(currentView);
			help_lay.setVisibility(View.VISIBLE);
			help_back_lay.setVisibility(View.GONE);
			break;
			// 上一页
		case R.id.main_previouspage:
			// Paging stays within 1 to 4. On page 2, previous moves to page 1, shows list.get(0)
			// and sets the index text to "1/4". On page 1 only the arrow icons are refreshed.
			if (currentPage > 1) {
				currentPage--;
				setting_connect_buzou_lay.removeAllViews();
				setting_connect_buzou_lay.addView(list.get(currentPage - 1));
				main_pageindex.setText(String.format("%d/%d", currentPage, 4));
			}
			setPageBtnState();
			break;

		// 下一页
		case R.id.main_nextpage:
			// On page 3, next shows list.get(3) and "4/4". On page 4 the page stays where it is.
			if (currentPage < 4) {
				currentPage++;
				setting_connect_buzou_lay.removeAllViews();
				setting_connect_buzou_lay.addView(list.get(currentPage - 1));
				main_pageindex.setText(String.format("%d/%d", currentPage, 4));
			}
			setPageBtnState();
			break;
		
		}
	}
	
	
	
	/**
	 * Each open method does nothing if its tab is already selected. Otherwise it records the
	 * click, ends the old tab's statistics page before changing currentView, and then starts the
	 * new tab's page, so every start has a matching end.
	 */
	public void openShiPei() {
		if (currentView != 4) {
			StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_Help_MobilePhoneAdapter");
			// For example, switching from tab 1 ends "Launcher_UserPage_Help_Features" and then
			// starts "Launcher_UserPage_Help_MobilePhoneAdapter".
			StatisticsManager.onStatisticsPageEnd(mContext, getViewName(currentView));
			currentView = 4;
			StatisticsManager.onStatisticsPageStart(mContext, getViewName(currentView));
			// 功能介绍
			help_gongneng.setTextColor(mBaseActivity.getResources().getColor(R.color.gray));
			// 连接帮助
			help_connect_help.setTextColor(mBaseActivity.getResources().getColor(R.color.gray));
			// FAQ
			help_program.setTextColor(mBaseActivity.getResources().getColor(R.color.gray));
			// 适配手机
			help_phone_shipei.setTextColor(mBaseActivity.getResources().getColor(R.color.setting_blue));
			//连接帮助
			setting_connect_help.setVisibility(View.GONE);
			// 无网络提示
			help_nonet_txt.setVisibility(View.GONE);
			// 加载网页数据
			byNetLoad("https://cdn.help-pages.example/help/adaptation/index.html");
		}
	}
	
	/**
	 * Selects tab 3: highlights only the FAQ label, hides the step pages and the no-network hint,
	 * and loads the common-problem page through byNetLoad.
	 */
	public void openProgram() {
		if (currentView != 3) {
			StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_Help_CommonProblem");
			StatisticsManager.onStatisticsPageEnd(mContext, getViewName(currentView));
			currentView = 3;
			StatisticsManager.onStatisticsPageStart(mContext, getViewName(currentView));
			// 功能介绍
			help_gongneng.setTextColor(mBaseActivity.getResources().getColor(R.color.gray));
			// 连接帮助
			help_connect_help.setTextColor(mBaseActivity.getResources().getColor(R.color.gray));
			// FAQ
			help_program.setTextColor(mBaseActivity.getResources().getColor(R.color.setting_blue));
			// 适配手机
			help_phone_shipei.setTextColor(mBaseActivity.getResources().getColor(R.color.gray));
			//连接帮助
			setting_connect_help.setVisibility(View.GONE);
			// 无网络提示
			help_nonet_txt.setVisibility(View.GONE);
			// 加载网页数据
			byNetLoad("https://cdn.help-pages.example/help/question/index.html");

		}
	}
	
	/**
	 * Unlike the other tabs, tab 2 shows the local step pages and hides the progress bar and
	 * WebView instead of loading a URL.
	 */
	public void openHelp() {
		if (currentView != 2) {
			StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_Help_Link");
			StatisticsManager.onStatisticsPageEnd(mContext, getViewName(currentView));
			currentView = 2;
			StatisticsManager.onStatisticsPageStart(mContext, getViewName(currentView));
			// 功能介绍
			help_gongneng.setTextColor(mBaseActivity.getResources().getColor(R.color.gray));
			// 连接帮助
			help_connect_help.setTextColor(mBaseActivity.getResources().getColor(R.color.setting_blue));
			// FAQ
			help_program.setTextColor(mBaseActivity.getResources().getColor(R.color.gray));
			// 适配手机
			help_phone_shipei.setTextColor(mBaseActivity.getResources().getColor(R.color.gray));
			//连接帮助
			setting_connect_help.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			// The first step page is re-added and the index reset to "1/4" only when currentPage
			// is 1. On any other page, the step shown before stays in place.
			if (currentPage == 1) {
				main_previouspage.setImageResource(R.drawable.setting_help_ic_n_up);
				setting_connect_buzou_lay.removeAllViews();
				setting_connect_buzou_lay.addView(list.get(0));
				main_pageindex.setText(String.format("%d/%d", 1, 4));
			}
			// 无网络提示和网页
			help_nonet_txt.setVisibility(View.GONE);
			web_view.setVisibility(View.GONE);
			if (!mBaseActivity.checkNetworkState()) {
				help_nonet_txt.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Selects tab 1, highlights only its label, hides the step pages and the no-network hint, and
	 * reloads the features page.
	 */
	public void openGongNeng() {
		if (currentView != 1) {
			StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_Help_Features");
			StatisticsManager.onStatisticsPageEnd(mContext, getViewName(currentView));
			currentView = 1;
			StatisticsManager.onStatisticsPageStart(mContext, getViewName(currentView));
			// 功能介绍
			help_gongneng.setTextColor(mBaseActivity.getResources().getColor(R.color.setting_blue));
			// 连接帮助
			help_connect_help.setTextColor(mBaseActivity.getResources().getColor(R.color.gray));
			// FAQ
			help_program.setTextColor(mBaseActivity.getResources().getColor(R.color.gray));
			// 适配手机
			help_phone_shipei.setTextColor(mBaseActivity.getResources().getColor(R.color.gray));
			//连接帮助
			setting_connect_help.setVisibility(View.GONE);
			// 无网络提示
			help_nonet_txt.setVisibility(View.GONE);
			// 加载数据
			byNetLoad("https://cdn.help-pages.example/help/index-1/index.html");
		}
	}
	
	/** 判断上一页,下一页是否能点击 */
	private void setPageBtnState() {
		// 首页
		if (currentPage == 1) {
			// The first page gets the ic_n up icon and the last page gets the ic_n down icon. Any
			// other page gets the normal arrow icons and is set clickable.
			main_previouspage.setImageResource(R.drawable.setting_help_ic_n_up);
		} else {
			main_previouspage.setClickable(true);
			main_previouspage.setImageResource(R.drawable.setting_help_last_page);
		}
		// 末页
		if (currentPage == 4) {
			main_nextpage.setImageResource(R.drawable.setting_help_ic_n_down);
		} else {
			main_nextpage.setClickable(true);
			main_nextpage.setImageResource(R.drawable.setting_help_next_page);
		}
	}
	
	/**
	 * Installs the client that replaces mWebViewClient. It ties the progress bar to page loading,
	 * shows the no-network hint on errors and keeps followed links inside this WebView.
	 */
	private void webViewLoadIng() {
		/*
		 * 网速较慢时，加载页面的进度展现
		 */

		// 监听页面的变化，来做进度条的加载
		web_view.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// 打开一个网页
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
				
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// 加载完成之后
				
				progressBar.setVisibility(View.GONE);
				
				// Cache and history are cleared after every page, so the WebView keeps no back
				// history; help_back reloads the tab page instead of going back.
				web_view.clearCache(true);  
				web_view.clearHistory(); 
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// On a load error, this hides the WebView and shows the no-network hint, the same
				// end state dimesspro produces.
				progressBar.setVisibility(View.GONE);
				web_view.setVisibility(View.GONE);
				help_nonet_txt.setVisibility(View.VISIBLE);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			// Loads the link in this WebView and returns true so the WebView does not handle it a
			// second time. The tab bar is swapped for the back bar, which help_back swaps back.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 在当前WebView中打开链接，并显示返回按钮
				view.loadUrl(url);
				help_back_lay.setVisibility(View.VISIBLE);
				help_lay.setVisibility(View.GONE);
				return true;
			}

		});
	}
	
	/**
	 * 加载网页
	 */
	private void byNetLoad(String url) {
		// 需要判断是否联网
		if (!mBaseActivity.checkNetworkState()) {
			// Without a network, nothing is loaded and the no-network hint replaces the WebView.
			dimesspro();
		} else {
			progressBar.setVisibility(View.VISIBLE);
			web_view.setVisibility(View.VISIBLE);
			// Blanks the previous page before the new URL starts loading, so old content does not
			// show while the progress bar runs.
			web_view.clearView();
			web_view.loadUrl(url);
		}
	}

	/*
	 * 隐藏进度和网页，显示无网络提示
	 */
	private void dimesspro() {
		progressBar.setVisibility(View.GONE);
		web_view.setVisibility(View.GONE);
		help_nonet_txt.setVisibility(View.VISIBLE);
	}

	/**
	 * js交互接口 功能：关闭输入法
	 */
	private class WeLinkJSInterface {

		/**
		 * js调用关闭输入法
		 */
		@JavascriptInterface
		public void hideSoft() {
			InputMethodManager imm = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Runs when page JavaScript calls it. The keyboard is hidden only when the input
			// method is active, using the window token of the activity's decor view.
			if (imm.isActive()) {
				View view = mBaseActivity.getWindow().peekDecorView();
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}

	}
}
