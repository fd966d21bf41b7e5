package com.ellaza.tts.navi;

/**
 * Built and filled by the native licence checker; Java reads none of its members.
 */
public class LicenseRight {
}
