/*
 * Declares the services a hosting activity gives its pages: a page stack addressed by view
 * position with optional filters and animations, soft-keyboard control, alerts, progress and
 * confirmation dialogs, location and version details, and messages to one or all pages. Pages call
 * these methods instead of reaching into the activity itself.
 */
package com.ellaza.android.model;

import android.location.Location;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;

import com.ellaza.android.net.MyHttpHandler;

import java.util.ArrayList;

/**
 * What the hosting activity offers its pages: the page stack, dialogs, location and page
 * messages. AppActivity implements it.
 */
public interface ActivityInterface {
	int getScreenWidth();

	int getScreenHeight();

	/**
	 * A page is pushed either as a PageObject or by an index, and placed at the given view
	 * position.
	 */
	void pushPage(PageObject obj, int viewPosition, FilterObj filterObj);

	void pushPage(int index, int viewPosition, FilterObj filterObj);

	void popMainPage();

	void popCurrentPage();

	void showPage(int viewPosition);

	void showPage(int viewPosition, FilterObj filterObj);

	/**
	 * The showPage overloads add, one at a time, a from position, an afterMain flag, and in and
	 * out animations.
	 */
	void showPage(int from, int viewPosition, FilterObj filterObj);

	void showPage(int from, int viewPosition, FilterObj filterObj, Animation inAnimation,
			Animation outAnimation);

	void showPage(int from, int viewPosition, FilterObj filterObj, boolean afterMain);

	void showPage(int from, int viewPosition, FilterObj filterObj, boolean afterMain,
			Animation inAnimation, Animation outAnimation);

	void showPageUseHistory(int from, int viewPosition, FilterObj filterObj, boolean alllowMainSame);

	void showPageUseHistory(int from, int viewPosition, FilterObj filterObj,
			boolean alllowMainSame, boolean main);

	/**
	 * The showPrevious overloads follow the same pattern, adding a filter, a from position and
	 * animations.
	 */
	void showPrevious();

	void showPrevious(FilterObj filterObj);

	void showPrevious(int from, FilterObj filterObj);

	void showPrevious(int from, FilterObj filterObj, Animation inAnimation, Animation outAnimation);

	/**
	 * The showJumpPrevious and showJumpFirstPage methods take the same from, viewPosition and
	 * filter arguments, with optional animations.
	 */
	void showJumpPrevious(int from, int viewPosition, FilterObj filterObj);

	void showJumpPrevious(int from, int viewPosition, FilterObj filterObj, Animation inAnimation,
			Animation outAnimation);

	void showJumpFirstPage(int from, int viewPosition, FilterObj filterObj);

	void showJumpFirstPage(int from, int viewPosition, FilterObj filterObj,
			Animation inAnimation, Animation outAnimation);

	void hideSoftInput(EditText et);

	void showSoftInput(EditText et);

	int getCurrentPageIndex();

	int getCurrentPagePosition();

	PageObject getCurrentPageObj();

	PageObject getPageObjByPos(int viewPosition);

	ArrayList<PageObject> getPages();

	void onRelease();

	boolean canExit();

	void showAlert(int resourceId);

	void showAlert(String text);

	/**
	 * Progress dialogs can be tied to a MyHttpHandler task and take either a message resource id
	 * or title and message text.
	 */
	void showProgressDialog(MyHttpHandler task, int messageId);

	void showProgressDialog(MyHttpHandler task, int messageId, boolean canceledOnTouchOutside);

	void showProgressDialog(MyHttpHandler task, String tile, String message);

	void showProgressDialog(int resId);

	void hideProgressDialog();

	Location getMyLocation();

	void onNewVersionUpdate(VersionInfo versionObj);

	String getVersion();

	int getVersionCode();

	/**
	 * Confirmation dialogs report the choice through OnDialogListener; later overloads add an
	 * icon, a title and an int flag.
	 */
	void showDialog(String message, String ok, String cancel, String keyName,
			OnDialogListener dialogListener);

	void showDialog(int icon, int title, String message, String ok, String cancel,
			String keyName, OnDialogListener dialogListener);

	void showDialog(int icon, int title, String message, String ok, String cancel,
			String keyName, OnDialogListener dialogListener, int flag);

	void setTitle(View v, int resid);

	void setTitleCustomView(View v, View view);

	void tel(String number);

	void startAitalk();

	void cancelAitalk();

	boolean checkNetworkState();

	void checkBaseDataDownLoad(boolean inNavi);

	boolean isShowingPage();

	/**
	 * sendToPage and sendToAllPage take the same arguments, a target to, a code and any content
	 * object.
	 */
	void sendToPage(int to, int code, Object content);

	void sendToAllPage(int to, int code, Object content);

	/**
	 * Matches the signature of Activity.finish, so an Activity implementing this interface already
	 * provides it.
	 */
	void finish();
}
