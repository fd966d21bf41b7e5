/*
 * A Serializable record with plain getters and setters; it defines no equals, so lists of it
 * compare entries by identity.
 */
package com.ellaza.meldeza.launcher.bean;

import java.io.Serializable;

/**
 * 白名单中的一个应用（应用服务器返回），以 Java 序列化保存到文件。
 */
public class AppData implements Serializable {
	/**
	 * Fixed at 1; changing it, or the type of a field, makes files saved earlier fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private String appType;
	/**
	 * An int, so a server value too large for 32 bits cannot be held here.
	 */
	private int createTime;
	private String id;
	private String name;
	private String packageName;

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public int getCreateTime() {
		return createTime;
	}

	public void setCreateTime(int createTime) {
		this.createTime = createTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

}
