/*
 * Floating voice-assistant button shown in its own overlay window. Touches on the button go into a
 * GestureDetector. A drag stores a new top-left position in lastLeft/lastTop and notifies the
 * listener, and a confirmed single tap also notifies it. getWmParams builds window parameters from
 * the last stored position, so parameters read after onButtonScroll carry the dragged position.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.base;

import android.content.Context;
import android.os.Build;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.meldeza.welink.launcher.R;

public class AitalkButton extends AitalkView implements View.OnTouchListener {
	
	private Context mContext;

	private Button btn_aitalk;
	
	/**
	 * 手势处理
	 * **/
	private GestureDetector mGestureDetector;
	private OnButtonGestureListener mGestureListener;
	
	/**
	 * Half of each size is subtracted from the dragged position in onScroll.
	 */
	private int iv_width = 0,iv_height = 0;
	
	/**
	 * Window x/y last computed by onScroll; getWmParams copies them into the layout params.
	 */
	private int lastLeft = 0,lastTop = 0;

	public AitalkButton(View view, Context context,
			OnButtonGestureListener listener) {
		mContext = context;
		mGestureListener = listener;
		mGestureDetector = new GestureDetector(mContext, new GestureListener());
		initView(view);
	}

	/**
	 * 初始化视图
	 */
	public void initView(final View view) {
		btn_aitalk = (Button)view.findViewById(R.id.btn_aitalk);
		btn_aitalk.setOnTouchListener(this);
	}

	class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// The finger's raw screen point minus where the gesture began inside the button gives
			// the button's left edge on screen. For example, a finger at raw x 500 that started 30
			// px into the button gives 470, and half of iv_width is then subtracted.
			lastLeft = (int) (e2.getRawX() - e1.getX()) - iv_width / 2;
	         lastTop = (int) (e2.getRawY() - e1.getY()) - iv_height / 2;
	         if(mGestureListener != null){
	        	 mGestureListener.onButtonScroll();
	         }
			return true;
		}
		
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if(mGestureListener != null){
				mGestureListener.onButtonSingleTapConfirmed();
			}
			return true;
		}
		 
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes every event, so the Button's own click handling never runs and
		// taps arrive only through onSingleTapConfirmed.
		mGestureDetector.onTouchEvent(event);
		return true;
	}
	
	@Override
	public WindowManager.LayoutParams getWmParams(){
		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		// API 24 and up, and anything below 19, use TYPE_SYSTEM_ALERT; API 19 to 23 use
		// TYPE_TOAST.
		if(Build.VERSION.SDK_INT >= 19){
			if(Build.VERSION.SDK_INT >= 24){
				wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			}else{
				wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
			}			
		}else{
			wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		}
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE 
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN 
				| WindowManager.LayoutParams.FLAG_FULLSCREEN;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.x = lastLeft;
        wmParams.y = lastTop;
        wmParams.width = 1;
        wmParams.height = 1;
        wmParams.format = 1;
        wmParams.softInputMode = 0x00000005;
        return wmParams;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key events are left unconsumed by the button.
		return false;
	}

	public interface OnButtonGestureListener { // 手势接口
		void onButtonSingleTapConfirmed();
		void onButtonScroll();
	}

}
