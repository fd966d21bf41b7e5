/*
 * Shows a terms page whose title and body are chosen by the flag of the FilterObj given to
 * setFilterObj: 1 for the road-rescue terms that RoadRescuePage requests, 2 for the health-rescue
 * terms. The back button and the BACK key both return to the previous page.
 */
package com.ellaza.meldeza.launcher.view.sospage;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.meldeza.welink.launcher.R;

public class TiaoKuanPage extends BasePage {
	private Context mContext;
	private View mView;
	private ActivityInterface mAif;
	private TextView tiaokuan_title;
	private TextView tiaokuan_neirong;

	public TiaoKuanPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		this.mContext = context;
		this.mView = view;
		this.mAif = aif;
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		tiaokuan_title = (TextView) mView.findViewById(R.id.tiaokuan_title);
		tiaokuan_neirong = (TextView) mView.findViewById(R.id.tiaokuan_neirong);
		mView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();

			}
		});

	}

	@Override
	public void setFilterObj(int nextViewPos, FilterObj obj) {
		super.setFilterObj(nextViewPos, obj);
		// Any flag other than 1 or 2 leaves the title and body text unchanged from what they held
		// before.
		int key = obj.getFlag();
		if (key == 1) {
			tiaokuan_title.setText("大陆救援服务条款");
			tiaokuan_neirong.setText(mContext.getResources().getString(R.string.load_tiaokuan));
		} else if (key == 2) {
			tiaokuan_title.setText("远盟康健救援服务条款");
			tiaokuan_neirong.setText(mContext.getResources().getString(R.string.health_tiaokuan));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is reported as handled, but only BACK leaves the page.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return true;
	}

	@Override
	public int getMyViewPosition() {
		// 10012 is the target position RoadRescuePage uses to open this page.
		return 10012;
	}

	@Override
	public void goBack() {
		mAif.showPrevious(null);
	}
}
