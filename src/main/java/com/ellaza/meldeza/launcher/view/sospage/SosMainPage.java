/*
 * Runs the rescue landing page, which opens the road-rescue page (10008) or health-rescue page
 * (10009) and offers a quick-call dialog. The dialog's three buttons share this page's onClick, so
 * its view IDs sit in the same switch as the page buttons. Each call choice closes the dialog,
 * logs click and phone-timing statistics, and dials through callPhone. Leaving through goBack logs
 * the rescue-module timing before showing the previous page.
 */
package com.ellaza.meldeza.launcher.view.sospage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.meldeza.android.welink.muapi.WLMuManager;
import com.meldeza.welink.launcher.R;

/**
 * 救援首页页面 
 */
public class SosMainPage extends BasePage implements View.OnClickListener {
	private Context mContext;
	private View mView;
	private ActivityInterface mAif;
	private Button sos_kuaijiecall;
	private ImageView sos_road_rescue;
	private ImageView sos_health_rescue;
	private MainActivity mActivity;
	private Dialog popDialog;

	public SosMainPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		this.mContext = context;
		this.mView = view;
		this.mAif = aif;
		// The cast requires aif to be a MainActivity; it supplies the window manager for sizing
		// the dialog and starts call intents.
		mActivity = (MainActivity) mAif;

		initView();
	}

	private void initView() {
		mView.findViewById(R.id.iv_back).setOnClickListener(this);
		sos_kuaijiecall = (Button) mView.findViewById(R.id.sos_kuaijiecall);
		sos_kuaijiecall.setOnClickListener(this);
		sos_road_rescue = (ImageView) mView.findViewById(R.id.sos_road_rescue);
		sos_road_rescue.setOnClickListener(this);
		sos_health_rescue = (ImageView) mView.findViewById(R.id.sos_health_rescue);
		sos_health_rescue.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		case R.id.sos_kuaijiecall:
			showDialog();
			break;
		case R.id.sos_road_rescue:
			StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_RescuePage_RoadRescue");
			mAif.showPage(10007, 10008, null, false, null, null);
			break;
		case R.id.sos_health_rescue:
			StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_RescuePage_HealthLink");
			mAif.showPage(10007, 10009, null, false, null, null);
			break;
		// These IDs belong to views inside the dialog, which showDialog wires to this listener, so
		// they only arrive while a dialog exists.
		case R.id.road_sos_resce:
			dialogDismess();
			StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_RescuePage_RoadCall");// 统计点击拨打电话按钮事件
			StatisticsManager.onEvent_ModuleTime(mContext, "Module_Phone_Time", true,
					System.currentTimeMillis());// 打电话
			callPhone("021-80301030");
			break;
		case R.id.road_sos_health:
			dialogDismess();
			StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_RescuePage_HealthCall");// 统计点击拨打电话按钮事件
			StatisticsManager.onEvent_ModuleTime(mContext, "Module_Phone_Time", true,
					System.currentTimeMillis());// 打电话
			callPhone("010-57071405");
			break;
		case R.id.road_sos_cancle:
			dialogDismess();
			break;
		}

	}

	/**
	 * With head-unit call support the number goes to the head unit via AppUtils; otherwise an
	 * ACTION_CALL intent dials it on the phone.
	 */
	private void callPhone(String number) {
		if (WLMuManager.getInstance(mContext).isHuSupportCall()) {
			//车机发送手机打电话
			AppUtils.sendToCarTelphone(mContext, number);
		} else {
			Uri uri = Uri.parse(String.format("tel:%s", number));
			Intent it = new Intent(Intent.ACTION_CALL, uri);
			mActivity.startActivity(it);
		}
	}

	/**
	 * popDialog stays null until the first showDialog, hence the null check before dismissing.
	 */
	private void dialogDismess() {
		if (popDialog != null && popDialog.isShowing()) {
			popDialog.dismiss();
		}
	}

	private void showDialog() {
		// Each quick-call press builds a new dialog, and popDialog keeps only the latest, which is
		// the one dialogDismess closes.
		popDialog = new Dialog(mContext, R.style.MyDialog);
		// inflate文件(主要是为了获取布局文件对象inflater)
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// 获取布局文件view
		View viewone = inflater.inflate(R.layout.sos_dialog, null);
		// 将view装载到我们自定义的myDialog样式的对话框中
		popDialog.setContentView(viewone);
		// 获取对话框所在的窗体
		Window dialogWindow = popDialog.getWindow();
		// 设置Window的大小
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager m = mActivity.getWindowManager();
		Display d = m.getDefaultDisplay();
		// The dialog takes 45% of the display width and 40% of its height, truncated; for example
		// a 1280x720 display gives 576x288.
		lp.width = (int) (d.getWidth() * 0.45);
		lp.height = (int) (d.getHeight() * 0.4);
		dialogWindow.setAttributes(lp);

		TextView road_sos_resce = (TextView) viewone.findViewById(R.id.road_sos_resce);
		road_sos_resce.setOnClickListener(this);
		TextView road_sos_health = (TextView) viewone.findViewById(R.id.road_sos_health);
		road_sos_health.setOnClickListener(this);
		TextView road_sos_cancle = (TextView) viewone.findViewById(R.id.road_sos_cancle);
		road_sos_cancle.setOnClickListener(this);

		popDialog.show();
	}

	/**
	 * On each appearance the page reports its own position 10007 to the activity's
	 * sendMuChannelByViewPos.
	 */
	@Override
	public void viewDidAppear(int flag) {
		super.viewDidAppear(flag);
		((MainActivity) mContext).sendMuChannelByViewPos(10007);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only BACK navigates, but every key is reported as handled by returning true.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return true;
	}

	@Override
	public int getMyViewPosition() {
		return 10007;
	}

	@Override
	public void goBack() {
		// This logs the rescue-module timing with false, while the call buttons log the phone
		// timing with true.
		StatisticsManager.onEvent_ModuleTime(mContext, "Module_Rescue_Time", false,
				System.currentTimeMillis());
		mAif.showPrevious(null);
	}

}
