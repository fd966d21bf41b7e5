/*
 * Lists downloadable data entries for DataUpdatePage, one MData per row with a numbered name, a
 * size and an action button. getScaleView sets the button's label, enabled flag, background and
 * text colour from getDataState. States 1, 4 and 8 give an enabled white-text button, and states
 * 2, 16, 32, 64 and 128 give a disabled grey one. A tap on the button reads the row position from
 * its tag, sets DataManager's city-list download flag, and asks the page to start downloading that
 * entry.
 */
package com.ellaza.meldeza.launcher.view.navi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.scale.ScaleAdapter;
import com.ellaza.scale.ScaleButton;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.view.DataUpdatePage;
import com.ellaza.meldeza.launcher.view.navi.bean.MData;
import com.ellaza.meldeza.launcher.view.navi.datamanager.DataManager;
import com.meldeza.welink.launcher.R;

import java.util.List;

/**
 * 导航page 中 数据中心page数据更新界面 中listview适配器
 */
public class DataCityListAdapter extends ScaleAdapter implements View.OnClickListener {
	/**
	 * Must not be null: getCount calls size on it directly.
	 */
	private List<MData> mDatas;
	private DataUpdatePage mPage;
	private Context mContext;
	private LayoutInflater mInflater;

	public DataCityListAdapter(Context context, List<MData> datas, DataUpdatePage page) {
		this.mContext = context;
		this.mPage = page;
		this.mDatas = datas;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(List<MData> datas) {
		this.mDatas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getScaleView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated against the parent with attachToRoot false, so the root's layout params
			// come from the parent type while the list itself attaches the row.
			convertView = mInflater.inflate(R.layout.navi_datapage_city_item, parent, false);
			holder = new ViewHolder();
			holder.name = (ScaleTextView) convertView.findViewById(R.id.tv_name);
			holder.size = (ScaleTextView) convertView.findViewById(R.id.tv_size);
			holder.start = (ScaleButton) convertView.findViewById(R.id.btn_start);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MData mData = mDatas.get(position);
		// The index is shown one-based: index 0 with name X is displayed as "1.X".
		holder.name.setText((mData.getIndex()+1)+"." +mData.getName());
		// 按数据状态设置按钮文字与可点击状态
		switch (mData.getDataState()) {
		// State 1 shows the start label on an enabled button.
		case 1:
			holder.size.setText(mData.getDataSizeM());
			holder.start.setText(R.string.navi_dataupdate_start);
			holder.start.setEnabled(true);
			holder.start.setBackgroundResource(R.drawable.navi_btn_downdata_bg);
			holder.start.setTextColor(mContext.getResources().getColor(R.color.white));
			break;
		// State 2 shows the downloaded label and disables the button.
		case 2:
			holder.size.setText(mData.getDataSizeM());
			holder.start.setText(R.string.navi_dataupdate_hasdownloaded);
			holder.start.setEnabled(false);
			holder.start.setBackgroundResource(R.drawable.nav_ic_waiting_d);
			holder.start.setTextColor(mContext.getResources().getColor(R.color.nav_downdata_7e8388));
			break;
		// States 4 and 8 give the same result: the update label on an enabled button.
		case 4:
			holder.size.setText(mData.getDataSizeM());
			holder.start.setText(R.string.navi_dataupdate_update);
			holder.start.setEnabled(true);
			holder.start.setBackgroundResource(R.drawable.navi_btn_downdata_bg);
			holder.start.setTextColor(mContext.getResources().getColor(R.color.white));
			break;
		case 8:
			holder.size.setText(mData.getDataSizeM());
			holder.start.setText(R.string.navi_dataupdate_update);
			holder.start.setEnabled(true);
			holder.start.setBackgroundResource(R.drawable.navi_btn_downdata_bg);
			holder.start.setTextColor(mContext.getResources().getColor(R.color.white));
			break;
		// States 64, 16, 32 and 128 all disable the button and differ only in label. 128 shows the
		// retry label but stays disabled.
		case 64:
			holder.size.setText(mData.getDataSizeM());
			holder.start.setText(R.string.navi_dataupdate_downig);
			holder.start.setEnabled(false);
			holder.start.setBackgroundResource(R.drawable.nav_ic_waiting_d);
			holder.start.setTextColor(mContext.getResources().getColor(R.color.nav_downdata_7e8388));
			break;
		case 16:
			holder.size.setText(mData.getDataSizeM());
			holder.start.setText(R.string.navi_dataupdate_haspause);
			holder.start.setEnabled(false);
			holder.start.setBackgroundResource(R.drawable.nav_ic_waiting_d);
			holder.start.setTextColor(mContext.getResources().getColor(R.color.nav_downdata_7e8388));
			break;
		case 32:
			holder.size.setText(mData.getDataSizeM());
			holder.start.setText(R.string.navi_dataupdate_waiting);
			holder.start.setEnabled(false);
			holder.start.setBackgroundResource(R.drawable.nav_ic_waiting_d);
			holder.start.setTextColor(mContext.getResources().getColor(R.color.nav_downdata_7e8388));
			break;
		case 128:
			holder.size.setText(mData.getDataSizeM());
			holder.start.setText(R.string.navi_dataupdate_retry);
			holder.start.setEnabled(false);
			holder.start.setBackgroundResource(R.drawable.nav_ic_waiting_d);
			holder.start.setTextColor(mContext.getResources().getColor(R.color.nav_downdata_7e8388));
			break;

		// Any other state leaves the size text and button exactly as the recycled row last set
		// them.
		default:
			break;
		}
		// The row position is rewritten on each bind because recycled buttons keep the previous
		// row's tag.
		holder.start.setOnClickListener(this);
		holder.start.setTag(position);
		return convertView;
	}

	class ViewHolder {
		ScaleTextView name;
		ScaleTextView size;
		ScaleButton start;
	}

	@Override
	public void onClick(View v) {
		// The tag is the Integer position set in getScaleView.
		int pos = (Integer) v.getTag();
		MData mData = (MData) getItem(pos);
		switch (v.getId()) {
		case R.id.btn_start:
			// The download flag is set before the page is asked to start the download.
			DataManager.getDataManager().setDownCityList(true);
			mPage.startDownData(mData);
			break;

		default:
			break;
		}
	}

}
