/*
 * Base for the assistant's overlay views; each subclass supplies its window layout parameters and
 * its key handling.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.base;

import android.view.KeyEvent;
import android.view.WindowManager;

public abstract class AitalkView {

	public abstract WindowManager.LayoutParams getWmParams();

	public abstract boolean onKeyDown(int keyCode, KeyEvent event);


}
