/*
 * Shows the About page: it inflates the about layout, writes the phone app version and, when a car
 * is connected, the head unit version, then makes four rows clickable. Tapping the
 * about_net_adress, about_qq or about_weixin row copies that row's text to the clipboard and
 * queues a dialog ID with PopDialogManager; the phone row only queues a dialog. initView has to
 * run before findView, because findView reads mView and versionName, which initView sets.
 */
package com.ellaza.meldeza.launcher.view.userpage.help;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.widget.BasePageView;
import com.meldeza.android.welink.muapi.WLMuManager;
import com.meldeza.welink.launcher.R;

public class HelpPageAboutView extends BasePageView implements View.OnClickListener {

	private View mView;
	private ActivityInterface mAif;

	private MainActivity mBaseActivity;

	/**
	 * Keeps the activity interface and MainActivity, then looks up the views. findView reads
	 * mView, so it only works once initView has inflated the layout.
	 */
	public HelpPageAboutView(Context context, ActivityInterface mAif,MainActivity mBaseActivity) {
		super(context);
		this.mAif = mAif;
		this.mBaseActivity = mBaseActivity;
		findView();
	}

	@Override
	public View initView() {
		// findView puts versionName into the phone version view, so it has to be set here before
		// findView runs.
		versionName = CommonUtil.getVersion(mContext);
		mView = View.inflate(mContext, R.layout.layout_setting_about, null);
		return mView;
	}
	
	
	
	private RelativeLayout about_qq_lay,about_weixin_lay,about_net_adress_lay,about_phone_lay;
	// 网址内容、微信、QQ
	private TextView about_net_adress,about_weixin,about_qq;
	// 手机软件版本View
	private TextView main_about_phone_version;
	// 车机版本View
	private TextView main_about_car_version;
	private String versionName;
	
	
	

	public void findView() {
		main_about_car_version = (TextView) mView.findViewById(R.id.main_about_car_version);
		main_about_phone_version = (TextView) mView.findViewById(R.id.main_about_phone_version);
		main_about_phone_version.setText(versionName);
		// The car version view is made visible and filled from WLMuManager only while
		// Configs.isConnectCar is true. Otherwise it keeps the visibility the layout gives it.
		if(Configs.isConnectCar){	
			main_about_car_version.setVisibility(View.VISIBLE);
			main_about_car_version.setText(WLMuManager.getInstance(mContext).getHuVersion());
		}
		about_net_adress = (TextView) mView
				.findViewById(R.id.about_net_adress);
		about_weixin = (TextView) mView.findViewById(R.id.about_weixin);
		about_qq = (TextView) mView.findViewById(R.id.about_qq);

		about_net_adress_lay = (RelativeLayout) mView
				.findViewById(R.id.about_net_adress_relativelay);
		about_qq_lay = (RelativeLayout) mView
				.findViewById(R.id.about_qq_relativelay);
		about_weixin_lay = (RelativeLayout) mView
				.findViewById(R.id.about_winin_relativelay);
		
		about_phone_lay = (RelativeLayout) mView
				.findViewById(R.id.about_phone_relativelay);
		about_phone_lay.setOnClickListener(this);
		about_net_adress_lay.setOnClickListener(this);
		about_qq_lay.setOnClickListener(this);
		about_weixin_lay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Rows are matched by layout ID. The three contact rows first copy their TextView's
		// current text, and every row then queues a dialog ID with the PopDialogManager for
		// mBaseActivity.
		switch (v.getId()) {
		case R.id.about_net_adress_relativelay:
			onClickCopy(about_net_adress);
			PopDialogManager.getInstance(mBaseActivity).addDialogID(5);
			break;
		case R.id.about_qq_relativelay:
			onClickCopy(about_qq);
			PopDialogManager.getInstance(mBaseActivity).addDialogID(6);
			break;
		case R.id.about_winin_relativelay:
			onClickCopy(about_weixin);
			PopDialogManager.getInstance(mBaseActivity).addDialogID(7);
			break;
		case R.id.about_phone_relativelay:
			PopDialogManager.getInstance(mBaseActivity).addDialogID(4);
			break;
		}
	}

	/** 复制内容 */
	@SuppressWarnings("deprecation")
	public void onClickCopy(TextView v) {
		// Uses the older android.text.ClipboardManager, which is why the deprecation warning is
		// suppressed. setText replaces the clipboard content with the row's text.
		ClipboardManager cm = (ClipboardManager) mContext
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(v.getText());
	}

	

}
