/*
 * Runs a launcher page that shows incoming chat messages for platform account 0, with a header for
 * login state, a contacts popup and a do-not-disturb toggle. A NoScrollViewPager holds four child
 * cards: empty (0), linkable (1), introduce (2) and message list (3). Which card shows depends on
 * login state, Configs.isConnectCar and whether the message view holds anything. The page
 * registers itself with MessageListenerManager, so sign-in and sign-out arrive through
 * onSignStatus and update the header, buttons and card. Mute and sign changes are relayed to page
 * 1 through MainActivity.sendToPage.
 */
package com.ellaza.meldeza.launcher.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.bean.WeMessageBean;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.util.IThread;
import com.ellaza.meldeza.launcher.util.StringUtil;
import com.ellaza.meldeza.launcher.view.message.AbsChildView;
import com.ellaza.meldeza.launcher.view.message.ChildContactsView;
import com.ellaza.meldeza.launcher.view.message.ChildEmptyView;
import com.ellaza.meldeza.launcher.view.message.ChildIntroduceView;
import com.ellaza.meldeza.launcher.view.message.ChildLinkableView;
import com.ellaza.meldeza.launcher.view.message.ChildMessageView;
import com.ellaza.meldeza.launcher.view.message.MessageListenerManager;
import com.ellaza.meldeza.launcher.view.message.PlatformManager;
import com.ellaza.meldeza.launcher.view.message.VoiceBroadcast;
import com.ellaza.meldeza.launcher.widget.CircularImageV2;
import com.ellaza.meldeza.launcher.widget.LoadingDialog;
import com.ellaza.meldeza.launcher.widget.NoScrollViewPager;
import com.ellaza.meldeza.launcher.widget.SenderDialog;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.welink.launcher.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessagePage extends BasePage implements View.OnClickListener, ChildMessageView.MessageViewCallback, MessageListenerManager.OnSignListener {
    private TextView     mUsername       = null;
    private Button       mSign           = null;

    private NoScrollViewPager mNoScrollViewPager = null;

    private ChildMessageView  mMessageView = null;
    private ChildContactsView mContactsView= null;
    private ChildEmptyView    mEmptyView   = null;
    private ChildLinkableView mLinkableView= null;
    private ChildIntroduceView mIntroduceView = null;

    /**
     * Pager children in adapter order; the card indexes passed to setCurrentItem across this class
     * (0 empty, 1 linkable, 2 introduce, 3 message) depend on this order.
     */
    private ArrayList<AbsChildView> mPagerItem     = null;
    private LoadingDialog mLoadingDialog    = null;

    private Context mContext;
    private View    mView;
    private Button  mContact;
    private ContentAdapter mContentAdapter;
    private int mUpdatePosition = -1;
    private CheckBox mDisturbBox = null;

    /**
     * The list is filled before initView because setting the adapter there calls getCount, which
     * reads mPagerItem. initView must also run before codeQRAutoShow, since that method reads
     * resources from mContact, which initView assigns.
     */
    public MessagePage(Context context, View view, ActivityInterface activityInterface) {
        super(context, view, activityInterface);
        mContext = context;
        mView  = view;
        mEmptyView    = new ChildEmptyView(context);
        mLinkableView = new ChildLinkableView(context);
        mContactsView = new ChildContactsView(context);
        mMessageView  = new ChildMessageView(context, this);
        mIntroduceView= new ChildIntroduceView(context);
        mPagerItem    = new ArrayList<>();
        mPagerItem.add(mEmptyView);
        mPagerItem.add(mLinkableView);
        mPagerItem.add(mIntroduceView);
        mPagerItem.add(mMessageView);
        initView();

        codeQRAutoShow();

        addListener();
    }


    /**
     * Open two-dimensional code login
     **/
    private void codeQRAutoShow() {
        // Automatic login is skipped if it was already triggered, if account 0 is already logged
        // in, or if no car is connected.
        if (Configs.isShowWeChatQRcode || PlatformManager.getInstance(mContext).isLogin(0) || !Configs.isConnectCar) {
            return;
        }

        if (!CommonUtil.isNetworkAvailable(mContext)) {// network error
            // Offline: a dialog ID is queued with PopDialogManager, and the flag stays false, so a
            // later connection message 600 can try again.
            PopDialogManager.getInstance(mContext).addDialogID(23);

        } else {
            if (!((MainActivity) mContext).isCarLifeForeground()) {// carlife not in foreground
                Toast.makeText(mContext, mContact.getResources().getString(R.string.login_unavailable), Toast.LENGTH_SHORT).show();
            } else {
                // The flag is set before login so that later calls, such as one for each
                // connection message 600, do not repeat the automatic login.
                Configs.isShowWeChatQRcode = true;
                PlatformManager.getInstance(mContext).login(0);
            }
        }
    }

    /**
     * Wires the header controls and pager, then picks the starting card and button state from the
     * current login status.
     */
    private void initView() {
        View view = mView.findViewById(R.id.iv_back);
        view.setOnClickListener(this);

        mUsername = (TextView) mView.findViewById(R.id.message_page_username);

        mDisturbBox = (CheckBox) mView.findViewById(R.id.action_message_disturb);
        FrameLayout disturbBoxFrame = (FrameLayout) mView.findViewById(R.id.action_message_disturb_frame);

        mContact = (Button) mView.findViewById(R.id.action_contact);
        mSign = (Button) mView.findViewById(R.id.action_sign);

        mNoScrollViewPager = (NoScrollViewPager) mView.findViewById(R.id.view_child_content);
        mContentAdapter = new ContentAdapter();
        mNoScrollViewPager.setAdapter(mContentAdapter);

        if (PlatformManager.getInstance(mContext).isLogin(0)) {
            mSign.setText(mContext.getResources().getString(R.string.login_logout));
            mSign.setBackground(mContext.getResources().getDrawable(R.drawable.popdialog_btn_right));

            ContactInfo userInfo = PlatformManager.getInstance(mContext).getWebWXPlatform().getUserInfo();
            // Uses the local variant, which does not reset local messages. It leaves the card
            // alone when messages exist, so switchCurrentPageCard can still pick it below.
            onSignInLocal(userInfo);
            
        } else {
            mSign.setText(mContext.getResources().getString(R.string.login_login));
            mSign.setBackground(mContext.getResources().getDrawable(R.drawable.popdialog_btn_left));

            CircularImageV2 headIcon = (CircularImageV2) mView.findViewById(R.id.message_page_avatar);
            headIcon.setVisibility(View.GONE);

            mContact.setVisibility(View.INVISIBLE);
            mUsername.setText(mContext.getResources().getString(R.string.user_status_unlogin));// Unlogin
            // Logged out: card 0 when a car is connected, otherwise card 1 with the sign button
            // hidden.
            if (Configs.isConnectCar) {
                mSign.setVisibility(View.VISIBLE);
                mNoScrollViewPager.setCurrentItem(0, false);
            } else {
                mSign.setVisibility(View.INVISIBLE);
                mNoScrollViewPager.setCurrentItem(1, false);
            }
        }

        // The checkbox starts from the stored hint-voice mode. The change listener is attached
        // only at the end of initView, so this setChecked does not mute anything or notify page 1.
        boolean isDisturb = MyPreferenceManager.getInstance(mContext).getHintVoiceMode();
        mDisturbBox.setChecked(isDisturb);
        int res = isDisturb ? R.drawable.setting_btn_on : R.drawable.setting_btn_off;
        mDisturbBox.setBackground(mContext.getResources().getDrawable(res));


        // Runs after the login branch so that any existing or intercepted messages override the
        // info card chosen above.
        switchCurrentPageCard();

        mSign.setOnClickListener(this);
        mContact.setOnClickListener(this);
        disturbBoxFrame.setOnClickListener(this);

        mDisturbBox.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    /**
     * Fires on every real state change, whether from the frame tap in onClick or from message 601.
     * It swaps the background, applies mute unless a weather broadcast is in progress, logs the
     * event and forwards the new state to page 1 as message 226.
     */
    private CheckBox.OnCheckedChangeListener onCheckedChangeListener = new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int res = isChecked ? R.drawable.setting_btn_on : R.drawable.setting_btn_off;
            buttonView.setBackground(mContext.getResources().getDrawable(res));
            if (!VoiceBroadcast.getInstance(mContext).isWeatherIn()){
                PlatformManager.getInstance(mContext).getMessageListenerManager().onMute(isChecked);
            }

            StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_Message_NotDisturb");
            if (mContext instanceof MainActivity) {
                ((MainActivity) mContext).sendToPage(1, 226, isChecked);
            }
        }
    };

    private void switchCurrentPageCard() {
        List<Map<String, List<WeMessageBean>>>  mLocalData = PlatformManager.getInstance(mContext).getInterceptManager().getMessageList();
        // Card 3 is chosen if the message view holds messages or the intercept manager has any
        // stored lists. An empty or null list with an empty view keeps the current card.
        if (!(mMessageView.isEmpty()) || (mLocalData != null && mLocalData.size() > 0)) {
            mNoScrollViewPager.setCurrentItem(3, false);
        }
    }

    /**
     * Shows the info card for the current state (2 when logged in, otherwise 0 or 1 by car
     * connection), ignoring whether messages exist. The current-item checks avoid redundant page
     * switches.
     */
    public void showPageCard() {
        if (PlatformManager.getInstance(mContext).isLogin(0)) {
            if(mNoScrollViewPager.getCurrentItem() != 2){
                mNoScrollViewPager.setCurrentItem(2, false);
            }
        } else {
            if (Configs.isConnectCar) {
                if(mNoScrollViewPager.getCurrentItem() != 0){
                    mNoScrollViewPager.setCurrentItem(0, false);
                }
            } else {
                if(mNoScrollViewPager.getCurrentItem() != 1){
                    mNoScrollViewPager.setCurrentItem(1, false);
                }
            }
        }
    }

    /**
     * Returns to the message card 3; it is the counterpart of showPageCard.
     */
    public void dismissPageCard() {
        if(mNoScrollViewPager.getCurrentItem() != 3) {
            mNoScrollViewPager.setCurrentItem(3, false);
        }
    }

    private void addListener() {
        // Registers this page as sign listener under key 8, so onSignStatus receives later login
        // and logout results.
        PlatformManager.getInstance(mContext).getMessageListenerManager().addSignListener(8, this);
    }

    public void dismissContactsView() {
        if (mContactsView != null && mContactsView.isShowing()) {
            mContactsView.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                ((MainActivity) mContext).showPrevious(null);
                break;
            case R.id.action_sign:
                if (PlatformManager.getInstance(mContext).isLogin(0)) {
                    // The loading dialog is created lazily and reused. onSignOut dismisses it once
                    // the logout result arrives.
                    if (mLoadingDialog == null) {
                        mLoadingDialog = new LoadingDialog(mContext);
                    }

                    mLoadingDialog.setTip(mContext.getResources().getString(R.string.login_exiting));
                    if (!mLoadingDialog.isShowing()) {
                        mLoadingDialog.show();
                    }

                    StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_Message_Exit");
                    PlatformManager.getInstance(mContext).logout(0);
                } else {

                    // Logging in needs a network; otherwise a dialog ID is queued instead.
                    if (!CommonUtil.isNetworkAvailable(mContext)) {// network error
                        PopDialogManager.getInstance(mContext).addDialogID(2);

                    } else {
                        // When connected to a car, login needs CarLife in the foreground. Without
                        // a car connection, login goes ahead directly.
                        if (Configs.isConnectCar && !((MainActivity) mContext).isCarLifeForeground()) {// carlife not in foreground
                            Toast.makeText(mContext, mContact.getResources().getString(R.string.login_unavailable), Toast.LENGTH_SHORT).show();
                        } else {
                            PlatformManager.getInstance(mContext).login(0);
                        }
                    }
                }
                break;
            case R.id.action_contact:
                if (!mContactsView.isShowing()) {
                    mContactsView.show(mView);
                } else {
                    mContactsView.dismiss();
                }
                break;
            case R.id.action_message_disturb_frame:
                boolean checked = !mDisturbBox.isChecked();
                // setChecked fires onCheckedChangeListener only if the state changes, and here it
                // always does, so muting and the page 1 notification happen there.
                mDisturbBox.setChecked(checked);
                int res = checked ? R.drawable.setting_btn_on : R.drawable.setting_btn_off;
                mDisturbBox.setBackground(mContext.getResources().getDrawable(res));
                break;
        }
    }

    /**
     * Consumes every key, whatever the code, and navigates back to the previous page.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ((MainActivity) mContext).showPrevious(null);
        return true;
    }

    @Override
    public void viewDidAppear(int lastPosition) {
        super.viewDidAppear(lastPosition);
        ((MainActivity) mContext).sendMuChannelByViewPos(4);
        // Focus is requested 200 ms later, on a Handler bound to the calling thread's looper,
        // likely so the view has settled before focus moves.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mUsername.requestFocus();
            }
        }, 200);
    }

    @Override
    public void viewWillAppear(int lastPosition) {
        super.viewWillAppear(lastPosition);
        StatisticsManager.onStatisticsPageStart(mContext, "Launcher_MessagePage");
    }

    /**
     * Leaving the page closes the contacts popup and ends the statistics session started in
     * viewWillAppear or onResume.
     */
    @Override
    public void viewWillDisappear(int nextPosition) {
        super.viewWillDisappear(nextPosition);
        dismissContactsView();

        StatisticsManager.onStatisticsPageEnd(mContext, "Launcher_MessagePage");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsManager.onStatisticsPageStart(mContext, "Launcher_MessagePage");
    }

    @Override
    public int getMyViewPosition() {
        return 4;
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissContactsView();
        StatisticsManager.onStatisticsPageEnd(mContext, "Launcher_MessagePage");
    }

    /**
     * Child cleanup runs before super.onDestroy.
     */
    @Override
    public void onDestroy() {
        dismissContactsView();
        mIntroduceView.destroy();
        super.onDestroy();
    }

    /**
     * A non-null userInfo means signed in and null means signed out. Either way, the result is
     * forwarded to page 1 as message 228.
     */
    @Override
    public void onSignStatus(ContactInfo userInfo) {
        if (userInfo != null) {
            onSignIn(userInfo);
        } else {
            onSignOut();
        }

        if (mContext instanceof MainActivity) {
            ((MainActivity) mContext).sendToPage(1, 228, userInfo);
        }
    }

    @Override
    public void onReceiveData(int pagerIndex, int msgType, Object obj) {
        super.onReceiveData(pagerIndex, msgType, obj);
        // Only messages addressed to this page's position, 4, are handled.
        if (pagerIndex == getMyViewPosition()) {
            if (msgType == 601) {
                // Message 601 carries a Boolean disturb state. setChecked fires the change
                // listener only when the state differs, so mute and forwarding follow only on a
                // real change.
                Boolean isDisturb = (Boolean) obj;
                int res = isDisturb ? R.drawable.setting_btn_on : R.drawable.setting_btn_off;
                if (mDisturbBox != null) {
                    mDisturbBox.setBackground(mContext.getResources().getDrawable(res));
                }
                mDisturbBox.setChecked(isDisturb);
            } else if (msgType == 600) {
                // Message 600: when logged in, the card is chosen from message presence. Otherwise
                // obj is a Boolean connection flag, and a true value retries automatic login.
                boolean login = PlatformManager.getInstance(mContext).isLogin(0);
                if (login) {
                    mSign.setVisibility(View.VISIBLE);
                    if (mMessageView.isEmpty()) {
                        mNoScrollViewPager.setCurrentItem(2, false);
                    } else {
                        mNoScrollViewPager.setCurrentItem(3, false);
                    }
                } else {
                    Boolean connected = (Boolean) obj;
                    handlerViewVisibility();
                    if (connected) {
                        codeQRAutoShow();
                    }
                }
            }
        }
    }

    /**
     * Card choice while logged out: car connected gives card 0 and a visible sign button,
     * otherwise card 1 with the button hidden. Either way, existing messages take card 3.
     */
    private void handlerViewVisibility() {
        if (Configs.isConnectCar) {
            mSign.setVisibility(View.VISIBLE);
            if (mNoScrollViewPager != null) {
                if (mMessageView.isEmpty()) {
                    mNoScrollViewPager.setCurrentItem(0, false);
                } else {
                    mNoScrollViewPager.setCurrentItem(3, false);
                }
            }
        } else {
            mSign.setVisibility(View.INVISIBLE);
            if (mNoScrollViewPager != null) {
                if (mMessageView.isEmpty()) {
                    mNoScrollViewPager.setCurrentItem(1, false);
                } else {
                    mNoScrollViewPager.setCurrentItem(3, false);
                }
            }
        }

    }

    /**
     * Full sign-in handler called from onSignStatus. Unlike onSignInLocal, it resets local
     * messages, switches to card 3 when messages exist and resumes the voice broadcast.
     */
    public void onSignIn(ContactInfo userInfo) {
        if (mView != null) {
            mSign.setVisibility(View.VISIBLE);
            mContact.setVisibility(View.VISIBLE);
            mSign.setText(mContext.getResources().getString(R.string.login_logout));
            mSign.setBackground(mContext.getResources().getDrawable(R.drawable.popdialog_btn_right));

            CircularImageV2 headIcon = (CircularImageV2) mView.findViewById(R.id.message_page_avatar);
            headIcon.setVisibility(View.VISIBLE);
            if (userInfo != null) {
                headIcon.setImageUrl(userInfo.getHeadImgUrl());
                String nickName = userInfo.getNickName();
                nickName = StringUtil.emojiFilter(nickName);
                nickName = StringUtil.subStringByBytes(nickName, 20);// nickName limited to 20 bytes
                mUsername.setText(nickName);
            }

            mMessageView.resetLocalMessage();
            if (mNoScrollViewPager != null) {
                if (mMessageView.isEmpty()) {
                    mNoScrollViewPager.setCurrentItem(2, false);
                } else {
                    mNoScrollViewPager.setCurrentItem(3, false);
                    VoiceBroadcast.getInstance(mContext).resume();
                }
            }

            // A pool of 10 threads is set up for the signed-in session; onSignOut shuts it down.
            IThread.initThreadPool(10);
        }
    }

    /**
     * Header update used by initView when already logged in. It switches to card 2 only when no
     * messages exist, so the card stays where it is otherwise.
     */
    public void onSignInLocal(ContactInfo userInfo) {
        if (mView != null) {
            mSign.setVisibility(View.VISIBLE);
            mContact.setVisibility(View.VISIBLE);
            mSign.setText(mContext.getResources().getString(R.string.login_logout));
            mSign.setBackground(mContext.getResources().getDrawable(R.drawable.popdialog_btn_right));

            CircularImageV2 headIcon = (CircularImageV2) mView.findViewById(R.id.message_page_avatar);
            headIcon.setVisibility(View.VISIBLE);
            if (userInfo != null) {
                headIcon.setImageUrl(userInfo.getHeadImgUrl());
                String nickName = userInfo.getNickName();
                nickName = StringUtil.emojiFilter(nickName);
                nickName = StringUtil.subStringByBytes(nickName, 20);
                mUsername.setText(nickName);
            }

            if (mNoScrollViewPager != null) {
                if (mMessageView.isEmpty()) {
                    mNoScrollViewPager.setCurrentItem(2, false);
                }
            }

            IThread.initThreadPool(10);
        }
    }

    /**
     * Clears the signed-in UI: the loading dialog, messages, contacts and avatar. The header
     * returns to the logged-out text and login button, and handlerViewVisibility picks the card.
     */
    public void onSignOut() {
        mContact.setVisibility(View.INVISIBLE);

        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }

        if (mMessageView != null) {
            mMessageView.clearWechatMessage();
        }

        if (mContactsView != null) {
            mContactsView.clearContactList();
        }
        CircularImageV2 headIcon = (CircularImageV2) mView.findViewById(R.id.message_page_avatar);
        if (headIcon != null) {
            headIcon.setImageBitmap(null);
            headIcon.setVisibility(View.GONE);
        }
        mUsername.setText(mContext.getResources().getString(R.string.user_status_unlogin));
        mSign.setText(mContext.getResources().getString(R.string.login_login));
        mSign.setBackground(mContext.getResources().getDrawable(R.drawable.popdialog_btn_left));

        handlerViewVisibility();
        IThread.shutdown();
    }

    /**
     * Serves the four child cards in mPagerItem order. Each page object is the child's root view,
     * which is why isViewFromObject compares by identity.
     */
    class ContentAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPagerItem.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Holds the position most recently instantiated by the adapter, which is not
            // necessarily the card on screen; showPageCard and dismissPageCard compare against
            // the pager's current item instead.
            mUpdatePosition = position;
            AbsChildView item = mPagerItem.get(position);
            // Each child builds its view on instantiation; destroyItem calls the child's destroy
            // when the pager releases it.
            View initView = item.initView();
            container.addView(initView, 0);
            return initView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            mPagerItem.get(position).destroy();
            container.removeView((View) view);
        }
    }

    /**
     * While the phone is ringing, stops the sender dialog if it is showing; other call states are
     * ignored.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    if (SenderDialog.getInstance(mContext).isShowing()) {
                        SenderDialog.getInstance(mContext).stop(false);
                    }
                    break;
            }
        }
    };
}
