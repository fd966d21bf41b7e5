/*
 * Runs a navigation search screen with one title bar and three child panels below it: a main
 * panel, a history list and a suggestion list. The title bar holds a keyword field, a clear icon
 * and a city selector. Typing non-empty text asks the owning SearchPage for suggestions while the
 * network is linked, and the IME search action or gotoResultPage starts a keyword search. Which
 * panel is visible is the main shared state, and onBack steps from suggestions to history to the
 * main panel. setPage must be called before any listener fires, because nearly every handler
 * dereferences mPage.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.scale.ScaleEditText;
import com.ellaza.scale.ScaleImageView;
import com.ellaza.scale.ScaleLinearLayout;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.view.SearchPage;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.utils.NetInfoUtil;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;
import com.meldeza.welink.launcher.R;

import java.util.List;

public class SearchView extends BaseView implements View.OnClickListener, TextWatcher,
		View.OnTouchListener,View.OnFocusChangeListener,TextView.OnEditorActionListener {

	private Context mContext;
	private SearchPage mPage;
	private HistorySearchView mHistorySearchView;
	private SearchMainView mSearchMainView;
	private SearchSuggestView mSearchSuggestView;
	private ScaleLinearLayout mSearchTitleLayout;
	private ScaleEditText mSearchEdit;
	private ScaleImageView mIvClear;
	private ScaleLinearLayout mCitySelectLayout;
	private ScaleTextView mTvCity;
	private View mView;
	private String mKeyword;
	/**
	 * Set after the offline toast is shown, so typing while offline shows it at most once until
	 * clear() resets it.
	 */
	private boolean mNetTip = false;
	/**
	 * True after setFromPage. It is cleared when the field gains focus over the main panel or by
	 * clear(). While it is set, backing out of history also shows the page through MainActivity.
	 */
	private boolean mFromMapPage = false;

	public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchView(Context context) {
        super(context);
    }

	@Override
	public void updata(MapStatus status, Object o) {
		
	}

	/**
	 * The layout is inflated without a root and then added with MATCH_PARENT params. Each child
	 * panel gets this view through setPage, and the initial 45/12/45 dp padding matches the
	 * main-panel style restored in showSearchMainView.
	 */
	@Override
    public void initView(Context context) {
	    mContext = context;
	    mView = LayoutInflater.from(context).inflate(R.layout.navi_searchview_layout, null);
		addView(mView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		mSearchMainView = (SearchMainView)mView.findViewById(R.id.search_main_view);
		mSearchMainView.setPage(this);
		mHistorySearchView = (HistorySearchView)mView.findViewById(R.id.search_history_view);
		mHistorySearchView.setPage(this);
		mSearchSuggestView = (SearchSuggestView)mView.findViewById(R.id.search_suggest_view);
		mSearchSuggestView.setPage(this);
		mSearchTitleLayout = (ScaleLinearLayout)mView.findViewById(R.id.ll_search_title);
		mSearchEdit = (ScaleEditText)mView.findViewById(R.id.search_edit);
		mIvClear = (ScaleImageView)mView.findViewById(R.id.iv_clear_edit);
		mCitySelectLayout = (ScaleLinearLayout)mView.findViewById(R.id.ll_city_select);
		mTvCity = (ScaleTextView)mView.findViewById(R.id.tv_select_city);
		mSearchTitleLayout.setPadding(getDp(45), getDp(12), getDp(45), 0);
		setListener();
    }

	public void init() {
	}

	private void setListener(){
		mView.setOnTouchListener(this);
		mSearchEdit.addTextChangedListener(this);
		mSearchEdit.setOnFocusChangeListener(this);
		mSearchEdit.setOnEditorActionListener(this);
		mIvClear.setOnClickListener(this);
		mCitySelectLayout.setOnClickListener(this);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the search action is handled. A keyword that is blank after trimming shows a toast
		// instead of searching, and returning false leaves the event to the default editor
		// handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH ) {  
        	mPage.closeInputMethod(mContext, mSearchEdit);
        	String word = mSearchEdit.getText().toString().trim();
        	if(Utils.isNull(word)){
        		mPage.showToast(R.string.navi_please_input_keyword);
        	}else{
        		gotoResultPage(word);
        	}
        }  
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.search_edit:
			// Gaining focus while the main panel shows switches to history and drops the map-page
			// origin, so a later back returns to the main panel instead of leaving through
			// MainActivity.
			if(hasFocus&&mSearchMainView.getVisibility()==View.VISIBLE){
				mFromMapPage = false;
				showHistorySearchView();
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Restores the main-panel padding and background, drops focus and empties the field. When
	 * isInit is true it also re-initialises the main panel.
	 */
	public void showSearchMainView(boolean isInit){
		mSearchMainView.setVisibility(View.VISIBLE);
		mHistorySearchView.setVisibility(View.GONE);
		mSearchSuggestView.setVisibility(View.GONE);
		mSearchTitleLayout.setPadding(getDp(45), getDp(12), getDp(45), 0);
		mSearchTitleLayout.setBackgroundColor(mContext.getResources().getColor(R.color.navi_search_bg));
		if(mSearchEdit.isFocused()){
			mSearchEdit.clearFocus();
		}
		mSearchEdit.setText(null);
		if(isInit){
			mSearchMainView.init();
		}
	}
	
	/**
	 * Matches showHistorySearchView except that it passes 1 instead of 0 to updateHistoryView.
	 */
	public void showHistoryViewFromOutTag(){
		mHistorySearchView.setVisibility(View.VISIBLE);
		mSearchMainView.setVisibility(View.GONE);
		mSearchSuggestView.setVisibility(View.GONE);
		mSearchTitleLayout.setBackgroundColor(mContext.getResources().getColor(R.color.navi_search_title));
		mSearchTitleLayout.setPadding(getDp(18), 0, getDp(18), 0);
		mHistorySearchView.updateHistoryView(1);
	}
	
	public void showHistorySearchView(){
		mHistorySearchView.setVisibility(View.VISIBLE);
		mSearchMainView.setVisibility(View.GONE);
		mSearchSuggestView.setVisibility(View.GONE);
		mSearchTitleLayout.setBackgroundColor(mContext.getResources().getColor(R.color.navi_search_title));
		mSearchTitleLayout.setPadding(getDp(18), 0, getDp(18), 0);
		mHistorySearchView.updateHistoryView(0);
	}
	
	public void showSearchSuggestView(){
		mSearchSuggestView.setVisibility(View.VISIBLE);
		mHistorySearchView.setVisibility(View.GONE);
		mSearchMainView.setVisibility(View.GONE);
	}
	
	public SearchMainView getSearchMainView(){
		return mSearchMainView;
	}
	
	public HistorySearchView getHistorySearchView(){
		return mHistorySearchView;
	}
	
	public void updateHistoryView(){
		mHistorySearchView.updateHistoryView(true,false);
	}
	
	/**
	 * Switches to the suggestion panel before filling it, so results are never loaded into a
	 * hidden list.
	 */
	public void refreshListView(List<PoiObj> suggestPois){
		showSearchSuggestView();
		mSearchSuggestView.refreshListView(suggestPois);
	}

	@Override
    public void afterTextChanged(Editable s) {
    }

	@Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

	/**
	 * Every non-empty edit starts a suggestion search for the whole text at page 1. Offline, it
	 * only shows the network toast, and only once per mNetTip cycle.
	 */
	@Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(!Utils.isNull(s.toString())){
			if(NetInfoUtil.getInstance().isNetLinked()){
				mPage.setSearchParam(s.toString(), 1, false);
	    		mPage.startSearchBySuggestWord();
			}else{
				if(!mNetTip){
					mPage.showToast(R.string.navi_please_check_net);
					mNetTip = true;
				}
			}
		}
	}

	/**
	 * Any touch on the root view hides the keyboard and clears focus. Returning false lets the
	 * touch continue to other handlers.
	 */
	@Override
    public boolean onTouch(View v, MotionEvent event) {
		closeInput();
	    return false;
    }
	
	public void closeInput(){
		mPage.closeInputMethod(mContext, mSearchEdit);
		if(mSearchEdit.isFocused()){
			mSearchEdit.clearFocus();
		}
	}
	
	@Override
    public void onClick(View v) {
		switch (v.getId()) {
		// The clear icon empties the field. If neither history nor the main panel is visible,
		// which leaves the suggestions showing, it swaps the suggestions for history.
		case R.id.iv_clear_edit:
			mPage.closeInputMethod(mContext, mSearchEdit);
			mSearchEdit.setText(null);
			if(mHistorySearchView.getVisibility() == View.GONE && mSearchMainView.getVisibility() == View.GONE){
				mHistorySearchView.setVisibility(View.VISIBLE);
				mSearchSuggestView.setVisibility(View.GONE);
			}
			break;
		case R.id.ll_city_select:
			// Hides the keyboard before handing control to the page's content switch.
			mPage.closeInputMethod(mContext, mSearchEdit);
			mPage.showContentView(4);
			break;
		default:
			break;
		}
    }
	
	public ScaleEditText getEditText(){
		return mSearchEdit;
	}
	
	public void setPage(SearchPage page){
		mPage = page;
	}
	public SearchPage getPage(){
		return mPage;
	}
	
	public void setFromPage(){
		mFromMapPage = true;
	}
	
	public void setCityText(String city){
		if(!Utils.isNull(city)){
			mTvCity.setText(city);
		}
	}
	
	/**
	 * A blank word is ignored. Otherwise page 1 is requested with the current network-link state
	 * passed to startSearchByKeyword.
	 */
	public void gotoResultPage(String word){
		if(!Utils.isNull(word)){
			mPage.setSearchParam(word, 1, false);
    		mPage.startSearchByKeyword(NetInfoUtil.getInstance().isNetLinked()?true:false);
		}
	}
	
	/**
	 * keyword must be non-null because its length is read for the cursor position. Setting the
	 * text fires onTextChanged, so a non-empty keyword also starts a suggestion search.
	 */
	public void setEditTextKeyWord(String keyword,boolean openInput){
		mSearchEdit.requestFocus();
		mSearchEdit.setText(null);
		mSearchEdit.setText(keyword);
		mSearchEdit.setSelection(keyword.length());
		if(openInput){
			mPage.openInputMethod(mContext, mSearchEdit);
		}
	}
	
	public void removeObserver(){
		if(mSearchMainView!=null){
			mSearchMainView.removeObserver();
		}
	}

    /**
     * Always hides the keyboard and drops focus first. From suggestions it shows history with an
     * empty field, and from history it shows the main panel, both returning false. When the main
     * panel or no panel is visible it resets the flags and returns true.
     */
    public boolean onBack() {
		mPage.closeInputMethod(mContext, mSearchEdit);
		if(mSearchEdit.isFocused()){
			mSearchEdit.clearFocus();
		}
		if(mSearchSuggestView.getVisibility()==View.VISIBLE){
			showHistorySearchView();
			mSearchEdit.setText(null);
		}else if(mHistorySearchView.getVisibility() == View.VISIBLE){
			// Requires mContext to be a MainActivity, since it is cast before showPage is called.
			if(mFromMapPage){
				clear();
				mPage.setSetType(8);
				((MainActivity)mContext).showPage(mPage.getMyViewPosition(), 20001, null);
			}
			showSearchMainView(false);
		}else if(mSearchMainView.getVisibility() == View.VISIBLE){
			clear();
			return true;
		}else{
			clear();
			return true;
		}
		return false;
    }
	
	/**
	 * Converts dp to whole pixels using the display density, truncating the fraction. For example,
	 * at density 2.0, getDp(45) gives 90.
	 */
	private int getDp(int value){
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,getResources().getDisplayMetrics());
		return px;
	}

    public void viewWillDisappear(int position) {
		closeInput();
    }

    /**
     * Both disappear callbacks hide the keyboard, so it never lingers over the next page.
     */
    public void viewDidDisappear(int position) {
		closeInput();
    }
	
	/**
	 * Resets both flags, so the next session can show the offline toast again and no longer treats
	 * back as a return to the map page.
	 */
	private void clear(){
		mNetTip = false;
		mFromMapPage = false;
	}

}
