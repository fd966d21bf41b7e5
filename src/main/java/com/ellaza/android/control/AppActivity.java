/*
 * Subclasses supply createPage, getAnimatorResId and onFinishedInit, and the rest drives
 * pageHistory through them. The show, jump and previous methods pick or insert an entry, claim the
 * showing flag with tryStartShowing and hand both pages to transitPage, which fires the page
 * callbacks and asks MViewAnimator to animate. The animator's end listener, built with this
 * activity, later reaches updateTopViewAsync to release the flag. Lifecycle events fan out to the
 * pages; onResume also starts location and the one-time init, and onDestroy goes through onRelease
 * to destroy the pages and clear temp files.
 */
package com.ellaza.android.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationListener;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.ellaza.android.location.LocationClient;
import com.ellaza.android.location.LocationClientOption;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BackgroundTaskListener;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.MAnimation;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.android.model.PageObject;
import com.ellaza.android.model.VersionInfo;
import com.ellaza.android.net.MyHttpHandler;
import com.ellaza.android.provider.StorageDirectories;
import com.ellaza.android.tools.LogUtil;
import com.ellaza.android.widget.MViewAnimator;

import java.util.ArrayList;

/**
 * Base activity that hosts a stack of pages in one MViewAnimator. pageHistory keeps the pages in
 * order and currentIndex marks the one shown, which need not be the top entry. Only one transition
 * runs at a time, guarded by the showing flag.
 */
public abstract class AppActivity extends Activity implements
		LocationListener, ActivityInterface, BackgroundTaskListener {
	/**
	 * Index 0 is the bottom. The same PageObject can appear more than once (the out page is
	 * shared), so removal checks contains before destroying.
	 */
	private ArrayList<PageObject> pageHistory = new ArrayList<PageObject>();
	/**
	 * When this is at or past the list size, getCurrentPageObj returns null.
	 */
	private int currentIndex = 0;
	/**
	 * Null until the first transition, when transitPage looks it up by getAnimatorResId and caches
	 * it.
	 */
	private MViewAnimator animator;
	/**
	 * Set only in onCreate from the default display, so later size changes are not reflected.
	 */
	private int screenWidth;
	private int screenHeight;
	/**
	 * Last fix from onLocationChanged; null until the first one arrives.
	 */
	private Location location;
	/**
	 * Built in the first onResume, and only when isUseLocation is true at that moment; otherwise
	 * it stays null and every location step is skipped.
	 */
	private LocationClient locationClient;
	/**
	 * Created in onCreate, so it exists before the first onResume can execute it.
	 */
	private TaskAdapter initTask;
	/**
	 * Single cached page for getOutPosition(). It is reused, and destroyPagesAfterCurrent never
	 * destroys it.
	 */
	private PageObject outPage;
	/**
	 * Cleared by onRelease, so the next onResume runs foreground init again.
	 */
	private boolean foregroundInited;
	private boolean backgroundInitDone;
	/**
	 * Set on the first onResume whether or not location is used, so turning isUseLocation true
	 * later never builds the client.
	 */
	private boolean locationConfigured;
	/**
	 * Tracks listener registration so start and stop are not repeated.
	 */
	private boolean locationListening;
	/**
	 * Set by tryStartShowing and cleared by updateTopViewAsync at the end of each transition;
	 * while it is true, new transitions and pops are refused.
	 */
	private boolean showing;
	/**
	 * Holds the last dialog made by showProgress; hideProgressDialog dismisses it but keeps the
	 * reference.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Attached to the animator on the first transition, and also called directly when the out page
	 * is shown.
	 */
	private MViewAnimator.OnAnimatorHelperListener animatorListener = new AnimationEndListener(
			this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;


		initTask = new TaskAdapter(this);
	}

	/**
	 * Return true to have onResume build and start the location client.
	 */
	public boolean isUseLocation() {
		return false;
	}

	/**
	 * When true, location keeps running through onPause and is stopped only in onRelease.
	 */
	public boolean isBackgroundLocation() {
		return false;
	}

	/**
	 * A no-op unless location is used and currently listening, so repeated calls do nothing.
	 */
	private void stopLocation() {
		boolean b = isUseLocation();
		if (b) {
			if (locationClient != null && locationListening) {
				locationClient.removeListener(this);
				locationClient.stop();
				locationListening = false;
			}
		}
	}

	@Override
	public int getScreenWidth() {
		return screenWidth;
	}

	@Override
	public int getScreenHeight() {
		return screenHeight;
	}

	/**
	 * Hook run each time tryStartShowing accepts a transition, before the stack changes.
	 */
	public void onPageActivity() {

	}

	/**
	 * Appends obj and makes it current with no animation and no showing guard. Appearance
	 * callbacks fire immediately.
	 */
	@Override
	public void pushPage(PageObject obj, int viewPosition,
			FilterObj filterObj) {
		// The old size is the index the append will take: with 3 pages, currentIndex becomes 3 and
		// the page lands at index 3.
		currentIndex = pageHistory.size();
		pageHistory.add(obj);
		// The filter is set before viewWillAppear, so the page can read it there.
		obj.getPage().setFilterObj(viewPosition, filterObj);
		obj.getPage().viewWillAppear(viewPosition);
		obj.getPage().viewDidAppear(viewPosition);
	}

	/**
	 * Makes the new entry current, but the appearance callbacks fire only when the stack was
	 * empty. Otherwise the page sits as a base under a page shown afterwards.
	 */
	@Override
	public void pushPage(int index, int viewPosition, FilterObj filterObj) {
		// index is used as a view position: it is compared to getOutPosition and passed to
		// createPage.
		currentIndex = pageHistory.size();
		int originSize = currentIndex;

		PageObject obj;
		if (index == getOutPosition()) {
			obj = getOutPage();
		} else {
			obj = createPage(index);
		}

		pageHistory.add(obj);
		obj.getPage().setFilterObj(viewPosition, filterObj);
		
		if (originSize == 0) {
			obj.getPage().viewWillAppear(viewPosition);
			obj.getPage().viewDidAppear(viewPosition);
		}
	}

	/**
	 * Keeps only the current main page, moved to index 0, and destroys the rest. Example: [A,
	 * Main, B] with current 1 becomes [A, B], then [Main, A, B] with current 0, then [Main].
	 */
	@Override
	public void popMainPage() {
		// Each refusal below only logs, so callers get no signal that the stack was left
		// unchanged.
		int originSize = pageHistory.size();
		LogUtil.E("popMainPage mPageHistorys.size = " + originSize);
		if(this.isShowingPage()){
			LogUtil.E("page is showing now");
		} else if (originSize < 2) {
			LogUtil.E("do not need to clear page");
		} else if (getCurrentPagePosition() != getMainPosition()) {
			LogUtil.E("use only in the main page");
		} else {
			PageObject obj = getCurrentPageObj();
			// The main page is removed and reinserted at 0, so destroying everything above
			// currentIndex 0 keeps it.
			pageHistory.remove(currentIndex);
			currentIndex = 0;
			pageHistory.add(currentIndex, obj);
			destroyPagesAfterCurrent();
			logPageStack();
		}
	}

	/**
	 * Cuts the stack just above the first entry with the current page's position. Example: [Main,
	 * X, Y] with X current becomes [Main, X].
	 */
	@Override
	public void popCurrentPage() {
		int originSize = pageHistory.size();
		LogUtil.E("popCurrentPage mPageHistorys.size = " + originSize);
		if(this.isShowingPage()){
			LogUtil.E("page is showing now");
		} else if (originSize < 2) {
			LogUtil.E("do not need to clear page");
		} else {
			// Searches from the bottom, so when the current page's position also appears lower,
			// the cut happens at that lower entry. Example: [Main, X, Y, X] with index 3 current
			// becomes [Main, X], and the top X survives as the kept entry's object.
			int index = findPageIndex(getCurrentPagePosition(), true);
			// When no entry matches, the stack is left unchanged and only logged.
			if (index >= 0) {
				currentIndex = index;
				destroyPagesAfterCurrent();
			}
			logPageStack();
		}
	}

	@Override
	public void showPage(int viewPosition) {
		// The cast selects the FilterObj overload.
		showPage(viewPosition, (FilterObj)null);
	}

	@Override
	public void showPage(int viewPosition, FilterObj filterObj){
		// A from of -1 is replaced in transitPage by the outgoing page's position.
		showPage(-1, viewPosition, filterObj);
	}
	
	@Override
	public void showPage(int from, int viewPosition, FilterObj filterObj) {
		// Forward transitions default to the left-push pair; the previous and jump methods default
		// to the right-push pair.
		showPage(from, viewPosition, filterObj, MAnimation.push_left_in,
				MAnimation.push_left_out);
	}

	@Override
	public void showPage(int from, int viewPosition, FilterObj filterObj,
			Animation inAnimation, Animation outAnimation) {
		showPageInternal(from, viewPosition, filterObj, inAnimation, outAnimation, false);
	}
	
	@Override
	public void showPage(int from, int viewPosition, FilterObj filterObj, boolean afterMain){
		showPageInternal(from, viewPosition, filterObj, MAnimation.push_left_in,
				MAnimation.push_left_out, afterMain);
	}
	
	@Override
	public void showPage(int from, int viewPosition, FilterObj filterObj, boolean afterMain, Animation inAnimation, Animation outAnimation){
		showPageInternal(from, viewPosition, filterObj, inAnimation, outAnimation, afterMain);
	}
	
	/**
	 * Inserts the new page at the top, or just after the first main page when afterMain is set and
	 * one exists. Example: [Main, A, B] becomes [Main, New, A, B] with pageIndex 1.
	 */
	private void showPageInternal(int from, int viewPosition, FilterObj filterObj,
			Animation inAnimation, Animation outAnimation, boolean afterMain) {
		LogUtil.E("showPage index == " + viewPosition);
		// Asking for the displayed position does nothing, so no duplicate entry is created.
		if (viewPosition == getCurrentPagePosition()) {
			LogUtil.E("will show page is the current page");
			return;
		}
		// Dropped without notice while another transition is running.
		if (tryStartShowing()) {
			// By default the new entry goes on top and becomes current at that index.
			int inIndex = pageHistory.size();
			int pageIndex = inIndex;
			
			PageObject currentObj;
			if (afterMain){
				int mainIndex = findPageIndex(getMainPosition(), true);
				// With no main page in the stack, the page still goes on top.
				if (mainIndex != -1){
					inIndex = mainIndex + 1;
				}
			}

			// Read before the insert, because inserting after the main page can shift the entry at
			// currentIndex.
			currentObj = getCurrentPageObj();
			PageObject inObj;
			if (viewPosition == getOutPosition()) {
				inObj = getOutPage();
			} else {
				inObj = createPage(viewPosition);
			}

			// Inserting after the main page shifts later entries up by one; currentIndex is not
			// adjusted here because transitPage overwrites it with pageIndex.
			pageHistory.add(inIndex, inObj);
			// With afterMain the new page becomes current at its insertion point, not at the top.
			if (afterMain){
				pageIndex = inIndex;
			}
			
			// isForward is false here, as in showPageUseHistory, and true for the previous and
			// jump transitions; MViewAnimator receives it unchanged.
			transitPage(from, viewPosition, filterObj, inAnimation,
					outAnimation, pageIndex, currentObj, inObj, false);
		}
	}

	@Override
	public void showPageUseHistory(int from, int viewPosition,
			FilterObj filterObj, boolean alllowMainSame) {
		showPageUseHistory(from, viewPosition, filterObj, alllowMainSame, false);
	}

	/**
	 * Reuses the existing entry for viewPosition, or creates one, then brings its whole main group
	 * to the top. Unless alllowMainSame is set, it refuses a page in the current page's group.
	 */
	@Override
	public void showPageUseHistory(int from, int viewPosition,
			FilterObj filterObj, boolean alllowMainSame, boolean main) {
		LogUtil.E("showPageUseHistory index == " + viewPosition);
		if (viewPosition == getCurrentPagePosition()) {
			LogUtil.E("will show page is the current page");
			return;
		}

		// Read before any push below, so it is the page being left.
		PageObject currentObj = getCurrentPageObj();

		PageObject outObj;
		boolean need = false;
		// Searched from the bottom, so the earliest entry with this position is the one reused.
		int index = findPageIndex(viewPosition, true);
		if (index != -1) {
			outObj = pageHistory.get(index);
			if (!alllowMainSame
					&& outObj.getMainPosition() == currentObj.getMainPosition()) {
				LogUtil.E("will show page is same main position");
				return;
			}
			// need marks that an existing entry is reused rather than a new one inserted.
			need = true;
		} else {
			if (viewPosition == getOutPosition()) {
				outObj = getOutPage();
			} else {
				outObj = createPage(viewPosition);
			}
			// With main, the group's main page is pushed first, so it sits under the new page.
			// currentObj was read earlier and is unaffected.
			if (main && viewPosition != outObj.getMainPosition() && !isShowingPage()) {
				pushPage(outObj.getMainPosition(), from, null);
			}
		}

		if (tryStartShowing()) {
			// Entries have moved, so the indexes found above are stale and are searched again
			// below.
			moveMainPagesToTop(outObj.getMainPosition(), false);

			int pageIndex;
			if (need) {
				if (!alllowMainSame) {
					// After the move the group is on top, so this takes the topmost page of the
					// group, which may differ from viewPosition.
					index = findMainPageIndex(outObj.getMainPosition(), false);
				} else {
					index = findPageIndex(viewPosition, true);
				}
				pageIndex = index;
				// outObj is re-read at the new index, which can name a different page of the same
				// group than viewPosition.
				outObj = pageHistory.get(index);
			} else {
				// A new page goes right after the first page of its group, or at the end when
				// there is none.
				index = findMainPageIndex(outObj.getMainPosition(), true);
				if (index == -1) {
					// Example: with [M2, b, M1] after the move and a new page of M1's group, index
					// becomes 3, just after M1.
					index = pageHistory.size();
				} else {
					index++;
				}
				pageHistory.add(index, outObj);
				pageIndex = index;
			}

			// This path passes null animations, and the destination is the chosen page's own
			// position.
			transitPage(from, outObj.getPage().getMyViewPosition(), filterObj,
					null, null, pageIndex, currentObj, outObj, false);
		}

	}

	@Override
	public void showPrevious() {
		showPrevious(null);
	}

	@Override
	public void showPrevious(FilterObj filterObj){
		showPrevious(-1,filterObj);
	}
	
	@Override
	public void showPrevious(int from, FilterObj filterObj) {
		showPrevious(from, filterObj, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}

	@Override
	public void showPrevious(int from, FilterObj filterObj, Animation inAnimation,
			Animation outAnimation) {
		LogUtil.E("showPrevious");
		// Previous means the entry below the top, not below currentIndex. With fewer than two
		// pages nothing happens.
		int index = pageHistory.size() - 2;
		if (index < 0) {
			return;
		}
		if (!tryStartShowing()) {
			return;
		}
		PageObject currentObj = getCurrentPageObj();
		PageObject prevObj = pageHistory.get(index);
		// prevObj's own position becomes to, so transitPage's out-page checks apply to it.
		transitPage(from, prevObj.getPage().getMyViewPosition(), filterObj,
				inAnimation, outAnimation, index, currentObj, prevObj, true);
	}

	@Override
	public void showJumpPrevious(int from, int viewPosition, FilterObj filterObj) {
		showJumpPrevious(from, viewPosition, filterObj,
				MAnimation.push_right_in, MAnimation.push_right_out);
	}

	@Override
	public void showJumpPrevious(int from, int viewPosition,
			FilterObj filterObj, Animation inAnimation, Animation outAnimation) {
		showJumpPage(from, viewPosition, filterObj, inAnimation, outAnimation,
				false);
	}

	@Override
	public void showJumpFirstPage(int from, int viewPosition, FilterObj filterObj) {
		showJumpFirstPage(from, viewPosition, filterObj,
				MAnimation.push_right_in, MAnimation.push_right_out);
	}

	@Override
	public void showJumpFirstPage(int from, int viewPosition,
			FilterObj filterObj, Animation inAnimation, Animation outAnimation) {
		showJumpPage(from, viewPosition, filterObj, inAnimation, outAnimation,
				true);
	}

	/**
	 * When the position is already in the stack, this moves to that entry without removing the
	 * pages above it; otherwise the page is shown as new. The flag picks the earliest or the
	 * latest match.
	 */
	private void showJumpPage(int from, int viewPosition, FilterObj filterObj,
			Animation inAnimation, Animation outAnimation,
			boolean searchFromFirstPage) {
		LogUtil.E("showJumpPage index == " + viewPosition);
		// The flag is true when reached from showJumpFirstPage and false from showJumpPrevious.
		int index = findPageIndex(viewPosition, searchFromFirstPage);
		if (index == -1) {
			// With no match, a new page is shown with the caller's animations and no afterMain
			// placement.
			this.showPage(from, viewPosition, filterObj, inAnimation,
					outAnimation);
		} else {
			if (!tryStartShowing()) {
				return;
			}
			transitPage(from, viewPosition, filterObj, inAnimation,
					outAnimation, index, getCurrentPageObj(),
					pageHistory.get(index), true);
		}
	}

	/**
	 * currentIndex is set first, so callbacks see the incoming page as current. A from of -1
	 * becomes the outgoing page's position.
	 */
	private void transitPage(int from, int to, FilterObj filterObj, Animation inAnimation,
			Animation outAnimation,
			int pageIndex, PageObject currentPage, PageObject inPage,
			boolean isForward) {
		currentIndex = pageIndex;
		if (currentPage != null) {
			if (from == -1) {
				from = currentPage.getPage().getMyViewPosition();
			}
			// The outgoing page is told the from position, which after the default above is its
			// own position.
			currentPage.getPage().viewWillDisappear(from);
		}

		// the incoming page is told the position it was reached from
		inPage.getPage().setFilterObj(from, filterObj);
		inPage.getPage().viewWillAppear(from);

		// Looked up once, on the first transition, then cached. If the layout lacks the animator,
		// an IllegalArgumentException is thrown.
		if (animator == null) {
			// The lookup uses the activity's content view, so setContentView must have run before
			// the first transition.
			animator = (MViewAnimator) findViewById(getAnimatorResId());
			if (animator == null) {
				throw new IllegalArgumentException(
						"the ViewAnimator is null, the layout must contain com.ellaza.android.widget.MViewAnimator.");
			}
			animator.setDoMySelf(true);
			animator.setOnAnimatorHelperListener(animatorListener);
		}

		// Local copy of the field, which is non-null from here on.
		MViewAnimator animator = this.animator;
		// The out page is not animated. The end listener runs directly and the animator is hidden.
		if (to == getOutPosition()) {
			// The listener gets the outgoing page, the incoming page and from directly, with no
			// animation run.
			animatorListener.onAnimationEnd(currentPage, inPage, from);
			animator.setVisibility(View.GONE);
		} else {
			Animation inAni = inAnimation, outAni = outAnimation;
			// Leaving the out page also skips the animations.
			if (currentPage != null&&currentPage.getPage().getMyViewPosition() == getOutPosition()) {
				inAni = null;
				outAni = null;
			}

			// Hands both pages, the direction and from to the animator; showing stays set until
			// updateTopViewAsync clears it.
			animator.setDisplayedChild(currentPage, inPage, isForward, from, inAni,
					outAni);
		}
	}

	/**
	 * Returns -1 when absent; otherwise the first or last match, depending on the flag.
	 */
	private int findPageIndex(int viewPosition, boolean searchFromFirstPage) {
		int result = -1;
		int originSize = pageHistory.size();
		if (searchFromFirstPage) {
			// from the frist page
			for (int i = 0; i < originSize; i++) {
				PageObject obj = pageHistory.get(i);
				if (obj.getPage().getMyViewPosition() == viewPosition) {
					result = i;
					break;
				}
			}

		} else {
			// from the last page
			for (int i = originSize - 1; i >= 0; i--) {
				PageObject obj = pageHistory.get(i);
				if (obj.getPage().getMyViewPosition() == viewPosition) {
					result = i;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Same as findPageIndex, but matches on main position.
	 */
	private int findMainPageIndex(int viewPosition, boolean searchFromFirstPage) {
		int result = -1;
		int originSize = pageHistory.size();
		if (searchFromFirstPage) {
			// from the frist page
			for (int i = 0; i < originSize; i++) {
				PageObject obj = pageHistory.get(i);
				if (obj.getMainPosition() == viewPosition) {
					result = i;
					break;
				}
			}

		} else {
			// from the last page
			for (int i = originSize - 1; i >= 0; i--) {
				PageObject obj = pageHistory.get(i);
				if (obj.getMainPosition() == viewPosition) {
					result = i;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Moves every page of the given main group to the end, keeping their order. Example: [M1, a,
	 * M2, b] for M1 becomes [M2, b, M1, a].
	 */
	private void moveMainPagesToTop(int viewPosition, boolean searchFromFirstPage) {
		PageObject obj;
		int outIndex = pageHistory.size() - 1;
		int originSize = pageHistory.size() - 1;
		// Scanning downward means a removal only shifts entries at or above i, which were already
		// visited, and outIndex counts down from the last slot so the group keeps its order.
		for (int i = originSize; i >= 0; i--) {
			if (i != -1) {
				obj = pageHistory.get(i);
				if (obj.getMainPosition() == viewPosition) {
					// Trace for M1 in [M1, a, M2, b]: at i=1, a moves to index 3, giving [M1, M2,
					// b, a]; at i=0, M1 moves to index 2, giving [M2, b, M1, a].
					pageHistory.remove(i);
					pageHistory.add(outIndex, obj);
					outIndex--;
				}
			}
		}
	}

	@Override
	public void hideSoftInput(EditText et) {
		// Acts on whichever view has focus; with no focus nothing happens.
		if (getCurrentFocus() != null) {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), 0);
		}
	}

	/**
	 * Unlike hideSoftInput, this acts on et itself, not on the focused view.
	 */
	@Override
	public void showSoftInput(EditText et) {
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.showSoftInput(et, 0);
	}

	@Override
	public int getCurrentPageIndex() {
		return currentIndex;
	}

	@Override
	public int getCurrentPagePosition() {
		// Yields -1 when there is no current page, so comparisons with non-negative positions
		// fail.
		PageObject obj = getCurrentPageObj();
		if (obj != null) {
			return obj.getPage().getMyViewPosition();
		} else {
			return -1;
		}
	}

	@Override
	public PageObject getCurrentPageObj() {
		PageObject obj;
		if (currentIndex < pageHistory.size()) {
			obj = pageHistory.get(currentIndex);
		} else {
			obj = null;
		}
		return obj;
	}

	/**
	 * Searches from the top, so the latest entry wins.
	 */
	@Override
	public PageObject getPageObjByPos(int viewPosition) {
		PageObject obj;
		int i = pageHistory.size() - 1;
		for (; i >= 0; i--) {
			obj = pageHistory.get(i);
			if (obj.getPage().getMyViewPosition() == viewPosition) {
				return obj;
			}
		}

		return null;
	}

	@Override
	public ArrayList<PageObject> getPages() {
		// Returns the live list, so changes to it alter the stack.
		return pageHistory;
	}

	/**
	 * Removes entries above currentIndex from the top down. A page is destroyed only if no other
	 * entry holds it and it is not the out page.
	 */
	final void destroyPagesAfterCurrent() {
		PageObject obj;
		int originSize = pageHistory.size() - 1;
		// Works from the top down, so removing index i never shifts the entries still to be
		// visited.
		for (int i = originSize; i > currentIndex; i--) {
			obj = pageHistory.get(i);
			pageHistory.remove(i);
			// Example: [Main, P, Q, P] with current 0 keeps P alive at i=3 because another P
			// remains, destroys Q, then destroys P at i=1.
			if (!pageHistory.contains(obj)) {
				// The out page is cached in outPage and reused, so it survives removal.
				if (obj.getPage().getMyViewPosition() != getOutPosition()) {
					LogUtil.E("  destroy page = " + obj.getPage().toString());
					obj.destroy();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the current page is resumed, while onPause pauses every page.
		PageObject obj = getCurrentPageObj();
		if (obj != null) {
			obj.getPage().onResume();
		}

		// The client is built only on the first resume. Listening restarts on every resume after a
		// stop.
		if (!locationConfigured) {
			locationConfigured = true;
			if (isUseLocation()) {
				locationClient = new LocationClient(this);
				locationClient.setForbidNetLocBack(true);
				LocationClientOption option = new LocationClientOption();
				option.setPriority(4369);
				option.setScanSpanGPS(500L);
				// The network span is 15000, 30 times the GPS span of 500.
				option.setScanSpanNetWork(15 * 1000L);
				option.setResultType(2);
				option.setHostType(LocationClientOption.HostType.WIRELESS);
				option.setGPSCoorType("wd");
				locationClient.setOption(option);
			}
		}

		if (isUseLocation() && locationClient != null && !locationListening) {
			locationClient.addListener(this);
			locationClient.start();
			locationListening = true;
		}

		// Runs once per release cycle. When waitEnterBackgroundInit returns true, initTask runs
		// only via doEnterBackgroundInit.
		if (!foregroundInited) {
			foregroundInited = true;
			// The hooks run in order: appWillEnterBackgroundInit here, then
			// waitEnterBackgroundInit, then appDidEnterBackgroundInit later from doInBackground.
			appWillEnterBackgroundInit(1);
			if (!waitEnterBackgroundInit(1)) {
				initTask.execute();
			}
		}
	}

	private PageObject getOutPage() {

		// Created lazily once; every stack entry for the out position shares this object.
		if (outPage == null) {
			outPage = createPage(getOutPosition());
		}

		return outPage;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Without background location, pausing stops it and the next onResume restarts it.
		if (!isBackgroundLocation()) {
			stopLocation();
		}

		// Every page in the stack is paused, not just the current one.
		for (PageObject obj : pageHistory) {
			obj.getPage().onPause();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		for (PageObject obj : pageHistory) {
			// Every stacked page gets onRestart, matching onPause.
			obj.getPage().onRestart();
		}
	}

	@Override
	public void onRelease() {
		// Without background location, onPause has already stopped it.
		boolean b = isBackgroundLocation();
		if (b) {
			stopLocation();
		}

		// Pages are told onDestroy but stay in pageHistory; PageObject.destroy is not called here.
		for (PageObject obj : pageHistory) {
			obj.getPage().onDestroy();
		}

		foregroundInited = false;

		// Temp files are cleared on a separate thread, off the calling thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				StorageDirectories.clearTempFiles();
			}
		}).start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Page release happens after super.onDestroy.
		onRelease();
	}

	@Override
	public boolean canExit() {
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		// Back goes to the current page first. If it is unhandled, canExit returning false
		// swallows the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the current page sees Back.
			boolean processed = getCurrentPageObj().getPage().onKeyDown(
					keyCode, event);
			if (processed) {
				b = true;
			} else {
				if (canExit()) {
					// The Activity default then handles Back, which normally finishes the
					// activity.
					b = super.onKeyDown(keyCode, event);
				} else {
					b = true;
				}
			}
		} else {
			b = super.onKeyDown(keyCode, event);
		}

		return b;
	}

	@Override
	public void showAlert(int resourceId) {
		showAlert(getResources().getString(resourceId));
	}

	@Override
	public void showAlert(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public abstract int getAnimatorResId();

	/**
	 * Position of the main page used by popMainPage and by afterMain insertion; 1 unless
	 * overridden.
	 */
	public int getMainPosition() {
		return 1;
	}

	/**
	 * Position reserved for the shared out page, which is shown without animation.
	 */
	public int getOutPosition() {
		return 100000;
	}

	public int getNonePositioin() {
		return -1;
	}

	public int getViewNoneFlag() {
		return -1;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the current page receives the result.
		PageObject obj = getCurrentPageObj();
		if (obj != null) {
			obj.getPage().onActivityResult(requestCode, resultCode, data);
		}
	}

	public abstract PageObject createPage(int position);

	@Override
	public void showProgressDialog(MyHttpHandler task, int messageId) {
		// Defaults to a dialog that cannot be cancelled.
		showProgressDialog(task, messageId, false);
	}

	@Override
	public void showProgressDialog(final MyHttpHandler task, int messageId,
			boolean canceledOnTouchOutside) {
		String message = getResources().getString(messageId);
		showProgress(task, null, message, canceledOnTouchOutside);
	}

	@Override
	public void showProgressDialog(final MyHttpHandler task, String tile,
			String message) {
		showProgress(task, tile, message, false);
	}

	@Override
	public void showProgressDialog(int resId) {
		// No task is passed, so Back cancels nothing.
		showProgress(null, null, getResources().getString(resId), false);
	}

	private void showProgress(final MyHttpHandler task, String title,
			String message, boolean canceledOnTouchOutside) {
		// A null message shows nothing and leaves any current dialog as it is.
		if (message == null) {
			return;
		}
		// Each call replaces the field, so a dialog still showing is dismissed first.
		hideProgressDialog();
		progressDialog = new ProgressDialog(this);
		// A null or blank title leaves the dialog untitled.
		if (title != null && !"".equals(title.trim())) {
			progressDialog.setTitle(title);
		}
		progressDialog.setMessage(message);
		// Indeterminate spinner, so no progress values are set.
		progressDialog.setIndeterminate(true);
		// Whether the dialog is cancelable follows canceledOnTouchOutside.
		progressDialog.setCancelable(canceledOnTouchOutside);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean b = false;
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					if (task != null) {
						// Back cancels the task but returns false, so the dialog still handles the
						// key.
						task.cancel(true);
					}
					break;
				case KeyEvent.KEYCODE_SEARCH:
					// The search key is consumed.
					b = true;
					break;
				default:
				}
				return b;
			}
		});
		progressDialog.show();
	}

	@Override
	public void hideProgressDialog() {
		// Does nothing when no dialog was created or it is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public Location getMyLocation() {
		return location;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Keeps the latest fix for getMyLocation; only the current page is notified.
		this.location = location;
		PageObject obj = getCurrentPageObj();
		if (obj != null) {
			obj.getPage().onLocationChanged(location);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onNewVersionUpdate(VersionInfo versionObj) {

	}

	@Override
	public String getVersion() {
		String version;

		try{
			PackageInfo pi = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			if (pi != null) {
				version = pi.versionName;
			} else {
				// Falls back to "1.0.0" when package info is unavailable.
				version = "1.0.0";
			}
		} catch(Exception ex){
			// Lookup failures give the same fallback.
			version = "1.0.0";
		}


		return version;
	}

	@Override
	public int getVersionCode() {
		int code;
		try{
			PackageInfo pi = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			if (pi != null) {
				code = pi.versionCode;
			} else {
				// Same fallback pattern as getVersion, with 100000 as the code.
				code = 100000;
			}
		} catch(Exception ex){
			code = 100000;
		}

		return code;
	}

	/**
	 * Empty, so no dialog appears and dialogListener is not called unless a subclass overrides
	 * this.
	 */
	@Override
	public void showDialog(String message, String ok, String cancel,
			String keyName, OnDialogListener dialogListener) {

	}

	@Override
	public void showDialog(int icon, int title, String message, String ok,
			String cancel, String keyName, OnDialogListener dialogListener) {

	}

	@Override
	public void showDialog(int icon, int title, String message, String ok,
			String cancel, String keyName, OnDialogListener dialogListener,
			int flag) {

	}

	@Override
	public void setTitle(View v, int resid) {

	}

	@Override
	public void setTitleCustomView(View v, View view) {

	}


	@Override
	public void tel(final String number) {
		// ACTION_DIAL opens the dialer with the number filled in; the user still places the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
				+ number));
		startActivity(intent);
	}

	@Override
	public void startAitalk() {

	}

	@Override
	public void cancelAitalk() {

	}

	@Override
	public boolean checkNetworkState() {
		 ConnectivityManager manager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		 // Returns false when there is no active network.
		 if (manager.getActiveNetworkInfo() != null) {
			// The active network is read twice; its isAvailable decides the result.
			return manager.getActiveNetworkInfo().isAvailable();
		 }
		return false;
	}

	@Override
	public void checkBaseDataDownLoad(boolean inNavi) {
	}

	/**
	 * Called with 1 from onPostExecute once the init task finishes.
	 */
	public abstract void onFinishedInit(int finishType);

	/**
	 * Final; subclasses hook in through appDidEnterBackgroundInit. Always returns true.
	 */
	@Override
	public final Boolean doInBackground(Void... params) {
		// Subclass background work runs here; its outcome cannot change the result, which is
		// always true.
		appDidEnterBackgroundInit(1);

		return true;
	}

	@Override
	public final void onPostExecute(Boolean result) {
		// Passes 1, the same type the init hooks received.
		onFinishedInit(1);
	}

	public Context getContext() {
		return this;
	}

	/**
	 * Called from onResume with type 1, before waitEnterBackgroundInit.
	 */
	public void appWillEnterBackgroundInit(int type) {

	}

	/**
	 * Returning true defers initTask until doEnterBackgroundInit is called.
	 */
	public boolean waitEnterBackgroundInit(int type) {
		return false;
	}

	/**
	 * Runs inside doInBackground with type 1.
	 */
	public void appDidEnterBackgroundInit(int type) {

	}

	/**
	 * backgroundInitDone limits this path to one execute per instance.
	 */
	public final void doEnterBackgroundInit() {
		// This flag is separate from foregroundInited, so onResume's execute path does not set it.
		if (!backgroundInitDone) {
			backgroundInitDone = true;
			initTask.execute();
		}
	}

	/**
	 * Returns false while a transition is running; otherwise claims the flag and calls
	 * onPageActivity.
	 */
	private boolean tryStartShowing() {
		if (showing){
			return false;
		} else {
			// Claimed before onPageActivity runs, so a transition started from that hook is
			// refused.
			showing = true;
			this.onPageActivity();
			return true;
		}
	}
	
	@Override
	public boolean isShowingPage(){
		return showing;
	}

	// Called by AnimationEndListener at the end of every transition; clears the showing flag,
	// after getShowPageDelayTime() when it is positive
	void updateTopViewAsync() {
		// Example: a delay of 300 keeps transitions refused for 300 ms after the end listener
		// calls this.
		long delay = getShowPageDelayTime();
		if (delay > 0L) {
			// The Handler uses the calling thread's looper. Transitions stay blocked until the
			// delay passes.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					showing = false;
				}
			}, delay);
		} else {
			showing = false;
		}
	}

	/**
	 * With the default 0 the flag clears immediately.
	 */
	public long getShowPageDelayTime() {
		return 0L;
	}

	@Override
	public void sendToPage(int to, int code, Object content) {
		// Only the first page at position to receives the data; entries without a page are
		// skipped.
		for (PageObject obj : pageHistory) {
			if (obj.getPage() != null) {
				if (obj.getPage().getMyViewPosition() == to) {
					obj.getPage().onReceiveData(to, code, content);
					return;
				}
			}
		}
	}

	@Override
	public void sendToAllPage(int to, int code, Object content){
		// Every page receives the data, whatever to is.
		for (PageObject obj : pageHistory){
			if (obj.getPage() != null){
				obj.getPage().onReceiveData(to, code, content);
			}
		}
	}
	
	/**
	 * Logs each entry's position and page, bottom first.
	 */
	final void logPageStack() {
		LogUtil.E("mPageHistorys.size = " + pageHistory.size());
		LogUtil.E("{");

		for (PageObject obj : pageHistory) {
			LogUtil.E("  viewPosition = " + obj.getPage().getMyViewPosition()
					+ " page = " + obj.getPage().toString());

		}
		LogUtil.E("}");
		LogUtil.E("---------------------------------------------------------------------");
	}
}
