/*
 * Hosts three sub-views of one page (a trip main view, a history-destination view and a favourites
 * view), with a shared title bar, progress overlay and toast view. Only one sub-view is visible at
 * a time, and showContentView picks it and retitles the bar. Back presses from the title bar or
 * the back key go through onBack, which unwinds in a fixed order. Each sub-view receives this page
 * through setPage. Lifecycle hooks reset fromOutPage and reload the main view whenever it reports
 * canRoute.
 */
package com.ellaza.meldeza.launcher.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.view.navi.FavoriteView;
import com.ellaza.meldeza.launcher.view.navi.MyTripMainView;
import com.ellaza.meldeza.launcher.view.navi.MytripHistDestView;
import com.ellaza.meldeza.launcher.view.navi.ProgressDailogView;
import com.ellaza.meldeza.launcher.view.navi.TitleBarView;
import com.ellaza.meldeza.launcher.view.navi.ToastView;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;
import com.meldeza.welink.launcher.R;

public class MyTripPage extends BasePage {
	private View mView;
	private Context mContext;
	private FavoriteView mFavoriteView;
	private MyTripMainView mTripMainView;
	private MytripHistDestView mHistDestView;
	private TitleBarView mTitleBarView;
	private ProgressDailogView mDialog;
	private ToastView mToastView;
	/**
	 * When true, back leaves the page at once instead of returning to the main sub-view; it is
	 * cleared on back, on disappear and on destroy.
	 */
	private boolean fromOutPage = false;
	public MyTripPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		mContext=context;
		mView=view;
		initView();
	}

	private void initView() {
		initTitleBar();

		mTripMainView = (MyTripMainView) mView.findViewById(R.id.mytrip_main_view);
		mTripMainView.setPage(this);

		mHistDestView = (MytripHistDestView) mView.findViewById(R.id.mytrip_hisdest_view);
		mHistDestView.setPage(this);

		mFavoriteView = (FavoriteView) mView.findViewById(R.id.mytrip_favorite_view);
		mFavoriteView.setPage(null, this, true);
		mToastView = (ToastView) mView.findViewById(R.id.myToastView);

		mDialog = (ProgressDailogView) mView.findViewById(R.id.mapPage_progress_bar);
	}

	public void initTitleBar(){
		mTitleBarView = (TitleBarView) mView.findViewById(R.id.ll_title_bar);
		mTitleBarView.setLeftAndRightImageButton(R.drawable.setting_back, -1);
		mTitleBarView.setLeftMiddleRightTitle("我的行程", "", "");

		mTitleBarView.setTitleBarClickListener(new TitleBarView.TitleBarClickListener() {

			@Override
			public void rightClick() {
				// Only the favourites sub-view is given a right image other than -1 by
				// showContentView, so taps elsewhere are ignored.
				if (mFavoriteView.getVisibility() == View.VISIBLE) {
					mFavoriteView.addFavoritePoi();
				}
			}

			@Override
			public void leftClick() {
				onBack();
			}
		});
	}
	public void setLeftTitle(String leftTitle,int rightImage){
		mTitleBarView.setLeftMiddleRightTitle(leftTitle, "", "");
		mTitleBarView.setLeftAndRightImageButton(R.drawable.setting_back, rightImage);
	}

	public void showProgressDialog(String txt) {
		mDialog.setVisibility(View.VISIBLE);
		mDialog.setDes(txt);
	}

	public FavoriteView getFavoriteView(){
		return mFavoriteView;
	}

	public MytripHistDestView getHistDestView(){
		return mHistDestView;
	}

	public void hideProgressDialog() {
		mDialog.setVisibility(View.GONE);
	}

	private boolean isShowDialog(){
		if (mDialog.getVisibility()==View.VISIBLE) {
			return true;
		}
		return false;
	}

	public void setFromOutPage(boolean fromOutPage) {
		this.fromOutPage = fromOutPage;
	}

	/**
	 * Type 1 shows the main view, 2 the history view and 3 the favourites view; any other value
	 * changes nothing. With isInit false the view is only shown, not reloaded, which is how onBack
	 * returns to the main view.
	 */
	public void showContentView(int type,boolean isInit){
		switch (type) {
		case 1:
			mHistDestView.setVisibility(View.GONE);
			mFavoriteView.setVisibility(View.GONE);
			mTripMainView.setVisibility(View.VISIBLE);
			setLeftTitle("我的行程", -1);
			if (isInit) {
				mTripMainView.init();
			}
			break;
		case 2:
			mFavoriteView.setVisibility(View.GONE);
			mTripMainView.setVisibility(View.GONE);
			mHistDestView.setVisibility(View.VISIBLE);
			setLeftTitle("历史目的地", -1);
			if (isInit) {
				mHistDestView.init();
			}
			break;
		case 3:
			mTripMainView.setVisibility(View.GONE);
			mHistDestView.setVisibility(View.GONE);
			mFavoriteView.setVisibility(View.VISIBLE);
			setLeftTitle("收藏夹", R.drawable.nav_ic_addapp_normal);
			if (isInit) {
				mFavoriteView.init();
			}
			break;
		default:
			break;
		}
	}
/**
 * 显示msg
 */
	public void showToast(String msg) {
		// Messages rejected by Utils.isNull are dropped silently.
		if (!Utils.isNull(msg)) {
			mToastView.showToast(msg);
		}
	}

	/**
	 * 显示msg
	 */
	public void showToast(int msgId) {
		String msg = mContext.getString(msgId);
		if (!Utils.isNull(msg)) {
			mToastView.showToast(msg);
		}
	}


	/**
	 * Order matters: a visible progress overlay is hidden first and consumes the press; then an
	 * outside entry leaves the page; otherwise the visible sub-view's own onBack decides what
	 * happens next.
	 */
	public void onBack(){
		if (isShowDialog()) {
			hideProgressDialog();
		}else{
			if (fromOutPage) {
				fromOutPage = false;
				((MainActivity) mContext).showPrevious(null);
			}else{
				if (mTripMainView.getVisibility()==View.VISIBLE) {
					// True from the main view means the page itself is left.
					if (mTripMainView.onBack()){
						((MainActivity) mContext).showPrevious(null);
					}
				}else if(mHistDestView.getVisibility()==View.VISIBLE){
					if (mHistDestView.onBack()){
						// True from the history or favourites view switches back to the main view
						// without reloading it.
						showContentView(1, false);
					}
				}else if(mFavoriteView.getVisibility()==View.VISIBLE){
					if (mFavoriteView.onBack()) {
						showContentView(1, false);
					}
				}
			}
			}

	}

	@Override
	public void setFilterObj(int flag, FilterObj filterObj) {
		super.setFilterObj(flag, filterObj);
		switch (flag)
		{
			case 100:
				if (mFavoriteView.getVisibility() == View.VISIBLE) {
					mFavoriteView.init();
				}
				break;
			case 20001:
				if (mFavoriteView.getVisibility() == View.VISIBLE) {
					mFavoriteView.init();
				}else{
					if (mTripMainView.getVisibility() == View.VISIBLE) {
						if (mTripMainView.canRoute()) {
							mTripMainView.init();
						}
					}
				}
				break;
			default:
				break;
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onBack();
			break;
		default:
			break;
		}
		// Returning true for every key code means the page consumes all keys, not just back.
		return true;
	}
	@Override
	public int getMyViewPosition() {
		return 102;
	}

	@Override
	public void viewDidDisappear(int channelId) {
		super.viewDidDisappear(channelId);
		hideProgressDialog();
		// Clears the flag so that a later normal visit uses the sub-view back logic.
		fromOutPage = false;
	}
	@Override
	public void viewDidAppear(int channelId) {
		super.viewDidAppear(channelId);
		((MainActivity)mContext).sendMuChannelByViewPos(1);
		// The null check guards the call in case the page appears before initView has set the
		// field.
		if (mTripMainView !=null&&mTripMainView.canRoute()) {
			mTripMainView.init();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		fromOutPage = false;
		if (mTripMainView != null) {
			mTripMainView.removeObserver();
		}
	}

	
}
