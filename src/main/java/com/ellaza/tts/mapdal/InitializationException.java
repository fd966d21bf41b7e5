/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package com.ellaza.tts.mapdal;

/**
 * 初始化异常：所依赖的模块（例如 NativeEnv）尚未初始化时抛出。
 */
public class InitializationException extends Exception {

	private static final long serialVersionUID = 1L;

	public InitializationException(String message) {
		super(message);
	}
}
