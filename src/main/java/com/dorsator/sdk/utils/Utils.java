/*
 * Static device and location helpers. They convert between dp and px, read the top activity, build
 * a notification, check GPS, trim stored route plans and convert GCJ-02 coordinates to WGS-84. The
 * notification icon and title live in two shared static fields: setNotification writes them, and
 * buildNotification fills in defaults only while they are unset, so a custom value must be set
 * before the build that should use it. For the coordinate conversion, toGPSPoint calls calDev for
 * the offset at a point; calDev combines calLat and calLon and returns zero outside the
 * isOutOfChina box.
 */
package com.dorsator.sdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.R;
import com.dorsator.sdk.entity.RoutePlanningEntity;

import java.util.List;

import org.litepal.crud.DataSupport;

public class Utils {
    private static final double pi = 3.14159265358979324;
    private static final double semiMajorAxis = 6378245.0;
    private static final double eccentricitySquared = 0.00669342162296594323;
    private static final String NOTIFICATION_CHANNEL_NAME = "BackgroundLocation";
    /**
     * -1 marks the icon as unset; buildNotification then picks a default on its next call, and
     * that default is kept afterwards.
     */
    public static int appLogoId = -1;
    /**
     * Null or empty marks the title as unset, handled the same way as appLogoId.
     */
    public static String appName;


    public static float dip2px(Context context, float dipValue) {
        double scale = context.getResources().getDisplayMetrics().density;
        // Rounded to whole pixels, e.g. 10 dp at density 2 gives 20, as dip2pxInt does.
        return (float) Math.round(dipValue * scale);
    }

    public static float px2dip(Context context, int pxValue) {
        double scale = context.getResources().getDisplayMetrics().density;
        // Rounds to whole dp, e.g. 45 px at density 2 gives 22.5, which rounds to 23.
        return (float) Math.round(pxValue / scale);
    }

    public static int dip2pxInt(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds halves up only for positive values; for -10 dp at
        // density 1.5 this gives -14, while dip2px gives -15.
        return (int) (dipValue * scale + 0.5f);
    }


    /**
     * 获取topActivity的名字
     */
    public static String getTopActivity(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // No running task, or an empty list, gives null.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
            return (runningTaskInfos.get(0).topActivity).toString();
        } else {
            return null;
        }
    }


    /**
     * 获取 Notification 对象
     *
     * @param context 上下文
     * @param action intent filter 的 action
     */
    public static Notification buildNotification(Context context, String action) {
        Notification.Builder builder;
        // Notification channels exist from API 26; using the package name as the id means every
        // call targets the same channel instead of adding new ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = context.getPackageName();

            NotificationChannel notificationChannel = new NotificationChannel(channelId, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);

            notificationChannel.enableLights(false);
            // 闪光
            notificationChannel.enableLights(false);
            // 是否允许震动
            notificationChannel.enableVibration(false);
            // With no sound and no vibration, the ongoing notification stays silent.
            notificationChannel.setSound(null, null);
            manager.createNotificationChannel(notificationChannel);
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }

        // Tapping the notification sends a broadcast with this action; with request code 0 and
        // FLAG_UPDATE_CURRENT, calls with the same action share one PendingIntent.
        Intent intent = new Intent(action);
        // Runs only while no icon is set; the default set inside is then replaced by whichever
        // branch HUDSDK.APP_TYPE selects.
        if (Utils.appLogoId == -1) {
            Utils.appLogoId = R.drawable.icon_app_logo;
            if(HUDSDK.APP_TYPE.equals("APP_TYPE_ONE")) {
                Utils.appLogoId =R.mipmap.one_eye_app_logo;
            } else {
                Utils.appLogoId = R.drawable.icon_app_logo;
            }
        }
        // Like the icon, the resource name read first is replaced by the branch chosen from
        // HUDSDK.APP_TYPE.
        if (TextUtils.isEmpty(Utils.appName)) {
            Utils.appName = context.getString(R.string.app_name);
            if(HUDSDK.APP_TYPE.equals("APP_TYPE_ONE")) {
                Utils.appName = "示例应用一";
            } else {
                Utils.appName = "示例应用二";
            }
        }

        return  builder
                .setSmallIcon(Utils.appLogoId)
                .setContentTitle(Utils.appName)
                .setContentText("运行中")
                .setContentIntent(
                        PendingIntent.getBroadcast(
                                context.getApplicationContext(),
                                0,
                                intent,
                                PendingIntent.FLAG_UPDATE_CURRENT
                        )
                )
                .setWhen(System.currentTimeMillis())
                .build();
    }

    /**
     * 设置通知
     *
     * @param appLogoId 通知图标，必须为资源Id
     * @param appName 应用程序名字
     */
    public static void setNotification(int appLogoId, String appName) {
        // Passing -1 or an empty name sends buildNotification back to its defaults on the next
        // build.
        Utils.appLogoId = appLogoId;
        Utils.appName = appName;
    }

    public static boolean checkGPSIsOpen(Activity activity) {
        LocationManager locationManager
                = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so network-based location being on still gives false.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        }
        return false;
    }


    /**
     * 删除以前的路线规划（只保留最新的99条）
     */
    public static void deleteRoutePlan(){
        try {
            // Loads every stored plan newest first by the time column, so index 99 onward are the
            // older rows; e.g. 105 rows delete indices 99 to 104, six rows.
            List<RoutePlanningEntity> routePlans = DataSupport
                    .order("time desc")
                    .find(RoutePlanningEntity.class);

            if(routePlans.size() >99){
                for(int i = 99; i < routePlans.size(); ++i){
                    RoutePlanningEntity routePlanningEntity = routePlans.get(i);
                    routePlanningEntity.delete();
                }
            }

        }catch (Exception e){
            // Any failure is printed and swallowed, and rows deleted before it stay deleted.
            e.printStackTrace();
        }
    }


    /**
     * 火星坐标系（GCJ-02）转地球坐标系 84（GPS）
     *
     * @param lat 纬度
     * @param lng 经度
     * @return LatLonPoint
     */
    public static LatLonPoint toGPSPoint(double lat, double lng) {

        double mgLat, mgLng;

        // Subtracting the offset found at the input gives a first estimate; the loop then
        // recomputes the offset at that estimate. Outside the isOutOfChina box the offset is zero,
        // so the input comes back unchanged.
        LatLonPoint latLng = calDev(lat, lng);

        mgLat = lat - latLng.getLatitude();
        mgLng = lng - latLng.getLongitude();

        /* 迭代计算, 计算次数越多, 结果精度越高 */
        for (int i = 0; i < 1; ++i) {
            latLng = calDev(mgLat, mgLng);
            mgLat = lat - latLng.getLatitude();
            mgLng = lng - latLng.getLongitude();
        }

        return new LatLonPoint(mgLat, mgLng);
    }


    /**
     * Returns the GCJ-02 minus WGS-84 offset in degrees at a point. The raw values from calLat and
     * calLon are centred on 105°E, 35°N, then scaled by the ellipsoid's meridian radius for
     * latitude and by its prime-vertical radius times cos(latitude) for longitude.
     */
    private static LatLonPoint calDev(double lat, double lng) {

        double dLat, dLng;

        if (isOutOfChina(lat, lng)) {
            return new LatLonPoint(0, 0);
        }

        dLat = calLat(lng - 105.0, lat - 35.0);
        dLng = calLon(lng - 105.0, lat - 35.0);

        double radLat = lat / 180.0 * pi;

        double magic = Math.sin(radLat);
        magic = 1 - eccentricitySquared * magic * magic;

        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((semiMajorAxis * (1 - eccentricitySquared))
                / (magic * sqrtMagic) * pi);
        dLng = (dLng * 180.0) / ((semiMajorAxis / sqrtMagic) * Math.cos(radLat) * pi);

        return new LatLonPoint(dLat, dLng);
    }

    /**
     * 纬度计算
     *
     * @param loncoord lon
     * @param latcoord lat
     * @return 纬度偏移值
     */
    private static double calLat(double loncoord, double latcoord) {
        double ret = -100 + 2 * loncoord + 3 * latcoord + 0.2 * latcoord * latcoord
                + 0.1 * loncoord * latcoord + 0.2 * Math.sqrt(Math.abs(loncoord));

        ret += ((20f * Math.sin((6 * loncoord * pi)) + 20f * Math.sin(2f * loncoord * pi)) * 2f) / 3f;
        ret += (20f * Math.sin(latcoord * pi) + 40f * Math.sin((latcoord / 3) * pi)) * 2f / 3f;
        // Evaluation runs left to right on a double, so the sum is doubled before dividing by 3
        // and no integer division happens; the same holds for the other 2 / 3 terms in calLat and
        // calLon.
        ret += (160f * Math.sin((latcoord / 12) * pi) + 320f * Math.sin((latcoord * pi / 30))) * 2 / 3;
        return ret;
    }

    /**
     * 经度计算
     *
     * @param loncoord lon
     * @param latcoord lat
     * @return 经度偏移值
     */
    private static double calLon(double loncoord, double latcoord) {
        double ret = 300.0 + loncoord + 2f * latcoord + 0.1 * loncoord * loncoord
                + 0.1 * loncoord * latcoord + 0.1 * Math.sqrt(Math.abs(loncoord));

        ret += (20 * Math.sin(6 * loncoord * pi) + 20f * Math.sin(2f * loncoord * pi)) * 2f / 3f;
        ret += (20 * Math.sin(loncoord * pi) + 40f * Math.sin(loncoord / 3 * pi)) * 2 / 3;
        ret += (150 * Math.sin((loncoord / 12) * pi)
               + 300f * Math.sin((loncoord / 30f) * pi)) * 2 / 3;
        return ret;
    }

    /**
     * 判断是否在中国境外
     */
    private static boolean isOutOfChina(double lat, double lng) {
        // A plain latitude and longitude rectangle, so this is a bounding box, not a border test.
        return (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271);
    }

}
