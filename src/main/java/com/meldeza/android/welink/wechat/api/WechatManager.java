/*
 * Single entry point that forwards calls to three helpers: an account manager, a group navigation
 * controller and a device manager. setListener wraps the caller's listener and hands the wrapper
 * to the group and device helpers. start hands the wrapper to the account helper, so setListener
 * must come before start. The wrapper drops data callbacks while the module is stopped, and it
 * moves data and group callbacks onto the handler's thread when they arrive on a thread not named
 * main. Calls that need the listener, such as sending a message or logging out, are ignored until
 * one is set.
 */
package com.meldeza.android.welink.wechat.api;

import android.content.Context;
import android.os.Handler;

import com.meldeza.android.welink.wechat.model.ContactData;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.android.welink.wechat.model.MemberBean;
import com.meldeza.android.welink.wechat.model.MsgInfo;

import java.util.List;

/**
 * 微信SDK接口管理
 */
public final class WechatManager 
{
	private static WechatManager instance;
	private final WeChatManager accountManager; 	// 微信（个人登录）
	private final GroupNaviController groupManager; // 群组导航
	private final WechatDeviceManager deviceManager;// 车机项目添加设备等操作
	
	/**
	 * Read by the wrapped listener to drop onWeChatData while stopped.
	 */
	boolean started; 									// 模块是否启动
	private OnWechatLifeListener listener;		// 监听
	/**
	 * Built with the no-argument Handler in the constructor, so it posts to the looper of the
	 * thread that first calls getInstance.
	 */
	Handler handler;
	
	/**
	 * The first call fixes the context and the handler's thread; later calls ignore their
	 * argument.
	 */
	public static WechatManager getInstance(Context context) 
	{
		if (instance == null) {
			instance = new WechatManager(context);
		}
		return instance;
	}
	
	private WechatManager(Context context) 
	{
		// The no-argument Handler constructor needs a Looper on the current thread, so the first
		// getInstance call must come from such a thread.
		handler  = new Handler();
		accountManager = new WeChatManager(context);
		groupManager = new GroupNaviController(context);
		// Links the group controller to the account manager before either is used.
		accountManager.setGroupNavi(groupManager);
		deviceManager = new WechatDeviceManager(context);
	}
	
	/**
	 * 设置调试模式
	 */
	public final void setDebug(boolean debug) 
	{
		WechatLogger.enabled = debug;
	}

	/**
	 * 设置监听器
	 */
	public final void setListener(final OnWechatLifeListener newListener) 
	{
		// A null argument is ignored and keeps any earlier wrapper.
		if (newListener != null) 
		{
			this.listener = new OnWechatLifeListener() 
			{
				@Override
				public void onWeChatData(final int lifeType, final Object arg) 
				{
					if (!started)
					{
						return;
					}
					
					// Compares the thread name with main; callbacks raised on other threads are
					// posted to the handler and run later on its thread.
					if( !Thread.currentThread().getName().equals("main") ){
						handler.post(new Runnable() {
							@Override
							public void run() {
								newListener.onWeChatData(lifeType, arg);
							}});
					} else {
						newListener.onWeChatData(lifeType, arg);
					}
					
					
				}

				@Override
				public boolean onWeChatAction(int actionType, Object arg) 
				{
					// Passed through on the calling thread because its boolean result must come
					// back at once, which a posted call could not give.
					return newListener.onWeChatAction(actionType, arg);
				}
				
				@Override
				public void onGroupResponse(final int responseType, final Object arg, final String msg)
				{
					if( !Thread.currentThread().getName().equals("main") ){
						handler.post(new Runnable() {
							@Override
							public void run() {
								newListener.onGroupResponse(responseType, arg, msg);
							}});
					} else {
						newListener.onGroupResponse(responseType, arg, msg);
					}
					
				}

				@Override
				public void onDeviceResponse(int responseType, Object arg) 
				{
					// Device responses are not moved to the handler thread.
					newListener.onDeviceResponse(responseType, arg);
				}
				
			};
			
			// The account manager receives the wrapper only in start, so replacing the listener
			// after start reaches the group and device helpers but not the account manager until
			// stop and start run again.
			groupManager.setLifeListener(this.listener);
			deviceManager.setListener(this.listener);
		}
	}
	
	/**
	 *  启动SDK
	 */
	public final void start() 
	{
		// Without a listener nothing changes and started stays false, so start can be called again
		// after setListener.
		if (!started && hasListener()) 
		{
			started = true;
			accountManager.setLifeListener(this.listener);
		}
	}
	
	/**
	 * 停止SDK
	 */
	public final void stop() 
	{
		if (started) 
		{
			// Clearing started first makes the wrapper drop data callbacks that arrive from here
			// on.
			started = false;
			accountManager.stop();
		}
	}
	
	/**
	 * 普通登录与二维码登录注销
	 */
	public final void logout() 
	{
		if (hasListener()) 
		{
			accountManager.logout(this.listener);
		}
	}
	
	/**
	 * 强制注销
	 */
	public final void forceLogout() 
	{
		// Unlike logout, this runs even when no listener is set.
		accountManager.release();
	}

	/**
	 * 发送文本信息
	 */
	public final void sendMsg(String toUserName, String text) 
	{
		if (hasListener()) 
		{
			accountManager.sendMessage(this.listener, toUserName, text);
		}
	}
	
	/**
	 * 载入语音数据
	 */
	public final void loadVoice(MsgInfo msgInfo) 
	{
		if (hasListener()) 
		{
			accountManager.loadVoice(this.listener, msgInfo);
		}
	}
	
	/**
	 * 通过服务器成员ID绑定用户
	 */
	public final void bindById(String memberId) 
	{
		groupManager.joinGroup(memberId);
	}
	
	/**
	 * 显示群组导航信息
	 */
	public final void showGroupWith(String toUserName) 
	{
		// contactInfo may be null; it is then logged as the text null and still passed on together
		// with the full contact list.
		ContactData contactInfo = accountManager.getContact(toUserName);
		WechatLogger.logWithTag("GroupNaviController", "[群组导航]----->showGroupWith[contactInfo=" + (contactInfo == null ? "null" : contactInfo.toString()));
		groupManager.loginOrUpdateGroupInfo(contactInfo, accountManager.getContacts(), true);
	}
	
	/**
	 * 停止GPS信息交互
	 */
	public final void stopGroupShare() 
	{
		groupManager.stopLocationUpdates();
	}
	
	/**
	 * 更新群成员地理信息
	 */
	public final void updateLocWith(double latitude, double longitude) 
	{
		groupManager.startLocationUpdates(latitude, longitude);
	}
	
	/**
	 * 获取群成员信息
	 */
	public final List<MemberBean> getCurrGroupMembers() 
	{
		return groupManager.getMemberList();
	}
		
	/**
	 * 获取当前群信息
	 */
	public final ContactInfo getCurrGroupInfo() 
	{
		return groupManager.getGroupInfo();
	}
	
	/**
	 * 获取当前用户信息
	 */
	public final ContactInfo getCurrentUserInfo()
	{
		// Group self info is used once group info is loaded; otherwise the account manager's
		// static user info is returned.
		if (isBindLogin()) 
		{
			return groupManager.getSelfInfo();
		} 
		else 
		{
			return WeChatManager.getUserInfo();
		}
	}
	
	/**
	 * 判断群组状态
	 */
	public final boolean isBindLogin()
	{
		return groupManager.isGroupInfoLoaded();
	}
	
	/**
	 * 获取邀请码
	 */
	public final void createInviteCode(List<MemberBean> ownerId)
	{
		// Only forwards the member list to the controller's bind-id update; nothing is returned
		// here.
		groupManager.updateMemberBindIds(ownerId);
	}
	
	/**
	 * 检测是否扫码登录
	 */
	public final  boolean isScanLogin() 
	{
		// Answers directly from the account manager's isEnabled.
		return accountManager.isEnabled();
	}
		
	/**
	 * 请求邀请码
	 */
	public final void createInviteCode2() 
	{
		groupManager.requestGroupInfo();
	}
	
	/**
	 * 获取群成员
	 */
	public final void getGroupMember(String member)
	{
		accountManager.getGroupMember(member);
	}
	
	/**
	 * 根据URL获取图片
	 */
	public final void getImageByUrl(String url, OnWechatImageListener imageListener)
	{
		accountManager.loadImage(url, imageListener);
	}
	
	private boolean hasListener() 
	{
		return listener != null;
	}
	
	/**
	 * 开启车机项目设备轮询
	 */
	public final void initDevice(String deviceCode)
	{
		// Polling starts with the given device code; devRelease stops it.
		deviceManager.startPolling(deviceCode);
	}
	
	/**
	 * 注销车机项目设备轮询
	 */
	public final void devRelease()
	{
		deviceManager.stopPolling();
	}
	
	/**
	 * 获取用户头像
	 */
	public final void getUserHeadImage(String imageUrl)
	{
		deviceManager.fetchUserHeadImage(imageUrl);
	}
	
}
