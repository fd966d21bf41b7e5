/*
 * Holds one shared web platform, action manager and listener manager, all built from the Context
 * given to the first getInstance call. Login, logout, send and receive are forwarded to the action
 * manager, and release tears down all three and clears the singleton.
 */
package com.ellaza.meldeza.launcher.view.message;

import android.content.Context;

import com.ellaza.meldeza.launcher.bean.WeMessageBean;

public class PlatformManager {

  private static volatile PlatformManager sPlatformManager = null;
  private MessageListenerManager mMessageListenerManager = null;
  private ActionManager mActionManager = null;
  private WebWXPlatform mWebWXPlatform = null;

  private PlatformManager(Context context) {
    mWebWXPlatform = new WebWXPlatform(context);
    mActionManager = new ActionManager(context);
    mMessageListenerManager = new MessageListenerManager();
  }

  /**
   * Double-checked locking on the volatile field builds a single instance; the context passed on
   * any later call is ignored.
   */
  public static final PlatformManager getInstance(Context context) {
    if (sPlatformManager == null) {
      synchronized (PlatformManager.class) {
        if (sPlatformManager == null) {
          sPlatformManager = new PlatformManager(context);
        }
      }
    }
    return sPlatformManager;
  }

  public final MessageListenerManager getMessageListenerManager() {
    return mMessageListenerManager;
  }

  public final ActionManager getInterceptManager() {
    return mActionManager;
  }

  public WebWXPlatform getWebWXPlatform() {
    return mWebWXPlatform;
  }

  public void login(int platform) {
    mActionManager.login(platform);
  }

  public boolean isLogin(int platform) {
    return mActionManager.isLogin(platform);
  }

  public void logout(int platform) {
    mActionManager.logout(platform);
  }

  public void sendMessage(WeMessageBean message, MessageAction.SendCallback callback) {
    mActionManager.send(message, callback);
  }

  public void receive(WeMessageBean message) {
    mActionManager.recevie(message);
  }

  /**
   * Logs out platform 0 before releasing the managers. Afterwards the getters of this old instance
   * return null, and the next getInstance builds new managers.
   */
  public void release() {
    logout(0);
    mMessageListenerManager.release();
    mActionManager.release();
    mWebWXPlatform.release();
    mWebWXPlatform = null;
    mMessageListenerManager = null;
    mActionManager = null;
    sPlatformManager = null;
  }

}
