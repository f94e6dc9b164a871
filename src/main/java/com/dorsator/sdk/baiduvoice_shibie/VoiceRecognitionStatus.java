/*
 * Integer codes for the states and events of a voice recognition controller, numbered
 * consecutively from 17 for init success to 24 for recognition exit.
 */
package com.dorsator.sdk.baiduvoice_shibie;

/**
 * 自定义控制器 状态机
 */
public class VoiceRecognitionStatus {

    public static final int VOICE_INIT_SUCCESS = 17; //初始化成功

    public static final int VOICE_USER_START_SPEAK =  18;//"用户开始说话"

    public static final int VOICE_USER_SPEAKING = 19;//"用户说话中"

    public static final int VOICE_RECOGNITION_RESULT = 20;//"识别结果"

    public static final int VOICE_RECOGNITION_FINISH = 21;//"识别结束"

    public static final int VOICE_VOLUME_VALUE = 22;//音量值
    public static final int VOICE_RECOGNITION_ERROR = 23;//识别错误

    public static final int VOICE_ASR_EXIT = 24;//识别退出
}
