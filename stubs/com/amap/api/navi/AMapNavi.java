// Stand-in for AMap's navigation SDK (com.amap.api.navi): the navigation engine. Without AMap's
// road data and servers it plans straight-line drive paths (start, way points, end; for a
// multi-route strategy also two detours), drives the selected path at the emulator speed
// (startNavi(2)), follows location fixes along it (startNavi(1)), and sums the time and distance
// driven in aimless (cruise) mode. While navigating it shows the lanes as the car nears a turn and
// reports each step's speed limit. Every callback arrives on the main looper.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapNavi {
    // AMap's route-calculation error codes: invalid origin, invalid destination, invalid way point.
    private static final int ERROR_START = 3;
    private static final int ERROR_END = 6;
    private static final int ERROR_WAY_POINT = 21;

    // strategyConvert's flags (the stand-in's own encoding of a strategy).
    private static final int STRATEGY_AVOID_CONGESTION = 1;
    private static final int STRATEGY_AVOID_HIGHWAY = 2;
    private static final int STRATEGY_AVOID_COST = 4;
    private static final int STRATEGY_PRIORITISE_HIGHWAY = 8;
    private static final int STRATEGY_MULTIPLE_ROUTE = 16;

    private static final double AVERAGE_SPEED_MS = 40 / 3.6;
    // A straight step at least this long counts as expressway: tolled, no traffic lights.
    private static final int EXPRESSWAY_STEP = 20000;
    private static final int EXPRESSWAY_STEP_PRIORITISED = 5000;
    private static final double TOLL_PER_KM = 0.5;
    private static final int METRES_PER_TRAFFIC_LIGHT = 1000;
    // The detour of an alternative path leaves the longest leg sideways by this share of its length.
    private static final double DETOUR_OFFSET = 0.15;
    private static final long TICK_MS = 1000;
    private static final long FIX_INTERVAL_MS = 1000;
    // GPS navigation ends this close to the destination.
    private static final int ARRIVE_METRES = 30;
    private static final int NAVI_TEXT_TYPE = 1;

    // Manoeuvre icons (the values NaviView maps to its turn pictures).
    private static final int ICON_LEFT = 2;
    private static final int ICON_RIGHT = 3;
    private static final int ICON_LEFT_FRONT = 4;
    private static final int ICON_RIGHT_FRONT = 5;
    private static final int ICON_LEFT_BACK = 6;
    private static final int ICON_RIGHT_BACK = 7;
    private static final int ICON_U_TURN = 8;
    private static final int ICON_STRAIGHT = 9;
    private static final int ICON_WAY_POINT = 10;
    private static final int ICON_DESTINATION = 15;

    private static final String DESTINATION_NAME = "目的地";

    // Lanes show this close to a turn and hide once the car has passed it.
    private static final int LANE_METRES = 300;
    private static final int LANES_EXPRESSWAY = 4;
    private static final int LANES_ORDINARY = 3;
    // Lane codes, as the app reads them (Config.LANE_*); NO_LANE marks a lane not recommended.
    private static final byte LANE_STRAIGHT = 1;
    private static final byte LANE_LEFT = 2;
    private static final byte LANE_RIGHT = 3;
    private static final byte LANE_U_TURN = 4;
    private static final byte NO_LANE = (byte) 0xFF;
    // Each step has a speed-limit sign this far in (at most half the step), limited by its road class.
    private static final int SIGN_METRES = 100;
    private static final int LIMIT_EXPRESSWAY = 120;
    private static final int LIMIT_ORDINARY = 60;
    // The stand-in's broadcast type of a speed-limit sign (not a camera type).
    private static final int FACILITY_SPEED_LIMIT = 1;

    private static AMapNavi instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<>();
    private final List<ParallelRoadListener> parallelRoadListeners = new ArrayList<>();
    private final List<AMapNaviView> naviViews = new CopyOnWriteArrayList<>();
    private final HashMap<Integer, AMapNaviPath> naviPaths = new LinkedHashMap<>();
    private int nextRouteId = 12;
    private int selectedRouteId = -1;
    private boolean multipleRouteNaviMode;
    // AMap's own voice; the stand-in has none, the text still goes to onGetNavigationText.
    private boolean useInnerVoice;
    private int emulatorSpeed = 60;

    // Navigation: 0 none, 1 GPS, 2 emulator.
    private int naviType;
    private int naviSession;
    private boolean paused;
    private AMapNaviPath naviPath;
    private double[] stepStart;
    private double travelled;
    private int currentStep;
    private int wayPointsPassed;
    private int laneStep;
    private int facilityStep;

    private boolean aimless;
    private long aimlessStart;
    private double aimlessDistance;
    private NaviLatLng lastAimlessFix;

    private AMapLocationClient locationClient;

    private AMapNavi(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi(context);
        }
        return instance;
    }

    public void destroy() {
        stopNavi();
        stopAimlessMode();
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        parallelRoadListeners.clear();
        naviViews.clear();
        naviPaths.clear();
        selectedRouteId = -1;
        synchronized (AMapNavi.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    public void addAMapNaviListener(final AMapNaviListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        // The engine needs no start-up, so it is ready for every new listener.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onInitNaviSuccess();
                }
            }
        });
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners are only kept here and nothing in this class ever calls them, while AMap's engine
     * reports main and side road changes to its ParallelRoadListeners.
     */
    public void addParallelRoadListener(ParallelRoadListener listener) {
        if (listener != null && !parallelRoadListeners.contains(listener)) {
            parallelRoadListeners.add(listener);
        }
    }

    public void removeParallelRoadListener(ParallelRoadListener listener) {
        parallelRoadListeners.remove(listener);
    }

    /** Straight paths have no parallel main or side road, so there is nothing to switch to. */
    public void switchParallelRoad(int parallelType) {
    }

    /**
     * The flag is only stored and nothing here reads it, so navigation always follows the one path
     * passed to startNavi, unlike AMap, where this turns on multi-route navigation.
     */
    public void setMultipleRouteNaviMode(boolean multipleRouteNaviMode) {
        this.multipleRouteNaviMode = multipleRouteNaviMode;
    }

    public void setUseInnerVoice(boolean useInnerVoice) {
        this.useInnerVoice = useInnerVoice;
    }

    /** km/h. */
    public void setEmulatorNaviSpeed(int speed) {
        if (speed > 0) {
            emulatorSpeed = speed;
        }
    }

    public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost,
                               boolean prioritiseHighway, boolean multipleRoute) {
        int strategy = 0;
        if (avoidCongestion) {
            strategy |= STRATEGY_AVOID_CONGESTION;
        }
        if (avoidHighway) {
            strategy |= STRATEGY_AVOID_HIGHWAY;
        }
        if (avoidCost) {
            strategy |= STRATEGY_AVOID_COST;
        }
        if (prioritiseHighway && !avoidHighway) {
            strategy |= STRATEGY_PRIORITISE_HIGHWAY;
        }
        if (multipleRoute) {
            strategy |= STRATEGY_MULTIPLE_ROUTE;
        }
        return strategy;
    }

    /**
     * Builds the direct path from the first start through the way points to the first end and,
     * for a multi-route strategy, two more with a detour to either side. The result arrives on
     * every listener.
     */
    public void calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, final int strategy) {
        int error = 0;
        if (from == null || from.isEmpty() || from.get(0) == null) {
            error = ERROR_START;
        } else if (to == null || to.isEmpty() || to.get(0) == null || distance(from.get(0), to.get(0)) < 1) {
            error = ERROR_END;
        } else if (wayPoints != null && wayPoints.contains(null)) {
            error = ERROR_WAY_POINT;
        }
        if (error != 0) {
            final int code = error;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AMapCalcRouteResult result = new AMapCalcRouteResult(code, null);
                    for (AMapNaviListener l : listeners) {
                        l.onCalculateRouteFailure(result);
                        l.onCalculateRouteFailure(code);
                    }
                }
            });
            return;
        }

        List<NaviLatLng> points = new ArrayList<>();
        List<Boolean> wayPointFlags = new ArrayList<>();
        points.add(from.get(0));
        wayPointFlags.add(false);
        if (wayPoints != null) {
            for (NaviLatLng p : wayPoints) {
                points.add(p);
                wayPointFlags.add(true);
            }
        }
        points.add(to.get(0));
        wayPointFlags.add(false);

        final LinkedHashMap<Integer, AMapNaviPath> built = new LinkedHashMap<>();
        built.put(nextRouteId++, buildPath(points, wayPointFlags, strategy, 0));
        if ((strategy & STRATEGY_MULTIPLE_ROUTE) != 0) {
            built.put(nextRouteId++, buildPath(points, wayPointFlags, strategy, 1));
            built.put(nextRouteId++, buildPath(points, wayPointFlags, strategy, -1));
        }
        final int[] ids = new int[built.size()];
        int i = 0;
        for (Integer id : built.keySet()) {
            ids[i++] = id;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                naviPaths.clear();
                naviPaths.putAll(built);
                selectedRouteId = ids[0];
                AMapCalcRouteResult result = new AMapCalcRouteResult(0, ids);
                for (AMapNaviListener l : listeners) {
                    l.onCalculateRouteSuccess(result);
                    l.onCalculateRouteSuccess(ids);
                }
            }
        });
    }

    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return naviPaths;
    }

    /** The path being driven, else the selected one. */
    public AMapNaviPath getNaviPath() {
        if (naviPath != null) {
            return naviPath;
        }
        return naviPaths.get(selectedRouteId);
    }

    public boolean selectRouteId(int routeId) {
        if (!naviPaths.containsKey(routeId)) {
            return false;
        }
        selectedRouteId = routeId;
        return true;
    }

    /** No live traffic here: the whole path is one span of unknown (0) status. */
    public List<AMapTrafficStatus> getTrafficStatuses(int startPos, int distance) {
        // startPos and distance are ignored here, so the span always covers the whole path,
        // whereas AMap gives the traffic statuses of the stretch those arguments mark out.
        List<AMapTrafficStatus> statuses = new ArrayList<>();
        AMapNaviPath path = getNaviPath();
        if (path != null) {
            statuses.add(new AMapTrafficStatus(0, path.getAllLength()));
        }
        return statuses;
    }

    /** 1 follows location fixes along the selected path, 2 drives it at the emulator speed. */
    public boolean startNavi(final int type) {
        final AMapNaviPath path = getNaviPath();
        if (path == null || (type != 1 && type != 2)) {
            return false;
        }
        stopNavi();
        naviType = type;
        final int session = naviSession;
        naviPath = path;
        List<AMapNaviStep> steps = path.getSteps();
        stepStart = new double[steps.size()];
        double sum = 0;
        for (int i = 0; i < steps.size(); i++) {
            stepStart[i] = sum;
            sum += steps.get(i).getLength();
        }
        travelled = 0;
        currentStep = 0;
        wayPointsPassed = 0;
        laneStep = -1;
        facilityStep = -1;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (session != naviSession) {
                    return;
                }
                for (AMapNaviListener l : listeners) {
                    l.onStartNavi(type);
                }
                speak("开始导航，全程" + distanceText(path.getAllLength()) + "，预计"
                        + Math.max(1, Math.round(path.getAllTime() / 60f)) + "分钟");
                speak(stepText(path.getSteps(), 0));
                if (type == 2 && session == naviSession) {
                    report(emulatorSpeed);
                    if (session == naviSession && !paused) {
                        handler.postDelayed(emulatorTick, TICK_MS);
                    }
                }
            }
        });
        updateLocationUpdates();
        return true;
    }

    public void pauseNavi() {
        if (naviType != 0) {
            paused = true;
            handler.removeCallbacks(emulatorTick);
        }
    }

    public void resumeNavi() {
        if (naviType != 0 && paused) {
            paused = false;
            if (naviType == 2) {
                handler.removeCallbacks(emulatorTick);
                handler.postDelayed(emulatorTick, TICK_MS);
            }
        }
    }

    public void stopNavi() {
        naviSession++;
        handler.removeCallbacks(emulatorTick);
        naviType = 0;
        paused = false;
        naviPath = null;
        stepStart = null;
        updateLocationUpdates();
    }

    /** The mode picks what is broadcast (cameras, congestion); the stand-in has neither, only the statistics. */
    public void startAimlessMode(int aimlessMode) {
        if (!aimless) {
            aimless = true;
            aimlessStart = SystemClock.elapsedRealtime();
            aimlessDistance = 0;
            lastAimlessFix = null;
        }
        updateLocationUpdates();
    }

    public void stopAimlessMode() {
        aimless = false;
        updateLocationUpdates();
    }

    void addNaviView(AMapNaviView view) {
        if (!naviViews.contains(view)) {
            naviViews.add(view);
        }
    }

    void removeNaviView(AMapNaviView view) {
        naviViews.remove(view);
    }

    private final Runnable emulatorTick = new Runnable() {
        @Override
        public void run() {
            if (naviType != 2 || paused) {
                return;
            }
            int session = naviSession;
            travelled += emulatorSpeed / 3.6 * TICK_MS / 1000.0;
            report(emulatorSpeed);
            if (session == naviSession && naviType == 2 && !paused) {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    private final AMapLocationListener fixListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(final AMapLocation location) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                onFix(location);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFix(location);
                    }
                });
            }
        }
    };

    private void updateLocationUpdates() {
        boolean need = naviType == 1 || aimless;
        if (need) {
            if (locationClient == null) {
                AMapLocationClientOption option = new AMapLocationClientOption();
                option.setInterval(FIX_INTERVAL_MS);
                option.setOnceLocation(false);
                option.setNeedAddress(false);
                locationClient = new AMapLocationClient(context);
                locationClient.setLocationOption(option);
                locationClient.setLocationListener(fixListener);
            }
            if (!locationClient.isStarted()) {
                locationClient.startLocation();
            }
        } else if (locationClient != null && locationClient.isStarted()) {
            locationClient.stopLocation();
        }
    }

    private void onFix(AMapLocation location) {
        if (location == null || location.getErrorCode() != 0) {
            return;
        }
        NaviLatLng fix = new NaviLatLng(location.getLatitude(), location.getLongitude());
        if (naviType == 1 && !paused && naviPath != null) {
            // The car is put on the path where the fix projects; it never goes back.
            travelled = Math.max(travelled, project(fix));
            report(Math.round(location.getSpeed() * 3.6f));
        } else if (aimless) {
            AMapNaviLocation naviLocation = new AMapNaviLocation(fix);
            for (AMapNaviListener l : listeners) {
                l.onLocationChange(naviLocation);
            }
        }
        if (aimless) {
            if (lastAimlessFix != null) {
                aimlessDistance += distance(lastAimlessFix, fix);
            }
            lastAimlessFix = fix;
            AimLessModeStat stat = new AimLessModeStat((int) ((SystemClock.elapsedRealtime() - aimlessStart) / 1000),
                    (int) Math.round(aimlessDistance));
            for (AMapNaviListener l : listeners) {
                l.updateAimlessModeStatistics(stat);
            }
        }
    }

    /** Reports the car at `travelled` metres along the path, and the arrival at its end. */
    private void report(int speedKmh) {
        AMapNaviPath path = naviPath;
        List<AMapNaviStep> steps = path.getSteps();
        int total = path.getAllLength();
        double along = Math.min(travelled, total);
        int step = stepAt(along);
        while (currentStep < step) {
            if (steps.get(currentStep).getIconType() == ICON_WAY_POINT) {
                int wayPoint = wayPointsPassed++;
                for (AMapNaviListener l : listeners) {
                    l.onArrivedWayPoint(wayPoint);
                }
            }
            currentStep++;
            speak(stepText(steps, currentStep));
        }
        AMapNaviStep cur = steps.get(step);
        int pathRetain = (int) Math.round(total - along);
        int pathRetainTime = total == 0 ? 0 : (int) Math.round((double) path.getAllTime() * pathRetain / total);
        int stepRetain = (int) Math.max(0, Math.round(stepStart[step] + cur.getLength() - along));
        String nextRoad = step + 1 < steps.size() ? steps.get(step + 1).getRoadName() : DESTINATION_NAME;
        NaviInfo info = new NaviInfo(pathRetain, pathRetainTime, step, stepRetain, speedKmh,
                cur.getIconType(), cur.getRoadName(), nextRoad);
        NaviLatLng position = pointAt(cur, cur.getLength() == 0 ? 0 : (along - stepStart[step]) / cur.getLength());
        AMapNaviLocation location = new AMapNaviLocation(position);
        for (AMapNaviListener l : listeners) {
            l.onLocationChange(location);
        }
        for (AMapNaviListener l : listeners) {
            l.onNaviInfoUpdate(info);
        }
        if (path == naviPath) {
            reportLanesAndLimit(step, along, stepRetain);
        }
        for (AMapNaviView view : naviViews) {
            view.onCarMoved(position);
        }
        boolean arrived = naviType == 2 ? along >= total : pathRetain <= ARRIVE_METRES;
        if (arrived && path == naviPath) {
            arrive();
        }
    }

    /** Hides the lanes of a turn passed, reports the speed limit of a step entered, shows the lanes of a turn near. */
    private void reportLanesAndLimit(int step, double along, int stepRetain) {
        AMapNaviStep cur = naviPath.getSteps().get(step);
        if (laneStep >= 0 && laneStep != step) {
            laneStep = -1;
            for (AMapNaviListener l : listeners) {
                l.hideLaneInfo();
            }
        }
        if (facilityStep != step) {
            facilityStep = step;
            double sign = stepStart[step] + Math.min(SIGN_METRES, cur.getLength() / 2.0);
            AMapNaviTrafficFacilityInfo[] facilities = {new AMapNaviTrafficFacilityInfo(FACILITY_SPEED_LIMIT,
                    cur.isExpressway() ? LIMIT_EXPRESSWAY : LIMIT_ORDINARY, (int) Math.max(0, Math.round(sign - along)))};
            for (AMapNaviListener l : listeners) {
                l.OnUpdateTrafficFacility(facilities);
            }
        }
        byte turn = laneOf(cur.getIconType());
        if (laneStep != step && turn != LANE_STRAIGHT && stepRetain <= LANE_METRES) {
            laneStep = step;
            // The turning lane is the outer one on its side; the others go straight on.
            int count = cur.isExpressway() ? LANES_EXPRESSWAY : LANES_ORDINARY;
            int turning = turn == LANE_RIGHT ? count - 1 : 0;
            byte[] background = new byte[count];
            byte[] recommended = new byte[count];
            for (int i = 0; i < count; i++) {
                background[i] = i == turning ? turn : LANE_STRAIGHT;
                recommended[i] = i == turning ? turn : NO_LANE;
            }
            AMapLaneInfo laneInfo = new AMapLaneInfo(background, recommended);
            for (AMapNaviListener l : listeners) {
                l.showLaneInfo(new AMapLaneInfo[]{laneInfo}, background, recommended);
                l.showLaneInfo(laneInfo);
            }
        }
    }

    /** The lane a manoeuvre is taken from; straight on (no turn) for straight, way points and the destination. */
    private static byte laneOf(int icon) {
        switch (icon) {
            case ICON_LEFT:
            case ICON_LEFT_FRONT:
            case ICON_LEFT_BACK:
                return LANE_LEFT;
            case ICON_RIGHT:
            case ICON_RIGHT_FRONT:
            case ICON_RIGHT_BACK:
                return LANE_RIGHT;
            case ICON_U_TURN:
                return LANE_U_TURN;
            default:
                return LANE_STRAIGHT;
        }
    }

    private void arrive() {
        int type = naviType;
        stopNavi();
        speak("已到达目的地，本次导航结束");
        for (AMapNaviListener l : listeners) {
            l.onArriveDestination();
        }
        if (type == 2) {
            for (AMapNaviListener l : listeners) {
                l.onEndEmulatorNavi();
            }
        }
    }

    private void speak(String text) {
        for (AMapNaviListener l : listeners) {
            l.onGetNavigationText(NAVI_TEXT_TYPE, text);
        }
    }

    /** The step the car is on; a step is left at its end, except the last one. */
    private int stepAt(double along) {
        List<AMapNaviStep> steps = naviPath.getSteps();
        for (int i = 0; i < steps.size() - 1; i++) {
            if (along < stepStart[i] + steps.get(i).getLength()) {
                return i;
            }
        }
        return steps.size() - 1;
    }

    /** Metres along the path of the point of the path nearest to the fix. */
    private double project(NaviLatLng fix) {
        List<AMapNaviStep> steps = naviPath.getSteps();
        double best = Double.MAX_VALUE;
        double bestAlong = travelled;
        for (int i = 0; i < steps.size(); i++) {
            AMapNaviStep s = steps.get(i);
            NaviLatLng a = s.getCoords().get(0);
            NaviLatLng b = s.getCoords().get(s.getCoords().size() - 1);
            double[] ab = toLocal(a, b);
            double[] ap = toLocal(a, fix);
            double len2 = ab[0] * ab[0] + ab[1] * ab[1];
            double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, (ap[0] * ab[0] + ap[1] * ab[1]) / len2));
            double dx = ap[0] - t * ab[0];
            double dy = ap[1] - t * ab[1];
            double d = dx * dx + dy * dy;
            if (d < best) {
                best = d;
                bestAlong = stepStart[i] + t * s.getLength();
            }
        }
        return bestAlong;
    }

    private AMapNaviPath buildPath(List<NaviLatLng> points, List<Boolean> wayPointFlags, int strategy, int detourSide) {
        List<NaviLatLng> pts = new ArrayList<>(points);
        List<Boolean> isWayPoint = new ArrayList<>(wayPointFlags);
        if (detourSide != 0) {
            int longest = 0;
            double longestLength = -1;
            for (int i = 0; i < pts.size() - 1; i++) {
                double d = distance(pts.get(i), pts.get(i + 1));
                if (d > longestLength) {
                    longestLength = d;
                    longest = i;
                }
            }
            pts.add(longest + 1, detour(pts.get(longest), pts.get(longest + 1), detourSide));
            isWayPoint.add(longest + 1, false);
        }

        int expresswayStep = (strategy & STRATEGY_PRIORITISE_HIGHWAY) != 0 ? EXPRESSWAY_STEP_PRIORITISED : EXPRESSWAY_STEP;
        boolean tolled = (strategy & (STRATEGY_AVOID_COST | STRATEGY_AVOID_HIGHWAY)) == 0;
        List<AMapNaviStep> steps = new ArrayList<>();
        int allLength = 0;
        int allTime = 0;
        double tollKm = 0;
        for (int i = 0; i < pts.size() - 1; i++) {
            NaviLatLng a = pts.get(i);
            NaviLatLng b = pts.get(i + 1);
            int length = Math.round(distance(a, b));
            int time = (int) Math.round(length / AVERAGE_SPEED_MS);
            boolean expressway = length >= expresswayStep && (strategy & STRATEGY_AVOID_HIGHWAY) == 0;
            int lights = expressway ? 0 : length / METRES_PER_TRAFFIC_LIGHT;
            if (expressway && tolled) {
                tollKm += length / 1000.0;
            }
            int icon;
            if (i == pts.size() - 2) {
                icon = ICON_DESTINATION;
            } else if (isWayPoint.get(i + 1)) {
                icon = ICON_WAY_POINT;
            } else {
                icon = turnIcon(bearing(a, b), bearing(b, pts.get(i + 2)));
            }
            List<NaviLatLng> coords = new ArrayList<>();
            coords.add(a);
            coords.add(b);
            steps.add(new AMapNaviStep(coords, length, time, lights, icon, "第" + (i + 1) + "段道路", expressway));
            allLength += length;
            allTime += time;
        }
        return new AMapNaviPath(pts, steps, allLength, allTime, (int) Math.round(tollKm * TOLL_PER_KM));
    }

    private static NaviLatLng detour(NaviLatLng a, NaviLatLng b, int side) {
        double[] ab = toLocal(a, b);
        double midLat = (a.getLatitude() + b.getLatitude()) / 2;
        double midLon = (a.getLongitude() + b.getLongitude()) / 2;
        // Perpendicular to a->b (to its right for side 1), DETOUR_OFFSET of its length.
        double x = ab[1] * side * DETOUR_OFFSET;
        double y = -ab[0] * side * DETOUR_OFFSET;
        return new NaviLatLng(midLat + y / 110574.0, midLon + x / (111320.0 * Math.cos(Math.toRadians(midLat))));
    }

    private static int turnIcon(double inBearing, double outBearing) {
        double delta = ((outBearing - inBearing) % 360 + 540) % 360 - 180;
        double turn = Math.abs(delta);
        boolean right = delta > 0;
        if (turn < 20) {
            return ICON_STRAIGHT;
        } else if (turn < 60) {
            return right ? ICON_RIGHT_FRONT : ICON_LEFT_FRONT;
        } else if (turn < 135) {
            return right ? ICON_RIGHT : ICON_LEFT;
        } else if (turn < 170) {
            return right ? ICON_RIGHT_BACK : ICON_LEFT_BACK;
        }
        return ICON_U_TURN;
    }

    private static String stepText(List<AMapNaviStep> steps, int index) {
        AMapNaviStep step = steps.get(index);
        String action;
        switch (step.getIconType()) {
            case ICON_LEFT:
                action = "然后左转";
                break;
            case ICON_RIGHT:
                action = "然后右转";
                break;
            case ICON_LEFT_FRONT:
                action = "然后向左前方行驶";
                break;
            case ICON_RIGHT_FRONT:
                action = "然后向右前方行驶";
                break;
            case ICON_LEFT_BACK:
                action = "然后向左后方行驶";
                break;
            case ICON_RIGHT_BACK:
                action = "然后向右后方行驶";
                break;
            case ICON_U_TURN:
                action = "然后掉头";
                break;
            case ICON_WAY_POINT:
                action = "到达途经点";
                break;
            case ICON_DESTINATION:
                action = "到达目的地";
                break;
            default:
                action = "然后继续直行";
                break;
        }
        return "沿" + step.getRoadName() + "行驶" + distanceText(step.getLength()) + "，" + action;
    }

    private static String distanceText(int metres) {
        if (metres < 1000) {
            return metres + "米";
        }
        return String.format(Locale.CHINA, "%.1f公里", metres / 1000f);
    }

    private static NaviLatLng pointAt(AMapNaviStep step, double fraction) {
        NaviLatLng a = step.getCoords().get(0);
        NaviLatLng b = step.getCoords().get(step.getCoords().size() - 1);
        double t = Math.max(0, Math.min(1, fraction));
        return new NaviLatLng(a.getLatitude() + t * (b.getLatitude() - a.getLatitude()),
                a.getLongitude() + t * (b.getLongitude() - a.getLongitude()));
    }

    private static float distance(NaviLatLng a, NaviLatLng b) {
        return AMapUtils.calculateLineDistance(new LatLng(a.getLatitude(), a.getLongitude()),
                new LatLng(b.getLatitude(), b.getLongitude()));
    }

    /** b relative to a in metres (x east, y north), flat over short distances. */
    private static double[] toLocal(NaviLatLng a, NaviLatLng b) {
        double x = (b.getLongitude() - a.getLongitude()) * Math.cos(Math.toRadians(a.getLatitude())) * 111320.0;
        double y = (b.getLatitude() - a.getLatitude()) * 110574.0;
        return new double[]{x, y};
    }

    private static double bearing(NaviLatLng a, NaviLatLng b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }
}
