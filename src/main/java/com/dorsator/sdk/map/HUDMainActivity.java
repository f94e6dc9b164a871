/*
 * Runs the main map screen: an AMap map that follows the phone's location and lets the user pick a
 * destination. A destination comes from tapping a POI, long-pressing the map, or a point returned
 * by the search or voice screens. A pop-up menu then offers route planning, navigation or saving
 * the place as a favourite. mEndLatLng and mEndLocation hold the picked destination shared by the
 * menu, the marker and the route, navigation and favourite handlers. Event bus messages handled in
 * eventAction drive the HUD device side: BLE scanning, connecting, authentication and firmware
 * checks and upgrades, with the HUD icon shown hidden, blinking or connected. When not entered
 * through the SDK it also checks for a newer app build and leads the user through storage
 * permission, notification settings and install permission before downloading it.
 */
package com.dorsator.sdk.map;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.clj.fastble.data.BleDevice;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.dorsator.sdk.Config;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.R;
import com.dorsator.sdk.api.ApiReplyListener;
import com.dorsator.sdk.api.CommonRequest;
import com.dorsator.sdk.api.DownUpdateFileModelImpl;
import com.dorsator.sdk.base.HUDSDKBaseMapActivity;
import com.dorsator.sdk.bean.EventMsg;
import com.dorsator.sdk.bean.LocationMessage;
import com.dorsator.sdk.device.HUDDeviceActivity;
import com.dorsator.sdk.entity.CollectAddressEntity;
import com.dorsator.sdk.entity.RoutePlanningEntity;
import com.dorsator.sdk.entity.VersionBean;
import com.dorsator.sdk.navi.NaviManager;
import com.dorsator.sdk.navi.NaviPath;
import com.dorsator.sdk.navi.NavigationActivity;
import com.dorsator.sdk.receiver.BringToFrontReceiver;
import com.dorsator.sdk.route.RoutePlan;
import com.dorsator.sdk.route.RoutePlanActivity;
import com.dorsator.sdk.search.SearchActivity;
import com.dorsator.sdk.set.SettingActivity;
import com.dorsator.sdk.utils.EventUtil;
import com.dorsator.sdk.utils.HUDLog;
import com.dorsator.sdk.utils.StringUtils;
import com.dorsator.sdk.utils.Utils;
import com.dorsator.sdk.utils.apkDownUtils.DownApkUtil;
import com.dorsator.sdk.utils.tts.TTSController;
import com.dorsator.sdk.voice.VoiceDiscernActivity;
import com.dorsator.sdk.widget.MapZoomView;
import com.orhanobut.logger.Logger;
import com.tamic.novate.util.NetworkUtil;

import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * HUD控制地图主页面
 */
public class HUDMainActivity extends HUDSDKBaseMapActivity implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG = HUDMainActivity.class.getSimpleName();

    private ConstraintLayout mSearch;//搜索
    private MapZoomView mMapZoomView;//地图缩放控件
    private ConstraintLayout mAddressMenu;//点击地图后出现的操作菜单
    private TextView mAddressName;//点击地图弹出的菜单-终点名称
    private TextView mAddressDetail;//点击地图弹出的菜单-终点详细位置
    private LinearLayout mAddressRoad;//路线规划按钮
    private LinearLayout mAddressNavi;//详细导航按钮
    private CheckBox mAddressCollect;//收藏地址
    private TextView mAddressDistance;//地址距我的位置距离

    private ImageView mHUD;//连接HUD设备按钮
    private CheckBox mRoad;//实时路况开关
    private ImageView mCompass;//指南针
    private ImageView mLocation;//定位
    private ImageView mRoute;//路线规划
    private ImageView mVoice;//语音搜索
    private ImageView mSetting;//设置
    private TextView mAddressLocation;//当前地址位置
    private ImageView mReturn;//返回按钮

    /**
     * Zoom level the zoom buttons step from. It starts at 15 and moves by 0.5 per press. It is
     * reset to the map's own zoom whenever a camera move ends, so a pinch to 12.3 followed by
     * enlarge gives 12.8.
     */
    private float mMapZoom = 15;
    private AMap mAmap;
    /**
     * Destination shown in the address menu, set by showAddressMenu and by a search or voice
     * result. The route, navigation and favourite handlers read it, so they rely on the menu
     * having been filled first.
     */
    private LatLng mEndLatLng = null;
    /**
     * Reused destination object. Its name and detail are copied from the menu's text views just
     * before it is handed to route planning or navigation, so it carries whatever the reverse
     * geocode wrote there.
     */
    private LocationMessage mEndLocation = null;
    /**
     * Single selection marker, created on first use and added again after hideAddressMenu removes
     * it.
     */
    private Marker mMapMarker;
    /**
     * Blinks the HUD icon while the HUD switch is on and no device is connected; created once and
     * restarted on each refresh.
     */
    private CountDownTimer imgCountDownTimer = null;
    public static int idTimeNumber = 0;
    private BringToFrontReceiver mBringToFrontReceiver;
    /**
     * Blink phase: 0 means the next tick shows the default icon, 1 means it shows the connected
     * icon.
     */
    private int imageRes = 0;
    private DownUpdateFileModelImpl downUpdateFileModel = null;//控制器固件升级更新
    private LinearLayout searchLlVoices;
    /**
     * Passed unchanged to the update hint dialog when the device reports a newer server firmware.
     */
    public static int[] oldServerVersion = new int[2];//服务器回复，老版本更新第一次返回的数据

    private static final int REQUEST_CODE_WRITE_STORAGE = 1001;//申请读写存储权限请求码
    private static final int REQUEST_CODE_UNKNOWN_APP = 1005;//安装未知来源应用权限请求码
    private int REQUEST_CODE_NOTIFICATION_SETTINGS = 1002;//申请消息通知请求码
    /**
     * The code that openGpsDialog hands to the location settings screen decides what runs on
     * return: GPS_REQUEST_CODE restarts continuous location, while GPS_REQUEST_SINGLE_CODE takes
     * one fix.
     */
    private int GPS_REQUEST_CODE = 1003;//GPS开关请求码
    private int GPS_REQUEST_SINGLE_CODE = 1004;//GPS单次开关请求码
    /**
     * Replaced by each app version check, possibly with an empty value, and read by the download
     * and install steps that follow.
     */
    private String downUrl = null;//新版本的升级地址
    private LatLng currentLatLng = null;//定位当前位置坐标系
    private LatLng centerLatLng = null;//地图中心点坐标
    /**
     * While true, the next continuous fix moves the camera straight to the user; a single fix also
     * clears it.
     */
    private boolean firstLocation = true;//判断是否第一次定位
    /**
     * Time of the last back press that asked for confirmation; 0 until the first such press.
     */
    private long backTime;//按下backkey

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only warns; the screen still loads without a network.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showHintDialog(getString(R.string.netword_error), 5000);
        }
    }

    @Override
    public int initLayoutId() {
        return R.layout.hudsdk_main_layout;
    }

    @Override
    public void initView() {
        mReturn = findViewById(R.id.hud_return);
        mMapView = findViewById(R.id.hud_main_mapview);
        mAmap = mMapView.getMap();
        mSearch = findViewById(R.id.hud_search);
        //判断是否从SDK进入，并决定返回按钮和HUD状态按钮的显示
        if (HUDSDK.getShared().getBoolean("ACTION_SDK_INTO")) {
            mReturn.setVisibility(View.VISIBLE);
            mHUD = findViewById(R.id.hud_hud);
        } else {
            if (HUDSDK.getShared().getBoolean("setting_main_activity_switch")) {
                mReturn.setVisibility(View.GONE);
            } else {
                mReturn.setVisibility(View.VISIBLE);
            }
            mHUD = findViewById(R.id.hug_img);
        }
        mRoad = findViewById(R.id.hud_road);
        mCompass = findViewById(R.id.hud_compass);
        mLocation = findViewById(R.id.hud_location);
        mRoute = findViewById(R.id.hud_route);
        mVoice = findViewById(R.id.hud_voice);
        mMapZoomView = findViewById(R.id.hud_mapZoomView);
        mSetting = findViewById(R.id.hud_setting);
        mAddressLocation = findViewById(R.id.hud_address_location);
        searchLlVoices = findViewById(R.id.search_ll_voices);

        mHUD.setOnClickListener(this);
        mRoute.setOnClickListener(this);
        mRoad.setOnCheckedChangeListener(this);
        mLocation.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        mReturn.setOnClickListener(this);
        mAddressLocation.setOnClickListener(this);
        searchLlVoices.setOnClickListener(this);
        viewOnClick(R.id.hud_voice);
        mCompass.setOnClickListener(this);
        //地图放大缩小监听
        mMapZoomView.setOnMapZoomChangeListener(new MapZoomView.OnMapZoomChangeListener() {
            /**
             * 地图放大
             */
            @Override
            public void onEnlarge() {
                // Half a level per press, so 15 becomes 15.5; shrink subtracts the same step.
                mMapZoom += 0.5;
                changeMapZoom();
            }

            /**
             * 地图缩小
             */
            @Override
            public void onShrink() {
                mMapZoom -= 0.5;
                changeMapZoom();
            }
        });

        // Looks up the destination menu views and attaches their listeners, so showAddressMenu and
        // the menu buttons can use them.
        initAddressMenu();
    }

    @Override
    public void initData() {
        // Bluetooth is switched on only when a client exists, Bluetooth is off, and the SDK is set
        // to open it automatically.
        if ((HUDSDK.getBleClient() != null) && (!HUDSDK.getBleClient().bleIsEnabled())
                && HUDSDK.IsAutoOpenBle()) {
            turnOnBluetooth();
        }
        //注册事件分发
        EventUtil.register(this);

        // Created once; a repeated initData keeps the existing instance.
        if (null == downUpdateFileModel) {
            downUpdateFileModel = new DownUpdateFileModelImpl();
        }

        if (!HUDSDK.getShared().getBoolean("NAVIGATION_STATE")) {
            showContinueNavigation(this);
        }
        // Registered here and removed in onDestroy, so each created screen registers the receiver
        // once.
        mBringToFrontReceiver = new BringToFrontReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("neal.pushtest.action.BringToFront");
        registerReceiver(mBringToFrontReceiver, intentFilter);

        // The app self-update check runs only when the screen was not entered through the SDK.
        if (!HUDSDK.getShared().getBoolean("ACTION_SDK_INTO")) {
            checkNewApkRelease();//检测升级异步回调返回
        }
    }

    @Override
    public void initMapSetting() {
        // The built-in zoom buttons and compass are turned off because MapZoomView and the
        // rotating mCompass image take their place.
        UiSettings mUiSettings = mAmap.getUiSettings();//实例化UiSettings类对象
        mUiSettings.setZoomControlsEnabled(false);//不显示缩放按钮
        mUiSettings.setCompassEnabled(false);//不显示指南针
        // Applies the starting zoom of 15 before any fix arrives.
        changeMapZoom();//缩放到当前缩放级别
        changeMapTraffic(true);//开启实时路况
        mAmap.setOnPOIClickListener(mOnPOIClickListener);//地图POI点击监听
        mAmap.setOnMapLongClickListener(mOnMapLongClickListener);//地图长按监听
        mAmap.setOnMapClickListener(mOnMapClickListener);//地图点击监听
        mAmap.setOnCameraChangeListener(mOnCameraChangeListener);//地图转动监听

        //设置我的位置
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.myLocationType(5);//定位蓝点的展现模式
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.navi_map_gps_locked));//设置定位蓝点的Icon图标方法，需要用到BitmapDescriptor类对象作为参数。

        myLocationStyle.interval(2000L); //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        myLocationStyle.strokeColor(-1291611649);//设置定位蓝点精度圆圈的边框颜色的方法。
        myLocationStyle.strokeWidth(5);//设置定位蓝点精度圆圈的边框宽度的方法。
        myLocationStyle.radiusFillColor(117440692);//设置定位蓝点精度圆圈的填充颜色的方法。
        mAmap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        mAmap.setMyLocationEnabled(true);// 设置为false表示隐藏定位点并不进行定位，默认是true表示显示定位层并可触发定位，

        Utils.checkGPSIsOpen(this);
        // With GPS on, continuous location starts here. Otherwise the settings dialog returns
        // under GPS_REQUEST_CODE, and onActivityResult then starts continuous location whether or
        // not GPS was switched on.
        if (Utils.checkGPSIsOpen(this)) {
            getLocation();//定位获取当前位置地址
        } else {
            openGpsDialog(GPS_REQUEST_CODE);
        }
    }

    /**
     * 点击地图后出现的页面
     */
    private void initAddressMenu() {
        mAddressMenu = findViewById(R.id.hud_address_menu);
        mAddressCollect = findViewById(R.id.hud_address_collect);
        mAddressName = findViewById(R.id.hud_address_name);
        mAddressDetail = findViewById(R.id.hud_address_details);
        mAddressRoad = findViewById(R.id.hud_menu_road);
        mAddressNavi = findViewById(R.id.hud_navi);
        mAddressDistance = findViewById(R.id.hud_address_distance);
        mAddressRoad.setOnClickListener(this);
        mAddressNavi.setOnClickListener(this);
        // The favourite box shares onCheckedChanged with the traffic switch; that handler tells
        // the two apart by view id.
        mAddressCollect.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume restarts BLE scanning through the event bus, handled by the device_scanning
        // branch of eventAction, and refreshes the HUD icon for the current connection state.
        EventUtil.post(new EventMsg<>("device_scanning", "扫描"));
        setHudImage();
    }

    /**
     * 显示地图点击后弹出的页面
     */
    private void showAddressMenu(String name, String detail, LatLng latLng) {
        // The point is stored first, so the route, navigation and favourite handlers see it even
        // while its name is still being looked up.
        mEndLatLng = latLng;
        if (HUDSDK.getLocation() != null) {
            // Straight-line distance in metres from the last stored fix, shown in km with two
            // decimals: 1234.5 m shows as 1.23km. With no fix yet, the previous distance text
            // stays.
            float distance = AMapUtils.calculateLineDistance(HUDSDK.getLocation().getLatLng(), latLng);
            mAddressDistance.setText(String.format("%.2f", distance / 1000) + "km");
        }
        mAddressMenu.setVisibility(View.VISIBLE);
        // Slides the menu up from 500 px below its place over 300 ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mAddressMenu, "translationY", 500, 0);
        objectAnimator.setDuration(300);
        objectAnimator.start();
        // Favourites are matched by the exact string form of latitude and longitude, the same form
        // onCheckedChanged saves, so the box is ticked only for that exact point. setChecked here
        // saves or deletes nothing, because onCheckedChanged ignores changes the user did not
        // press.
        if (DataSupport.where(" lat = ? and lon = ?", String.valueOf(latLng.latitude), String.valueOf(latLng.longitude)).findFirst(CollectAddressEntity.class) != null) {
            CollectAddressEntity collectAddressEntity = DataSupport.where(" lat = ? and lon = ?", String.valueOf(latLng.latitude), String.valueOf(latLng.longitude)).findFirst(CollectAddressEntity.class);
            mAddressCollect.setChecked(true);
        } else {
            mAddressCollect.setChecked(false);
        }
        // The route and voice buttons hide while the menu is up and come back in hideAddressMenu.
        mRoute.setVisibility(View.GONE);
        mVoice.setVisibility(View.GONE);
        // A name or detail that StringUtils.isNonNull rejects shows the hud_nothing text. POI taps
        // pass no detail and long presses pass neither, leaving getDetailAddress to fill them.
        if (StringUtils.isNonNull(name)) {
            mAddressName.setText(name);
        } else {
            mAddressName.setText(R.string.hud_nothing);
        }
        if (StringUtils.isNonNull(detail)) {
            mAddressDetail.setText(detail);
        } else {
            mAddressDetail.setText(R.string.hud_nothing);
        }
    }

    /**
     * 地图滑动/导航/搜索，关闭收藏/路规划/开始导航页面
     */
    private void hideAddressMenu() {
        // Removing the marker leaves mMapMarker set; addMark sees it as removed and adds it again.
        mAddressMenu.setVisibility(View.GONE);
        mRoute.setVisibility(View.VISIBLE);
        mVoice.setVisibility(View.VISIBLE);
        if (null != mMapMarker) {
            mMapMarker.remove();
        }
    }

    /**
     * 地图上点击添加标记
     */
    private void addMark(LatLng latLng) {
        if (null == mMapMarker) {
            mMapMarker = mAmap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_mapview_select_dot)));
        }
        mMapMarker.setPosition(latLng);
        // A removed marker cannot be shown again, so after hideAddressMenu a new marker is added
        // from the old options at the new point.
        if (mMapMarker.isRemoved()) {
            mMapMarker = mAmap.addMarker(mMapMarker.getOptions().position(latLng));
        }
    }

    /**
     * 地图移动相机到latlong
     */
    private void moveCamera(LatLng latLng) {
        mAmap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
    }

    /**
     * 更改地图缩放级别
     */
    private void changeMapZoom() {
        // Zooms around the current center without animation; used by both zoom buttons, the
        // location button and the initial map setup.
        mAmap.moveCamera(CameraUpdateFactory.zoomTo(mMapZoom));
    }

    /**
     * 开关实时路况
     */
    private void changeMapTraffic(boolean enable) {
        mAmap.setTrafficEnabled(enable);
    }

    /**
     * 定位[循环GPS]
     */
    private void getLocation() {
        // Starting location closes any open destination menu and its marker.
        hideAddressMenu();
        MapLocation.startLocation(new MapLocation.OnLocationListener() {
            @Override
            public void onLocationChange(AMapLocation aMapLocation) {
                // Each fix updates the shared SDK location, which distance, navigation and history
                // read, and the address text bar.
                currentLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                LocationMessage location = new LocationMessage();
                location.setLatLng(currentLatLng);
                location.setCity(aMapLocation.getCity());
                location.setName(aMapLocation.getAoiName());
                location.setCityCode(aMapLocation.getCityCode());

                HUDSDK.setLocation(location);
                mAddressLocation.setText(aMapLocation.getDescription());
                /** 地图变化  ================================================================================== */
                //相机偏移到定位位置
                if (firstLocation) {
                    firstLocation = false;
                    mAmap.moveCamera(CameraUpdateFactory.newLatLng(HUDSDK.getLocation().getLatLng()));
                } else {
                    // Later fixes move the camera only when the map center already lies on the new
                    // fix, so a user who panned away is not pulled back.
                    centerLatLng = mAmap.getCameraPosition().target;
                    // When all four values print longer than 8 characters, they are compared after
                    // their strings are cut. The cut length comes from the center latitude's
                    // decimal point for all four values. For a center latitude printed as
                    // 31.2304123 the point is at index 2, so latitudes keep 8 characters
                    // (31.23041) and longitudes keep 9 (121.4737012 becomes 121.47370).
                    if (String.valueOf(centerLatLng.latitude).length() > 8 && String.valueOf(centerLatLng.longitude).length() > 8 && String.valueOf(aMapLocation.getLatitude()).length() > 8 && String.valueOf(aMapLocation.getLongitude()).length() > 8) {
                        double latitudeOne = Double.parseDouble(String.valueOf(centerLatLng.latitude).substring(0, String.valueOf(centerLatLng.latitude).lastIndexOf(".") + 6));
                        double longitudeOne = Double.parseDouble(String.valueOf(centerLatLng.longitude).substring(0, String.valueOf(centerLatLng.latitude).lastIndexOf(".") + 7));
                        double latitudeTwo = Double.parseDouble(String.valueOf(aMapLocation.getLatitude()).substring(0, String.valueOf(centerLatLng.latitude).lastIndexOf(".") + 6));
                        double longitudeTwo = Double.parseDouble(String.valueOf(aMapLocation.getLongitude()).substring(0, String.valueOf(centerLatLng.latitude).lastIndexOf(".") + 7));
                        // A match means the center rests on the fix at the cut precision. The
                        // camera then moves to the exact fix only if that fix differs from the one
                        // stored before.
                        if (latitudeOne == latitudeTwo && longitudeOne == longitudeTwo) {
                            // The last fix is stored under these keys after every comparison.
                            if (aMapLocation.getLatitude() != Double.parseDouble(HUDSDK.getShared().getString("LOCATION_LATITUDE", ""))
                                    || aMapLocation.getLongitude() != Double.parseDouble(HUDSDK.getShared().getString("LOCATION_LONGITUDE", ""))) {
                                mAmap.moveCamera(CameraUpdateFactory.newLatLng(currentLatLng));
                            }
                        }
                    } else {
                        // When the values print shorter, they are compared exactly instead.
                        if (centerLatLng.latitude == aMapLocation.getLatitude() && centerLatLng.longitude == aMapLocation.getLongitude()) {
                            if (currentLatLng.latitude != Double.parseDouble(HUDSDK.getShared().getString("LOCATION_LATITUDE", ""))
                                    || currentLatLng.longitude != Double.parseDouble(HUDSDK.getShared().getString("LOCATION_LONGITUDE", ""))) {
                                mAmap.moveCamera(CameraUpdateFactory.newLatLng(currentLatLng));
                            }
                        }
                    }
                }
                HUDSDK.getShared().putString("LOCATION_LATITUDE", String.valueOf(aMapLocation.getLatitude()));
                HUDSDK.getShared().putString("LOCATION_LONGITUDE", String.valueOf(aMapLocation.getLongitude()));
            }

            @Override
            public void onLocationError() {

            }
        });
    }

    /**
     * 单次定位
     */
    private void getSingleLocation() {
        hideAddressMenu();
        MapLocation.startSingleLocation(this, new MapLocation.OnLocationListener() {
            @Override
            public void onLocationChange(AMapLocation aMapLocation) {
                // A single fix counts as the first one, so later continuous fixes take the
                // comparison path instead of recentering.
                firstLocation = false;
                LocationMessage location = new LocationMessage();
                LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                location.setLatLng(latLng);
                location.setCity(aMapLocation.getCity());
                location.setName(aMapLocation.getAoiName());
                location.setCityCode(aMapLocation.getCityCode());

                HUDSDK.setLocation(location);
                mAddressLocation.setText(aMapLocation.getDescription());
                // Always recenters on the fresh fix, unlike the continuous path.
                mAmap.moveCamera(CameraUpdateFactory.newLatLng(HUDSDK.getLocation().getLatLng()));
            }

            @Override
            public void onLocationError() {

            }
        });
    }

    /**
     * 获取地图上点击位置的地址详情
     */
    private void getDetailAddress(LatLng latLng) {
        // Reverse geocodes the point. On any result code other than success, the menu keeps the
        // texts set by showAddressMenu.
        MapLocation.searchGeocode(latLng, new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    String address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                    if (StringUtils.isNonNull(address)) {
                        mAddressDetail.setText(address);
                    } else {
                        mAddressDetail.setText(R.string.hud_nothing);
                    }
                    // The name is the first AOI's name. With no AOI list, an empty list or an
                    // empty name, the menu shows the detail text as the name.
                    if (regeocodeResult.getRegeocodeAddress().getAois() != null) {
                        if (regeocodeResult.getRegeocodeAddress().getAois().size() > 0) {
                            String name = regeocodeResult.getRegeocodeAddress().getAois().get(0).getAoiName();
                            if (StringUtils.isNonNull(name)) {
                                mAddressName.setText(name);
                            } else {
                                mAddressName.setText(mAddressDetail.getText().toString().trim());
                            }
                        } else {
                            mAddressName.setText(mAddressDetail.getText().toString().trim());
                        }
                    } else {
                        mAddressName.setText(mAddressDetail.getText().toString().trim());
                    }
                }

            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

            }
        });

    }

    /**
     * Sets the HUD icon from three states. With the switch off it is hidden and stops blinking. A
     * connected device shows the steady connect image. In every other case it blinks.
     */
    private void setHudImage() {
        if (!HUDSDK.getShared().getBoolean("navi_hud_switch")) {
            mHUD.setVisibility(View.GONE);
            if (null != imgCountDownTimer) {
                imgCountDownTimer.cancel();
            }
        } else {
            if (HUDSDK.getBleClient() != null && HUDSDK.getBleClient().isConnected()) {
                if (null != imgCountDownTimer) {
                    imgCountDownTimer.cancel();
                }
                mHUD.setVisibility(View.VISIBLE);
                mHUD.setBackgroundResource(R.mipmap.icon_main_hud_status_connect);
            } else {
                mHUD.setVisibility(View.VISIBLE);
                if (null == imgCountDownTimer) {
                    imageRes = 0;
                    // A total of Long.MAX_VALUE makes the timer tick every second with no
                    // practical end, until a state change or onDestroy cancels it.
                    imgCountDownTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Alternates the image on each tick: default, connect, default and so
                            // on.
                            if (0 == imageRes) {
                                mHUD.setBackgroundResource(R.mipmap.icon_main_hud_status_default);
                                imageRes = 1;
                            } else {
                                imageRes = 0;
                                mHUD.setBackgroundResource(R.mipmap.icon_main_hud_status_connect);
                            }
                        }

                        @Override
                        public void onFinish() {

                        }
                    };
                } else {
                    // An existing timer is cancelled and started again, restarting its ticks.
                    imgCountDownTimer.cancel();
                }
                imgCountDownTimer.start();
            }
        }
    }

    @Override
    public void onClick(int id) {
        if (id == R.id.hud_location) {// 定位
            if (Utils.checkGPSIsOpen(HUDMainActivity.this)) {
                // Resets zoom to 15 and takes one fix. With GPS off, its dialog returns under the
                // single code, so onActivityResult takes one fix.
                mMapZoom = 15;
                changeMapZoom();
                getSingleLocation();
            } else {
                openGpsDialog(GPS_REQUEST_SINGLE_CODE);
            }
        } else if (id == R.id.hud_route) {// 路线规划
            startActivity(RoutePlanActivity.class);
            hideAddressMenu();
        } else if (id == R.id.hud_compass) {// 智能巡航
            startActivity(IntelligentCruiseActivity.class);
        } else if (id == R.id.hud_voice) {//语音搜索
            // The hud_voice button sends over the BLE client before opening voice search;
            // search_ll_voices opens voice search without sending.
            HUDSDK.getBleClient().send();
            // The chosen place comes back to onActivityResult under Config.REQUEST_LOCATION.
            startActivity(VoiceDiscernActivity.class, Config.REQUEST_LOCATION);
            hideAddressMenu();
        } else if (id == R.id.search_ll_voices) {//语音搜索
            startActivity(VoiceDiscernActivity.class, Config.REQUEST_LOCATION);
            hideAddressMenu();
        } else if (id == R.id.hud_setting) {
            startActivity(SettingActivity.class);
            hideAddressMenu();
        } else if (id == R.id.hud_search) {//搜索
            startActivity(SearchActivity.class, Config.REQUEST_LOCATION);
            hideAddressMenu();
        } else if (id == R.id.hud_menu_road) {
            if (Utils.checkGPSIsOpen(HUDMainActivity.this)) {
                Bundle bundle = new Bundle();
                // The menu texts are copied into the reused destination; mEndLatLng must already
                // be set by showAddressMenu or a search result.
                if (null == mEndLocation) {
                    mEndLocation = new LocationMessage();
                }
                mEndLocation.setLatLng(mEndLatLng);
                mEndLocation.setName(mAddressName.getText().toString().trim());
                mEndLocation.setAddressDesc(mAddressDetail.getText().toString().trim());
                bundle.putParcelable("END_LOCATION", mEndLocation);
                startActivity(RoutePlanActivity.class, bundle);
                hideAddressMenu();
            } else {
                openGpsDialog(GPS_REQUEST_CODE);
            }

        } else if (id == R.id.hud_navi) {
            if (Utils.checkGPSIsOpen(HUDMainActivity.this)) {
                // Without a location fix yet there is no start: the user is told so.
                if (HUDSDK.getLocation() == null) {
                    Toast.makeText(this, "定位失败，无法发起导航", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Routes from the last shared fix to the menu's point; a failed calculation does
                // nothing.
                NaviManager.getIntance().calculateDriveRoute(new LatLng(HUDSDK.getLocation().getLatLng().latitude, HUDSDK.getLocation().getLatLng().longitude), mEndLatLng, new RoutePlan() {
                    @Override
                    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
                        List<NaviPath> routeList = NaviManager.returnRoutePlan(aMapCalcRouteResult);
                        // With no route list nothing opens; otherwise the first route returned is
                        // selected.
                        if (null == routeList) {
                            return;
                        }
                        NaviManager.getIntance().getAMapNavi().selectRouteId(routeList.get(0).getId());
                        if (null == mEndLocation) {
                            mEndLocation = new LocationMessage();
                        }
                        Bundle bundle = new Bundle();
                        mEndLocation.setLatLng(mEndLatLng);
                        mEndLocation.setName(mAddressName.getText().toString().trim());
                        mEndLocation.setAddressDesc(mAddressDetail.getText().toString().trim());
                        bundle.putParcelable("end", mEndLocation);
                        bundle.putParcelable("start", HUDSDK.getLocation());
                        // start, end and navi are the extras NavigationActivity receives. The menu
                        // closes, and addHistory then records the trip.
                        bundle.putInt("navi", 1);
                        startActivity(NavigationActivity.class, bundle);
                        hideAddressMenu();
                        addHistory();
                    }

                    @Override
                    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

                    }
                });

            } else {
                openGpsDialog(GPS_REQUEST_CODE);
            }
        } else if (id == R.id.hud_hud) {// 搜索HUD连接HUD设备
            startActivity(HUDDeviceActivity.class);
            hideAddressMenu();
        } else if (id == R.id.hug_img) {// 搜索HUD连接HUD设备
            startActivity(HUDDeviceActivity.class);
            hideAddressMenu();
        } else if (id == R.id.hud_return) {//返回按钮
            finish();
        } else if (id == R.id.hud_address_location) {//地图更新位置按钮

        }
    }

    /**
     * 事件分发
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAction(EventMsg event) {
        // Runs on the main thread for every posted EventMsg and dispatches on msgType. Any
        // exception from a branch, such as content of another type or a missing client, is caught
        // and printed so the message is dropped.
        if (null == event) {
            return;
        }
        try {
            if (TextUtils.isEmpty(event.msgType)) {
                return;
            }
            String type = event.msgType;
            if (event.msgType.equals("EVENT_DEBUG")) {//调试信息
                String message = event.msgContent.toString();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(message);
                builder.create().show();
            } else if (TextUtils.equals(type, "device_scanning")) {//启动扫描
                // Also posted from onResume and after a disconnect, so scanning restarts each
                // time.
                if (HUDSDK.getBleClient() != null) {
                    HUDSDK.getBleClient().searchBLE(null);
                }
            } else if (TextUtils.equals(type, "connect_device")) {//连接设备
                if (HUDSDK.getBleClient() != null) {
                    //停止搜索
                    HUDSDK.getBleClient().stopSearchBle(false);
                    //开始连接
                    BleDevice dev = (BleDevice) event.msgContent;
                    HUDSDK.getBleClient().connectDevice(dev.getMac(), null, false);
                }
            } else if (TextUtils.equals(type, "device_connected_success")) {//连接设备成功
                setHudImage();
            } else if (TextUtils.equals(type, "device_notify_response_success")) {//控制器回复个应用，应用请求服务器
                // FLAG_DEVICE_DELAY_TRANSMISSION is posted to the base handler with a 2.5 s delay, after the
                // controller replies.
                mBaseHandler.sendEmptyMessageDelayed(FLAG_DEVICE_DELAY_TRANSMISSION, 2500);
            } else if (TextUtils.equals(type, "DEVICE_CHECK_BY_ID")) {
                // A stored DEVICE_ID_STATE of 1 skips the check; any other value is reset to 0
                // before checkDevice(0).
                if (HUDSDK.getShared().getInt("DEVICE_ID_STATE") == 1) {
                    return;
                }
                HUDSDK.getShared().putInt("DEVICE_ID_STATE", 0);
                checkDevice(0);
            } else if (TextUtils.equals(type, "AUTHENTICATION_CONFIRMATION_GET_DEVICE_INFO")) {
                //授权码认证回复，连接成功后获取控制器信息，
                closeAuthenticationConfirmationDialog();
                // The content must be the authentication code as a String.
                String authCode = (String) event.msgContent;
                if (HUDSDK.getBleClient() != null) {
                    // Code 101 drops the connection. Any other code requests app data and device
                    // parameters and clears device_authentication_state.
                    if (authCode.equals("101")) {
                        HUDSDK.getBleClient().disconnectHud();
                    } else {
                        HUDSDK.getBleClient().getAppData();
                        HUDSDK.getBleClient().getDeviceParameters();
                        HUDSDK.getShared().putBoolean("device_authentication_state", false);
                    }

                }
            } else if (TextUtils.equals(type, "SHOW_ALL_VIEW_DIALOG")) {
                // The content must be a map holding the hint text and the code shown in the
                // dialog.
                HashMap<String, String> dataMap = (HashMap<String, String>) event.msgContent;
                showAuthenticationConfirmation(HUDSDK.getApp_activity(), dataMap.get("dialog_show_hint"), dataMap.get("dialog_show_code"));
            } else if (TextUtils.equals(type, "get_device_version")) {
                // Firmware check type 1 sends the hardware version code, the device label and
                // DEVICE_UPDATE_SOFT_STATE. A reply carrying a file URL downloads the controller
                // file.
                if (HUDSDK.getBleClient().getCurrentConnectDevice() != null) {
                    Logger.d("---------请求服务器更新------------");
                    //固件升级服务器请求
                    CommonRequest.checkIsLatestRelease(HUDMainActivity.this, 1, String.valueOf(HUDSDK.getBleClient()
                            .getCurrentConnectDevice().getHardwareVersionCode()), HUDSDK.getBleClient()
                            .getCurrentConnectDevice().getDeviceLabel(), HUDSDK.getShared().getInt("DEVICE_UPDATE_SOFT_STATE"), new ApiReplyListener.OnCheckVersion() {
                        @Override
                        public void checkSucceed(VersionBean versionBean) {
                            Logger.d("获取服务器更新=========>>>" + versionBean.toString());
                            if (!TextUtils.isEmpty(versionBean.getFileUrl())) {
                                downControllerFile(versionBean.getFileUrl(), true);
                            }
                        }

                        @Override
                        public void checkError(String msg) {
                            Logger.d("获取服务器更新失败=====>>" + msg);
                        }
                    });
                    findDeviceNameById();
                    updateDeviceFileType();
                    BleDevice mDevice = HUDSDK.getBleClient().getCurrentConnectDevice();
                    if (mDevice == null) {
                        return;
                    }
                    // Marks that this device's version has been fetched.
                    mDevice.setGetDeviceVersion(true);
                }
            } else if (TextUtils.equals(type, "DEVICE_UPDATA_INFO")) {
                //设备升级信息
                BleDevice device = HUDSDK.getBleClient().getCurrentConnectDevice();
                if (device != null) {
                    String filePath = HUDSDK.getShared().getString("device_upgrade_file_path", "");
                    HUDLog.e(TAG, "服务器版本：" + device.getServiceHardwareVersion()
                            + " 缓存版本号：" + device.getCacheVersion() + " 缓存位置：" + device.getCachePosition() + " 版本号是否相等=>" + (device.getCacheVersion() == device.getServiceHardwareVersion()));
                    // If the server firmware equals the cached one and a cached position exists,
                    // the upgrade resumes in the background at the next position: cached position
                    // 40 resumes at 41. Otherwise the update dialog is offered only when the
                    // server version is newer than the device's.
                    if (device.getServiceHardwareVersion() == device.getCacheVersion() && device.getCachePosition() != 0) {
                        if (HUDSDK.getBleClient() != null) {
                            HUDSDK.getShared().putBoolean("DEVICE_BACKSTAGE_UPGRADE", true);
                            HUDSDK.getBleClient().continueDeviceUpgrade(device.getCachePosition() + 1);
                            //开始请求数据
                            HUDSDK.getBleClient().getFileData(filePath);
                            HUDSDK.getBleClient().sendUpdateDataWithId(device.getCachePosition() + 1);
                        }
                    } else {
                        if (device.getServiceHardwareVersion() > device.getHardwareVersion()) {
                            showUpdateHintDialog(HUDSDK.getApp_activity(), oldServerVersion, filePath);
                        }
                    }
                }
            } else if (TextUtils.equals(type, "device_upgrade_progress")) {
                HUDLog.e(TAG, "=========DEVICE_UPGRADE_PROGRESS========");
                BleDevice device = HUDSDK.getBleClient().getCurrentConnectDevice();
                if (device != null) {
                    device.setUpdateProgress((double) event.msgContent);
                    // Progress is stored on the device every time, but the dialog shows only for
                    // foreground upgrades.
                    if (backstageUpgrade) {
                        return;
                    }
                    showUpgradeDialog(HUDSDK.getApp_activity(), device.getUpdateProgress());
                }
            } else if (TextUtils.equals(type, "DEVICE_UPDATE_SUCCESS")) {
                //固件升级成功
                BleDevice device = HUDSDK.getBleClient().getCurrentConnectDevice();
                if (device != null) {
                    // The content must be the verification value as an Integer.
                    device.setVerificationValue((int) event.msgContent);
                }
                // FLAG_RESTART_DEVICE is posted to the base handler 1 s after a successful update.
                mBaseHandler.sendEmptyMessageDelayed(FLAG_RESTART_DEVICE, 1000);
            } else if (TextUtils.equals(type, "NAVIGATION_BACKSTAGE_YOU")) {//后台导航
                TTSController.getInstance(this).speek(getString(R.string.backstage_you_navigate));
            } else if (TextUtils.equals(type, "device_disconnected")) {//设备连接断开
                setHudImage();
                // The suffix is added only when device_send_disconnect is set. Scanning restarts
                // after the hint is shown.
                String mesg = HUDSDK.getShared().getBoolean("device_send_disconnect", false) ? "设备主动断开" : "";
                showHintDialog(HUDSDK.getApp_activity(), getString(R.string.device_connection_has_been_interrupted) + mesg);
                EventUtil.post(new EventMsg<>("device_scanning", "扫描"));
            } else if (TextUtils.equals(type, "DEVICE_CONNECT_OVERTIME")) {//连接超时，不做处理
            } else if (TextUtils.equals(type, "BLUETOOTH_SHUTDOWN")) {//蓝牙关闭
                setHudImage();
            } else if (TextUtils.equals(type, "ACTIVITY_FINISH")) {
                finish();
            } else if (TextUtils.equals(type, "have_install_permission")) {
                // From Android O, installing needs the install-unknown-apps permission. Without it
                // the user is sent to that settings page, and the return from it runs
                // checkNewApkRelease again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (getPackageManager().canRequestPackageInstalls()) {
                        DownApkUtil.getInstance().installApk(this, downUrl);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(getString(R.string.set_information_install_unknown));
                        builder.setTitle(getString(R.string.notifyTitle));
                        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                                startActivityForResult(intent, REQUEST_CODE_UNKNOWN_APP);
                                dialogInterface.dismiss();
                            }
                        });
                        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                } else {
                    DownApkUtil.getInstance().installApk(this, downUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ignores changes not made by a press, so the setChecked calls in showAddressMenu neither
        // save nor delete favourites.
        if (!buttonView.isPressed()) {//不是手动操作
            return;
        }
        int viewId = buttonView.getId();
        if (viewId == R.id.hud_road) {
            changeMapTraffic(isChecked);
        } else if (viewId == R.id.hud_address_collect) {//收藏
            // Toggles by lookup rather than by isChecked. A missing row is saved with the menu's
            // name and detail and the string coordinates; an existing match, including any
            // duplicates, is deleted.
            if (DataSupport.where("lat = ? and lon = ?", String.valueOf(mEndLatLng.latitude), String.valueOf(mEndLatLng.longitude)).findFirst(CollectAddressEntity.class) == null) {
                CollectAddressEntity collectAddressEntity = new CollectAddressEntity();
                collectAddressEntity.setTable(mAddressName.getText().toString().trim());
                collectAddressEntity.setDetailDesc(mAddressDetail.getText().toString().trim());
                collectAddressEntity.setLat(String.valueOf(mEndLatLng.latitude));
                collectAddressEntity.setLon(String.valueOf(mEndLatLng.longitude));
                collectAddressEntity.save();
            } else {
                DataSupport.deleteAll(CollectAddressEntity.class, "lat = ? and lon = ?", String.valueOf(mEndLatLng.latitude), String.valueOf(mEndLatLng.longitude));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_BLUETOOTH_ON) {//蓝牙打开回调
        } else if (requestCode == Config.REQUEST_LOCATION) {//语音或搜索选择的地点
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Expects a LOCATION extra. The point is shown, marked and centered as a POI tap
                // is, but without reverse geocoding, so the returned name and description stay.
                mEndLocation = data.getParcelableExtra("LOCATION");
                mEndLatLng = new LatLng(mEndLocation.getLatLng().latitude, mEndLocation.getLatLng().longitude);
                showAddressMenu(mEndLocation.getName(), mEndLocation.getAddressDesc(), new LatLng(mEndLocation.getLatLng().latitude, mEndLocation.getLatLng().longitude));
                addMark(mEndLatLng);
                moveCamera(mEndLatLng);
            }
        } else if (requestCode == REQUEST_CODE_NOTIFICATION_SETTINGS) {  //从通知设置页返回，直接下载app
            // The download starts on return from notification settings, whatever the user chose
            // there.
            DownApkUtil.getInstance().downApk(downUrl, R.drawable.icon_app_logo, getString(R.string.download_apk));
        } else if (requestCode == GPS_REQUEST_CODE) {//从GPS设置页返回，定位当前位置
            getLocation();
        } else if (GPS_REQUEST_SINGLE_CODE == requestCode) {
            getSingleLocation();
        } else if (requestCode == REQUEST_CODE_UNKNOWN_APP) {
            // Back from the unknown-apps settings, the version check runs again and shows the
            // update dialog anew.
            checkNewApkRelease();
        }
    }


    @Override
    protected void onDestroy() {
        // The receiver registered in initData is removed here. Location and the HUD icon's
        // blinking stop, and the shared SDK is torn down when this screen closes; a re-creation
        // (turning the phone) keeps it for the new screen, which starts location again.
        super.onDestroy();
        unregisterReceiver(mBringToFrontReceiver);
        EventUtil.unregister(this);
        MapLocation.stopLocation();
        MapLocation.stopSingleLocation();
        if (null != imgCountDownTimer) {
            imgCountDownTimer.cancel();
        }
        if (isFinishing()) {
            HUDSDK.destroyHudSDk();
        }
    }

    /**
     * 点击地图POI位置，出现搜索位置详情，包括名称，地址
     */
    private AMap.OnPOIClickListener mOnPOIClickListener = new AMap.OnPOIClickListener() {
        @Override
        public void onPOIClick(Poi poi) {
            // A POI comes with a name but no detail; the reverse geocode fills the detail and may
            // replace the name.
            showAddressMenu(poi.getName(), null, poi.getCoordinate());
            addMark(poi.getCoordinate());
            moveCamera(poi.getCoordinate());
            getDetailAddress(poi.getCoordinate());
        }
    };

    /**
     * 长按地图获取位置出现详细地址信息
     */
    private AMap.OnMapLongClickListener mOnMapLongClickListener = new AMap.OnMapLongClickListener() {
        @Override
        public void onMapLongClick(LatLng latLng) {
            // A long press has neither name nor detail, so both show hud_nothing until the geocode
            // answers; the camera does not move.
            showAddressMenu(null, null, latLng);
            addMark(latLng);
            getDetailAddress(latLng);
        }
    };

    /**
     * 地图点击
     */
    private AMap.OnMapClickListener mOnMapClickListener = new AMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            // A plain tap closes the menu and removes the marker.
            hideAddressMenu();
        }
    };

    /**
     * 地图转动
     */
    private AMap.OnCameraChangeListener mOnCameraChangeListener = new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            // Counter-rotates the compass image: a bearing of 90 gives a rotation of 270.
            mCompass.setRotation(360 - cameraPosition.bearing);
        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            // Keeps the button zoom in step with gestures, so the next button press starts from
            // the current zoom.
            mMapZoom = cameraPosition.zoom;
        }
    };


    /**
     * 获取新版本更新
     */
    private void checkNewApkRelease() {
        // Type 0 checks the app itself by its version code.
        CommonRequest.checkIsLatestRelease(HUDMainActivity.this, 0, HUDSDK.appVersionCode + "", null, null, new ApiReplyListener.OnCheckVersion() {
            @Override
            public void checkSucceed(VersionBean versionBean) {
                // downUrl is replaced even when the reply has no URL, and an empty URL shows no
                // dialog.
                downUrl = versionBean.getFileUrl();
                if (!TextUtils.isEmpty(versionBean.getFileUrl())) {
                    //显示升级弹框对话框
                    AlertDialog.Builder builder = new AlertDialog.Builder(HUDMainActivity.this);
                    builder.setIcon(R.drawable.icon_app_logo);
                    builder.setTitle(getString(R.string.notifyTitle));
                    builder.setMessage(getString(R.string.update_soft_hint));
                    builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            //判断是否有读写存储权限
                            if (ContextCompat.checkSelfPermission(HUDMainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(HUDMainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    Toast.makeText(HUDMainActivity.this, getString(R.string.set_information), Toast.LENGTH_SHORT).show();
                                } else {
                                    ActivityCompat.requestPermissions(HUDMainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_WRITE_STORAGE);
                                }
                            } else {
                                isNotificationEnabled();
                            }
                        }
                    });
                    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    builder.show();
                }
            }

            @Override
            public void checkError(String msg) {
                HUDLog.d(TAG, "checkError===============" + msg);
            }
        });
    }

    /**
     * 判断消息通知是否开启
     */
    private void isNotificationEnabled() {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
        // With notifications enabled the download starts at once. Otherwise the user is offered
        // the settings page, and either answer still leads to a download.
        boolean isOpened = notificationManagerCompat.areNotificationsEnabled();
        if (isOpened) { //已开启，直接下载
            int app_logo = R.drawable.icon_app_logo;
            // APP_TYPE_ONE uses its own logo for the download; every other type uses the app logo.
            if(HUDSDK.APP_TYPE.equals("APP_TYPE_ONE")){
                app_logo = R.mipmap.one_eye_app_logo;
            }else{
                app_logo = R.drawable.icon_app_logo;
            }
            DownApkUtil.getInstance().downApk(downUrl, app_logo, getString(R.string.download_apk));
        } else {//弹出对话框让用户手动打开
            AlertDialog.Builder builder = new AlertDialog.Builder(HUDMainActivity.this);
            builder.setMessage(getString(R.string.do_you_want_to_jump_to_setup_page));
            builder.setTitle(getString(R.string.notifyTitle));
            builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent localIntent = new Intent();
                    // API 21 and above opens the app's notification settings, and API 19 opens the
                    // app details page. Either way the return comes back under
                    // REQUEST_CODE_NOTIFICATION_SETTINGS.
                    if (Build.VERSION.SDK_INT >= 21) {
                        localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                        localIntent.putExtra("app_package", getPackageName());
                        localIntent.putExtra("app_uid", getApplicationInfo().uid);

                    } else if (Build.VERSION.SDK_INT == 19) {
                        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        localIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        localIntent.setData(Uri.parse("package:" + getPackageName()));
                    }
                    startActivityForResult(localIntent, REQUEST_CODE_NOTIFICATION_SETTINGS);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    DownApkUtil.getInstance().downApk(downUrl, R.drawable.icon_app_logo, getString(R.string.download_apk));
                }
            });
            builder.create().show();
        }
    }

    /**
     * 打开GPS
     */
    private void openGpsDialog(final int requestCode) {
        // The dialog cannot be dismissed without a choice. Settings returns through
        // onActivityResult with the given code; Cancel does nothing further.
        new AlertDialog.Builder(this).setTitle(R.string.notifyTitle)
                .setMessage(R.string.gpsNotifyMsg)
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                .setPositiveButton(R.string.setting,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(intent, requestCode);
                            }
                        }).setCancelable(false).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_WRITE_STORAGE) {
            // One permission is requested; an empty result array from a cancelled request counts
            // as refused.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(HUDMainActivity.this, getString(R.string.set_information), Toast.LENGTH_SHORT).show();
            } else {
                isNotificationEnabled();
            }
        }
    }

    /**
     * 存储记录
     */
    private void addHistory() {
        // Needs both a fix and a destination; otherwise nothing is stored.
        if (HUDSDK.getLocation() == null || mEndLocation == null) {
            return;
        }
        LocationMessage locationEntityStart = HUDSDK.getLocation();
        RoutePlanningEntity routePlanningEntityStart = new RoutePlanningEntity();
        routePlanningEntityStart.setStartLat(locationEntityStart.getLatLng().latitude);
        routePlanningEntityStart.setStartLon(locationEntityStart.getLatLng().longitude);
        routePlanningEntityStart.setStartDesc(getString(R.string.hud_my_location));

        routePlanningEntityStart.setEndLat(mEndLocation.getLatLng().latitude);
        routePlanningEntityStart.setEndLon(mEndLocation.getLatLng().longitude);
        routePlanningEntityStart.setEndDesc(mEndLocation.getName());
        routePlanningEntityStart.setAddressDetails(mEndLocation.getAddressDesc());
        routePlanningEntityStart.setTime(System.currentTimeMillis());
        Utils.deleteRoutePlan();
        // Keyed on start and end names. The start is always the my-location text, so a second trip
        // to the same end name updates that row's coordinates and time instead of adding a row.
        routePlanningEntityStart.saveOrUpdate("startDesc =? and endDesc=?", routePlanningEntityStart.getStartDesc(), routePlanningEntityStart.getEndDesc());
    }

    @Override
    public void onBackPressed() {
        // Back first closes the destination menu, if it is open.
        if (mAddressMenu.getVisibility() == View.VISIBLE) {
            hideAddressMenu();
        } else {
            if (!HUDSDK.getShared().getBoolean("ACTION_SDK_INTO")) {

                // Outside SDK mode, exiting needs two presses within 2 s. After a press at 0 ms, a
                // press at 1500 ms exits, while one at 2500 ms warns again and restarts the
                // window.
                if (backTime == 0) {
                    backTime = System.currentTimeMillis();
                    Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                } else {
                    if ((System.currentTimeMillis() - backTime) > 2000) {
                        backTime = System.currentTimeMillis();
                        Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                    } else {
                        // The SDK is torn down before the screen finishes.
                        HUDSDK.destroyHudSDk();
                        finish();
                    }
                }
            } else {
                // In SDK mode one press closes this screen and leaves the host app running.
                finish();
            }
        }
    }
}
