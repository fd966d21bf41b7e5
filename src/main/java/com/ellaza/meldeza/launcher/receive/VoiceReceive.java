/*
 * Receives commands for the launcher and hands each one unchanged to the MainApplication singleton
 * on the calling thread; it supplies no data sender and no intent, returning null for both.
 */
package com.ellaza.meldeza.launcher.receive;

import android.content.Context;
import android.content.Intent;

import com.ellaza.android.control.BaseDataSender;
import com.ellaza.android.control.BaseReceive;
import com.ellaza.android.model.CommandInfo;
import com.ellaza.meldeza.launcher.MainApplication;

public class VoiceReceive extends BaseReceive {

    /**
     * 不提供命令信息的发送业务类
     */
    @Override
    public BaseDataSender createDataSender() {
        return null;
    }

    /**
     * Interaction state changes are ignored, and the receiver keeps no state of its own.
     */
    @Override
    public void onInteractionStateChanged() {
    }

    /**
     * 将接收到的语音命令交给 MainApplication 处理
     * @param context
     * @param commandInfo 接收到的命令信息
     */
    @Override
    public void onCommandReceive( Context context ,CommandInfo commandInfo ) {
        MainApplication.getInstance().onCommandReceiveVoice(context, commandInfo);
    }

    /**
     * 不提供 Intent
     * @param context
     * @return null
     */
    @Override
    public Intent createIntent( Context context ) {
        return null;
    }
}
