/*
 * Shows a filtered view of a contact list and filters it again after each edit of the search box.
 * all holds the list the caller passed; shown is the current filtered copy that getCount, getItem
 * and getView read. A sort-letter header appears only on rows where the letter changes.
 */
package com.ellaza.meldeza.launcher.view.phonepage;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.bean.PhoneContact;
import com.meldeza.welink.launcher.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists contacts, filtered by what is typed in the search box: a contact shows when its name or
 * number contains the text, or its sort letter equals it.
 */
public class PhoneContactAdapter extends BaseAdapter {

	private final Context mContext;
	private final ArrayList<PhoneContact> all;
	/**
	 * Each filter call replaces this list rather than changing it in place.
	 */
	private ArrayList<PhoneContact> shown;

	public PhoneContactAdapter(Context context, EditText search, ArrayList<PhoneContact> contacts) {
		this.mContext = context;
		this.all = contacts != null ? contacts : new ArrayList<PhoneContact>();
		// Starts unfiltered; later changes to the passed list show only after the next filter.
		this.shown = new ArrayList<PhoneContact>(all);
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				filter(s.toString());
			}
		});
	}

	private void filter(String text) {
		// Names match regardless of case because both sides are uppercased: typing " w " gives W,
		// which matches names containing w or W and contacts whose sortKey is "W".
		String key = text.trim().toUpperCase(Locale.ROOT);
		ArrayList<PhoneContact> result = new ArrayList<PhoneContact>();
		for (PhoneContact c : all) {
			// An empty key keeps every contact, and numbers are compared with their spaces
			// removed, so the stored "138 0013" matches the key "13800".
			if (key.length() == 0 || (c.name != null && c.name.toUpperCase(Locale.ROOT).contains(key))
					|| (c.number != null && c.number.replace(" ", "").contains(key))
					|| key.equals(c.sortKey)) {
				result.add(c);
			}
		}
		shown = result;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public Object getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : View.inflate(mContext, R.layout.layout_phone_contact_item, null);
		PhoneContact contact = shown.get(position);
		TextView letter = (TextView) view.findViewById(R.id.tv_sort_key);
		// Depends on shown being grouped by sortKey: keys A, A, B show headers on rows 0 and 2
		// only.
		boolean first = position == 0 || !contact.sortKey.equals(shown.get(position - 1).sortKey);
		letter.setText(contact.sortKey);
		letter.setVisibility(first ? View.VISIBLE : View.GONE);
		((TextView) view.findViewById(R.id.tv_name)).setText(contact.name);
		((TextView) view.findViewById(R.id.tv_num)).setText(contact.number);
		return view;
	}
}
