/*
 * Shows a nearby-places menu in which each button starts a navigation nearby search for a fixed
 * Chinese category keyword. The constructor stores the context, root view and activity interface,
 * then sets this page as the click listener for all nine buttons. Each category click logs its own
 * statistics event; sendTypeToNavi then starts navigation timing, passes the keyword and this
 * page's position value to OutCallNaviManager, and pushes a channel message. The back button and
 * the Back key both go through goBack, which shows the previous page and stops the nearby-module
 * timing.
 */
package com.ellaza.meldeza.launcher.view.morepage;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;
import com.meldeza.android.welink.muapi.WLMuManager;
import com.meldeza.welink.launcher.R;

public class AroundPage extends BasePage implements View.OnClickListener {

    private Context         context;
    private View            view;
    private ActivityInterface aif;

    /**
     * These are the search keywords for gas station, bank, dining, medical care, lodging, toilet,
     * parking lot and 4S dealership; the text itself is sent as the search term, so editing it
     * changes what is searched.
     */
    private String gasStr = "加油站";
    private String bankStr = "银行";
    private String foodStr = "餐饮美食";
    private String hospitalStr= "医疗卫生";
    private String hotelStr = "宾馆住宿";
    private String toiletStr = "卫生间";
    private String parkStr = "停车场";
    private String sisStr = "4s店";

    public AroundPage(Context context, View view, ActivityInterface aif) {
        super(context, view, aif);

        this.context = context;
        this.view = view;
        this.aif = aif;

        initView();
    }

    /**
     * The view given to the constructor must contain all nine ids, because a null result from
     * findViewById would throw on setOnClickListener.
     */
    private void initView() {

        view.findViewById(R.id.iv_back).setOnClickListener(this);
        view.findViewById(R.id.id_gas).setOnClickListener(this);
        view.findViewById(R.id.id_bank).setOnClickListener(this);
        view.findViewById(R.id.id_food).setOnClickListener(this);
        view.findViewById(R.id.id_hospital).setOnClickListener(this);
        view.findViewById(R.id.id_hotel).setOnClickListener(this);
        view.findViewById(R.id.id_park).setOnClickListener(this);
        view.findViewById(R.id.id_sis).setOnClickListener(this);
        view.findViewById(R.id.id_toilet).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An id that is not listed falls through with no action; every category case logs before
        // it searches, so each search is counted once.
        switch (v.getId()) {
            case R.id.iv_back:
                goBack();
                break;

            case R.id.id_gas:
                StatisticsManager.onEvent_View_OnClick(this.context, "Launcher_More_Perimeter_GasStation");//周边-加油站
                sendTypeToNavi(gasStr.toString());
                break;
            case R.id.id_park:
                StatisticsManager.onEvent_View_OnClick(this.context, "Launcher_More_Perimeter_PakingLot");
                sendTypeToNavi(parkStr.toString());
                break;
            case R.id.id_hotel:
                StatisticsManager.onEvent_View_OnClick(this.context, "Launcher_More_Perimeter_Hotel");
                sendTypeToNavi(hotelStr.toString());
                break;
            case R.id.id_food:
                StatisticsManager.onEvent_View_OnClick(this.context, "Launcher_More_Perimeter_Restaurant");
                sendTypeToNavi(foodStr.toString());
                break;
            case R.id.id_hospital:
                StatisticsManager.onEvent_View_OnClick(this.context, "Launcher_More_Perimeter_Hospital");
                sendTypeToNavi(hospitalStr.toString());
                break;
            case R.id.id_sis:
                StatisticsManager.onEvent_View_OnClick(this.context, "Launcher_More_Perimeter_4S");
                sendTypeToNavi(sisStr.toString());
                break;
            case R.id.id_bank:
                StatisticsManager.onEvent_View_OnClick(this.context, "Launcher_More_Perimeter_Bank");
                sendTypeToNavi(bankStr.toString());
                break;
            case R.id.id_toilet:
                StatisticsManager.onEvent_View_OnClick(this.context, "Launcher_More_Perimeter_BathRoom");
                sendTypeToNavi(toiletStr.toString());
                break;
        }
    }

    
    /**
     * The steps run in this order: start the navigation-module timer, request the nearby search
     * around getMyViewPosition's value, then send the data built by onMuChannel(2) through the
     * WLMuManager instance for this context.
     */
    private void sendTypeToNavi(String typeName){
        StatisticsManager.onEvent_ModuleTime(this.context, "Module_Navigation_Time", true, System.currentTimeMillis());
        OutCallNaviManager.nearBySerach(this.context,  getMyViewPosition(),typeName);
        WLMuManager.getInstance(this.context).sendData(MainApplication.getInstance().onMuChannel(2));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The check reads the event's own key code rather than the keyCode argument.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        // Returning true for every key consumes all key events here, although only Back triggers
        // an action.
        return true;
    }

    @Override
    public void goBack() {
        // Shows the previous page first, then stops the nearby-module timer with false;
        // sendTypeToNavi starts the timer with true.
        aif.showPrevious(null);
        StatisticsManager.onEvent_ModuleTime(this.context, "Module_DynamicNearby_Time", false, System.currentTimeMillis());
    }

    @Override
    public void viewDidAppear(int viewID) {
        // The context must be a MainActivity, or the cast below throws ClassCastException; the
        // value it sends matches getMyViewPosition.
        super.viewDidAppear(viewID);
        ((MainActivity) context).sendMuChannelByViewPos(10002);
    }

    @Override
    public int getMyViewPosition(){
        return 10002;
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
