package com.ellaza.meldeza.launcher.view.aitalkpage.service;

/**
 * 录音回调接口
 */
public interface OnAitalkListener {

    /**
     * 开始录音
     */
    public int STATUS_START_RECORD = 0;

    /**
     * 音量加大
     */
    public int STATUS_VOLUME_UP = 1;

    /**
     * 音量减小
     */
    public int STATUS_VOLUME_DOWN = 2;

    /**
     * 开始监听
     */
    public int STATUS_START_DISTINGUISH = 3;

    /**
     * 监听结束
     */
    public int STATUS_END_DISTINGUISH = 4;

    /**
     * 获得监听结果
     */
    public int STATUS_DISTINGUISH_RESULT = 5;

    /**
     * qas分析完成
     * 第六种情况通过这个类型返回值STATUS_QAS_RESULT，
     * 返回值声明为第一个参数param1，根据param1的值进一步做如下判断：
     * case 3:
     *     语音服务解码失败，提示用户重试
     *     break;
     * case 10:
     *     第一层解码错误，提示用户“”亲还在么？“”，继续监听
     *     break;
     * case 11:
     *     第二层解码错误，提示用户“”亲是想“+搜狗返回的结果+”吧？“”，继续监听
     *     break;
     * default:
     *     break;
     */
    public int STATUS_QAS_RESULT = 6;

    /**
     * 识别后的错误提示
     */
    public int STATUS_DISTINGUISH_ERROR = 7;

    /**
     * 结束回调,识别完毕,用户无任何响应
     */
    public int STATUS_SOUND_END_SELECT = 8;

    /**
     * 关闭底层图释放资源
     */
    public int STATUS_CLOSE_LOCATIONVIEW = 9;

    /**
     * 已发送至搜狗中
     */
    public int STATUS_VOLUME_LEVEL = 10;

    /**
     * 第二层识别错误
     */
    public int STATUS_QAS_RESULT_ERROR = 11;

    /**
     * 封装结束开始播放（过滤空格）
     */
    public int STATUS_START_PLAY = 12;

    /**
     * 封装结束完成播放
     */
    public int STATUS_END_PLAY = 13;

    /**
     * 封装回答
     */
    public int STATUS_DISTINGUISH_RESPONSE = 14;

    /**
     * 进入手机端,加载引导
     */
    public int STATUS_LOAD_GUIDE = 15;

    /**
     * 搜狗获得正确结果
     */
    public int STATUS_SOUGOU_RESULT = 17;

    /**
     * 搜狗未理解或响应错误
     */
    public int STATUS_SOUGOU_ERROR = 18;

    /**
     * 对话列表,启动 aitalk 界面
     */
    public int STATUS_DIALOGUE_LIST = 100;

    /**
     * 简化对话流程
     */
    public int STATUS_GUIDE_DIALOGUE_LIST = 101;

    /**
     * 语音响应多个,选择对话框中,底层无操作
     */
    public int STATUS_DISTINGUISH_RESPONSE_MULTI = 102;

    /**
     * 取消语音
     */
    public int STATUS_CANCEL_BROADCAST = 88;
    
    /**
     *通知电话自己处理事件
     */
    public int STATUS_TEL_PHONE = 89;
    /**
     * 录音状态变化
     * @param status
     * @param data
     */
    void onRecordChanged(int status, Object data);

}
