/*
 * Provides the empty-state child view. initView inflates layout_empty_view without a parent, so
 * each call builds a new view, and loadingPageData and destroy do nothing.
 */
package com.ellaza.meldeza.launcher.view.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.meldeza.welink.launcher.R;

public class ChildEmptyView extends AbsChildView {
	private Context mContext = null;
	
	
	public ChildEmptyView(Context context) {
		mContext = context;
	}
	
	@Override
	public View initView() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.layout_empty_view, null, false);
		return v;
	}

	@Override
	public void loadingPageData() {

	}

	@Override
	public void destroy() {

	}
	
}
