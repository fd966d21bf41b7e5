package com.ellaza.android.widget;

import android.widget.BaseAdapter;

/**
 * Base of the list adapters of the app's list views.
 */
public abstract class MListViewAdapter extends BaseAdapter {
}
