/*
 * Listens for speech, shows the live transcript in a list, and turns the final text into a
 * navigation action. voiceTask runs on a single-thread executor and starts or stops the
 * recognizer. MessageStatusRecogListener posts recognizer status to handler on the main looper,
 * and a final result goes through showResult to actionResult. actionResult either starts routing
 * to a saved address, or sets typeNavi and calls goSearch. The asynchronous onPoiSearched callback
 * reads typeNavi to choose among immediate navigation, route planning and a result list. Before
 * leaving for another screen, the code releases the recognizer and resets the list; voiceTask
 * recreates the recognizer lazily.
 */
package com.dorsator.sdk.voice;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import com.dorsator.sdk.Config;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.R;
import com.dorsator.sdk.adapter.VoiceListAdapter;
import com.dorsator.sdk.baiduvoice_shibie.VoiceRecognitionStatus;
import com.dorsator.sdk.baiduvoice_shibie.control.MyRecognizer;
import com.dorsator.sdk.baiduvoice_shibie.recognization.CommonRecogParams;
import com.dorsator.sdk.baiduvoice_shibie.recognization.MessageStatusRecogListener;
import com.dorsator.sdk.baiduvoice_shibie.recognization.all.AllRecogParams;
import com.dorsator.sdk.baiduvoice_shibie.recognization.offline.OfflineRecogParams;
import com.dorsator.sdk.base.HUDSDKBaseActivity;
import com.dorsator.sdk.bean.LocationMessage;
import com.dorsator.sdk.entity.RoutePlanningEntity;
import com.dorsator.sdk.entity.VoiceEntity;
import com.dorsator.sdk.entity.VoiceSearchEntity;
import com.dorsator.sdk.navi.NaviManager;
import com.dorsator.sdk.navi.NaviPath;
import com.dorsator.sdk.navi.NavigationActivity;
import com.dorsator.sdk.route.RoutePlan;
import com.dorsator.sdk.route.RoutePlanActivity;
import com.dorsator.sdk.utils.Utils;
import com.dorsator.sdk.widget.SpacesItemDecoration;
import com.dorsator.sdk.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VoiceDiscernActivity extends HUDSDKBaseActivity implements PoiSearch.OnPoiSearchListener {
    private static final String TAG = VoiceDiscernActivity.class.getSimpleName();
    /**
     * Set to null by releaseRecognizer and recreated by initRecog inside voiceTask's runnable. It
     * is touched from both the executor thread and the main thread.
     */
    protected MyRecognizer myRecognizer;
    private ImageView voiceIvClose, voiceIvStart;
    private TextView voiceTvRestart;
    private RecyclerView rlv;
    private VoiceListAdapter adapter;
    /**
     * Starts with two hint rows whose inputStatus is true; showResult appends transcript rows
     * whose inputStatus is false while speech is in progress.
     */
    private ArrayList<VoiceEntity> voiceEntities = new ArrayList<>();
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    private PoiResult poiResult;
    /**
     * goSearch resets this to 0 on every search, so only the first page is requested.
     */
    private int currentPage = 0;//当前页面，从0开始计数
    /**
     * Reused across startRoute calls, with name, address and position overwritten each time.
     */
    private LocationMessage mEndLocation;
    private static final int PERMISSION_VOICE = 0x72;
    protected int status; //录音状态
    /**
     * When true, initRecog also loads the offline engine.
     */
    protected boolean enableOffline = false;//是否开启离线
    private CommonRecogParams apiParams;
    /**
     * A single thread, so start and stop toggles run one at a time in click order; it is shut down
     * in onDestroy.
     */
    private ExecutorService mExecutorService;


    /**
     * Receives recognizer status from MessageStatusRecogListener on the main looper. Every message
     * without an obj is ignored.
     */
    private Handler handler =
            new Handler(Looper.getMainLooper()) {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.obj == null) {
                        return;
                    }
                    switch (msg.what) {
                        case VoiceRecognitionStatus.VOICE_INIT_SUCCESS:
                            Log.d(TAG, "handleMessage: 准备好了");
                            break;
                        case VoiceRecognitionStatus.VOICE_USER_START_SPEAK:
                            break;
                        case VoiceRecognitionStatus.VOICE_USER_SPEAKING:
                            // Partial text goes in with end false, so the same transcript row is
                            // rewritten in place as speech goes on.
                            showResult(msg.obj.toString(), false);
                            break;
                        case VoiceRecognitionStatus.VOICE_RECOGNITION_RESULT:
                            Log.d(TAG, "handleMessage: 最终结果:" + msg.obj.toString());
                            // Listening is stopped before showResult acts on the text, because
                            // that may start a search or leave the screen.
                            myRecognizer.stop();
                            //处理识别的文本
                            showResult(msg.obj.toString(), true);
                            voiceIvStart.setImageResource(R.mipmap.icon_voice_status_1);
                            break;
                        case VoiceRecognitionStatus.VOICE_RECOGNITION_FINISH:
                            Log.d(TAG, "handleMessage:识别结束");
                            break;
                        case VoiceRecognitionStatus.VOICE_VOLUME_VALUE:
                            // The level arrives as text that may carry a newline and quotes; for
                            // example "\"250\"\n" becomes 250, which selects the status_3 icon. A
                            // value of "0" returns early and leaves the icon unchanged.
                            String volumeText = ((String) msg.obj).replace("\n", "").replace("\"", "");
                            if (TextUtils.equals(volumeText, "0")) {
                                return;
                            }

                            long volume = Long.valueOf(volumeText);
                            changeVoiceImgBg(volume);
                            break;
                        case VoiceRecognitionStatus.VOICE_RECOGNITION_ERROR:
                            Log.d(TAG, "handleMessage识别错误:" + msg.obj.toString());
                            // voiceTask also posts this status with "stop" when it turns listening
                            // off, so the icon resets the same way.
                            voiceIvStart.setImageResource(R.mipmap.icon_voice_status_1);
                            break;
                        default:
                            Log.d(TAG, "handleMessage:默认信息:" + msg.obj.toString());
                            break;
                    }
                }
            };//语音识别结果

    @Override
    public int initLayoutId() {
        return R.layout.activity_voice_discern;
    }

    @Override
    public void initView() {
        voiceIvClose = findViewById(R.id.voice_iv_close);
        voiceIvStart = findViewById(R.id.voice_iv_start);
        voiceTvRestart = findViewById(R.id.voice_tv_restart);
        rlv = findViewById(R.id.rlv_voice_list);


        voiceIvClose.setOnClickListener(this);
        voiceIvStart.setOnClickListener(this);
        voiceTvRestart.setOnClickListener(this);

    }


    @Override
    public void initData() {
        setStatusBarColor(R.color.white);
        // The list and recognizer are set up before the executor is created and voiceTask is
        // called, because voiceTask submits to the executor and uses the recognizer. Listening
        // therefore starts as soon as the screen opens.
        initListData();
        initRecog();

        mExecutorService = Executors.newSingleThreadExecutor();
        voiceTask();

    }

    /**
     * Rebuilds the list down to the two hint rows and drops any transcript; a new adapter is
     * attached on each call. It runs again before leaving for route planning or the result list.
     */
    private void initListData() {
        if (voiceEntities == null)
            voiceEntities = new ArrayList<>();
        voiceEntities.clear();
        VoiceEntity voiceEntity1 = new VoiceEntity();
        voiceEntity1.setTitle("快捷导航这样说");
        voiceEntity1.setContent("导航到腾讯大厦");
        voiceEntity1.setType(0);
        voiceEntity1.setInputStatus(true);

        VoiceEntity voiceEntity2 = new VoiceEntity();
        voiceEntity2.setTitle("还可以试试这样说:");
        voiceEntity2.setContent("去腾讯大厦");
        voiceEntity2.setType(0);
        voiceEntity2.setInputStatus(true);

        voiceEntities.add(voiceEntity1);
        voiceEntities.add(voiceEntity2);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rlv.setLayoutManager(layoutManager);
        // initListData runs again later; the spacing decoration is added only the first time.
        if (rlv.getItemDecorationCount() == 0)
            rlv.addItemDecoration(new SpacesItemDecoration(30));
        adapter = new VoiceListAdapter(this);
        adapter.setData(voiceEntities);
        rlv.setAdapter(adapter);
        voiceIvStart.setImageResource(R.mipmap.icon_voice_status_1);
    }


    protected void initRecog() {
        // Routes every recognizer status into handler, so UI updates happen on the main looper.
        MessageStatusRecogListener listener = new MessageStatusRecogListener(handler);
        myRecognizer = new MyRecognizer(this, listener);
        apiParams = new AllRecogParams(this);

        status = 2;
        if (enableOffline) {
            myRecognizer.loadOfflineEngine(OfflineRecogParams.fetchOfflineParams());
        }
    }

    @Override
    public void onClick(int id) {
        super.onClick(id);
        // Close stops the recognizer and finishes; start toggles listening through voiceTask.
        if (id == R.id.voice_iv_close) {
            if (myRecognizer != null)
                myRecognizer.stop();
            finish();
        } else if (id == R.id.voice_iv_start) {
            voiceTask();
        } else if (id == R.id.voice_tv_restart) {
            //重启，先停止，然后重新调用
            if (myRecognizer != null)
                myRecognizer.cancel();
            voiceTask();

        }
    }

    protected void startVoice() {
        SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(this);
        // apiParams reads its settings from the default shared preferences. releaseRecognizer
        // nulls apiParams, and only initRecog recreates it, which voiceTask calls whenever
        // myRecognizer is null.
        Map<String, Object> params = apiParams.fetch(preferences);
        myRecognizer.startRecognition(params);
    }

    @AfterPermissionGranted(PERMISSION_VOICE)
    public void voiceTask() {
        // Have permission, do the thing!
        if (hasVoicePermission()) {
            // The toggle runs off the main thread: it starts recognition when idle, and otherwise
            // stops it and posts an error status to reset the icon.
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    // Needed after releaseRecognizer has cleared the recognizer on the way to
                    // another screen.
                    if (myRecognizer == null)
                        initRecog();

                    if (!myRecognizer.isRecognizer()) {
                        startVoice();
                    } else {
                        myRecognizer.stop();
                        handler.obtainMessage(VoiceRecognitionStatus.VOICE_RECOGNITION_ERROR, "stop").sendToTarget();
                    }

                }
            });


        } else {
            // Request one permission
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_voice),
                    PERMISSION_VOICE, Manifest.permission.RECORD_AUDIO);
        }
    }

    private boolean hasVoicePermission() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwarding lets EasyPermissions match PERMISSION_VOICE and call the annotated voiceTask.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 开始搜索
     */
    private void goSearch(String content) {
        // Each new search starts again from page 0 with up to 30 items in the current location's
        // city, or in all cities before the first location fix.
        currentPage = 0;
        query = new PoiSearch.Query(content, "", HUDSDK.getLocation() == null ? "" : HUDSDK.getLocation().getCity());// 第一个参数表示所要搜索的关键字，第三个参数是检索城市。
        query.setPageSize(30); // 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);//设置查询页码
        poiSearch = new PoiSearch(VoiceDiscernActivity.this, query);
        // The listener is attached before the asynchronous search so that onPoiSearched receives
        // the reply.
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();//异步搜索
    }

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int resultCode) {

        // A reply is used only on success and only if its query equals the latest one, so a late
        // reply to an earlier search is dropped. On failure the raw result code is shown.
        if (resultCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    // Each POI becomes a VoiceSearchEntity with latitude, longitude, snippet and
                    // title; only the first one is used for direct routing.
                    List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始

                    ArrayList<VoiceSearchEntity> infoList = new ArrayList<>();
                    for (PoiItem poiItem : poiItems) {
                        VoiceSearchEntity voiceSearchEntity = new VoiceSearchEntity();

                        voiceSearchEntity.setLat(poiItem.getLatLonPoint().getLatitude());
                        voiceSearchEntity.setLon(poiItem.getLatLonPoint().getLongitude());
                        voiceSearchEntity.setSnippet(poiItem.getSnippet());
                        voiceSearchEntity.setTitle(poiItem.getTitle());
                        infoList.add(voiceSearchEntity);
                    }

                    if (infoList.size() > 0) {
                        //发送导航
                        switch (typeNavi) {
                            case 1:
                                //可以马上发起发起导航
                                setCalculateDriveRoute(poiItems.get(0).getTitle(), poiItems.get(0).getSnippet(),
                                        new LatLng(infoList.get(0).getLat(), infoList.get(0).getLon()));

                                break;
                            case 2:
                                //需要添加地图form
                                startRoute(new LatLng(infoList.get(0).getLat(), infoList.get(0).getLon()),
                                        infoList.get(0).getTitle(), poiItems.get(0).getSnippet());

                                break;
                            case 0:
                                //跳转到列表界面
                                releaseRecognizer();
                                // The recognizer is released and the list reset before the result
                                // screen opens. The results go as a JSON string under "infoList",
                                // and the screen is started with Config.REQUEST_LOCATION so that
                                // onActivityResult can pass an OK result back.
                                initListData();
                                Bundle bundle = new Bundle();

                                bundle.putString("infoList", JSONArray.toJSONString(infoList));
                                startActivity(VoiceSearchResultListActivity.class, Config.REQUEST_LOCATION, bundle);
                                break;
                        }
                        // The mode is reset after a non-empty result, so a later plain keyword
                        // search shows a list.
                        typeNavi = 0;


                    } else {
                        showMsg(0, "搜索结果为空");
                    }
                }
            } else {
                showMsg(0, "没有搜索到相关数据");
            }
        } else {
            showMsg(0, String.valueOf(resultCode));
        }

    }


    /**
     * These two fields carry the row being spoken across partial results; showResult clears
     * voiceEntity when an utterance ends.
     */
    private boolean isNeedAdd = false;
    private VoiceEntity voiceEntity = null;

    private void showResult(String result, boolean end) {

        // Hint rows and finished rows have inputStatus true, so only a row still being spoken is
        // picked up; if there are several, the last one wins.
        for (VoiceEntity entity : voiceEntities) {
            if (!entity.isInputStatus()) {
                voiceEntity = entity;
            }

        }
        //如果此时voiceEntity依然为空，需要添加一条记录
        if (voiceEntity == null) {
            voiceEntity = new VoiceEntity();
            voiceEntity.setInputStatus(false);
            isNeedAdd = true;
        }
        voiceEntity.setType(2);
        voiceEntity.setContent(result.replace("\n", ""));
        if (isNeedAdd) {
            voiceEntities.add(voiceEntity);

            isNeedAdd = false;
        }

        //如果此时识别结束，不再调用
        if (end) {
            voiceEntity.setInputStatus(true);
            actionResult(result.replace("\n", ""));
            isNeedAdd = false;
            voiceEntity = null;
        } else {
            voiceEntity.setInputStatus(false);
        }

        // The whole list is handed to the adapter again, and the view scrolls to the newest row.
        adapter.setData(voiceEntities);
        rlv.scrollToPosition(voiceEntities.size() - 1);
    }

    /**
     * Picks one of five icons in bands of 100. For example 150 gives status_2 and 450 gives
     * status_5. Exactly 100, 200, 300 or 400 matches no branch and leaves the current icon.
     */
    private void changeVoiceImgBg(long volume) {

        if (volume < 100) {
            voiceIvStart.setImageResource(R.mipmap.icon_voice_status_1);

        } else if (volume > 100 && volume < 200) {
            voiceIvStart.setImageResource(R.mipmap.icon_voice_status_2);
        } else if (volume > 200 && volume < 300) {
            voiceIvStart.setImageResource(R.mipmap.icon_voice_status_3);
        } else if (volume > 300 && volume < 400) {
            voiceIvStart.setImageResource(R.mipmap.icon_voice_status_4);
        } else if (volume > 400) {
            voiceIvStart.setImageResource(R.mipmap.icon_voice_status_5);
        }
    }

    private void actionResult(String resultContent) {


        // The three exact home phrases fall to the final else branch, which calculates a drive
        // route to common address 1 at once. The other checks below run in order, so an exact
        // phrase wins over the prefix parsing.
        if ((!TextUtils.equals(resultContent, "导航回家")) && (!TextUtils.equals(resultContent, "导航到家"))
                && (!TextUtils.equals(resultContent, "到家"))) {
            // The bare home phrase opens route planning for common address 1 rather than
            // navigating directly.
            if (TextUtils.equals(resultContent, "回家")) {
                if (HUDSDK.getCommonAddress(1) == null) {
                    showMsg(0, "请先设置家的位置");
                } else {
                    startRoute(HUDSDK.getCommonAddress(1).getLatLng(),
                            HUDSDK.getCommonAddress(1).getName(), HUDSDK.getCommonAddress(1).getAddressDesc());
                }


            } else if (TextUtils.equals(resultContent, "导航去公司") || TextUtils.equals(resultContent, "导航到公司")) {
                if (HUDSDK.getCommonAddress(2) == null) {
                    showMsg(0, "请先设置公司的位置");
                } else {
                    setCalculateDriveRoute(HUDSDK.getCommonAddress(2).getName(), HUDSDK.getCommonAddress(2).getAddressDesc(),
                            HUDSDK.getCommonAddress(2).getLatLng());
                }
            } else if (TextUtils.equals(resultContent, "去公司") || TextUtils.equals(resultContent, "到公司")) {
                if (HUDSDK.getCommonAddress(2) == null) {
                    showMsg(0, "请先设置公司的位置");
                } else {
                    startRoute(HUDSDK.getCommonAddress(2).getLatLng(), HUDSDK.getCommonAddress(2).getName(),
                            HUDSDK.getCommonAddress(2).getAddressDesc());
                }

            } else if (!TextUtils.isEmpty(resultContent)) {
                // This is safe because the text is known not to be empty here. For example "去X"
                // searches for "X" in mode 2, route planning.
                if (TextUtils.equals(resultContent.substring(0, 1), "去")) {
                    String result = resultContent.substring(1);
                    typeNavi = 2;

                    goSearch(result);
                } else if ((resultContent.length() > 3) && resultContent.contains("导航到")) {
                    String result = resultContent.substring(resultContent.indexOf("导航到") + 3);
                    typeNavi = 1;
                    goSearch(result);
                } else if ((resultContent.length() > 3) && (TextUtils.equals(resultContent.substring(0, 3), "导航去"))) {
                    String result = resultContent.substring(3);
                    typeNavi = 1;
                    goSearch(result);
                } else {
                    //关键词搜索
                    goSearch(resultContent);
                }

            } else {
                showMsg(0, "暂无搜索结果");
            }
        } else {
            // Home is common address 1; without it the user is asked to set it first.
            if (HUDSDK.getCommonAddress(1) == null) {
                showMsg(0, "请先设置家的位置");
            } else {
                setCalculateDriveRoute(HUDSDK.getCommonAddress(1).getName(), HUDSDK.getCommonAddress(1).getAddressDesc(),
                        HUDSDK.getCommonAddress(1).getLatLng());
            }

        }
    }

    /**
     * Read later by onPoiSearched, so actionResult must set it before calling goSearch; it is
     * cleared only after a non-empty result.
     */
    private int typeNavi = 0; //0:列表 1:导航，2,添加到地图并导航
    /**
     * 开始计算导航--甩界面
     *
     * @param endLatLng 终点LatLng
     */
    public void setCalculateDriveRoute(String title, String address, LatLng endLatLng) {
        // Without a location fix yet there is no start: the user is told so.
        if (HUDSDK.getLocation() == null) {
            showMsg(0, "定位失败，无法发起导航");
            return;
        }
        // The recognizer is freed before routing, because success leaves for the navigation
        // screen.
        releaseRecognizer();
        NaviManager.getIntance().calculateDriveRoute(
                new LatLng(HUDSDK.getLocation().getLatLng().latitude, HUDSDK.getLocation().getLatLng().longitude),
                endLatLng, new RoutePlan() {

                    @Override
                    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
                        List<NaviPath> paths = NaviManager.returnRoutePlan(aMapCalcRouteResult);
                        // With no paths, nothing happens but the listener is removed.
                        if (paths == null) {
                            NaviManager.removeListener();
                            return;
                        }

                        // The first calculated path is selected for navigation.
                        int routeId = paths.get(0).getId();//获取第一条路径的 Id
                        NaviManager.getIntance().setSelectRouteId(routeId);
                        Bundle bundle = new Bundle();

                        LocationMessage locationMessage = new LocationMessage();
                        locationMessage.setName(title);
                        locationMessage.setAddressDesc(address);
                        locationMessage.setLatLng(endLatLng);
                        // The navigation screen gets the destination as "end", the current fix as
                        // "start", and the flag "navi" set to 1.
                        bundle.putParcelable("end", locationMessage);
                        bundle.putParcelable("start", HUDSDK.getLocation());
                        bundle.putInt("navi", 1);
                        startActivity(NavigationActivity.class, bundle);
                        NaviManager.removeListener();

                        RoutePlanningEntity routePlanningEntity = new RoutePlanningEntity();
                        routePlanningEntity.setStartLat(HUDSDK.getLocation().getLatLng().latitude);
                        routePlanningEntity.setStartLon(HUDSDK.getLocation().getLatLng().longitude);
                        routePlanningEntity.setStartDesc("我的位置");
                        routePlanningEntity.setEndLat(locationMessage.getLatLng().latitude);
                        routePlanningEntity.setEndLon(locationMessage.getLatLng().longitude);
                        routePlanningEntity.setEndDesc(locationMessage.getName());
                        routePlanningEntity.setAddressDetails(locationMessage.getAddressDesc());
                        routePlanningEntity.setTime(System.currentTimeMillis());
                        // After the existing plan records are cleared, the history record is saved
                        // or updated where the start and end descriptions match. Because the start
                        // description is always the same literal, repeats of a destination update
                        // the stored time instead of adding rows.
                        Utils.deleteRoutePlan();
                        routePlanningEntity.saveOrUpdate("startDesc =? and endDesc=?", routePlanningEntity.getStartDesc(),
                                routePlanningEntity.getEndDesc());
                    }

                    @Override
                    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
                        // On failure a hint dialog appears and the route listener is removed, just
                        // as on success.
                        showHintDialog(getString(R.string.routing_failure_please_redesign));
                        NaviManager.removeListener();
                    }
                });
    }

    private void startRoute(LatLng latLng, String title, String address) {
        // Frees the recognizer and resets the list so the screen is fresh on return, then opens
        // route planning with the destination under "END_LOCATION".
        releaseRecognizer();
        initListData();
        if (mEndLocation == null) {
            mEndLocation = new LocationMessage();
        }
        Bundle bundle = new Bundle();
        mEndLocation.setName(title);
        mEndLocation.setAddressDesc(address);
        mEndLocation.setLatLng(latLng);
        bundle.putParcelable("END_LOCATION", mEndLocation);
        startActivity(RoutePlanActivity.class, bundle);
    }


    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    private void releaseRecognizer() {
        if (myRecognizer != null) {
            // Nulling both fields makes voiceTask's null check rebuild the recognizer and its
            // parameters through initRecog.
            myRecognizer.release();
            myRecognizer = null;
        }
        if (apiParams != null) {
            apiParams = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseRecognizer();
        // shutdown stops new toggles from being accepted, while any task already queued may still
        // run.
        mExecutorService.shutdown();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the search list with RESULT_OK is forwarded to this screen's caller,
        // after which this screen closes.
        if (requestCode == Config.REQUEST_LOCATION) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            }

        }
    }
}
