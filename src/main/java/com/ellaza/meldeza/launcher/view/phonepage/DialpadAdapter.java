/*
 * Backs a dial pad with twelve key labels in the fixed order 1 to 9, then *, 0, #. A view the list
 * hands back is reused, and each bind sets both the label and a fresh click listener for that
 * position.
 */
package com.ellaza.meldeza.launcher.view.phonepage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldeza.welink.launcher.R;

/**
 * The twelve keys of the dial pad; a tap on a key hands its character to the callback.
 */
public class DialpadAdapter extends BaseAdapter {

	public interface DialpadAdapterCallBack {
		void callBack(String key);
	}

	private static final String[] KEYS = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#" };

	private final Context mContext;
	private final DialpadAdapterCallBack callBack;

	public DialpadAdapter(Context context, DialpadAdapterCallBack callBack) {
		this.mContext = context;
		this.callBack = callBack;
	}

	@Override
	public int getCount() {
		return KEYS.length;
	}

	@Override
	public Object getItem(int position) {
		return KEYS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : View.inflate(mContext, R.layout.layout_phone_dialp_item, null);
		TextView key = (TextView) view.findViewById(R.id.tv_dialp_key);
		key.setText(KEYS[position]);
		// Set again on every bind; otherwise a recycled view would report the key of the position
		// it showed before.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.callBack(KEYS[position]);
			}
		});
		return view;
	}
}
