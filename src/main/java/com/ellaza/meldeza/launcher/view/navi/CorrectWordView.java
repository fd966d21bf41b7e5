/*
 * Shows a panel of up to four clickable suggestions in each of two sections: corrected keywords,
 * and cities (city distributions, city suggestions or a jumped-to district). Each show method
 * writes item text onto fixed button slots and stores the item object as the button's tag. The
 * shared onClick reads the tag back and hands the value and slot index to the SearchResultView set
 * through setPage, which receives the keyword or city name and a select call. The view and button
 * fields are filled in initView, and the other methods use them.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.poiquery.CityDistribution;
import com.ellaza.poiquery.CitySuggestion;
import com.ellaza.poiquery.District;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;
import com.meldeza.welink.launcher.R;

import java.util.List;

public class CorrectWordView extends BaseView implements View.OnClickListener {

	/**
	 * Page that receives keywords, city names and select calls; viewCorrect, viewClick and
	 * showCityJump dereference it, so setPage must run before any button click or city jump.
	 */
	private SearchResultView mPage;
	private View mView;
	private Context mContext;

	public CorrectWordView(Context context) {
		super(context);
	}

	public CorrectWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Each section is a LinearLayout holding a tip text and four button slots; init hides both,
	 * and the show methods reveal them.
	 */
	private LinearLayout mCorrectLayout;
	private LinearLayout mCityLayout;
	private TextView mTvCorrectTip, mTvCityTip;
	/**
	 * Fixed slots, one per list position; the tag set on each slot is what onClick later reads
	 * back, so text and tag must be written together.
	 */
	private TextView mBtnWord0, mBtnWord1, mBtnWord2, mBtnWord3;
	private TextView mBtnCity0, mBtnCity1, mBtnCity2, mBtnCity3;

	@Override
	public void initView(Context context) {
		mContext = context;
		// Inflated without a parent and then attached by addView below, at full width and wrapped
		// height.
		mView = LayoutInflater.from(context).inflate(
				R.layout.navi_sresultpage_correct_layout, null);
		mCorrectLayout = (LinearLayout) mView.findViewById(R.id.ll_correct);
		mCityLayout = (LinearLayout) mView.findViewById(R.id.ll_city);
		mTvCorrectTip = (TextView) mView.findViewById(R.id.tv_correct_tip);
		mTvCityTip = (TextView) mView.findViewById(R.id.tv_city_tip);
		mBtnWord0 = (TextView) mView.findViewById(R.id.btn_correct0);
		mBtnWord1 = (TextView) mView.findViewById(R.id.btn_correct1);
		mBtnWord2 = (TextView) mView.findViewById(R.id.btn_correct2);
		mBtnWord3 = (TextView) mView.findViewById(R.id.btn_correct3);
		mBtnCity0 = (TextView) mView.findViewById(R.id.btn_city0);
		mBtnCity1 = (TextView) mView.findViewById(R.id.btn_city1);
		mBtnCity2 = (TextView) mView.findViewById(R.id.btn_city2);
		mBtnCity3 = (TextView) mView.findViewById(R.id.btn_city3);
		// All eight buttons share one listener, and onClick tells them apart by view id.
		mBtnWord0.setOnClickListener(this);
		mBtnWord1.setOnClickListener(this);
		mBtnWord2.setOnClickListener(this);
		mBtnWord3.setOnClickListener(this);
		mBtnCity0.setOnClickListener(this);
		mBtnCity1.setOnClickListener(this);
		mBtnCity2.setOnClickListener(this);
		mBtnCity3.setOnClickListener(this);
		addView(mView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void updata(MapStatus status, Object obj) {
	}

	public void setPage(SearchResultView page) {
		this.mPage = page;
	}

	/**
	 * Hides both sections but leaves this view's own visibility unchanged.
	 */
	public void init() {
		mCorrectLayout.setVisibility(View.GONE);
		mCityLayout.setVisibility(View.GONE);
	}

	/**
	 * Sets the same height on both sections: 62dp for num 1 and 68dp for num 2; any other value
	 * leaves the heights unchanged. The casts require both sections to sit inside a LinearLayout.
	 */
	public void setHight(int num) {
		if (num == 1) {
			LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) mCorrectLayout
					.getLayoutParams();
			parms.height = getDp(62);
			mCorrectLayout.setLayoutParams(parms);

			LinearLayout.LayoutParams parms2 = (LinearLayout.LayoutParams) mCityLayout
					.getLayoutParams();
			parms2.height = getDp(62);
			mCityLayout.setLayoutParams(parms2);
		} else if (num == 2) {
			LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) mCorrectLayout
					.getLayoutParams();
			parms.height = getDp(68);
			mCorrectLayout.setLayoutParams(parms);

			LinearLayout.LayoutParams parms2 = (LinearLayout.LayoutParams) mCityLayout
					.getLayoutParams();
			parms2.height = getDp(68);
			mCityLayout.setLayoutParams(parms2);
		}
	}

	/**
	 * Converts dp to pixels with the display density, and the int cast truncates: 62dp at density
	 * 1.5 gives 93.0, so 93 px; at density 1.33 it gives about 82.46, so 82 px.
	 */
	private int getDp(int num) {
		int px = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				num,
				getResources().getDisplayMetrics()
				);
		return px;
	}

	@Override
	public void onClick(View v) {
		// The tag is the String or city object that a show method stored on this button, and the
		// index passed on is the slot number, which equals the item's list position.
		Object mTag = v.getTag();
		switch (v.getId()) {
		case R.id.btn_correct0:
			viewCorrect(mTag, 0);
			break;
		case R.id.btn_correct1:
			viewCorrect(mTag, 1);
			break;
		case R.id.btn_correct2:
			viewCorrect(mTag, 2);
			break;
		case R.id.btn_correct3:
			viewCorrect(mTag, 3);
			break;
		case R.id.btn_city0:
			viewClick(mTag, 0);
			break;
		case R.id.btn_city1:
			viewClick(mTag, 1);
			break;
		case R.id.btn_city2:
			viewClick(mTag, 2);
			break;
		case R.id.btn_city3:
			viewClick(mTag, 3);
			break;
		default:
			break;
		}
	}

	// 纠错点击后
	private void viewCorrect(Object mTag, int index) {
		// Only a String tag is handled; any other tag makes the click do nothing. The keyword is
		// set before select(1, index), so the page already holds the new word when it reacts.
		if (mTag instanceof String) {
			String word = (String) mTag;
			mPage.setKeyWord(word);
			// 在词库中添加点击的词语
			if (UserMsg.hasSuggestByWord(word)) {
				UserMsg.updateSuggestWord(word);
			} else {
				UserMsg.addSuggestWord(word);
			}
			mPage.select(1, index);
		}
	}

	private void viewClick(Object mTag, int index) {
		// The tag's runtime type picks the select code: District gives 5, CityDistribution gives 2
		// and CitySuggestion gives 3. Any other type calls no select and leaves cityName empty.
		String cityName = "";
		if (mTag instanceof District) {
			District mCity = (District) mTag;
			cityName = mCity.name;
			mPage.select(5, index);
		} else if (mTag instanceof CityDistribution) {
			CityDistribution mCityDis = (CityDistribution) mTag;
			cityName = mCityDis.name;
			mPage.select(2, index);
		} else if (mTag instanceof CitySuggestion) {
			CitySuggestion mCitySug = (CitySuggestion) mTag;
			cityName = mCitySug.simpleName;
			mPage.select(3, index);
		}
		// The city name is passed on after select, and only when Utils.isNull reports it as
		// present.
		if(!Utils.isNull(cityName)){
			mPage.setCityName(cityName);
		}
	}

	/**
	 * A null or empty list returns at once and leaves all visibility unchanged. Otherwise the
	 * correction section is shown and the city section hidden, so the two never show together from
	 * this path.
	 */
	public void showCorrectWord(List<String> mList) {
		if (mList == null || mList.size() == 0)
			return;
		setVisibility(View.VISIBLE);
		mCorrectLayout.setVisibility(View.VISIBLE);
		mCityLayout.setVisibility(View.GONE);
		mTvCorrectTip.setText(mContext.getResources().getString(R.string.navi_suggest_keywords));
		int size = mList.size();
		// Sizes above three all take the default branch, so a list of six fills slots 0 to 3 with
		// items 0 to 3 and drops items 4 and 5. Unused slots are INVISIBLE, not GONE, so they keep
		// their space in the row.
		switch (size) {
		case 1:
			mBtnWord0.setText(mList.get(0));
			mBtnWord0.setTag(mList.get(0));
			mBtnWord0.setVisibility(View.VISIBLE);
			mBtnWord1.setVisibility(View.INVISIBLE);
			mBtnWord2.setVisibility(View.INVISIBLE);
			mBtnWord3.setVisibility(View.INVISIBLE);
			break;
		case 2:
			mBtnWord0.setText(mList.get(0));
			mBtnWord1.setText(mList.get(1));
			mBtnWord0.setTag(mList.get(0));
			mBtnWord1.setTag(mList.get(1));
			mBtnWord0.setVisibility(View.VISIBLE);
			mBtnWord1.setVisibility(View.VISIBLE);
			mBtnWord2.setVisibility(View.INVISIBLE);
			mBtnWord3.setVisibility(View.INVISIBLE);
			break;
		case 3:
			mBtnWord0.setText(mList.get(0));
			mBtnWord1.setText(mList.get(1));
			mBtnWord2.setText(mList.get(2));
			mBtnWord0.setTag(mList.get(0));
			mBtnWord1.setTag(mList.get(1));
			mBtnWord2.setTag(mList.get(2));
			mBtnWord0.setVisibility(View.VISIBLE);
			mBtnWord1.setVisibility(View.VISIBLE);
			mBtnWord2.setVisibility(View.VISIBLE);
			mBtnWord3.setVisibility(View.INVISIBLE);
			break;
		default:
			mBtnWord0.setText(mList.get(0));
			mBtnWord1.setText(mList.get(1));
			mBtnWord2.setText(mList.get(2));
			mBtnWord3.setText(mList.get(3));
			mBtnWord0.setTag(mList.get(0));
			mBtnWord1.setTag(mList.get(1));
			mBtnWord2.setTag(mList.get(2));
			mBtnWord3.setTag(mList.get(3));
			mBtnWord0.setVisibility(View.VISIBLE);
			mBtnWord1.setVisibility(View.VISIBLE);
			mBtnWord2.setVisibility(View.VISIBLE);
			mBtnWord3.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Same slot filling as showCorrectWord, but it leaves the correction section as it is, so both
	 * sections can be visible at once. Each tag is the CityDistribution object, and a click sends
	 * it to viewClick with select code 2.
	 */
	public void showCityDistritView(List<CityDistribution> mList) {
		if (mList == null || mList.size() == 0)
			return;
		setVisibility(View.VISIBLE);
		mCityLayout.setVisibility(View.VISIBLE);
		mTvCityTip.setText(mContext.getResources().getString(R.string.navi_suggest_cities));
		int size = mList.size();
		switch (size) {
		case 1:
			// The label is the name followed by the count in parentheses: an entry with num 12
			// shows as the name plus " (12) ", trailing space included.
			mBtnCity0.setText(mList.get(0).name  + String.format(" (%d) ",
					mList.get(0).num));
			mBtnCity0.setTag(mList.get(0));
			mBtnCity0.setVisibility(View.VISIBLE);
			mBtnCity1.setVisibility(View.INVISIBLE);
			mBtnCity2.setVisibility(View.INVISIBLE);
			mBtnCity3.setVisibility(View.INVISIBLE);
			break;
		case 2:
			mBtnCity0.setText(mList.get(0).name + String.format(" (%d) ",
					mList.get(0).num));
			mBtnCity1.setText(mList.get(1).name + String.format(" (%d) ",
					mList.get(1).num));
			mBtnCity0.setTag(mList.get(0));
			mBtnCity1.setTag(mList.get(1));
			mBtnCity0.setVisibility(View.VISIBLE);
			mBtnCity1.setVisibility(View.VISIBLE);
			mBtnCity2.setVisibility(View.INVISIBLE);
			mBtnCity3.setVisibility(View.INVISIBLE);
			break;
		case 3:
			mBtnCity0.setText(mList.get(0).name + String.format(" (%d) ",
					mList.get(0).num));
			mBtnCity1.setText(mList.get(1).name + String.format(" (%d) ",
					mList.get(1).num));
			mBtnCity2.setText(mList.get(2).name + String.format(" (%d) ",
					mList.get(2).num));
			mBtnCity0.setTag(mList.get(0));
			mBtnCity1.setTag(mList.get(1));
			mBtnCity2.setTag(mList.get(2));
			mBtnCity0.setVisibility(View.VISIBLE);
			mBtnCity1.setVisibility(View.VISIBLE);
			mBtnCity2.setVisibility(View.VISIBLE);
			mBtnCity3.setVisibility(View.INVISIBLE);
			break;
		default:
			mBtnCity0.setText(mList.get(0).name + String.format(" (%d) ",
					mList.get(0).num));
			mBtnCity1.setText(mList.get(1).name + String.format(" (%d) ",
					mList.get(1).num));
			mBtnCity2.setText(mList.get(2).name + String.format(" (%d) ",
					mList.get(2).num));
			mBtnCity3.setText(mList.get(3).name + String.format(" (%d) ",
					mList.get(3).num));
			mBtnCity0.setTag(mList.get(0));
			mBtnCity1.setTag(mList.get(1));
			mBtnCity2.setTag(mList.get(2));
			mBtnCity3.setTag(mList.get(3));
			mBtnCity0.setVisibility(View.VISIBLE);
			mBtnCity1.setVisibility(View.VISIBLE);
			mBtnCity2.setVisibility(View.VISIBLE);
			mBtnCity3.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Same layout as showCityDistritView, but each label is the bare simpleName with no count, and
	 * the tags are CitySuggestion objects, so a click sends select code 3.
	 */
	public void showCitySuggest(List<CitySuggestion> mList) {
		if (mList == null || mList.size() == 0)
			return;
		setVisibility(View.VISIBLE);
		mCityLayout.setVisibility(View.VISIBLE);
		mTvCityTip.setText(mContext.getResources().getString(R.string.navi_suggest_cities));
		int size = mList.size();
		switch (size) {
		case 1:
			mBtnCity0.setText(mList.get(0).simpleName);
			mBtnCity0.setTag(mList.get(0));
			mBtnCity0.setVisibility(View.VISIBLE);
			mBtnCity1.setVisibility(View.INVISIBLE);
			mBtnCity2.setVisibility(View.INVISIBLE);
			mBtnCity3.setVisibility(View.INVISIBLE);
			break;
		case 2:
			mBtnCity0.setText(mList.get(0).simpleName);
			mBtnCity1.setText(mList.get(1).simpleName);
			mBtnCity0.setTag(mList.get(0));
			mBtnCity1.setTag(mList.get(1));
			mBtnCity0.setVisibility(View.VISIBLE);
			mBtnCity1.setVisibility(View.VISIBLE);
			mBtnCity2.setVisibility(View.INVISIBLE);
			mBtnCity3.setVisibility(View.INVISIBLE);
			break;
		case 3:
			mBtnCity0.setText(mList.get(0).simpleName);
			mBtnCity1.setText(mList.get(1).simpleName);
			mBtnCity2.setText(mList.get(2).simpleName);
			mBtnCity0.setTag(mList.get(0));
			mBtnCity1.setTag(mList.get(1));
			mBtnCity2.setTag(mList.get(2));
			mBtnCity0.setVisibility(View.VISIBLE);
			mBtnCity1.setVisibility(View.VISIBLE);
			mBtnCity2.setVisibility(View.VISIBLE);
			mBtnCity3.setVisibility(View.INVISIBLE);
			break;
		default:
			mBtnCity0.setText(mList.get(0).simpleName);
			mBtnCity1.setText(mList.get(1).simpleName);
			mBtnCity2.setText(mList.get(2).simpleName);
			mBtnCity3.setText(mList.get(3).simpleName);
			mBtnCity0.setTag(mList.get(0));
			mBtnCity1.setTag(mList.get(1));
			mBtnCity2.setTag(mList.get(2));
			mBtnCity3.setTag(mList.get(3));
			mBtnCity0.setVisibility(View.VISIBLE);
			mBtnCity1.setVisibility(View.VISIBLE);
			mBtnCity2.setVisibility(View.VISIBLE);
			mBtnCity3.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Both districts are required, and a null in either leaves the view untouched. The page's city
	 * name is switched to the jumped city right away, before any click.
	 */
	public void showCityJump(District mDistrict, District mFormerdDistrict) {
		if (mDistrict == null || mFormerdDistrict == null)
			return;
		setVisibility(View.VISIBLE);
		mCityLayout.setVisibility(View.VISIBLE);
		String jumpCity = mDistrict.name;
		String oriCity = mFormerdDistrict.name;
		mPage.setCityName(jumpCity);
		// The jumped city name is inserted into HTML markup, so its text is rendered with its own
		// colour between the two fixed phrases.
		mTvCityTip.setText(Html.fromHtml(String.format(
				"<font color='#ffffff'>已跳转至</font> <font color='#afbe04'>%s</font> <font color='#ffffff'>，您还可以返回以下城市查看结果：</font>",
				jumpCity)));
		// Only slot 0 is used, and its tag is the former District, so a click there goes through
		// viewClick's District branch: select(5, 0), then the former city name is set on the page.
		mBtnCity0.setText(oriCity);
		mBtnCity0.setTag(mFormerdDistrict);
		mBtnCity0.setVisibility(View.VISIBLE);
		mBtnCity1.setVisibility(View.INVISIBLE);
		mBtnCity2.setVisibility(View.INVISIBLE);
		mBtnCity3.setVisibility(View.INVISIBLE);
	}
}
