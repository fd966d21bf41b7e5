/*
 * Shows a "my trip" panel for two saved destinations, home and company, each with its address, the
 * distance and time of a planned route, and a traffic bar. init reads the saved addresses and asks
 * the navigation manager inherited from BaseView for route plans. The results come back through
 * updata, where a home result chains the company plan. The route collections, the result and
 * pending-navigation flags, and mRoutType are shared by init, updata, the click handlers and the
 * confirm-dialog listeners. mRoutType must be set before a dialog is queued, because its listeners
 * read it only when the user answers.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.tts.mapdal.PoiFavorite;
import com.ellaza.tts.navi.RouteBase;
import com.ellaza.tts.navi.RouteCollection;
import com.ellaza.tts.navi.TmcSections;
import com.ellaza.scale.ScaleLinearLayout;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.view.MyTripPage;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;
import com.meldeza.welink.launcher.R;

public class MyTripMainView extends BaseView implements View.OnClickListener {

	/**
	 * Gray applied to the unit suffixes ("km", "m", "h", "min") by the two span formatters.
	 */
	private int mColor = Color.parseColor("#868788");
	private ScaleTextView mTvHomeAddress;
	private ScaleTextView mTvComAddress;
	private Context mContext;

	private ScaleTextView mTvHomeDistance;
	private ScaleTextView mTvHomeTime;
	private ScaleTextView mTvComDistance;
	private ScaleTextView mTvComTime;
	private ScaleTextView mTvHomeRouteSet;
	private ScaleTextView mTvComRouteSet;
	private CustomTmcView mHomeTmcView;
	private CustomTmcView mComTmcView;
	/**
	 * Panel states start at NoSet. Every change goes through setHomeViewStatus or
	 * setComViewStatus, so the widgets always match the stored state.
	 */
	private HomeViewStatus mHomeViewStatus = HomeViewStatus.NoSet;
	private ComViewStatus mComViewStatus = ComViewStatus.NoSet;
	private ScaleLinearLayout mHomeDtLayout;
	private ScaleLinearLayout mComDtLayout;
	private ScaleTextView mTvHomeNearBy;
	private ScaleTextView mTvComNearBy;
	private ScaleLinearLayout mComTmcLayout;
	private ScaleLinearLayout mHomeTmcLayout;
	private PoiFavorite comPoi;
	private PoiFavorite homePoi;
	private MyTripPage mPage;

	/**
	 * Hold the last plan result for each destination; null means no plan is held. init clears both
	 * before planning, and canRoute reports true only while both are null.
	 */
	private RouteCollection homeRouteCollection;
	private RouteCollection comRouteCollection;
	/**
	 * Set by routeHome or routeCom when the user asked to go. The matching updata branch then
	 * clears the flag and starts navigation as soon as a usable plan arrives.
	 */
	private boolean isHomeNavi;
	private boolean isComNavi;
	/**
	 * Start true so that no failure toast appears before any plan has failed. updata sets a flag
	 * false on a null or empty result, and a toast is shown while either flag is false.
	 */
	private boolean homeRouteResult = true;
	private boolean comRouteResult = true;
	/**
	 * Set by cancleSet when another page is in front. onAttachedToWindow then consumes it and runs
	 * init once.
	 */
	private boolean isAttached;
	/**
	 * True from construction until the user starts a plan through routeHome or routeCom. While it
	 * is true, showFailToast stays silent, so failed automatic plans from init give no toast.
	 */
	private boolean isInit=false;
	/**
	 * Whether each address was set at the last init. The planRouteHome branch reads isCom to
	 * decide whether to chain the company plan.
	 */
	private boolean isCom,isHome;

	public MyTripMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		isInit=true;
	}

	@Override
	public void initView(Context context) {
		mContext = context;
		View view = LayoutInflater.from(getContext()).inflate(R.layout.navi_mytrippage_main_layout, null);
		// -1 is MATCH_PARENT in both directions, so the inflated layout fills this view.
		addView(view, new LinearLayout.LayoutParams(-1, -1));

		mTvHomeAddress = (ScaleTextView) view.findViewById(R.id.tv_home_address);
		mTvComAddress = (ScaleTextView) view.findViewById(R.id.tv_company_address);

		mTvHomeDistance = (ScaleTextView) view.findViewById(R.id.tv_home_distance);
		mTvHomeTime = (ScaleTextView) view.findViewById(R.id.tv_home_time);
		mTvComDistance = (ScaleTextView) view.findViewById(R.id.tv_company_distance);
		mTvComTime = (ScaleTextView) view.findViewById(R.id.tv_company_time);
		mTvHomeRouteSet = (ScaleTextView) view.findViewById(R.id.tv_home_route_set);
		mTvComRouteSet = (ScaleTextView) view.findViewById(R.id.tv_company_route_set);
		mHomeTmcView = (CustomTmcView) view.findViewById(R.id.tmc_home_view);
		mComTmcView = (CustomTmcView) view.findViewById(R.id.tmc_company_view);
		mHomeDtLayout = (ScaleLinearLayout) view.findViewById(R.id.ll_home_distancetime);
		mComDtLayout = (ScaleLinearLayout) view.findViewById(R.id.ll_company_distancetime);
		mTvHomeNearBy = (ScaleTextView) view.findViewById(R.id.tv_home_nearby);
		mTvComNearBy = (ScaleTextView) view.findViewById(R.id.tv_company_nearby);
		mComTmcLayout = (ScaleLinearLayout) view.findViewById(R.id.ll_tmc_company);
		mHomeTmcLayout = (ScaleLinearLayout) view.findViewById(R.id.ll_tmc_home);
		setListener();
		addObserver();
		init();
	}

	/**
	 * The lookups search this view's tree and find the inflated children only because initView has
	 * already added the layout.
	 */
	private void setListener() {
		findViewById(R.id.ll_his_dest).setOnClickListener(this);
		findViewById(R.id.ll_fav_dir).setOnClickListener(this);
		findViewById(R.id.ll_go_home).setOnClickListener(this);
		findViewById(R.id.ll_go_company).setOnClickListener(this);
		findViewById(R.id.ll_home_route_edit).setOnClickListener(this);
		findViewById(R.id.ll_company_route_edit).setOnClickListener(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (isAttached) {
			isAttached = false;
			init();
		}
	}

	public boolean canRoute() {
		return homeRouteCollection == null && comRouteCollection == null;
	}

	/**
	 * Refreshes both panels and, when the map is ready and no route is active, requests plans.
	 * Home is planned before company. The company plan is requested here only when home is unset
	 * or near; otherwise updata requests it after the home result arrives.
	 */
	public void init() {
		// A GONE panel is not refreshed; a later cancleSet or reattach runs init again.
		if(this.getVisibility() != View.GONE) {
			// Default hides every widget first; initHome and initCom then show the address or the
			// set-route prompt.
			setHomeViewStatus(HomeViewStatus.Default);
			setComViewStatus(ComViewStatus.Default);

			comPoi = UserMsg.getComAddress();
			homePoi = UserMsg.getHomeAddress();

			isHome = initHome();
			isCom = initCom();

			// Without a ready map or with a route already active, the panels keep showing only
			// addresses.
			if (mNaviManager.isMapInitFinish() && !mNaviManager.isRouteExist()) {
				homeRouteCollection = null;
				comRouteCollection = null;
				if(isHome && (homePoi != null)) {
					// Home closer than 50 by getDistance skips its plan and shows NearBy. Example:
					// home 30 away and company 2000 away gives home NearBy and a direct company
					// plan request.
					if(mNaviManager.getDistance(mNaviManager.getCarPoint(), homePoi.displayPos) < 50) {
						setHomeViewStatus(HomeViewStatus.NearBy);
						if (isCom && (comPoi != null)) {
							if(mNaviManager.getDistance(mNaviManager.getCarPoint(), comPoi.displayPos) < 50) {
								setComViewStatus(ComViewStatus.NearBy);
							} else {
								mNaviManager.startHomeRoutePlan(comPoi, false);
							}
						}
					} else {
						// The second argument is true for the home address and false for the
						// company address in every call here.
						mNaviManager.startHomeRoutePlan(homePoi, true);
					}
				} else if (isCom && (comPoi != null)){
					if(mNaviManager.getDistance(mNaviManager.getCarPoint(), comPoi.displayPos) < 50) {
						setComViewStatus(ComViewStatus.NearBy);
					} else {
						mNaviManager.startHomeRoutePlan(comPoi, false);
					}
				}
			}
		}
	}

	/**
	 * Shows the home address text, falling back to the name and then to an empty string. Returns
	 * whether a home address is saved.
	 */
	private boolean initHome() {
		boolean result;
		if (homePoi == null) {
			setHomeViewStatus(HomeViewStatus.NoSet);
			result = false;
		} else {
			setHomeViewStatus(HomeViewStatus.ShowAddress);
			if (!Utils.isNull(homePoi.address)) {
				mTvHomeAddress.setText(homePoi.address);
			} else if (!Utils.isNull(homePoi.name)) {
				mTvHomeAddress.setText(homePoi.name);
			} else {
				mTvHomeAddress.setText("");
			}
			result = true;
		}
		return result;
	}

	/**
	 * Same as initHome for the company panel, using comPoi.
	 */
	private boolean initCom() {
		boolean result;
		if (comPoi == null) {
			setComViewStatus(ComViewStatus.NoSet);
			result= false;
		} else {
			setComViewStatus(ComViewStatus.ShowAddress);
			if (!Utils.isNull(comPoi.address)) {
				mTvComAddress.setText(comPoi.address);
			} else if (!Utils.isNull(comPoi.name)) {
				mTvComAddress.setText(comPoi.name);
			} else {
				mTvComAddress.setText("");
			}
			result = true;
		}
		return result;
	}

	public void setPage(MyTripPage page) {
		this.mPage = page;
	}

	/**
	 * Registers this view with the navigation manager so plan results and events reach updata;
	 * removeObserver undoes it.
	 */
	public void addObserver() {
		mNaviManager.addObserver(this);
	}

	public void removeObserver() {
		mNaviManager.deleteObserver(this);
	}

	/**
	 * 格式化km 和 m
	 */
	private void formatKmenSpannable(String content, TextView tv) {
		int start = 0;
		int end = 0;
		if (content.contains("km")) {
			start = content.length() - 2;
			end = start + 2;
		} else if (content.contains("m")) {
			start = content.length() - 1;
			end = start + 1;
		}
		SpannableString spannable = new SpannableString(content);
		// getTextSize is in pixels, so the suffix is drawn 4 px smaller than the number.
		spannable.setSpan(new AbsoluteSizeSpan((int) (tv.getTextSize() - 4)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new ForegroundColorSpan(mColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(spannable);
	}

	/**
	 * 格式化几小时 几分
	 */
	private void formatTimeSpannable(String content, TextView tv) {
		int h_start = 0;
		int h_end = 0;
		int min_start = 0;
		int min_end = 0;
		if (content.contains("h") && content.contains("min")) {
			h_start = content.indexOf("h");
			h_end = content.indexOf("h") + 1;
			min_start = content.length() - 3;
			min_end = min_start + 3;
		} else if (content.contains("h")) {
			h_start = content.length() - 1;
			h_end = h_start + 1;
		} else if (content.contains("min")) {
			min_start = content.length() - 3;
			min_end = min_start + 3;
		}
		SpannableString spannable = new SpannableString(content);
		// When a part is absent, its indexes stay 0..0 and the span has no visible effect.
		spannable.setSpan(new AbsoluteSizeSpan((int) (tv.getTextSize() - 4)), h_start, h_end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new AbsoluteSizeSpan((int) (tv.getTextSize() - 4)), min_start, min_end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		spannable.setSpan(new ForegroundColorSpan(mColor), h_start, h_end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new ForegroundColorSpan(mColor), min_start, min_end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(spannable);
	}

	/**
	 * Converts a dip value to pixels with the display density and truncates it. Example: density
	 * 2.0 turns 10 into 20.
	 */
	private int getDp(int value) {
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
		return height;
	}

	@Override
	public void updata(MapStatus status, Object obj) {
		switch (status) {
		case planRouteCom:
			// Hidden for every company result, automatic or user-requested, since the company plan
			// is the last in the chain.
			mPage.hideProgressDialog();
			if (obj != null) {
				comRouteCollection = (RouteCollection) obj;
				// The collection is stored even when it has no routes, but the summary is updated
				// only for num > 0; a collection with no routes counts as a failed plan.
				if (comRouteCollection != null  && comRouteCollection.num > 0) {
					comRouteResult = true;
					// Only the first route feeds the summary, the traffic bar and the status
					// choice.
					RouteBase comRouteBase = comRouteCollection.routes[0];
					String kmen = Utils.formatKMen(comRouteBase.getLength());
					String timeEN = Utils.formatTimeEN(comRouteBase.getEstimatedTime());
					formatKmenSpannable(kmen, mTvComDistance);
					formatTimeSpannable(timeEN, mTvComTime);
					TmcSections comTmcsection = comRouteBase.getTmcBar(mComTmcLayout.getWidth());
					mComTmcView.update(comTmcsection, true);
					// A length over 1000000 or a route of type 1 shows distance and time without
					// the traffic bar. Example: 1200000 gives MoreThanOneThousandKM, 40 gives
					// NearBy, and 5000 gives LessThanOneThousandKm.
					if (comRouteBase.getLength() > 1000000 || comRouteBase.getType() == 1) {
						setComViewStatus(ComViewStatus.MoreThanOneThousandKM);
					} else {
						if (comRouteBase.getLength() <= 50) {
							setComViewStatus(ComViewStatus.NearBy);
						} else {
							setComViewStatus(ComViewStatus.LessThanOneThousandKm);
						}
					}
					// The plan was asked for by the user through routeCom, so navigation starts
					// unless the route length is 50 or less.
					if (isComNavi) {
						isComNavi = false;
						mPage.hideProgressDialog();
						if (comRouteBase.getLength() <= 50) {
							mPage.showToast("起终点距离太近啦！");
						} else {
							comNav(comPoi);
						}
					}
				} else {
					comRouteResult = false;
					isComNavi = false;
				}
			} else {
				comRouteResult = false;
				isComNavi = false;
			}

			// homeRouteResult may still be false from the home plan, so a successful company plan
			// after a failed home plan still shows the failure toast.
			if (homeRouteResult && comRouteResult) {

			} else {
				showFailToast();
			}

			break;
		case planRouteHome:
			if (obj != null) {
				homeRouteCollection = (RouteCollection) obj;
				if (homeRouteCollection != null && homeRouteCollection.num > 0 ) {
					homeRouteResult = true;
					RouteBase homeRouteBase = homeRouteCollection.routes[0];
					String kmen = Utils.formatKMen(homeRouteBase.getLength());
					String timeEN = Utils.formatTimeEN(homeRouteBase.getEstimatedTime());
					formatKmenSpannable(kmen, mTvHomeDistance);
					formatTimeSpannable(timeEN, mTvHomeTime);
					TmcSections homeTmcsection = homeRouteBase.getTmcBar(mHomeTmcLayout.getWidth());
					mHomeTmcView.update(homeTmcsection, true);
					if (homeRouteBase.getLength() > 1000000 || homeRouteBase.getType() == 1) {
						setHomeViewStatus(HomeViewStatus.MoreThanOneThousandKM);
					} else {
						if (homeRouteBase.getLength() <= 50) {
							setHomeViewStatus(HomeViewStatus.NearBy);
						} else {
							setHomeViewStatus(HomeViewStatus.LessThanOneThousandKm);
						}
					}
					if (isHomeNavi) {
						isHomeNavi = false;
						mPage.hideProgressDialog();
						if (homeRouteBase.getLength() <= 50) {
							mPage.showToast("起终点距离太近啦！");
						} else {
							homeNav(homePoi);
						}
					}
				} else {
					homeRouteResult = false;
					isHomeNavi = false;
				}
			} else {
				homeRouteResult = false;
				isHomeNavi = false;
			}

			// Home and company are planned one after the other: a home result, even a failed one,
			// starts the company plan. The progress dialog is then left for the planRouteCom
			// branch to hide, unless no company plan follows.
			if (isCom && (comPoi != null)) {
				// Company closer than 50 needs no plan. The dialog is hidden here because no
				// planRouteCom result will follow to hide it.
				if(mNaviManager.getDistance(mNaviManager.getCarPoint(), comPoi.displayPos) < 50) {
					setComViewStatus(ComViewStatus.NearBy);
					mPage.hideProgressDialog();
					if (!homeRouteResult) {
						showFailToast();
					}
				} else {
					mNaviManager.startHomeRoutePlan(comPoi, false);
				}
			} else {
				mPage.hideProgressDialog();
				if (!homeRouteResult) {
					showFailToast();
				}
			}

			break;
		// Acts only when obj is a Boolean. It refreshes at once if MyTripPage is in front;
		// otherwise it defers the refresh to the next attach.
		case cancleSet:
			BasePage page;
			if ((obj != null) && (obj instanceof Boolean)) {
				// Requires the context to be MainActivity; a different context would throw
				// ClassCastException.
				page = ((MainActivity) mContext).getCurrentPageObj().getPage();
				if (page instanceof MyTripPage) {
					init();
				} else {
					isAttached = true;
				}
			}
			break;
		}
	}

	private void showFailToast() {
		// Shows the toast only when MyTripPage is current, this panel is VISIBLE, and a user
		// request has happened since construction.
		BasePage page = ((MainActivity) getContext()).getCurrentPageObj().getPage();
		if ((page instanceof MyTripPage) && (this.getVisibility() == VISIBLE) && !isInit)
		mPage.showToast("请求路线失败，请重试！");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_his_dest:
			mPage.showContentView(2, true);
			break;

		case R.id.ll_go_home:
			StatisticsManager.onEvent_ModuleTime(getContext(), "Module_Navigation_Time", true,
					System.currentTimeMillis());
			// Reads the saved address fresh on each click. This local shadows the homePoi field,
			// which routeHome uses later.
			PoiFavorite homePoi = UserMsg.getHomeAddress();
			if (homePoi != null) {
				checkHomeNav(homePoi);
			} else {
				editHome();
			}
			break;
		case R.id.ll_home_route_edit:
			StatisticsManager.onEvent_ModuleTime(mContext, "Module_Navigation_Time", true,
					System.currentTimeMillis());
			editHome();
			break;

		case R.id.ll_go_company:
			StatisticsManager.onEvent_ModuleTime(getContext(), "Module_Navigation_Time", true,
					System.currentTimeMillis());
			PoiFavorite comPoi = UserMsg.getComAddress();
			if (comPoi != null) {
				checkComNav(comPoi);
			} else {
				editCom();
			}
			break;
		case R.id.ll_company_route_edit:
			StatisticsManager.onEvent_ModuleTime(mContext, "Module_Navigation_Time", true,
					System.currentTimeMillis());
			editCom();
			break;
		case R.id.ll_fav_dir:
			mPage.showContentView(3, true);
			break;
		}
	}

	/**
	 * Tells the dialog listeners what to do on confirm: 0 navigate home, 1 navigate to company, 2
	 * edit home, 3 edit company. It is shared state, so the last value set wins.
	 */
	private int mRoutType = 0;

	/**
	 * Marks the plan as user-requested. isInit false enables failure toasts, and isHomeNavi makes
	 * the planRouteHome result start navigation. If no home address exists, no plan is requested.
	 */
	private void routeHome() {
			isInit=false;
			isHomeNavi = true;
			mPage.showProgressDialog("正在算路...");
		if (homePoi == null) {
			homePoi = UserMsg.getHomeAddress();
		}
		if (homePoi != null) {
			mNaviManager.startHomeRoutePlan(homePoi, true);
		}
	}

	/**
	 * Too close shows a toast. A map that is not ready opens page 20001 with the address as tag. A
	 * held successful plan is used directly; otherwise a new plan is requested. A running real or
	 * simulated navigation first asks for confirmation.
	 */
	private void checkHomeNav(PoiFavorite homePoi) {
		if (mNaviManager.getDistance(homePoi.displayPos, mNaviManager.getCarPoint()) < 50) {
			mPage.showToast("起终点距离太近啦！");
		} else {
			if (mNaviManager.isMapInitFinish()) {
				// A held plan can go straight to homeNav; without one, routeHome must plan first
				// and navigation follows in updata.
				if (homeRouteResult && (homeRouteCollection != null)) {
					if (mNaviManager != null && mNaviManager.isRouteExist()) {
						if (mNaviManager.isRealNaving()) {
							mRoutType = 0;
							reRouteDailog(homePoi, false);
						} else {
							if (mNaviManager.isSimNavi()) {
								mRoutType = 0;
								reRouteDailog(homePoi, true);
							} else {
								homeNav(homePoi);
							}
						}
					} else {
						homeNav(homePoi);
					}
				} else {
					if (mNaviManager != null && mNaviManager.isRouteExist()) {
						if (mNaviManager.isRealNaving()) {
							mRoutType = 0;
							reRouteDailog2(false);
						} else {
							if (mNaviManager.isSimNavi()) {
								mRoutType = 0;
								reRouteDailog2(true);
							} else {
								routeHome();
							}
						}
					} else {
						routeHome();
					}
				}
			} else {
				// The address rides as the filter tag, so page 20001 can use it once the map is
				// ready.
				FilterObj filterObj = new FilterObj();
				filterObj.setTag(homePoi);
				((MainActivity) mContext).showPage(20001, filterObj);
			}
		}
	}

	/**
	 * Company counterpart of routeHome: it flags isComNavi, so the planRouteCom result starts
	 * comNav.
	 */
	private void routeCom() {
			isInit=false;
			isComNavi = true;
			mPage.showProgressDialog("正在算路...");
		if (comPoi == null) {
			comPoi = UserMsg.getComAddress();
		}
		if (comPoi != null) {
			mNaviManager.startHomeRoutePlan(comPoi, false);
		}
	}

	/**
	 * Mirrors checkHomeNav for the company address, with mRoutType 1 for the confirm dialogs.
	 */
	private void checkComNav(PoiFavorite comPoi) {
		if (mNaviManager.getDistance(comPoi.displayPos, mNaviManager.getCarPoint()) < 50) {
			mPage.showToast("起终点距离太近啦！");
		} else {
			if (mNaviManager.isMapInitFinish()) {
				if (comRouteResult && (comRouteCollection != null)) {
					if (mNaviManager != null && mNaviManager.isRouteExist()) {
						if (mNaviManager.isRealNaving()) {
							mRoutType = 1;
							reRouteDailog(comPoi, false);
						} else {
							if (mNaviManager.isSimNavi()) {
								mRoutType = 1;
								reRouteDailog(comPoi, true);
							} else {
								comNav(comPoi);
							}
						}
					} else {
						comNav(comPoi);
					}
				} else {
					if (mNaviManager != null && mNaviManager.isRouteExist()) {
						if (mNaviManager.isRealNaving()) {
							mRoutType = 1;
							reRouteDailog2(false);
						} else {
							if (mNaviManager.isSimNavi()) {
								mRoutType = 1;
								reRouteDailog2(true);
							} else {
								routeCom();
							}
						}
					} else {
						routeCom();
					}
				}
			} else {
				FilterObj filterObj = new FilterObj();
				filterObj.setTag(comPoi);
				((MainActivity) mContext).showPage(20001, filterObj);
			}
		}
	}

	/**
	 * 编辑家目的地
	 */
	private void editHome() {

		// Editing ends any running navigation, so it asks first with mRoutType 2; with no route
		// active it opens the edit page at once.
		if (mNaviManager != null && mNaviManager.isRouteExist()) {
			if (mNaviManager.isRealNaving()) {
				mRoutType = 2;
				reRouteDailog(null, false);
			} else {
				if (mNaviManager.isSimNavi()) {
					mRoutType = 2;
					reRouteDailog(null, true);
				} else {
					goHomeToMapPage();
				}
			}
		} else {
			goHomeToMapPage();
		}
	}

	/**
	 * 编辑公司目的地
	 */
	private void editCom() {
		// Same as editHome for the company address, with mRoutType 3.
		if (mNaviManager != null && mNaviManager.isRouteExist()) {
			if (mNaviManager.isRealNaving()) {
				mRoutType = 3;
				reRouteDailog(null, false);
			} else {
				if (mNaviManager.isSimNavi()) {
					mRoutType = 3;
					reRouteDailog(null, true);
				} else {
					goComToMapPage();
				}
			}
		} else {
			goComToMapPage();
		}
	}

	/**
	 * Action 1 tells page 20001 to edit home; goComToMapPage uses action 2 for company.
	 */
	private void goHomeToMapPage() {
		FilterObj filterObj = new FilterObj();
		filterObj.setAction(1);
		((MainActivity) mContext).showPage(20001, filterObj);
	}

	private void goComToMapPage() {
		FilterObj filterObj = new FilterObj();
		filterObj.setAction(2);
		((MainActivity) mContext).showPage(20001, filterObj);
	}

	/**
	 * 导航去家
	 * 
	 * @param homePoi
	 */
	private void homeNav(PoiFavorite homePoi) {
		// Does nothing without a held plan. Otherwise it opens page 20001, sets the car position
		// as start, starts the session with the held collection, and broadcasts naviToHome. updata
		// has no case for naviToHome, so this view ignores its own broadcast.
		if (homeRouteCollection != null) {
			((MainActivity) mContext).showPage(20001, null);
			PoiFavorite poiStart = new PoiFavorite(mNaviManager.getCarPoint());
			mNaviManager.setRoutePlanStartP(poiStart, homePoi);
			// 开始导航
			mNaviManager.onNaviSessionEvent(3, homeRouteCollection);
			mNaviManager.notifyObservers(MapStatus.naviToHome, null);
		}
	}

	/**
	 * 导航去公司
	 * 
	 * @param comPoi
	 */
	private void comNav(PoiFavorite comPoi) {
		// Company counterpart of homeNav, broadcasting naviToCom.
		if (comRouteCollection != null) {
			((MainActivity) mContext).showPage(20001, null);
			PoiFavorite poiStart = new PoiFavorite(mNaviManager.getCarPoint());
			mNaviManager.setRoutePlanStartP(poiStart, comPoi);
			// 开始导航
			mNaviManager.onNaviSessionEvent(3, comRouteCollection);
			mNaviManager.notifyObservers(MapStatus.naviToCom, null);

		}
	}

	/**
	 * Confirm dialog for a new plan while navigation runs. Both listener paths run the same replan
	 * chosen by mRoutType 0 or 1. The listener and the text in Configs must be set before dialog
	 * 26 is queued, because the dialog reads them when shown.
	 */
	private void reRouteDailog2(boolean isSimNav) {

		PopDialogManager.getInstance(getContext()).setNavDialogDialogListener(
		        new OnDialogListener() {
			        @Override
			        public void onOk() {
				        switch (mRoutType) {
				        case 0:
					        routeHome();
					        break;
				        case 1:
					        routeCom();
					        break;
				        }
			        }

			        @Override
			        public void onCancel() {
			        }
		        }, null, new MainActivity.NavOkClickListener() {

			        @Override
			        public void okToNav() {
				        switch (mRoutType) {
				        case 0:
					        routeHome();
					        break;
				        case 1:
					        routeCom();
					        break;
				        }
			        }
		        });
		if (isSimNav) {
			Configs.NAV_ROUTE_EXIST_CONTENT = "主人，当前正在（模拟）导航中，是否立即终止并启动新的路线规划";
		} else {
			Configs.NAV_ROUTE_EXIST_CONTENT = "主人，当前正在导航中，是否立即终止并启动新的路线规划";
		}
		PopDialogManager.getInstance(getContext()).addDialogID(26);

	}

	/**
	 * Confirm dialog that uses a held plan or opens editing. endPoi is captured for navigation and
	 * is null for the edit cases 2 and 3, which do not read it.
	 */
	private void reRouteDailog(final PoiFavorite endPoi, boolean isSimNav) {
		PopDialogManager.getInstance(getContext()).setNavDialogDialogListener(
		        new OnDialogListener() {
			        @Override
			        public void onOk() {
				        switch (mRoutType) {
				        case 0:
					        homeNav(endPoi);
					        break;
				        case 1:
					        comNav(endPoi);
					        break;
				        case 2:
					        goHomeToMapPage();
					        break;
				        case 3:
					        goComToMapPage();
					        break;
				        }
			        }

			        @Override
			        public void onCancel() {
			        }
		        }, null, new MainActivity.NavOkClickListener() {

			        @Override
			        public void okToNav() {
				        switch (mRoutType) {
				        case 0:
					        homeNav(endPoi);
					        break;
				        case 1:
					        comNav(endPoi);
					        break;
				        case 2:
					        goHomeToMapPage();
					        break;
				        case 3:
					        goComToMapPage();
					        break;
				        }
			        }
		        });
		// The text depends on whether the running navigation is simulated and whether the action
		// is an edit (2 or 3) or a new route (0 or 1).
		if (isSimNav) {
			if (mRoutType != 2 && mRoutType != 3) {
				Configs.NAV_ROUTE_EXIST_CONTENT = "主人，正在模拟导航，是否立即结束并启动新的路线规划？";
			} else {
				Configs.NAV_ROUTE_EXIST_CONTENT = "主人，正在模拟导航，此操作将结束模拟导航，是否继续？";
			}

		} else {
			if (mRoutType != 2 && mRoutType != 3) {
				Configs.NAV_ROUTE_EXIST_CONTENT = "主人，正在导航中，是否立即结束并启动新的路线规划？";
			} else {
				Configs.NAV_ROUTE_EXIST_CONTENT = "主人，正在导航中，此操作将结束导航，是否继续？";
			}
		}
		// Edits queue dialog 42 and route changes queue dialog 26.
		if (mRoutType != 2 && mRoutType != 3) {
			PopDialogManager.getInstance(getContext()).addDialogID(26);
		} else {
			PopDialogManager.getInstance(getContext()).addDialogID(42);
		}

	}



	/**
	 * Stores the state and applies its visibility at once, so callers never need a separate
	 * refresh.
	 */
	public void setHomeViewStatus(HomeViewStatus mStatus) {
		mHomeViewStatus = mStatus;
		showHomeViewByStatus();
	}

	public void setComViewStatus(ComViewStatus mComViewStatus) {
		this.mComViewStatus = mComViewStatus;
		showComViewByStatus();
	}

	/**
	 * 线路状态 1、未设置 2、1000KM以上 3、1000KM以下 4、附近
	 */
	private void showHomeViewByStatus() {
		switch (mHomeViewStatus) {
		case NoSet:
			mHomeDtLayout.setVisibility(View.GONE);
			mTvHomeAddress.setVisibility(View.GONE);
			mHomeTmcView.setVisibility(View.GONE);
			mTvHomeNearBy.setVisibility(View.GONE);
			mTvHomeRouteSet.setVisibility(View.VISIBLE);
			break;
		case MoreThanOneThousandKM:
			mHomeDtLayout.setVisibility(View.VISIBLE);
			mTvHomeAddress.setVisibility(View.VISIBLE);
			mHomeTmcView.setVisibility(View.GONE);
			mTvHomeNearBy.setVisibility(View.GONE);
			mTvHomeRouteSet.setVisibility(View.GONE);
			break;
		case LessThanOneThousandKm:
			mHomeDtLayout.setVisibility(View.VISIBLE);
			mTvHomeAddress.setVisibility(View.VISIBLE);
			mHomeTmcView.setVisibility(View.VISIBLE);
			mTvHomeNearBy.setVisibility(View.GONE);
			mTvHomeRouteSet.setVisibility(View.GONE);
			break;
		case NearBy:
			mHomeDtLayout.setVisibility(View.GONE);
			mTvHomeAddress.setVisibility(View.GONE);
			mHomeTmcView.setVisibility(View.GONE);
			mTvHomeNearBy.setVisibility(View.VISIBLE);
			mTvHomeRouteSet.setVisibility(View.GONE);
			break;
		case ShowAddress:
			mHomeDtLayout.setVisibility(View.GONE);
			mTvHomeAddress.setVisibility(View.VISIBLE);
			mHomeTmcView.setVisibility(View.GONE);
			mTvHomeNearBy.setVisibility(View.GONE);
			mTvHomeRouteSet.setVisibility(View.GONE);
			break;
		case Default:
			mHomeDtLayout.setVisibility(View.GONE);
			mTvHomeAddress.setVisibility(View.GONE);
			mHomeTmcView.setVisibility(View.GONE);
			mTvHomeNearBy.setVisibility(View.GONE);
			mTvHomeRouteSet.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 线路状态 1、未设置 2、1000KM以上 3、1000KM以下 4、附近
	 */
	private void showComViewByStatus() {
		switch (mComViewStatus) {
		case NoSet:
			mComDtLayout.setVisibility(View.GONE);
			mTvComAddress.setVisibility(View.GONE);
			mComTmcView.setVisibility(View.GONE);
			mTvComNearBy.setVisibility(View.GONE);
			mTvComRouteSet.setVisibility(View.VISIBLE);
			break;
		case MoreThanOneThousandKM:
			mComDtLayout.setVisibility(View.VISIBLE);
			mTvComAddress.setVisibility(View.VISIBLE);
			mComTmcView.setVisibility(View.GONE);
			mTvComNearBy.setVisibility(View.GONE);
			mTvComRouteSet.setVisibility(View.GONE);
			break;
		case LessThanOneThousandKm:
			mComDtLayout.setVisibility(View.VISIBLE);
			mTvComAddress.setVisibility(View.VISIBLE);
			mComTmcView.setVisibility(View.VISIBLE);
			mTvComNearBy.setVisibility(View.GONE);
			mTvComRouteSet.setVisibility(View.GONE);
			break;
		case NearBy:
			mComDtLayout.setVisibility(View.GONE);
			mTvComAddress.setVisibility(View.GONE);
			mComTmcView.setVisibility(View.GONE);
			mTvComNearBy.setVisibility(View.VISIBLE);
			mTvComRouteSet.setVisibility(View.GONE);
			break;
		case ShowAddress:
			mComDtLayout.setVisibility(View.GONE);
			mTvComAddress.setVisibility(View.VISIBLE);
			mComTmcView.setVisibility(View.GONE);
			mTvComNearBy.setVisibility(View.GONE);
			mTvComRouteSet.setVisibility(View.GONE);
			break;
		case Default:
			mComDtLayout.setVisibility(View.GONE);
			mTvComAddress.setVisibility(View.GONE);
			mComTmcView.setVisibility(View.GONE);
			mTvComNearBy.setVisibility(View.GONE);
			mTvComRouteSet.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * The two enums hold the same constants, one for each panel, so a state for one panel cannot
	 * be passed to the other panel's setter.
	 */
	private enum HomeViewStatus {
		NoSet, MoreThanOneThousandKM, LessThanOneThousandKm, NearBy, ShowAddress, Default
	}

	private enum ComViewStatus {
		NoSet, MoreThanOneThousandKM, LessThanOneThousandKm, NearBy, ShowAddress, Default
	}

	/**
	 * Always reports the back press as handled.
	 */
	public boolean onBack() {
		return true;
	}
}
