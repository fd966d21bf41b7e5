/*
 * A Serializable app entry whose identity is its package name alone. equals and hashCode ignore
 * every other field, so two entries with the same package count as one in lists, sets and maps
 * even when their names or icons differ. Changing packageName while an entry sits in a HashSet, or
 * serves as a HashMap key, strands it under its old hash.
 */
package com.ellaza.meldeza.launcher.bean;

import java.io.Serializable;

/**
 * 应用格子中的一个应用：名称、包名、启动 uri、版本、图标，以及是否自定义、是否应用商店应用、
 * 是否已添加到"更多"。以 Java 序列化保存到文件（appList、blacklist 等），读回后是新的对象，
 * 所以两项以包名判等：列表的 removeAll/remove 按包名找到同一个应用。
 */
public class AppInfo implements Serializable {
	/**
	 * Fixed at 1; lists saved earlier still load when fields are added, but a changed field type
	 * breaks them.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String packageName;
	private String uri;
	private String version;
	private String iconPath;
	private boolean custom;
	private boolean appStore;
	private boolean addMore;
	private boolean auths;
	private String auth_end;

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

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public boolean isCustom() {
		return custom;
	}

	public void setCustom(boolean custom) {
		this.custom = custom;
	}

	public boolean isAppStore() {
		return appStore;
	}

	public void setAppStore(boolean appStore) {
		this.appStore = appStore;
	}

	public boolean isAddMore() {
		return addMore;
	}

	public void setAddMore(boolean addMore) {
		this.addMore = addMore;
	}

	public void setAuths(boolean auths) {
		this.auths = auths;
	}

	/** 授权截止日期（yyyyMMdd）。 */
	public String getAuth_end() {
		return auth_end;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// instanceof also rejects null, and it lets a subclass equal an AppInfo that has the same
		// package.
		if (!(o instanceof AppInfo)) {
			return false;
		}
		String other = ((AppInfo) o).packageName;
		// Two entries with null package names are equal, so two AppInfo objects that have not been
		// filled in match each other.
		return packageName == null ? other == null : packageName.equals(other);
	}

	@Override
	public int hashCode() {
		// Consistent with equals: a null package hashes to 0, and equal packages always give the
		// same hash.
		return packageName == null ? 0 : packageName.hashCode();
	}
}
