/*
 * Adds load-more paging to ListView by acting as its own scroll listener. When a scroll comes to
 * rest with the last row in view, it shows the footer and calls onLoadingMore once. It then
 * ignores further triggers until the caller calls hideFooterView after adding rows.
 */
package com.ellaza.meldeza.launcher.view.qplaypage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.meldeza.welink.launcher.R;

/**
 * A ListView that asks its listener for more rows when it is scrolled to the end, showing a
 * "loading" footer until hideFooterView is called.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onLoadingMore();
	}

	private View footerView;
	private OnRefreshListener onRefreshListener;
	private boolean isLoadingMore = false;

	public RefreshListView(Context context) {
		this(context, null);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footerView = View.inflate(context, R.layout.listview_footer, null);
		// The footer is added as not selectable and then hidden, so it counts in getCount but
		// stays invisible until a load starts.
		addFooterView(footerView, null, false);
		footerView.setVisibility(View.GONE);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void hideFooterView() {
		isLoadingMore = false;
		footerView.setVisibility(View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the footer, so with 20 data rows the count is 21 and the test is
		// getLastVisiblePosition() >= 20.
		if (scrollState == SCROLL_STATE_IDLE && !isLoadingMore && onRefreshListener != null
				&& getLastVisiblePosition() >= getCount() - 1) {
			// Set before the listener is called, so a second idle event during the load is
			// ignored.
			isLoadingMore = true;
			footerView.setVisibility(View.VISIBLE);
			setSelection(getCount() - 1);
			onRefreshListener.onLoadingMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
