package com.ellaza.android.model;

/**
 * Passed to ActivityInterface.onNewVersionUpdate when a newer version is known.
 */
public class VersionInfo {
}
