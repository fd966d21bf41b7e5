/*
 * Builds the About page of the settings screen. It shows the phone app version and, while a head
 * unit is connected, the car version, each with an update button that gives way to a hint and a
 * progress bar during an update. initView inflates the layout and fills the car block from
 * CarUpdateManager.isConnect and Configs.UPDATE_STATUS. It then registers this view as
 * CarUpdateManager's check-update listener and an anonymous phone listener on
 * UpdateProcessManager. Car callbacks go through updateCarView and phone messages through
 * updatePhoneView, which move the version text between aligning with its icon and sitting above
 * its progress bar. The isCarInit and isPhoneInit flags make that move happen once per update and
 * are cleared when the default view returns.
 */
package com.ellaza.meldeza.launcher.view.setting;

import android.content.Context;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ellaza.scale.ScaleRelativeLayout;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.CarUpdateManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.manager.UpdateProcessManager;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.widget.BasePageView;
import com.meldeza.android.welink.muapi.WLMuManager;
import com.meldeza.welink.launcher.R;

import java.text.DecimalFormat;

/**
 * 设置页——关于我们
 */
public class SettingPageAboutView extends BasePageView implements View.OnClickListener, CarUpdateManager.CheckUpdateListener {

    /**
     * In this view a type of 0 restores the default phone block, and any other type shows message
     * as hint text and percentage as progress on a 0 to 100 bar.
     */
    public interface OnPhoneUpdateListener {
        void onGetMessage(int type, String message, int percentage);
    }

    /**
     * initView maps the values held in Configs.UPDATE_STATUS to updateCarView types: DOWNLOADING,
     * TRANSPORTING and VERIFIED become 1, 2 and 3, and any other value, NORMAL included, becomes
     * the default layout.
     */
    public enum CarUpdateStatus {
        /** 下载中 */
        DOWNLOADING,
        /** 传输中  */
        TRANSPORTING,
        /** 已校验 */
        VERIFIED,
        /** 正常 */
        NORMAL;
    }

    /******************************** 构造方法 ********************************/
    public SettingPageAboutView(Context mContext) {
        super(mContext);
    }

    /******************************** 变量 ********************************/
    /** 文件大小格式 */
    private DecimalFormat df;

    /** 车机升级进度视图是否已显示 */
    private boolean isCarInit = false;
    /**
     * True once updatePhoneView has switched the phone block to hint-and-progress mode; a type 0
     * message resets it so the next update switches the layout again.
     */
    private boolean isPhoneInit = false;
    /** "车机"信息块 */
    private ScaleRelativeLayout mRlCarInfo;
    /*** 车机版本号 */
    private ScaleTextView mTvCarVersion;
    /**
     * The car button's visibility is set from MainActivity.hasUpdateFunction, hidden by updateInfo
     * on disconnect, and changed by updateBtn only while no transport or progress view is active.
     */
    private Button mBtnCarUpdate, mBtnPhoneUpdate;

    /*** 手机版本号及升级提示 */
    private ScaleTextView mTvPhoneVersion, mTvPhoneHint;
    /*** 车机升级提示 */
    private ScaleTextView mTvCarHint;
    /**
     * Both bars get a max of 100 in initView, so the percentages passed in map straight to fill.
     */
    private ProgressBar mCarProgress, mPhoneProgress;
    /**
     * Shown and hidden together with the car info block.
     */
    private View mViewIndicatorTwo;
    /*** 双击车机版本号，显示SDK及引擎版本 */
    private GestureDetector detector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            String car = WLMuManager.getInstance(mContext).getSdkHuVersion();
            String phone = WLMuManager.getInstance(mContext).getSdkMuVersion();
            String engine = WLMuManager.getInstance(mContext).getEngineVersion();
            // The positional %1$s, %2$s and %3$s fill the head-unit SDK, phone SDK and engine
            // versions in that order; a null version prints as the text null.
            String message = String.format("车机SDK：%1$s\n手机SDK：%2$s\n引擎：%3$s", car, phone, engine);

            Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
            // Centres the toast instead of using its default bottom position.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            // Returns the superclass result, which is false for SimpleOnGestureListener.
            return super.onDoubleTap(e);
        }
    });

    /******************************** 页面必要函数 ********************************/
    @Override
    public View initView() {
        View mView = View.inflate(mContext, R.layout.layout_setting_about, null);

        // Two fixed decimals, so 12.5 is shown as 12.50 in the download hint.
        df = new DecimalFormat("0.00");

        mTvPhoneVersion = (ScaleTextView) mView.findViewById(R.id.help_about_phone_version);
        mTvPhoneVersion.setText(CommonUtil.getVersion(mContext));
        mBtnPhoneUpdate = (Button) mView.findViewById(R.id.help_about_phone_check_update);
        mBtnPhoneUpdate.setOnClickListener(this);

        mTvPhoneHint = (ScaleTextView) mView.findViewById(R.id.help_about_phone_hint);
        mPhoneProgress = (ProgressBar) mView.findViewById(R.id.help_about_phone_progress);
        mPhoneProgress.setMax(100);

        mTvCarVersion = (ScaleTextView) mView.findViewById(R.id.help_about_car_version);
        mTvCarVersion.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the car version text is fed to the detector and consumed by
                // returning true, so the detector sees the full down and up sequence it needs to
                // recognise a double tap.
                detector.onTouchEvent(event);
                return true;
            }
        });
        mCarProgress = (ProgressBar) mView.findViewById(R.id.help_about_car_progress);
        mCarProgress.setMax(100);
        mViewIndicatorTwo = mView.findViewById(R.id.view_indicator_two);

        mRlCarInfo = (ScaleRelativeLayout) mView.findViewById(R.id.help_about_car);
        mBtnCarUpdate = (Button) mView.findViewById(R.id.help_about_car_check_update);
        mBtnCarUpdate.setOnClickListener(this);
        mTvCarHint = (ScaleTextView) mView.findViewById(R.id.help_about_car_hint);
        // The car block, indicator and version are only set here when a head unit is connected;
        // otherwise none of them is touched in initView.
        boolean connect = CarUpdateManager.isConnect;
        if (connect) {
            mRlCarInfo.setVisibility(View.VISIBLE);
            mViewIndicatorTwo.setVisibility(View.VISIBLE);
            String version = WLMuManager.getInstance(mContext).getHuVersion();
            if (!TextUtils.isEmpty(version)) {
                mTvCarVersion.setText(version);
            }
            // The cast is guarded here, so in any other context the button keeps its layout
            // visibility.
            if (mContext instanceof MainActivity) {
                mBtnCarUpdate.setVisibility(((MainActivity) mContext).hasUpdateFunction ? View.VISIBLE : View.GONE);
            }

            // Replays the stored update stage so a page rebuilt mid-update opens in progress mode.
            // The sizes and percentage are zero, so DOWNLOADING shows 0.00MB / 0.00MB and 0% until
            // onDownloading delivers real values.
            switch (Configs.UPDATE_STATUS) {
                case DOWNLOADING:
                    updateCarView(1, 0.00, 0.00, 0);
                    break;
                case TRANSPORTING:
                    updateCarView(2, 0.00, 0.00, 0);
                    break;
                case VERIFIED:
                    updateCarView(3, 0.00, 0.00, 0);
                    break;

                default:
                    updateCarView(0, 0.00, 0.00, 0);
                    break;
            }
        }
        // Registered whether or not a head unit is connected, so the on* callbacks below reach
        // updateCarView.
        CarUpdateManager.getInstance(mContext).setCheckUpdateListener(SettingPageAboutView.this);
        // 设置手机端升级回调
        UpdateProcessManager.getInstance(mContext).setPhoneUpdateListener(new OnPhoneUpdateListener() {
            @Override
            public void onGetMessage(int type, String hint, int percentage) {
                // Forwards every phone message unchanged.
                updatePhoneView(type, hint, percentage);
            }
        });

        return mView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        /*** 手机版检测更新 */
            case R.id.help_about_phone_check_update:
                StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_AboutUs_PhoneUpdate");
                /*** 无网状态，给出提示 */
                if (!((MainActivity) mContext).checkNetworkState()) {
                    CommonUtil.showToast(mContext, mContext.getString(R.string.toast_no_net));
                    // Returns before the checking toast, so no request is sent while offline.
                    return;
                }

                CommonUtil.showToast(mContext, mContext.getString(R.string.toast_checking));

                // replyTo carries the client messenger so the receiving side has a Messenger to
                // answer this request on.
                Message msg = Message.obtain();
                msg.what = 3;
                msg.replyTo = UpdateProcessManager.getInstance(mContext).mClientMessenger;
                try {
                    UpdateProcessManager.getInstance(mContext).mServiceMessenger.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;

            /*** 车机版检测更新 */
            case R.id.help_about_car_check_update:
                StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_AboutUs_CarUpdate");
                /*** 无网状态，给出提示 */
                if (!((MainActivity) mContext).checkNetworkState()) {
                    CommonUtil.showToast(mContext, mContext.getString(R.string.toast_no_net));
                    return;
                }

                // Same order as the phone branch: network check, then toast, then the request.
                CommonUtil.showToast(mContext, mContext.getString(R.string.toast_checking));
                CarUpdateManager.getInstance(mContext).checkUpdateHelpPage();
                break;

            default:
                break;
        }
    }

    /******************************** 业务代码 ********************************/
    /**
     * 根据车机连接状态更新车机信息显示
     */
    public void updateInfo(boolean flag) {
        // When connected, only the block, indicator and version text are restored; the button's
        // visibility is left to other calls.
        if (flag) {
            mRlCarInfo.setVisibility(View.VISIBLE);
            mViewIndicatorTwo.setVisibility(View.VISIBLE);
            String mHuVersion = WLMuManager.getInstance(mContext).getHuVersion();
            if (!TextUtils.isEmpty(mHuVersion)) {
                mTvCarVersion.setText(mHuVersion);
            }
        } else {
            // Clearing isCarInit lets a later updateBtn call change the button again and makes the
            // next progress callback redo the layout switch.
            isCarInit = false;
            mRlCarInfo.setVisibility(View.GONE);
            mViewIndicatorTwo.setVisibility(View.GONE);
            mBtnCarUpdate.setVisibility(View.GONE);
        }
    }

    public void updateBtn(boolean flag) {
        /*** 车机升级中不更改按钮可见性 */
        if (Configs.UPDATE_STATUS != SettingPageAboutView.CarUpdateStatus.TRANSPORTING && !isCarInit) {
            // With UPDATE_STATUS at DOWNLOADING and no progress view shown yet, updateBtn(true)
            // makes the button visible; once updateCarView has set isCarInit, the call does
            // nothing.
            mBtnCarUpdate.setVisibility(flag ? View.VISIBLE : View.GONE);
            // postInvalidate asks for a redraw and may be called off the UI thread.
            mBtnCarUpdate.postInvalidate();
        }
    }

    private void updatePhoneView(int type, String message, int progress) {
        // Type 0 restores the default block, and every other type is treated as an in-progress
        // update.
        if (type == 0) {
            /*** 恢复默认显示 */
            isPhoneInit = false;
            mTvPhoneHint.setVisibility(View.GONE);
            mBtnPhoneUpdate.setVisibility(View.VISIBLE);
            mPhoneProgress.setVisibility(View.GONE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvPhoneVersion.getLayoutParams();
            // The ABOVE rule is removed first so the params carry only the icon alignment, not
            // both rules.
            layoutParams.removeRule(RelativeLayout.ABOVE);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.help_about_phone_iv);
            // Setting the params back makes the changed rules take effect in the next layout pass.
            mTvPhoneVersion.setLayoutParams(layoutParams);

        } else {
            /*** 手机端更新中 */
            if (!isPhoneInit) {
                isPhoneInit = true;
                mTvPhoneHint.setVisibility(View.VISIBLE);
                mBtnPhoneUpdate.setVisibility(View.GONE);
                mPhoneProgress.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvPhoneVersion.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.ALIGN_BOTTOM);
                layoutParams.addRule(RelativeLayout.ABOVE, R.id.help_about_phone_progress);
                mTvPhoneVersion.setLayoutParams(layoutParams);
            }
            mTvPhoneHint.setText(message);
            mTvPhoneHint.postInvalidate();
            // ProgressBar clamps values outside 0 to 100.
            mPhoneProgress.setProgress(progress);
            mPhoneProgress.postInvalidate();
        }
    }

    /******************************** 回调检查版本更新 ********************************/
    private void updateCarView(int eventType, double totalSize, double currentSize, int percentage) {
        // Types 1, 2 and 3 share the same one-time switch to progress mode, guarded by isCarInit.
        // Any other type, including the -1 sent by the error and success callbacks, clears
        // isCarInit and restores the button and the icon-aligned version.
        switch (eventType) {

            case 1:
                if (!isCarInit) {
                    isCarInit = true;
                    mTvCarHint.setVisibility(View.VISIBLE);
                    mBtnCarUpdate.setVisibility(View.GONE);
                    mCarProgress.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvCarVersion.getLayoutParams();
                    layoutParams.removeRule(RelativeLayout.ALIGN_BOTTOM);
                    layoutParams.addRule(RelativeLayout.ABOVE, R.id.help_about_car_progress);
                    mTvCarVersion.setLayoutParams(layoutParams);
                }
                // With totalSize 50.0, currentSize 12.5 and percentage 25, the hint reads 12.50MB
                // / 50.00MB followed by the downloading text and 25%, and the bar sits at 25.
                mTvCarHint.setText(df.format(currentSize) + "MB / " + df.format(totalSize) + "MB 下载中 已完成" + percentage + "%");
                mCarProgress.setProgress(percentage);
                break;

            case 2:

                if (!isCarInit) {
                    isCarInit = true;
                    mTvCarHint.setVisibility(View.VISIBLE);
                    mBtnCarUpdate.setVisibility(View.GONE);
                    mCarProgress.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvCarVersion.getLayoutParams();
                    layoutParams.removeRule(RelativeLayout.ALIGN_BOTTOM);
                    layoutParams.addRule(RelativeLayout.ABOVE, R.id.help_about_car_progress);
                    mTvCarVersion.setLayoutParams(layoutParams);
                }
                // The transport stage ignores the size arguments; only percentage reaches the hint
                // and the bar.
                mTvCarHint.setText("传输中，请勿断开车机连接 已完成 " + percentage + "%");
                mCarProgress.setProgress(percentage);
                break;

            case 3:

                if (!isCarInit) {
                    isCarInit = true;
                    mTvCarHint.setVisibility(View.VISIBLE);
                    mBtnCarUpdate.setVisibility(View.GONE);
                    mCarProgress.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvCarVersion.getLayoutParams();
                    layoutParams.removeRule(RelativeLayout.ALIGN_BOTTOM);
                    layoutParams.addRule(RelativeLayout.ABOVE, R.id.help_about_car_progress);
                    mTvCarVersion.setLayoutParams(layoutParams);
                }
                mTvCarHint.setText(mContext.getString(R.string.hint_install));
                // The verified stage fixes the bar at full and ignores every numeric argument.
                mCarProgress.setProgress(100);
                break;

            default:
                isCarInit = false;
                mTvCarHint.setVisibility(View.GONE);
                if (mContext instanceof MainActivity) {
                    // The button returns only when the activity reports hasUpdateFunction,
                    // matching initView.
                    mBtnCarUpdate.setVisibility(((MainActivity) mContext).hasUpdateFunction ? View.VISIBLE : View.GONE);
                }
                mCarProgress.setVisibility(View.GONE);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvCarVersion.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.ABOVE);
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.help_about_car_iv);
                mTvCarVersion.setLayoutParams(layoutParams);
                break;
        }
    }

    @Override
    public void onDownloading(double maxLength, double length, int percentage) {
        // maxLength becomes totalSize and length becomes currentSize; the hint labels both as MB
        // without scaling them.
        updateCarView(1, maxLength, length, percentage);
    }

    @Override
    public void onDownloadError() {
        // -1 matches no case, so it takes the default branch.
        updateCarView(-1, 0.00, 0.00, 0);
    }

    @Override
    public void onTransporting(int percentage) {
        updateCarView(2, 0.00, 0.00, percentage);
    }

    @Override
    public void onTransportError() {
        updateCarView(-1, 0.00, 0.00, 0);
    }

    @Override
    public void onTransportSucceed() {
        // A finished transport restores the default view, the same as both error callbacks.
        updateCarView(-1, 0.00, 0.00, 0);
    }

};
