/*
 * A plain holder of a command's module name, method and extra data, each with a getter and a
 * setter, and each null until set.
 */
package com.ellaza.android.model;

/**
 * A command sent between the launcher's modules: who sent it, the method name and its extra data
 * (a JSONObject).
 */
public class CommandInfo {
	private String moduleName;
	private String method;
	/**
	 * Typed as Object, so a reader must cast it to whatever the sender stored.
	 */
	private Object extData;

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public Object getExtData() {
		return extData;
	}

	public void setExtData(Object extData) {
		this.extData = extData;
	}
}
