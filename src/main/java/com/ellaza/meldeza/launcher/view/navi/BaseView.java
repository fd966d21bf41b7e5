/*
 * Base for navigation panels: both constructors fetch the shared NaviManager and then call the
 * subclass's initView, so mNaviManager is ready inside initView.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ellaza.meldeza.launcher.view.navi.controler.MapObserver;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;

/**
 * 导航界面各部件的基类：持有 NaviManager，构造时调用 initView 建立界面，并作为地图状态的观察者
 */
public abstract class BaseView extends LinearLayout implements MapObserver {
	protected NaviManager mNaviManager;

	public BaseView(Context context) {
		super(context);
		init(context);
	}

	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mNaviManager = NaviManager.getNaviManager();
		// initView runs inside this constructor, before a subclass's own field initializers. Those
		// run afterwards and can overwrite values set in initView.
		initView(context);
	}

	public abstract void initView(Context context);
}
