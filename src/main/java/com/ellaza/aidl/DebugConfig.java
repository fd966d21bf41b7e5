/*
 * Holds one public mutable static flag, false until code sets it.
 */
package com.ellaza.aidl;

public class DebugConfig {
	public static boolean debug = false;
}
