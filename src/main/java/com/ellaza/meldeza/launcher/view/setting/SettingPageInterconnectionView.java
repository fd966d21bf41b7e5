/*
 * Shows the interconnection settings page with two switches. The connection button shows whether
 * the car link is active. Tapping it while connected turns off landscape locking and sends an exit
 * message. The second switch exists only when the platform reports "android". Its state is stored
 * as the "isTishi" and "isClick" preferences, and each change is sent to the head unit through
 * sendToHuData.
 */
package com.ellaza.meldeza.launcher.view.setting;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.widget.BasePageView;
import com.meldeza.android.welink.landscape.api.LandscapeManager;
import com.meldeza.android.welink.muapi.WLMuManager;
import com.meldeza.welink.launcher.R;

public class SettingPageInterconnectionView extends BasePageView implements View.OnClickListener {
    private ImageButton button;

    private ImageButton chongdianbutton;

    private View mView;
    private MainActivity mBaseActivity;

    private RelativeLayout  chongdian_relativelay;
    private boolean isTishi=false;
    /**
     * Set by refreshButton. While true, loadingPageData shows the connection button as on
     * regardless of Configs.isConnectCar.
     */
    private boolean isSettingPage;
    public SettingPageInterconnectionView(Context context, MainActivity mBaseActivity) {
        super(context);
        this.mBaseActivity = mBaseActivity;

        findViewById();
        setOnClickListener();
    }


    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.layout_setting_interconnection_view, null);
        return mView;
    }

    private void findViewById() {
        button = (ImageButton) mView.findViewById(R.id.interconnection_btn_auto_adjust);
        chongdianbutton= (ImageButton) mView.findViewById(R.id.btn_chongdain_adjust);
        chongdian_relativelay= (RelativeLayout) mView.findViewById(R.id.chongdian_relativelay);
        setLinkButtonState(Configs.isConnectCar);
    }

    /**
     * On a non-android platform the second switch's row is hidden. Until the user has tapped it
     * ("isClick" false), the icon follows "isLink", and only when control is true. After a tap,
     * the icon follows the saved "isTishi".
     */
    public void setLinkButtonState(boolean control) {
        if("android".equals(WLMuManager.getInstance(mContext).getPlatform())){
            if (!MyPreferenceManager.getInstance(mContext).getBoolean("isClick", false)) {
                if (control) {
                    if (!MyPreferenceManager.getInstance(mContext).getBoolean("isLink", false)) {


                        chongdianbutton.setBackgroundResource(R.drawable.setting_btn_on);
                    } else {

                        chongdianbutton.setBackgroundResource(R.drawable.setting_btn_off);
                    }
                }
            } else {

                Boolean  isTishi=MyPreferenceManager.getInstance(mContext).getBoolean("isTishi", false);

                if(isTishi){
                    chongdianbutton.setBackgroundResource(R.drawable.setting_btn_on);
                }else{
                    chongdianbutton.setBackgroundResource(R.drawable.setting_btn_off);
                }

            }
        }else{
            chongdian_relativelay.setVisibility(View.GONE);
        }
    }
    private void setOnClickListener() {
        chongdianbutton.setOnClickListener(this);
        button.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.interconnection_btn_auto_adjust:
                if (Configs.isConnectCar) {
                    buttonOnClick();
                }

                break;
            case R.id.btn_chongdain_adjust:
                // Flips the switch and saves the new value. It also marks "isClick" so that
                // setLinkButtonState afterwards follows the saved value.
                isTishi=!isTishi;
                MyPreferenceManager.getInstance(mContext).commitBoolean("isTishi", isTishi);
                MyPreferenceManager.getInstance(mContext).commitBoolean("isClick", true);
                if(isTishi){
                    chongdianbutton.setBackgroundResource(R.drawable.setting_btn_on);

                }else{
                    chongdianbutton.setBackgroundResource(R.drawable.setting_btn_off);
                }
                // Sends the negation of the new state, so turning the switch on sends false for
                // setAutoLinkState.
                btnSelect(isTishi?false:true);
                break;
            default:
                break;
        }

    }

    private void btnSelect(boolean isTishi) {

        mBaseActivity.sendToHuData("setAutoLinkState", isTishi);
    }

    /**
     * Description : 点击连接汽车按钮
     */
    private void buttonOnClick() {
        {
            // Runs only while Configs.isConnectCar is true. Configs.isSettingExit records that the
            // exit came from this page.
            LandscapeManager.getInstance().disableLockLandscape(mContext);
            button.setBackgroundResource(R.drawable.setting_btn_off);
            WLMuManager.getInstance(mContext).sendData(MainApplication.getInstance().toExitWelink(true));
            Configs.isSettingExit = true;
        }
    }


    private void setButtonStyle(boolean connectStatus) {

        if (connectStatus) {
            button.setBackgroundResource(R.drawable.setting_btn_on);
        } else {
            button.setBackgroundResource(R.drawable.setting_btn_off);
        }

    }


    @Override
    public void loadingPageData() {
        super.loadingPageData();
        // refreshButton(true) forces the on icon; otherwise the icon mirrors the current
        // connection flag.
        if (isSettingPage) {
            setButtonStyle(true);
        } else {
            setButtonStyle(Configs.isConnectCar);
        }
    }

    @Override
    public void destroy() {

        super.destroy();

    }

    /**
     * Stores the status for later loadingPageData calls and updates the icon at once.
     */
    public void refreshButton(boolean connectStatus) {

        this.isSettingPage = connectStatus;
        setButtonStyle(connectStatus);

    }


}
