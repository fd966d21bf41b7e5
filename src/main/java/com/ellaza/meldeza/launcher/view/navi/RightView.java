/*
 * Drives the right-hand column of the map page: zoom buttons with a scale label, a traffic toggle,
 * delete-route and browse-route buttons, a highway guide board, and a group-navigation avatar
 * button with an expandable panel. The map sends events through updata(MapStatus, obj). Most cases
 * store the status in mapStatus, and the touchMap and lockMap cases later read it to decide which
 * controls to show. Group navigation follows a fixed order. A wxGroupNavi event carrying a
 * ContactInfo registers this view as a listener and starts a 30-second timeout. onStarted cancels
 * the timeout, creates the overlay and sets isGroupNaviCanWork, which gates location tracking.
 * onEnded, onFailed or exitGroupNavi then tear it down. The inner MyAdapter shows two guide rows
 * when collapsed and all rows when expanded, and a self-reposting Runnable collapses the board
 * about ten seconds after the last touch.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.tts.navi.HighwayGuide;
import com.ellaza.tts.navi.HighwayGuideItem;
import com.ellaza.tts.navi.RouteCollection;
import com.ellaza.scale.ScaleAdapter;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.view.message.MessageListenerManager;
import com.ellaza.meldeza.launcher.view.message.PlatformManager;
import com.ellaza.meldeza.launcher.view.message.VoiceBroadcast;
import com.ellaza.meldeza.launcher.view.navi.bean.RouteBean;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.ellaza.meldeza.launcher.view.navi.overlay.WXGroupOverLay2;
import com.ellaza.meldeza.launcher.view.navi.utils.RouteUtil;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;
import com.meldeza.android.welink.wechat.api.OnWechatImageListener;
import com.meldeza.android.welink.wechat.api.WechatManager;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.android.welink.wechat.model.LocInfo;
import com.meldeza.android.welink.wechat.model.MemberBean;
import com.meldeza.welink.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图右侧页面
 *
 */
public class RightView extends BaseView implements View.OnClickListener, AdapterView.OnItemClickListener,
        MessageListenerManager.OnGroupInfoListener, MessageListenerManager.OnGroupLocTrackListener,
        MessageListenerManager.OnGroupLocShareStartedListener, MessageListenerManager.OnGlobeBroadcastListener,
        MessageListenerManager.OnGroupLocShareFailedListener, MessageListenerManager.OnGroupLocShareEndedListener,
        MessageListenerManager.OnLoginUserUpdateListener {
    /**
     * Root inflated in initView and added as this view's only child; every control below is looked
     * up inside it.
     */
    private View mView;

    private Button zoomin;// 放大
    private Button zoomout;// 缩小
    private Button tmc;// 路况开关
    private Button deleteRoute;// 删除路线
    private Button skim_route;// 浏览路线
    private TextView zoomText;// 缩放比例尺
    private ImageView showAndCloseHighSpeed;
    private ImageView expandAndCloseHighSpeed;
    /**
     * Shown while group navigation is active and the panel is collapsed; a click hides it and
     * expands mGroupNaviExpandView, and a touchMap event reverses that.
     */
    private ImageView groupIcon; // 微信群导航头像按钮
    private GroupNaviExpandView mGroupNaviExpandView; // 微信群导航展开页面
    /**
     * Group being navigated; set on a wxGroupNavi request, replaced by onStarted and onUpdate, and
     * cleared by exitGroupNavi.
     */
    private ContactInfo mContactInfo;
    /**
     * Last member locations from onStatusGroupLocTrack, kept so the routed case can merge them
     * into a newly computed route's bounds.
     */
    private List<LocInfo> mLocList;

    /**
     * Map distance per zoom level, indexed by the integer zoom level: index 0 is 1000000 m and
     * index 16 is 10 m, so setZoomText treats 16 as the closest zoom.
     */
    private int MSCALES[] = {
            1000000, 500000, 200000, 100000,
            50000, 30000, 20000, 10000,
            5000, 2000, 1000, 500,
            200, 100, 50, 25,
            10
    };
    private ListView highSpeedBoard;
    private LinearLayout highSpeedBoardLayout;
    /**
     * Feeds highSpeedBoard; its collapsed or expanded mode decides how many guide rows appear.
     */
    private MyAdapter myAdapter;
    /**
     * Created lazily in onStarted and never reset to null, so a non-null value means group
     * navigation has started at least once.
     */
    private WXGroupOverLay2 mWXGroupOverLay;

    /**
     * True when the user hid the guide board with showAndCloseHighSpeed; naviDataChange can clear
     * it again when the next road changes.
     */
    private boolean isCloseHighSpeed;
    /**
     * Last status recorded by updata; it stays null until the first recording case arrives, and
     * touchMap and lockMap compare against it.
     */
    private MapStatus mapStatus;
    /**
     * True only between onStarted and exitGroupNavi or onFailed; it gates location tracking,
     * location upload and avatar visibility.
     */
    private boolean isGroupNaviCanWork;

    public RightView(Context context) {
        super(context);
    }

    public RightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView(Context context) {
        // The inflated root has no parent yet; addView at the end of this method attaches it.
        mView = LayoutInflater.from(context).inflate(R.layout.navi_mappage_right_layout, null);
        zoomin = (Button) mView.findViewById(R.id.zoomin);
        zoomin.setOnClickListener(this);
        zoomout = (Button) mView.findViewById(R.id.zoomout);
        zoomout.setOnClickListener(this);
        tmc = (Button) mView.findViewById(R.id.btn_tmc);
        tmc.setOnClickListener(this);
        zoomText = (TextView) mView.findViewById(R.id.scale);
        deleteRoute = (Button) mView.findViewById(R.id.btn_deleteRoute);
        deleteRoute.setOnClickListener(this);
        showAndCloseHighSpeed = (ImageView) mView.findViewById(R.id.showAndCloseHighSpeed);
        groupIcon = (ImageView) mView.findViewById(R.id.groupIcon);
        groupIcon.setOnClickListener(this);
        mGroupNaviExpandView = (GroupNaviExpandView) mView.findViewById(R.id.groupNaviExpand);

        showAndCloseHighSpeed.setOnClickListener(this);
        skim_route = (Button) mView.findViewById(R.id.skim_route);
        skim_route.setOnClickListener(this);
        expandAndCloseHighSpeed = (ImageView) mView.findViewById(R.id.expandAndClose);
        highSpeedBoard = (ListView) mView.findViewById(R.id.highSpeedBoard);
        // Any change in scroll state restarts the ten-second auto-collapse countdown, so the board
        // stays expanded while the user scrolls.
        highSpeedBoard.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                reAutoCloseHighSpeedTime();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
            }
        });
        myAdapter = new MyAdapter();
        highSpeedBoard.setAdapter(myAdapter);
        highSpeedBoard.setOnItemClickListener(this);
        highSpeedBoardLayout = (LinearLayout) mView.findViewById(R.id.highSpeedBoardLayout);
        // Touches on the board's container also restart the countdown. Returning true consumes the
        // event so it does not reach the map underneath.
        highSpeedBoardLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                reAutoCloseHighSpeedTime();
                return true;
            }
        });

        addView(mView);
    }

    /**
     * Exposes the traffic button so other code can position or reference it.
     */
    public View getTmcButton() {
        return tmc;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Syncs the traffic button background with the saved preference each time the view is
        // attached, because the preference can change while the view is detached.
        setTmcButton();
    }

    /**
     * Picks the open or closed style from UserMsg.getEnableTmc(), so it must run after
     * openAndCloseTmc has updated that preference.
     */
    private void setTmcButton() {
        if (UserMsg.getEnableTmc()) {
            tmc.setBackgroundResource(R.drawable.navi_tmc_open_style);
        } else {
            tmc.setBackgroundResource(R.drawable.navi_tmc_close_style);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click, including the ones issued by openTmc and closeTmc, is ignored until the map
        // finishes initialising.
        if (!mNaviManager.isMapInitFinish()) {
            return;
        }
        switch (v.getId()) {
        case R.id.zoomin:// 放大地图
            mNaviManager.getMapController().zoomIn();
            mNaviManager.notifyObservers(MapStatus.zoomChangByButton, null);
            break;

        case R.id.zoomout:// 缩小地图
            mNaviManager.getMapController().zoomOut();
            mNaviManager.notifyObservers(MapStatus.zoomChangByButton, null);
            break;

        case R.id.btn_tmc:// 路况的开启/关闭
            // When traffic is being turned on without a network, the toast only warns the user;
            // the toggle below still runs.
            if (!UserMsg.getEnableTmc() && !Utils.checkNetState(getContext())) {
                mNaviManager.getmapPage().showMapPageToast("路况获取失败，请检查网络连接");
            }
            mNaviManager.getMapController().openAndCloseTmc();
            setTmcButton();
            mNaviManager.notifyObservers(MapStatus.mapModeChang, null);
            break;
        case R.id.btn_deleteRoute:// 删除路线
            // Clears the route data, then its overlay, then leaves the current page.
            mNaviManager.removeRoute();
            RouteUtil.clearRouteOverLay();
            mNaviManager.getActivityInterface().popCurrentPage();
            break;
        case R.id.skim_route:
            mNaviManager.skimRoute(true);
            break;
        case R.id.showAndCloseHighSpeed:
            // Selected means the board is hidden. Each click flips the state, mirrors it into
            // isCloseHighSpeed and refreshes the expand indicator.
            v.setSelected(!v.isSelected());
            highSpeedBoard.setVisibility(v.isSelected() ? View.GONE : View.VISIBLE);
            isCloseHighSpeed = v.isSelected();
            setExpandAndCloseHighSpeedBt();
            break;
        case R.id.groupIcon:
            // Swaps the avatar for the expanded group panel; a touchMap event collapses the panel
            // and brings the avatar back.
            groupIcon.setVisibility(View.GONE);
            mGroupNaviExpandView.expand();
            break;
        }
    }

    /**
     * Reuses onClick so the network warning and observer notification apply; it only toggles when
     * traffic is currently off.
     */
    public void openTmc() {
        if (!UserMsg.getEnableTmc()) {
            onClick(tmc);
        }
    }

    /**
     * Counterpart of openTmc; it only toggles when traffic is currently on, and both depend on the
     * map-init guard in onClick.
     */
    public void closeTmc() {
        if (UserMsg.getEnableTmc()) {
            onClick(tmc);
        }
    }

    /**
     * 十秒后自动收起
     */
    private Handler autoCloseHighSpeedhandler = new Handler();
    /**
     * Countdown in one-second ticks. Posting the timer decrements it to 10 on the first run, and
     * the tenth delayed run takes it to 0, so the board collapses about ten seconds after a reset.
     */
    private int recLen = 11;
    /**
     * Runs on autoCloseHighSpeedhandler. It reposts itself every second until recLen drops below
     * 1, then collapses the board and restores the counter.
     */
    private Runnable autoCloseHighSpeedTimer = new Runnable() {
        public void run() {
            // Example: after a reset recLen is 11. Runs at 0 s, 1 s, and so on through 10 s give
            // 10, 9 … 0, and only the run that reaches 0 collapses the board.
            recLen--;
            if (recLen < 1) {
                myAdapter.closeGuideItem();
                recLen = 11;
            } else {
                autoCloseHighSpeedhandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * 重置自动收起速览板的延时任务
     */
    private void reAutoCloseHighSpeedTime() {
        // Removing the pending callback first ensures only one countdown chain is ever queued;
        // without it, each scroll or touch would add a chain and speed up the collapse.
        removeCloseHighSpeedTime();
        autoCloseHighSpeedhandler.post(autoCloseHighSpeedTimer);
    }

    /**
     * 移除自动收起速览板的延时任务
     */
    private void removeCloseHighSpeedTime() {
        // Also restores the counter, so the next post starts a full ten-second countdown.
        autoCloseHighSpeedhandler.removeCallbacks(autoCloseHighSpeedTimer);
        recLen = 11;
    }

    /**
     * 更新通知接口，当产生通知时回调此方法 , 已假定为主线程进入
     */
    @Override
    public void updata(MapStatus status, Object obj) {
        // Each case sets the visibility of the buttons for one map state. Cases that represent a
        // page or navigation mode also store status in mapStatus.
        switch (status) {
        case touchMap:// 平移地图的时候
            // Panning the map collapses the group panel and shows the avatar again, but only while
            // group navigation is active.
            if (isGroupNaviCanWork) {
                if (mGroupNaviExpandView.isExpand()) {
                    mGroupNaviExpandView.collapse();
                }
                groupIcon.setVisibility(View.VISIBLE);
            }
            // 当存在路线，并且当前地图状态不为routed、checkRouteDetail、stopSimNavi的时候才能进入浏览路线状态
            if (mNaviManager.isRouteExist() && mapStatus != MapStatus.routed
                    && mapStatus != MapStatus.checkRouteDetail && mapStatus != MapStatus.stopSimNavi) {
                // The browse button is re-enabled here because the skimRoute case disables it
                // while browsing.
                skim_route.setVisibility(View.VISIBLE);
                skim_route.setEnabled(true);
                deleteRoute.setVisibility(View.GONE);
                zoomin.setVisibility(View.VISIBLE);
                zoomout.setVisibility(View.VISIBLE);
                zoomText.setVisibility(View.VISIBLE);
                tmc.setVisibility(View.VISIBLE);
            }
            break;
        case lockMap:
            /*
             * 当地图锁头被点击时，如果存在路线，则隐藏删除路线、放大缩小、路况、浏览路线按钮和比例尺；
             * 如果当前地图状态为“退出模拟导航”或“算路成功”，则不对以上控件进行处理
             */
            if (mNaviManager.isRouteExist()) {
                // 模拟导航和算路时UI不改变
                if (mapStatus != MapStatus.stopSimNavi && mapStatus != MapStatus.routed) {
                    // In locked-map mode with a route, the group panel is force-collapsed and
                    // hidden along with the avatar.
                    if (isGroupNaviCanWork) {
                        mGroupNaviExpandView.setExpand(false);
                        mGroupNaviExpandView.setVisibility(View.GONE);
                        groupIcon.setVisibility(View.GONE);
                    }
                    // Hides every map control so the locked navigation view stays clear.
                    deleteRoute.setVisibility(View.GONE);
                    zoomin.setVisibility(View.GONE);
                    zoomout.setVisibility(View.GONE);
                    zoomText.setVisibility(View.GONE);
                    tmc.setVisibility(View.GONE);
                    skim_route.setVisibility(View.GONE);
                    groupIcon.setVisibility(View.GONE);
                }
            } else {
                // 当设置家、公司、偏好时再地图浏览和搜索兴趣点列表是不用显示删除按钮
                if (mapStatus != MapStatus.checkPoiList && mapStatus != MapStatus.setCom
                        && mapStatus != MapStatus.setHome && mapStatus != MapStatus.setFav
                        && mapStatus != MapStatus.checkRouteDetail) {
                    // Without a route there is nothing to browse or delete, so only the zoom and
                    // traffic controls are shown.
                    skim_route.setVisibility(View.GONE);
                    deleteRoute.setVisibility(View.GONE);
                    zoomin.setVisibility(View.VISIBLE);
                    zoomout.setVisibility(View.VISIBLE);
                    zoomText.setVisibility(View.VISIBLE);
                    tmc.setVisibility(View.VISIBLE);
                }

            }
            break;
        case zoomChang:
            // 当地图放大/缩小倍数变化时，重置更新比例尺显示，用Handler延时发送消息以合并短时间内的多次更新
            mHandler.removeMessages(0);
            // Debounces zoom changes. Each event cancels the pending message 0 and reschedules it
            // 200 ms later, so setZoomText runs once after a burst of changes.
            mHandler.sendEmptyMessageDelayed(0, 200);
            break;
        case routeDetail:
            // Only an explicit Boolean false brings back the avatar; a true value or any other
            // payload leaves it unchanged.
            if (obj instanceof Boolean && !((Boolean) obj).booleanValue() && isGroupNaviCanWork) {
                groupIcon.setVisibility(View.VISIBLE);
            }
            break;
        case naviDataChange:
            // 引导数据更新
            HighwayGuide.setMode(3);
            // 判断是否处于锁头状态且引导数据是否为空
            HighwayGuideItem[] guideItem = HighwayGuide.getItems();
            // The board is filled only in locked-map mode and only when at least one guide item
            // exists; otherwise the else branch empties it.
            if (mNaviManager.isLockMap() && guideItem != null && guideItem.length > 0) {
                highSpeedBoardLayout.setVisibility(View.VISIBLE);
                // The board was hidden by the user. It reopens only when the first stored item's
                // name differs from the new first item's name. getData still holds the previous
                // array because setData runs after this check.
                if (isCloseHighSpeed) {// 如果处于关闭状态
                    // 判断当前下一个道路名称是否与服务端传过来的最新一个道路名称相同
                    if (myAdapter.getData() != null && myAdapter.getData().length > 0
                            && !myAdapter.getData()[0].name.equals(guideItem[0].name)) {
                        // 自动打开
                        highSpeedBoard.setVisibility(View.VISIBLE);
                        // Clearing the flag and selection keeps the toggle button in step with the
                        // now-visible board.
                        isCloseHighSpeed = false;
                        showAndCloseHighSpeed.setSelected(false);
                        expandAndCloseHighSpeed.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The board is already open, so only the toggle and indicator states are
                    // refreshed.
                    showAndCloseHighSpeed.setSelected(false);
                    expandAndCloseHighSpeed.setVisibility(View.VISIBLE);
                }
                // Keeps the adapter's current mode, so an expanded board stays expanded when data
                // updates.
                myAdapter.setData(guideItem);
                setExpandAndCloseHighSpeedBt();
            } else {
                // 没有引导数据的时候，隐藏速览板
                highSpeedBoardLayout.setVisibility(View.GONE);
                // setNullData clears the visible rows but keeps the last array in the adapter, so
                // a later naviDataChange compares against it.
                expandAndCloseHighSpeed.setVisibility(View.GONE);
                myAdapter.setNullData();
            }
            // Pushes the user's position to the group overlay on each navigation update, except
            // during simulated navigation.
            if (!mNaviManager.isSimNavi() && null != mWXGroupOverLay) {
                mWXGroupOverLay.updataUserLoc();
            }
            break;
        case stopSimNavi:// 退出模拟导航
            // Stored so the touchMap and lockMap cases leave the controls alone after simulation
            // ends.
            mapStatus = status;
            highSpeedBoardLayout.setVisibility(View.GONE);
            expandAndCloseHighSpeed.setVisibility(View.GONE);
            myAdapter.setNullData();
            skim_route.setVisibility(View.GONE);
            deleteRoute.setVisibility(View.VISIBLE);
            zoomin.setVisibility(View.VISIBLE);
            zoomout.setVisibility(View.VISIBLE);
            zoomText.setVisibility(View.VISIBLE);
            tmc.setVisibility(View.VISIBLE);
            break;
        case startSimNavi:// 进入模拟导航
        case startNavi:
            mapStatus = status;
            // During real or simulated navigation only the traffic toggle stays visible.
            deleteRoute.setVisibility(View.GONE);
            zoomin.setVisibility(View.GONE);
            zoomout.setVisibility(View.GONE);
            zoomText.setVisibility(View.GONE);
            tmc.setVisibility(View.VISIBLE);
            skim_route.setVisibility(View.GONE);
            break;
        case routed:// 算路成功点
            mapStatus = status;
            // The newly computed route gets the delete button and full zoom controls; browsing is
            // hidden because the whole route is about to be shown.
            deleteRoute.setVisibility(View.VISIBLE);
            zoomin.setVisibility(View.VISIBLE);
            zoomout.setVisibility(View.VISIBLE);
            zoomText.setVisibility(View.VISIBLE);
            tmc.setVisibility(View.VISIBLE);
            skim_route.setVisibility(View.GONE);
            // Rebuilds the route list from the first num entries of routes. For example, num 3
            // creates three RouteBean wrappers in order.
            if (obj != null && obj instanceof RouteCollection) {
                mNaviManager.getRoutes().clear();
                RouteCollection mRouteCollection = (RouteCollection) obj;
                for (int i = 0; i < mRouteCollection.num; i++) {
                    RouteBean routeBean = new RouteBean();
                    routeBean.routeBase = mRouteCollection.routes[i];
                    mNaviManager.getRoutes().add(routeBean);
                }
                // Draws the lines first, then refreshes the text of route 0, then widens the
                // bounds with group members before browsing the whole route.
                mNaviManager.drawRouteLine();
                // 刷新路线文本信息
                RouteUtil.showAllRoute(0);
                // Uses mLocList so members already on the map stay inside the browse area of the
                // new route.
                setWxGroupRect(mLocList);
                // Starts route browsing with false; the browse button click in onClick passes
                // true.
                mNaviManager.skimRoute(false);
            }
            break;
        case checkPoiList:// 兴趣点列表页面
        case setCom:// 设置公司
        case setHome:// 设置家
        case setFav:// 设置偏好
        case checkRouteDetail:// 检查路线详情
            // These page states share one layout: zoom and traffic shown, delete and browse
            // hidden.
            mapStatus = status;
            deleteRoute.setVisibility(View.GONE);
            zoomin.setVisibility(View.VISIBLE);
            zoomout.setVisibility(View.VISIBLE);
            zoomText.setVisibility(View.VISIBLE);
            tmc.setVisibility(View.VISIBLE);
            skim_route.setVisibility(View.GONE);
            break;
        case deletRoute:// 删除路线
            // After deletion the guide board goes away. The avatar returns if group navigation is
            // running.
            mapStatus = status;
            deleteRoute.setVisibility(View.GONE);
            highSpeedBoardLayout.setVisibility(View.GONE);
            expandAndCloseHighSpeed.setVisibility(View.GONE);
            zoomin.setVisibility(View.VISIBLE);
            zoomout.setVisibility(View.VISIBLE);
            zoomText.setVisibility(View.VISIBLE);
            tmc.setVisibility(View.VISIBLE);
            skim_route.setVisibility(View.GONE);
            if (isGroupNaviCanWork) {
                groupIcon.setVisibility(View.VISIBLE);
            }
            break;
        case skimRoute:// 浏览路线
            // While browsing, the browse button stays visible but disabled; touchMap re-enables
            // it.
            mapStatus = status;
            deleteRoute.setVisibility(View.GONE);
            highSpeedBoardLayout.setVisibility(View.GONE);
            expandAndCloseHighSpeed.setVisibility(View.GONE);
            zoomin.setVisibility(View.VISIBLE);
            zoomout.setVisibility(View.VISIBLE);
            zoomText.setVisibility(View.VISIBLE);
            tmc.setVisibility(View.VISIBLE);
            skim_route.setVisibility(View.VISIBLE);
            skim_route.setEnabled(false);
            if (isGroupNaviCanWork) {
                groupIcon.setVisibility(View.VISIBLE);
            }
            break;
        case wxGroupNavi: // 微信群导航
            // A null payload ends group navigation without sending a further notification, since
            // this branch is already handling that null wxGroupNavi event.
            if (obj == null) {
                exitGroupNavi(false);
                groupIcon.setVisibility(View.GONE);
            } else if (obj instanceof ContactInfo) {
                // Leaves any previous group before joining a new one and announces the exit if an
                // overlay exists.
                exitGroupNavi(true);
                // Registers this view for all seven group callbacks before asking the platform to
                // show the group, so no early callback is missed.
                PlatformManager.getInstance(getContext()).getMessageListenerManager().addGroupInfoListener(this);
                PlatformManager.getInstance(getContext()).getMessageListenerManager()
                        .addGroupLocTrackListener(this);
                PlatformManager.getInstance(getContext()).getMessageListenerManager()
                        .addGroupLocShareStartedListener(this);
                PlatformManager.getInstance(getContext()).getMessageListenerManager()
                        .addGlobeBroadcastListener(this);
                PlatformManager.getInstance(getContext()).getMessageListenerManager()
                        .addGroupLocShareFailedListener(this);
                PlatformManager.getInstance(getContext()).getMessageListenerManager()
                        .addGroupLocShareEndedListener(this);
                PlatformManager.getInstance(getContext()).getMessageListenerManager()
                        .addLoginUserUpdateListener(this);
                // A Boolean payload, such as the one onStarted sends, matches none of these
                // branches and is ignored here.
                ContactInfo contactInfo = (ContactInfo) obj;
                mContactInfo = contactInfo;
                // 微信群导航
                PlatformManager.getInstance(getContext()).getWebWXPlatform().showGroupWith(mContactInfo);
                // The progress indicator stays up until onStarted or onFailed hides it.
                mNaviManager.getmapPage().showMapProgress("正在加载中，请稍后...");
                // Stays false until onStarted, so location updates and member tracks are ignored
                // while the request is pending.
                isGroupNaviCanWork = false;
                mHandler.removeMessages(1);
                // Timeout: if onStarted has not cancelled message 1 within 30 s, mHandler calls
                // onFailed.
                mHandler.sendEmptyMessageDelayed(1, 30000);
            } else if (obj instanceof Location) {
                if (isGroupNaviCanWork) {
                    // Uploads the position when no GPS fix exists yet, or when this location comes
                    // from the gps provider. Once GPS has a fix, network fixes are skipped.
                    if (!mNaviManager.isGpsLocationed() || "gps".equalsIgnoreCase(((Location) obj).getProvider())) {
                        double x = ((Location) obj).getLongitude();
                        double y = ((Location) obj).getLatitude();
                        // 微信群导航中，用定位位置更新微信群中的位置
                        PlatformManager.getInstance(getContext()).getWebWXPlatform().updateLocWith(y, x);
                    }
                }
            }
            break;
        }
    }

    /**
     * 启动/关闭速览板
     */
    private void setExpandAndCloseHighSpeedBt() {
        // 只有数据大于2条的时候，才可操作速览板
        if (myAdapter != null && myAdapter.getData() != null && myAdapter.getData().length > 2) {
            // Shows the expand indicator only when more than two items exist and the user has not
            // hidden the board. Selected means all rows are displayed.
            if (!isCloseHighSpeed) {
                expandAndCloseHighSpeed.setVisibility(View.VISIBLE);
                // The count exceeds 2 only after openGuideItem, because closeGuideItem keeps at
                // most two rows.
                if (myAdapter.getCount() > 2) {
                    expandAndCloseHighSpeed.setSelected(true);// 开启
                } else {
                    expandAndCloseHighSpeed.setSelected(false);// 关闭
                }
            } else {
                expandAndCloseHighSpeed.setVisibility(View.GONE);
            }
        } else {
            expandAndCloseHighSpeed.setVisibility(View.GONE);
        }
    }

    /**
     * 更新比例尺
     */
    private void setZoomText() {
        // The float zoom level is truncated to an index into MSCALES.
        int zoom = (int) mNaviManager.getMapController().getZoomLevel();
        String zoomStr;
        // Example: zoom 3 gives 100000 and shows 100 in the kilometre format by integer division.
        // Zoom 12 gives 200 and uses the metre format.
        if (MSCALES[zoom] >= 1000) {
            zoomStr = String.format(getContext().getString(R.string.navi_unit_kilometre), MSCALES[zoom] / 1000);
        } else {
            zoomStr = String.format(getContext().getString(R.string.navi_unit_meter), MSCALES[zoom]);
        }
        zoomText.setText(zoomStr);
        // 根据zoom值，判断放大、缩小按钮是否可使用
        if (zoom >= MSCALES.length - 1) {
            // The last index, 16, is the closest zoom, so zooming in is disabled there. Index 0 is
            // the farthest, so zooming out is disabled there.
            zoomin.setEnabled(false);
        } else {
            zoomin.setEnabled(true);
        }
        if (zoom <= 0) {
            zoomout.setEnabled(false);
        } else {
            zoomout.setEnabled(true);
        }
        // The zoom level is saved as the default only when no route is shown.
        if (!mNaviManager.isRouteExist()) {
            UserMsg.saveMapZoomLevel(zoom);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on any row toggles the whole board. Expanding restarts the auto-collapse
        // countdown, while collapsing stops it inside closeGuideItem.
        if (myAdapter.isOpenGuideItem) {
            myAdapter.closeGuideItem();
        } else {
            reAutoCloseHighSpeedTime();
            myAdapter.openGuideItem();
        }
        setExpandAndCloseHighSpeedBt();
    }

    /**
     * Delayed UI work for this view: what 0 updates the scale label, 1 is the join timeout, and 2
     * refreshes a speaker avatar after a voice broadcast.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The Handler is created during construction, so it posts to the looper of the thread
            // that constructs this view.
            switch (msg.what) {
            case 0:
                setZoomText();
                break;
            case 1:// 微信群导航超时退出
                // Reached only if onStarted did not remove message 1 within 30 s of the join
                // request.
                onFailed();
                break;
            case 2: // 微信群导航开启了骚扰拦截并设置屏蔽语音，更新头像
                if (mWXGroupOverLay != null) {
                    // Deferred from onBroadcast by 3 s; it marks the member with status 1 and the
                    // muted flag set.
                    mWXGroupOverLay.updataSpeeker((MemberBean) msg.obj, 1, true);
                }
                break;
            }
        }
    };

    /**
     * Styles the unit suffix of a distance string. For "1.2km" the span covers indexes 3 to 5. For
     * "800m" it covers 3 to 4. With neither unit the span is empty.
     */
    private void formatContent(String content, TextView tv) {
        int start = 0;
        int end = 0;
        // "km" is checked first because any string containing "km" also contains "m". The code
        // assumes the unit is at the end of the string.
        if (content.contains("km")) {
            start = content.length() - 2;
            end = start + 2;
        } else if (content.contains("m")) {
            start = content.length() - 1;
            end = start + 1;
        }
        SpannableString str = new SpannableString(content);
        str.setSpan(new TextAppearanceSpan(getContext(), R.style.navi_highspeed_dis02), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(str);
    }

    /**
     * Keeps the full guide array and a visible list holding either all items (open) or the first
     * two (closed); the list view reads only the visible list.
     */
    class MyAdapter extends ScaleAdapter {

        /**
         * Remembers the mode so setData can reapply it to fresh data.
         */
        private boolean isOpenGuideItem;
        private HighwayGuideItem[] guideItem;
        /**
         * The only source for getCount and getScaleView.
         */
        private ArrayList<HighwayGuideItem> guideItemList = new ArrayList<HighwayGuideItem>();

        public HighwayGuideItem[] getData() {
            return guideItem;
        }

        public MyAdapter() {

        }

        /**
         * Empties only the visible rows; guideItem stays, so getData still returns the last array.
         */
        public void setNullData() {
            guideItemList.clear();
            notifyDataSetChanged();
        }

        /**
         * Replaces the array, then rebuilds the visible list in the current mode.
         */
        public void setData(HighwayGuideItem[] guideItem) {
            this.guideItem = guideItem;
            if (isOpenGuideItem) {
                openGuideItem();
            } else {
                closeGuideItem();
            }
        }

        /**
         * Copies every item into the visible list; guideItem must already be set.
         */
        public void openGuideItem() {
            isOpenGuideItem = true;
            guideItemList.clear();
            for (int i = 0; i < guideItem.length; i++) {
                guideItemList.add(guideItem[i]);
            }
            notifyDataSetChanged();
        }

        /**
         * Also stops the auto-collapse countdown, so collapsing by tap, by timer or through
         * setData all cancel any pending tick.
         */
        public void closeGuideItem() {
            isOpenGuideItem = false;
            guideItemList.clear();
            removeCloseHighSpeedTime();
            if (guideItem != null) {
                // Example: with five items, only indexes 0 and 1 are kept; with one item, only
                // index 0.
                for (int i = 0; i < guideItem.length && i <= 1; i++) {
                    guideItemList.add(guideItem[i]);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return guideItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses the ViewHolder stored in the row's tag to avoid repeated findViewById calls on
         * recycled rows.
         */
        @Override
        public View getScaleView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.navi_high_speed_board_item,
                        null);
                vh.dis = (TextView) convertView.findViewById(R.id.highSpeedBoardDis);
                vh.icon = (ImageView) convertView.findViewById(R.id.highSpeedBoardIcon);
                vh.name = (TextView) convertView.findViewById(R.id.highSpeedBoardName);
                vh.contentView = (RelativeLayout) convertView.findViewById(R.id.contentView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // Distance is formatted by Utils.getTurnDis, then formatContent styles its unit
            // suffix.
            formatContent(Utils.getTurnDis(guideItemList.get(position).distance), vh.dis);
            vh.name.setText(guideItemList.get(position).name);
            int type = guideItemList.get(position).type;
            // Types 0, 1, 2 and 5 get the road style, and types 3 and 4 the service-area style.
            // Other types set nothing, so a recycled row keeps its earlier icon and background.
            switch (type) {
            case 0:
            case 1:
            case 2:
            case 5:
                vh.icon.setImageResource(R.drawable.nav_ic_street_signs);
                vh.contentView.setBackgroundResource(R.drawable.nav_ic_way);
                break;

            case 3:
            case 4:
                vh.contentView.setBackgroundResource(R.drawable.nav_ic_service_area);
                vh.icon.setImageResource(R.drawable.nav_ic_service);
                break;
            default:
                break;
            }
            return convertView;
        }

        class ViewHolder {
            TextView dis;
            ImageView icon;
            TextView name;
            RelativeLayout contentView;
        }
    }

    @Override
    public void onUpdate(ContactInfo contactInfo) {
        // Fans the group update out to the overlay, the expanded panel, the left view and the
        // avatar image.
        mContactInfo = contactInfo;
        if (mWXGroupOverLay != null) {
            mWXGroupOverLay.setContactInfo(contactInfo);
        }
        mGroupNaviExpandView.updataContactInfo(contactInfo);
        mNaviManager.getmapPage().getLeftView().updataContactInfo(contactInfo);
        updataWxGroupHeadImg(contactInfo.getHeadImgUrl());
    }

    public ContactInfo getContactInfo() {
        return mContactInfo;
    }

    @Override
    public void onStatusGroupLocTrack(List<LocInfo> locList) {
        // Member tracks are dropped until onStarted has set the flag and created the overlay.
        if (!isGroupNaviCanWork) {
            return;
        }
        if (mWXGroupOverLay == null) {
            return;
        }
        // Widens the browse bounds before storing the list, so the routed case can reuse it for a
        // later route.
        setWxGroupRect(locList);
        mLocList = locList;
        mWXGroupOverLay.addMemberListOverlay(locList);
        mGroupNaviExpandView.updataGroupMsg(locList);
    }

    @Override
    public void onStarted(ContactInfo contactInfo) {
        // Records the start of group navigation in the statistics.
        StatisticsManager.onEvent_View_OnClick(getContext(), "Launcher_GroupNavigation_Navigation");
        mNaviManager.getmapPage().hideMapProgress();
        mHandler.removeMessages(1);
        mContactInfo = contactInfo;
        // The overlay is created once and reused across later group sessions.
        if (mWXGroupOverLay == null) {
            mWXGroupOverLay = new WXGroupOverLay2(getContext());
        }
        // Opens the gate for location updates and member tracks, and asks the manager to keep
        // supplying locations.
        isGroupNaviCanWork = true;
        mNaviManager.setWxGroupNaviNeedLocation(true);
        mWXGroupOverLay.setContactInfo(contactInfo);
        mNaviManager.notifyObservers(MapStatus.wxGroupNavi, true);
        // The avatar appears unless a route is being followed in locked-map mode, which keeps
        // those controls hidden.
        if (!mNaviManager.isRouteExist() || !mNaviManager.isLockMap()) {
            groupIcon.setVisibility(View.VISIBLE);
        }
        // The panel is configured with its content, the group data and a back-reference to this
        // view, so it can act on this view.
        mGroupNaviExpandView.setContentView();
        mGroupNaviExpandView.setGroupMsg(contactInfo);
        mGroupNaviExpandView.setRightView(this);
        updataWxGroupHeadImg(contactInfo.getHeadImgUrl());
    }

    /**
     * Does nothing until an overlay exists. isNotify decides whether observers receive a null
     * wxGroupNavi event.
     */
    public void exitGroupNavi(boolean isNotify) {
        if (mWXGroupOverLay != null) {
            StatisticsManager.onEvent_View_OnClick(getContext(), "Launcher_GroupNavigation_ExitGroup");
            StatisticsManager.onEvent_ModuleTime(getContext(), "Module_GroupNavigation_Time", false, System.currentTimeMillis());
            mContactInfo = null;
            mWXGroupOverLay.clearMember();
            // Releases the listener registrations made in the wxGroupNavi case.
            PlatformManager.getInstance(getContext()).getMessageListenerManager().releaseGroups();
            if (isNotify) {
                mNaviManager.notifyObservers(MapStatus.wxGroupNavi, null);
            }
            mNaviManager.setSkimWxGroupRoute(null);
            groupIcon.setVisibility(View.GONE);
            mGroupNaviExpandView.setVisibility(View.GONE);
            isGroupNaviCanWork = false;
            mNaviManager.setWxGroupNaviNeedLocation(false);
            // The list is cleared before the reference is dropped, which also empties any list the
            // overlay may share.
            if (mLocList != null) {
                mLocList.clear();
                mLocList = null;
            }
        }
    }

    @Override
    public void onBroadcast(ContactInfo contactInfo, MemberBean memberBean, int status) {
        // Broadcasts without a group or member are ignored.
        if (contactInfo == null) {
            return;
        }
        if (memberBean == null) {
            return;
        }
        // Updates the speaker's avatar immediately with the broadcast status.
        if (mWXGroupOverLay != null) {
            mWXGroupOverLay.updataSpeeker(memberBean, status, contactInfo.isMuted());
        }
        // When the voice broadcast is in break-in mode, no delayed avatar refresh is scheduled.
        if (VoiceBroadcast.getInstance(getContext()).isBreakIn()) {
            return;
        }
        // 开启了位置消息免打扰或群被屏蔽时，播报状态3S后更新头像
        if ((UserMsg.getLocationMsgDisturbEnable() || contactInfo.isMuted()) && status == 0) {
            // With location messages set to do-not-disturb or a muted group, status 0 schedules
            // message 2, which refreshes the avatar 3 s later.
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = memberBean;
            mHandler.sendMessageDelayed(msg, 3000);
        }
    }

    @Override
    public void onFailed() {
        // Used both by the 30 s timeout and by the platform's failure callback. It closes the
        // gate, cancels the timeout and releases listeners.
        isGroupNaviCanWork = false;
        mHandler.removeMessages(1);
        PlatformManager.getInstance(getContext()).getMessageListenerManager().releaseGroups();
        mNaviManager.getmapPage().hideMapProgress();
        mNaviManager.getmapPage().showMapPageToast("主人，网络不给力，请稍后再试哦");
    }

    @Override
    public void onEnded() {
        // The platform's end callback is acted on only while navigation is active; exitGroupNavi
        // notifies observers in that case.
        if (isGroupNaviCanWork) {
            exitGroupNavi(true);
        }
    }

    @Override
    public void onLoginUserUpdate(ContactInfo loginUser) {
        // Refreshes the current user's marker icon when the logged-in user changes, if the overlay
        // exists.
        if (mWXGroupOverLay != null) {
            mWXGroupOverLay.updataUserHeadIcon();
        }
    }

    /**
     * 把<code>List<LocInfo> locList</code>中的位置并入路线范围
     */
    private void setWxGroupRect(List<LocInfo> locList) {
        // An empty or null list leaves the browse bounds untouched. A non-empty list always calls
        // setSkimWxGroupRoute, with null when no route box exists.
        if (locList != null && locList.size() > 0) {
            // The rect holds coordinates scaled by 100000, with top as the minimum latitude and
            // bottom as the maximum.
            Rect routeRect = mNaviManager.getRouteBoundingBox();
            if (routeRect != null) {
                for (int i = 0; i < locList.size(); i++) {
                    LocInfo locInfo = locList.get(i);
                    // Degrees are scaled to integer units. For example, latitude 31.23456 becomes
                    // 3123456, matching the scale of the bounding box.
                    int y = (int) (locInfo.getLat() * 100000.0);
                    int x = (int) (locInfo.getLng() * 100000.0);
                    // Each member point widens the box only on the sides it falls outside.
                    if (x < routeRect.left) {
                        routeRect.left = x;
                    }
                    if (x > routeRect.right) {
                        routeRect.right = x;
                    }
                    if (y < routeRect.top) {
                        routeRect.top = y;
                    }
                    if (y > routeRect.bottom) {
                        routeRect.bottom = y;
                    }
                }
            }
            // Hands the widened box to the manager for route browsing.
            mNaviManager.setSkimWxGroupRoute(routeRect);
        }
    }

    private void updataWxGroupHeadImg(String url) {
        // Fetches the group avatar asynchronously through WechatManager.
        WechatManager.getInstance(getContext()).getImageByUrl(url, new OnWechatImageListener() {
            @Override
            public void onWeChatData(int status, Object data) {
                // Only status 1 carries image bytes; those bytes are decoded into a Bitmap and
                // shown on the group button.
                if (status == 1) {
                    byte[] imgs = (byte[]) data;
                    Bitmap bt = BitmapFactory.decodeByteArray(imgs, 0, imgs.length);
                    groupIcon.setImageBitmap(bt);
                }
            }
        });
    }
}
