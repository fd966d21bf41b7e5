/*
 * Two callbacks with no arguments, one for each outcome of a dialog: ok and cancel.
 */
package com.ellaza.android.model;

public interface OnDialogListener {
	void onOk();

	void onCancel();
}
