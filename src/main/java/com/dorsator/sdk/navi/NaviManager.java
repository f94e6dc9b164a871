/*
 * Wraps one process-wide AMap navigation engine behind a lazily created singleton. init builds the
 * engine in multi-route mode, calculateDriveRoute plans a drive with a strategy taken from stored
 * settings, and returnRoutePlan turns the planned routes into NaviPath objects. The start, pause,
 * resume and stop methods then drive guidance on that same engine. Callback listeners are tracked
 * in a static list, so each new registration first detaches the earlier ones. The two static
 * option builders copy display settings from shared storage into a caller's view options, and
 * destroy releases the engine so getIntance rebuilds it.
 */
package com.dorsator.sdk.navi;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import androidx.core.content.ContextCompat;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.ParallelRoadListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.RouteOverlayOptions;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.R;
import com.dorsator.sdk.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NaviManager {
    private static final String TAG = "NaviManager";
    /**
     * Engine shared by every instance and static method; it is null before init and after destroy,
     * which the null checks in many members guard against.
     */
    private static AMapNavi aMapNavi;
    private static NaviManager intance;
    /**
     * Listeners this class attached to the engine, kept so removeListener can detach them;
     * calculateDriveRoute and setNaviListener empty it before adding, so through those paths it
     * holds at most one entry.
     */
    private static List<AMapNaviListener> aMapNaviListeners = new ArrayList<>();

    public NaviManager() {
    }

    /**
     * Builds the singleton on first use from the SDK-wide context in HUDSDK, and again after
     * destroy has reset it.
     */
    public static NaviManager getIntance() {
        if (intance == null) {
            init(HUDSDK.mContext);
        }
        return intance;
    }

    /**
     * Each call replaces the singleton and re-fetches the engine; multi-route mode is set here and
     * set again in startNavi.
     */
    public static void init(Context context) {
        intance = new NaviManager();
        aMapNavi = AMapNavi.getInstance(context);
        aMapNavi.setMultipleRouteNaviMode(true);
    }

    public void addParallelRoadListener(ParallelRoadListener parallelRoadListener) {
        if (aMapNavi != null) {
            aMapNavi.addParallelRoadListener(parallelRoadListener);
        }
    }

    public void removeParallelRoadListener(ParallelRoadListener parallelRoadListener) {
        if (aMapNavi != null) {
            aMapNavi.removeParallelRoadListener(parallelRoadListener);
        }
    }

    public void switchParallelRoad(int index) {
        if (aMapNavi != null) {
            aMapNavi.switchParallelRoad(index);
        }
    }

    /**
     * Plans a drive for exactly one start and one end point with no waypoints; the outcome is
     * reported through callbacks on the given listener, which becomes the only tracked listener
     * because earlier ones are detached first.
     */
    public void calculateDriveRoute(LatLng startLatLng, LatLng endLatLng, AMapNaviListener aMapNaviListener) {
        List<NaviLatLng> mStartPoints = new ArrayList<>();//起点
        List<NaviLatLng> mEndPoints = new ArrayList<>();//终点
        mStartPoints.add(new NaviLatLng(startLatLng.latitude, startLatLng.longitude));
        mEndPoints.add(new NaviLatLng(endLatLng.latitude, endLatLng.longitude));
        // 最后一个参数为true时代表多路径，否则代表单路径; the others follow the planning mode the
        // settings store: 1 highways first, 2 avoid congestion, 3 no highways.
        int planningMode = HUDSDK.getShared().getInt("navi_setting_planning_mode", 1);
        // With the default mode 1 only the highway-priority flag is set; mode 2 sets only the
        // first flag and mode 3 only the second, and any other stored value sets none of them,
        // leaving just the multi-route flag.
        int strategy = aMapNavi.strategyConvert(planningMode == 2, planningMode == 3, false, planningMode == 1, true);
        removeListener();
        aMapNaviListeners.add(aMapNaviListener);
        aMapNavi.addAMapNaviListener(aMapNaviListener);
        aMapNavi.calculateDriveRoute(mStartPoints, mEndPoints, null, strategy);
    }

    /**
     * Detaches only the listeners recorded in aMapNaviListeners; one added straight to the engine
     * through getAMapNavi stays attached.
     */
    public static void removeListener() {
        if (aMapNavi != null && aMapNaviListeners.size() > 0) {
            for (AMapNaviListener naviListener : aMapNaviListeners) {
                aMapNavi.removeAMapNaviListener(naviListener);
            }
            aMapNaviListeners.clear();
        }
    }

    /**
     * Meant for the route-calculated callback. It returns null when the result has a non-zero
     * error code or no route id, otherwise one NaviPath per engine route with its map key. The
     * list follows HashMap iteration order, so it is not sorted by key.
     */
    public static List<NaviPath> returnRoutePlan(AMapCalcRouteResult result) {
        if (result.getErrorCode() == 0) {
            if (result.getRouteid() == null) {
                return null;
            }
            List<NaviPath> naviPathList = new ArrayList<>();
            HashMap<Integer, AMapNaviPath> paths = aMapNavi.getNaviPaths();
            for (Map.Entry<Integer, AMapNaviPath> entry : paths.entrySet()) {
                naviPathList.add(new NaviPath(entry.getKey(), entry.getValue()));
            }
            return naviPathList;
        } else {
            return null;
        }
    }

    /**
     * Destroys the engine and drops every reference, so a later getIntance call rebuilds a fresh
     * engine through init; the listener list is only cleared, since the engine holding those
     * listeners is gone.
     */
    public void destroy() {
        if (aMapNavi != null) {
            aMapNavi.destroy();
            aMapNavi = null;
        }
        if (aMapNaviListeners != null) {
            aMapNaviListeners.clear();
        }
        if (intance != null) {
            intance = null;
        }
    }

    /**
     * Unlike calculateDriveRoute, this registers nothing while the engine is null.
     */
    public void setNaviListener(AMapNaviListener aMapNaviListener) {
        if (aMapNavi != null) {
            removeListener();
            aMapNavi.addAMapNaviListener(aMapNaviListener);
            aMapNaviListeners.add(aMapNaviListener);
        }
    }

    /**
     * 模拟导航 导航模式为 2
     * 真实导航 导航模式为 1
     */
    public void startNavi(boolean isMoNi) {
        // Emulator speed comes from the stored setting, 120 when none is stored, and applies only
        // to simulated guidance.
        aMapNavi.setMultipleRouteNaviMode(true);
        if (isMoNi) {
            aMapNavi.setEmulatorNaviSpeed(HUDSDK.getShared().getInt("ANALOG_NAVIGATION_SPEED", 120));
            aMapNavi.startNavi(2);
        } else {
            aMapNavi.startNavi(1);
        }
    }

    /**
     * 暂停导航
     */
    public void pauseNavi() {
        if (aMapNavi != null) {
            aMapNavi.pauseNavi();
        }
    }

    /**
     * 恢复导航
     */
    public void resumeNavi() {
        if (aMapNavi != null) {
            aMapNavi.resumeNavi();
        }
    }

    /**
     * Returns 0 when there is no engine or no current path yet, for example before any route has
     * been planned.
     */
    public int getNaviPathLenght() {
        if (aMapNavi == null) {
            return 0;
        } else if (aMapNavi.getNaviPath() == null) {
            return 0;
        } else {
            return aMapNavi.getNaviPath().getAllLength();
        }
    }

    public AMapNavi getAMapNavi() {
        return aMapNavi;
    }

    /**
     * Listeners are detached before stopping, so the old receiver gets no further callbacks.
     */
    public void stopNavi() {
        removeListener();
        if (aMapNavi != null) {
            aMapNavi.stopNavi();
        }
    }

    /**
     * selectRouteId takes a route id, the same kind of key getNaviPaths returns and
     * returnRoutePlan hands to each NaviPath.
     */
    public void setSelectRouteId(int position) {
        aMapNavi.selectRouteId(position);
    }

    /**
     * Fills the caller's options in place and returns the same object. State 1 centres the car
     * horizontally, and any other state shifts it right. Later setters win, so the compass and the
     * custom layout end up disabled.
     */
    public static AMapNaviViewOptions getNavigationParameter(Context context, int state, AMapNaviViewOptions aMapNaviViewOptions) {
        aMapNaviViewOptions.setEndPointBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.default_action_drive));
        //10.指南针背景图片
        aMapNaviViewOptions.setFourCornersBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.default_navi_location_compass_night));
        //11.设置导航界面倾斜角度
        aMapNaviViewOptions.setTilt(HUDSDK.getShared().getInt("navi_setting_navi_eyes"));
        aMapNaviViewOptions.setLayoutVisible(false);
        //12.设置指南针是否显示
        aMapNaviViewOptions.setCompassEnabled(true);
        //14.设置交通气态条是否显示
        aMapNaviViewOptions.setTrafficBarEnabled(false);
        //15.设置屏幕常亮
        aMapNaviViewOptions.setScreenAlwaysBright(true);
        //17.设置界面上面 画面右上方的更多的设置菜单是否显示
        aMapNaviViewOptions.setSettingMenuEnabled(true);
        //22.设置路线全览按钮是否显示
        aMapNaviViewOptions.setRouteListButtonShow(true);
        //26.导航界面 的位置
        if (state == 1) {
            aMapNaviViewOptions.setPointToCenter(0.5, 0.72);
        } else {
            // 定位点位于除去 height 宽度后剩余区域的水平中点
            float height = context.getResources().getDimension(R.dimen.size_130)
                    + context.getResources().getDimension(R.dimen.clearance_12);
            float screenWidth = ScreenUtils.getScreenWidth(context);
            // Example: a 1920 px wide screen with height summing to 200 px gives ((1920 - 200) / 2
            // + 200) / 1920 = 1060 / 1920, about 0.55 of the width.
            aMapNaviViewOptions.setPointToCenter(((screenWidth - height) / 2.0F + height) / screenWidth, 0.65);
        }

        RouteOverlayOptions routeOverlayOptions = new RouteOverlayOptions();
        // Dimensions are read in pixels and truncated to int; the Rect constructor takes them in
        // the order left, top, right, bottom.
        int bottomHeightAll = (int) context.getResources().getDimension(R.dimen.history_bottom_height);
        int topHeight = (int) context.getResources().getDimension(R.dimen.navigation_big_next_turn_tip_view_height);
        int hudWidth = (int) context.getResources().getDimension(R.dimen.navigation_hud_width);
        routeOverlayOptions.setRect(new Rect(hudWidth, bottomHeightAll, hudWidth, topHeight));
        //设置选中车线宽度
        routeOverlayOptions.setLineWidth(context.getResources().getDimension(R.dimen.clearance_30));
        routeOverlayOptions.setArrowColor(ContextCompat.getColor(context, R.color.color_blue_34a7f7));
        routeOverlayOptions.setJamTraffic(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_yongdu));
        routeOverlayOptions.setSlowTraffic(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_chihuan));
        routeOverlayOptions.setSmoothTraffic(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_changtong));
        routeOverlayOptions.setVeryJamTraffic(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_fenchang_yongdu));

        routeOverlayOptions.setUnknownTraffic(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_weizhi));
        routeOverlayOptions.setNormalRoute(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_unselect));
        aMapNaviViewOptions.setRouteOverlayOptions(routeOverlayOptions);

        //33.自动缩放地图
        aMapNaviViewOptions.setAutoChangeZoom(true);
        //35.走过的路线置灰
        aMapNaviViewOptions.setAfterRouteAutoGray(true);
        //37、设置是否显示路口放大图（路口模型图）
        aMapNaviViewOptions.setModeCrossDisplayShow(false);
        //38、设置是否显示实景路口放大图
        aMapNaviViewOptions.setRealCrossDisplayShow(false);
        aMapNaviViewOptions.setLaneInfoShow(false);

        aMapNaviViewOptions.setCarBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_car));

        // One stored flag drives both camera updates and the camera bubble, so the two are always
        // on or off together.
        boolean isElectronicEyes = HUDSDK.getShared().getBoolean("navi_setting_electronic_eyes");
        //电子设备
        aMapNaviViewOptions.setCameraInfoUpdateEnabled(isElectronicEyes);
        // 电子眼是否以悬浮窗形式显示
        aMapNaviViewOptions.setCameraBubbleShow(isElectronicEyes);
        //是否显示道路信息
        aMapNaviViewOptions.setTrafficInfoUpdateEnabled(HUDSDK.getShared().getBoolean("navi_setting_road_ahead"));
        //15.设置日夜间模式
        int dayNight = HUDSDK.getShared().getInt("navi_setting_day_night", 4);
        switch (dayNight) {
            case 4://自动切换
                int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                // Hours 7 through 17 count as day, so 06:59 (hour 6) and 18:00 (hour 18) both
                // start in night mode; auto night mode is then left on.
                if (h > 6 && h < 18) { //白天
                    aMapNaviViewOptions.setNaviNight(false);
                    aMapNaviViewOptions.setLeaderLineEnabled(ContextCompat.getColor(context, R.color.color_red_ff6464)); //设置引导线颜色
                } else { //黑夜
                    aMapNaviViewOptions.setNaviNight(true);
                    aMapNaviViewOptions.setLeaderLineEnabled(ContextCompat.getColor(context, R.color.color_blue_0064e9)); //设置引导线颜色
                }
                aMapNaviViewOptions.setAutoNaviViewNightMode(true);
                break;
            case 5://白天
                aMapNaviViewOptions.setAutoNaviViewNightMode(false);
                aMapNaviViewOptions.setNaviNight(false);
                aMapNaviViewOptions.setLeaderLineEnabled(ContextCompat.getColor(context, R.color.color_red_ff6464)); //设置引导线颜色
                break;
            case 6://黑夜
                aMapNaviViewOptions.setAutoNaviViewNightMode(false);
                aMapNaviViewOptions.setNaviNight(true);
                aMapNaviViewOptions.setLeaderLineEnabled(ContextCompat.getColor(context, R.color.color_blue_0064e9)); //设置引导线颜色
                break;
            default:// 默认为白天
                aMapNaviViewOptions.setAutoNaviViewNightMode(false);
                aMapNaviViewOptions.setNaviNight(false);
                aMapNaviViewOptions.setLeaderLineEnabled(ContextCompat.getColor(context, R.color.color_red_ff6464)); //设置引导线颜色
                break;
        }
        aMapNaviViewOptions.setAutoLockCar(true); //自动锁定车

        aMapNaviViewOptions.setCompassEnabled(false); //指南针不显示
        aMapNaviViewOptions.setLayoutVisible(false); //自定义布局不显示
        return aMapNaviViewOptions;
    }

    /**
     * Reapplies only the day/night mode and tilt to an existing options object, using the same
     * rules as getNavigationParameter; the two switches must be changed together to stay
     * consistent.
     */
    public static AMapNaviViewOptions setNavigationParameter(Context context,AMapNaviViewOptions aMapNaviViewOptions) {
        //15.设置日夜间模式
        int dayNight = HUDSDK.getShared().getInt("navi_setting_day_night", 4);
        switch (dayNight) {
            case 4://自动切换
                int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                if (h > 6 && h < 18) { //白天
                    aMapNaviViewOptions.setNaviNight(false);
                    aMapNaviViewOptions.setLeaderLineEnabled(ContextCompat.getColor(context, R.color.color_red_ff6464)); //设置引导线颜色
                } else { //黑夜
                    aMapNaviViewOptions.setNaviNight(true);
                    aMapNaviViewOptions.setLeaderLineEnabled(ContextCompat.getColor(context, R.color.color_blue_0064e9)); //设置引导线颜色
                }
                aMapNaviViewOptions.setAutoNaviViewNightMode(true);
                break;
            case 5://白天
                aMapNaviViewOptions.setAutoNaviViewNightMode(false);
                aMapNaviViewOptions.setNaviNight(false);
                aMapNaviViewOptions.setLeaderLineEnabled(ContextCompat.getColor(context, R.color.color_red_ff6464)); //设置引导线颜色
                break;
            case 6://黑夜
                aMapNaviViewOptions.setAutoNaviViewNightMode(false);
                aMapNaviViewOptions.setNaviNight(true);
                aMapNaviViewOptions.setLeaderLineEnabled(ContextCompat.getColor(context, R.color.color_blue_0064e9)); //设置引导线颜色
                break;
            default:// 默认为白天
                aMapNaviViewOptions.setAutoNaviViewNightMode(false);
                aMapNaviViewOptions.setNaviNight(false);
                aMapNaviViewOptions.setLeaderLineEnabled(ContextCompat.getColor(context, R.color.color_red_ff6464)); //设置引导线颜色
                break;
        }
        aMapNaviViewOptions.setTilt(HUDSDK.getShared().getInt("navi_setting_navi_eyes"));
        return aMapNaviViewOptions;
    }

}
