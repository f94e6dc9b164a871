package com.dorsator.sdk.navi;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviInfo;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.R;
import com.dorsator.sdk.base.HUDSDKBaseActivity;
import com.dorsator.sdk.bean.EventMsg;
import com.dorsator.sdk.bean.LocationMessage;
import com.dorsator.sdk.ble.BLEService;
import com.dorsator.sdk.ble.NaviProgress;
import com.dorsator.sdk.device.HUDDeviceActivity;
import com.dorsator.sdk.dialog.OrdinaryMsgDialog;
import com.dorsator.sdk.map.MapLocation;
import com.dorsator.sdk.navi.optimization.Optimization;
import com.dorsator.sdk.record.NaviFinishActivity;
import com.dorsator.sdk.route.RoutePlan;
import com.dorsator.sdk.utils.EventUtil;
import com.dorsator.sdk.utils.tts.TTSController;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航页（真实导航 / 模拟导航）
 * data: start、end（LocationMessage），navi（1 真实 2 模拟），ROUTE_ID，FLAG_SDK_INTO
 */
public class NavigationActivity extends HUDSDKBaseActivity implements NaviView.OnViewChangeListener,
        Optimization.OnOptResult, AMapNaviViewListener {

    private AMapNaviView mAMapNaviView;
    private NaviView mNaviView;
    private CheckBox mPatternCheck;
    private OrdinaryMsgDialog mExitDialog;

    private LocationMessage mStartLocation;
    private LocationMessage mEndLocation;
    private int mNaviType = 1;
    private int mRouteId = -1;
    private boolean isSdkInto = false;

    private boolean isNaviEnd = false;      // 导航已结束（到达与模拟结束只处理一次）
    private NaviInfo mNaviInfo;
    private String mNaviText;               // 最近一次播报文字，供 Optimization 细化环岛图标
    private String mRoadName;               // 最近一次发给 HUD 的路名
    private boolean isRoadNameWaitReply = false;
    private boolean isRoadConditionOn = true;

    @Override
    public int initLayoutId() {
        return R.layout.activity_navigation;
    }

    @Override
    public void initView() {
        mAMapNaviView = findViewById(R.id.navigation_navi_view);
        // 子视图在构造时按 id 绑定，必须在 setContentView 之后创建
        mNaviView = new NaviView(this, mAMapNaviView);
        mNaviView.setOnViewChangeListener(this);
        // 角度按钮选中为 2D
        mPatternCheck = findViewById(R.id.navigation_pattern_img);
        mPatternCheck.setChecked(HUDSDK.getShared().getInt("navi_setting_navi_eyes") == 0);
        viewOnClick(R.id.navigation_hud_img);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAMapNaviView.onCreate(savedInstanceState);
        mAMapNaviView.setAMapNaviViewListener(this);
        mAMapNaviView.setViewOptions(NaviManager.getNavigationParameter(this, isPortrait() ? 1 : 2, mAMapNaviView.getViewOptions()));
    }

    @Override
    public void initData() {
        Bundle data = getData();
        if (data != null) {
            mStartLocation = data.getParcelable("start");
            mEndLocation = data.getParcelable("end");
            mNaviType = data.getInt("navi", 1);
            mRouteId = data.getInt("ROUTE_ID", -1);
            isSdkInto = data.getBoolean("FLAG_SDK_INTO", false);
        }
        EventUtil.register(this);

        // 接管导航监听：去掉发起算路的监听，重新算路时不会再次打开导航页
        NaviManager.getIntance().setNaviListener(mNaviListener);

        // 行程记录
        Optimization.init();
        NaviDataManager dataManager = NaviDataManager.getInstance();
        dataManager.createRecord(this, System.currentTimeMillis());
        if (mStartLocation != null && mStartLocation.getLatLng() != null) {
            dataManager.setStartAddress(mStartLocation.getName(), mStartLocation.getLatLng());
        }
        dataManager.setEndAddress(mEndLocation.getName(), mEndLocation.getAddressDesc());

        NaviManager.getIntance().startNavi(mNaviType == 2);

        mNaviView.startNavi();
        mNaviView.showDesAddress(mEndLocation.getName(), mEndLocation.getAddressDesc());
        mNaviView.setNaviType(mNaviType == 2 ? 0 : 1);
        boolean voice = HUDSDK.getShared().getBoolean("navi_voice_switch");
        mNaviView.setVoice(voice);
        TTSController.getInstance(getApplicationContext()).setOpen(voice);
        mNaviView.setEnabledHUD(HUDSDK.getShared().getBoolean("navi_hud_switch"));
        mNaviView.checkBleConnect();

        // 后台定位通知 + GPS 信号
        MapLocation.startNavigation(this);
        MapLocation.startLocation(mLocationListener);
        HUDSDK.setIsStartNavigation(true);
        saveDestination();
        if (canSendHud()) {
            HUDSDK.getBleClient().startNavi(mEndLocation.getName());
        }
    }

    /**
     * 保存本次目的地（HUDSDK.getCommonAddress(3) 读取），用于继续上次导航
     */
    private void saveDestination() {
        JSONObject latLng = new JSONObject();
        latLng.put("latitude", mEndLocation.getLatLng().latitude);
        latLng.put("longitude", mEndLocation.getLatLng().longitude);
        JSONObject json = new JSONObject();
        json.put("name", mEndLocation.getName());
        json.put("addressDesc", mEndLocation.getAddressDesc());
        json.put("latLng", latLng);
        HUDSDK.getShared().putString("navigation_company", json.toJSONString());
        HUDSDK.getShared().putBoolean("NAVIGATION_STATE", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAMapNaviView.onResume();
        isRoadConditionOn = HUDSDK.getShared().getInt("HUD_SETTING_ROAD", 1) == 1;
        if (isSdkInto) {
            EventUtil.post(new EventMsg<>("device_scanning", "扫描"));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAMapNaviView.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mNaviView.onViewConfigChange();
        mAMapNaviView.setViewOptions(NaviManager.getNavigationParameter(this, isPortrait() ? 1 : 2, mAMapNaviView.getViewOptions()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventUtil.unregister(this);
        MapLocation.removeListener(mLocationListener);
        if (!isNaviEnd) {
            // 未经结束流程被销毁：停止导航，NAVIGATION_STATE 保持 false 以便继续上次导航
            NaviManager.getIntance().stopNavi();
            NaviDataManager.getInstance().clearRecord();
            HUDSDK.setIsStartNavigation(false);
            MapLocation.stopNavigation();
        }
        mAMapNaviView.onDestroy();
        if (isSdkInto) {
            HUDSDK.destroyHudSDk();
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onClick(int id) {
        if (id == R.id.navigation_hud_img) {// 搜索HUD连接HUD设备
            startActivity(HUDDeviceActivity.class);
        }
    }

    private boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private void showExitDialog() {
        if (mExitDialog == null) {
            mExitDialog = new OrdinaryMsgDialog(this);
        }
        if (mExitDialog.isShowing()) {
            return;
        }
        mExitDialog.setStrTitle(getString(R.string.notifyTitle))
                .setStrContent(getString(R.string.navigation_confirm_exit))
                .setOnActionClickListener(new OrdinaryMsgDialog.OnActionClickListener() {
                    @Override
                    public void doAction() {
                        finishNavi();
                    }
                }).show();
    }

    /**
     * 结束导航：保存记录，打开导航结束页，返回 RESULT_OK
     */
    private void finishNavi() {
        if (isNaviEnd) {
            return;
        }
        isNaviEnd = true;
        if (mExitDialog != null && mExitDialog.isShowing()) {
            mExitDialog.dismiss();
        }
        NaviManager.getIntance().stopNavi();
        NaviDataManager dataManager = NaviDataManager.getInstance();
        dataManager.saveRecord();
        NaviFinishActivity.actionStart(this, dataManager.getRecord(), 1, mRouteId);
        dataManager.clearRecord();
        HUDSDK.setIsStartNavigation(false);
        MapLocation.stopNavigation();
        if (HUDSDK.isConnected()) {
            HUDSDK.getBleClient().stopNavi();
        }
        HUDSDK.getShared().putBoolean("NAVIGATION_STATE", true);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * HUD 已连接且开启了发送数据到 HUD
     */
    private boolean canSendHud() {
        return HUDSDK.isConnected() && HUDSDK.getShared().getBoolean("navi_hud_switch");
    }

    private void sendRoadName(String roadName) {
        mRoadName = roadName;
        // 10 秒重发，直到 HUD 回复
        HUDSDK.getBleClient().actionRoadName(roadName, true);
        isRoadNameWaitReply = true;
    }

    /**
     * 导航信息发送到 HUD：路名、剩余距离时间、路况进度
     */
    private void sendNaviInfo(NaviInfo naviInfo) {
        if (!canSendHud()) {
            return;
        }
        BLEService bleService = HUDSDK.getBleClient();
        String roadName = naviInfo.getCurrentRoadName();
        if (HUDSDK.getShared().getInt("HUD_SETTING_ROAD_NAME", 1) == 1 && !TextUtils.isEmpty(roadName) && !roadName.equals(mRoadName)) {
            sendRoadName(roadName);
        }
        bleService.setRemainingTimeAndDistance(naviInfo.getPathRetainDistance(), naviInfo.getPathRetainTime(), naviInfo.getCurStepRetainDistance());
        if (isRoadConditionOn) {
            List<NaviProgress> progresses = new ArrayList<>();
            List<AMapTrafficStatus> statuses = NaviManager.getIntance().getAMapNavi().getTrafficStatuses(0, 0);
            if (statuses != null) {
                for (AMapTrafficStatus status : statuses) {
                    NaviProgress progress = new NaviProgress();
                    progress.status = status.getStatus();
                    progress.distance = status.getLength();
                    progresses.add(progress);
                }
            }
            // 已行驶距离、剩余时间（秒）、各段路况
            int moved = NaviManager.getIntance().getNaviPathLenght() - naviInfo.getPathRetainDistance();
            bleService.naviProgress(moved, naviInfo.getPathRetainTime(), progresses);
        }
    }

    /**
     * 车道线发送到 HUD（每车道一个值，最多 12 个）
     */
    private void sendLane(byte[] laneBackgroundInfo) {
        if (!canSendHud()) {
            return;
        }
        int[] lanes = new int[12];
        for (int i = 0; laneBackgroundInfo != null && i < laneBackgroundInfo.length && i < lanes.length; i++) {
            lanes[i] = laneBackgroundInfo[i] & 0xff;
        }
        HUDSDK.getBleClient().actionLane(lanes);
    }

    /* Optimization 结果：转向信息发送到 HUD */
    @Override
    public void onOptChange(int iconType, boolean isNearTurn, int RoundImg, boolean isAddSapce) {
        if (canSendHud() && mNaviInfo != null) {
            HUDSDK.getBleClient().actionTurnInfo(mNaviInfo.getCurStepRetainDistance(), iconType, isNearTurn, RoundImg);
        }
    }

    /* 地图显示模式：1 锁车 2 全览 3 移动地图 */
    @Override
    public void onNaviViewLoaded() {

    }

    @Override
    public void onLockMap(boolean isLock) {

    }

    @Override
    public void onNaviViewShowMode(int showMode) {
        mNaviView.mapViewShowMode(showMode);
    }

    /* 底部菜单 */
    @Override
    public void onPanorama(boolean panorama) {
        if (panorama) {
            mAMapNaviView.displayOverview();
        } else {
            mAMapNaviView.recoverLockMode();
        }
    }

    @Override
    public void onResumeNavi() {
        mAMapNaviView.recoverLockMode();
    }

    @Override
    public void onMapZoomChange(boolean isAdd) {
        AMap aMap = mAMapNaviView.getMap();
        float zoom = aMap.getCameraPosition().zoom + (isAdd ? 1 : -1);
        zoom = Math.max(aMap.getMinZoomLevel(), Math.min(aMap.getMaxZoomLevel(), zoom));
        aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
    }

    @Override
    public void onMapAngle(boolean is3D) {
        // true 3D（倾斜 60），false 2D
        AMapNaviViewOptions options = mAMapNaviView.getViewOptions();
        options.setTilt(is3D ? 60 : 0);
        mAMapNaviView.setViewOptions(options);
    }

    @Override
    public void onTrafficChange(boolean isOpen) {
        mAMapNaviView.getMap().setTrafficEnabled(isOpen);
    }

    @Override
    public void onSpeechChange(boolean open) {
        HUDSDK.getShared().putBoolean("navi_voice_switch", open);
        TTSController.getInstance(getApplicationContext()).setOpen(open);
    }

    @Override
    public void onStopNavi() {
        showExitDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMsg msg) {
        if (msg == null || TextUtils.isEmpty(msg.msgType)) {
            return;
        }
        String type = msg.msgType;
        if (TextUtils.equals(type, "navi_setting_navi_eyes")) {
            // 设置页切换 2D(0)/3D(60)，已存入 navi_setting_navi_eyes
            mAMapNaviView.setViewOptions(NaviManager.setNavigationParameter(this, mAMapNaviView.getViewOptions()));
            mPatternCheck.setChecked(HUDSDK.getShared().getInt("navi_setting_navi_eyes") == 0);
        } else if (TextUtils.equals(type, "open_voice")) {
            // 设置页已切换 TTS，这里同步语音按钮
            mNaviView.setVoice((Boolean) msg.msgContent);
        } else if (TextUtils.equals(type, "navi_hud_switch")) {
            mNaviView.setEnabledHUD((Boolean) msg.msgContent);
            mNaviView.checkBleConnect();
        } else if (TextUtils.equals(type, "closeRoad")) {
            // HUD 路况显示关闭：停止发送路况进度
            isRoadConditionOn = false;
        } else if (TextUtils.equals(type, "openRoadName")) {
            // HUD 路名显示开启：立即发送当前路名
            if (canSendHud() && !TextUtils.isEmpty(mNaviView.getNaviRoadName())) {
                sendRoadName(mNaviView.getNaviRoadName());
            }
        } else if (TextUtils.equals(type, "DEVICE_ROAD_NAME_REPLY")) {
            // HUD 已收到路名：停止 10 秒重发
            if (isRoadNameWaitReply) {
                isRoadNameWaitReply = false;
                if (HUDSDK.isConnected() && !TextUtils.isEmpty(mRoadName)) {
                    HUDSDK.getBleClient().actionRoadName(mRoadName, false);
                }
            }
        } else if (TextUtils.equals(type, "EXIT_IN_NAVIGATION")) {
            // 设备页在导航中超时关闭，回到导航页：刷新 HUD 状态
            mNaviView.checkBleConnect();
        } else if (TextUtils.equals(type, "device_connected_success")) {
            mNaviView.checkBleConnect();
            if (canSendHud()) {
                HUDSDK.getBleClient().startNavi(mEndLocation.getName());
                mRoadName = null;   // 下次导航信息时重发路名
            }
        } else if (TextUtils.equals(type, "device_disconnected")) {
            mNaviView.checkBleConnect();
            if (isSdkInto) {
                EventUtil.post(new EventMsg<>("device_scanning", "扫描"));
            }
        } else if (TextUtils.equals(type, "device_scanning")) {
            // SDK 进入时没有主页处理扫描
            if (isSdkInto) {
                HUDSDK.getBleClient().searchBLE(null);
            }
        }
    }

    private final MapLocation.OnLocationListener mLocationListener = new MapLocation.OnLocationListener() {
        @Override
        public void onLocationChange(AMapLocation amapLocation) {
            mNaviView.setGpsStatus(amapLocation.getGpsAccuracyStatus());
        }

        @Override
        public void onLocationError() {
            mNaviView.setGpsStatus(AMapLocation.GPS_ACCURACY_BAD);
        }
    };

    /**
     * 导航监听：替换发起算路的 RoutePlan，重新算路只更新路线
     */
    private final RoutePlan mNaviListener = new RoutePlan() {
        @Override
        public void onNaviInfoUpdate(NaviInfo naviInfo) {
            if (isNaviEnd) {
                return;
            }
            mNaviInfo = naviInfo;
            mNaviView.updateNaviInfo(naviInfo);
            NaviDataManager.getInstance().setNaviData(naviInfo.getPathRetainDistance(), naviInfo.getCurrentSpeed());
            Optimization.optimization(naviInfo, mNaviText, NavigationActivity.this);
            sendNaviInfo(naviInfo);
        }

        @Override
        public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
            NaviDataManager.getInstance().setLocation(aMapNaviLocation.getCoord().getLatitude(), aMapNaviLocation.getCoord().getLongitude());
        }

        @Override
        public void onGetNavigationText(int i, String s) {
            onGetNavigationText(s);
        }

        @Override
        public void onGetNavigationText(String s) {
            mNaviText = s;
            // 语音关闭时 TTSController 不播报
            TTSController.getInstance(getApplicationContext()).speek(s);
        }

        @Override
        public void showCross(AMapNaviCross aMapNaviCross) {
            mNaviView.showCross(0, aMapNaviCross, null);
        }

        @Override
        public void hideCross() {
            mNaviView.hideCross();
        }

        @Override
        public void showModeCross(AMapModelCross aMapModelCross) {
            // 模型图数据取不到（AMapModelCross 无取值方法），与 TTSController 一致传 null
            mNaviView.showCross(1, null, null);
        }

        @Override
        public void hideModeCross() {
            mNaviView.hideCross();
        }

        @Override
        public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {
            mNaviView.setLaneInfo(laneBackgroundInfo, laneRecommendedInfo);
            mNaviView.showDriveWayView();
            sendLane(laneBackgroundInfo);
        }

        @Override
        public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {
            mNaviView.setLaneInfo(aMapLaneInfo);
            mNaviView.showDriveWayView();
        }

        @Override
        public void hideLaneInfo() {
            mNaviView.hideDriveWayView();
            sendLane(null);
        }

        @Override
        public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {
            if (aMapNaviTrafficFacilityInfos == null || aMapNaviTrafficFacilityInfos.length == 0 || !canSendHud()) {
                return;
            }
            AMapNaviTrafficFacilityInfo info = aMapNaviTrafficFacilityInfos[0];
            int type = info.getBroadcastType();
            // 电子眼
            if (type == 28 || type == 29 || type == 92 || type == 93 || type == 94) {
                HUDSDK.getBleClient().actionCamera(true, info.getDistance());
            }
            if (info.getLimitSpeed() > 0) {
                HUDSDK.getBleClient().actionSpeedLimit(info.getLimitSpeed());
            }
        }

        @Override
        public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {
            OnUpdateTrafficFacility(new AMapNaviTrafficFacilityInfo[]{aMapNaviTrafficFacilityInfo});
        }

        @Override
        public void onArriveDestination() {
            finishNavi();
        }

        @Override
        public void onEndEmulatorNavi() {
            finishNavi();
        }
    };
}
