/*
 * Runs the app-removal page. setFilterObj collects the non-custom saved apps, splits them into
 * pages of eight, creates one indicator dot per page and attaches a MobileappDelAdapter to the
 * draggable pager. The left and right arrows move the pager one page, and onPageSelected keeps the
 * dots and arrow visibility in step. After a removal the adapter calls showLayoutText, and the
 * page refreshes through onReceiveData or the delayed message posted from onResume; both paths end
 * in updateCurrentPage, which counts pages from Configs.finalList. The back key and the back
 * button both return to the previous page with this page's id as the flag.
 */
package com.ellaza.meldeza.launcher.view.morepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.scale.ScaleFrameLayout;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.bean.AppInfo;
import com.meldeza.welink.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 移动应用删除页
 * */
public class MobileappDelPage extends BasePage implements View.OnClickListener,
		DraggableGridViewPager.OnPageChangeListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {
	private View mView;
	private Context mContext;
	private ImageView iv_del_left, iv_del_right;
	/**
	 * Zero-based index of the selected pager page; only onPageSelected assigns it, and the arrow
	 * buttons step from it.
	 */
	private int currentPosition = 0;
	// 下面显示的点的容器
	private LinearLayout ll_del_point;
	private DraggableGridViewPager del_draggable_grid_view_pager;
	private MobileappDelAdapter mAdapter;
	private ActivityInterface mAif;
	private ScaleFrameLayout noApp,yesApp;
	/** APP集合***/
	private List<AppInfo> listApp=new ArrayList<AppInfo>();

	public MobileappDelPage(Context context, View rootView, ActivityInterface af) {
		super(context, rootView, af);
		this.mContext = context;
		this.mView = rootView;
		this.mAif = af;
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		del_draggable_grid_view_pager = (DraggableGridViewPager) mView.findViewById(R.id.del_draggable_grid_view_pager);
		ll_del_point = (LinearLayout) mView.findViewById(R.id.ll_del_point);
		iv_del_left = (ImageView) mView.findViewById(R.id.iv_del_left);
		mView.findViewById(R.id.iv_back).setOnClickListener(this);
		iv_del_left.setOnClickListener(this);
		iv_del_right = (ImageView) mView.findViewById(R.id.iv_del_right);
		noApp = (ScaleFrameLayout)mView.findViewById(R.id.no_app); 
		yesApp = (ScaleFrameLayout) mView.findViewById(R.id.yes_app);
		iv_del_right.setOnClickListener(this);
		del_draggable_grid_view_pager.setOnPageChangeListener(this);
		del_draggable_grid_view_pager.setOnItemClickListener(this);
		del_draggable_grid_view_pager.setOnItemLongClickListener(this);
	}


	@Override
	public void setFilterObj(int v, FilterObj filterObj) {
		// When saveAppList holds no more entries than Configs.nameArray, only the empty layout is
		// shown and the pager keeps whatever adapter it had.
		if(MainApplication.saveAppList.size()<=Configs.nameArray.length){
			noApp.setVisibility(View.VISIBLE);
			yesApp.setVisibility(View.GONE);
		}else{
			 noApp.setVisibility(View.GONE);
			 yesApp.setVisibility(View.VISIBLE);
			// 只显示扩展应用
			 listApp.clear();
			 for(AppInfo item:MainApplication.saveAppList){
				if(!item.isCustom()){
					 listApp.add(item);
				}
			 }
			// If every saved entry is custom, listApp ends up empty; the arrows are hidden and no
			// adapter is set.
			if(listApp!=null&&listApp.size()!=0){
				int pages = refresh(listApp);
				mAdapter = new MobileappDelAdapter(mContext, listApp, mAif, R.layout.del_draggable_grid_item,this);
				del_draggable_grid_view_pager.setAdapter(mAdapter);
				// setCurrentPage takes a one-based page number, hence currentPosition + 1.
				setCurrentPage(pages, currentPosition + 1);
			}else{
				iv_del_left.setVisibility(View.GONE);
				iv_del_right.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 设置左右切换的点的状态
	 * 
	 */
	private void setCurrentPage(int pages, int current) {
		if (current == 1 && pages != 1) {
			iv_del_left.setVisibility(View.GONE);
			iv_del_right.setVisibility(View.VISIBLE);
		} else if (current < pages) {
			iv_del_left.setVisibility(View.VISIBLE);
			iv_del_right.setVisibility(View.VISIBLE);
		} else if (current != 1 && current == pages) {
			iv_del_left.setVisibility(View.VISIBLE);
			iv_del_right.setVisibility(View.GONE);
		} else if (current == pages && pages ==1 ) {
			iv_del_left.setVisibility(View.GONE);
			iv_del_right.setVisibility(View.GONE);
		}
	}

	private int refresh(List<AppInfo> lt) {
		int pages = calculatePageNum(lt.size(), 8);
		createPoint(pages);
		return pages;
	}

	/**
	 * 创建指示点
	 * 
	 */
	private void createPoint(int pages) {
		// Old dots are removed first so repeated refreshes do not pile up; only the first dot
		// starts lit.
		ll_del_point.removeAllViews();
		for (int i = 0; i < pages; i++) {
			ImageView view = new ImageView(mContext);
			if (i == 0) {
				view.setImageResource(R.drawable.icon_point_light);
			} else {
				view.setImageResource(R.drawable.icon_point_dakr);
			}
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			view.setPadding(8, 8, 8, 8);
			ll_del_point.addView(view, p);
		}
	}

	/**
	 * 分页：计算页数
	 * 
	 * @param appsNum
	 * @param defaultNum
	 * @return 页数
	 */
	private int calculatePageNum(int appsNum, int defaultNum) {
		// Ceiling division: 9 apps at 8 per page give (9 + 7) / 8 = 2 pages, 8 apps give 1, and an
		// empty list gives 0.
		int num = (appsNum + defaultNum - 1) / defaultNum;
		return num;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent arg1) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			FilterObj filterObj = new FilterObj();
			filterObj.setFlag(getMyViewPosition());
			mAif.showPrevious(filterObj);
		}
		// Returns true for every key code, not only back.
		return true;
	}

	@Override
	public int getMyViewPosition() {
		return 10006;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			FilterObj filterObj = new FilterObj();
			filterObj.setFlag(getMyViewPosition());
			mAif.showPrevious(filterObj);
			break;
		case R.id.iv_del_right:
			// The pager is asked for the neighbouring page; currentPosition itself changes only in
			// onPageSelected.
			del_draggable_grid_view_pager.setCurrentItem(currentPosition + 1);
			break;
		case R.id.iv_del_left:
			del_draggable_grid_view_pager.setCurrentItem(currentPosition - 1);
			break;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// 指示点的数量即页数
		int count = ll_del_point.getChildCount();
		// The dot count stands in for the page count, so position must be below it for getChildAt
		// to return a view.
		ImageView point = (ImageView) ll_del_point.getChildAt(position);
		point.setImageResource(R.drawable.icon_point_light);
		for (int i = 0; i < count; i++) {
			// 其他设置为暗色的
			if (position != i) {
				ImageView pt = (ImageView) ll_del_point.getChildAt(i);
				pt.setImageResource(R.drawable.icon_point_dakr);
			}
		}
		currentPosition = position;
		setCurrentPage(count, position + 1);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
				showLayoutText();
				// With an empty finalList only the layouts are switched and the pager is not
				// rebuilt.
				if(Configs.finalList.size()!=0){
					updateCurrentPage();
				}
				break;
			}
		};
	};

	@Override
	public void onResume() {
		super.onResume();
		// The thread only posts message 3 with a one-second delay; the refresh itself happens in
		// handleMessage.
		Thread mThread=new Thread(){
			@Override
			public void run() {
				handler.sendEmptyMessageDelayed(3,1000);			
			}
			
		};
		mThread.setName("welinklauncher_MobileappDelPage_onResume");
		mThread.start();
	}
	
	@Override
	public void onReceiveData(int pos, int type, Object datas) {
		super.onReceiveData(pos, type, datas);
		// Type 2 is what MobileappDelAdapter sends after each tap on a row.
		if(type == 2){//更新界面
			updateCurrentPage();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		return false;
	}
	
	 /********
	 * 根据应用列表切换有无应用的布局***/
	 public void showLayoutText(){
		// Reads Configs.finalList, which the adapter points at its own list once its last row is
		// drawn.
		if(Configs.finalList.size()==0){
			noApp.setVisibility(View.VISIBLE);
			yesApp.setVisibility(View.GONE);
		 }else{
			 noApp.setVisibility(View.GONE);
			 yesApp.setVisibility(View.VISIBLE);
		} 
	 }
	 
	@Override
	public void viewDidAppear(int v) {
		super.viewDidAppear(v);
		((MainActivity)mContext).sendMuChannelByViewPos(10006);
	}
	
	private void updateCurrentPage(){
		// When the finalList size is a multiple of 8, e.g. it drops from 9 to 8 and loses a page,
		// a new adapter over finalList replaces the old one and the arrows are recomputed.
		// Otherwise the existing adapter is only notified. Both branches count pages from
		// finalList.
		if(Configs.finalList.size()%8==0){
			mAdapter = new MobileappDelAdapter(mContext, Configs.finalList, mAif, R.layout.del_draggable_grid_item,this);
			del_draggable_grid_view_pager.setAdapter(mAdapter);
			int pages = refresh(Configs.finalList);
			int currentItem = del_draggable_grid_view_pager.getCurrentItem();
			setCurrentPage(pages, currentItem+1);
		}else{
			refresh(Configs.finalList);
			mAdapter.notifyDataSetChanged();
		}
	}
	
}
