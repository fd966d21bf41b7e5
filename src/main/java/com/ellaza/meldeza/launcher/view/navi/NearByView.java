/*
 * Shows a grid of nearby-place categories and turns a tap on any of them into a keyword search on
 * the attached SearchPage. initView inflates the layout, wires every category view to this
 * listener and adds the layout as a full-size child. onClick then maps the tapped view's id to a
 * string resource and a numeric type id, and goSearch resolves the string and hands both to the
 * page. initView must run before any tap because goSearch reads mContext, and setPage must also be
 * called before the first tap because goSearch reads mPage.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ellaza.meldeza.launcher.view.SearchPage;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.utils.NetInfoUtil;
import com.meldeza.welink.launcher.R;

public class NearByView extends BaseView implements View.OnClickListener {

	/**
	 * Kept from initView so goSearch can resolve keyword strings later.
	 */
	private Context mContext;
	private View mView;
	/**
	 * Receives every search request; it stays null until setPage is called.
	 */
	private SearchPage mPage;

	public NearByView(Context context) {
		super(context);
	}

	public NearByView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void updata(MapStatus type, Object data) {
	}

	@Override
	public void initView(Context context) {
		mContext = context;
		// Inflated without a parent so it can be added below with explicit MATCH_PARENT params.
		mView = LayoutInflater.from(context).inflate(R.layout.navi_nearby_layout, null);
		// Must follow the inflate, since setListener looks up each category view inside mView.
		setListener();
		addView(mView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

	}

	/**
	 * Registers this view on the broad headings and on the individual subcategories alike; every
	 * id registered here has a matching case in onClick.
	 */
	private void setListener() {
		mView.findViewById(R.id.ll_nearby_gas).setOnClickListener(this);// 加油站
		mView.findViewById(R.id.ll_nearby_park).setOnClickListener(this);// 停车场
		mView.findViewById(R.id.ll_nearby_car_service).setOnClickListener(this);// 汽车服务
		mView.findViewById(R.id.ll_nearby_toilet).setOnClickListener(this);// 厕所

		mView.findViewById(R.id.tv_nearby_china_food).setOnClickListener(this);// 中餐厅
		mView.findViewById(R.id.tv_nearby_west_food).setOnClickListener(this);// 西餐厅
		mView.findViewById(R.id.tv_nearby_fast_food).setOnClickListener(this);// 快餐
		
		mView.findViewById(R.id.tv_nearby_hotel_chain).setOnClickListener(this);// 连锁酒店
		mView.findViewById(R.id.tv_nearby_hotel_five_star).setOnClickListener(this);// 五星酒店
		mView.findViewById(R.id.tv_nearby_hotel_three_star).setOnClickListener(this);// 三星酒店
		
		mView.findViewById(R.id.tv_nearby_bars).setOnClickListener(this);// KTV和酒吧
		mView.findViewById(R.id.tv_nearby_bath).setOnClickListener(this);// 洗浴足疗
		mView.findViewById(R.id.tv_nearby_scenic).setOnClickListener(this);// 风景名胜
		
		mView.findViewById(R.id.tv_nearby_carkeep).setOnClickListener(this);// 车辆养护
		mView.findViewById(R.id.tv_nearby_4s).setOnClickListener(this);// 4s店
		mView.findViewById(R.id.tv_nearby_charging).setOnClickListener(this);// 充电站
		
		mView.findViewById(R.id.tv_nearby_supermarket).setOnClickListener(this);// 超市
		mView.findViewById(R.id.tv_nearby_shop_medicine).setOnClickListener(this);// 药房
		mView.findViewById(R.id.tv_nearby_atm).setOnClickListener(this);// ATM
		
		mView.findViewById(R.id.ll_food).setOnClickListener(this);// 美食
		mView.findViewById(R.id.ll_hotel).setOnClickListener(this);// 住宿
		mView.findViewById(R.id.ll_lie).setOnClickListener(this);// 休闲
		mView.findViewById(R.id.ll_traffic).setOnClickListener(this);// 交通
		mView.findViewById(R.id.ll_live).setOnClickListener(this);// 生活
	}

	public void init() {
	}

	public void setPage(SearchPage page) {
		mPage = page;
	}

	@Override
	public void onClick(View v) {
		// Each case pairs the label resource with the type id the search uses. A broad heading
		// such as ll_food and its subcategories send different pairs, so changing what one tap
		// searches means editing only its case. Ids not listed fall to default and do nothing.
		switch (v.getId()) {
		case R.id.ll_food:
			goSearch(R.string.navi_nearby_food, 169);
			break;
		case R.id.tv_nearby_china_food:
			goSearch(R.string.navi_nearby_china_food, 171);
			break;
		case R.id.tv_nearby_west_food:
			goSearch(R.string.navi_nearby_west_food, 184);
			break;
		case R.id.tv_nearby_fast_food:
			goSearch(R.string.navi_nearby_fast_food, 193);
			break;
		case R.id.ll_hotel:
			goSearch(R.string.navi_nearby_hotel, 254);
			break;
		case R.id.tv_nearby_hotel_chain:
			goSearch(R.string.navi_nearby_hotel_chain2, 259);
			break;
		case R.id.tv_nearby_hotel_five_star:
			goSearch(R.string.navi_nearby_hotel_five_star, 267);
			break;
		case R.id.tv_nearby_hotel_three_star:
			goSearch(R.string.navi_nearby_hotel_three_star, 265);
			break;
		case R.id.ll_nearby_gas:
			goSearch(R.string.navi_nearby_gas, 150);
			break;
		case R.id.ll_nearby_park:
			goSearch(R.string.navi_nearby_park, 163);
			break;
		case R.id.ll_nearby_car_service:
			goSearch(R.string.navi_nearby_car_service, 149);
			break;
		case R.id.ll_nearby_toilet:
			goSearch(R.string.navi_nearby_toilet, 416);
			break;
		case R.id.ll_lie:
			goSearch(R.string.navi_nearby_leisure, 208);
			break;
		case R.id.tv_nearby_bars:
			goSearch(R.string.navi_nearby_bars, 192);
			break;
		case R.id.tv_nearby_bath:
			goSearch(R.string.navi_nearby_bath, 216);
			break;
		case R.id.tv_nearby_scenic:
			goSearch(R.string.navi_nearby_scenic, 236);
			break;
		case R.id.ll_live:
			goSearch(R.string.navi_nearby_live, 274);
			break;
		case R.id.tv_nearby_supermarket:
			goSearch(R.string.navi_nearby_supermarket, 275);
			break;
		case R.id.tv_nearby_shop_medicine:
			goSearch(R.string.navi_nearby_shop_medicine, 470);
			break;
		case R.id.tv_nearby_atm:
			goSearch(R.string.navi_nearby_atm, 347);
			break;
		case R.id.ll_traffic:
			goSearch(R.string.navi_nearby_traffic, 432);
			break;
		case R.id.tv_nearby_carkeep:
			goSearch(R.string.navi_nearby_carkeep, 164);
			break;
		case R.id.tv_nearby_4s:
			goSearch(R.string.navi_nearby_4s, -400);
			break;
		case R.id.tv_nearby_charging:
			goSearch(R.string.navi_nearby_charging, 162);
			break;
		default:
			break;
		}
	}

	/**
	 * Resolves the label to text and stores it with the type id on the page, passing true as the
	 * third setSearchParam argument. It then starts the search, passing whether the network is
	 * currently linked.
	 */
	private void goSearch(int KeyWordId, int typeId) {
		String keyword = mContext.getString(KeyWordId);
		mPage.setSearchParam(keyword, typeId, true);
		mPage.startSearchByKeyword(NetInfoUtil.getInstance().isNetLinked());
	}

	/**
	 * Calls clear() and then returns true on every call.
	 */
	public boolean onBack() {
		clear();
		return true;
	}

	private void clear() {

	}
}
