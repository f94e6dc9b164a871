/*
 * Wraps the AMap location and search services behind static methods shared across the app. init
 * creates the continuous location client and the reverse-geocode searcher once, startLocation
 * registers listeners that every fix is fanned out to, and stopLocation or destroyMapLocation
 * tears them down. startSingleLocation lazily builds a second, one-shot client with its own
 * listener list and caching turned off. searchGeocode and searchPoi run asynchronous lookups whose
 * results come back through caller callbacks. startNavigation and stopNavigation switch background
 * location on and off for the continuous client.
 */
package com.dorsator.sdk.map;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dorsator.sdk.bean.LocationMessage;
import com.dorsator.sdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 高德地图SDK相关功能封装
 */
public class MapLocation {

    private final static String TAG = MapLocation.class.getSimpleName();

    /**
     * Continuous client built by init; it is null before init and after destroyMapLocation, which
     * is what isInit and getLastLocation test.
     */
    private static AMapLocationClient aMapLocationClient;

    /**
     * One-shot client, created on the first startSingleLocation call and reused until
     * destroyMapLocation nulls it.
     */
    private static AMapLocationClient locationClientSingle;

    /**
     * The one reverse-geocode searcher, created only in init, so init must have run before
     * searchGeocode is called.
     */
    private static GeocodeSearch mGeocodeSearch;

    /**
     * Listeners for continuous location; the client callback walks a copy of this list on each fix,
     * so a listener may remove itself there, and stopLocation clears it.
     */
    private static List<OnLocationListener> mOnLocationListeners = new ArrayList<>();

    /**
     * Listeners for the one-shot client; they stay registered after their fix until
     * stopSingleLocation clears the list, so a later single request notifies them again.
     */
    private static List<OnLocationListener> mOnSingleLocationListeners = new ArrayList<>();

    /**
     * 初始化地图SDK定位功能，连续定位
     */
    public static void init(Context mContext) {
        // Guarded so repeated calls do nothing; a later call with another context keeps the first
        // client and searcher.
        if (aMapLocationClient == null) {
            // setLocationProtocol below is a static setter, so it applies to every client, the
            // one-shot client included.
            aMapLocationClient = new AMapLocationClient(mContext);
            //初始化定位参数
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //不优先使用GPS
            mLocationOption.setGpsFirst(false);
            //设置网络请求超时时间。默认为30秒。在仅设备模式下无效
            mLocationOption.setHttpTimeOut(30000);
            //设置定位间隔。单位毫秒。默认为2000ms。
            mLocationOption.setInterval(2000);
            //设置是否返回地址信息，默认返回地址信息。
            mLocationOption.setNeedAddress(true);
            //设置是否只定位一次,默认为false
            mLocationOption.setOnceLocation(false);
            // 设置是否等待wifi刷新，默认为false，如果设置为true,会自动变为单次定位，持续定位时不要使用
            mLocationOption.setOnceLocationLatest(false);
            //设置定位协议为HTTP
            AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
            //不使用传感器
            mLocationOption.setSensorEnable(false);
            // 设置是否开启wifi扫描。默认为true，开启后会明显影响wifi功耗，如果关闭每隔3S会主动刷新wifi。如果设定为不主动扫描wifi，则会按照3s/次的频率被动刷新wifi信息，但不保证得到的每一个wifi列表都含有地址信息
            mLocationOption.setWifiScan(true);
            //开启缓存
            mLocationOption.setLocationCacheEnable(true);

            //给定位客户端对象设置定位参数
            aMapLocationClient.setLocationOption(mLocationOption);
            //将定位结果分发给所有监听
            aMapLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    if (mOnLocationListeners.size() > 0) {
                        for (OnLocationListener onLocationListener : new ArrayList<>(mOnLocationListeners)) {
                            // Null entries, which startLocation accepts without a check, are
                            // skipped.
                            if (onLocationListener != null) {
                                // Each listener gets exactly one callback per fix:
                                // onLocationChange when the error code equals LOCATION_SUCCESS,
                                // otherwise onLocationError, which carries no failure detail.
                                if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                                    onLocationListener.onLocationChange(amapLocation);
                                } else {
                                    onLocationListener.onLocationError();
                                }
                            }
                        }
                    }
                }
            });

            // destroyMapLocation does not reset this, but after destroy the guard above is open
            // again, so a new init replaces it with one bound to the new context.
            mGeocodeSearch = new GeocodeSearch(mContext);
        }
    }

    /**
     * 开始定位
     */
    public static void startLocation(OnLocationListener onLocationListener) {
        // Before init this drops the listener and starts nothing. Each call appends without a
        // duplicate check, so registering one listener twice makes it receive every fix twice.
        if (aMapLocationClient != null) {
            mOnLocationListeners.add(onLocationListener);
            aMapLocationClient.startLocation();
        }
    }

    /**
     * 获取最后一次定位的结果，如果服务没有启动返回null。
     */
    public static AMapLocation getLastLocation() {
        return aMapLocationClient == null ? null : aMapLocationClient.getLastKnownLocation();
    }

    /**
     * 是否初始化地图定位功能
     */
    public static boolean isInit() {
        return aMapLocationClient != null;
    }

    /**
     * 根据经纬度解析具体地址
     *
     * @param latLng 经纬度
     */
    public static void searchGeocode(LatLng latLng, GeocodeSearch.OnGeocodeSearchListener onGeocodeSearchListener) {
        // Replaces the listener on the single shared searcher, so when two requests overlap both
        // results go to whichever listener was set last.
        mGeocodeSearch.setOnGeocodeSearchListener(onGeocodeSearchListener);
        // Reverse-geocodes within a 200 metre radius, treating the point as AMap coordinates.
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latLng.latitude, latLng.longitude), 200,
                GeocodeSearch.AMAP);
        mGeocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * 根据关键字和城市检索POI
     *
     * @param mContext        上下文
     * @param key             关键字
     * @param locationMessage 位置信息
     */
    public static void searchPoi(Context mContext, String key, LocationMessage locationMessage, OnPoiSearchListener onPoiSearchListener) {
        // A null locationMessage gives an empty city, which the comment below describes as a
        // nationwide search; the category argument is left empty.
        PoiSearch.Query query = new PoiSearch.Query(key, "", locationMessage == null ? "" : locationMessage.getCity());
        //keyWord表示搜索字符串，
        //cityCode表示POI搜索区域，这里可以传空字符串，空字符串代表全国在全国范围内进行搜索
        //每页显示最多30个POI
        query.setPageSize(30);
        //查询第一页数据
        query.setPageNum(1);
        PoiSearch poiSearch = new PoiSearch(mContext, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int rCode) {
                // The listener is called only on success with a non-empty list; errors and empty
                // results produce no callback, so a caller cannot tell a failure from a search
                // still running.
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    // Compares against the query built in this call, so only results for that
                    // query reach the listener.
                    if (poiResult.getQuery().equals(query)) {
                        List<PoiItem> pois = poiResult.getPois();
                        if (pois != null && pois.size() > 0) {
                            if (onPoiSearchListener != null)
                                onPoiSearchListener.onPoiSearch(pois);
                        }
                    }
                }
            }

            // Single-item lookups are not issued here, so this callback is left empty.
            @Override
            public void onPoiItemSearched(PoiItem poiItem, int rCode) {

            }
        });
        poiSearch.searchPOIAsyn();
    }

    /**
     * 销毁地图定位
     */
    public static void destroyMapLocation() {
        // Stops both clients and clears both listener lists before destroying the clients; nulling
        // them lets init and startSingleLocation build fresh ones later.
        stopLocation();
        stopSingleLocation();
        if (aMapLocationClient != null) {
            aMapLocationClient.onDestroy();
            aMapLocationClient = null;
        }
        if (locationClientSingle != null) {
            locationClientSingle.onDestroy();
            locationClientSingle = null;
        }
    }


    /**
     * 初始化单次定位
     *
     * @param mContext
     */
    private static void initSingleLocation(Context mContext) {
        // Same options as init except one-shot mode and the location cache turned off.
        locationClientSingle = new AMapLocationClient(mContext);
        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //不优先使用GPS
        mLocationOption.setGpsFirst(false);
        //设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mLocationOption.setHttpTimeOut(30000);
        //设置定位间隔。单位毫秒。默认为2000ms。
        mLocationOption.setInterval(2000);
        //设置是否返回地址信息，默认返回地址信息。
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(true);
        // 设置是否等待wifi刷新，默认为false，如果设置为true,会自动变为单次定位，持续定位时不要使用
        mLocationOption.setOnceLocationLatest(false);
        //设置定位协议为HTTP
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        //不使用传感器
        mLocationOption.setSensorEnable(false);
        // 设置是否开启wifi扫描。默认为true，开启后会明显影响wifi功耗，如果关闭每隔3S会主动刷新wifi。如果设定为不主动扫描wifi，则会按照3s/次的频率被动刷新wifi信息，但不保证得到的每一个wifi列表都含有地址信息
        mLocationOption.setWifiScan(true);
        //关闭缓存
        mLocationOption.setLocationCacheEnable(false);

        //给定位客户端对象设置定位参数
        locationClientSingle.setLocationOption(mLocationOption);
        locationClientSingle.startLocation();
        //将定位结果分发给所有单次定位监听
        locationClientSingle.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (mOnSingleLocationListeners.size() > 0) {
                    for (OnLocationListener onLocationListener : new ArrayList<>(mOnSingleLocationListeners)) {
                        if (onLocationListener != null) {
                            if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                                onLocationListener.onLocationChange(amapLocation);
                            } else {
                                onLocationListener.onLocationError();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 开始单次定位
     *
     * @param mContext
     */
    public static void startSingleLocation(Context mContext, OnLocationListener onLocationListener) {
        // Only the first call builds the client, so the context passed on later calls is ignored.
        if (locationClientSingle == null) {
            initSingleLocation(mContext);
        }
        mOnSingleLocationListeners.add(onLocationListener);
        locationClientSingle.startLocation();
    }


    /**
     * Affects only the continuous list; one-shot listeners leave only through stopSingleLocation.
     * The client keeps running even when the list becomes empty.
     */
    public static void removeListener(OnLocationListener onLocationListener) {
        if (mOnLocationListeners != null)
            mOnLocationListeners.remove(onLocationListener);
    }

    /**
     * Unlike stopLocation this leaves the client running, so fixes keep arriving with no one to
     * receive them.
     */
    public static void removeAllListener() {
        if (mOnLocationListeners != null && mOnLocationListeners.size() > 0)
            mOnLocationListeners.clear();
    }

    /**
     * 停止定位
     */
    public static void stopLocation() {
        // Because the list is cleared here, a later startLocation must register its listener
        // again.
        if (aMapLocationClient != null)
            aMapLocationClient.stopLocation();
        if (mOnLocationListeners != null)
            mOnLocationListeners.clear();
    }


    /**
     * 停止单次定位
     */
    public static void stopSingleLocation() {
        if (locationClientSingle != null)
            locationClientSingle.stopLocation();
        if (mOnSingleLocationListeners != null)
            mOnSingleLocationListeners.clear();
    }


    /**
     * 导航开始
     *
     * @param context
     */
    public static void startNavigation(Context context) {
        // Initialises lazily with the application context, so the static client holds that context
        // rather than the one passed in.
        if (aMapLocationClient == null) {
            init(context.getApplicationContext());
        }
        // Turns on background location for the continuous client, passing 1000 as the notification
        // id and a notification from Utils.buildNotification; stopNavigation turns it off.
        aMapLocationClient.enableBackgroundLocation(1000, Utils.buildNotification(context, "neal.pushtest.action.BringToFront"));
    }

    /**
     * 导航结束
     */
    public static void stopNavigation() {
        // Does nothing before init; otherwise turns background location off, and true asks the
        // library to remove the notification too.
        if (aMapLocationClient == null)
            return;
        aMapLocationClient.disableBackgroundLocation(true);
    }


    /**
     * 定位监听
     */
    public interface OnLocationListener {
        /**
         * 定位信息改变
         *
         * @param amapLocation
         */
        void onLocationChange(AMapLocation amapLocation);

        /**
         * 位置信息发生错误
         */
        void onLocationError();
    }

    /**
     * POI搜索回调
     */
    public interface OnPoiSearchListener {

        /**
         * POI信息回调数据
         *
         * @param poiItems
         */
        void onPoiSearch(List<PoiItem> poiItems);
    }
}
