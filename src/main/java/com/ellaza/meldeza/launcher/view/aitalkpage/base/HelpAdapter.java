/*
 * Feeds an expandable list from two string resources that are read once in the constructor.
 * aitalk_help_groups gives the group titles, and aitalk_help_children gives, at the same index,
 * one line holding that group's phrases separated by '|'. The data never changes afterwards, so
 * positions serve as stable ids. Children are shown in quotation marks and cannot be selected.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.meldeza.welink.launcher.R;

/**
 * 帮助界面：每组是一类功能，展开后是该功能可以说的语句
 */
public class HelpAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private String[] groups;
	private String[][] children;

	public HelpAdapter(Context context) {
		this.mContext = context;
		this.groups = context.getResources().getStringArray(R.array.aitalk_help_groups);
		String[] lines = context.getResources().getStringArray(R.array.aitalk_help_children);
		this.children = new String[groups.length][];
		for (int i = 0; i < groups.length; i++) {
			// The '|' is escaped because split takes a regex; e.g. "a|b|c" gives three children
			// and an empty line gives one empty child. Groups with no matching line get none, and
			// lines beyond the group count are ignored.
			this.children[i] = i < lines.length ? lines[i].split("\\|") : new String[0];
		}
	}

	@Override
	public int getGroupCount() {
		return groups.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children[groupPosition].length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children[groupPosition][childPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_aitalk_expendlist_group, parent, false);
		}
		((TextView) convertView.findViewById(R.id.txt_help_group)).setText(groups[groupPosition]);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_aitalk_expendlist_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.txt_help_item)).setText("“ " + children[groupPosition][childPosition] + " ”");
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
