/*
 * A count paired with a LinkedList of MemberLocation key and value entries; count is set on its
 * own and is not derived from the list.
 */
package com.meldeza.android.welink.wechat.model;

import java.util.LinkedList;

public class GroupMemberLocations {
	private int count;
	private LinkedList<MemberLocation> list;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public LinkedList<MemberLocation> getList() {
		return list;
	}

	public LinkedList<MemberLocation> getLocations() {
		return list;
	}

	public void setList(LinkedList<MemberLocation> list) {
		this.list = list;
	}
}
