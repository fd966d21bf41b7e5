/*
 * Supplies call-log rows to a ListView, binding each CallRecord to a type icon, either a name or a
 * number, and an mm:ss duration. Rows reuse recycled views through a Holder kept in the view tag.
 * The list passed in is held by reference and read by position; CustomView replaces the whole
 * adapter when the data changes.
 */
package com.ellaza.meldeza.launcher.view.phonepage;

import android.content.Context;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.bean.CallRecord;
import com.meldeza.welink.launcher.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class RecentCallsAdapter extends BaseAdapter {

	private Context mContext;
	private List<CallRecord> records;

	/**
	 * The EditText parameter is accepted but not stored.
	 */
	public RecentCallsAdapter(Context context, EditText editText, List<CallRecord> records) {
		this.mContext = context;
		this.records = records;
	}

	/**
	 * Caches child views so a recycled row skips the findViewById lookups.
	 */
	private class Holder {
		ImageView iv_icon;
		TextView tv_name;
		TextView tv_num;
		TextView tv_usertime;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		View view;
		if (convertView == null) {
			mHolder = new Holder();
			view = View.inflate(mContext, R.layout.layout_phone_calls_item, null);
			mHolder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			mHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			mHolder.tv_num = (TextView) view.findViewById(R.id.tv_num);
			mHolder.tv_usertime = (TextView) view.findViewById(R.id.tv_usertime);
			view.setTag(mHolder);
		} else {
			view = convertView;
			mHolder = (Holder) view.getTag();
		}

		CallRecord record = records.get(position);
		mHolder.tv_name.setText(record.getName());
		mHolder.tv_num.setText(record.getNumber());
		/**
		 * 当拨打的电话的时候 没有对方没有保存到本机 这里就显示为 未知
		 */
		if (record.getName() == null || record.getName().equalsIgnoreCase("未知")) {
			// Both texts are always set, so a row tap can read tv_num even when only the name is
			// visible.
			mHolder.tv_num.setVisibility(View.VISIBLE);
			mHolder.tv_name.setVisibility(View.GONE);
		} else {
			mHolder.tv_num.setVisibility(View.GONE);
			mHolder.tv_name.setVisibility(View.VISIBLE);
		}
		// For example "75" becomes 75000 ms and prints "01:15"; UTC keeps the zone offset out of
		// the result. Hours are not shown, so 3700 s prints "01:40". A non-numeric duration
		// throws.
		long duration = Long.parseLong(record.getDuration()) * 1000;// 得到的值为秒 转化为毫秒

		// Negative durations are clamped to zero and print "00:00".
		duration = duration > 0 ? duration : 0;
		SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		String hms = formatter.format(duration);

		mHolder.tv_usertime.setText(hms);

		// Other call types keep whatever icon the recycled view last had.
		switch (record.getType()) {
		case CallLog.Calls.INCOMING_TYPE:
			mHolder.iv_icon.setImageResource(R.drawable.ic_phone_ok);
			break;
		case CallLog.Calls.OUTGOING_TYPE:
			mHolder.iv_icon.setImageResource(R.drawable.icon_answer);
			break;
		case CallLog.Calls.MISSED_TYPE:
			mHolder.iv_icon.setImageResource(R.drawable.icon_call);
			break;

		default:
			break;
		}

		return view;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of throwing.
		if (records != null && records.size() > 0) {
			return records.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
