// Stand-in for AMap's map SDK (com.amap.api.maps.offlinemap.OfflineMapManager): offline city maps.
// The province and city list (names, sizes, map version) is read from
// com/amap/api/maps/offlinemap/cities.json on the classpath. Nothing is fetched: a "download" steps
// a city's completeCode by 10 every 200 ms on the main looper up to 100 (one city at a time, the
// others waiting), reporting each step to the listeners. pause, remove and the update check change
// the state the OfflineMapCity/OfflineMapProvince getters report. The state lives as long as the
// application, so a manager made later sees earlier downloads; a new Application starts afresh.
// A city entry may say "available": false (no map data: its download ends in ERROR at once) or
// "installed": "<version>" (that version's map is on the phone from the start; the update check
// offers the list's version when it differs).
package com.amap.api.maps.offlinemap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapException;
import com.amap.api.services.core.PlaceData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class OfflineMapManager {
    private static final String RESOURCE = "/com/amap/api/maps/offlinemap/cities.json";
    private static final int STEP = 10;
    private static final long STEP_MILLIS = 200;

    private static Context application;
    private static ArrayList<OfflineMapProvince> provinces;
    private static String mapVersion;
    private static final LinkedList<OfflineMapCity> queue = new LinkedList<>();
    private static final List<OfflineMapManager> managers = new ArrayList<>();
    private static Handler handler;
    private static OfflineMapCity loading;

    private OfflineMapDownloadListener listener;

    public interface OfflineMapDownloadListener {
        void onDownload(int status, int completeCode, String downName);

        void onCheckUpdate(boolean hasNew, String name);

        void onRemove(boolean success, String name, String describe);
    }

    public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
        this.listener = listener;
        load(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        synchronized (managers) {
            managers.add(this);
        }
    }

    public ArrayList<OfflineMapProvince> getOfflineMapProvinceList() {
        return new ArrayList<>(provinces);
    }

    public void downloadByCityName(String cityName) throws AMapException {
        enqueue(findCity(cityName));
    }

    /** Queues every city of the province. */
    public void downloadByProvinceName(String provinceName) throws AMapException {
        for (OfflineMapCity c : findProvince(provinceName).getCityList()) {
            enqueue(c);
        }
    }

    /** Pauses the download under way and every waiting one. */
    public void pause() {
        List<OfflineMapCity> paused = new ArrayList<>(queue);
        if (loading != null) {
            paused.add(0, loading);
            loading = null;
            handler.removeCallbacks(TICK);
        }
        queue.clear();
        for (OfflineMapCity c : paused) {
            c.state = OfflineMapStatus.PAUSE;
            notifyDownload(c.state, c.completeCode, c.getCity());
        }
    }

    /** Removes a city's map, or every city map of a province; reports through onRemove. */
    public void remove(String name) {
        List<OfflineMapCity> cities = new ArrayList<>();
        for (OfflineMapProvince p : provinces) {
            if (p.getProvinceName().equals(name)) {
                cities.addAll(p.getCityList());
            } else {
                for (OfflineMapCity c : p.getCityList()) {
                    if (c.getCity().equals(name)) {
                        cities.add(c);
                    }
                }
            }
        }
        boolean removed = false;
        for (OfflineMapCity c : cities) {
            if (c.state != OfflineMapStatus.CHECKUPDATES || c.completeCode > 0) {
                if (c == loading) {
                    loading = null;
                    handler.removeCallbacks(TICK);
                }
                queue.remove(c);
                c.state = OfflineMapStatus.CHECKUPDATES;
                c.completeCode = 0;
                c.downloadedVersion = null;
                removed = true;
            }
        }
        notifyRemove(removed, name, cities.isEmpty() ? "没有该城市" : removed ? "删除成功" : "没有下载该城市");
        next();
    }

    /** Checks a downloaded city against the list's map version; a newer one sets NEW_VERSION. */
    public void updateOfflineCityByName(String cityName) throws AMapException {
        OfflineMapCity c = findCity(cityName);
        boolean hasNew = c.state == OfflineMapStatus.SUCCESS && !mapVersion.equals(c.downloadedVersion);
        if (hasNew) {
            c.state = OfflineMapStatus.NEW_VERSION;
        }
        notifyCheckUpdate(hasNew || c.state == OfflineMapStatus.NEW_VERSION, cityName);
    }

    /** Stops callbacks to this manager; with no manager left, downloads are paused. */
    public void destroy() {
        listener = null;
        boolean last;
        synchronized (managers) {
            managers.remove(this);
            last = managers.isEmpty();
        }
        if (last) {
            pause();
        }
    }

    private static void enqueue(OfflineMapCity c) {
        if (c == loading || queue.contains(c) || c.state == OfflineMapStatus.SUCCESS) {
            return;
        }
        if (c.state == OfflineMapStatus.NEW_VERSION) {
            c.completeCode = 0;
        }
        c.state = OfflineMapStatus.WAITING;
        queue.add(c);
        notifyDownload(c.state, c.completeCode, c.getCity());
        next();
    }

    private static void next() {
        if (loading != null || queue.isEmpty()) {
            return;
        }
        loading = queue.removeFirst();
        if (!loading.available) {
            OfflineMapCity failed = loading;
            loading = null;
            failed.state = OfflineMapStatus.ERROR;
            notifyDownload(failed.state, failed.completeCode, failed.getCity());
            next();
            return;
        }
        loading.state = OfflineMapStatus.LOADING;
        notifyDownload(loading.state, loading.completeCode, loading.getCity());
        handler.postDelayed(TICK, STEP_MILLIS);
    }

    private static final Runnable TICK = new Runnable() {
        @Override
        public void run() {
            OfflineMapCity c = loading;
            if (c == null) {
                return;
            }
            c.completeCode = Math.min(100, c.completeCode + STEP);
            if (c.completeCode < 100) {
                notifyDownload(c.state, c.completeCode, c.getCity());
                handler.postDelayed(this, STEP_MILLIS);
            } else {
                c.state = OfflineMapStatus.SUCCESS;
                c.downloadedVersion = mapVersion;
                loading = null;
                notifyDownload(c.state, c.completeCode, c.getCity());
                next();
            }
        }
    };

    private static List<OfflineMapDownloadListener> listeners() {
        List<OfflineMapDownloadListener> list = new ArrayList<>();
        synchronized (managers) {
            for (OfflineMapManager m : managers) {
                if (m.listener != null) {
                    list.add(m.listener);
                }
            }
        }
        return list;
    }

    /** Listener calls are posted, so they arrive on the main looper after the call that caused them. */
    private static void notifyDownload(final int status, final int completeCode, final String name) {
        final List<OfflineMapDownloadListener> list = listeners();
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OfflineMapDownloadListener l : list) {
                    l.onDownload(status, completeCode, name);
                }
            }
        });
    }

    private static void notifyRemove(final boolean success, final String name, final String describe) {
        final List<OfflineMapDownloadListener> list = listeners();
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OfflineMapDownloadListener l : list) {
                    l.onRemove(success, name, describe);
                }
            }
        });
    }

    private static void notifyCheckUpdate(final boolean hasNew, final String name) {
        final List<OfflineMapDownloadListener> list = listeners();
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OfflineMapDownloadListener l : list) {
                    l.onCheckUpdate(hasNew, name);
                }
            }
        });
    }

    private static OfflineMapCity findCity(String name) throws AMapException {
        for (OfflineMapProvince p : provinces) {
            for (OfflineMapCity c : p.getCityList()) {
                if (c.getCity().equals(name)) {
                    return c;
                }
            }
        }
        throw new AMapException("没有该城市: " + name);
    }

    private static OfflineMapProvince findProvince(String name) throws AMapException {
        for (OfflineMapProvince p : provinces) {
            if (p.getProvinceName().equals(name)) {
                return p;
            }
        }
        throw new AMapException("没有该省份: " + name);
    }

    private static synchronized void load(Context app) {
        if (provinces != null && app == application) {
            return;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = new Handler(Looper.getMainLooper());
        application = app;
        queue.clear();
        loading = null;
        synchronized (managers) {
            managers.clear();
        }
        try {
            JSONObject root = new JSONObject(PlaceData.readText(RESOURCE));
            ArrayList<OfflineMapProvince> list = new ArrayList<>();
            JSONArray ps = root.getJSONArray("provinces");
            for (int i = 0; i < ps.length(); i++) {
                JSONObject p = ps.getJSONObject(i);
                ArrayList<OfflineMapCity> cities = new ArrayList<>();
                JSONArray cs = p.getJSONArray("cities");
                for (int j = 0; j < cs.length(); j++) {
                    JSONObject c = cs.getJSONObject(j);
                    OfflineMapCity city = new OfflineMapCity(c.getString("name"), c.getString("code"), c.getLong("size"));
                    city.available = c.optBoolean("available", true);
                    if (c.has("installed")) {
                        city.state = OfflineMapStatus.SUCCESS;
                        city.completeCode = 100;
                        city.downloadedVersion = c.getString("installed");
                    }
                    cities.add(city);
                }
                list.add(new OfflineMapProvince(p.getString("name"), cities));
            }
            mapVersion = root.getString("version");
            provinces = list;
        } catch (IllegalStateException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + RESOURCE, e);
        }
    }
}
