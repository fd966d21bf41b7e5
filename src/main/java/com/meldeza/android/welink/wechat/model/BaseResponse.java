/*
 * Holds a ret code, readable through getRet, and an errMsg that has only a setter.
 */
package com.meldeza.android.welink.wechat.model;

public class BaseResponse {
	private int ret;
	private String errMsg;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
}
