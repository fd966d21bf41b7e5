package com.ellaza.android.model;

/**
 * State a page hands back to itself through getRestoreData and onRestoreData.
 */
public class PageRestoreData {
}
