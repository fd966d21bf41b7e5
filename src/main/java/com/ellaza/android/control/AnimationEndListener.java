/*
 * Handles the end of a page transition by notifying both pages with the animation flag, then
 * asking the activity to prune its page stack, log it and refresh the top view.
 */
package com.ellaza.android.control;

import com.ellaza.android.model.PageObject;
import com.ellaza.android.tools.LogUtil;
import com.ellaza.android.widget.MViewAnimator;

class AnimationEndListener extends MViewAnimator.OnAnimatorHelperListener {
	private AppActivity activity;

	AnimationEndListener(AppActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(PageObject outPage, PageObject inPage, int flag) {
		LogUtil.E("onAnimationEnd flag = "+flag);
		// Either page may be absent; each is notified only when present, the incoming page before
		// the outgoing one.
		if(inPage != null) {
			inPage.getPage().viewDidAppear(flag);
		}
		if(outPage != null) {
			outPage.getPage().viewDidDisappear(flag);
		}
		activity.destroyPagesAfterCurrent();
		activity.logPageStack();
		activity.updateTopViewAsync();
	}
}
