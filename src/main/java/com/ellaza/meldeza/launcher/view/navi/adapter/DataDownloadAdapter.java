/*
 * Binds a list of MData download entries to rows. Each row shows a numbered name, progress, and
 * local versus total size, plus a start button and status label chosen by the entry's state code.
 * Row button clicks go to the DataUpdatePage passed in: the start button asks the page to start or
 * pause a download. The delete button first checks the page's download-manager list for dependent
 * entries, so "cn.base" cannot go while anything else is listed and "cn.cmr" cannot go while city
 * entries are listed. It then queues a confirmation or refusal dialog through PopDialogManager,
 * and only the confirmation path deletes.
 */
package com.ellaza.meldeza.launcher.view.navi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.ellaza.android.model.OnDialogListener;
import com.ellaza.scale.ScaleAdapter;
import com.ellaza.scale.ScaleButton;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.view.DataUpdatePage;
import com.ellaza.meldeza.launcher.view.navi.bean.MData;
import com.ellaza.meldeza.launcher.view.navi.datamanager.DataManager;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;
import com.meldeza.welink.launcher.R;

import java.util.List;

/**
 *  数据更新Layout的适配器
 */
public class DataDownloadAdapter extends ScaleAdapter implements View.OnClickListener{
	private Context mContext;
	private List<MData> mDatas;
	private LayoutInflater mInflater;
	/**
	 * Owning page: it performs start, pause and delete, and supplies the lists that the dependency
	 * checks scan.
	 */
	private DataUpdatePage mPage;

	public DataDownloadAdapter(Context context, List<MData> datas, DataUpdatePage page) {
		mContext = context;
		mDatas = datas;
		mPage = page;
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Replaces the list reference rather than copying it, so later changes the caller makes to the
	 * same list appear on the next redraw.
	 */
	public void setData(List<MData> datas) {
		mDatas = datas;
		notifyDataSetChanged();
	}
	
	/***
	 * 获取数据在列表中的位置，没有则返回-1
	 * @param data
	 * @return int
	 */
	public int getPosition(MData data) {
		// Linear scan matching by data id, not object identity; for ids [a, b, c] and an entry
		// with id b the result is 1.
		for (int i = 0; i < mDatas.size(); i++) {
			if(mDatas.get(i).getDataId().equals(data.getDataId())) {
				return i;
			}
		}
		return -1;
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
	public View getScaleView(int position, View view, ViewGroup mTopViewGroup) {
		// Reuses the ViewHolder stored in the row's tag, so findViewById runs only when a new row
		// is inflated.
		ViewHolder holder = null;
		if (view == null) {
			view = mInflater.inflate(R.layout.navi_datapage_downmanager_item, mTopViewGroup, false);
			holder = new ViewHolder();
			holder.name = (ScaleTextView) view.findViewById(R.id.tv_name);
			holder.status = (ScaleTextView) view.findViewById(R.id.tv_status);
			holder.progress = (ProgressBar) view.findViewById(R.id.ld_progress);
			holder.downloadSize = (ScaleTextView) view.findViewById(R.id.tv_downloadsize);
			holder.start = (ScaleButton) view.findViewById(R.id.btn_start);
			holder.delete = (ScaleButton) view.findViewById(R.id.btn_delete);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		MData data = mDatas.get(position);
		// The index is zero-based, so index 0 with name X shows as "1.X".
		holder.name.setText((data.getIndex() + 1) + "."+ data.getName());
		holder.progress.setProgress(data.getPercent());
		// Default size text is the formatted local size, a slash, then the total size string;
		// several states below overwrite it with the total alone.
		holder.downloadSize.setText(Utils.formatDataSize(data.getLocalSize()) + "/" + data.getDataSizeM());
		// Each branch sets the button text, the status text and colour, and the visibility of the
		// progress bar, start button and status. Progress is shown only for 16, 64 and 128, and
		// state 2 hides all three without changing any text.
		switch (data.getDataState()) {
		case 16:
			holder.start.setText(R.string.navi_dataupdate_continue);
			holder.status.setText(R.string.navi_dataupdate_haspause);
			holder.status.setTextColor(mContext.getResources().getColor(R.color.nav_downdata_pause));

			holder.progress.setVisibility(View.VISIBLE);
			holder.start.setVisibility(View.VISIBLE);
			holder.status.setVisibility(View.VISIBLE);
			break;
		case 64:
			holder.start.setText(R.string.navi_dataupdate_pause);
			holder.status.setText(R.string.navi_dataupdate_downig);
			holder.status.setTextColor(mContext.getResources().getColor(R.color.nav_downdata_downloading));

			holder.progress.setVisibility(View.VISIBLE);
			holder.start.setVisibility(View.VISIBLE);
			holder.status.setVisibility(View.VISIBLE);
			break;
		case 4:
			holder.downloadSize.setText(data.getDataSizeM());
			holder.start.setText(R.string.navi_dataupdate_update);
			holder.status.setText(R.string.navi_dataupdate_hasupdate);
			holder.status.setTextColor(mContext.getResources().getColor(R.color.white));

			holder.progress.setVisibility(View.INVISIBLE);
			holder.start.setVisibility(View.VISIBLE);
			holder.status.setVisibility(View.INVISIBLE);
			break;
		case 2:
			holder.downloadSize.setText(data.getDataSizeM());
			holder.progress.setVisibility(View.INVISIBLE);
			holder.start.setVisibility(View.INVISIBLE);
			holder.status.setVisibility(View.INVISIBLE);
			break;
		case 32:
			holder.downloadSize.setText(data.getDataSizeM());
			holder.start.setText(R.string.navi_dataupdate_pause);
			holder.status.setText(R.string.navi_dataupdate_waiting);
			holder.status.setTextColor(mContext.getResources().getColor(R.color.nav_downdata_waiting));

			holder.progress.setVisibility(View.INVISIBLE);
			holder.start.setVisibility(View.VISIBLE);
			holder.status.setVisibility(View.VISIBLE);
			break;
		case 128:
			holder.start.setText(R.string.navi_dataupdate_retry);
			holder.status.setText(R.string.navi_dataupdate_downfail);
			holder.status.setTextColor(mContext.getResources().getColor(R.color.nav_downdata_pause));

			holder.progress.setVisibility(View.VISIBLE);
			holder.start.setVisibility(View.VISIBLE);
			holder.status.setVisibility(View.VISIBLE);
			break;
		case 8:
			holder.downloadSize.setText(data.getDataSizeM());
			holder.start.setText(R.string.navi_dataupdate_update);
			holder.status.setText(R.string.navi_dataupdate_downloaded);
			holder.status.setTextColor(mContext.getResources().getColor(R.color.white));

			holder.progress.setVisibility(View.INVISIBLE);
			holder.start.setVisibility(View.VISIBLE);
			holder.status.setVisibility(View.INVISIBLE);
			break;
		// Any other state code leaves the texts and visibility as they were last set on this
		// possibly recycled row.
		default:
			break;
		}
		// One adapter instance listens to both buttons and tells them apart by view id. The
		// position tag is rewritten on every bind because recycled rows move to new positions.
		holder.start.setOnClickListener(this);
		holder.start.setTag(position);
		
		holder.delete.setOnClickListener(this);
		holder.delete.setTag(position);
		return view;
	}

	@Override
	public void onClick(View v) {
		// The tag holds the position set during the latest bind of this row.
		int position = (Integer) v.getTag();
		MData data = (MData) getItem(position);
		switch (v.getId()) {
		case R.id.btn_start:
			// The DataManager flag is set before either a start or a pause request.
			DataManager.getDataManager().setDownManagerList(true);
			// hasStart true sends a start request and false sends a pause request, so the one
			// button toggles between the two.
			if(data.hasStart()) {
				mPage.startDownData(data);
			} else {
				mPage.pauseDownData(data);
			}
			break;
		case R.id.btn_delete:
			deleteLocalData(data);
			break;
			default:
		}
	}

	/***
	 * 删除数据
	 * @param data
	 */
	private void deleteLocalData(final MData data) {
		// Deletion stays allowed unless a dependency check below fails; content becomes the dialog
		// text.
		boolean delete = true;
		String content = "";
		// "cn.base" is refused while any other entry, including "cn.cmr", is in the
		// download-manager list.
		if(data.getDataId().equals("cn.base")) {
			if(hasOtherCityAndCmrData()) {
				content = "请先删除全部省市数据及电子眼数据";
				delete = false;
			} else {
				content = "删除基础数据将不能使用离线导航功能，确认是否删除？";
			}
		} else if(data.getDataId().equals("cn.cmr")) {
			// "cn.cmr" is refused while any entry other than "cn.base" and "cn.cmr" is listed.
			if(hasOtherCityData()) {
				content = "请先删除全部省市数据";
				delete = false;
			} else {
				content = "删除电子眼数据将无法离线播报电子眼，确认是否删除？";
			}
		} else {
			// For any other entry the warning text is set only when a city entry is listed;
			// otherwise content stays empty and delete stays true.
			if(hasOtherCityData()) {
				content = "删除离线数据后，将无法使用" + data.getName() + "离线导航功能，确认是否删除？";
			}
		}
		// Copied into a final local so the anonymous listener below can read it.
		final boolean b = delete;
		// The dialog text travels through a static field, so it must be set before the dialog is
		// queued below.
		Configs.NAV_DELETECITY_TIP_CONTENT = content;
		// The listener is registered before addDialogID so that OK on this dialog reaches this
		// entry. It deletes only when b is true, so OK on the refusal dialog does nothing.
		PopDialogManager.getInstance(mContext).setNavDialogDialogListener(new OnDialogListener() {
			
			@Override
			public void onOk() {
					if(b) {
						mPage.deleteDownData(data);
					}
			}
			
			@Override
			public void onCancel() {}
		}, null);
		// Dialog id 30 is queued when deletion is allowed and 37 when it is refused.
		if(b) {
			PopDialogManager.getInstance(mContext).addDialogID(30);	
		} else {
			PopDialogManager.getInstance(mContext).addDialogID(37);	
		}
	}

	/***
	 * true:有除基础数据外的其他城市或电子眼数据
	 * @return boolean
	 */
	private boolean hasOtherCityAndCmrData() {
		// A null list from the page counts as no other data; otherwise only the download-manager
		// subset derived from it is scanned.
		List<MData> allDownedList = mPage.getDatas();
		if (allDownedList != null) {
			List<MData> downList = mPage.getDownloadManagerDatas(allDownedList);
			for (MData mdata : downList) {
				if(!mdata.getDataId().equals("cn.base")) {
					return true;
				}
			}
		}
		return false;
	}
	
	/***
	 * true 有其他城市数据
	 * @return boolean
	 */
	private boolean hasOtherCityData() {
		// Same scan as above but also ignores "cn.cmr", so only city entries count; for a list of
		// ["cn.base", "cn.cmr"] it returns false.
		List<MData> allDownedList = mPage.getDatas();
		if (allDownedList != null) {
			List<MData> downList = mPage.getDownloadManagerDatas(allDownedList);
			for (MData mdata : downList) {
				if(!mdata.getDataId().equals("cn.base") && !mdata.getDataId().equals("cn.cmr")) {
					return true;
				}
			}
		}
		return false;
	}

	class ViewHolder {
		ScaleTextView name;
		ScaleTextView status;
		ProgressBar progress;
		ScaleTextView downloadSize;
		ScaleButton start;
		ScaleButton delete;
	}
}
