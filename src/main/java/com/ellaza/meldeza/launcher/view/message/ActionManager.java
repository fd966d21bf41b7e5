/*
 * Gives callers one entry point for account and message actions, forwarding each call to an
 * AccountAction and a MessageAction created in the constructor. The IMessage and IAccount
 * interfaces describe what the delegates offer. saveMessageList, getMessageList and release cast
 * the fields to the concrete classes, so the fields must keep holding those types.
 */
package com.ellaza.meldeza.launcher.view.message;

import android.content.Context;

import com.ellaza.meldeza.launcher.bean.WeMessageBean;

import java.util.List;
import java.util.Map;

public class ActionManager {
	private Context mContext = null;
	private IMessage mActionMessage = null;
	private IAccount mActionAccount = null;

	public ActionManager(Context context) {
		mContext = context;
		mActionMessage = new MessageAction(context);
		mActionAccount = new AccountAction(context);
	}

	/* 用户相关 */
	public void login(int platform) {
		login(null, null, platform);
	}

	/**
	 * signIn always receives a null account and password, whatever is passed in; AccountAction's
	 * platform 0 flow uses neither.
	 */
	public void login(String account, String pwd, int platform) {
		mActionAccount.signIn(null, null, platform);
	}

	public boolean isLogin(int platform) {
		// Follows AccountAction.isSign, so every platform except 0 reports false.
		return mActionAccount.isSign(platform);
	}

	public void logout(int platform) {
		mActionAccount.signOut(platform);
	}

	/* 消息相关 */
	public void send(WeMessageBean wMessage, MessageAction.SendCallback callback) {
		mActionMessage.send(wMessage, callback);
	}

	public void recevie(WeMessageBean wMessage) {
		mActionMessage.receive(wMessage);
	}

	public void saveMessageList(List<Map<String, List<WeMessageBean>>> messageList) {
		((MessageAction) mActionMessage).saveMessageList(messageList);
	}

	public List<Map<String, List<WeMessageBean>>> getMessageList() {
		return ((MessageAction) mActionMessage).getMessageList();
	}

	/* 资源释放 */
	public void release() {
		((MessageAction) mActionMessage).release();
		((AccountAction) mActionAccount).release();
	}

	public interface IMessage {
		void send(WeMessageBean wMessage, MessageAction.SendCallback callback);

		void receive(WeMessageBean wMessage);
	}

	public interface IPlayer {
		void play();

		void pause();

		void stop();

		void relesase();

		boolean isPlaying();
	}

	public interface IAccount {
		// 登录
		void signIn(String account, String pwd);

		void signIn(String account, String pwd, int platform);

		// 注册
		void signUp(String account, String pwd);

		void signUp(String account, String pwd, int platform);

		// 退出
		void signOut(int platform);

		boolean isSign(int platform);
	}
}
