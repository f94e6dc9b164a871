/*
 * Turns the speech synthesizer's callbacks into readable status text. Synthesis start, synthesis
 * finish and playback start are each formatted with the sequence number and passed on as ordinary
 * messages, and errors are passed on as error messages. Data arrival, playback progress and
 * playback finish produce nothing. Every message ends in sendMessage(String, boolean), which does
 * nothing here, so a subclass that overrides it decides where the text goes.
 */
package com.dorsator.sdk.bdvoice_hecheng.listener;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;

public class MessageListener implements SpeechSynthesizerListener, MainHandlerConstant {

    private final static String TAG = "MessageListener";

    @Override
    public void onSynthesizeStart(String s) {
        // 合成开始回调接口，s为合成的序列号
        sendMessage("准备开始合成," + "序列号:" + s);
    }

    @Override
    public void onSynthesizeDataArrived(String s, byte[] bytes, int i) {
        // 合成一批音频数据后的回调接口，可以通过参数找到某段文本的合成音频
    }

    @Override
    public void onSynthesizeFinish(String s) {
        // 合成正常结束，所有合成数据都已返回
        sendMessage("合成结束回调" + ", " + "序列号:" + s);

    }

    @Override
    public void onSpeechStart(String s) {
        // 朗读开始回调接口，播放引擎已经准备开始播放
        sendMessage("播放开始回调" + ", " + "序列号:" + s);
    }

    @Override
    public void onSpeechProgressChanged(String s, int i) {
        // 朗读过程回调接口，会多次回调，直到所有音频都已经播完
    }

    @Override
    public void onSpeechFinish(String s) {
        // 朗读全部结束回调接口，所有音频都已经播完
    }

    @Override
    public void onError(String s, SpeechError speechError) {
        // 当合成或者播放过程中出错时回调此接口
        sendErrorMessage("错误发生：" + speechError.description + "，错误编码："
                + speechError.code + "，" + "序列号:" + s);
    }

    private void sendMessage(String message) {
        sendMessage(message, false);
    }

    private void sendErrorMessage(String message) {
        sendMessage(message, true);
    }

    /**
     * Override point for subclasses; isError is true only for text built in onError.
     */
    protected void sendMessage(String message, boolean isError) {
    }
}
