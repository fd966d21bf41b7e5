/*
 * A launcher page shows the user's app shortcuts in a paged, draggable grid of eight per page,
 * with indicator dots and left/right arrows. The constructor loads the list from the "appList"
 * file. viewDidDisappear merges the pending "saveAppstoreList" and "appstoreList" files into
 * MainApplication.saveAppList and writes it back to "appList". Item clicks send fixed package
 * names to internal pages through showPage, and launch other installed apps by URI or launch
 * intent; while Configs.isConnectCar is set, the app must also be in the list from WLMuManager. A
 * first-run guide overlay, remembered in SharedPreferences "appguide", hides the items until it is
 * tapped.
 */
package com.ellaza.meldeza.launcher.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.bean.AppInfo;
import com.ellaza.meldeza.launcher.db.DatabaseManager;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.permission.PermissionUtils;
import com.ellaza.meldeza.launcher.view.morepage.DraggableGridViewPager;
import com.ellaza.meldeza.launcher.view.morepage.DynamicGridUtils;
import com.ellaza.meldeza.launcher.view.morepage.ImageViewCallback;
import com.ellaza.meldeza.launcher.view.morepage.MyAdapter;
import com.meldeza.android.welink.muapi.WLMuManager;
import com.meldeza.welink.launcher.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MorePage extends BasePage implements DraggableGridViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
        , DraggableGridViewPager.OnRearrangeListener, View.OnClickListener, ImageViewCallback {
    private Context mContext;
    private View mView;
    private DraggableGridViewPager mDraggableGridViewPager;
    private ImageView iv_more_left, iv_more_right;
    private LinearLayout ll_more_point;
    private FrameLayout mFrameLayout;
    private ImageView mobileapp_edit, addApp;
    private SharedPreferences sp;
    private MainActivity mActivity;
    private ActivityInterface mAif;
    /**
     * Package names allowed while connected to the car; fetched in viewWillAppear and fetched
     * again on click if still empty.
     */
    private ArrayList<String> infoPackages = new ArrayList<>();
    /**
     * Zero-based index of the shown page; the arrow buttons step from it, and setCurrentPage
     * receives it plus one.
     */
    private int currentPosition = 0;
    /**
     * Set only on the first viewDidAppear.
     */
    private boolean isFinishedInit = false;

    // 延迟切换到指定页
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mDraggableGridViewPager.setCurrentItem(msg.arg1);
                    break;
                case 2:
                    mDraggableGridViewPager.setCurrentItem(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * aif must be a MainActivity, or the cast throws ClassCastException.
     */
    public MorePage(Context context, View view, ActivityInterface aif) {
        super(context, view, aif);
        this.mContext = context;
        this.mAif = aif;
        this.mActivity = (MainActivity) aif;
        this.mView = view;
        // initView must run first, because initData configures the views it binds.
        initView();
        initData();
    }

    private void initView() {
        mFrameLayout = (FrameLayout) mView.findViewById(R.id.mFrameLayout);
        mDraggableGridViewPager = (DraggableGridViewPager) mView.findViewById(R.id.draggable_grid_view_pager);
        ll_more_point = (LinearLayout) mView.findViewById(R.id.ll_more_point);
        iv_more_left = (ImageView) mView.findViewById(R.id.iv_more_left);
        iv_more_left.setOnClickListener(this);
        iv_more_right = (ImageView) mView.findViewById(R.id.iv_more_right);
        iv_more_right.setOnClickListener(this);
        mobileapp_edit = (ImageView) mView.findViewById(R.id.mobileapp_edit);
        addApp = (ImageView) mView.findViewById(R.id.addApp);
        (mView.findViewById(R.id.iv_back)).setOnClickListener(this);
        // The edit button is always shown, whatever its layout visibility.
        mobileapp_edit.setVisibility(View.VISIBLE);
        mobileapp_edit.setOnClickListener(this);
        mFrameLayout.setOnClickListener(this);
        addApp.setOnClickListener(this);
    }

    private List<AppInfo> listApp = null;

    /**
     * Builds the grid from the saved "appList" file and decides whether the first-run guide
     * overlay is shown.
     */
    private void initData() {
        File fs = new File(mContext.getFilesDir(), "appList");
        String strSave = DynamicGridUtils.toString(fs);
        listApp = DynamicGridUtils.String2SceneList(strSave);
        // Configs.isAppStoreRequest becomes true only when the list has more entries than
        // Configs.nameArray.
        if (listApp.size() > Configs.nameArray.length) {
            Configs.isAppStoreRequest = true;
        } else {
            Configs.isAppStoreRequest = false;
        }
        if (listApp != null && listApp.size() != 0) {
            final int PAGE_COUNT = 8;
            // Ceiling division; for example, 17 apps at 8 per page give (17 + 7) / 8 = 3 pages and
            // three dots.
            int count = calculatePageNum(listApp.size(), PAGE_COUNT);
            createPoint(count);
            mDraggableGridViewPager.setShowSquare(true);
            mAdapter = new MyAdapter(mContext, mAif, R.layout.draggable_grid_item, listApp,this);
            mDraggableGridViewPager.setAdapter(mAdapter);
            mDraggableGridViewPager.setOnPageChangeListener(this);
            mDraggableGridViewPager.setOnItemClickListener(this);
            mDraggableGridViewPager.setOnItemLongClickListener(this);
            mDraggableGridViewPager.setOnRearrangeListener(this);
            // currentPosition is still 0 here, so the arrows are set up for page 1.
            setCurrentPage(count, currentPosition + 1);
        } else {
            // On an empty list no adapter is created, which is why the guide branch below checks
            // mAdapter for null.
            mAif.showAlert("获取数据异常");
        }
        sp = mContext.getSharedPreferences("appguide", Context.MODE_PRIVATE);
        // The key defaults to "yes", so the overlay shows until a tap on it stores "no".
        // Configs.showDiaLogState stays true meanwhile, which keeps showDiaLog silent.
        if (sp.getString("name", "yes").equals("yes")) {
            mFrameLayout.setVisibility(View.VISIBLE);
            if (mAdapter != null) {
                mAdapter.itemInvisible(true);
                mAdapter.notifyDataSetChanged();
            }
            addApp.setVisibility(View.INVISIBLE);
            Configs.showDiaLogState = true;
        } else {
            mFrameLayout.setVisibility(View.GONE);
            addApp.setVisibility(View.VISIBLE);
            Configs.showDiaLogState = false;
        }
    }


    @Override
    public void viewWillAppear(int id) {
        super.viewWillAppear(id);
        StatisticsManager.onStatisticsPageStart(mContext, "Launcher_MorePage");
        infoPackages = WLMuManager.getInstance(mContext).getApplist();
    }

    @Override
    public void viewWillDisappear(int id) {
        super.viewWillDisappear(id);
        StatisticsManager.onStatisticsPageEnd(mContext, "Launcher_MorePage");
        // Empties the adapter, then only detaches drawable callbacks on the icons of the visible
        // children.
        mAdapter.clear();
        if (mDraggableGridViewPager != null) {
            recycleDgView(mDraggableGridViewPager, mDraggableGridViewPager.getChildCount());
        }
    }

    @Override
    public void viewDidAppear(int id) {
        super.viewDidAppear(id);
        ((MainActivity) mAif).sendMuChannelByViewPos(5);
        if (!isFinishedInit) {
            isFinishedInit = true;
        }
    }

    @Override
    public void viewDidDisappear(int id) {
        // Merges pending app lists into the global list and saves it, or deletes both pending
        // files when no global list exists.
        super.viewDidDisappear(id);
        if (MainApplication.saveAppList == null) {
            File file = new File(mContext.getFilesDir(), "saveAppstoreList");
            if (file != null) {
                file.delete();
            }
            File file1 = new File(mContext.getFilesDir(), "appstoreList");
            if (file1 != null) {
                file1.delete();
            }
        } else {
            File file = new File(mContext.getFilesDir(), "saveAppstoreList");
            String saveAppstoreStr = DynamicGridUtils.toString(file);
            if (saveAppstoreStr != null) {
                List<AppInfo> saveAppList = DynamicGridUtils.String2SceneList(saveAppstoreStr);
                if (saveAppList != null && saveAppList.size() != 0) {
                    // mobileApp and recordSaveAppList are copied before the clear below; otherwise
                    // the phone apps and the previous order would be lost.
                    ArrayList<AppInfo> mobileApp = getMobileApp();
                    ArrayList<AppInfo> recordSaveAppList = new ArrayList<>(MainApplication.saveAppList);
                    MainApplication.saveAppList.clear();
                    DynamicGridUtils.addCustom(mActivity.getApplicationContext());
                    // Order of the rebuilt list: whatever addCustom puts in, then the saved
                    // app-store entries, then the phone apps; recoveryListPosition then reorders
                    // it.
                    MainApplication.saveAppList.addAll(saveAppList);
                    if (mobileApp != null && mobileApp.size() != 0) {
                        MainApplication.saveAppList.addAll(mobileApp);
                    }
                    recoveryListPosition(recordSaveAppList, saveAppList);
                    file.delete();
                }
            }
            File file1 = new File(mContext.getFilesDir(), "appstoreList");
            String appstoreStr = DynamicGridUtils.toString(file1);
            // App-store entries from this file are appended after the reordering, so they end up
            // last.
            if (!TextUtils.isEmpty(appstoreStr)) {
                List<AppInfo> appstoreList = DynamicGridUtils.String2SceneList(appstoreStr);
                if (appstoreList != null && appstoreList.size() != 0) {
                    MainApplication.saveAppList.addAll(appstoreList);
                    file1.delete();
                }
            }
            if (MainApplication.saveAppList != null) {
                File fs = new File(mContext.getFilesDir(), "appList");
                // The merged list is written to "appList", which initData and getCacheApp read.
                DynamicGridUtils.toFile(DynamicGridUtils.SceneList2String(MainApplication.saveAppList), fs);
            }
            // The app list is refreshed from the network only when no app-store request is pending
            // and a connection is present.
            if (!Configs.isAppStoreRequest) {
                if (mActivity.checkNetworkState()) {
                    mActivity.refreshAppList();
                }
            }
        }
    }

    @Override
    public void setFilterObj(int id, FilterObj fo) {
        super.setFilterObj(id, fo);
        // Each new filter object reloads the grid from the cache file.
        getCacheApp();
    }

    @Override
    public int getMyViewPosition() {
        return 5;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key refreshes the grid and returns to the previous page; true is returned for
        // every key, so none reach other handlers.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mAdapter.notifyDataSetChanged();
            mAif.showPrevious(null);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsManager.onStatisticsPageStart(mContext, "Launcher_MorePage");

        // From here on the page shows the global list, not the one read in initData.
        listApp = MainApplication.saveAppList;
        int count = calculatePageNum(listApp.size(), 8);
        createPoint(count);

        mAdapter.notifyDataSetChanged();
        // After an add, the pager jumps to the last page; for example, 9 apps give count 2 and a
        // jump to index 1.
        if (Configs.isAddAppMore) {
            Configs.isAddAppMore = false;
            Message msg = handler.obtainMessage();
            msg.what = 1;
            msg.arg1 = count - 1;
            // The jump is posted with a 10 ms delay, so it runs after onResume returns and after
            // the refresh above.
            handler.sendMessageDelayed(msg, 10);
        }
        if (Configs.isRemoveAppMore) {
            Configs.isRemoveAppMore = false;
            // With a single page left, the adapter is rebuilt on the global list; otherwise the
            // pager returns to page 0.
            if (count - 1 == 0) {
                mAdapter = new MyAdapter(mContext, mAif, R.layout.draggable_grid_item, listApp,this);
                mDraggableGridViewPager.setAdapter(mAdapter);
            } else {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                msg.arg1 = 0;
                handler.sendMessageDelayed(msg, 10);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsManager.onStatisticsPageEnd(mContext, "Launcher_MorePage");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Rebuilds the indicator dots: the first is lit and the rest are dark; a count of 0 leaves the
     * row empty.
     */
    private void createPoint(int count) {
        ll_more_point.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView image_point = new ImageView(mContext);
            if (i == 0) {
                image_point.setImageResource(R.drawable.icon_point_light);
            } else {
                image_point.setImageResource(R.drawable.icon_point_dakr);
            }
            // -2 is WRAP_CONTENT for both width and height; the padding of 8 is in pixels.
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-2, -2);
            int padding = 8;
            image_point.setPadding(padding, padding, padding, padding);
            ll_more_point.addView(image_point, p);
        }
    }

    /**
     * Rounds up: 0 apps give 0 pages, 8 give 1, 9 give 2.
     */
    private int calculatePageNum(int appsNum, int defaultNum) {
        int num = (appsNum + defaultNum - 1) / defaultNum;
        return num;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int
            positionOffsetPixels) {
    }

    /**
     * Lights the dot of the selected page and darkens the others, then updates the arrows with the
     * one-based page number.
     */
    @Override
    public void onPageSelected(int position) {
        int childCount = ll_more_point.getChildCount();
        ((ImageView) ll_more_point.getChildAt(position)).setImageResource(R.drawable.icon_point_light);
        for (int i = 0; i < childCount; i++) {
            if (position != i) {
                ((ImageView) ll_more_point.getChildAt(i)).setImageResource(R.drawable.icon_point_dakr);
            }
        }
        currentPosition = position;
        setCurrentPage(childCount, position + 1);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes listApp, so listApp must hold the same items the adapter shows.
        AppInfo appInfo = listApp.get(position);
        if (appInfo != null) {
            // Clicks on this launcher's own package do nothing.
            if (!appInfo.getPackageName().equals(mContext.getPackageName())) {
                if (appInfo.getPackageName().equals("com.meldeza.welink.setting")) {
                    mAif.showPage(5, 10014, null, false, null, null);
                } else {
                    if (appInfo.getPackageName().equals("com.meldeza.welink.nearby")) {
                        StatisticsManager.onEvent_ModuleOpen(mContext, "Dynamic_Nearby");
                        StatisticsManager.onEvent_ModuleTime(mContext, "Module_DynamicNearby_Time", true, System.currentTimeMillis());
                        mAif.showPage(5, 10002, null, false, null, null);
                    } else if (appInfo.getPackageName().equals("com.meldeza.welink.mobileapp")) {
                        mAif.showPage(5, 10005, null, false, null, null);
                    } else if (appInfo.getPackageName().equals("com.meldeza.welink.sos")) {
                        StatisticsManager.onEvent_ModuleOpen(mContext, "Rescue");
                        StatisticsManager.onEvent_ModuleTime(mContext, "Module_Rescue_Time", true, System.currentTimeMillis());
                        mAif.showPage(5, 10007, null, false, null, null);
                    } else if (appInfo.getPackageName().equals("com.meldeza.welink.violation")) {
                        // Two different pages open, depending on whether the car info table has
                        // any rows.
                        int saveCount = DatabaseManager.getInstance(mContext).getCarInfoDB().getCount();
                        if (saveCount > 0) {
                            mAif.showPage(5, 30002, null, false, null, null);
                        } else {
                            mAif.showPage(5, 30001, null, false, null, null);
                        }
                    } else if (DynamicGridUtils.isAppInstalled(mContext, appInfo.getPackageName())) {
                        if(!Configs.isConnectCar){
                            startClickApp(appInfo);
                        } else {
                            // 上次初始化可能获取失败
                            if(infoPackages == null || infoPackages.size() == 0) {
                                infoPackages = WLMuManager.getInstance(mContext).getApplist();
                            }
                            if(infoPackages != null && infoPackages.size() != 0){
                                if(infoPackages.contains(appInfo.getPackageName())){
                                    startClickApp(appInfo);
                                }else {
                                    mAif.showAlert("此app授权已过期"+"或"+"未授权，请联系经销商");
                                }
                            } else {
                                mAif.showAlert("您暂时无权限访问此应用，请检查权限后再试");
                            }
                        }
                    } else {
                        // An app that is neither built in nor installed queues pop dialog 16
                        // instead of launching.
                        PopDialogManager.getInstance(mContext).insertDialogID(1, 16);
                    }
                }
            }
        }
    }

    /**
     * An empty stored URI falls back to the table in chooseUriToPackageName. The click is counted
     * only when openApp returns true.
     */
    private void startClickApp(AppInfo appInfo){
        String app_package = appInfo.getPackageName();
        String app_uri = appInfo.getUri();
        if (TextUtils.isEmpty(app_uri)) {
            app_uri = chooseUriToPackageName(appInfo.getPackageName());
        }
        if(openApp(app_package, app_uri)) {
            StatisticsManager.onEvent_Click_OpenApp(mContext, appInfo.getName());
        }
    }

    /**
     * 打开应用，有uri时按uri打开，否则按包名启动
     *
     * @param packageName 打开的app包名
     * @param uri         打开的app的uri
     * @return 启动时出现异常返回false
     */
    private boolean openApp(String packageName, String uri) {
        // isApp turns false only in the catch blocks, so a launch held back by setPermissions or a
        // missing launch intent still returns true.
        boolean isApp = true;
        if (!TextUtils.isEmpty(uri)) {
            try {
                if (!setPermissions()) {
                    Intent intent = new Intent("android.intent.action.VIEW",
                            Uri.parse(uri));
                    // FLAG_ACTIVITY_NEW_TASK lets the activity be started from a Context that may
                    // not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            } catch (Exception e) {
                isApp = false;
                mAif.showAlert("无法打开应用");
            }
        } else {
            try {
                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
                if (intent != null) {
                    if (!setPermissions()) {
                        mContext.startActivity(intent);
                    }
                } else {
                    // A package without a launch intent cannot be started this way, so an alert is
                    // shown instead.
                    mAif.showAlert("系统底层应用不能启动");
                }
            } catch (Exception e) {
                isApp = false;
                mAif.showAlert("无法打开应用");
            }
        }
        return isApp;
    }

    @Override
    public void onRearrange(int oldIndex, int newIndex) {
        // Moves the dragged item. For example, oldIndex 2 and newIndex 5 remove it, shift the
        // later items up, and insert it at 5.
        AppInfo item = mAdapter.getItem(oldIndex);
        // Notification is off during remove and insert, so only the final notifyDataSetChanged
        // refreshes the grid.
        mAdapter.setNotifyOnChange(false);
        mAdapter.remove(item);
        mAdapter.insert(item, newIndex);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_back:
                mAdapter.notifyDataSetChanged();
                mAif.showPrevious(null);
                break;
            case R.id.mobileapp_edit:
                StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_HomePage_Delete");
                mAif.showPage(5, 10006, null, false, null, null);
                break;
            case R.id.addApp:
                // Configs.isMobileApp records whether any phone apps are known before the add page
                // opens.
                if (MainApplication.mobileappList.size() == 0) {
                    Configs.isMobileApp = false;
                } else {
                    Configs.isMobileApp = true;
                }
                // The add page opens when a cached white list exists or the network is up;
                // otherwise showDiaLog may warn about the network.
                if (Configs.whiteCacheState || mAif.checkNetworkState()) {
                    StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_HomePage_Add");
                    mAif.showPage(5, 10005, null, false, null, null);
                } else {
                    showDiaLog();
                }
                break;
            case R.id.iv_more_right:
                mDraggableGridViewPager.setCurrentItem(currentPosition + 1);
                break;
            case R.id.iv_more_left:
                mDraggableGridViewPager.setCurrentItem(currentPosition - 1);
                break;
            // Tapping the guide overlay shows the items again and stores "no", so the guide never
            // shows again. commit writes synchronously.
            case R.id.mFrameLayout:
                {
                    mAdapter.itemInvisible(false);
                    mAdapter.notifyDataSetChanged();
                    mFrameLayout.setVisibility(View.GONE);
                    addApp.setVisibility(View.VISIBLE);
                    Configs.showDiaLogState = false;
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("name", "no");
                    edit.commit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * position is one-based. With count 3: position 1 hides the left arrow, 2 shows both, and 3
     * hides the right. With count 1 and position 1 only the last branch matches and both are
     * hidden. With count 0 no branch matches and the arrows stay as they were.
     */
    private void setCurrentPage(int count, int position) {
        if (position == 1 && count != 1) {
            iv_more_left.setVisibility(View.GONE);
            iv_more_right.setVisibility(View.VISIBLE);
        } else if (position < count) {
            iv_more_left.setVisibility(View.VISIBLE);
            iv_more_right.setVisibility(View.VISIBLE);
        } else if (position != 1 && position == count) {
            iv_more_left.setVisibility(View.VISIBLE);
            iv_more_right.setVisibility(View.GONE);
        } else if (position == count && count == 1) {
            iv_more_left.setVisibility(View.GONE);
            iv_more_right.setVisibility(View.GONE);
        }
    }

    /**
     * 根据包名选择对应的uri
     *
     * @param packageName 包名
     * @return 对应的uri
     */
    private String chooseUriToPackageName(String packageName) {
        // A null name returns "", while a name not in the table returns null; callers treat both
        // as no URI and use the launch intent.
        if (packageName == null) {
            return "";
        }

        String uri = null;

        /**
         * 考拉电台
         */
        if ("com.itings.myradio.siwei.book".equalsIgnoreCase(packageName)) {
            uri = "meldeza.kaolabook:";
        } else if ("com.itings.myradio.siwei.star".equalsIgnoreCase(packageName)) {
            uri = "meldeza.kaolastar:";
        } else if ("com.itings.myradio.siwei.news".equalsIgnoreCase(packageName)) {
            uri = "meldeza.kaolanews:";
        } else if ("com.itings.myradio.siwei.music".equalsIgnoreCase(packageName)) {
            uri = "meldeza.kaolamusic:";
        }
        /**
         * 违章
         */
        else if ("com.meldeza.welink.violation".equalsIgnoreCase(packageName)) {
            uri = "meldeza.violation:";
        }

        /**
         * 喜马拉雅
         */
        else if ("com.ximalaya.ting.android.car".equalsIgnoreCase(packageName)) {
            uri = "tingcar://open";
        }
        /**
         * 途虎
         */
        else if ("cn.TuHu.android.vehicle".equalsIgnoreCase(packageName)) {
            uri = "meldeza.tuhu:";
        }
        /**
         * ETCP
         */
        else if ("com.etcpowner.automapbar".equalsIgnoreCase(packageName)) {
            uri = "meldeza.etcp:";
        }

        /**
         * 搜狐视频
         */
        else if ("com.sohu.tv".equalsIgnoreCase(packageName)) {
            uri = "meldeza.sohu:";
        }
        /**
         * 新闻
         */
        else if ("com.meldeza.welink.news".equalsIgnoreCase(packageName)) {
            uri = "meldeza.news:";
        }

        /**
         * 语音
         */
        else if ("com.meldeza.welink.aitalk".equalsIgnoreCase(packageName)) {
            uri = "meldeza.aitalk:";
        }

        /**
         * 点评
         */
        else if ("com.meldeza.welink.dianping".equalsIgnoreCase(packageName)) {
            uri = "meldeza.dianping:";
        }

        /**
         * 风行视频
         */
        else if ("com.funshion.video.pad.meldeza".equalsIgnoreCase(packageName)) {
            uri = "meldeza.funshion:";
        }
        /**
         * 航程管家
         */
        else if ("com.flightmanager.tv".equalsIgnoreCase(packageName)) {
            uri = "meldeza.airsteward:";
        }
        /**
         * 爱奇艺
         */
        else if ("com.qiyi.video.pad".equalsIgnoreCase(packageName)) {
            uri = "meldeza.iqiyi:";
        }
        /**
         * 优酷
         */
        else if ("com.youku.phone.tuba".equalsIgnoreCase(packageName)) {
            uri = "meldeza.youku:";
        }
        return uri;
    }

    @Override
    public void onReceiveData(int viewPosition, int localCommand,
                              Object extraObj) {
        super.onReceiveData(viewPosition, localCommand, extraObj);
        // Only commands addressed to this page (position 5) are handled.
        if (viewPosition == getMyViewPosition()) {
            if (localCommand == 1) {
                int size = listApp.size();
                // Command 1 shows the right arrow once there are at least 8 apps, and sets
                // Configs.appNumState when the apps that are neither custom nor app-store reach
                // Configs.APPNUM.
                if (size >= 8) {
                    iv_more_right.setVisibility(View.VISIBLE);
                }
                mAdapter.notifyDataSetChanged();
                int num = 0;
                for (int i = 0; i < listApp.size(); i++) {
                    if (!listApp.get(i).isCustom() && !listApp.get(i).isAppStore()) {
                        num += 1;
                    }
                }
                if (num >= Configs.APPNUM) {
                    Configs.appNumState = true;
                } else {
                    Configs.appNumState = false;
                }
            }
            else if (localCommand == 2) {
                int size = listApp.size();
                // Command 2: when exactly 8 apps remain, everything fits on one page, so the pager
                // goes to page 0 and the right arrow is hidden.
                if(size == 8){
                    mDraggableGridViewPager.setCurrentItem(0);
                    iv_more_right.setVisibility(View.GONE);
                }
                refresh(listApp);
            }
        }
    }


    /**
     * Recomputes the page count at 8 per page, rebuilds the dots, and returns the count.
     */
    private int refresh(List<AppInfo> listApp2) {
        int count = calculatePageNum(listApp2.size(), 8);
        createPoint(count);
        return count;
    }


    private MyAdapter mAdapter;

    @Override
    public void getImageView(ImageView imageView, int position) {

    }

    /**
     * 无网络时提示网络不可用
     */
    private void showDiaLog() {
        // Stays silent while the guide overlay is shown, and shows the dialog only if the network
        // is still down.
        if (!Configs.showDiaLogState) {
            if (!mActivity.checkNetworkState()) {
                Resources res = mActivity.getResources();
                PopDialogManager.getInstance(mActivity).showOneButtonDialog(R.drawable.popdialog_net_program,
                        res.getString(R.string.dialog_more_net), "知道了",
                        null, false);
            }
        }
    }

    /**
     * 从缓存文件读取应用列表并刷新界面
     */
    private void getCacheApp() {
        File fs = new File(mContext.getFilesDir(), "appList");
        String strSave = DynamicGridUtils.toString(fs);
        // When the file read gives null, the grid is left as it was.
        if (strSave != null) {
            listApp = DynamicGridUtils.String2SceneList(strSave);
            int count = calculatePageNum(listApp.size(), 8);
            createPoint(count);
            mAdapter = new MyAdapter(mContext, mAif, R.layout.draggable_grid_item, listApp,this);
            mDraggableGridViewPager.setAdapter(mAdapter);
            // The pager's current item is read after the new adapter is set, and currentPosition
            // and the arrows are synced to it.
            int currentItem = mDraggableGridViewPager.getCurrentItem();
            setCurrentPage(count, currentItem + 1);
            currentPosition = currentItem;
        }
    }


    /**
     * Returns true when a launch must be held back: only on one device model matched by
     * Build.MODEL, and only without the permission checked by PermissionUtils. In that case a
     * dialog offers to open the overlay-permission settings for this package.
     */
    private boolean setPermissions() {
        boolean isOPPO = TextUtils.equals(Build.MODEL, "OPPO R9s Plus");
        if (isOPPO) {
            if (!PermissionUtils.getInstance().checkPermission(mContext)) {
                PopDialogManager.getInstance(mActivity).showTwoButtonDialog(R.drawable.ic_pop_face_1, "主人，您的手机不支持横屏显示哦！\n如果想获得更好的体验请进行设置", "去设置", "下次再说", new OnDialogListener() {
                    @Override
                    public void onOk() {
                        Intent localIntent = new Intent(
                                "android.settings.action.MANAGE_OVERLAY_PERMISSION",
                                Uri.parse("package:"
                                        + mContext
                                        .getApplicationContext()
                                        .getPackageName()));
                        mContext.startActivity(localIntent);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                return true;
            }
        }
        return false;
    }

    private void recycleDgView(DraggableGridViewPager absView, int recycleIds) {
        if (absView != null) {
            // Locks on the pager while walking the first recycleIds children. Each child must be a
            // ViewGroup that holds an image_icon view.
            synchronized (absView) {
                for (int count = 0; count < recycleIds; count++) {
                    View child = absView.getChildAt(count);
                    recycleImageView(((ViewGroup) child).findViewById(R.id.image_icon));
                }
            }
        }
    }

    private void recycleImageView(View view) {
        // Views that are null, not ImageViews, or hold no BitmapDrawable or a recycled bitmap are
        // skipped.
        if (view != null && view instanceof ImageView) {
            final ImageView imageView = (ImageView) view;
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                // 只解除drawable的回调，不回收bitmap，也不清空ImageView的drawable
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                Bitmap bmp = bitmapDrawable.getBitmap();
                if (bmp != null && !bmp.isRecycled() && drawable != null) {
                    drawable.setCallback(null);
                }
            }
        }
    }

    /**
     * Returns a new list of the global entries that are neither custom nor app-store; it is empty
     * when the global list is null or empty.
     */
    private ArrayList<AppInfo> getMobileApp() {
        ArrayList<AppInfo> newListApp = new ArrayList<>();
        if (MainApplication.saveAppList != null && MainApplication.saveAppList.size() != 0) {
            // The loop reads a copy, so later changes to the global list do not affect it.
            ArrayList<AppInfo> saveListApp = new ArrayList<>(MainApplication.saveAppList);
            for (int i = 0; i < saveListApp.size(); i++) {
                if (!saveListApp.get(i).isCustom()) {
                    if (!saveListApp.get(i).isAppStore()) {
                        newListApp.add(saveListApp.get(i));
                    }
                }
            }
        }
        return newListApp;
    }

    /**
     * Rebuilds the global list in the old order. For each old entry, every current entry with the
     * same package name is collected; entries of saveAppList not collected are appended. For
     * example, old [A, B], saveAppList [B, D] and phone app A give [A, B, D].
     */
    private void recoveryListPosition(ArrayList<AppInfo> list, List<AppInfo> saveAppList) {
        ArrayList<AppInfo> ListApp = new ArrayList<>();
        ArrayList<AppInfo> newInstallApp = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < MainApplication.saveAppList.size(); j++) {
                if (list.get(i).getPackageName().equals(MainApplication.saveAppList.get(j).getPackageName())) {
                    ListApp.add(MainApplication.saveAppList.get(j));
                }
            }
        }
        newInstallApp = new ArrayList<>(saveAppList);
        // The collected items are the same objects that were added from saveAppList, so removeAll
        // takes them out and only new ones remain.
        newInstallApp.removeAll(ListApp);
        // Current entries whose package was not in the old order and that are not in saveAppList
        // are not carried over.
        MainApplication.saveAppList = new ArrayList<>(ListApp);
        MainApplication.saveAppList.addAll(newInstallApp);
    }
}
