/*
 * Connects the launcher to an update service through two Messengers. Once the service is bound,
 * the connection registers a client Messenger with it. After that, the service drives the UI by
 * sending messages to that client. An update offer (what 0) becomes a version line, a description
 * and a dialog ID in PopDialogManager, with a button listener that reports the user's choice back
 * to the service as what 2 with a btn flag. Progress messages (what 1) go to an optional phone
 * listener, and what 2 results are forwarded to MainActivity. The shared mServiceMessenger stays
 * null until the connection callback runs.
 */
package com.ellaza.meldeza.launcher.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.view.setting.SettingPageAboutView;

public class UpdateProcessManager {
    /**
     * Created only once, so a context passed to any later getInstance call is ignored.
     */
    private static UpdateProcessManager sInstance;
    /**
     * Assigned only in onServiceConnected; every send made by the dialog callbacks goes through
     * it.
     */
    public Messenger mServiceMessenger;
    private MainActivity mMainActivity;
    /**
     * Optional receiver of progress and reset events; it stays null until setPhoneUpdateListener
     * is called.
     */
    private SettingPageAboutView.OnPhoneUpdateListener mPhoneUpdateListener;


    public static UpdateProcessManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (UpdateProcessManager.class) {
                if (sInstance == null) {
                    sInstance = new UpdateProcessManager(context);
                }
            }
        }
        return sInstance;
    }

    private UpdateProcessManager(Context context) {
        // Because of this cast, the first caller of getInstance must pass a MainActivity, or a
        // ClassCastException is thrown.
        mMainActivity = (MainActivity) context;
    }

    //启动service后调用进行绑定，
    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Message 0 carries mClientMessenger in replyTo, so the service gets a Messenger it
            // can answer into the handler below.
            mServiceMessenger = new Messenger(service);
            Message msg = Message.obtain();
            msg.what = 0;
            msg.replyTo = mClientMessenger;
            try {   //绑定信使
                mServiceMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Request 4 with arg1 1 is sent only when CarUpdateManager.isOver24h is false and
            // CarUpdateManager.isConnect is false. A RemoteException from either send is only
            // printed, and the method continues.
            if (!CarUpdateManager.isOver24h(mMainActivity) && !CarUpdateManager.isConnect) {
                Message msg1 = Message.obtain();
                msg1.what = 4;
                msg1.arg1 = 1;
                msg1.replyTo = mClientMessenger;
                try {   //连接中心服务器
                    mServiceMessenger.send(msg1);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates this manager. msg.what selects the action: 0 is an update offer, 1 is progress for
     * the phone listener, and 2 is a result forwarded to MainActivity.
     */
    public Messenger mClientMessenger = new Messenger(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Bundle bundle = msg.getData();
                    // A message 0 without data is ignored. With data, version and desc are set for
                    // every type, including unknown types, which queue no dialog.
                    if (bundle != null) {
                        int type = bundle.getInt("type");
                        String desc = bundle.getString("desc"); //获取更新简介
                        String version = bundle.getString("version"); //获取下一版本号，
                        PopDialogManager.getInstance(mMainActivity).setLauncherUpdateVersion("最新版本：" + version);
                        PopDialogManager.getInstance(mMainActivity).setLauncherUpdateContent(desc);
                        // type selects the dialog: 1 uses ID 56, 2 uses 55, 3 uses 57 and 4 uses
                        // 58. Where a listener exists, it is registered before addDialogID.
                        switch (type) {
                            case 1: //更新提醒
                                PopDialogManager.getInstance(mMainActivity).setOnShowUpdateListener(new UpdateManager.OnShowUpdateListener() {
                                    @Override
                                    public void onPositive() {
                                        // The install starts here from the offer's path. The
                                        // service is then told that button 1 was pressed, and the
                                        // phone listener is reset with (0, null, -1).
                                        final String path = bundle.getString("path");
                                        CommonUtil.installApk(mMainActivity, path);     //直接启动安装应用
                                        // This msg is a new outgoing message that shadows the
                                        // incoming one.
                                        Message msg = Message.obtain();
                                        msg.what = 2;
                                        msg.replyTo = mClientMessenger;
                                        // The offer's own bundle is sent back, so the service
                                        // receives its type, desc, version and path plus the btn
                                        // flag.
                                        bundle.putInt("btn", 1);
                                        msg.setData(bundle);
                                        try {
                                            mServiceMessenger.send(msg);
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }
                                        if (mPhoneUpdateListener != null) {
                                            mPhoneUpdateListener.onGetMessage(0, null, -1);
                                        }
                                    }

                                    @Override
                                    public void onNegative() {
                                        // Dismissing a type 1 reminder sends nothing to the
                                        // service; only the phone listener is reset.
                                        if (mPhoneUpdateListener != null) {
                                            mPhoneUpdateListener.onGetMessage(0, null, -1);
                                        }

                                    }
                                });
                                PopDialogManager.getInstance(mMainActivity).addDialogID(56);
                                break;
                            case 2: //更新(全量包)
                                // Unlike type 1, nothing is installed locally here. Both buttons
                                // report to the service: btn 1 for positive and btn 0 for
                                // negative.
                                PopDialogManager.getInstance(mMainActivity).setOnShowUpdateListener(new UpdateManager.OnShowUpdateListener() {
                                    @Override
                                    public void onPositive() {
                                        Message msg = Message.obtain();
                                        msg.what = 2;
                                        msg.replyTo = mClientMessenger;
                                        bundle.putInt("btn", 1);
                                        msg.setData(bundle);
                                        try {
                                            mServiceMessenger.send(msg);
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onNegative() {
                                        Message msg = Message.obtain();
                                        msg.what = 2;
                                        msg.replyTo = mClientMessenger;
                                        bundle.putInt("btn", 0);
                                        msg.setData(bundle);
                                        try {
                                            mServiceMessenger.send(msg);
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                PopDialogManager.getInstance(mMainActivity).addDialogID(55);
                                break;
                            case 3:
                                // Type 3 registers no listener; desc is set a second time and ID
                                // 57 is queued.
                                PopDialogManager.getInstance(mMainActivity).setLauncherUpdateContent(desc);
                                PopDialogManager.getInstance(mMainActivity).addDialogID(57);
                                break;
                            case 4: //更新(后台强更)
                                // Same button handling as type 2; only the dialog ID differs.
                                PopDialogManager.getInstance(mMainActivity).setOnShowUpdateListener(new UpdateManager.OnShowUpdateListener() {
                                    @Override
                                    public void onPositive() {
                                        Message msg = Message.obtain();
                                        msg.what = 2;
                                        msg.replyTo = mClientMessenger;
                                        bundle.putInt("btn", 1);
                                        msg.setData(bundle);
                                        try {
                                            mServiceMessenger.send(msg);
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onNegative() {
                                        Message msg = Message.obtain();
                                        msg.what = 2;
                                        msg.replyTo = mClientMessenger;
                                        bundle.putInt("btn", 0);
                                        msg.setData(bundle);
                                        try {
                                            mServiceMessenger.send(msg);
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                PopDialogManager.getInstance(mMainActivity).addDialogID(58);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 1:
                    if (mPhoneUpdateListener != null) {
                        // Nothing happens without a listener. arg1 1 carries a progress update,
                        // read from the data bundle as the showLoading text and the percent. Any
                        // other arg1 resets the listener to (0, null, -1).
                        if (msg.arg1 == 1) {
                            Bundle phoneData = msg.getData();
                            String showLoading = phoneData.getString("showLoading");
                            int percent = phoneData.getInt("percent");
                            mPhoneUpdateListener.onGetMessage(1, showLoading, percent);
                        } else {

                            mPhoneUpdateListener.onGetMessage(0, null, -1);
                        }
                    }
                    break;
                case 2:
                    // arg1 is passed unchanged as the third argument to sendToPage, together with
                    // the fixed codes 10014 and 502.
                    mMainActivity.sendToPage(10014,
                            502,
                            msg.arg1);
                    break;
                default:
                    break;
            }
        }
    });

    /**
     * Replaces any earlier listener; passing null stops both progress and reset events.
     */
    public void setPhoneUpdateListener(SettingPageAboutView.OnPhoneUpdateListener onPhoneUpdateListener) {
        this.mPhoneUpdateListener = onPhoneUpdateListener;
    }
}
