/*
 * Shows a route-preference panel over the map and turns the user's choices into a new route plan.
 * Opening it or receiving an update inflates the layout, binds the option rows and loads their
 * state from the stored preferences in UserMsg. The four route rules act as a single choice, while
 * the ferry, highway and congestion options toggle independently. Confirming hides the panel,
 * writes the choices back to UserMsg and asks the navigation manager to plan again to the current
 * end point. Exiting only removes the panel's views and hides it.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.meldeza.android.welink.control.Utils;
import com.meldeza.welink.launcher.R;

public class RouteSetingView extends BaseView implements View.OnClickListener {
    /**
     * All of these are rebound by init to the most recently inflated copy of the layout.
     */
    private View back, commit, background;
    private LinearLayout avoidCon,highFirst,avoidHigh,avoidFerry,remaindRoute,lessCharge,routeLess;
    private View conRamindText;
    public RouteSetingView(Context context,AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    public void updata(MapStatus status, Object data) {
        // Each update inflates and adds a fresh copy of the layout.
        init();
    }
    public void openRouteSeting(){
        setVisibility(VISIBLE);
        init();
    }
    public void exitRouteSeting(){
        // Goes through the back button's click handling, so it relies on init having bound back.
        onClick(back);
    }
    /**
     * Builds the panel from scratch: inflates the layout, adds it to this view, binds every row
     * and listener, then loads the saved state.
     */
    private void init(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.navi_route_select_seting_layout, null, false);
        addView(view,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        back = view.findViewById(R.id.head_route_exit);
        commit = view.findViewById(R.id.commitButton);
        background = view.findViewById(R.id.navi_routeseting_bjView);
        conRamindText = view.findViewById(R.id.remindText);
        remaindRoute= (LinearLayout)view.findViewById(R.id.remaindRoute);
        lessCharge = (LinearLayout)view.findViewById(R.id.lessCharge);
        highFirst = (LinearLayout)view.findViewById(R.id.highFirst);
        routeLess = (LinearLayout)view.findViewById(R.id.routeShortLess);
        avoidCon = (LinearLayout)view.findViewById(R.id.avoidCon);
        avoidHigh = (LinearLayout)view.findViewById(R.id.avoidHigh);
        avoidFerry = (LinearLayout)view.findViewById(R.id.avoidFerry);
        back.setOnClickListener(this);
        commit.setOnClickListener(this);
        // Returning true consumes every touch on the backdrop, so taps on the area outside the
        // options do not reach views underneath the panel.
        background.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        remaindRoute.setOnClickListener(this);
        lessCharge.setOnClickListener(this);
        highFirst.setOnClickListener(this);
        routeLess.setOnClickListener(this);
        avoidCon.setOnClickListener(this);
        avoidHigh.setOnClickListener(this);
        avoidFerry.setOnClickListener(this);
        initSetintData();
    }
    /**
     * Maps the stored rule to the rows: 0 is remaindRoute, 1 is routeLess, 2 is highFirst and 3 is
     * lessCharge; any other value leaves all four unselected.
     */
    private void initSetintData(){
        int rule = UserMsg.getRule();
        setLessChargeSelected(rule==3?true:false);
        setHighFirstSelected(rule==2?true:false);
        setRouteLesstSelected(rule==1?true:false);
        setRemaindRouteSelected(rule==0?true:false);
        setAvoidFerrySelected(UserMsg.getFerry());
        setAvoidHighSelected(UserMsg.getHighSpeed());
        // Avoiding highways conflicts with preferring them, so that row is disabled while
        // highFirst is chosen.
        if(highFirst.isSelected()) {
            setAvoidHighEnable(false);
        }
        // Without a network the congestion option is cleared and disabled; reRoute then skips
        // saving it, so the stored congestion preference is kept.
        if(!Utils.isNetwork(getContext())){
            setAvoidConSelected(false);
            setAvoidConEnable(false);
        }else{
            setAvoidConSelected(UserMsg.getCongestion());
        }
        // Only ever shown here, never hidden, so the text keeps whatever visibility the layout
        // gives it when congestion is off.
        if(avoidCon.isSelected()){
            conRamindText.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void initView(Context context) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.head_route_exit :
                // Removing the views discards the inflated layout; the next open inflates it
                // again.
                removeAllViews();
                setVisibility(GONE);
                break;
            case R.id.remaindRoute:
            case R.id.avoidCon:
            case R.id.lessCharge:
            case R.id.avoidHigh:
            case R.id.highFirst:
            case R.id.avoidFerry:
            case R.id.routeShortLess:
                // Tapping a rule that is already selected does nothing, so the four rules stay a
                // single choice; the other three options simply flip.
                if(v.isSelected()&&(v.getId()==R.id.remaindRoute
                        ||v.getId()==R.id.lessCharge
                        ||v.getId()==R.id.highFirst
                        ||v.getId()==R.id.routeShortLess)){
                    break;
                }
                setSelectMode(v.getId(),!v.isSelected());
                break;
            case R.id.commitButton:
                removeAllViews();
                setVisibility(GONE);
                // Runs after the views are removed, which still works because the fields keep
                // their references and selection state.
                reRoute();
                break;
        }
    }

    /**
     * Converts the selected rule back to its stored number; when none of routeLess, lessCharge or
     * highFirst is selected the rule is 0.
     */
    private void reRoute(){
        int ruleType = 0;
        if(routeLess.isSelected()){
            ruleType = 1;
        }else if(lessCharge.isSelected()){
            ruleType = 3;
        }else if(highFirst.isSelected()){
            ruleType =2;
        }
        UserMsg.setRouteRule(ruleType);
        UserMsg.setHighSpeed(avoidHigh.isSelected());
        UserMsg.setFerry(avoidFerry.isSelected());
        if(avoidCon.isEnabled()){
            UserMsg.setCongestion(avoidCon.isSelected());
        }
        // Replans to the end point the manager already holds.
        mNaviManager.starRoutPlan(mNaviManager.getRouteEndPoi());
    }
    /**
     * Like the other row helpers below, it changes the first two children and the row itself, so
     * each row needs at least two children.
     */
    private void setAvoidConEnable(boolean isEnable){
        avoidCon.getChildAt(0).setEnabled(isEnable);
        avoidCon.getChildAt(1).setEnabled(isEnable);
        avoidCon.setEnabled(isEnable);
    }
    private void setAvoidHighEnable(boolean isEnable){
        avoidHigh.getChildAt(0).setEnabled(isEnable);
        avoidHigh.getChildAt(1).setEnabled(isEnable);
        avoidHigh.setEnabled(isEnable);
    }
    private  void setAvoidConSelected(boolean isSelected){
        avoidCon.getChildAt(0).setSelected(isSelected);
        avoidCon.getChildAt(1).setSelected(isSelected);
        avoidCon.setSelected(isSelected);
    }
    private  void setAvoidHighSelected(boolean isSelected){
        avoidHigh.getChildAt(0).setSelected(isSelected);
        avoidHigh.getChildAt(1).setSelected(isSelected);
        avoidHigh.setSelected(isSelected);
    }
    private void setAvoidFerrySelected(boolean isSelected){
        avoidFerry.getChildAt(0).setSelected(isSelected);
        avoidFerry.getChildAt(1).setSelected(isSelected);
        avoidFerry.setSelected(isSelected);
    }
    private void setRemaindRouteSelected(boolean isSelected){
        remaindRoute.getChildAt(0).setSelected(isSelected);
        remaindRoute.getChildAt(1).setSelected(isSelected);
        remaindRoute.setSelected(isSelected);
    }
    private void setHighFirstSelected(boolean isSelected){
        highFirst.getChildAt(0).setSelected(isSelected);
        highFirst.getChildAt(1).setSelected(isSelected);
        highFirst.setSelected(isSelected);
    }
    private void setRouteLesstSelected(boolean isSelected){
        routeLess.getChildAt(0).setSelected(isSelected);
        routeLess.getChildAt(1).setSelected(isSelected);
        routeLess.setSelected(isSelected);
    }
    private void setLessChargeSelected(boolean isSelected){
        lessCharge.getChildAt(0).setSelected(isSelected);
        lessCharge.getChildAt(1).setSelected(isSelected);
        lessCharge.setSelected(isSelected);

    }


    /**
     * Choosing highFirst clears and disables avoidHigh; choosing any other rule re-enables it but
     * does not restore its earlier selection.
     */
    private void setSelectMode(int id,boolean isSelected){
        if (id == R.id.highFirst) {
            setAvoidHighSelected(false);
            setAvoidHighEnable(false);
            setLessChargeSelected(false);
            setHighFirstSelected(isSelected);
            setRouteLesstSelected(false);
            setRemaindRouteSelected(false);
        } else if (id == R.id.lessCharge) {
            setAvoidHighEnable(true);
            setLessChargeSelected(isSelected);
            setHighFirstSelected(false);
            setRouteLesstSelected(false);
            setRemaindRouteSelected(false);
        } else if (id == R.id.routeShortLess) {
            setAvoidHighEnable(true);
            setLessChargeSelected(false);
            setHighFirstSelected(false);
            setRouteLesstSelected(isSelected);
            setRemaindRouteSelected(false);
        } else if (id == R.id.remaindRoute) {
            setAvoidHighEnable(true);
            setLessChargeSelected(false);
            setHighFirstSelected(false);
            setRouteLesstSelected(false);
            setRemaindRouteSelected(isSelected);
        }else if(id == R.id.avoidFerry){
            setAvoidFerrySelected(isSelected);
        }else if(id == R.id.avoidHigh){
            setAvoidHighSelected(isSelected);
        }else if(id == R.id.avoidCon){
            setAvoidConSelected(isSelected);
            // INVISIBLE keeps the text's space in the layout while it is hidden.
            conRamindText.setVisibility(isSelected?View.VISIBLE:View.INVISIBLE);
        }
    }
}
