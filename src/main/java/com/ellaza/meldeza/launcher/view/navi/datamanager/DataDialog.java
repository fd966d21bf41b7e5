/*
 * Shows a two-button confirmation dialog. The constructors store a title and two button labels,
 * and onCreate inflates the popup layout and fills them in. Taps on either button are passed to an
 * optional ClickListenerInterface as doConfirm or doCancel. onClick reads the listener field on
 * every tap, so it can be set any time before a tap; with none set, a tap does nothing.
 */
package com.ellaza.meldeza.launcher.view.navi.datamanager;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meldeza.welink.launcher.R;

public class DataDialog extends Dialog implements View.OnClickListener {
	private String title;
	private Context context;
	private ClickListenerInterface clickListenerInterface;
	private String okBtnText;
	private String cancleBtnText;

	/**
	 * Callback pair for the two buttons. onClick never calls dismiss, so closing the dialog is up
	 * to the implementation.
	 */
	public interface ClickListenerInterface {
		public void doConfirm();

		public void doCancel();
	}

	public DataDialog(Context context, String title, String okBtnText,
			String cancleBtnText) {
		super(context, R.style.dialog);
		this.context = context;
		this.title = title;
		this.okBtnText = okBtnText;
		this.cancleBtnText = cancleBtnText;
	}

	/**
	 * Both labels are resolved through context.getString at construction, so both ids must be
	 * valid string resources.
	 */
	public DataDialog(Context context,String title,int okBtnText,int cancleBtnText) {
		super(context, R.style.dialog);
		this.context = context;
		this.title = title;
		this.okBtnText=context.getString(okBtnText);
		this.cancleBtnText=context.getString(cancleBtnText);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * The two buttons share this dialog as their click listener, and onClick tells them apart by
	 * view id.
	 */
	private void init() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.navi_walk_route_popwindow_layout, null);
		setContentView(view);

		Button use = (Button) view.findViewById(R.id.use);
		Button cancle = (Button) view.findViewById(R.id.cancle);
		TextView walk_title=(TextView) view.findViewById(R.id.walk_title);
		walk_title.setGravity(Gravity.CENTER);
		use.setText(okBtnText);
		cancle.setText(cancleBtnText);
		walk_title.setText(title);
		use.setOnClickListener(this);
		cancle.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.use:
			if (clickListenerInterface != null) {
				clickListenerInterface.doConfirm();
			}
			break;
		case R.id.cancle:

		    if (clickListenerInterface != null) {
				clickListenerInterface.doCancel();
			}
			break;
		}
	}

	public void setClicklistener(ClickListenerInterface clickListenerInterface) {

		this.clickListenerInterface = clickListenerInterface;
	}
}
