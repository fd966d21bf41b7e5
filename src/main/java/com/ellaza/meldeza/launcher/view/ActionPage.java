/*
 * Shows the stored list of activities with an embedded web view layered over it. Each time the
 * page appears, viewWillAppear copies MainApplication's list into actions, refreshes the adapter
 * and hides the web layer. A row tap shows the layer with a loading overlay and loads the row's
 * URL, and the WebViewClient swaps that overlay for the failure overlay on error. closeWeb reports
 * whether the layer was open, so the first back press closes the web layer and only the second
 * leaves the page.
 */
package com.ellaza.meldeza.launcher.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.bean.ActionBean;
import com.meldeza.welink.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's activity ("活动") page: the activities the home page fetched from the activity
 * server (MainApplication's list), one row each; a row opens its page in the web view, and the
 * back key or the close button returns to the list.
 */
public class ActionPage extends BasePage implements View.OnClickListener, AdapterView.OnItemClickListener {

	private final Context mContext;
	private final ActivityInterface mAif;
	private final ListView lv_action;
	private final TextView tv_action_empty;
	private final View action_web_layout;
	private final WebView web_view;
	private final View action_load_lay;
	private final View action_fail_lay;
	private final List<ActionBean> actions = new ArrayList<ActionBean>();
	private final ActionAdapter adapter = new ActionAdapter();

	public ActionPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		mContext = context;
		mAif = aif;
		lv_action = (ListView) view.findViewById(R.id.lv_action);
		tv_action_empty = (TextView) view.findViewById(R.id.tv_action_empty);
		action_web_layout = view.findViewById(R.id.action_layout);
		web_view = (WebView) view.findViewById(R.id.web_view);
		action_load_lay = view.findViewById(R.id.action_load_lay);
		action_fail_lay = view.findViewById(R.id.action_fail_lay);
		view.findViewById(R.id.iv_back).setOnClickListener(this);
		view.findViewById(R.id.webview_action_close).setOnClickListener(this);
		lv_action.setAdapter(adapter);
		lv_action.setOnItemClickListener(this);
		web_view.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				action_load_lay.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				action_load_lay.setVisibility(View.GONE);
				action_fail_lay.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public int getMyViewPosition() {
		// LoginPage navigates to this same position, 10015, after a login that was begun on the
		// way to this page.
		return 10015;
	}

	@Override
	public void viewWillAppear(int flag) {
		super.viewWillAppear(flag);
		// The elements are copied into actions, so the adapter's rows stay as they were until the
		// next time the page appears.
		actions.clear();
		actions.addAll(MainApplication.getInstance().getActionBeanArrayList());
		adapter.notifyDataSetChanged();
		tv_action_empty.setVisibility(actions.isEmpty() ? View.VISIBLE : View.GONE);
		// Closing here means the page always opens on the list, never on a web page left over from
		// the previous visit.
		closeWeb();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String url = actions.get(position).getUrl();
		// Rows with no URL do nothing when tapped.
		if (url == null || url.length() == 0) {
			return;
		}
		action_web_layout.setVisibility(View.VISIBLE);
		// A failure overlay left by an earlier load is hidden before the new load starts.
		action_fail_lay.setVisibility(View.GONE);
		action_load_lay.setVisibility(View.VISIBLE);
		web_view.loadUrl(url);
	}

	private boolean closeWeb() {
		if (action_web_layout.getVisibility() != View.VISIBLE) {
			return false;
		}
		// Stops any load still in progress before the layer is hidden.
		web_view.stopLoading();
		action_web_layout.setVisibility(View.GONE);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			mAif.showPrevious(null);
			break;
		case R.id.webview_action_close:
			closeWeb();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!closeWeb()) {
				mAif.showPrevious(null);
			}
			return true;
		}
		return false;
	}

	private class ActionAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return actions.size();
		}

		@Override
		public Object getItem(int position) {
			return actions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row when one is passed in; the row's text is the activity's URL,
			// and its icon is loaded through the image cache with nav_ic_load_fail as the fallback
			// drawable.
			View row = convertView != null ? convertView : View.inflate(mContext, R.layout.layout_action_item, null);
			ActionBean bean = actions.get(position);
			((TextView) row.findViewById(R.id.action_name)).setText(bean.getUrl());
			ImageView icon = (ImageView) row.findViewById(R.id.action_icon);
			MainApplication.mImageCache.setDrawableCache(bean.getImg(), icon, R.drawable.nav_ic_load_fail, 160, 90);
			return row;
		}
	}
}
