/*
 * Coordinates the overlays of the navigation screen around an AMapNaviView. It owns a destination
 * banner, the next-road title strip, a current-status view and a menu, and forwards each menu
 * action to the single OnViewChangeListener the caller sets. Navigation events arrive through
 * package-private methods: updateNaviInfo fans each NaviInfo out to the sub-views, showCross and
 * hideCross swap the crossing display in and out and move the map's centre point, and
 * mapViewShowMode stores the mode that gates crossings. Two flags tie these together: isShowDes
 * keeps crossings out while the banner is up, and isShowCross stops the banner's timeout from
 * restoring the title over a crossing.
 */
package com.dorsator.sdk.navi;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.NaviInfo;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.R;
import com.dorsator.sdk.utils.ScreenUtils;

public class NaviView {

    private final String TAG = "NaviView";

    private Activity mActivity;
    private AMapNaviView mAMapNaviView;

    private NaviDestinationView mNaviDestinationView;       // 开始导航时提示目的地信息
    private NaviNextRoadView mNaviNextRoadView;
    private NaviCurrentView mNaviCurrentView;
    private NaviMenuView mNaviMenuView;

    /**
     * Holds the banner's pending five-second timeout; showDesAddress replaces it and hideDes
     * clears it.
     */
    private CountDownTimer mCountDownTimer;
    private OnViewChangeListener mOnViewChangeListener;

    /**
     * Set by startNavi. It is cleared when the banner timeout's onFinish runs, either on its own
     * or through hideDes, or by onViewConfigChange. While it is set, showCross does nothing and
     * hideCross leaves the title hidden.
     */
    private boolean isShowDes = false;
    /**
     * Set by showCross and cleared by hideCross; the banner timeout reads it so it does not show
     * the title over a crossing.
     */
    private boolean isShowCross = false;
    /**
     * Holds the last value given to mapViewShowMode. Only mode 1 lets showCross proceed and lets
     * the banner timeout show progress, so crossings are ignored while it still has its initial
     * value of 0.
     */
    private int mMapMode;

    /**
     * -1 matches no icon type, so the first NaviInfo always decodes a turn image and pushes it to
     * both views.
     */
    private int lastIconType = -1;
    private int length = 0;
    /**
     * Holds the crossing bitmap returned by the iconType 1 listener, so hideCross can recycle it.
     */
    private Bitmap mBitmap = null;

    /**
     * NaviNextRoadView looks up its views at once, so the activity's content view must already be
     * set when this constructor runs.
     */
    public NaviView(Activity activity, AMapNaviView aMapNaviView) {
        mActivity = activity;
        mAMapNaviView = aMapNaviView;

        mNaviDestinationView = new NaviDestinationView(mActivity);
        mNaviNextRoadView = new NaviNextRoadView(mActivity);
        mNaviCurrentView = new NaviCurrentView(mActivity);
        mNaviMenuView = new NaviMenuView(mActivity);
        // The menu answers from the start, not only once the first NaviInfo has arrived.
        mNaviMenuView.setOnNaviMenuClickListener(new NaviMenuView.OnNaviMenuClickListener() {
            @Override
            public void onPanorama(boolean panorama) {
                if (null != mOnViewChangeListener) {
                    mOnViewChangeListener.onPanorama(panorama);
                }
                // The listener hears of the panorama change first; after that, panorama on shows
                // the progress and lane views and panorama off hides them.
                if (panorama) {
                    mNaviCurrentView.showProgress();
                    mNaviCurrentView.showDriveWayView();
                } else {
                    mNaviCurrentView.hideProgress();
                    mNaviCurrentView.hideDriveWayView();
                }
            }

            @Override
            public void onResumeNavi() {
                if (null != mOnViewChangeListener) {
                    mOnViewChangeListener.onResumeNavi();
                }
            }

            @Override
            public void onMapZoomChange(boolean isAdd) {
                if (null != mOnViewChangeListener) {
                    mOnViewChangeListener.onMapZoomChange(isAdd);
                }
            }

            @Override
            public void onMapAngle(boolean is3D) {
                if (null != mOnViewChangeListener) {
                    mOnViewChangeListener.onMapAngle(is3D);
                }
            }

            @Override
            public void onTrafficChange(boolean isOpen) {
                if (null != mOnViewChangeListener) {
                    mOnViewChangeListener.onTrafficChange(isOpen);
                }
            }

            @Override
            public void onSpeechChange(boolean open) {
                if (null != mOnViewChangeListener) {
                    mOnViewChangeListener.onSpeechChange(open);
                }
            }

            @Override
            public void onStopNavi() {
                if (null != mOnViewChangeListener) {
                    mOnViewChangeListener.onStopNavi();
                }
            }
        });
        mNaviCurrentView.initNaviMap(mAMapNaviView);
    }

    /** 视图配置变化时处理 */
    void onViewConfigChange() {
        // Returns to the plain title state: it clears the banner flag, hides the address and the
        // crossing, and shows the title. A timeout still pending is not cancelled here and will
        // still run its onFinish later.
        isShowDes = false;
        mNaviDestinationView.hideAddress();
        mNaviNextRoadView.showNaviInfo();
        mNaviCurrentView.hideCross();
    }

    /** 开始导航时处理相关 View
     **/
    void startNavi() {
        // Setting isShowDes here makes showCross ignore crossings from the start of navigation
        // until the banner's timeout clears the flag. The menu starts in panorama while the
        // progress and lane views start hidden.
        isShowDes = true;
        mNaviCurrentView.hideDriveWayView();
        mNaviCurrentView.hideProgress();
        mNaviMenuView.setPanorama(true);
    }

    /** 导航类型切换处理
     **/
    void setNaviType(int type) {
        // Only type 0 shows the stop-navigation entry; any other value hides it.
        if (type == 0) {
            mNaviMenuView.showStopNavi();
        } else {
            mNaviMenuView.hideStopNavi();
        }
    }

    /**
     * 导航中语音播报开关
     */
    void setVoice(boolean isVoice) {
        mNaviMenuView.setVoice(isVoice);
    }


    void setEnabledHUD(boolean isHUD){
        mNaviNextRoadView.setHUDStatus(isHUD);
    }

    /** 开始导航时显示目的地
     **/
    void showDesAddress(String name, String address) {
        // For its five seconds the banner takes the place of the title strip and of the turn view
        // in NaviCurrentView.
        mNaviDestinationView.showAddress(name, address);
        mNaviNextRoadView.hideNaviInfo();
        mNaviCurrentView.hideTurn();
        // One-shot five-second timeout: interval equals duration, so onTick does nothing useful
        // and only onFinish restores the views. A timeout still pending from an earlier banner is
        // cancelled, so it cannot end this one early.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = new CountDownTimer(5000, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Progress comes back only in mode 1, and the title only when no crossing is using
                // its place.
                if (mMapMode == 1) {
                    mNaviCurrentView.showProgress();
                }
                if (!isShowCross)
                    mNaviNextRoadView.showNaviInfo();
                mNaviDestinationView.hideAddress();
                isShowDes = false;
            }
        }.start();
    }

    void hideDes() {
        // Runs the timeout's restore step at once, which clears isShowDes and restores the title
        // and progress as onFinish decides, then cancels the timer so it cannot fire again. With
        // no pending timer, only the address is hidden and isShowDes keeps its value.
        if (mCountDownTimer != null) {
            mCountDownTimer.onFinish();
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        mNaviDestinationView.hideAddress();
    }

    /** 导航信息更新时回调处理
     */
    void updateNaviInfo(NaviInfo naviInfo) {
        // The path length is read again from NaviManager on every update and kept in length. It is
        // then passed to updateProgress with the remaining path distance and the traffic statuses.
        length = NaviManager.getIntance().getNaviPathLenght();
        mNaviCurrentView.updateProgress(length, naviInfo.getPathRetainDistance(),NaviManager.getIntance().getAMapNavi().getTrafficStatuses(0,0));

        // 转向处理
        if (lastIconType != naviInfo.getIconType()) {
            lastIconType = naviInfo.getIconType();
            Bitmap b = getTurnToImage(mActivity, naviInfo.getIconType());
            mNaviCurrentView.updateTurn(b);
            mNaviNextRoadView.updateTurn(b);
        }
        mNaviCurrentView.nextRoadDistance(naviInfo.getCurStepRetainDistance());
        mNaviCurrentView.nextRoadName(naviInfo.getNextRoadName());
        mNaviCurrentView.currentSpeed(naviInfo.getCurrentSpeed());

        mNaviNextRoadView.nextRoadDistance(naviInfo.getCurStepRetainDistance());
        mNaviNextRoadView.nextRoadName(naviInfo.getNextRoadName());
        mNaviMenuView.showRoadName(naviInfo.getCurrentRoadName());
        // The remaining time is divided by 60 with integer truncation, so 125 gives 2.
        mNaviMenuView.naviMessage(naviInfo.getPathRetainDistance(), naviInfo.getPathRetainTime() / 60);
    }

    /* 进行转向时处理
     * iconType 转向类型
     **/
    void showCross(int iconType, AMapNaviCross aMapNaviCross, byte[] crossBytes) {
        // Crossings are dropped while the destination banner is up, and in every mode other than
        // 1.
        if (isShowDes) {
            return;
        }
        if (mMapMode != 1) {
            return;
        }

        mNaviDestinationView.hideAddress();

        isShowCross = true;
        mNaviCurrentView.setShowCross(true);
        // Only iconType 1 passes a listener. Its centring and the hiding of the bottom view wait
        // for the bitmap callback, while any other type hides the title at once and is centred in
        // the orientation block below.
        if (iconType == 1) {
            mNaviCurrentView.showCross(iconType, aMapNaviCross, crossBytes, new NaviCurrentView.OnModeCrossShowListener() {
                @Override
                public void onModeShow(Bitmap bitmap) {
                    mBitmap = bitmap;
                    mNaviNextRoadView.hideNaviInfo();
                    // In landscape the centring below applies; the portrait shift is for portrait
                    // only.
                    if (!isPortrait()) {
                        return;
                    }
                    // The new centre point is posted to a Handler on the calling thread's looper
                    // and applied 50 ms later; the view options are read afresh at that moment.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AMapNaviViewOptions options = mAMapNaviView.getViewOptions();
                            // The map's centre point is placed at half the view width and 85% of
                            // its height.
                            options.setPointToCenter((0.5), (0.85));
                            mAMapNaviView.setViewOptions(options);
                        }
                    },50);

                    mNaviMenuView.hideBottomView();

                }
            });
        } else {
            mNaviCurrentView.showCross(iconType, aMapNaviCross, crossBytes, null);
            mNaviNextRoadView.hideNaviInfo();
        }
        // Portrait handles only the types other than 1 here, because type 1 does its portrait work
        // in the callback above; landscape is handled for every type.
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (iconType != 1) {

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AMapNaviViewOptions options = mAMapNaviView.getViewOptions();
                        options.setPointToCenter((0.5), (0.85));
                        mAMapNaviView.setViewOptions(options);
                    }
                },50);

                mNaviMenuView.hideBottomView();
            }
        } else {
            // In landscape the centre sits midway across the area to the right of the title width
            // plus margin. For a 1920 px screen and a 400 px tipWidth, centerX = (1920 - 400) / 2
            // + 400 = 1160, a ratio of about 0.604.
            float tipWidth = mActivity.getResources().getDimension(R.dimen.land_navigation_small_info_title_width) + mActivity.getResources().getDimension(R.dimen.clearance_12);
            WindowManager mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            mWindowManager.getDefaultDisplay().getMetrics(outMetrics);
            final float screenWidth = outMetrics.widthPixels;
            final float centerX = (screenWidth - tipWidth) / 2 + tipWidth;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AMapNaviViewOptions options = mAMapNaviView.getViewOptions();
                    options.setPointToCenter((centerX / screenWidth), (0.72));
                    mAMapNaviView.setViewOptions(options);
                }
            },50);
        }
    }

    void hideCross() {
        // The crossing flag is cleared first, so a banner timeout that fires later may show the
        // title again.
        isShowCross = false;
        mNaviCurrentView.setShowCross(false);
        // While the banner is up, the title is left to its timeout, which restores it now that no
        // crossing covers it.
        if (!isShowDes) {
            mNaviNextRoadView.showNaviInfo();
        }


        mNaviCurrentView.hideCross();
        // The crossing bitmap is recycled once its view no longer shows it, so it is never reused
        // after this call.
        if(null != mBitmap){
            mBitmap.recycle();
            mBitmap = null;
        }
        // Portrait returns to the lower 0.72 centre and shows the bottom menu view again.
        // Landscape centres in the area to the right of size_130 plus clearance_12, at 65% of the
        // height, using the same formula as showCross but with the width taken from ScreenUtils.
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AMapNaviViewOptions options = mAMapNaviView.getViewOptions();
                    options.setPointToCenter((0.5), (0.72));
                    mAMapNaviView.setViewOptions(options);
                }
            },50);
            mNaviMenuView.showBottomView();
            
        } else {
            float mSpeedInfoWidth = mActivity.getResources().getDimension(R.dimen.size_130) + mActivity.getResources().getDimension(R.dimen.clearance_12);
            final float screenWidth = ScreenUtils.getScreenWidth(mActivity);
            final float centerX = (screenWidth - mSpeedInfoWidth) / 2 + mSpeedInfoWidth;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AMapNaviViewOptions options = mAMapNaviView.getViewOptions();
                    options.setPointToCenter((centerX / screenWidth), (0.65));
                    mAMapNaviView.setViewOptions(options);
                }
            },50);
        }
    }

    public String getNaviRoadName() {
        return mNaviMenuView.getNaviRoadName();
    }

    /**
     * Modes 2 and 3 both end any crossing and hide progress, and also the lane view in portrait.
     * Mode 3 then turns panorama off, shows the default menu view and the title, while mode 2 only
     * hides the default view. Mode 1 turns panorama off, shows progress and hides the default
     * view; any other value is only stored.
     */
    void mapViewShowMode(int navi) {
        mMapMode = navi;
        if (mMapMode == 3) {
            hideCross();
            mNaviCurrentView.hideProgress();
            if (isPortrait())
                mNaviCurrentView.hideDriveWayView();
            mNaviMenuView.setPanorama(false);
            mNaviMenuView.showDefaultView();
            mNaviNextRoadView.showNaviInfo();
        } else if (mMapMode == 2) {
            hideCross();
            mNaviCurrentView.hideProgress();
            if (isPortrait())
                mNaviCurrentView.hideDriveWayView();
            mNaviMenuView.hideDefaultView();
        } else if (mMapMode == 1) {
            mNaviMenuView.setPanorama(false);
            mNaviCurrentView.showProgress();
            mNaviMenuView.hideDefaultView();
        }
    }

    private boolean isPortrait() {
        return mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private void cancelTimer() {
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();
    }

    /* 公开View共享交互
    */
    interface OnViewChangeListener {

        void onPanorama(boolean panorama);

        void onResumeNavi();

        void onMapZoomChange(boolean isAdd);

        void onMapAngle(boolean is3D);

        void onTrafficChange(boolean isOpen);

        void onSpeechChange(boolean open);

        void onStopNavi();
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        mOnViewChangeListener = listener;
    }

    void setGpsStatus(int status) {
        // Passes an AMapLocation accuracy constant straight through to
        // NaviNextRoadView.setGpsSignal, which picks the icon.
        mNaviNextRoadView.setGpsSignal(status);
    }

    void checkBleConnect() {
        // When connected, the HUD icon stops blinking and shows the connected image; otherwise
        // blinking starts, and a second start while it is running has no effect.
        if(HUDSDK.getBleClient().isConnected()){
            mNaviNextRoadView.stopAnimator();
        }else{
            mNaviNextRoadView.startAnimator();
        }
    }

    /**
     * 设置车道线数据
     *
     * @param laneInfo 车道线背景和车道数组信息
     */
    void setLaneInfo(AMapLaneInfo laneInfo) {
        // Hands the lane data straight to NaviCurrentView, which owns the lane view.
        mNaviCurrentView.setShowLaneInfo(laneInfo);
    }

    /**
     * 设置车道线数据(兼容旧版本车道线)
     *
     * @param bitmap  车道线背景
     * @param iconSet 车道数组信息
     */
    void setLaneInfo(byte[] bitmap, byte[] iconSet) {
        mNaviCurrentView.setShowLaneInfo(bitmap, iconSet);
    }

    // 车道线视图显示与隐藏
    void showDriveWayView() {
        mNaviCurrentView.showDriveWayView();
    }

    void hideDriveWayView() {
        mNaviCurrentView.hideDriveWayView();
    }

    // 自定义转向箭头
    private Bitmap getTurnToImage(Context mContext, int iconType) {
        // Each call decodes a new bitmap from resources. Types 11 and 21–24 share one image, 17
        // and 25–28 share another, and any unlisted type, including 0 and 1, falls back to the
        // image used for type 9.
        Bitmap bitmap = null;
        if (iconType == 2) {    // 左转
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.default_action_drive_2);
        } else if (iconType == 3) {    // 右转
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.default_action_drive_3);
        } else if (iconType == 4) {    // 左前方
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.default_action_drive_4);
        } else if (iconType == 5) {    // 右前方
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.default_action_drive_5);
        } else if (iconType == 6) {    // 左后方
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.default_action_drive_6);
        } else if (iconType == 7) {    // 右后方
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.default_action_drive_7);
        } else if (iconType == 8) {    // 左转掉头
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.default_action_drive_8);
        } else if (iconType == 9) {    // 直行
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.default_action_drive_9);
        } else if (iconType == 10) {   // 到达途经点
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.default_action_drive_10);
        } else if (iconType == 11 || iconType == 21 || iconType == 22 || iconType == 23 || iconType == 24) {   // 进入环岛
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.default_action_drive_11);
        } else if (iconType == 12) {   // 驶出环岛
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.default_action_drive_12);
        } else if (iconType == 13) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.default_action_drive_13);
        } else if (iconType == 14) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.default_action_drive_14);
        } else if (iconType == 15) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.default_action_drive_15);
        } else if (iconType == 16) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.default_action_drive_16);
        } else if (iconType == 17 || iconType == 25 || iconType == 26 || iconType == 27 || iconType == 28) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.default_action_drive_17);
        } else if (iconType == 18) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.default_action_drive_18);
        } else {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.default_action_drive_9);
        }
        return bitmap;
    }
}
