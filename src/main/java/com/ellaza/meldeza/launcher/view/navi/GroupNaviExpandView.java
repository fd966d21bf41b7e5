/*
 * Shows a group-navigation panel with the group's nickname and a count text, slides it in and out
 * with two animations, and asks for confirmation through a pop-up dialog before leaving the group.
 * initView loads the animations and setContentView inflates the layout and assigns the views, so
 * both must run before expand, collapse or the update methods. The three update methods share
 * contactInfo and onLineNub to build the count text. Confirming the exit hands control to the
 * RightView supplied through setRightView.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.android.model.OnDialogListener;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.android.welink.wechat.model.LocInfo;
import com.meldeza.welink.launcher.R;

import java.util.List;

public class GroupNaviExpandView extends BaseView implements View.OnClickListener {

    private Animation               mExpandAnimation;

    private Animation               mCollapseAnimation;

    /**
     * True from expand until collapse, or whatever setExpand last set; collapse does nothing while
     * it is false.
     */
    private boolean                 mIsExpand;

    private ImageView               exitGroupNavi;
    private ImageView               sendRequest;
    private TextView                name;
    private TextView                groupNaviCount;
    private View                    groupNaviLayout;
    private ContactInfo             contactInfo;

    private RightView               mRightView;
    /**
     * Size of the last location list passed to updataGroupMsg; stays 0 until that method runs.
     */
    private int                     onLineNub;

    public GroupNaviExpandView(Context context) {
        super(context, null);
    }

    public GroupNaviExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRightView(RightView rightView) {
        this.mRightView = rightView;
    }

    /**
     * 初始化展开和收起动画
     */
    private void initExpandView() {

        // The end listeners only settle visibility: VISIBLE after expanding, GONE after
        // collapsing.
        mExpandAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.navi_groupnavi_button_expand);
        mExpandAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.VISIBLE);
            }
        });

        mCollapseAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.navi_groupnavi_button_close);
        mCollapseAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view stays visible during the collapse animation and is hidden only when it
                // finishes.
                setVisibility(View.GONE);
            }
        });

    }

    /**
     * 收起页面动画
     */
    public void collapse() {
        // Guarding on the flag keeps a second collapse call from restarting the animation.
        if (mIsExpand) {
            mIsExpand = false;
            // 清除所有的动画，防止出错
            clearAnimation();
            startAnimation(mCollapseAnimation);
        }
    }

    /**
     * 展开页面动画
     */
    public void expand() {
        // Expansion is gated on visibility rather than on mIsExpand, so a panel that is still
        // visible and mid-collapse cannot be expanded until its collapse animation ends.
        if (getVisibility() == View.GONE) {
            // 跟随进入动画，显示view
            setVisibility(View.VISIBLE);
            mIsExpand = true;
            clearAnimation();
            startAnimation(mExpandAnimation);
        }
    }

    /**
     * 设置是否处于展开状态
     */
    public void setExpand(boolean isExpand) {
        // Changes only the flag; no animation or visibility change happens.
        mIsExpand = isExpand;
    }

    /**
     * 是否处于展开状态
     */
    public boolean isExpand() {
        return mIsExpand;
    }

    public void setContentView() {
        View content = LayoutInflater.from(getContext()).inflate(
                R.layout.navi_groupnavi_expand_layout, null);
        // Removing old children lets this be called again without stacking layouts.
        this.removeAllViews();
        this.addView(content);

        exitGroupNavi = (ImageView) content.findViewById(R.id.groupNaviExit);
        name = (TextView) content.findViewById(R.id.groupNaviName);
        sendRequest = (ImageView) content.findViewById(R.id.groupNaviSend);
        groupNaviCount = (TextView) content.findViewById(R.id.groupNaviCount);
        groupNaviLayout = content.findViewById(R.id.groupNaviLayout);

        groupNaviLayout.setOnClickListener(this);
        exitGroupNavi.setOnClickListener(this);
        sendRequest.setOnClickListener(this);
    }

    /**
     * Adds one to onLineNub before showing it; for example, three earlier locations and eight
     * members give "(4/8)".
     */
    public void updataContactInfo(ContactInfo cInfo) {
        this.contactInfo = cInfo;
        name.setText(cInfo.getNickName());
        String s = "(" + (onLineNub + 1) + "/" + contactInfo.getMemberList().size() + ")";
        groupNaviCount.setText(s);
    }

    public void updataGroupMsg(List<LocInfo> locList) {
        // Needs contactInfo to be set first by updataContactInfo or setGroupMsg, because the total
        // comes from its member list.
        onLineNub = locList.size();
        String s = "(" + (onLineNub + 1) + "/" + contactInfo.getMemberList().size() + ")";
        groupNaviCount.setText(s);
    }

    public void setGroupMsg(ContactInfo cInfo) {
        this.contactInfo = cInfo;
        name.setText(cInfo.getNickName());
        // Always shows 1 as the online figure and ignores onLineNub, whatever earlier updates
        // stored.
        String s = "(1/" + cInfo.getMemberList().size() + ")";
        groupNaviCount.setText(s);
    }

    @Override
    public void updata(MapStatus status, Object obj) {

    }

    @Override
    public void initView(Context context) {
        initExpandView();
    }

    @Override
    public void onClick(View v) {
        // Only the exit button has a case here, so clicks on the layout or the send button do
        // nothing.
        switch (v.getId()) {
            case R.id.groupNaviExit:
                exitGroupNaviDialog(contactInfo.getNickName());
                break;
        }

    }

    private void exitGroupNaviDialog(String name) {
        // The prompt is written into the shared static Configs field before the dialog is
        // requested, and it embeds the group nickname.
        Configs.NAV_ROUTE_EXIS = "主人，确定要退出“" + name + "”吗？退出后将不能再查看群组成员的共享位置";
        PopDialogManager.getInstance(getContext()).setNavDialogDialogListener(
                new OnDialogListener() {

                    @Override
                    public void onOk() {
                        StatisticsManager.onEvent_View_OnClick(getContext(),
                                "Launcher_GroupNavigation_AdhereExit");
                        // Requires setRightView to have been called first. The dialog id is
                        // removed only after the exit is handed off.
                        mRightView.exitGroupNavi(true);
                        PopDialogManager.getInstance(getContext()).removeDialogID();
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling only records the event; the group navigation stays active.
                        StatisticsManager.onEvent_View_OnClick(getContext(),
                                "Launcher_GroupNavigation_ContinueView");
                    }
                }, null);
        // Runs after the message and listener are set, so both are in place when the dialog id is
        // added.
        PopDialogManager.getInstance(getContext()).addDialogID(36);
    }
}
