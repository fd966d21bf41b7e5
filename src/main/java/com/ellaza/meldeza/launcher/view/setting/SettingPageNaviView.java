/*
 * A navigation settings page that loads stored navigation options from UserMsg into toggle
 * buttons, radio groups and check boxes, and saves each user change back. Every handler saves the
 * new value to UserMsg. When the map has finished initialising, the handlers that change live map
 * settings also apply the value through NaviManager or its car overlay. The constructor fills the
 * widgets through setData, so the change listeners registered in initView can fire during that
 * fill. Turning offline route search on by hand may prompt for missing map data and open a page
 * filtered to that data.
 */
package com.ellaza.meldeza.launcher.view.setting;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.tts.mapdal.WorldManager;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.ellaza.meldeza.launcher.widget.BasePageView;
import com.meldeza.welink.launcher.R;

/**
 * 描述：【设置界面导航】
 */
public class SettingPageNaviView extends BasePageView implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {

    private View mView;
    private RadioGroup spekerMode;
    private ToggleButton tmcSpeker;
    private ToggleButton eyeSpeker;
    private NaviManager naviManager;
    private RadioGroup naviVisualAngle;
    private RadioGroup dayNightMode;
    private CheckBox openLocation;
    private CheckBox openMapZoom;
    private CheckBox openOffline;
    private ActivityInterface mAif;

    /**
     * True only while setData restores a saved "offline on" state, so the change callback this
     * triggers skips the missing-data prompt; the offline branch resets it to false.
     */
    private boolean isInitOpen = false;

    public SettingPageNaviView(Context context, ActivityInterface activity,
                               MainActivity baseActivity) {
        super(context);
        mAif = activity;
        naviManager = NaviManager.getNaviManager();
        // setData dereferences the widgets initView assigns, so they must exist by this point or
        // the first setChecked throws NullPointerException.
        setData();
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.layout_setting_navi, null);

        // 语音提示
        tmcSpeker = (ToggleButton) mView.findViewById(R.id.setpage_tmcSpeker_bt);
        eyeSpeker = (ToggleButton) mView.findViewById(R.id.setpage_electronicEyes_bt);
        // These two use click listeners rather than checked-change listeners, so setData's
        // setChecked calls neither re-save nor re-apply them.
        tmcSpeker.setOnClickListener(this);
        eyeSpeker.setOnClickListener(this);
        // 播报方式
        spekerMode = (RadioGroup) mView.findViewById(R.id.setpage_spekerMode_rg);
        dayNightMode = (RadioGroup) mView.findViewById(R.id.setpage_dayAndNight_rg);

        // 导航地图视角
        naviVisualAngle = (RadioGroup) mView.findViewById(R.id.setpage_naviVisualAngle_rg);

        // Registered before setData runs, so a check() there that changes the selection fires
        // onCheckedChanged, re-saving the stored value and applying it to a running map.
        spekerMode.setOnCheckedChangeListener(this);
        dayNightMode.setOnCheckedChangeListener(this);
        naviVisualAngle.setOnCheckedChangeListener(this);

        openLocation = (CheckBox) mView.findViewById(R.id.btn_open_location);
        openLocation.setOnCheckedChangeListener(this);
        // 开启自动地图放大缩小
        openMapZoom = (CheckBox) mView.findViewById(R.id.btn_open_mapzoom);
        openMapZoom.setOnCheckedChangeListener(this);

        openOffline = (CheckBox) mView.findViewById(R.id.btn_open_offline);
        openOffline.setOnCheckedChangeListener(this);
        return mView;
    }

    /**
     * A stored value outside a switch's cases leaves that group as inflated; e.g. a speaker mode
     * of 1 checks nornalMode, while 5 checks nothing.
     */
    public void setData() {
        tmcSpeker.setChecked(UserMsg.getTmcSpekerEnable());
        eyeSpeker.setChecked(UserMsg.getEyeSpekerEnable());
        int spekerModes = UserMsg.getSpekerMode();
        switch (spekerModes) {
            case 0:
                spekerMode.check(R.id.simpleMode);
                break;
            case 1:
                spekerMode.check(R.id.nornalMode);
                break;
            case 2:
                spekerMode.check(R.id.detailedMode);
                break;
        }

        int naviType = UserMsg.getMapNaviType();
        switch (naviType) {
            case 0:
                naviVisualAngle.check(R.id.mode2dNorth);
                break;
            case 1:
                naviVisualAngle.check(R.id.mode2dHead);
                break;
            case 2:
                naviVisualAngle.check(R.id.mode3d);
                break;
        }

        // Day/night is stored as 1, 2 or 3 for dayMode, nightMode and autoMode, unlike the 0-based
        // scales above.
        int datnight = UserMsg.getMapNightMode();
        switch (datnight) {
            case 1:
                dayNightMode.check(R.id.dayMode);
                break;
            case 2:
                dayNightMode.check(R.id.nightMode);
                break;
            case 3:
                dayNightMode.check(R.id.autoMode);
                break;
        }

        // When these change the box's state they fire onCheckedChanged, which writes the same
        // value back to UserMsg.
        openLocation.setChecked(UserMsg.getLocationMsgDisturbEnable());
        openMapZoom.setChecked(UserMsg.getHandMapZoomEnable());
        // The offline box is checked only when the saved value is true. isInitOpen is raised first
        // so that the callback this fires is treated as a restore, not a user request.
        if (UserMsg.getSearchRouteOffline()) {
            isInitOpen = true;
            openOffline.setChecked(UserMsg.getSearchRouteOffline());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setpage_electronicEyes_bt:
                // By the time onClick runs the ToggleButton has already flipped, so isChecked()
                // gives the new state to apply and save.
                if (isMapRuning()) {
                    naviManager.setEyeSpeker(eyeSpeker.isChecked());
                }
                UserMsg.saveEyeSpekerEnable(eyeSpeker.isChecked());
                break;
            case R.id.setpage_tmcSpeker_bt:
                if (isMapRuning()) {
                    naviManager.setTmcSpeker(tmcSpeker.isChecked());
                }
                UserMsg.saveTmcSpekerEnable(tmcSpeker.isChecked());
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getId()) {
            case R.id.setpage_spekerMode_rg:
                switch (checkedId) {
                    case R.id.simpleMode:
                        if (isMapRuning()) {
                            naviManager.setSpeakMode(0);
                        }
                        UserMsg.saveSpekerMode(0);
                        break;
                    case R.id.nornalMode:
                        if (isMapRuning()) {
                            naviManager.setSpeakMode(1);
                        }
                        UserMsg.saveSpekerMode(1);
                        break;
                    case R.id.detailedMode:
                        if (isMapRuning()) {
                            naviManager.setSpeakMode(2);
                        }
                        UserMsg.saveSpekerMode(2);
                        break;
                }
                break;

            case R.id.setpage_dayAndNight_rg:
                switch (checkedId) {
                    case R.id.dayMode:
                        if (isMapRuning()) {
                            naviManager.setMapNightMode(1);
                        }
                        UserMsg.saveMapNightMode(1);
                        break;
                    case R.id.nightMode:
                        if (isMapRuning()) {
                            naviManager.setMapNightMode(2);
                        }
                        UserMsg.saveMapNightMode(2);
                        break;
                    case R.id.autoMode:
                        if (isMapRuning()) {
                            // Auto mode uses its own NaviManager call but is stored as 3, the
                            // value setData maps back to autoMode.
                            naviManager.setAutoMapNightMode();
                        }
                        UserMsg.saveMapNightMode(3);
                        break;
                }
                break;
            case R.id.setpage_naviVisualAngle_rg:
                switch (checkedId) {
                    case R.id.mode3d:
                        if (isMapRuning()) {
                            naviManager.getMCarItemizedOverlay().setNaviType(2);
                        }
                        UserMsg.saveMapNaviType(2);
                        break;
                    case R.id.mode2dHead:
                        // Heading-up 2D is applied to the overlay only when a route also exists;
                        // without one the choice is just saved.
                        if (isMapRuning() && naviManager.isRouteExist()) {
                            naviManager.getMCarItemizedOverlay().setNaviType(1);
                        }
                        UserMsg.saveMapNaviType(1);
                        break;
                    case R.id.mode2dNorth:
                        if (isMapRuning()) {
                            naviManager.getMCarItemizedOverlay().setNaviType(0);
                        }
                        UserMsg.saveMapNaviType(0);
                        break;
                }
                break;

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.btn_open_mapzoom:
                openMapZoom.setChecked(isChecked);
                if (isMapRuning()) {
                    naviManager.getMCarItemizedOverlay().setAutoZoomMap(isChecked);
                }
                UserMsg.saveHandMapZoomEnable(isChecked);
                break;
            case R.id.btn_open_offline:
                openOffline.setChecked(isChecked);
                UserMsg.saveSearchRouteOffline(isChecked);
                // setDataPreference is called after the save, whether the box was turned on or
                // off.
                NaviManager.getNaviManager().setDataPreference();
                // The missing-data check runs only when a user turns the box on; a restore from
                // setData or turning it off goes straight to the reset.
                if (!isInitOpen && isChecked) {
                    if(!WorldManager.getInstance().isInited()){
                        WorldManager.getInstance().init();
                    }
                    Point point = NaviManager.getNaviManager().getCarPoint();
                    // With no car position, or a negative data id for it, the prompt is skipped;
                    // isInitOpen is already false on this path, so breaking before the reset loses
                    // nothing.
                    if (point == null) {
                        break;
                    }
                    final int id = WorldManager.getInstance().getPedIdByPosition(point);
                    if (id < 0) {
                        break;
                    }
                    if (!WorldManager.getInstance().dataExist(id)) {
                        PopDialogManager.getInstance(mContext).setNavDialogDialogListener(
                                new OnDialogListener() {

                                    @Override
                                    public void onOk() {
                                        // The id is the data file name cut at the first ':' and
                                        // then at the first '.', with '/' turned into '.'; e.g.
                                        // "a/b.dat:x" gives "a/b.dat", then "a/b", then "a.b".
                                        String dataId = WorldManager.getInstance()
                                                .getDataFileWithoutExt(id).split(":")[0]
                                                .split("\\.")[0].replace("/", ".");
                                        // The derived id reaches the opened page as the FilterObj
                                        // tag.
                                        FilterObj filterObj = new FilterObj();
                                        filterObj.setTag(dataId);
                                        mAif.showPage(10014,
                                                101, filterObj,
                                                false, null, null);
                                    }

                                    // Cancelling does nothing here, so offline search stays saved
                                    // as on and no data page opens.
                                    @Override
                                    public void onCancel() {

                                    }
                                }, null);
                        PopDialogManager.getInstance(mContext).addDialogID(
                                46);
                    }
                }
                // Cleared after every offline change, so only the first callback after setData
                // counts as a restore.
                isInitOpen = false;
                break;
            case R.id.btn_open_location:
                openLocation.setChecked(isChecked);
                UserMsg.saveLocationMsgDisturbEnable(isChecked);
                break;

        }

    }

    /**
     * Guards each live call made through the naviManager field; while it is false the handlers
     * only persist to UserMsg.
     */
    private boolean isMapRuning() {
        return naviManager.isMapInitFinish();
    }

}
