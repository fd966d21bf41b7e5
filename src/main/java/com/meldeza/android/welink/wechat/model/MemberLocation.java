/*
 * A key and value pair of int and long; getVal and getValue both return val.
 */
package com.meldeza.android.welink.wechat.model;

public class MemberLocation {
	private int key;
	private long val;

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public long getVal() {
		return val;
	}

	public long getValue() {
		return val;
	}

	public void setVal(long val) {
		this.val = val;
	}
}
