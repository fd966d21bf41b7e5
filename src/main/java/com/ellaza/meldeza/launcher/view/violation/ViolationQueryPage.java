/*
 * Shows the result of a traffic-violation query for one car. setFilterObj receives the car and
 * fills in its ID from the local database. It then shows a loading state and calls requestQuery,
 * which sends a URL-encoded query through SearchProvider. The provider listener parses the JSON
 * reply and stores the result, error text and time in shared fields. It then posts only a message
 * code to mHandler, which updates the views on the handler's thread. The constructor must run
 * initView before initData, because initData already uses the views.
 */
package com.ellaza.meldeza.launcher.view.violation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.meldeza.launcher.bean.ViolationCarBean;
import com.ellaza.meldeza.launcher.bean.ViolationCarInfoBean;
import com.ellaza.meldeza.launcher.bean.ViolationQueryResultBean;
import com.ellaza.meldeza.launcher.db.DatabaseManager;
import com.ellaza.meldeza.launcher.provider.SearchProvider;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.view.violation.adapter.ViolationQueryInfoAdapter;
import com.ellaza.meldeza.launcher.widget.CircularImageV2;
import com.meldeza.welink.launcher.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 违章查询结果页面
 */
@SuppressLint("HandlerLeak")
public class ViolationQueryPage extends BasePage implements View.OnClickListener {

	private static final String TAG = "ViolationPage";
	/**
	 * Message codes for mHandler: SUCCESS follows errCode 600, FAIL any other errCode, ERROR a bad
	 * response or parse exception, DELAY a query that requestQuery could not send.
	 */
	private static final int HANDLE_SUCCESS = 0;
	private static final int HANDLE_FAIL = 1;
	private static final int HANDLE_ERROR = 2;
	private static final int HANDLE_DELAY = 3;

	private Context mContext;

	private View mView;

	private ActivityInterface mAif;

	private TextView tv_untreat_count;

	private TextView tv_deduct_point;

	private TextView tv_fine;

	private TextView tv_freshen;

	private TextView tv_update_time;

	private TextView tv_query_fail;

	private ListView lv_query_result;

	private ViewGroup lay_query_fail_show;

	private CircularImageV2 imv_query_car_icon;

	private TextView tv_car_number;

	private ImageView imv_query_car_modify;

	private ProgressBar pb_query_load;

	private ImageView imv_query_fail_dividing_line;

	private ViolationQueryInfoAdapter queryInfoAdapter;

	/**
	 * Backing list owned by queryInfoAdapter; it is cleared and refilled in place, never replaced,
	 * so the adapter keeps seeing the same object.
	 */
	private List<ViolationCarBean> listViolationInfo;

	private SearchProvider provider;

	private ViolationCarInfoBean currentCarInfo;

	private String strErrorMessage;

	/**
	 * Written by the listener just before HANDLE_SUCCESS is posted and read by
	 * initQueryResult(true); it is not reset when a new query starts.
	 */
	private ViolationQueryResultBean violationResultBean;

	/**
	 * Millisecond time shown as the update time; set when a car arrives, when any reply arrives,
	 * or inside HANDLE_DELAY.
	 */
	private long requestTime;

	/**
	 * Handler() binds to the looper of the thread that constructs this page, so provider callbacks
	 * reach the views only through these messages.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLE_SUCCESS:
				initQueryResult(true);
				break;
			case HANDLE_FAIL:
				pb_query_load.setVisibility(View.GONE);
				lay_query_fail_show.setVisibility(View.VISIBLE);
				imv_query_fail_dividing_line.setVisibility(View.VISIBLE);
				lv_query_result.setVisibility(View.GONE);
				// Shows the server's own message text, stored by the listener before it posted
				// HANDLE_FAIL.
				tv_query_fail.setText(strErrorMessage);
				tv_update_time.setText(CommonUtil.getDateByFormat(requestTime, "yyyy/MM/dd HH:mm:ss"));
				break;
			case HANDLE_ERROR:
				pb_query_load.setVisibility(View.GONE);
				lay_query_fail_show.setVisibility(View.VISIBLE);
				imv_query_fail_dividing_line.setVisibility(View.VISIBLE);
				lv_query_result.setVisibility(View.GONE);
				tv_update_time.setText(CommonUtil.getDateByFormat(requestTime, "yyyy/MM/dd HH:mm:ss"));
				tv_query_fail.setText(mContext.getText(R.string.str_network_exception));
				break;
			case HANDLE_DELAY:
				pb_query_load.setVisibility(View.GONE);
				lay_query_fail_show.setVisibility(View.VISIBLE);
				imv_query_fail_dividing_line.setVisibility(View.VISIBLE);
				lv_query_result.setVisibility(View.GONE);
				// No reply came back on this path, so the shown time is stamped here rather than
				// by the listener.
				requestTime = System.currentTimeMillis();
				tv_update_time.setText(CommonUtil.getDateByFormat(requestTime, "yyyy/MM/dd HH:mm:ss"));
				tv_query_fail.setText(mContext.getText(R.string.str_network_exception));
				break;
			default:
				break;
			}
		}
	};

	private OnProviderListener violationQueryProviderListener = new OnProviderListener() {

		@Override
		public void onReadResponse(int arg0, int arg1) {

		}

		@Override
		public void onProviderResponse(int requestCode, int responseCode, ProviderResult result) {
			// A non-zero responseCode or a null result is reported the same way as a network
			// exception.
			if (responseCode == 0 && result != null) {
				JSONObject root;
				Gson gson;
				// Only requestCode 2 is handled; a good response with another code posts nothing
				// and leaves the loading state showing.
				switch (requestCode) {
				case 2:
					try {
						requestTime = System.currentTimeMillis();
						root = new JSONObject(result.getResponseStr());
						// getInt and getString throw when errCode, data or message is missing; the
						// catch below turns that, or a Gson failure, into HANDLE_ERROR.
						int errorCode = root.getInt("errCode");
						//600表示请求查询成功，其他为未查询成功
						if (errorCode == 600) {
							// The data member is taken as JSON text and parsed a second time by
							// Gson into the result bean.
							String dataInfo = root.getString("data");
							gson = new Gson();
							violationResultBean = gson.fromJson(dataInfo, ViolationQueryResultBean.class);
							mHandler.sendEmptyMessage(HANDLE_SUCCESS);
						} else {
							strErrorMessage = root.getString("message");
							mHandler.sendEmptyMessage(HANDLE_FAIL);
						}
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(HANDLE_ERROR);
					}
					break;
				default:
					break;
				}
			} else {
				requestTime = System.currentTimeMillis();
				mHandler.sendEmptyMessage(HANDLE_ERROR);
			}
		}
	};

	/**
	 * The listener is attached here before any query can start, since requestQuery runs only from
	 * setFilterObj or a click.
	 */
	public ViolationQueryPage(Context context, View view, ActivityInterface mAif) {
		super(context, view, mAif);
		this.mContext = context;
		this.mView = view;
		this.mAif = mAif;
		initView();
		initData();
		provider = new SearchProvider(mContext);
		provider.setOnProviderListener(violationQueryProviderListener);
	}

	@Override
	public void viewDidAppear(int preViewPos) {
		super.viewDidAppear(preViewPos);
	}

	@Override
	public int getMyViewPosition() {
		return 30003;
	}

	@Override
	public void goBack() {
		// Asks the activity to move from this page's position 30003 to page 30002, with no filter
		// object.
		mAif.showPage(30003, 30002, null, true,
		        null, null);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void setFilterObj(int from, FilterObj result) {
		super.setFilterObj(from, result);
		if (result != null) {
			switch (result.getFlag()) {
			case 100:
				currentCarInfo = (ViolationCarInfoBean) result.getTag();
				//根据车牌号从数据库中补全车辆ID
				List<ViolationCarInfoBean> listCarInfo = DatabaseManager.getInstance(mContext).getCarInfoDB().queryListByCursor();
				// The loop has no break, so if several stored cars share the plate number the last
				// one's ID wins; with no match the ID stays as passed in.
				for (ViolationCarInfoBean carInfoBean : listCarInfo) {
					if (carInfoBean.getCarNumber().equals(currentCarInfo.getCarNumber())) {
						currentCarInfo.setCarId(carInfoBean.getCarId());
					}
				}
				// The time is stamped before the loading view is drawn, so the header shows when
				// this query began.
				requestTime = System.currentTimeMillis();
				initQueryResult(false);
				requestQuery();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		// True is returned for every key, so no key event passes on from this page; only Back does
		// anything.
		return true;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imv_back:
			goBack();
			break;
		case R.id.tv_freshen:
			requestQuery();
			break;
		case R.id.imv_query_car_modify:
			FilterObj filterObj = new FilterObj();
			filterObj.setFlag(101);
			filterObj.setTag(currentCarInfo);
			// Opens page 30001 with flag 101 and the current car as tag, passing -1 as the from
			// position.
			mAif.showPage(-1, 30001, filterObj, false, null,
			        null);
			break;
		}
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		mView.findViewById(R.id.imv_back).setOnClickListener(this);
		tv_untreat_count = (TextView) mView.findViewById(R.id.tv_untreat_count);
		tv_deduct_point = (TextView) mView.findViewById(R.id.tv_deduct_point);
		tv_fine = (TextView) mView.findViewById(R.id.tv_fine);
		tv_freshen = (TextView) mView.findViewById(R.id.tv_freshen);
		tv_freshen.setOnClickListener(this);
		tv_update_time = (TextView) mView.findViewById(R.id.tv_update_time);
		lv_query_result = (ListView) mView.findViewById(R.id.lv_query_result);
		lay_query_fail_show = (ViewGroup) mView.findViewById(R.id.lay_query_fail_show);
		tv_query_fail = (TextView) mView.findViewById(R.id.tv_query_fail);
		imv_query_car_icon = (CircularImageV2) mView.findViewById(R.id.imv_query_car_icon);
		tv_car_number = (TextView) mView.findViewById(R.id.tv_car_number);
		imv_query_car_modify = (ImageView) mView.findViewById(R.id.imv_query_car_modify);
		imv_query_car_modify.setOnClickListener(this);
		pb_query_load = (ProgressBar) mView.findViewById(R.id.pb_query_load);
		imv_query_fail_dividing_line = (ImageView) mView.findViewById(R.id.imv_query_fail_dividing_line);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		strErrorMessage = "";
		// Loading and failure areas start hidden; the list is created once and shared with the
		// adapter for the page's lifetime.
		pb_query_load.setVisibility(View.GONE);
		lay_query_fail_show.setVisibility(View.GONE);
		if(listViolationInfo == null) {
			listViolationInfo = new ArrayList<>();
		}
		queryInfoAdapter = new ViolationQueryInfoAdapter(mContext, mAif, R.layout.item_violation_query_info,
		        listViolationInfo);
		lv_query_result.setAdapter(queryInfoAdapter);
	}

	/**
	 * 显示查询状态或查询结果
	 * 
	 * @param isQuery true表示显示查询结果，false表示显示加载中状态
	 */
	private void initQueryResult(boolean isQuery) {
		// With false, the header shows the car's plate and icon under a spinner. With true, it
		// fills the totals and list from violationResultBean.
		tv_update_time.setText(CommonUtil.getDateByFormat(requestTime, "yyyy/MM/dd HH:mm:ss"));
		if (!isQuery) {
			pb_query_load.setVisibility(View.VISIBLE);
			lay_query_fail_show.setVisibility(View.GONE);
			imv_query_fail_dividing_line.setVisibility(View.VISIBLE);
			lv_query_result.setVisibility(View.GONE);
			tv_car_number.setText(currentCarInfo.getCarNumber());
			//显示加载默认图片
			imv_query_car_icon.setDefaultImageResId(R.drawable.violation_ic_car);
			if (!TextUtils.isEmpty(currentCarInfo.getCarIconUrl())) {
				String headerImage = currentCarInfo.getCarIconUrl();
				imv_query_car_icon.setImageUrl(headerImage);
			}
		} else {
			pb_query_load.setVisibility(View.GONE);
			if (violationResultBean != null) {
				tv_untreat_count.setText(String.valueOf(violationResultBean.getUntreated()));
				tv_deduct_point.setText(String.valueOf(violationResultBean.getTotalPoints()));
				tv_fine.setText(violationResultBean.getTotalFine());
				ViolationCarBean temp;
				// When violations is null the list is left as it is. requestQuery clears it before
				// each sent query, so it is then empty.
				if (violationResultBean.getViolations() != null) {
					listViolationInfo.clear();
					for (int i = 0; i < violationResultBean.getViolations().size(); i++) {
						temp = (ViolationCarBean) violationResultBean.getViolations().get(i);
						listViolationInfo.add(temp);
					}
				}
				// A successful reply with no violations, for example untreated 0 and an empty
				// list, shows the no-violation text in the failure area.
				if (listViolationInfo.size() == 0) {
					lay_query_fail_show.setVisibility(View.VISIBLE);
					lv_query_result.setVisibility(View.GONE);
					imv_query_fail_dividing_line.setVisibility(View.VISIBLE);
					tv_query_fail.setText(mContext.getText(R.string.str_query_no_violation));
				} else {
					lay_query_fail_show.setVisibility(View.GONE);
					lv_query_result.setVisibility(View.VISIBLE);
					imv_query_fail_dividing_line.setVisibility(View.GONE);
					queryInfoAdapter.notifyDataSetChanged();
				}
			} else {
				// With no parsed bean only the divider is shown; the counters keep whatever values
				// they had before.
				imv_query_fail_dividing_line.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 网络请求
	 */
	private void requestQuery() {
		// Without a network the spinner shows first, and the DELAY message 200 ms later replaces
		// it with the network-exception text; a null car takes the same delayed path.
		if (!CommonUtil.isNetworkAvailable(mContext)) {
			pb_query_load.setVisibility(View.VISIBLE);
			lay_query_fail_show.setVisibility(View.GONE);
		}
		if (currentCarInfo == null || !CommonUtil.isNetworkAvailable(mContext)) {
			mHandler.sendEmptyMessageDelayed(HANDLE_DELAY, 200);
			return;
		}
		//拼接查询url
		String queryUrl = "https://violation.example/opentsp/violation/violationquery" +
		        "?plateNumber=" +
		        encodeParam(currentCarInfo.getCarNumber()) +
		        "&vin=" +
		        encodeParam(currentCarInfo.getCarVIN()) +
		        "&engineNo=" +
		        encodeParam(currentCarInfo.getCarEngineNo()) +
		        "&isDetail=true" +
		        "&platform=welink" +
		        "&ak=YOUR_API_KEY";
		// The request goes out through provider.getCarBrand; its reply arrives in
		// violationQueryProviderListener.
		provider.getCarBrand(queryUrl);
		pb_query_load.setVisibility(View.VISIBLE);
		lay_query_fail_show.setVisibility(View.GONE);
		// Old rows are removed while loading, so a failed query never shows the previous car's
		// violations.
		listViolationInfo.clear();
		queryInfoAdapter.notifyDataSetChanged();
	}

	private static String encodeParam(String value) {
		// String.valueOf turns a null argument into "null" before encoding; if the UTF-8 encoding
		// throws, the unencoded text is returned instead.
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

}
