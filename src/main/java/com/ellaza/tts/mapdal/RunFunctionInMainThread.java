/*
 * Hands a callback to the main thread through NativeEnv as a Message and blocks the calling thread
 * until it is notified on this object, then returns mReturnValue. Message.obj is an Object[]:
 * callback, userData and this in Java mode, or the address array and this in native mode; the
 * trailing reference lets the receiving side reach this instance to set the result and notify.
 */
package com.ellaza.tts.mapdal;

import android.os.Message;

final class RunFunctionInMainThread {

    private static final String TAG          = "[RunFunctionInMainThread]";

    /**
     * Checked under this object's lock before waiting, so a completion that arrives before the
     * wait starts does not block the caller.
     */
    protected boolean           mNotified    = false;
    private int                 mReturnValue = 0;
    /**
     * Selects the Message layout. The no-arg constructor leaves it false, which means native mode.
     */
    private boolean             mInJava      = false;

    RunFunctionInMainThread() {
        mNotified    = false;
        mReturnValue = 0;
        mInJava      = false;
    }

    RunFunctionInMainThread(boolean inJava) {
        mNotified    = false;
        mReturnValue = 0;
        mInJava      = inJava;
    }

    /**
     * 将回调对象和用户数据发送到主线程执行，阻塞直到执行完成；非Java模式下按native回调地址处理
     */
    protected int sendToMainThread(Object obj, Object userData) {
        Logger.d(TAG, "Before RunFunctionInMainThread.sendToMainThread(obj)");

        if (mInJava) {
            Message doRunInMainThread_msh = new Message();
            Object[] objects = new Object[3];
            objects[0] = obj;
            objects[1] = userData;
            objects[2] = this;
            doRunInMainThread_msh.obj = objects;
            NativeEnv.sendRunInMainThreadMessageInJava(doRunInMainThread_msh);
            try {
                synchronized (this) {
                    if (!mNotified) {
                        this.wait();
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            // Native mode requires obj to be a long[], or the cast throws ClassCastException;
            // userData is not sent.
            sendToMainThread((long[]) obj);
        }

        Logger.d(TAG, "After RunFunctionInMainThread.sendToMainThread(obj)");

        return mReturnValue;
    }

    /**
     * 将native回调地址发送到主线程执行，阻塞直到执行完成
     */
    protected int sendToMainThread(long[] funcAddress) {
        Logger.d(TAG, "Before RunFunctionInMainThread.sendToMainThread");

        Message doRunInMainThread_msh = new Message();
        Object[] objects = new Object[2];
        objects[0] = funcAddress;
        objects[1] = this;
        doRunInMainThread_msh.obj = objects;
        NativeEnv.sendRunInMainThreadMessage(doRunInMainThread_msh);
        // If interrupted, the stack trace is printed and whatever mReturnValue holds is returned,
        // 0 if nothing has set it.
        try {
            synchronized (this) {
                if (!mNotified) {
                    this.wait();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Logger.d(TAG, "After RunFunctionInMainThread.sendToMainThread");

        return mReturnValue;
    }

    protected int getReturnValue() {
        return mReturnValue;
    }

    protected void setReturnValue(int returnValue) {
        mReturnValue = returnValue;
    }
}
