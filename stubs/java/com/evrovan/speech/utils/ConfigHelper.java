package com.evrovan.speech.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the speech SDK's offline configuration reader: no configuration file exists, so
 * the list is empty.
 */
public class ConfigHelper {
	public static List<String> getConfigValue() {
		return new ArrayList<String>();
	}
}
