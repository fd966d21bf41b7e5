/*
 * A phone page with three tabs, call records, contacts and dial pad, chosen by three image buttons
 * and drawn by a CustomView. index and currentMenu together track the selected tab. update logs a
 * statistics event for the tab and asks CustomView to redraw it. A call-state listener redraws the
 * current tab when a call goes idle. Requests from other pages arrive through setFilterObj or
 * onReceiveData, which choose a tab by simulating a button click after a short delay. Landscape
 * locking is switched off while the page shows and switched back on when it hides, if
 * Configs.isConnectCar is set.
 */
package com.ellaza.meldeza.launcher.view;

import android.content.Context;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.view.phonepage.CustomView;
import com.meldeza.android.welink.landscape.api.LandscapeManager;
import com.meldeza.welink.launcher.R;

public class PhonePage extends BasePage implements View.OnClickListener {
    private Context mContext;
    private CustomView mCustomView;
    private ImageView iv_people, iv_phone, iv_play;
    private View currentMenu;
    private ActivityInterface mAif;
    private View mView;
    /**
     * Selected tab, matching the status constants: 0 is iv_phone, 1 is iv_people and 2 is iv_play.
     * It starts at 0, so the constructor must select iv_phone to match.
     */
    private int index = 0;
    public static final int PHONE_STATUS = 0;
    public static final int PEOPLE_STATUS = 1;
    public static final int DIAL_STATUS = 2;

    public PhonePage(Context context, View view, ActivityInterface aif) {
        super(context, view, aif);
        this.mContext = context;
        this.mView = view;
        this.mAif = aif;
        mCustomView = (CustomView) mView.findViewById(R.id.custom_view);
        mCustomView.setAif(mAif);
        iv_play = (ImageView) view.findViewById(R.id.iv_play);
        iv_people = (ImageView) view.findViewById(R.id.iv_people);
        iv_phone = (ImageView) view.findViewById(R.id.iv_phone);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        iv_play.setOnClickListener(this);
        iv_people.setOnClickListener(this);
        iv_phone.setOnClickListener(this);
        currentMenu = iv_phone;
        currentMenu.setSelected(true);
        update(index);

        // The listener is registered once for each page instance, in the constructor.
        registCallState();
    }

    private void registCallState() {
        TelephonyManager tm = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        PhoneStateListener callListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
//                        通话结束
                        update(index);
                        break;
                    default:
                        break;
                }

            }
        };
        tm.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);

    }

    /**
     * 切换页面
     *
     * @param index
     */
    public void update(int index) {

        // An index outside 0 to 2 leaves the event name empty, yet the event is still sent and
        // updateView is still called with that index.
        String event_name = "";
        switch (index) {
            case PEOPLE_STATUS:
                event_name = "Launcher_Phone_Contacts";
                break;
            case PHONE_STATUS:
                event_name = "Launcher_Phone_CallRecords";
                break;
            case DIAL_STATUS:
                event_name = "Launcher_Phone_DialPhone";
                break;
            default:
                break;
        }

        StatisticsManager.onEvent_View_OnClick(mContext, event_name);
        mCustomView.updateView(index);
    }

    @Override
    public void viewDidAppear(int channelId) {
        super.viewDidAppear(channelId);
        ((MainActivity) mAif).sendMuChannelByViewPos(3);
    }

    @Override
    public void viewWillAppear(int channelId) {
        super.viewWillAppear(channelId);
        LandscapeManager.getInstance().disableLockLandscape(mContext);
    }

    @Override
    public void viewWillDisappear(int channelId) {
        super.viewWillDisappear(channelId);
        // Re-locking happens only when Configs.isConnectCar is set; otherwise the lock stays off
        // after leaving.
        if (Configs.isConnectCar) {
            LandscapeManager.getInstance().enableLockLandscape(mContext);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming redraws only the call-record and contacts tabs; the dial tab (2) is left as it
        // is.
        if (index == PEOPLE_STATUS || index == PHONE_STATUS) {
            update(index);
        }
    }

    @Override
    public int getMyViewPosition() {
        return 3;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key code, not only back, logs the module time and leaves the page.
        StatisticsManager.onEvent_ModuleTime(mContext, "Module_Phone_Time", false,
                System.currentTimeMillis());
        mAif.showPrevious(null);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                StatisticsManager.onEvent_ModuleTime(mContext, "Module_Phone_Time", false, System.currentTimeMillis());
                CommonUtil.closeSoftBoard(mContext);
                mAif.showPrevious(null);
                break;
            case R.id.iv_phone: {
                // A tap on the already-selected button does nothing, so performClick on iv_phone
                // while it is selected neither logs an event nor redraws. Each branch sets index
                // and calls update with the same number so that the two stay in step.
                if (currentMenu != v) {
                    index = 0;
                    currentMenu.setSelected(false);
                    currentMenu = iv_phone;
                    currentMenu.setSelected(true);
                    update(0);
                }
            }
            break;
            case R.id.iv_people: {
                if (currentMenu != v) {
                    index = 1;
                    currentMenu.setSelected(false);
                    currentMenu = iv_people;
                    currentMenu.setSelected(true);
                    update(1);
                }
            }
            break;
            case R.id.iv_play: {
                if (currentMenu != v) {
                    index = 2;
                    currentMenu.setSelected(false);
                    currentMenu = iv_play;
                    currentMenu.setSelected(true);
                    update(2);
                }
            }
            break;

        }
    }

    @Override
    public void setFilterObj(final int from, FilterObj filterObj) {
        super.setFilterObj(from, filterObj);
        // The switch reads the flag from filterObj, not the from argument; a null filterObj is
        // ignored.
        if (filterObj != null) {
            switch (filterObj.getFlag()) {
                case 401://跳转到最近通话列表
                    // new Handler() posts to the calling thread's looper. With flag 401 this path
                    // fetches missed calls after 200 ms without changing the selected tab, while
                    // the 401 case in onReceiveData selects the phone tab first.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCustomView.getMissCall();
                        }
                    }, 200);

                    break;
                case 402://跳转到通话记录
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            iv_phone.performClick();
                        }
                    }, 200);
                    break;
                case 403://跳转到电话本
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            iv_people.performClick();
                        }
                    }, 200);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onReceiveData(int to, int what, Object obj) {
        super.onReceiveData(to, what, obj);
        // Only messages addressed to this page's position, 3, are handled; 400 just redraws the
        // current tab.
        if (to == getMyViewPosition()) {
            switch (what) {
                case 400:
                    update(index);
                    break;
                case 401://跳转到最近通话列表
                    // The tab switch happens immediately, and the missed-call fetch runs 100 ms
                    // later, after the redraw that update starts.
                    iv_phone.performClick();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCustomView.getMissCall();
                        }
                    }, 100);

                    break;
                case 402://跳转到通话记录
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            iv_phone.performClick();
                        }
                    }, 200);
                    break;
                case 403://跳转到电话本
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            iv_people.performClick();
                        }
                    }, 200);
                    break;

                default:
                    break;
            }
        }
    }
}
