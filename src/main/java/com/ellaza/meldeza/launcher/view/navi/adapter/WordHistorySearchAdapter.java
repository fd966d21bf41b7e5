/*
 * Lists history search words, where a final entry equal to the marker string renders as a clear
 * footer instead of text. Two view types keep recycled rows of one layout from being bound as the
 * other. Clicking the footer deletes all suggest words through UserMsg, empties the list,
 * refreshes and tells the HistorySearchView from setPage to hide the suggestion view. setPage must
 * be called before that click.
 */
package com.ellaza.meldeza.launcher.view.navi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellaza.scale.ScaleAdapter;
import com.ellaza.meldeza.launcher.view.navi.HistorySearchView;
import com.ellaza.meldeza.launcher.view.navi.SearchView;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.meldeza.welink.launcher.R;

import java.util.List;

public class WordHistorySearchAdapter extends ScaleAdapter implements View.OnClickListener {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<String> mList;
	
	private SearchView mPage;
	private HistorySearchView mSearchView;
	
	public WordHistorySearchAdapter(Context context, List<String> list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(context);
	}

	public void refresh(List<String> list) {
		mList = list;
		notifyDataSetChanged();
	}
	
	public void setPage(SearchView page,HistorySearchView searchView) {
		mPage = page;
		mSearchView = searchView;
	}

	public int getCount() {

		return mList.size();
	}

	public Object getItem(int position) {

		return mList.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	@Override
	public int getViewTypeCount() {

		// This count must match the two values getItemViewType returns, or recycling could hand a
		// footer row to a word item.
		return 2;
	}

	private static final int NORMAL_ITEM_TYPE = 0;
	private static final int CLEAR_ITEM_TYPE = 1;
	private static final int TYPE_COUNT = 2;

	@Override
	public int getItemViewType(int position) {
		// Only the last position is checked, and only an exact match counts; the marker at any
		// other position would show as ordinary text.
		if (position == mList.size() - 1 && mList.get(position).equals("[`-100*|^_abc%@@@]")) {
			return CLEAR_ITEM_TYPE;
		}
		return NORMAL_ITEM_TYPE;
	}

	public View getScaleView(int position, View convertView, ViewGroup parentView) {

		int type = getItemViewType(position);
		if (type == NORMAL_ITEM_TYPE) {
			ItemViewHolder holder = null;
			if (convertView == null) {
				holder = new ItemViewHolder();
				convertView = mInflater.inflate(R.layout.navi_searchpage_word_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}
			
			// A word row has no click listener here.
			holder.name.setText(mList.get(position));
			

		} else if (type == CLEAR_ITEM_TYPE) {
			ClearViewHolder holder = null;
			if (convertView == null) {
				holder = new ClearViewHolder();
				convertView = mInflater.inflate(R.layout.navi_layout_search_footer_view, null);
				holder.clear = (TextView) convertView.findViewById(R.id.tv_clear_msg);
				convertView.setTag(holder);
			} else {
				holder = (ClearViewHolder) convertView.getTag();
			}
			
			// The tag is set, but onClick branches on the view id alone.
			holder.clear.setTag(position);
			holder.clear.setOnClickListener(this);
		}
		return convertView;
	}

	class ItemViewHolder {
		TextView name;
	}

	class ClearViewHolder {
		TextView clear;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_clear_msg:
			UserMsg.deleteAllSuggestWord();
			// Clears the same list object the caller passed in, so the caller's list is emptied
			// too.
			mList.clear();
			notifyDataSetChanged();
			mSearchView.showSuggestWordView(false);
			break;
		}
	}

}
