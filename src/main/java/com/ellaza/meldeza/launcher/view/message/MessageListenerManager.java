/*
 * Fans out messaging, contact, sign-status, mute and group location-sharing events to registered
 * callbacks. Listeners live in one of two kinds of synchronized container: lists, where an equal
 * listener is added only once, and three maps keyed by an int type that hold at most one listener
 * per type. Each dispatch method first copies its container, then calls every non-null listener on
 * the caller's thread. A callback can therefore register or unregister listeners without
 * disturbing the pass in progress. release clears the disturb list and the three maps,
 * releaseGroups clears the other eight lists, and neither touches the other set.
 */
package com.ellaza.meldeza.launcher.view.message;

import com.ellaza.meldeza.launcher.bean.WeMessageBean;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.android.welink.wechat.model.LocInfo;
import com.meldeza.android.welink.wechat.model.MemberBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageListenerManager {

  /**
   * Mute listeners, called by onMute in registration order. An equal listener is kept only once,
   * and a null entry can be registered but is skipped on dispatch.
   */
  private List<OnDisturbListener> mOnDisturbListeners =
      Collections.synchronizedList(new ArrayList<OnDisturbListener>());
  /**
   * Receiver listeners keyed by a caller-chosen type. Registering a second listener under the same
   * type replaces the first. Dispatch order follows HashMap hashing, not registration order.
   */
  private Map<Integer, OnReceiverListener> mOnReceiverListeners =
      Collections.synchronizedMap(new HashMap<Integer, OnReceiverListener>());
  /**
   * Keyed the same way as the receiver map, with the same replace-on-same-type rule; fed by
   * onRefresh.
   */
  private Map<Integer, OnContactsListener> mOnContactsListeners =
      Collections.synchronizedMap(new HashMap<Integer, OnContactsListener>());
  /**
   * Keyed the same way as the receiver map; fed by onSignStatus.
   */
  private Map<Integer, OnSignListener> mOnSignListeners =
      Collections.synchronizedMap(new HashMap<Integer, OnSignListener>());

  /**
   * This list and the group lists below are filled by their add methods and emptied only by their
   * clear methods or releaseGroups; no method here drops a single one of them.
   */
  private List<OnLoginUserUpdateListener> mOnLoginUserUpdateListener =
      Collections.synchronizedList(new ArrayList<OnLoginUserUpdateListener>());
  private List<OnGroupLocTrackListener> mOnGroupLocTrackListener =
      Collections.synchronizedList(new ArrayList<OnGroupLocTrackListener>());
  private List<OnGroupInfoListener> mOnGroupInfoListener =
      Collections.synchronizedList(new ArrayList<OnGroupInfoListener>());
  private List<OnGroupLocShareFailedListener> mOnGroupLocShareFailedListener =
      Collections.synchronizedList(new ArrayList<OnGroupLocShareFailedListener>());
  private List<OnGroupLocShareEndedListener> mOnGroupLocShareEndedListener =
      Collections.synchronizedList(new ArrayList<OnGroupLocShareEndedListener>());
  private List<OnGroupLocShareStartedListener> mOnGroupLocShareStartedListener =
      Collections.synchronizedList(new ArrayList<OnGroupLocShareStartedListener>());
  /**
   * Shared by onGroupLocIdCreatedSuccess and onGroupLocIdCreatedFailed, so each listener
   * registered here receives both outcomes.
   */
  private List<OnGroupLocIdCreatedListener> mOnGroupLocIdCreatedListener =
      Collections.synchronizedList(new ArrayList<OnGroupLocIdCreatedListener>());
  private List<OnGlobeBroadcastListener> mOnGlobeBroadcastListener =
      Collections.synchronizedList(new ArrayList<OnGlobeBroadcastListener>());

  /**
   * The add is skipped when an equal listener is already present, so registering the same listener
   * twice still yields one callback per event.
   */
  private <T> void addListener(List<T> mContainer, T mListener) {
    if (mContainer != null && !mContainer.contains(mListener)) {
      mContainer.add(mListener);
    }
  }

  /**
   * Map.put overwrites, so the last listener added for a type wins. For example, adding A then B
   * under type 3 leaves only B to receive events.
   */
  private <T> void addListener(Map<Integer, T> mContainer, int where, T mListener) {
    if (mContainer != null) {
      mContainer.put(where, mListener);
    }
  }

  private <T> void removeListener(List<T> mContainer, T mListener) {
    if (mContainer != null && !mContainer.contains(mListener)) {
      mContainer.remove(mListener);
    }
  }

  /**
   * Removes whatever listener is stored under this type, whoever added it; an unknown type leaves
   * the map unchanged.
   */
  private <T> void removeListener(Map<Integer, T> mContainer, int where) {
    if (mContainer != null) {
      mContainer.remove(where);
    }
  }

  public void onMute(boolean receive) {
    // Copying into a new list first lets a listener add or clear listeners from inside onMute
    // without a ConcurrentModificationException. Such changes take effect from the next event.
    List<OnDisturbListener> mList = new ArrayList<OnDisturbListener>(mOnDisturbListeners);
    for (OnDisturbListener listener : mList) {
      if (listener != null) {
        listener.onMute(receive);
      }
    }
  }

  public void onReceive(WeMessageBean message, int action) {
    // The map is copied before iterating, so a listener removed or replaced during this dispatch
    // still receives the current message, and a newly added one waits for the next.
    Map<Integer, OnReceiverListener> mList =
        new HashMap<Integer, OnReceiverListener>(mOnReceiverListeners);
    for (Map.Entry<Integer, OnReceiverListener> listener : mList.entrySet()) {
      OnReceiverListener mReceiverListener = listener.getValue();
      if (mReceiverListener != null) {
        mReceiverListener.onReceive(message, action);
      }
    }
  }

  public void onRefresh(List<ContactInfo> list) {
    Map<Integer, OnContactsListener> mList =
        new HashMap<Integer, OnContactsListener>(mOnContactsListeners);
    for (Map.Entry<Integer, OnContactsListener> listener : mList.entrySet()) {
      OnContactsListener mContactsListener = listener.getValue();
      if (mContactsListener != null) {
        // Every contacts listener is handed the same list object, so changes one listener makes to
        // it are visible to the listeners called after it.
        mContactsListener.onRefresh(list);
      }
    }
  }

  public void onSignStatus(ContactInfo info) {
    Map<Integer, OnSignListener> mList = new HashMap<Integer, OnSignListener>(mOnSignListeners);
    for (Map.Entry<Integer, OnSignListener> listener : mList.entrySet()) {
      OnSignListener mSignListener = listener.getValue();
      if (mSignListener != null) {
        mSignListener.onSignStatus(info);
      }
    }
  }

  /**
   * The type is the map key: reusing a type replaces its sign listener, and removeSignListener
   * must be given the same value.
   */
  public void addSignListener(int type, OnSignListener listener) {
    addListener(mOnSignListeners, type, listener);
  }

  public void addDisturbListener(OnDisturbListener listener) {
    addListener(mOnDisturbListeners, listener);
  }

  public void addReceiverListener(int type, OnReceiverListener listener) {
    addListener(mOnReceiverListeners, type, listener);
  }

  public void addContactsListener(int type, OnContactsListener listener) {
    addListener(mOnContactsListeners, type, listener);
  }

  public void removeContactsListener(int type) {
    removeListener(mOnContactsListeners, type);
  }

  public void removeReceiverListener(int type) {
    removeListener(mOnReceiverListeners, type);
  }

  public void removeSignListener(int type) {
    removeListener(mOnSignListeners, type);
  }

  /**
   * Clears only the disturb list; release calls this together with the three map clears.
   */
  public void clearDisturbListener() {
    if (mOnDisturbListeners != null) {
      mOnDisturbListeners.clear();
    }
  }

  public void clearReceiverListener() {
    if (mOnReceiverListeners != null) {
      mOnReceiverListeners.clear();
    }
  }

  public void clearSignListener() {
    if (mOnSignListeners != null) {
      mOnSignListeners.clear();
    }
  }

  public void clearContactsListener() {
    if (mOnContactsListeners != null) {
      mOnContactsListeners.clear();
    }
  }


  /**
   * Group listeners survive this call; call releaseGroups as well to empty every container.
   */
  public void release() {
    clearDisturbListener();
    clearReceiverListener();
    clearSignListener();
    clearContactsListener();
  }

  public static interface OnDisturbListener {
    void onMute(boolean receive);
  }

  public static interface OnReceiverListener {
    void onReceive(WeMessageBean message, int action);
  }

  public static interface OnContactsListener {
    void onRefresh(List<ContactInfo> infoList);
  }

  public static interface OnSignListener {
    void onSignStatus(ContactInfo info);
  }


  /*-----------------------GroupLocTrack BroadCast------------start--*/

  public void onStatusGroupLocTrack(List<LocInfo> infoList) {
    List<OnGroupLocTrackListener> mList =
        new ArrayList<OnGroupLocTrackListener>(mOnGroupLocTrackListener);
    for (OnGroupLocTrackListener listener : mList) {
      if (listener != null) {
        listener.onStatusGroupLocTrack(infoList);
      }
    }
  }

  public void onLoginUserUpdate(ContactInfo groupLocTrackInfo) {
    List<OnLoginUserUpdateListener> mList =
        new ArrayList<OnLoginUserUpdateListener>(mOnLoginUserUpdateListener);
    for (OnLoginUserUpdateListener listener : mList) {
      if (listener != null) {
        listener.onLoginUserUpdate(groupLocTrackInfo);
      }
    }
  }

  public void onGroupInfoUpdate(ContactInfo contactInfo) {
    List<OnGroupInfoListener> mList = new ArrayList<OnGroupInfoListener>(mOnGroupInfoListener);
    for (OnGroupInfoListener listener : mList) {
      if (listener != null) {
        listener.onUpdate(contactInfo);
      }
    }
  }

  public void onGroupLocShareFailed() {
    List<OnGroupLocShareFailedListener> mList =
        new ArrayList<OnGroupLocShareFailedListener>(mOnGroupLocShareFailedListener);
    for (OnGroupLocShareFailedListener listener : mList) {
      if (listener != null) {
        listener.onFailed();
      }
    }
  }

  public void onGroupLocShareEnded() {
    List<OnGroupLocShareEndedListener> mList =
        new ArrayList<OnGroupLocShareEndedListener>(mOnGroupLocShareEndedListener);
    for (OnGroupLocShareEndedListener listener : mList) {
      if (listener != null) {
        listener.onEnded();
      }
    }
  }

  public void onGroupLocShareStarted(ContactInfo contactInfo) {
    List<OnGroupLocShareStartedListener> mList =
        new ArrayList<OnGroupLocShareStartedListener>(mOnGroupLocShareStartedListener);
    for (OnGroupLocShareStartedListener listener : mList) {
      if (listener != null) {
        listener.onStarted(contactInfo);
      }
    }
  }

  /**
   * Success and failure are both dispatched to the shared created-id list; each call delivers
   * exactly one of the two callbacks to every listener.
   */
  public void onGroupLocIdCreatedSuccess(List<MemberBean> list) {
    List<OnGroupLocIdCreatedListener> mList =
        new ArrayList<OnGroupLocIdCreatedListener>(mOnGroupLocIdCreatedListener);
    for (OnGroupLocIdCreatedListener listener : mList) {
      if (listener != null) {
        listener.onSuccess(list);
      }
    }
  }

  public void onGroupLocIdCreatedFailed() {
    List<OnGroupLocIdCreatedListener> mList =
        new ArrayList<OnGroupLocIdCreatedListener>(mOnGroupLocIdCreatedListener);
    for (OnGroupLocIdCreatedListener listener : mList) {
      if (listener != null) {
        listener.onFailed();
      }
    }
  }

  /**
   * The priority argument reaches each listener's onBroadcast as its action parameter.
   */
  public void onGlobeBroadcastListener(ContactInfo contactInfo, MemberBean info, int priority) {
    List<OnGlobeBroadcastListener> mList =
        new ArrayList<OnGlobeBroadcastListener>(mOnGlobeBroadcastListener);
    for (OnGlobeBroadcastListener listener : mList) {
      if (listener != null) {
        listener.onBroadcast(contactInfo, info, priority);
      }
    }
  }

  public void addLoginUserUpdateListener(OnLoginUserUpdateListener listener) {
    addListener(mOnLoginUserUpdateListener, listener);
  }

  public void addGroupLocTrackListener(OnGroupLocTrackListener listener) {
    addListener(mOnGroupLocTrackListener, listener);
  }

  public void addGroupInfoListener(OnGroupInfoListener listener) {
    addListener(mOnGroupInfoListener, listener);
  }

  public void addGroupLocShareFailedListener(OnGroupLocShareFailedListener listener) {
    addListener(mOnGroupLocShareFailedListener, listener);
  }

  public void addGroupLocShareEndedListener(OnGroupLocShareEndedListener listener) {
    addListener(mOnGroupLocShareEndedListener, listener);
  }

  public void addGroupLocShareStartedListener(OnGroupLocShareStartedListener listener) {
    addListener(mOnGroupLocShareStartedListener, listener);
  }

  public void addGroupLocIdCreatedListener(OnGroupLocIdCreatedListener listener) {
    addListener(mOnGroupLocIdCreatedListener, listener);
  }

  public void addGlobeBroadcastListener(OnGlobeBroadcastListener listener) {
    addListener(mOnGlobeBroadcastListener, listener);
  }

  public void clearLoginUserUpdateListener() {
    if (mOnLoginUserUpdateListener != null) {
      mOnLoginUserUpdateListener.clear();
    }
  }

  public void clearGroupLocTrackListener() {
    if (mOnGroupLocTrackListener != null) {
      mOnGroupLocTrackListener.clear();
    }
  }

  public void clearGroupInfoListener() {
    if (mOnGroupInfoListener != null) {
      mOnGroupInfoListener.clear();
    }
  }

  public void clearGroupLocShareFailedListener() {
    if (mOnGroupLocShareFailedListener != null) {
      mOnGroupLocShareFailedListener.clear();
    }
  }

  public void clearGroupLocShareEndedListener() {
    if (mOnGroupLocShareEndedListener != null) {
      mOnGroupLocShareEndedListener.clear();
    }
  }

  public void clearGroupLocShareStartedListener() {
    if (mOnGroupLocShareStartedListener != null) {
      mOnGroupLocShareStartedListener.clear();
    }
  }

  public void clearGroupLocIdCreatedListener() {
    if (mOnGroupLocIdCreatedListener != null) {
      mOnGroupLocIdCreatedListener.clear();
    }
  }

  public void clearGlobeBroadcastListener() {
    if (mOnGlobeBroadcastListener != null) {
      mOnGlobeBroadcastListener.clear();
    }
  }

  /**
   * Clears the eight group-event lists, including the login-user list. The disturb list and the
   * three keyed maps are left to release.
   */
  public void releaseGroups() {
    clearGroupLocTrackListener();
    clearGroupInfoListener();
    clearGroupLocShareFailedListener();
    clearGroupLocShareEndedListener();
    clearGroupLocShareStartedListener();
    clearGroupLocIdCreatedListener();
    clearGlobeBroadcastListener();
    clearLoginUserUpdateListener();
  }

  /*-----------------------GroupLocTrack BroadCast------------end--*/

  public static interface OnLoginUserUpdateListener {
    void onLoginUserUpdate(ContactInfo contactInfo);
  }

  public static interface OnGroupLocTrackListener {
    void onStatusGroupLocTrack(List<LocInfo> infoList);
  }

  public static interface OnGroupInfoListener {
    void onUpdate(ContactInfo info);
  }

  public static interface OnGroupLocShareFailedListener {
    void onFailed();
  }

  public static interface OnGroupLocShareEndedListener {
    void onEnded();
  }

  public static interface OnGroupLocShareStartedListener {
    void onStarted(ContactInfo info);
  }

  /**
   * One listener type covers both outcomes of id creation, so an implementer must handle both
   * onSuccess and onFailed.
   */
  public static interface OnGroupLocIdCreatedListener {
    void onSuccess(List<MemberBean> infoList);

    void onFailed();
  }

  /**
   * The third argument carries the priority passed to onGlobeBroadcastListener.
   */
  public static interface OnGlobeBroadcastListener {
    void onBroadcast(ContactInfo contactInfo, MemberBean info, int action);
  }
}
