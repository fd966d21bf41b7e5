package com.ellaza.meldeza.launcher.view.message;

import android.view.View;

/**
 * 消息页ViewPager中的一张卡片
 */
public abstract class AbsChildView {
	/** 创建卡片的视图 */
	public abstract View initView();

	/** 卡片显示时加载数据 */
	public abstract void loadingPageData();

	/** 卡片移出时释放资源 */
	public abstract void destroy();
}
