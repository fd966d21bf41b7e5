/*
 * Shows the stored cars, read once from DatabaseManager when the page is built, as a paged grid
 * with one row of four cells per page. Arrow buttons and swipes both move between pages. The arrow
 * handlers in onClick and onPageSelected share currentPage and totalPage to decide when each arrow
 * is visible. Tapping a car passes it with flag 100 to page 30003, the add button opens page 30001
 * (ViolationCarInfoPage), and back always goes to page 5.
 */
package com.ellaza.meldeza.launcher.view.violation;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.meldeza.launcher.bean.ViolationCarInfoBean;
import com.ellaza.meldeza.launcher.db.DatabaseManager;
import com.ellaza.meldeza.launcher.view.morepage.DraggableGridViewPager;
import com.ellaza.meldeza.launcher.view.violation.adapter.ViolationQueryCarAdapter;
import com.meldeza.welink.launcher.R;

import java.util.List;

/** 
 * 车辆列表
 */
public class ViolationCarPage extends BasePage implements View.OnClickListener,AdapterView.OnItemClickListener,DraggableGridViewPager.OnPageChangeListener{

	private static final String TAG = "ViolationPage";
	/**
	 * Cars per page. It matches the column count set in initData and decides whether the right
	 * arrow starts visible.
	 */
	private final int SHOW_COL_COUNT = 4;
	
	private Context mContext;
	private View mView;
	private ActivityInterface mAif;

	private ViewGroup lay_add_car;
	private DraggableGridViewPager mDraggableGridViewPager;
	private ImageView imv_left_arrow;
	private ImageView imv_right_arrow;
	
	private ViolationQueryCarAdapter mAdapter;
	private List<ViolationCarInfoBean> listCarInfo = null;
	
	/**
	 * Current page index and page count of the grid. Both stay 0 when there are no cars, and the
	 * arrows then stay hidden.
	 */
	private int currentPage, totalPage;

	public ViolationCarPage(Context context, View contentView, ActivityInterface anInterface) {
		super(context, contentView, anInterface);
		mContext = context;
		mView = contentView;
		mAif = anInterface;
		
		initView();
		initData();
	}

	@Override
	public int getMyViewPosition() {
		return 30002;
	}
	
	@Override
	public void viewDidAppear(int animFlag) {
		super.viewDidAppear(animFlag);
	}
	
	@Override
	public void goBack() {
		// Back always leads to page 5, wherever this page was opened from.
		mAif.showPage(30002, 5, null, true, null, null);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "ViolationPage=>onDestroy");
	}
	
	@Override
	public void setFilterObj(int requestCode, FilterObj filterobj) {
		super.setFilterObj(requestCode, filterobj);
		if (filterobj != null) {
			filterobj.getFlag();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		// Every key is consumed, not just back.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imv_back:
			goBack();
			break;
		case R.id.lay_add_car://添加新车辆
			mAif.showPage(getMyViewPosition(), 30001, null, false, null, null);
			break;
		case R.id.imv_left_arrow:
			// Pre-decrement so the grid moves to the new index. After moving left the right arrow
			// is always shown, and the left arrow hides on page 0, so it cannot step below 0.
			mDraggableGridViewPager.setCurrentItem(--currentPage);
			imv_right_arrow.setVisibility(View.VISIBLE);
			if (currentPage == 0) {
				imv_left_arrow.setVisibility(View.GONE);
			} else {
				imv_left_arrow.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.imv_right_arrow:
			// Pre-increment moves forward, and the right arrow hides once currentPage reaches the
			// last index, totalPage - 1.
			mDraggableGridViewPager.setCurrentItem(++currentPage);
			imv_left_arrow.setVisibility(View.VISIBLE);
			if (currentPage >= totalPage - 1) {
				imv_right_arrow.setVisibility(View.GONE);
			} else {
				imv_right_arrow.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Grid positions beyond the end of the list are ignored.
		if (listCarInfo != null && position < listCarInfo.size()) {
			ViolationCarInfoBean carInfo = listCarInfo.get(position);
			if (carInfo != null) {
				FilterObj filterobj = new FilterObj();
				filterobj.setFlag(100);
				filterobj.setTag(carInfo);
				mAif.showPage(getMyViewPosition(), 30003, filterobj, false, null, null);
			}
		}
	}
	
	private void initView() {
		mView.findViewById(R.id.imv_back).setOnClickListener(this);
		
		lay_add_car = (ViewGroup) mView.findViewById(R.id.lay_add_car);
		lay_add_car.setOnClickListener(this);
		
		mDraggableGridViewPager = (DraggableGridViewPager) mView.findViewById(R.id.draggable_grid_view_pager);
		imv_left_arrow = (ImageView) mView.findViewById(R.id.imv_left_arrow);
		imv_left_arrow.setOnClickListener(this);
		imv_right_arrow = (ImageView) mView.findViewById(R.id.imv_right_arrow);
		imv_right_arrow.setOnClickListener(this);
	}

	private void initData() {
		// The list is loaded only here, from the constructor; nothing in this class reloads it.
		listCarInfo = DatabaseManager.getInstance(mContext).getCarInfoDB().queryListByCursor();
		imv_left_arrow.setVisibility(View.GONE);
		// Example: 5 cars exceed the 4 per page, so the right arrow starts visible; 4 or fewer
		// keep it hidden.
		if (listCarInfo == null || listCarInfo.size() <= SHOW_COL_COUNT) {
			imv_right_arrow.setVisibility(View.GONE);
		} else {
			imv_right_arrow.setVisibility(View.VISIBLE);
		}
		
		if (listCarInfo != null && listCarInfo.size() != 0) {
			mDraggableGridViewPager.setColCount(4);
			mDraggableGridViewPager.setRowCount(1);
			mAdapter = new ViolationQueryCarAdapter(mContext, mAif, R.layout.item_violation_car, listCarInfo);
			mDraggableGridViewPager.setAdapter(mAdapter);
			mDraggableGridViewPager.setOnItemClickListener(this);
			mDraggableGridViewPager.setOnPageChangeListener(this);
			
			// Page count and start index are read after the adapter is set. With an empty list the
			// grid gets no adapter and both values stay 0.
			totalPage = mDraggableGridViewPager.getPageCount();
			currentPage = mDraggableGridViewPager.getCurrentItem();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps currentPage in step with swipes so the next arrow click starts from the page
		// actually shown.
		currentPage = position;
		if (position > 0) {
			imv_left_arrow.setVisibility(View.VISIBLE);
		} else {
			imv_left_arrow.setVisibility(View.GONE);
		}
		if (position < totalPage - 1) {
			imv_right_arrow.setVisibility(View.VISIBLE);
		} else {
			imv_right_arrow.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
}
