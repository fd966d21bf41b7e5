/*
 * Carries the details of one newer release from an update check, reached through
 * VersionBean.getUpdateVersionBean. Each field is independent, with a plain getter and setter, and
 * nothing is validated, converted or derived. A field that is never set stays null, or 0 for
 * language_type. Every value except language_type is a string, so numeric-looking ones must be
 * parsed by whoever compares them.
 */
package com.ellaza.meldeza.launcher.bean;

/**
 * 升级检查返回的新版本信息。
 */
public class UpdateVersionBean {
	private String apk_path;
	/**
	 * Kept as text exactly as received; nothing here computes a digest or compares it against a
	 * file.
	 */
	private String md5;
	/**
	 * A string, not a number, so any size arithmetic needs parsing first and fails on empty or
	 * malformed text.
	 */
	private String size;
	private String update_desc;
	private String version_name;
	/**
	 * Also a string, so String.compareTo orders versions by character rather than by value: for
	 * example "10" sorts before "9".
	 */
	private String version_no;
	private String brief_desc;
	private String description;
	private String developer;
	private String icon_path;
	private String image_path;
	private String name;
	private String package_name;
	private String update_time;
	/**
	 * The only primitive field, so it reads 0 rather than null when the source never set it.
	 */
	private int language_type;

	public String getApk_path() {
		return apk_path;
	}

	public void setApk_path(String apk_path) {
		this.apk_path = apk_path;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getUpdate_desc() {
		return update_desc;
	}

	public void setUpdate_desc(String update_desc) {
		this.update_desc = update_desc;
	}

	public String getVersion_name() {
		return version_name;
	}

	public void setVersion_name(String version_name) {
		this.version_name = version_name;
	}

	public String getVersion_no() {
		return version_no;
	}

	public void setVersion_no(String version_no) {
		this.version_no = version_no;
	}

	public String getBrief_desc() {
		return brief_desc;
	}

	public void setBrief_desc(String brief_desc) {
		this.brief_desc = brief_desc;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDeveloper() {
		return developer;
	}

	public void setDeveloper(String developer) {
		this.developer = developer;
	}

	public String getIcon_path() {
		return icon_path;
	}

	public void setIcon_path(String icon_path) {
		this.icon_path = icon_path;
	}

	public String getImage_path() {
		return image_path;
	}

	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPackage_name() {
		return package_name;
	}

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public int getLanguage_type() {
		return language_type;
	}

	public void setLanguage_type(int language_type) {
		this.language_type = language_type;
	}

}
