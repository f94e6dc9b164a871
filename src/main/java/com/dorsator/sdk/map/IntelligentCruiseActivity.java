/*
 * Shows a map-based cruise screen in which the AMap navigation engine runs in aimless mode, with
 * no route. The car and compass markers are placed from two location feeds: MapLocation fixes and
 * the engine's own locations. The orientation sensor rotates either the car (north-up) or the
 * compass (heading-up), depending on the stored "cruise_visual_angle" setting. Touching the map
 * stops camera following and shows the control buttons. Six seconds after the finger lifts, a
 * Timer posts to mHandler, which restores the locked layout and recentres the map.
 * Traffic-facility reports are forwarded over the BLE client, and exiting asks for confirmation
 * before tearing down the engine listener and TTS.
 */
package com.dorsator.sdk.map;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCongestionLink;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.R;
import com.dorsator.sdk.base.HUDSDKBaseMapActivity;
import com.dorsator.sdk.dialog.CruiseSetDialog;
import com.dorsator.sdk.route.RoutePlan;
import com.dorsator.sdk.utils.DialogUtils;
import com.dorsator.sdk.utils.StringUtils;
import com.dorsator.sdk.utils.tts.TTSController;

import java.util.Timer;
import java.util.TimerTask;

/***
 * 智能巡航
 */
public class IntelligentCruiseActivity extends HUDSDKBaseMapActivity implements TTSController.OnNaviListener, SensorEventListener, CompoundButton.OnCheckedChangeListener {

    public final static String TAG = IntelligentCruiseActivity.class.getSimpleName();

    /**
     * View references are bound once in initView; the other methods assume initView has already
     * run.
     */
    private RelativeLayout currentSpeedRl, gpsSignalRl;
    private CheckBox speechImg, navigationTrafficImg;
    private TextView signOutText, navigationContinueText, mileageUnitText, surplusHourText, surplusHourUnitText, surplusTimeText, surplusUnitText, navigationSpeedText, surplusMileageText;
    private ImageView mapEnlargeImg, mapNarrowImg;
    private LinearLayout naviInfoLl, navigationRightLl;

    private AMap mAMap;
    private AMapNavi aMapNavi;
    private Marker carMarker, compassMaker;

    /**
     * Current zoom level, kept between the map's min and max by changeMapZoom(boolean) and
     * reapplied by changeMapZoom().
     */
    private float mapZoom = 17f;
    /**
     * onLoaded gates camera-driven marker rotation until the map has rendered. isNeedFollow is
     * false from a touch-down until the relock timer fires.
     */
    private boolean onLoaded = false, isNeedFollow = true;//是否需要跟随
    /**
     * Milliseconds after the finger lifts before the map relocks and following resumes.
     */
    private long DELAY_TIME = 6000;
    /**
     * Last heading in degrees. The sensor keeps it in the range -180..180, and heading-up location
     * fixes overwrite it with the fix bearing.
     */
    private float mAngle = 0;
    /**
     * Time of the last sensor update that was applied, used to throttle onSensorChanged to one
     * update per 100 ms.
     */
    private long lastTime = 0;
    /**
     * Most recent MapLocation fix. It stays null until the first fix arrives.
     */
    private LatLng latLng = null;
    private CruiseSetDialog cruiseSetDialog = null;
    /**
     * FLAG_LOCK_MAP is the message sent to mHandler, although handleMessage ignores msg.what.
     * cruiseAngle caches the visual-angle setting: 0 means north-up and any other value means
     * heading-up.
     */
    private int FLAG_LOCK_MAP = 1, aimlessModeTime = 0, aimlessModeDistance = 0, cruiseAngle = 0;
    private TTSController mTtsManager;//语音播报
    private Timer needFollowTimer;
    private SensorManager mSensorManager;
    private Sensor mOrientationSensor;
    private AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo = null;
    /**
     * Values last sent to the BLE client from a traffic-facility report. showControl is 1 only
     * when moreInfo holds a positive distance.
     */
    private int cruiseCode = 0, showControl = 0, moreInfo = 0, limitSpeed = 0, gpsState = 0;

    @Override
    public int initLayoutId() {
        return R.layout.activity_intelligent_cruise;
    }

    @Override
    public void initView() {
        mMapView = findViewById(R.id.mMapView);
        currentSpeedRl = findViewById(R.id.current_speed_rl);
        gpsSignalRl = findViewById(R.id.gps_signal_rl);
        speechImg = findViewById(R.id.speech_img);
        navigationTrafficImg = findViewById(R.id.navigation_traffic_img);
        naviInfoLl = findViewById(R.id.navi_info_ll);
        navigationContinueText = findViewById(R.id.navigation_continue_text);
        signOutText = findViewById(R.id.sign_out_text);
        navigationRightLl = findViewById(R.id.navigation_right_ll);
        mapEnlargeImg = findViewById(R.id.map_enlarge_img);
        mapNarrowImg = findViewById(R.id.map_narrow_img);
        surplusMileageText = findViewById(R.id.surplus_mileage_text);
        mileageUnitText = findViewById(R.id.mileage_unit_text);
        surplusHourText = findViewById(R.id.surplus_hour_text);
        surplusHourUnitText = findViewById(R.id.surplus_hour_unit_text);
        surplusTimeText = findViewById(R.id.surplus_time_text);
        surplusUnitText = findViewById(R.id.surplus_unit_text);
        navigationSpeedText = findViewById(R.id.navigation_speed_text);
        //添加事件
        viewOnClick(R.id.setting_text);
        viewOnClick(R.id.sign_out_text);
        viewOnClick(R.id.map_narrow_img);
        viewOnClick(R.id.map_enlarge_img);
        viewOnClick(R.id.navigation_continue_text);

        speechImg.setOnCheckedChangeListener(this);
        navigationTrafficImg.setOnCheckedChangeListener(this);
    }

    @Override
    public void initData() {
        // The cached value is compared against the stored one in the dialog callback, so a setting
        // change can be detected.
        cruiseAngle = HUDSDK.getShared().getInt("cruise_visual_angle", 0);
        //初始化语音
        mTtsManager = TTSController.getInstance(getApplicationContext());
        mTtsManager.setOnNaviListener(this);
        mTtsManager.setOpen(HUDSDK.getShared().getBoolean("navi_voice_switch"));
        //获取方向传感器
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mOrientationSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        //初始化弹窗
        cruiseSetDialog = new CruiseSetDialog(this).setOnActionClickListener(new CruiseSetDialog.OnActionClickListener() {
            @Override
            public void doAction() {
                // Marker rotations are reset only when the visual-angle setting actually changed.
                // Switching to north-up straightens the compass. Switching to heading-up
                // straightens the car and turns the compass to the last heading.
                if (HUDSDK.getShared().getInt("cruise_visual_angle", 0) != cruiseAngle) {
                    if (HUDSDK.getShared().getInt("cruise_visual_angle", 0) == 0) {
                        if (compassMaker != null) {
                            compassMaker.setRotateAngle(0);
                        }
                    } else {
                        if (carMarker != null) {
                            carMarker.setRotateAngle(0);
                        }
                        if (compassMaker != null) {
                            compassMaker.setRotateAngle(mAngle);
                        }
                    }
                }
                cruiseAngle = HUDSDK.getShared().getInt("cruise_visual_angle", 0);
                // Reapplies the tilt and restarts aimless mode, because the dialog may also have
                // changed the broadcast switches.
                setMapValue();
            }
        });
        //进入巡航模式
        if (HUDSDK.getBleClient() != null) {
            // Tells the connected BLE device that cruise mode is on. exitCruise sends the matching
            // false.
            HUDSDK.getBleClient().setCruise(true);
        }
    }

    @Override
    public void initMapSetting() {
        //初始化高德地图
        if (mAMap == null) {
            // The map and its listeners are set up only once, even if initMapSetting runs again.
            mAMap = mMapView.getMap();
            mAMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
                @Override
                public void onMapLoaded() {
                    // Markers may be added before the map finishes loading, so flattening them is
                    // done here. Both references are checked because they are null when no
                    // location was known at setup.
                    onLoaded = true;//地图加载完成
                    if (carMarker != null) {
                        carMarker.setFlat(true);
                    }
                    if (compassMaker != null) {
                        compassMaker.setFlat(true);
                    }
                    mAMap.showBuildings(false);//设置不显示建筑物模型
                }
            });
            mAMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    // Only while the user is panning is the camera bearing pushed onto the
                    // markers. The car is offset by mAngle so that it keeps pointing along the
                    // heading as the map turns.
                    if (onLoaded && !isNeedFollow) {
                        if (compassMaker != null) {
                            compassMaker.setRotateAngle(cameraPosition.bearing);
                        }
                        if (carMarker != null) {
                            carMarker.setRotateAngle(cameraPosition.bearing - mAngle);
                        }
                    }
                }

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {

                }
            });
        }
        //定义一个导航类
        aMapNavi = AMapNavi.getInstance(this);
        setMapValue();
        //设置监听
        aMapNavi.addAMapNaviListener(routePlanListener);
        aMapNavi.setUseInnerVoice(true);

        UiSettings mapUiSettings = mAMap.getUiSettings();
        //隐藏默认缩放按钮
        mapUiSettings.setZoomControlsEnabled(false);
        //关闭默认高德地图指南针
        mapUiSettings.setCompassEnabled(false);
        // Markers are created only when HUDSDK already has a location. Otherwise carMarker and
        // compassMaker stay null for the whole session, which is why every use of them is
        // null-checked.
        if (HUDSDK.getLocation() != null && HUDSDK.getLocation().getLatLng() != null) {
            //设置指南针图标
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(HUDSDK.getLocation().getLatLng());
            markerOptions.anchor(0.5f, 0.5f);
            markerOptions.setInfoWindowOffset(50, 50);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.default_navi_location_compass_night)));
            compassMaker = mAMap.addMarker(markerOptions);

            //设置车辆图标
            MarkerOptions carOptions = new MarkerOptions();
            carOptions.position(HUDSDK.getLocation().getLatLng());
            carOptions.anchor(0.5f, 0.5f);
            carOptions.setInfoWindowOffset(50, 50);
            carOptions.icon(BitmapDescriptorFactory.fromView(LayoutInflater.from(this).inflate(R.layout.layout_my_car, null)));
            carMarker = mAMap.addMarker(carOptions);
            //移动到指定位置
            mAMap.moveCamera(CameraUpdateFactory.newLatLng(HUDSDK.getLocation().getLatLng()));
        }
        //设置地图进行触摸的时候监听
        setMapInteractiveListener();
        // Applies the starting zoom of 17 before location updates begin.
        changeMapZoom();
        getLocation();
    }

    /**
     * Applies the stored settings in two steps: it sets the camera tilt (0 for north-up, 60 for
     * heading-up), and it starts aimless mode with a level picked from two switches. Both switches
     * default to true when unset.
     */
    private void setMapValue() {
        if (HUDSDK.getShared().getInt("cruise_visual_angle", 0) == 0) {
            mAMap.moveCamera(CameraUpdateFactory.changeTilt(0));

        } else {
            mAMap.moveCamera(CameraUpdateFactory.changeTilt(60));

        }
        if (HUDSDK.getShared().getBoolean("CRUISE_ELECTRONIC_EYE_BROADCAST", true)
                && HUDSDK.getShared().getBoolean("cruise_road_condition_ahead", true)) {
            // Both switches on selects 3. Only the electronic-eye broadcast on selects 1, only the
            // road-condition switch on selects 2, and both off selects 0.
            aMapNavi.startAimlessMode(3);//开启巡航模式
        } else if (HUDSDK.getShared().getBoolean("CRUISE_ELECTRONIC_EYE_BROADCAST", true)) {
            aMapNavi.startAimlessMode(1);
        } else if (HUDSDK.getShared().getBoolean("cruise_road_condition_ahead", true)) {
            aMapNavi.startAimlessMode(2);
        } else {
            aMapNavi.startAimlessMode(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The sensor listener is active only between onResume and onPause, so no heading updates
        // arrive while the screen is hidden.
        mSensorManager.registerListener(this, mOrientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onClick(int viewId) {
        super.onClick(viewId);
        if (viewId == R.id.setting_text) {//设置
            if (cruiseSetDialog != null) {
                cruiseSetDialog.show();
            }
        } else if (viewId == R.id.navigation_continue_text) {//继续巡航
            // Relocks immediately by sending the same message that the relock timer sends.
            mHandler.sendEmptyMessage(FLAG_LOCK_MAP);
        } else if (viewId == R.id.sign_out_text) {//退出巡航
            exitCruise();
        } else if (viewId == R.id.map_enlarge_img) {//放大地图
            changeMapZoom(true);
        } else if (viewId == R.id.map_narrow_img) {//缩小地图
            changeMapZoom(false);
        }
    }


    //放大或缩小地图
    private void changeMapZoom(boolean isEnlarge) {
        if (isEnlarge) {
            //放大
            mapZoom = (mapZoom + 1);
            if (mapZoom >= mAMap.getMaxZoomLevel()) {//如果大于最大需要限制
                mapZoom = mAMap.getMaxZoomLevel();
            }
        } else {
            //缩小
            mapZoom = (mapZoom - 1);
            if (mapZoom <= mAMap.getMinZoomLevel()) {//如果小于最小需要限制
                mapZoom = mAMap.getMinZoomLevel();
            }
        }
        mAMap.moveCamera(CameraUpdateFactory.zoomTo(mapZoom));
    }

    /**
     * Reapplies the current mapZoom without changing it.
     */
    private void changeMapZoom() {
        mAMap.moveCamera(CameraUpdateFactory.zoomTo(mapZoom));
    }

    /**
     * Starts MapLocation updates. Each fix toggles the weak-GPS banner, moves both markers, and
     * stores latLng for the relock handler.
     */
    private void getLocation() {
        MapLocation.startLocation(new MapLocation.OnLocationListener() {
            @Override
            public void onLocationChange(AMapLocation location) {
                gpsState = location.getGpsAccuracyStatus();
                // The banner is hidden only for GPS_ACCURACY_GOOD; any other status shows it.
                if (gpsState == AMapLocation.GPS_ACCURACY_GOOD) {
                    gpsSignalRl.setVisibility(View.GONE);
                } else {
                    gpsSignalRl.setVisibility(View.VISIBLE);
                }
                latLng = new LatLng(location.getLatitude(), location.getLongitude());
                if (carMarker != null) {
                    carMarker.setPosition(latLng);
                }
                if (compassMaker != null) {
                    compassMaker.setPosition(latLng);
                }
                // While the user is panning, the positions still update but the rotations are left
                // alone, so the touch-driven bearing handling is not overridden. As with the
                // sensor, north-up turns the car and heading-up turns the compass.
                if (isNeedFollow) {
                    if (cruiseAngle == 0) {
                        if (carMarker != null) {
                            carMarker.setRotateAngle(location.getBearing());
                        }
                    } else {//车头向上
                        mAngle = location.getBearing();//更新当前角度
                        if (compassMaker != null) {
                            compassMaker.setRotateAngle(location.getBearing());
                        }
                    }
                }
                // The fix's speed is in m/s; it shows in km/h cut to a whole number, not rounded.
                navigationSpeedText.setText(String.valueOf((int) (location.getSpeed() * 3.6f)));
            }

            @Override
            public void onLocationError() {

            }
        });
    }

    /**
     * Created during field initialisation, so the handler is bound to the thread that builds the
     * activity. This lets the Timer thread hand the relock work back to it. Any message it
     * receives triggers a relock.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            showModeLockCar(true);
            // latLng stays null until the first location fix arrives; until then the markers and
            // the camera stay where they are.
            if (latLng == null) {
                return false;
            }
            if (carMarker != null) {
                carMarker.setPosition(latLng);
            }
            if (compassMaker != null) {
                compassMaker.setPosition(latLng);
            }
            mAMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            return false;
        }
    });

    //锁车模式也是巡航模式保持一致
    private void showModeLockCar(boolean lock) {
        if (lock) {//锁车模式
            speechImg.setVisibility(View.GONE);
            navigationTrafficImg.setVisibility(View.GONE);
            navigationContinueText.setVisibility(View.GONE);
            naviInfoLl.setVisibility(View.VISIBLE);
            currentSpeedRl.setVisibility(View.VISIBLE);
            navigationRightLl.setVisibility(View.GONE);
            // North-up flattens the camera and turns it to bearing 0. Heading-up tilts the camera
            // to 60, straightens the car, and rotates the compass to the last heading instead.
            if (HUDSDK.getShared().getInt("cruise_visual_angle", 0) == 0) {
                mAMap.moveCamera(CameraUpdateFactory.changeTilt(0));
                mAMap.moveCamera(CameraUpdateFactory.changeBearing(0));
            } else {
                if (carMarker != null) {
                    carMarker.setRotateAngle(0);
                }
                if (compassMaker != null) {
                    compassMaker.setRotateAngle(mAngle);
                }
                mAMap.moveCamera(CameraUpdateFactory.changeTilt(60));
            }
        } else {
            speechImg.setVisibility(View.VISIBLE);
            navigationTrafficImg.setVisibility(View.VISIBLE);
            navigationContinueText.setVisibility(View.VISIBLE);
            naviInfoLl.setVisibility(View.GONE);
            currentSpeedRl.setVisibility(View.GONE);
            navigationRightLl.setVisibility(View.VISIBLE);
        }
    }


    //设置地图进行触摸的时候监听
    private void setMapInteractiveListener() {
        mAMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                // Touch-down cancels any pending relock, so repeated touches keep postponing it.
                // Only the last finger lift schedules the DELAY_TIME countdown.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN://点击屏幕
                        clearTimer();
                        //点击屏幕的时候取消跟随
                        isNeedFollow = false;
                        showModeLockCar(false);
                        break;
                    case MotionEvent.ACTION_UP://离开屏幕
                        startTimerSomeTimeLater();
                        break;
                }
            }
        });
    }

    //延迟一段时间后恢复锁车跟随
    private void startTimerSomeTimeLater() {
        Log.e(TAG, "============离开屏幕");
        // Any earlier timer is cancelled first, so at most one relock is pending at a time.
        clearTimer();
        needFollowTimer = new Timer();
        needFollowTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread. The UI work goes through mHandler, and isNeedFollow is
                // restored here as well.
                mHandler.sendEmptyMessage(FLAG_LOCK_MAP);
                isNeedFollow = true;
            }
        }, DELAY_TIME);
    }

    /**
     * A cancelled java.util.Timer cannot be reused, so the reference is dropped and the next
     * schedule creates a new one.
     */
    private void clearTimer() {
        if (needFollowTimer != null) {
            needFollowTimer.cancel();
            needFollowTimer = null;
        }
    }

    /**
     * Receives the navigation engine's callbacks while aimless mode runs. It is registered in
     * initMapSetting and removed in both exitCruise and onDestroy.
     */
    private RoutePlan routePlanListener = new RoutePlan() {
        @Override
        public void onLocationChange(AMapNaviLocation location) {
            super.onLocationChange(location);
            if (location != null) {
                // Engine locations move only the car marker. The compass follows MapLocation fixes
                // and the relock handler.
                LatLng tempLatLng = new LatLng(location.getCoord().getLatitude(), location.getCoord().getLongitude());
                if (carMarker != null) {
                    carMarker.setPosition(tempLatLng);
                }
                if (isNeedFollow) {
                    // The camera follows smoothly only while locked; during a pan the user keeps
                    // control of the view.
                    mAMap.animateCamera(CameraUpdateFactory.changeLatLng(tempLatLng));
                }
            } else {
                Toast.makeText(IntelligentCruiseActivity.this, "定位出现异常", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {
            if (aMapNaviTrafficFacilityInfos != null && aMapNaviTrafficFacilityInfos.length > 0) {
                // Only the first facility in the report is used; an empty or null array is
                // ignored.
                aMapNaviTrafficFacilityInfo = aMapNaviTrafficFacilityInfos[0];
                cruiseCode = aMapNaviTrafficFacilityInfo.getBroadcastType();
                limitSpeed = aMapNaviTrafficFacilityInfo.getLimitSpeed();//限速
                // The distance is forwarded only for the listed broadcast types, or when
                // cruiseAngle is 4. In every other case moreInfo is 0, and showControl below
                // becomes 0.
                if (cruiseAngle == 4 || cruiseCode == 28 || cruiseCode == 29 || cruiseCode == 92 || cruiseCode == 93 || cruiseCode == 94) { //电子眼巡航界面再显示距离
                    moreInfo = aMapNaviTrafficFacilityInfo.getDistance();//电子眼距离
                } else {
                    moreInfo = 0;
                }
                if (moreInfo <= 0) {
                    showControl = 0;
                } else {
                    showControl = 1;
                }
                if (HUDSDK.getBleClient() != null) {
                    // For example, a report of type 28 at 350 sends (28, 1, 350), while any type
                    // outside the list sends (type, 0, 0).
                    HUDSDK.getBleClient().setCruiseInfo(cruiseCode, showControl, moreInfo);
                }
            }
        }

        @Override
        public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {
            // Distances above 1000 switch the unit to kilometres and are formatted by
            // StringUtils.m2km2. Exactly 1000 still shows as metres.
            aimlessModeTime = aimLessModeStat.getAimlessModeTime();
            aimlessModeDistance = aimLessModeStat.getAimlessModeDistance();
            if (aimlessModeDistance > 1000) {
                mileageUnitText.setText(R.string.kilometre);
            } else {
                mileageUnitText.setText(R.string.meter);
            }
            surplusMileageText.setText(aimlessModeDistance > 1000 ? StringUtils.m2km2(aimlessModeDistance) : String.valueOf(aimlessModeDistance));
            // Values above 60 are split into a quotient and a remainder, so 125 shows 2 and 5. A
            // value of exactly 60 keeps the quotient views hidden and shows 60.
            if (aimlessModeTime > 60) {
                surplusHourText.setVisibility(View.VISIBLE);
                surplusHourUnitText.setVisibility(View.VISIBLE);
                surplusHourText.setText(String.valueOf(aimlessModeTime / 60));
                surplusTimeText.setText(String.valueOf(aimlessModeTime % 60));
            } else {
                surplusHourText.setVisibility(View.GONE);
                surplusHourUnitText.setVisibility(View.GONE);
                surplusTimeText.setText(String.valueOf(aimlessModeTime));
            }
        }

        @Override
        public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {
            // Congestion info is only logged, including each link's status and coordinates;
            // nothing on screen changes.
            Log.d(TAG, "roadName=" + aimLessModeCongestionInfo.getRoadName());
            Log.d(TAG, "CongestionStatus=" + aimLessModeCongestionInfo.getCongestionStatus());
            Log.d(TAG, "eventLonLat=" + aimLessModeCongestionInfo.getEventLon() + "," + aimLessModeCongestionInfo.getEventLat());
            Log.d(TAG, "length=" + aimLessModeCongestionInfo.getLength());
            Log.d(TAG, "time=" + aimLessModeCongestionInfo.getTime());

            for (AMapCongestionLink link : aimLessModeCongestionInfo.getAmapCongestionLinks()) {
                Log.d(TAG, "status=" + link.getCongestionStatus());
                for (NaviLatLng naviLatLng : link.getCoords()) {
                    Log.d(TAG, naviLatLng.toString());
                }
            }

        }

    };

    /**
     * TTSController.OnNaviListener callbacks. All of them have empty bodies here, so cruising
     * reacts to the engine only through routePlanListener.
     */
    @Override
    public void onNaviStart() {

    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    public void onLocation(AMapNaviLocation location) {

    }

    @Override
    public void onCameraUpdata(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void onShowCross(int index, AMapNaviCross aMapNaviCross, byte[] bytes) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int index) {

    }

    @Override
    public void onNaviString(String s) {

    }

    @Override
    public void onNaviStop() {

    }

    @Override
    public void onHideCross() {

    }

    @Override
    public void onShowLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void onHideLane() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending relock must be cancelled, or its Timer thread would post to mHandler after the
        // activity is gone.
        clearTimer();
        // The engine is the one NaviManager holds for navigation: stop cruising on it and let go
        // of it, without destroying it.
        aMapNavi.stopAimlessMode();
        aMapNavi.removeAMapNaviListener(routePlanListener);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events arriving within 100 ms of the last applied update are dropped. Events rejected
        // below do not reset lastTime.
        if (System.currentTimeMillis() - lastTime < 100) {
            return;
        }
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            // Adds the display rotation and wraps the result to -180..180. For example, 350 at
            // rotation 90 gives 440 % 360 = 80, and 300 at rotation 0 gives 300, which becomes
            // -60.
            float angle = (event.values[0] + getScreenRotationOnPhone(mContext)) % 360.0f;
            if (angle > 180.0f)
                angle -= 360.0f;
            else if (angle < -180.0f)
                angle += 360.0f;
            // Changes of less than 3 degrees are ignored to avoid jitter. A NaN angle fails this
            // comparison, so it reaches the NaN check and becomes 0.
            if (Math.abs(mAngle - angle) < 3.0f)
                return;
            if (Float.isNaN(angle))
                angle = 0.0f;
            mAngle = angle;
            // The marker is rotated by 360 minus the heading. A heading of 80 gives 280, and a
            // heading of -60 gives 420.
            if (cruiseAngle == 0) {//默认北方向
                if (carMarker != null) {
                    carMarker.setRotateAngle(360 - angle);
                }
            } else {//车头向上
                if (compassMaker != null) {
                    compassMaker.setRotateAngle(360 - angle);
                }
            }
            lastTime = System.currentTimeMillis();
        }
    }

    /**
     * 获取手机方向角度，0,90,180，-90
     */
    public int getScreenRotationOnPhone(Context context) {
        final Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        switch (display.getRotation()) {
            case Surface.ROTATION_0:
                return 0;

            case Surface.ROTATION_90:
                return 90;

            case Surface.ROTATION_180:
                return 180;

            case Surface.ROTATION_270:
                return -90;
        }
        return 0;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only presses by the user act; checked-state changes made by code return early.
        if (!buttonView.isPressed()) {
            return;
        }
        int btn = buttonView.getId();
        if (btn == R.id.navigation_traffic_img) {//实时路况
            // Traffic overlay state is not saved, unlike the voice switch, which is written to
            // shared settings and read back in initData.
            mAMap.setTrafficEnabled(isChecked);
        } else if (btn == R.id.speech_img) {//开启语音
            HUDSDK.getShared().putBoolean("navi_voice_switch", isChecked);
            if (isChecked) {
                mTtsManager.setOpen(true);
            } else {
                mTtsManager.setOpen(false);
            }

        }
    }

    /**
     * Nothing is torn down until the user confirms. Cancelling or dismissing the dialog leaves
     * cruising running.
     */
    private void exitCruise() {
        DialogUtils.hintTextDialog(this, getString(R.string.notifyTitle), getString(R.string.confirm_the_exit_cruise), false, new DialogUtils.CommonActionListener() {
            @Override
            public void action() {
                if (HUDSDK.getBleClient() != null) {
                    // Releases cruise on the BLE device, stops the engine and TTS in that order,
                    // and then finishes the activity. onDestroy then repeats the stop and the
                    // listener removal.
                    HUDSDK.getBleClient().setCruise(false);
                }
                aMapNavi.stopAimlessMode();//停止巡航模式
                aMapNavi.removeAMapNaviListener(routePlanListener);
                mTtsManager.setOnNaviListener(null);
                mTtsManager.stopSpeaking();
                mTtsManager.destroy();
                finish();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {

            }
        });
    }

    @Override
    public void onBackPressed() {
        exitCruise();
    }
}
