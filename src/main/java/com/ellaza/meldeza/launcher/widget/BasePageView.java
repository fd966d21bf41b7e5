/*
 * Base for pages whose view is built eagerly, with empty lifecycle hooks for subclasses to
 * override.
 */
package com.ellaza.meldeza.launcher.widget;

import android.content.Context;
import android.view.View;

/**
 * 设置页、帮助页等分页中的一页。构造时即调用 initView() 建好视图，子类在 super(context) 之后就能读自己的控件。
 */
public abstract class BasePageView {
	protected Context mContext;
	private View mBaseView;

	public BasePageView(Context context) {
		mContext = context;
		// Runs before the subclass's field initializers, so a subclass field with an initializer
		// overwrites what initView stored in it.
		mBaseView = initView();
	}

	/** 建好并返回本页的视图。 */
	public abstract View initView();

	public View getBaseView() {
		if (mBaseView == null) {
			mBaseView = initView();
		}
		return mBaseView;
	}

	/** 初始化本页的数据。 */
	public void init() {
	}

	/** 切换到本页时加载数据。 */
	public void loadingPageData() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	/** 离开本页时释放。 */
	public void destroy() {
	}
}
