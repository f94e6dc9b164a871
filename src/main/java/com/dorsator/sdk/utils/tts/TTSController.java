/*
 * Singleton that speaks text through the speech synthesizer in online mode and, while an
 * OnNaviListener is set, is registered with the navigation engine as its listener. The keys are
 * read from init when the instance is built, so init has to run before the first getInstance.
 * Navigation callbacks arriving here are forwarded to the one OnNaviListener, and navigation text
 * is also spoken unless speech is turned off with setOpen(false). destroy releases the
 * synthesizer, unregisters from navigation and clears the singleton so the next getInstance builds
 * a fresh one.
 */
package com.dorsator.sdk.utils.tts;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.dorsator.sdk.bdvoice_hecheng.listener.MessageListener;
import com.dorsator.sdk.route.RoutePlan;

/**
 * 语音播报（百度语音合成）；作为导航监听时播报导航文字，并把导航回调转给 OnNaviListener
 */
public class TTSController extends RoutePlan {

    /**
     * Read only by the constructor; changing them afterwards does not affect an instance that
     * already exists.
     */
    private static String sAppId;
    private static String sAppKey;
    private static String sSecretKey;
    private static TTSController instance;

    private final Context mContext;
    private SpeechSynthesizer mSpeechSynthesizer;
    /**
     * Speech switch, on by default; it gates speek only, while navigation callbacks are still
     * forwarded.
     */
    private boolean isOpen = true;
    private OnNaviListener mOnNaviListener;

    /**
     * 百度语音的 key，要在第一次 getInstance 之前设置
     */
    public static void init(String appId, String appKey, String secretKey) {
        sAppId = appId;
        sAppKey = appKey;
        sSecretKey = secretKey;
    }

    public static synchronized TTSController getInstance(Context context) {
        if (instance == null) {
            // The application context is kept when available, so the long-lived singleton does not
            // hold on to an Activity.
            instance = new TTSController(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    private TTSController(Context context) {
        mContext = context;
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(context);
        mSpeechSynthesizer.setSpeechSynthesizerListener(new MessageListener());
        mSpeechSynthesizer.setAppId(sAppId);
        mSpeechSynthesizer.setApiKey(sAppKey, sSecretKey);
        mSpeechSynthesizer.initTts(TtsMode.ONLINE);
    }

    public void speek(String text) {
        // Silently skipped when speech is off, after destroy has released the synthesizer, or for
        // null or empty text.
        if (isOpen && mSpeechSynthesizer != null && !TextUtils.isEmpty(text)) {
            mSpeechSynthesizer.speak(text);
        }
    }

    public void setOpen(boolean open) {
        isOpen = open;
        // Turning speech off also cuts off the sentence being spoken; turning it on only affects
        // later text.
        if (!open) {
            stopSpeaking();
        }
    }

    public void stopSpeaking() {
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stop();
        }
    }

    public void destroy() {
        // Unregisters from navigation first, so no later navigation text is sent toward the
        // released synthesizer.
        setOnNaviListener(null);
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stop();
            mSpeechSynthesizer.release();
            mSpeechSynthesizer = null;
        }
        // Same lock as the static synchronized getInstance, so clearing the singleton cannot
        // interleave with creating it; only this instance is cleared, never a newer one.
        synchronized (TTSController.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /**
     * A listener also registers this controller with the navigation engine; null unregisters it.
     */
    public void setOnNaviListener(OnNaviListener onNaviListener) {
        mOnNaviListener = onNaviListener;
        // Replacing one non-null listener with another calls addAMapNaviListener again with this
        // same controller.
        AMapNavi aMapNavi = AMapNavi.getInstance(mContext);
        if (onNaviListener != null) {
            aMapNavi.addAMapNaviListener(this);
        } else {
            aMapNavi.removeAMapNaviListener(this);
        }
    }

    public interface OnNaviListener {
        void onNaviStart();

        void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult);

        void onNaviInfoUpdate(NaviInfo naviInfo);

        void onLocation(AMapNaviLocation location);

        void onCameraUpdata(AMapNaviCameraInfo[] aMapNaviCameraInfos);

        /**
         * index 1: 路口模型图 (bytes)；其它: 路口放大图 (cross)
         */
        void onShowCross(int index, AMapNaviCross aMapNaviCross, byte[] bytes);

        void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int index);

        void onNaviString(String s);

        void onNaviStop();

        void onHideCross();

        void onShowLaneInfo(AMapLaneInfo aMapLaneInfo);

        void onHideLane();
    }

    @Override
    public void onStartNavi(int i) {
        if (mOnNaviListener != null) {
            mOnNaviListener.onNaviStart();
        }
    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
        if (mOnNaviListener != null) {
            mOnNaviListener.onLocation(aMapNaviLocation);
        }
    }

    @Override
    public void onGetNavigationText(int i, String s) {
        // The indexed overload drops the index and takes the same path, so text is spoken and
        // forwarded either way.
        onGetNavigationText(s);
    }

    @Override
    public void onGetNavigationText(String s) {
        // Spoken before being forwarded, and forwarded even when speech is off.
        speek(s);
        if (mOnNaviListener != null) {
            mOnNaviListener.onNaviString(s);
        }
    }

    @Override
    public void onEndEmulatorNavi() {
        // Emulated navigation ending and arriving at the destination both come out as onNaviStop.
        if (mOnNaviListener != null) {
            mOnNaviListener.onNaviStop();
        }
    }

    @Override
    public void onArriveDestination() {
        if (mOnNaviListener != null) {
            mOnNaviListener.onNaviStop();
        }
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
        if (mOnNaviListener != null) {
            mOnNaviListener.onNaviInfoUpdate(naviInfo);
        }
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {
        if (mOnNaviListener != null) {
            mOnNaviListener.onCameraUpdata(aMapNaviCameraInfos);
        }
    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {
        if (mOnNaviListener != null) {
            mOnNaviListener.updateIntervalCameraInfo(aMapNaviCameraInfo, aMapNaviCameraInfo1, i);
        }
    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {
        if (mOnNaviListener != null) {
            // Index 0 marks the enlarged junction picture; the bytes argument is unused for it.
            mOnNaviListener.onShowCross(0, aMapNaviCross, null);
        }
    }

    @Override
    public void hideCross() {
        if (mOnNaviListener != null) {
            mOnNaviListener.onHideCross();
        }
    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {
        // The model cross carries no picture bytes here.
        if (mOnNaviListener != null) {
            // Only the index tells the listener that a model cross is showing.
            mOnNaviListener.onShowCross(1, null, null);
        }
    }

    @Override
    public void hideModeCross() {
        if (mOnNaviListener != null) {
            // Both kinds of junction picture are hidden through the same onHideCross.
            mOnNaviListener.onHideCross();
        }
    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {
        if (mOnNaviListener != null) {
            mOnNaviListener.onShowLaneInfo(aMapLaneInfo);
        }
    }

    @Override
    public void hideLaneInfo() {
        if (mOnNaviListener != null) {
            mOnNaviListener.onHideLane();
        }
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
        if (mOnNaviListener != null) {
            mOnNaviListener.onCalculateRouteSuccess(aMapCalcRouteResult);
        }
    }

}
