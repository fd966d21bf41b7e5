/*
 * Lists example phrases in quotation marks; setData swaps the whole array and refreshes the list.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldeza.welink.launcher.R;

/**
 * 引导界面的示例语句列表
 */
public class MessageAdapter extends BaseAdapter {

	private Context mContext;
	private String[] messages = new String[0];

	public MessageAdapter(Context context) {
		this.mContext = context;
	}

	public void setData(String[] messages) {
		// Null is stored as an empty array, so getCount and getView never see null.
		this.messages = messages == null ? new String[0] : messages;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages.length;
	}

	@Override
	public Object getItem(int position) {
		return messages[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent without being attached to it; a recycled row is reused
			// when the list passes one in.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_message, parent, false);
		}
		((TextView) convertView.findViewById(R.id.txt_message)).setText("“ " + messages[position] + " ”");
		return convertView;
	}
}
