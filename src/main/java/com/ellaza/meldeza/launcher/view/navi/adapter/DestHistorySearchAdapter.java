/*
 * Shows history destinations on the search page; a final entry named with a fixed marker string is
 * drawn as a clear-history row. mSetType decides what a normal row's icon does: 1 saves home, 2
 * saves company, 3 toggles favourite, and any other value starts route planning. After saving home
 * or company, or adding a favourite, it returns to the previous page based on the map page's flags
 * and notifies observers with MapStatus.cancleSet. setPage must be called before rows are clicked.
 */
package com.ellaza.meldeza.launcher.view.navi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.tts.mapdal.PoiFavorite;
import com.ellaza.scale.ScaleAdapter;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.view.navi.HistorySearchView;
import com.ellaza.meldeza.launcher.view.navi.SearchView;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.meldeza.welink.launcher.R;

import java.util.List;

/**
 * 搜索页面的历史搜索目的地的适配器
 */
public class DestHistorySearchAdapter extends ScaleAdapter {
	/** 目的地历史 */
	private static final int NORMAL_ITEM_TYPE = 0;
	/** 清除历史 */
	private static final int CLEAR_ITEM_TYPE = 1;
	/** ListView布局数 */
	private static final int TYPE_COUNT = 2;

	private Context mContext;
	private List<PoiFavorite> mFavorites;
	private LayoutInflater mInflater;
	/**
	 * Action selector: 1 home, 2 company, 3 favourite toggle, anything else route planning. It
	 * also picks the row icon.
	 */
	private int mSetType;
	// 当 点家、公司按钮时，需要跳转到搜索页面显示家、公司的搜索框
	private SearchView mPage;
	/**
	 * Used by the clear-history click, so setPage must be called before that row is tapped.
	 */
	private HistorySearchView mSearchView;

	public DestHistorySearchAdapter(Context context, List<PoiFavorite> fPoiObjects, 
			int setType) {
		mContext = context;
		mFavorites = fPoiObjects;		// 在使用[清空历史]时，需要 把此list.clear()，之后 再更新页面的...
		mSetType = setType;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Swaps the list and the action type together so that icons and click behaviour match the new
	 * list.
	 */
	public void refresh(List<PoiFavorite> fPoiObjects, int setType) {
		mFavorites = fPoiObjects;
		mSetType = setType;
		notifyDataSetChanged();
	}
	
	public void setPage(SearchView page, HistorySearchView searchView) {
		mPage = page;
		mSearchView = searchView;
	}

	@Override
	public int getCount() {
		return mFavorites.size();
	}

	@Override
	public Object getItem(int position) {
		return mFavorites.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Two types let the list recycle rows per type, so a recycled view's tag always matches the
	 * holder cast in getScaleView.
	 */
	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	/**
	 * Only the last position can be the clear row. With 5 entries, position 4 holding the marker
	 * name returns CLEAR_ITEM_TYPE, while the marker at any earlier position is drawn as a normal
	 * row.
	 */
	@Override
	public int getItemViewType(int position) {
		// 最后一项名称为特殊标记时，显示为清除历史
		return (position == (mFavorites.size() - 1)
				&& mFavorites.get(position).name.equals("[`-100*|^_abc%@@@]") ? CLEAR_ITEM_TYPE
				: NORMAL_ITEM_TYPE);
	}

	@Override
	public View getScaleView(int position, View view, ViewGroup mTopViewGroup) {
		final PoiFavorite poi = mFavorites.get(position);
		ItemViewHolder itemViewHolder;
		ClearViewHolder clearViewHolder;

		// The view type picks both the layout and the holder class, relying on recycling by type.
		int itemViewType = getItemViewType(position);
		if (itemViewType == NORMAL_ITEM_TYPE) {
			if (view == null) {
				itemViewHolder = new ItemViewHolder();
				view = mInflater.inflate(R.layout.navi_searchpage_history_item,
						null);
				itemViewHolder.name = (TextView) view.findViewById(R.id.tv_name);
				itemViewHolder.navi = (ImageView) view.findViewById(R.id.iv_navi);
				view.setTag(itemViewHolder);
			} else {
				itemViewHolder = (ItemViewHolder) view.getTag();
			}
			// 设置名称
			itemViewHolder.name.setText(poi.name);
			// The icon matches the action viewClick will take for the same mSetType.
			switch (mSetType) {
			case 1:
				itemViewHolder.navi.setImageResource(R.drawable.navi_ic_home);
				break;
			case 2:
				itemViewHolder.navi.setImageResource(R.drawable.navi_ic_company);
				break;
			case 3:
				if (UserMsg.hasFavByPoi(poi)) { // 已有收藏,显示收藏选中图片
					itemViewHolder.navi.setImageResource(R.drawable.navi_ic_collect_light);
				} else {
					itemViewHolder.navi.setImageResource(R.drawable.navi_ic_collect);
				}
				break;
			default:
				itemViewHolder.navi.setImageResource(R.drawable.nav_ic_start);
				break;
			}			
			itemViewHolder.navi.setTag(position);
			// A new listener on each bind carries this row's holder, so setFav can change the icon
			// in place.
			itemViewHolder.navi.setOnClickListener(new OnMyClickListener(itemViewHolder));
		} else if (itemViewType == CLEAR_ITEM_TYPE) {
			if (view == null) {
				clearViewHolder = new ClearViewHolder();
				view = mInflater.inflate(R.layout.navi_layout_search_footer_view, null);
				clearViewHolder.clear = (TextView) view.findViewById(R.id.tv_clear_msg);
				view.setTag(clearViewHolder);
			} else {
				clearViewHolder = (ClearViewHolder) view.getTag();
			}
			clearViewHolder.clear.setTag(position);
			// The clear row passes no holder because its click path never touches one.
			clearViewHolder.clear.setOnClickListener(new OnMyClickListener(null));
		}
		
		return view;
	}

	/** 设置的内容 */
	private void viewClick(PoiFavorite poi, ItemViewHolder holder) {
		switch (mSetType) {
		case 1:
			setHome(poi);
			break;
		case 2:
			setCompany(poi);
			break;
		case 3:
			setFav(poi, holder);
			break;
		default:
			// 在使用[历史搜索]目的地时，以该项为终点，开始规划
			((MainActivity) mContext).showPage(100, 20001, null);
			// Route planning starts after the page switch above, with the tapped entry as the
			// destination.
			NaviManager.getNaviManager().starRoutPlan(poi);
			break;
		}
	}
	
	/***
	 * 设置家，之后返回到点击之前的页面，如果点击之前的页面是导航，则回到导航。
	 * @param poi
	 */
	public void setHome(PoiFavorite poi) {
		// A null entry does nothing: no save, no navigation and no notification.
		if (poi != null) {
			UserMsg.saveHomeAddress(poi);
			// The light-navi flag is checked before the my-trip flag, so when both are set the
			// light-navi return wins. With neither set, it falls back to the search main view.
			if (NaviManager.getNaviManager().getmapPage().isNeedBackLightNaviPage()) { // 请求从导航界面到搜索界面的
				((MainActivity)mContext).showJumpPrevious(100, 1, null);
			} else if (NaviManager.getNaviManager().getmapPage().isNeedBackMyTripPage()) {
				((MainActivity)mContext).showJumpPrevious(100, 102, null);
			} else {
				// 回退到搜索主页面
				showSearchPage();
			}
			// Observers are told the set action ended, after the page change.
			NaviManager.getNaviManager().notifyObservers(MapStatus.cancleSet,
					true);
		}
	}

	/***
	 * 设置公司，之后返回到点击之前的页面，如果点击之前的页面是导航，则回到导航。
	 * @param poi
	 */
	private void setCompany(PoiFavorite poi) {
		if (poi != null) {
			UserMsg.saveComAddress(poi);
			if (NaviManager.getNaviManager().getmapPage().isNeedBackLightNaviPage()) {
				// Unlike setHome, the light-navi case here jumps to the first page through the
				// activity interface.
				NaviManager.getNaviManager().getActivityInterface().showJumpFirstPage(-1, 1, null);
			} else if (NaviManager.getNaviManager().getmapPage().isNeedBackMyTripPage()) {
				((MainActivity)mContext).showJumpPrevious(100, 102, null);
			} else {
				// 回退到搜索主页面
			    showSearchPage();
			}
			NaviManager.getNaviManager().notifyObservers(MapStatus.cancleSet,
					true);
		}
	}

	/***
	 * 切换收藏状态；添加收藏后返回到点击之前的页面，如果点击之前的页面是导航，则回到导航。
	 * 
	 * @param poi
	 */
	private void setFav(PoiFavorite poi, ItemViewHolder holder) {
		if (poi != null) {
			// Removing a favourite only swaps the icon and stays on this page; adding one also
			// navigates away and notifies observers.
			if (UserMsg.hasFavByPoi(poi)) { // 已有收藏,再点击就是去处收藏
				UserMsg.deleteFavByPoi(poi);
				holder.navi.setImageResource(R.drawable.nav_ic_collect_n);
			} else {
				holder.navi.setImageResource(R.drawable.nav_ic_collect_p);
				UserMsg.addFav(poi);
				// 如果是从导航界面过来的
				if (NaviManager.getNaviManager().getmapPage().isNeedBackLightNaviPage()) {
					// 为返回导航界面。
					((MainActivity)mContext).showJumpPrevious(100, 1, null);
				} else if (NaviManager.getNaviManager().getmapPage().isNeedBackMyTripPage()) {
					((MainActivity)mContext).showJumpPrevious(100, 102, null);
				} else {
					// With neither return flag set, search page content view 5 is shown, which
					// requires mPage to have been set through setPage.
					mPage.getPage().showContentView(5);
				}
				NaviManager.getNaviManager().notifyObservers(
						MapStatus.cancleSet, true);
			}
		}
	}
	
	private void showSearchPage() {
		// Does nothing when setPage was never called.
		if (mPage != null) {
			mPage.showSearchMainView(true);
		}
	}

	private class OnMyClickListener implements View.OnClickListener {
		private ItemViewHolder holder;

		public OnMyClickListener(ItemViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onClick(View view) {
			// The position comes from the tag set at bind time. The clicked view's id chooses
			// between the action icon and the clear row.
			int position = (Integer) view.getTag();
			PoiFavorite poi = mFavorites.get(position);
			switch (view.getId()) {
			case R.id.iv_navi:
				viewClick(poi, holder);
				break;
			case R.id.tv_clear_msg:
				// Deletes the stored history, then empties in place the same list object passed
				// in, redraws, and hides the history view.
				UserMsg.deleteAllHisDest();
				mFavorites.clear();
				notifyDataSetChanged();
				mSearchView.showHisDestView(false);
				break;
			}
		}
	}
	
	/** 
	 * ItemViewHolder： 正常item
	 * ClearViewHolder：清除历史
	 */
	class ItemViewHolder {
		TextView name;
		ImageView navi;
	}
	class ClearViewHolder {
		TextView clear;
	}
}
