/*
 * Builds a reusable title bar with left, middle and right text and left and right image buttons,
 * and forwards taps to a TitleBarClickListener. Both constructors inflate the same layout into
 * this view and wire the listeners. The left container and left image both lead to leftClick, the
 * right ones to rightClick, and taps do nothing while no listener is set.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ellaza.scale.ScaleImageButton;
import com.ellaza.scale.ScaleImageView;
import com.ellaza.scale.ScaleLinearLayout;
import com.ellaza.scale.ScaleRelativeLayout;
import com.ellaza.scale.ScaleTextView;
import com.meldeza.welink.launcher.R;

public class TitleBarView extends RelativeLayout implements View.OnClickListener {
	private ScaleRelativeLayout rv_title;
	private ScaleLinearLayout fv_left, fv_right;
	private ScaleImageButton iv_left_img, iv_right_img;
	private ScaleTextView tv_left_title, tv_middle_title, tv_right_title;
	private ScaleImageView iv_divider;
	/**
	 * May stay null, which onClick checks before each callback.
	 */
	private TitleBarClickListener titleBarClickListener;

	public TitleBarView(Context context) {
		super(context);
		init(context);
	}

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){
		// Inflating with this as the root attaches the layout's children directly to this bar.
		View view = LayoutInflater.from(context).inflate(R.layout.navi_titlebar_comment_layout, this);
		rv_title = (ScaleRelativeLayout) view.findViewById(R.id.rv_title);
		fv_left = (ScaleLinearLayout) view.findViewById(R.id.fv_left);
		fv_left.setOnClickListener(this);
		iv_left_img = (ScaleImageButton) view
				.findViewById(R.id.iv_left_img);
		tv_left_title = (ScaleTextView) view
				.findViewById(R.id.tv_left_title);
		tv_middle_title = (ScaleTextView) view
				.findViewById(R.id.tv_middle_title);
		fv_right = (ScaleLinearLayout) view.findViewById(R.id.fv_right);
		fv_right.setOnClickListener(this);
		iv_right_img = (ScaleImageButton) view
				.findViewById(R.id.iv_right_img);
		tv_right_title = (ScaleTextView) view
				.findViewById(R.id.tv_right_title);
		iv_divider = (ScaleImageView) view
				.findViewById(R.id.img_divider);
		// Each image button gets its own listener in addition to its container, so a tap on either
		// routes to the same callback.
		iv_left_img.setOnClickListener(this);
	    	iv_right_img.setOnClickListener(this);
	}

	public void setTitleBarBackgroundColor(int color) {
		rv_title.setBackgroundColor(color);
	}

	public void setTitleBarBackgroundImg(int id) {
		rv_title.setBackgroundResource(id);
	}

	/**
	 * The middle title is always set. An empty or null left or right title hides that side with
	 * INVISIBLE rather than GONE, which keeps its layout space.
	 */
	public void setLeftMiddleRightTitle(String leftTitle, String middleTitle,
			String rightTitle) {
		tv_middle_title.setText(middleTitle);
		if (!TextUtils.isEmpty(leftTitle)) {
			tv_left_title.setVisibility(View.VISIBLE);
			tv_left_title.setText(leftTitle);
		} else {
			tv_left_title.setVisibility(View.INVISIBLE);
		}
		if (!TextUtils.isEmpty(rightTitle)) {
			tv_right_title.setVisibility(View.VISIBLE);
			tv_right_title.setText(rightTitle);
		} else {
			tv_right_title.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Passing -1 hides that button. Any other value is used directly as a drawable resource id.
	 */
	public void setLeftAndRightImageButton(int leftImageButton,
			int rightImageButton) {
		if (leftImageButton != -1) {
			iv_left_img.setVisibility(View.VISIBLE);
			iv_left_img.setImageResource(leftImageButton);
		} else {
			iv_left_img.setVisibility(View.INVISIBLE);
		}
		if (rightImageButton != -1) {
			iv_right_img.setVisibility(View.VISIBLE);
			iv_right_img.setImageResource(rightImageButton);
		} else {
			iv_right_img.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Ids come in pairs, so the container and its image button share one branch.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fv_left:
		case R.id.iv_left_img:
			if(titleBarClickListener!=null) titleBarClickListener.leftClick();
			break;
		case R.id.fv_right:
		case R.id.iv_right_img:
			if(titleBarClickListener!=null) titleBarClickListener.rightClick();
			break;
		default:
			break;
		}
	}
	
	public void setTitleBarClickListener(TitleBarClickListener titleBarClickListener){
		this.titleBarClickListener=titleBarClickListener;
	}
	
	/**
	 * Callbacks for the left and right sides of the bar, called on the UI thread from onClick.
	 */
	public interface TitleBarClickListener{
		public void leftClick();
		public void rightClick();
	}
}
