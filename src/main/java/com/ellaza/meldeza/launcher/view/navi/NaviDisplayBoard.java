/*
 * Shows the next maneuver and the route summary on a navigation panel, driven by the MapStatus
 * events that arrive through updata. On startNavi the panel is filled from the planned route's
 * first description item and its totals. On naviDataChange it is refreshed from the live
 * NaviSessionData. All distance, time and prompt texts go through three span helpers that style
 * units and fixed prompt words apart from the values. The widgets are bound in initView and must
 * exist before updata writes to them.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellaza.tts.navi.NaviSessionData;
import com.ellaza.tts.navi.RouteBase;
import com.ellaza.tts.navi.RouteDescriptionItem;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.TurnIconManager;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;
import com.meldeza.welink.launcher.R;

public class NaviDisplayBoard extends BaseView {
	
	private ImageView actionIcon; //下一段路的图标
	private TextView shortDis,shortTime,actionDis,actionName;
	private ProgressBar progressBar;
	public NaviDisplayBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initView(Context context) {
		View v = LayoutInflater.from(context).inflate(R.layout.navi_dispalay_board_layout, null);
		actionIcon = (ImageView) v.findViewById(R.id.action_icon);
		actionDis = (TextView) v.findViewById(R.id.action_dis);
		actionName = (TextView) v.findViewById(R.id.action_name);
		shortDis = (TextView) v.findViewById(R.id.navi_short_dis);
		shortTime  = (TextView) v.findViewById(R.id.navi_short_time);
		progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
		addView(v,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void updata(MapStatus status, Object obj) {
		
		
		switch (status) {
		case startNavi:
			if(mNaviManager.getmRouteBean() != null){
				RouteBase routeBase = mNaviManager.getmRouteBean().routeBase;
				// Before live data arrives, only the first description item is shown; its distance
				// is blanked below when it equals Integer.MAX_VALUE.
				RouteDescriptionItem item = routeBase.getDescriptionItem(0, Integer.MAX_VALUE);
				actionIcon.setImageResource(TurnIconManager.getTurnIcon(31));
				//以“进入”开头时，前两个字与其余部分使用不同样式
				if (item.title.startsWith("进入")) {
					// The span split is fixed at index 2: for "进入人民路" characters 0..2 get
					// navi_action_name01 and 2..5 get navi_action_name02.
					SpannableString styledText01 = new SpannableString(item.title);
					styledText01.setSpan(new TextAppearanceSpan(getContext(),
							R.style.navi_action_name01), 0, 2,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					styledText01.setSpan(new TextAppearanceSpan(getContext(),
							R.style.navi_action_name02), 2, item.title.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					actionName.setText(styledText01,
							TextView.BufferType.SPANNABLE);
				} else {
					actionName.setText(item.title);
				}
				// A new route starts with an empty maneuver bar; naviDataChange fills it in later.
				progressBar.setProgress(0);
				if(item.distance!=Integer.MAX_VALUE){
					formatKmenSpannable(Utils.getTurnDis(item.distance),actionDis);
				}
				else{
					actionDis.setText("");
				}
				// At start the remaining distance and time are the route's whole length and
				// estimated time.
				formatKmenSpannable(Utils.getTurnDis(routeBase.getLength()),shortDis);
				String times = Utils.formatTimeEN(routeBase.getEstimatedTime());
				formatTimeSpannable(times, shortTime);
			}
			break;
		case naviDataChange:
			NaviSessionData data = (NaviSessionData) obj;
			if(data.hasTurn){
				
				formatKmenSpannable(Utils.getTurnDis(data.distanceToTurn), actionDis);
			}
			else{
				actionDis.setText("");
			}
			
			// The branches are tried in order, so a name that equals both the current road and the
			// end POI still reads "沿…行驶". A comma in the name or signInfo 2 gives "前往…方向",
			// signInfo 1 shows the name bare, and any other name gets "进入".
			if (data.nextRoadName != null && !data.nextRoadName.equals("")) {
				if (data.roadName.equals(data.nextRoadName)) {
					actionName.setText(setStrSpannableString(
							data.nextRoadName, "沿", "行驶"),
							TextView.BufferType.SPANNABLE);
				} else if (data.nextRoadName.equals(mNaviManager.getRouteEndPoi().name)) {
					actionName.setText(setStrSpannableString(
							data.nextRoadName, "到达", null),
							TextView.BufferType.SPANNABLE);
				} else if (data.signInfo == 2
						|| data.nextRoadName.contains(",")) {
					actionName.setText(setStrSpannableString(
							data.nextRoadName, "前往", "方向"),
							TextView.BufferType.SPANNABLE);
				} else if (data.signInfo == 1) {
					actionName.setText(data.nextRoadName);
				} else {
					actionName.setText(setStrSpannableString(
							data.nextRoadName, "进入", null),
							TextView.BufferType.SPANNABLE);
				}
			} else {
				// With no next road name, the generic "沿路行驶" prompt replaces the old text.
				actionName.setText("沿路行驶");
			}
			
			// The remaining distance is route length minus distance travelled, e.g. 12000 - 3500 =
			// 8500 passed to Utils.getTurnDis.
			int laseDis = data.routeLength - data.travelledDistance;
			formatKmenSpannable(Utils.getTurnDis(laseDis), shortDis);
			int time = NaviManager.getNaviManager().getEta().getRemainingTime();
			// Remaining time is raised to at least 60 before formatting, so the shown time never
			// drops below that value near the end.
			if(time < 60){
				time = 60;
			}
			String times = Utils.formatTimeEN(time);
			formatTimeSpannable(times, shortTime);
			// Progress is the percentage of the current maneuver already driven: length 500 and
			// 200 still to the turn give 300 * 100 / 500 = 60. When pro or the length is not
			// positive, the bar keeps its previous value.
			int pro = data.curManeuverLength - data.distanceToTurn;
			if (pro > 0 && data.curManeuverLength > 0) {
				progressBar.setProgress(pro * 100 / data.curManeuverLength);
			}
			
			// A turnIcon of zero or less leaves the last icon in place.
			if(data.turnIcon > 0){
				actionIcon.setImageResource(TurnIconManager.getTurnIcon(data.turnIcon));
			}
			break;

		}
	}

	/**
	 * "km" is tested before "m" because "km" also contains "m". For "1.2km" the last two
	 * characters (3..5) get navi_action_time_dis02, and for "800m" only the last one (3..4). With
	 * neither unit, an empty 0..0 span is set and nothing is styled.
	 */
	private void formatKmenSpannable(String content, TextView tv) {
		int start = 0, end = 0;
		if (content.contains("km")) {
			start = content.length() - 2;
			end = start + 2;
		} else if (content.contains("m")) {
			start = content.length() - 1;
			end = start + 1;
		}
		SpannableString str = new SpannableString(content);
		str.setSpan(
				new TextAppearanceSpan(getContext(), R.style.navi_action_time_dis02),
				start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(str);
	}

	/**
	 * Units are assumed to end the string. For "1h20min" the first "h" (1..2) and the last three
	 * characters (4..7) are styled. An "h"-only string styles its last character, a "min"-only
	 * string its last three. With neither, both spans are empty at 0..0.
	 */
	private void formatTimeSpannable(String content, TextView tv) {
		int h_start = 0, h_end = 0, min_start = 0, min_end = 0;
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
		SpannableString str = new SpannableString(content);
		str.setSpan(
				new TextAppearanceSpan(getContext(), R.style.navi_action_time_dis02),
				h_start, h_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		str.setSpan(
				new TextAppearanceSpan(getContext(), R.style.navi_action_time_dis02),
				min_start, min_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(str);
	}
	/**
	 * Builds t1 + content + t2 and styles the t1 prefix and the t2 suffix with navi_action_name01,
	 * leaving content unstyled. t2 may be null.
	 */
	public  SpannableString setStrSpannableString(String content, String t1,
			String t2) {
		StringBuilder sb = new StringBuilder();
		sb.append(t1);
		sb.append(content);
		if (t2 != null)
			sb.append(t2);
		// t1 was appended first, so this index is always 0.
		int t1Length = sb.indexOf(t1);
		SpannableString str = new SpannableString(sb);
		str.setSpan(
				new TextAppearanceSpan(getContext(), R.style.navi_action_name01),
				t1Length, t1Length + t1.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (t2 != null) {
			// indexOf returns the first match in the whole string: for "沿中山路行驶" t2 "行驶" is found
			// at 4 and spans 4..6.
			int t2Length = sb.indexOf(t2);
			str.setSpan(
					new TextAppearanceSpan(getContext(),
							R.style.navi_action_name01), t2Length, t2Length
							+ t2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return str;
	}
}
