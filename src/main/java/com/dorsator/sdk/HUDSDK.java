/*
 * Static entry point for a head-up-display SDK that a host app calls into. Init stores a context,
 * reads the app version, turns on debug logging, initialises NovateUtils, the LitePal database,
 * text-to-speech, location, navigation and the BLE service, opens the "HUD_SDK" preferences and
 * registers a foreground/background listener. All state lives in static fields shared by every
 * method, so one init overload must run before the start methods (which throw when mContext is
 * null) and before any call that goes through getShared. The start methods check runtime
 * permissions, pack start and end LocationMessages into a Bundle and launch the SDK's map,
 * route-planning or navigation screens. The two navigation starts first ask NaviManager for a
 * drive route, launch only from its success callback, and then save the trip to the history that
 * getHistoryRoutePlan reads.
 */
package com.dorsator.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.baidu.tts.client.SpeechSynthesizer;
import com.dorsator.sdk.api.NovateUtils;
import com.dorsator.sdk.bean.LocationMessage;
import com.dorsator.sdk.ble.BLEService;
import com.dorsator.sdk.ble.NaviProgress;
import com.dorsator.sdk.entity.HudParameter;
import com.dorsator.sdk.entity.RoutePlanningEntity;
import com.dorsator.sdk.map.HUDMainActivity;
import com.dorsator.sdk.map.MapLocation;
import com.dorsator.sdk.navi.NaviManager;
import com.dorsator.sdk.navi.NaviPath;
import com.dorsator.sdk.navi.NavigationActivity;
import com.dorsator.sdk.route.RoutePlan;
import com.dorsator.sdk.route.RoutePlanActivity;
import com.dorsator.sdk.utils.AppFrontBackHelper;
import com.dorsator.sdk.utils.HUDLog;
import com.dorsator.sdk.utils.LinkmanUtils;
import com.dorsator.sdk.utils.RecordUtils;
import com.dorsator.sdk.utils.SharedPreferencesUtils;
import com.dorsator.sdk.utils.Utils;
import com.dorsator.sdk.utils.apkDownUtils.DownApkUtil;
import com.dorsator.sdk.utils.tts.TTSController;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.litepal.LitePal;
import org.litepal.crud.DataSupport;

public class HUDSDK {

    private static final String TAG = HUDSDK.class.getCanonicalName();

    /**
     * Overwritten by init(Context, String); only the value "APP_TYPE_ONE" changes what init does.
     */
    public static String APP_TYPE = "APP_TYPE_DINA" ;     //TODO ONE 或Dina 将这个值设置为自己的APP. 作为SDK的特殊化标识

    /**
     * Set by init and again by initHudSdk before every screen launch, so after a launch it holds
     * the launching Activity rather than the context first passed to init.
     */
    static public Context mContext;

    /**
     * Written only through setIsStartNavigation; the background listener reads it to decide
     * whether to speak a prompt.
     */
    private static boolean isStartNavigation = false;

    /**
     * Filled by init from PackageInfo; these stay null and 0 if the package lookup throws.
     */
    public static String appVersionName = null;
    public static int appVersionCode = 0;

    /**
     * Created lazily by getBleClient or initHudSdk and set back to null by destroyHudSDk, so the
     * next access builds and initialises a fresh service.
     */
    private static BLEService mBLEService;

    private static LocationMessage mLocationMessage;
    /**
     * Created by whichever init overload runs first; getShared returns null until then.
     */
    private static SharedPreferencesUtils shared;


    /**
     * Passed to requestPermissions; the host Activity receives it in its permission-result
     * callback.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * 需要进行检测的权限数组
     */
    private static final String[] LOCATION_AND_CONTACTS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
    };


    public static void init(Context context) {
        // Overwritten again by initHudSdk at the end of this method, with the same context.
        HUDSDK.mContext = context;
        RecordUtils.initPath(context);


        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            appVersionName = packageInfo.versionName;
            appVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Set on every init, whatever the build type.
        HUDLog.IS_DEBUG = true;
        NovateUtils.init(mContext);
        LitePal.initialize(mContext);

        // The credentials are read from the static fields at this moment, so setTtsKey or the
        // two-argument init must run before this point; otherwise the fields still hold null.
        TTSController.init(ttsAppId, ttsAppKey, ttsSecretKey);  //这里要在 TTSController.getInstance(HUDSDK.mContext)之前设置
        TTSController.getInstance(HUDSDK.mContext);
        SpeechSynthesizer.getInstance();

        // Both managers are given the application context here and then re-initialised with the
        // raw context inside initHudSdk below.
        MapLocation.init(context.getApplicationContext());
        NaviManager.init(context.getApplicationContext());

        // Guarded because init(Context, String) may already have created the helper.
        if (shared == null) {
            shared  = new SharedPreferencesUtils(mContext, "HUD_SDK");
        }

        // Also creates and initialises the BLE service if none exists yet.
        initHudSdk(mContext);
        // Casts the application context to Application, so it relies on getApplicationContext
        // returning the Application.
        initGlobeActivity();

        // Reset on every init, so each session starts with DEVICE_ID_STATE 0 and ACTION_SDK_INTO
        // false.
        getShared().putInt("DEVICE_ID_STATE", 0);
        getShared().putBoolean("ACTION_SDK_INTO", false);
    }

    /**
     * Written by setTtsKey or by init(Context, String) for APP_TYPE_ONE, and read once by
     * TTSController.init inside init(Context).
     */
    private static String ttsAppId = null;
    private static String ttsAppKey = null;
    private static String ttsSecretKey = null;

    /**
     * Sets APP_TYPE. For APP_TYPE_ONE it also writes two preference values and loads speech
     * credentials from manifest meta-data, then delegates to init(Context).
     */
    public static void init(Context context, String appType) {
        APP_TYPE = appType; //TODO ONE 或Dina 将这个值设置为自己的APP. 作为SDK的特殊化标识
        if (shared == null) {
            shared  = new SharedPreferencesUtils(context, "HUD_SDK");
        }
        // A null appType throws NullPointerException here, since equals is called on the field
        // just assigned.
        if (APP_TYPE.equals("APP_TYPE_ONE")) {
            // Written on every init with this app type, replacing whatever these keys held before.
            getShared().putInt("NAVI_SETTING_NAVI_EYE_TYPE", 0); //只有 APP_TYPE_ONE 需要用到这一个设置
            getShared().putInt("HUD_SETTING_CLOCK", 1);

            try {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                // The ID is stored as integer meta-data and turned into a string; a missing key
                // gives "0".
                String appId = String.valueOf(appInfo.metaData.getInt("com.baidu.speech.APP_ID", 0));
                String appKey = appInfo.metaData.getString("com.baidu.speech.API_KEY", "YOUR_API_KEY");
                String secretKey = appInfo.metaData.getString("com.baidu.speech.SECRET_KEY", "YOUR_SECRET_KEY");

                // Replaces any values given earlier through setTtsKey; other app types keep those
                // values.
                ttsAppId =  appId;
                ttsAppKey = appKey;
                ttsSecretKey = secretKey;
                APP_TYPE  = appType;

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        init(context);
    }

    /**
     * After init this only returns the service initHudSdk already built, unless destroyHudSDk
     * cleared it; a rebuild uses the current mContext.
     */
    public static BLEService getBleClient() {
        if (mBLEService == null) {
            mBLEService = BLEService.getInstance();
            mBLEService.init(mContext);
        }
        return mBLEService;
    }

    /**
     * Unlike getBleClient, this never creates the service: before init or after destroy it returns
     * false.
     */
    public static boolean isConnected() {
        if (mBLEService == null) {
            return false;
        } else {
            return mBLEService.isConnected();
        }
    }

    /**
     * Runs during init and again before every screen launch. Location and navigation are
     * re-initialised each time, but the BLE service is created only when absent, so repeated
     * launches reuse the existing one.
     */
    private static void initHudSdk(Context context) {
        mContext = context;
        MapLocation.init(context);
        NaviManager.init(context);

        if (mBLEService == null) {
            mBLEService = BLEService.getInstance();
            mBLEService.init(context);
        }

    }

    /**
     * Does nothing before init. mContext and shared stay set, so later start calls still pass
     * their init check, and initHudSdk builds a new BLE service.
     */
    public static void destroyHudSDk() {
        if (mContext == null) return;
        MapLocation.destroyMapLocation();
        if (NaviManager.getIntance() != null) {
            NaviManager.getIntance().destroy();
        }
        DownApkUtil.getInstance().destroy(mContext);
        if (mBLEService != null) {
            mBLEService.destroy();
            mBLEService = null;
        }
    }

    /**
     * desc :实时更新导航信息
     *
     * @param current_index     当前移动距离下标
     * @param remain_time       剩余时间  (S)
     * @param naviProgressList 导航状态线段集合
     */
    public static void navigationProgress(int current_index, int remain_time, List<NaviProgress> naviProgressList) {
        // Progress sent before the BLE service exists, or after destroy, is dropped without
        // notice.
        if (mBLEService != null) {
            mBLEService.naviProgress(current_index, remain_time, naviProgressList);
        }
    }

    /**
     * desc :
     *
     * @param start          起始下标
     * @param end            结束下标
     * @param lower_velocity 起始限速
     * @param top_velocity   结束限速
     */
    public static void intervalVelocity(int start, int end, int lower_velocity, int top_velocity) {
        // As with navigationProgress, nothing is sent while the BLE service is null.
        if (mBLEService != null) {
            mBLEService.intervalVelocity(start, end, lower_velocity, top_velocity);
        }
    }


    /**
     * Opens the main map screen with no Bundle, so FLAG_SDK_INTO is not set for this launch. A
     * non-Activity context is reported as a NullPointerException.
     */
    public static void startNavigation(Context context) {
        if (mContext == null) {
            throw new NullPointerException("导航未初始化,请先初始化!");
        }
        if (!(context instanceof Activity)) {
            throw new NullPointerException("context must be activity!!");
        }

        startActivity(context, HUDMainActivity.class);
    }

    public static void setLocation(LocationMessage locationMessage) {
        mLocationMessage = locationMessage;
    }

    public static LocationMessage getLocation() {
        return mLocationMessage;
    }

    public static SharedPreferencesUtils getShared() {
        return shared;
    }

    /**
     * Takes effect only if called before init(Context), and is overridden by init(Context, String)
     * when APP_TYPE is "APP_TYPE_ONE".
     */
    public static void setTtsKey(String appId, String appKey, String secretKey) {
        ttsAppId = appId;
        ttsAppKey = appKey;
        ttsSecretKey = secretKey;
    }


    /**
     * Type 1 reads "go_home", type 2 reads "go_company", and any other value, 0 included, reads
     * "navigation_company". An empty or "none set" entry is rewritten as the marker and gives
     * null; otherwise name, addressDesc and latLng are copied into a new LocationMessage. Example:
     * on fresh preferences type 1 reads "", stores the marker and returns null; the next call
     * reads the marker and again returns null.
     */
    public static LocationMessage getCommonAddress(int type) {
        // Read for every type but used only by the type 2 branch.
        String companyAddress = getShared().getString("go_company", "");
        LocationMessage locationMessage = new LocationMessage();
        if (type == 1) {
            String homeAddress = getShared().getString("go_home", "");
            // "None set" is stored as the serializer's output of an empty LocationMessage, and each
            // check compares with that same output.
            if (TextUtils.isEmpty(homeAddress) || homeAddress.equals(JSON.toJSONString(locationMessage))) {
                String json = JSON.toJSONString(locationMessage);
                getShared().putString("go_home", json);
                return null;
            } else {
                JSONObject jsonObject = JSON.parseObject(homeAddress);
                locationMessage.setName(jsonObject.getString("name"));
                locationMessage.setAddressDesc(jsonObject.getString("addressDesc"));
                JSONObject latLng = jsonObject.getJSONObject("latLng");
                double latitude = latLng.getDoubleValue("latitude");
                double longitude = latLng.getDoubleValue("longitude");
                locationMessage.setLatLng(new LatLng(latitude, longitude));
            }
        } else if (type == 2) {
            if (TextUtils.isEmpty(companyAddress) || companyAddress.equals(JSON.toJSONString(locationMessage))) {
                String json = JSON.toJSONString(locationMessage);
                getShared().putString("go_company", json);
                return null;
            } else {
                JSONObject jsonObject = JSON.parseObject(companyAddress);
                locationMessage.setName(jsonObject.getString("name"));
                locationMessage.setAddressDesc(jsonObject.getString("addressDesc"));
                JSONObject latLng = jsonObject.getJSONObject("latLng");
                double latitude = latLng.getDoubleValue("latitude");
                double longitude = latLng.getDoubleValue("longitude");
                locationMessage.setLatLng(new LatLng(latitude, longitude));
            }
        } else {
            String navigationCompany = getShared().getString("navigation_company", "");
            if (TextUtils.isEmpty(navigationCompany) || navigationCompany.equals(JSON.toJSONString(locationMessage))) {
                String json = JSON.toJSONString(locationMessage);
                getShared().putString("navigation_company", json);
                return null;
            } else {
                JSONObject jsonObject = JSON.parseObject(navigationCompany);
                locationMessage.setName(jsonObject.getString("name"));
                locationMessage.setAddressDesc(jsonObject.getString("addressDesc"));
                JSONObject latLng = jsonObject.getJSONObject("latLng");
                double latitude = latLng.getDoubleValue("latitude");
                double longitude = latLng.getDoubleValue("longitude");
                locationMessage.setLatLng(new LatLng(latitude, longitude));
            }
        }
        // Reached only through a branch that filled in name, description and coordinates from
        // stored JSON.
        return locationMessage;
    }


    /**
     * desc :弃用
     *
     * @return
     */
    @Deprecated
    public static boolean isIsStartNavigation() {
        // Same flag as isStartNavigation.
        return isStartNavigation;
    }

    /**
     * desc : 是否正在导航中
     *
     * @return
     */
    public static boolean isStartNavigation() {
        return isStartNavigation;
    }

    /**
     * desc : 设置是否正在导航中
     *
     * @param startNavigation
     */
    public static void setIsStartNavigation(boolean startNavigation) {
        // Setting this true makes leaving the app during navigation speak the backstage prompt.
        isStartNavigation = startNavigation;
    }

    /**
     * Each init call builds and registers a new helper.
     */
    private static void initGlobeActivity() {

        AppFrontBackHelper helper = new AppFrontBackHelper();
        //注册监听
        helper.register((Application) mContext.getApplicationContext(), new AppFrontBackHelper.OnAppStatusListener() {
            @Override
            public void onFront(Activity activity) {
            }

            @Override
            public void onBack() {
                // The prompt is spoken only while navigating and when the "navi_voice_switch"
                // preference is true.
                if (isStartNavigation){
                    if (getShared().getBoolean("navi_voice_switch")) {
                        TTSController.getInstance(mContext).speek(mContext.getString(R.string.backstage_you_navigate));
                    }
                }
            }

            @Override
            public void onResume(Activity activity) {
                // Keeps the most recently resumed activity, which getApp_activity returns.
                app_activity = activity;
            }
        });
    }

    private static Activity app_activity = null;

    public static Activity getApp_activity() {
        return app_activity;
    }

    public static List<RoutePlanningEntity> getHistoryRoutePlan() {
        // Returns every saved trip, newest first; addHistory sets time to currentTimeMillis, so
        // the latest trip comes first.
        return DataSupport.order("time desc").find(RoutePlanningEntity.class);
    }


    /**
     * Builds a snapshot from preferences on each call. Road name and remaining time default to 1
     * and clock to 0, though the APP_TYPE_ONE init stores 1 for the clock.
     */
    public static HudParameter getHudParameter() {
        HudParameter hudParameter = new HudParameter();
        hudParameter.setLight(getShared().getInt("DEVICE_LIGHT_PARAMETER"));
        hudParameter.setVolume(getShared().getInt("DEVICE_VOLUME_PARAMETER"));
        hudParameter.setBrightnessMode(getShared().getBoolean("DEVICE_BRIGHTNESS_AUTOMATIC"));
        hudParameter.setSpeedLimit(getShared().getInt("DEVICE_SPEED_LIMIT_PARAMETER"));
        hudParameter.setSpeedChange(getShared().getInt("DEVICE_SPEED_CORRECTION_PARAMETER"));
        hudParameter.setObdMode(getShared().getInt("DEVICE_OBD_PARAMETER"));
        hudParameter.setRoadNameShow(getShared().getInt("HUD_SETTING_ROAD_NAME", 1));
        hudParameter.setRemainShow(getShared().getInt("HUD_SETTING_REMAINING_TIME", 1));
        hudParameter.setClockShow(getShared().getInt("HUD_SETTING_CLOCK", 0));
        return hudParameter;
    }

    /**
     * desc : 打开路线规划，Android6.0及以上先检查权限
     *
     * @param start_latitude  出发点纬度
     * @param start_longitude 出发点经度
     * @param start_address   出发点描述
     * @param end_latitude    终点纬度
     * @param end_longitude   终点经度
     * @param end_address     终点描述
     * @param end_address_des 全称显示
     */
    public static void startRoutePlan(Context context, double start_latitude, double start_longitude, String start_address, double end_latitude, double end_longitude, String end_address, String end_address_des) {
        if (mContext == null) {
            throw new NullPointerException("导航未初始化,请先初始化!");
        }
        if (!(context instanceof Activity)) {
            throw new NullPointerException("context must be activity!!");
        }

        // Runtime permission checks apply only from Android 6.0 (API 23); below that the loop is
        // skipped and the launch goes ahead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String str : LOCATION_AND_CONTACTS) {
                if (ContextCompat.checkSelfPermission(context, str) != PackageManager.PERMISSION_GRANTED) {
                    // 如果没有授予该权限，就去提示用户请求
                    ActivityCompat.requestPermissions((Activity) context, LOCATION_AND_CONTACTS, PERMISSION_REQUEST_CODE);
                    return;
                }
            }
        }
        // The route-planning screen gets both points under "START_LOCATION" and "END_LOCATION";
        // unlike the navigation starts, nothing is added to history here.
        Bundle bundle = new Bundle();
        LocationMessage startLocation = new LocationMessage();
        startLocation.setLatLng(new LatLng(start_latitude, start_longitude));
        startLocation.setName(start_address);

        LocationMessage endLocation = new LocationMessage();
        endLocation.setLatLng(new LatLng(end_latitude, end_longitude));
        endLocation.setName(end_address);
        // Falls back to the short name when the full description is null or empty, for example
        // ("Office", "") gives the description "Office".
        if (TextUtils.isEmpty(end_address_des)) {
            endLocation.setAddressDesc(end_address);
        } else {
            endLocation.setAddressDesc(end_address_des);
        }

        bundle.putParcelable("START_LOCATION", startLocation);
        bundle.putParcelable("END_LOCATION", endLocation);
        startActivity(context, RoutePlanActivity.class, bundle);
    }

    /**
     * desc :开启导航
     *
     * @param start_latitude  出发点纬度
     * @param start_longitude 出发点经度
     * @param start_address   出发点描述
     * @param end_latitude    终点纬度
     * @param end_longitude   终点经度
     * @param end_address     终点描述
     * @param end_address_des 全称显示
     */
    public static void startNavigation(Context context, double start_latitude, double start_longitude, String start_address, double end_latitude, double end_longitude, String end_address, String end_address_des) {
        if (mContext == null) {
            throw new NullPointerException("导航未初始化,请先初始化!");
        }
        if (!(context instanceof Activity)) {
            throw new NullPointerException("context must be activity!!");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String str : LOCATION_AND_CONTACTS) {
                if (ContextCompat.checkSelfPermission(context, str) != PackageManager.PERMISSION_GRANTED) {
                    //如果没有授予该权限，就去提示用户请求
                    ActivityCompat.requestPermissions((Activity) context, LOCATION_AND_CONTACTS, PERMISSION_REQUEST_CODE);
                    return;
                }
            }
        }
        NaviManager.getIntance().calculateDriveRoute(new LatLng(start_latitude, start_longitude), new LatLng(end_latitude, end_longitude), new RoutePlan() {
            @Override
            public void onCalculateRouteSuccess(AMapCalcRouteResult result) {
                // A null path list ends the callback without launching or saving history.
                List<NaviPath> paths = NaviManager.returnRoutePlan(result);
                if (paths == null) return;
                // The first calculated path, index 0, is selected on the navigator before the
                // navigation screen opens.
                NaviManager.getIntance().getAMapNavi().selectRouteId(paths.get(0).getId());
                Bundle bundle = new Bundle();

                LocationMessage startLocation = new LocationMessage();
                startLocation.setLatLng(new LatLng(start_latitude, start_longitude));
                startLocation.setName(start_address);
                LocationMessage endLocation = new LocationMessage();
                endLocation.setLatLng(new LatLng(end_latitude, end_longitude));
                endLocation.setName(end_address);
                if (TextUtils.isEmpty(end_address_des)) {
                    endLocation.setAddressDesc(end_address);
                } else {
                    endLocation.setAddressDesc(end_address_des);
                }
                // The navigation screen uses "start", "end" and "navi" = 1, unlike the
                // "START_LOCATION" and "END_LOCATION" keys used for route planning.
                bundle.putParcelable("end", endLocation);
                bundle.putParcelable("start", startLocation);
                bundle.putInt("navi", 1);
                startActivity(context, NavigationActivity.class, bundle);
                // History is written after the launch call returns, using the same
                // LocationMessages put in the Bundle.
                addHistory(startLocation, endLocation);
            }

            @Override
            public void onCalculateRouteFailure(AMapCalcRouteResult result) {

            }
        });

    }

    /**
     * desc : 开始导航并回调
     *
     * @param context
     * @param start_latitude
     * @param start_longitude
     * @param start_address
     * @param end_latitude
     * @param end_longitude
     * @param end_address
     * @param end_address_des
     * @param requestCode
     */
    public static void startNavigation(Context context, double start_latitude, double start_longitude, String start_address, double end_latitude, double end_longitude, String end_address, String end_address_des, int requestCode) {
        if (mContext == null) {
            throw new NullPointerException("导航未初始化,请先初始化!");
        }
        if (!(context instanceof Activity)) {
            throw new NullPointerException("context must be activity!!");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String str : LOCATION_AND_CONTACTS) {
                if (ContextCompat.checkSelfPermission(context, str) != PackageManager.PERMISSION_GRANTED) {
                    //如果没有授予该权限，就去提示用户请求
                    ActivityCompat.requestPermissions((Activity) context, LOCATION_AND_CONTACTS, PERMISSION_REQUEST_CODE);
                    return;
                }
            }
        }
        NaviManager.getIntance().calculateDriveRoute(new LatLng(start_latitude, start_longitude), new LatLng(end_latitude, end_longitude), new RoutePlan() {
            @Override
            public void onCalculateRouteSuccess(AMapCalcRouteResult result) {
                List<NaviPath> paths = NaviManager.returnRoutePlan(result);
                if (paths == null) return;
                NaviManager.getIntance().getAMapNavi().selectRouteId(paths.get(0).getId());
                LocationMessage startLocation = new LocationMessage();
                startLocation.setLatLng(new LatLng(start_latitude, start_longitude));
                startLocation.setName(start_address);
                LocationMessage endLocation = new LocationMessage();
                endLocation.setLatLng(new LatLng(end_latitude, end_longitude));
                endLocation.setName(end_address);
                if (TextUtils.isEmpty(end_address_des)) {
                    endLocation.setAddressDesc(end_address);
                } else {
                    endLocation.setAddressDesc(end_address_des);
                }
                // Also stored in NaviManager, besides being selected on the navigator above.
                NaviManager.getIntance().setSelectRouteId(paths.get(0).getId());
                Bundle bundle = new Bundle();
                bundle.putParcelable("start", startLocation);
                bundle.putParcelable("end", endLocation);
                bundle.putInt("navi", 1);
                // The id of path 0, the same route selected above, is passed to the screen as
                // well.
                bundle.putInt("ROUTE_ID", paths.get(0).getId());
                Intent intent = new Intent(context, NavigationActivity.class);
                intent.putExtra("data", bundle);
                // Launch goes through the Bundle-based helper, which wraps the Bundle itself and
                // casts the context to Activity.
                startActivityForResult(context, NavigationActivity.class, bundle, requestCode);
                addHistory(startLocation, endLocation);
            }

            @Override
            public void onCalculateRouteFailure(AMapCalcRouteResult result) {

            }
        });
    }


    /**
     * Re-runs initHudSdk with the launching context and starts a background contacts read before
     * the launch; the contacts read is not waited for.
     */
    private static void startActivity(Context context, Class cls) {
        initHudSdk(context);
        getSystemLinkmanListData();
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
    }

    /**
     * Marks the caller's Bundle with FLAG_SDK_INTO = true, then nests the whole Bundle under the
     * single extra key "data".
     */
    private static void startActivity(Context context, Class cls, Bundle bundle) {
        initHudSdk(context);
        getSystemLinkmanListData();
        Intent intent = new Intent(context, cls);
        bundle.putBoolean("FLAG_SDK_INTO", true);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    /**
     * Same wrapping as the Bundle launcher, but it starts the screen for a result through the
     * Activity cast of context.
     */
    private static void startActivityForResult(Context context, Class cls, Bundle bundle, int requestCode) {
        initHudSdk(context);
        getSystemLinkmanListData();
        Intent intent = new Intent(context, cls);
        bundle.putBoolean("FLAG_SDK_INTO", true);
        intent.putExtra("data", bundle);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * A new single-thread executor is made per launch and shuts itself down after one read, so
     * overlapping launches each shut down their own.
     */
    private static void getSystemLinkmanListData() {
        // 只有拥有读取联系人权限时才在后台读取联系人
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS) ==
                PackageManager.PERMISSION_GRANTED) {
            // Checked against mContext, which at this point is the launching context, because
            // initHudSdk has just run.
            final ExecutorService executorService = Executors.newSingleThreadExecutor();
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs off the main thread, so the launched screen may open before the
                    // contacts are loaded.
                    LinkmanUtils.getSystemLinkmanListData(mContext);
                    executorService.shutdown();
                }
            });
        }
    }

    /**
     * Null start or end saves nothing.
     */
    private static void addHistory(LocationMessage start, LocationMessage end) {
        if (start == null || end == null) return;

        RoutePlanningEntity routePlanningEntity = new RoutePlanningEntity();
        routePlanningEntity.setStartLat(start.getLatLng().latitude);
        routePlanningEntity.setStartLon(start.getLatLng().longitude);
        routePlanningEntity.setStartDesc(start.getName());
        routePlanningEntity.setEndLat(end.getLatLng().latitude);
        routePlanningEntity.setEndLon(end.getLatLng().longitude);
        routePlanningEntity.setEndDesc(end.getName());
        routePlanningEntity.setAddressDetails(end.getAddressDesc());
        // This timestamp is the ordering key for getHistoryRoutePlan.
        routePlanningEntity.setTime(System.currentTimeMillis());

        //判断要不要删除多余的数据
        Utils.deleteRoutePlan();

        //根据起点和终点更新已有记录，没有则保存
        routePlanningEntity.saveOrUpdate("startDesc =? and endDesc=?", routePlanningEntity.getStartDesc(), routePlanningEntity.getEndDesc());
    }


    /**
     * Defaults to true until setAutoOpenBle changes it; the setter and IsAutoOpenBle share this
     * flag.
     */
    private static boolean isAutoOpenBle = true;

    public static void setAutoOpenBle(boolean autoOpenBle) {
        isAutoOpenBle = autoOpenBle;
    }

    /**
     * 当前是否自动打开蓝牙 true 自动 false 手动
     * @return
     */
    public static boolean IsAutoOpenBle(){
        return isAutoOpenBle;
    }



}
