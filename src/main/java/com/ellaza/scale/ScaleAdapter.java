/*
 * Wraps the subclass's row building so that each row view is scaled only the first time the
 * adapter sees it.
 */
package com.ellaza.scale;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A list adapter whose rows are scaled to the screen once, when getScaleView makes them.
 */
public abstract class ScaleAdapter extends BaseAdapter {
	/**
	 * Weak keys let rows the list discards be collected. A reused convertView is already in the
	 * set, so its sizes are not scaled a second time.
	 */
	private final Set<View> scaledRows = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

	public abstract View getScaleView(int position, View convertView, ViewGroup parent);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = getScaleView(position, convertView, parent);
		if (view != null && scaledRows.add(view)) {
			ScaleCalculator.scaleTree(view);
		}
		return view;
	}
}
