/*
 * Shows the next manoeuvre during navigation as a progress bar and a styled title line, both
 * rebuilt from a NaviSessionData on every naviDataChange update. Progress is the share of the
 * current manoeuvre already driven. The title wording depends on whether a next road exists,
 * whether it matches the current road or the route end point, the sign info and whether a distance
 * is known. The two helpers build title strings with fixed phrases styled by navi_action_name01.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellaza.tts.navi.NaviSessionData;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;
import com.meldeza.welink.launcher.R;

public class ExpandRouteView extends BaseView {

	private ProgressBar progressBar;
	private TextView expandView_title;
	private View expandView;
	private boolean isResizeScreened;

	public ExpandRouteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void updata(MapStatus status, Object obj) {
		// Only naviDataChange is handled, and obj must be a NaviSessionData for it; other statuses
		// change nothing.
		switch (status) {
		case naviDataChange:
			this.setVisibility(View.VISIBLE);
			// 导航数据改变
			NaviSessionData sessionData = (NaviSessionData) obj;
			// 设置进度条的进度
			int column = sessionData.curManeuverLength
					- sessionData.distanceToTurn;
			if (column > 0 && sessionData.curManeuverLength > 0) {
				progressBar.setProgress(column * 100
						/ sessionData.curManeuverLength);
			}
			// 获取距离,单位 米
			String distance = null;
			// Distance text is produced only for a positive distance to the turn; a null here
			// chooses the wordings without a distance below.
			if (sessionData.distanceToTurn > 0) {
				distance = Utils.getTurnDis(sessionData.distanceToTurn);
			}
			// The wording is chosen in this order: no next road name, same road as now, next road
			// named like the route end POI, signInfo 2 or a comma in the name, signInfo 1, and any
			// other case.
			if (sessionData.nextRoadName == null
					|| sessionData.nextRoadName.equals("")) {
				if (distance != null)
					expandView_title.setText("沿路行驶" + distance);
				else
					expandView_title.setText("沿路行驶");
			} else {
				if (sessionData.roadName.equals(sessionData.nextRoadName)) {
					expandView_title.setText(
							setStrSpannableString(sessionData.nextRoadName,
									"沿", "行驶"), TextView.BufferType.SPANNABLE);
				} else if (sessionData.nextRoadName.equals(mNaviManager
						.getRouteEndPoi().name)) {
					if (distance != null)
						expandView_title.setText(setStrDisSpannableString(
								sessionData.nextRoadName, "米后,到达", distance),
								TextView.BufferType.SPANNABLE);
					else
						expandView_title.setText(setStrSpannableString(
								sessionData.nextRoadName, "到达", null),
								TextView.BufferType.SPANNABLE);
				} else {
					if (sessionData.signInfo == 2
							|| sessionData.nextRoadName.contains(",")) {
						// Built inline instead of through a helper because it needs both a
						// distance prefix and a trailing direction word.
						if (distance != null) {
							StringBuilder builder = new StringBuilder();
							builder.append(distance);
							builder.append("米后,前往");
							builder.append(sessionData.nextRoadName);
							builder.append("方向");
							int t1Length = builder.indexOf("米后,前往");
							SpannableString spannableString = new SpannableString(
									builder);
							spannableString.setSpan(
									new TextAppearanceSpan(getContext(),
											R.style.navi_action_name01),
									t1Length, t1Length + distance.length(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							int t2Length = builder.indexOf("方向");
							spannableString.setSpan(
									new TextAppearanceSpan(getContext(),
											R.style.navi_action_name01),
									t2Length, t2Length + ("方向").length(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							expandView_title.setText(spannableString,
									TextView.BufferType.SPANNABLE);
						} else
							expandView_title.setText(setStrSpannableString(
									sessionData.nextRoadName, "前往", "方向"),
									TextView.BufferType.SPANNABLE);
					} else if (sessionData.signInfo == 1) {
						if (distance != null)
							expandView_title.setText(setStrDisSpannableString(
									sessionData.nextRoadName, "米后,前往", distance),
									TextView.BufferType.SPANNABLE);
						else {
							// Without a distance, the plain road name is shown with no styled
							// phrase.
							expandView_title.setText(sessionData.nextRoadName);
						}
					} else {
						if (distance != null) {
							expandView_title.setText(setStrDisSpannableString(
									sessionData.nextRoadName, "后，进入", distance),
									TextView.BufferType.SPANNABLE);
						} else {
							expandView_title.setText(setStrSpannableString(
									sessionData.nextRoadName, "进入", null),
									TextView.BufferType.SPANNABLE);
						}
					}
				}
			}
			break;
		}
	}

	@Override
	public void initView(Context context) {
		// Inflated without a parent and added to fill this view; the fields below are looked up
		// from it.
		View mView = LayoutInflater.from(context).inflate(
				R.layout.navi_expandivew_layout, null);
		addView(mView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		progressBar = (ProgressBar) mView
				.findViewById(R.id.expandView_progressBar);
		expandView_title = (TextView) mView
				.findViewById(R.id.expandView_title);
		expandView = mView.findViewById(R.id.expandView);
	}

	/**
	 * Builds t1 + roadName + t2 and styles t1 and, when present, t2. For example, t1 "沿", road
	 * "X路" and t2 "行驶" give "沿X路行驶", with spans over 0 to 1 and 3 to 5. A null t2 adds neither
	 * text nor a span.
	 */
	public SpannableString setStrSpannableString(String roadName, String t1,
			String t2) {
		StringBuilder builder = new StringBuilder();
		builder.append(t1);
		builder.append(roadName);
		if (t2 != null) {
			builder.append(t2);
		}
		// t1 is appended first, so indexOf always finds it at index 0.
		int t1Length = builder.indexOf(t1);
		SpannableString spannableString = new SpannableString(builder);
		spannableString.setSpan(
				new TextAppearanceSpan(getContext(), R.style.navi_action_name01),
				t1Length, t1Length + t1.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (t2 != null) {
			// 获取t2的下标
			int t2Length = builder.indexOf(t2);
			spannableString
					.setSpan(new TextAppearanceSpan(getContext(),
							R.style.navi_action_name01), t2Length, t2Length
							+ t2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}

	/**
	 * Builds distance + t1 + roadName and styles only t1. A distance "300" with t1 "米后,到达" gives a
	 * span from 3 to 8, and the distance and road name stay unstyled.
	 */
	public SpannableString setStrDisSpannableString(String roadName, String t1,
			String distance) {
		StringBuilder builder = new StringBuilder();
		builder.append(distance);
		builder.append(t1);
		builder.append(roadName);
		int t1Length = builder.indexOf(t1);
		SpannableString spannableString = new SpannableString(builder);
		spannableString.setSpan(
				new TextAppearanceSpan(getContext(), R.style.navi_action_name01),
				t1Length, t1Length + t1.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}
}
