/*
 * Wraps the outcome of an update check: a status code, a message, and an UpdateVersionBean that
 * stays null until setUpdateVersionBean is called, so readers must check it before use.
 */
package com.ellaza.meldeza.launcher.bean;

/**
 * 升级检查的结果：状态、消息和新版本信息。
 */
public class VersionBean {
	private int status;
	private String msg;
	private UpdateVersionBean updateVersionBean;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public UpdateVersionBean getUpdateVersionBean() {
		return updateVersionBean;
	}

	public void setUpdateVersionBean(UpdateVersionBean updateVersionBean) {
		this.updateVersionBean = updateVersionBean;
	}

}
