package com.ellaza.tts.mapdal;

/**
 * Built and filled by the native layer; Java reads none of its members.
 */
public class DistrictInfo {
}
