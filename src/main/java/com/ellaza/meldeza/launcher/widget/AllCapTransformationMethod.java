/*
 * Maps each character a to z to the letter at the same index in A to Z, for display only; the text
 * the field holds is unchanged.
 */
package com.ellaza.meldeza.launcher.widget;

import android.text.method.ReplacementTransformationMethod;

/**
 * 输入框中的小写字母显示为大写（车牌号、发动机号、车架号）。
 */
public class AllCapTransformationMethod extends ReplacementTransformationMethod {
	private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
	private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	private final boolean allUpper;

	/**
	 * @param allUpper 为 true 时小写显示为大写，为 false 时原样显示
	 */
	public AllCapTransformationMethod(boolean allUpper) {
		this.allUpper = allUpper;
	}

	@Override
	protected char[] getOriginal() {
		return LOWER;
	}

	@Override
	protected char[] getReplacement() {
		// With allUpper false, the replacement is the original array itself, so every character
		// maps to itself.
		return allUpper ? UPPER : LOWER;
	}
}
