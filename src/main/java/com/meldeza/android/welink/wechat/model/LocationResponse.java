/*
 * Holds a status, an int gs and a list of LocInfo points; the list is null until setLocInfoList
 * runs.
 */
package com.meldeza.android.welink.wechat.model;

import java.util.ArrayList;

public class LocationResponse {
	private int status;
	private int gs;
	private ArrayList<LocInfo> locInfoList;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getGs() {
		return gs;
	}

	public void setGs(int gs) {
		this.gs = gs;
	}

	public ArrayList<LocInfo> getLocInfoList() {
		return locInfoList;
	}

	public void setLocInfoList(ArrayList<LocInfo> locInfoList) {
		this.locInfoList = locInfoList;
	}
}
