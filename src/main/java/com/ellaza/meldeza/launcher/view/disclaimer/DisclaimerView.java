/*
 * Builds the disclaimer overlay. Tapping the clause text opens the clause page; tapping agree
 * saves the checkbox state, hides the overlay and sends a message to another page. initView
 * inflates the layout and wires both listeners, so it must run before any click can reach onClick.
 * The inherited mContext must be a MainActivity, since both the constructor and onClick cast it.
 */
package com.ellaza.meldeza.launcher.view.disclaimer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.widget.BasePageView;
import com.meldeza.welink.launcher.R;

public class DisclaimerView extends BasePageView implements View.OnClickListener {
	private ViewGroup lnlyt_disclaimer;
	private TextView tv_clause;
	private CheckBox chkbx_nothint;
	private Button btn_agree;
	private MainActivity mActivity;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The second argument 10018 is the value that DisclaimerClausePage returns from
		// getMyViewPosition.
		case R.id.tv_clause:
			((MainActivity) mContext).showPage(10014,
					10018, null, false, null, null);
			break;
		case R.id.btn_agree:
			boolean isSelected = chkbx_nothint.isChecked();
			// The saved value is whether the not-hint box is checked. isHideDisclaimer is set to
			// true either way, so the overlay stays hidden for this run even when the box is
			// unchecked.
			MyPreferenceManager.getInstance(mContext).commitBoolean("disclaimer_selected",
					isSelected);
			Configs.isHideDisclaimer = true;
			lnlyt_disclaimer.setVisibility(View.GONE);     
			((MainActivity)mContext).sendToPage(1, 53, null);
			break;
		default:
			break;
		}
	}

	public DisclaimerView(Context context) {
		super(context);
		mActivity = (MainActivity) mContext;
	}

	@Override
	public View initView() {
		View mView = View.inflate(mContext, R.layout.layout_disclaimer, null);
		lnlyt_disclaimer = (ViewGroup) mView.findViewById(R.id.lnlyt_disclaimer);
		tv_clause = (TextView) mView.findViewById(R.id.tv_clause);
		tv_clause.setOnClickListener(this);
		chkbx_nothint = (CheckBox) mView.findViewById(R.id.chkbx_nothint);
		btn_agree = (Button) mView.findViewById(R.id.btn_agree);
		btn_agree.setOnClickListener(this);
		return mView;
	}
}
