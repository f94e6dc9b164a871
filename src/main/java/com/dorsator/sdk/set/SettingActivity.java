/*
 * Lets the user view and change navigation and HUD settings, which are kept in HUDSDK.getShared()
 * and shown as highlighted SelectView rows and SwitchButton states. Fields start from the stored
 * values. initView finds the views, and initData fills labels, wires listeners and highlights the
 * stored choices. onClick then writes each new value, repaints its group and, for some settings,
 * posts an EventMsg to other subscribers. While navigation runs, onResume starts a one-second
 * timer that closes the screen after ten idle ticks, and clicks and scrolls reset its count. Rapid
 * repeated taps on three rows toggle extra options: the home page flag, a debug flag and the
 * simulated navigation speed.
 */
package com.dorsator.sdk.set;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.R;
import com.dorsator.sdk.base.HUDSDKBaseActivity;
import com.dorsator.sdk.bean.EventMsg;
import com.dorsator.sdk.setting.PrivacyActivity;
import com.dorsator.sdk.utils.EventUtil;
import com.dorsator.sdk.utils.HUDLog;
import com.dorsator.sdk.utils.tts.TTSController;
import com.dorsator.sdk.widget.ObservableScrollView;
import com.dorsator.sdk.widget.SelectView;
import com.dorsator.sdk.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends HUDSDKBaseActivity {

    /**
     * Clicking this view closes the screen through onClick.
     */
    private LinearLayout root_ll_left;

    /**
     * Rows 1 to 3 form the route planning group, stored as 1, 2 and 3 under
     * navi_setting_planning_mode. Rows 4 to 6 form the day and night group, stored as 4, 5 and 6.
     * Rows 7 and 8 are independent on and off toggles. Rows 9 and 10 form the view group, stored
     * as 0 and 60.
     */
    private SelectView settingSv1; // 高速优先
    private SelectView settingSv2; // 躲避拥堵
    private SelectView settingSv3; // 不走高速
    private SelectView settingSv4; // 自动模式
    private SelectView settingSv5; // 白天模式
    private SelectView settingSv6; // 夜间模式
    private SelectView settingSv7; // 前方路况
    private SelectView settingSv8; // 电子眼
    private SelectView settingSv9; // 2D视角
    private SelectView settingSv10; // 3D视角
    /**
     * Opens DeviceSettingActivity only while the stored HUD mode flag is on; otherwise a toast
     * asks for HUD mode first.
     */
    private RelativeLayout settingRlSet;

    private SwitchButton hudSettingSbSwitchVoice; // 引导语音
    private SwitchButton hudSettingSbGoneHome; // 回家
    private RelativeLayout hudSettingIvDownOfflineMapview; // 下载离线地图
    private TextView hudSettingTvDefaultMapview; // 默认地图
    private SwitchButton hudSettingSbHudModel;
    private TextView tvVersion;
    private RelativeLayout rlMainActivitySwitch;
    private RelativeLayout navigationVoiceRl;
    private TextView mainActivityTv;
    private RelativeLayout debugModel;


    private ObservableScrollView mScrollView;

    private String TAG = SettingActivity.class.getSimpleName();

    /**
     * 语音播报
     */
    private TTSController mTtsManager;

    /**
     * These are read once, when the activity object is constructed. onClick keeps NAVI_EYES,
     * statusRoad and statusDianZiYan in step with what it writes. The planning and day and night
     * fields are only used for the first paint in initData.
     */
    private int NAVI_SETTING_PLANNING_MODE = HUDSDK.getShared().getInt("navi_setting_planning_mode");
    private int NAVI_SETTING_DAY_NIGHT = HUDSDK.getShared().getInt("navi_setting_day_night");
    private int NAVI_EYES = HUDSDK.getShared().getInt("navi_setting_navi_eyes");
    private boolean statusRoad = HUDSDK.getShared().getBoolean("navi_setting_road_ahead");
    private boolean statusDianZiYan = HUDSDK.getShared().getBoolean("navi_setting_electronic_eyes");
    private boolean NAVI_VOICE_SWITCH = HUDSDK.getShared().getBoolean("navi_voice_switch");
    private  boolean NAVI_HUD_MODEL  = HUDSDK.getShared().getBoolean("navi_hud_switch");

    /**
     * Idle-close timer, created only in onResume while navigation runs, so it can stay null.
     */
    private CountDownTimer countDownTimer;
    /**
     * Tap counter for the debug toggle; a clickTime of 0 means no tap has been seen yet.
     */
    private int clickNumber;
    private long clickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(R.color.white);
    }

    @Override
    public int initLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {

        // The privacy link has its own listener, so it bypasses onClick and does not reset
        // timeOut.
        findViewById(R.id.tvPrivacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingActivity.this, PrivacyActivity.class));
            }
        });

        // initData and onClick dereference these fields, so initView has to run before initData.
        settingSv1 = findViewById(R.id.setting_sv_1);
        settingSv2 = findViewById(R.id.setting_sv_2);
        settingSv3 = findViewById(R.id.setting_sv_3);
        settingSv4 = findViewById(R.id.setting_sv_4);
        settingSv5 = findViewById(R.id.setting_sv_5);
        settingSv6 = findViewById(R.id.setting_sv_6);
        settingSv7 = findViewById(R.id.setting_sv_7);
        settingSv8 = findViewById(R.id.setting_sv_8);
        settingSv9 = findViewById(R.id.setting_sv_9);
        settingSv10 = findViewById(R.id.setting_sv_10);
        settingRlSet = findViewById(R.id.setting_rl_set);
        hudSettingSbSwitchVoice = findViewById(R.id.hud_setting_sb_switch_voice);
        hudSettingSbGoneHome = findViewById(R.id.hud_setting_sb_gone_home);
        hudSettingIvDownOfflineMapview = findViewById(R.id.hud_setting_rl_offline_map_down);
        hudSettingTvDefaultMapview = findViewById(R.id.hud_setting_tv_default_mapview);
        hudSettingSbHudModel = findViewById(R.id.hud_setting_sb_hud_model);
        tvVersion = findViewById(R.id.setting_tv_version);
        rlMainActivitySwitch = findViewById(R.id.main_activity_switch);
        navigationVoiceRl = findViewById(R.id.navigation_voice_rl);
        mainActivityTv = findViewById(R.id.main_activity_tv);
        debugModel = findViewById(R.id.debugModel);


        root_ll_left = findViewById(R.id.root_ll_left);

        mScrollView = findViewById(R.id.mScrollView);
        // A scroll resets the idle count just as a click does, so reading through the list keeps
        // the screen open during navigation.
        mScrollView.setScrollViewListener(new ObservableScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                timeOut = 0;
            }
        });
    }

    @Override
    public void initData() {
        // Registered here and unregistered in onDestroy; onEvent receives the posted messages in
        // between.
        EventUtil.register(this);
        settingSv1.setText(getString(R.string.high_speed_priority));
        settingSv2.setText("躲避拥堵");
        settingSv3.setText("不走高速");
        settingSv4.setText("自动模式");
        settingSv5.setText("白天模式");
        settingSv6.setText("夜间模式");
        settingSv7.setText("前方路况");
        settingSv8.setText("电子眼");
        settingSv9.setText("2D视角");
        settingSv10.setText("3D视角");
        // 设置监听
        root_ll_left.setOnClickListener(this);
        settingSv1.setOnClickListener(this);
        settingSv2.setOnClickListener(this);
        settingSv3.setOnClickListener(this);
        settingSv4.setOnClickListener(this);
        settingSv5.setOnClickListener(this);
        settingSv6.setOnClickListener(this);
        settingSv7.setOnClickListener(this);
        settingSv8.setOnClickListener(this);
        settingSv9.setOnClickListener(this);
        settingSv10.setOnClickListener(this);
        settingRlSet.setOnClickListener(this);
        hudSettingSbSwitchVoice.setOnClickListener(this);
        hudSettingSbGoneHome.setOnClickListener(this);
        hudSettingIvDownOfflineMapview.setOnClickListener(this);
        hudSettingTvDefaultMapview.setOnClickListener(this);
        hudSettingSbHudModel.setOnClickListener(this);
        tvVersion.setOnClickListener(this);
        rlMainActivitySwitch.setOnClickListener(this);
        mainActivityTv.setOnClickListener(this);
        debugModel.setOnClickListener(this);
        navigationVoiceRl.setOnClickListener(this);

        // The label shows the action a triple tap would take: close when the stored flag is true,
        // open when false.
        if (HUDSDK.getShared().getBoolean(
                "setting_main_activity_switch")) {
            mainActivityTv.setText(getString(R.string.close_the_home_page));
        } else {
            mainActivityTv.setText(getString(R.string.open_the_home_page));
        }

        hudSettingSbGoneHome
                .setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                    }
                });
        // Stores the new voice state, applies it to the speech controller and announces it with an
        // open_voice event.
        hudSettingSbSwitchVoice.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                HUDLog.e(TAG, "改变状态============");
                HUDSDK.getShared().putBoolean("navi_voice_switch", isChecked);
                if (mTtsManager == null)
                    mTtsManager = TTSController.getInstance(getApplicationContext());
                // The value is read back right after the write above, so it matches isChecked.
                mTtsManager.setOpen(HUDSDK.getShared().getBoolean("navi_voice_switch"));
                // Turning voice off also cuts off any announcement already in progress, not just
                // later ones.
                if (isChecked == false) {
                    mTtsManager.stopSpeaking();
                }
                EventUtil.post(new EventMsg<Boolean>("open_voice", isChecked));
            }

        });


        // Stores and posts the HUD mode. On, it requests a device scan by event; off, it drops the
        // current HUD connection.
        hudSettingSbHudModel.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                HUDSDK.getShared().putBoolean("navi_hud_switch", isChecked);
                EventUtil.post(new EventMsg<Boolean>("navi_hud_switch", isChecked));
                if (isChecked) {
                    EventUtil.post(new EventMsg<String>("device_scanning", "扫描"));
                } else {
                    // The BLE client may be null, in which case switching off only stores and
                    // posts the flag.
                    if (HUDSDK.getBleClient() != null) {
                        HUDSDK.getBleClient().disconnectHud();
                        HUDSDK.getBleClient().stopSearchBle(false);
                    }
                }
            }
        });

        // Unknown stored values fall to the default branch, which highlights the first row without
        // writing. For example, a stored 0 for planning mode highlights row 1 and leaves 0 in
        // storage.
        setGuiHuaMode(NAVI_SETTING_PLANNING_MODE);
        setRiYeMode(NAVI_SETTING_DAY_NIGHT);
        // setEyes treats 0 as 2D and any other value as 3D.
        setEyes(NAVI_EYES);

        if (statusRoad) {
            setTrue(settingSv7);
        } else {
            setFalse(settingSv7);
        }

        if (statusDianZiYan) {
            setTrue(settingSv8);
        } else {
            setFalse(settingSv8);
        }

        hudSettingSbHudModel.setChecked(NAVI_HUD_MODEL);

        // Falls back to a fixed version string when appVersionName is null.
        tvVersion.setText(HUDSDK.appVersionName == null ? "2.1.3" : HUDSDK.appVersionName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is re-read on every resume rather than kept from construction, so the switch shows
        // the current stored value.
        NAVI_VOICE_SWITCH = HUDSDK.getShared().getBoolean("navi_voice_switch");
        hudSettingSbSwitchVoice.setChecked(NAVI_VOICE_SWITCH);
        if (HUDSDK.isStartNavigation()) {
            // During navigation this screen closes itself after about ten idle seconds. The timer
            // ticks once per 1000 ms and uses Long.MAX_VALUE so it never reaches onFinish on its
            // own; each tick adds one to timeOut and the tenth tick (timeOut = 10 > 9) calls
            // finish. Clicks and scrolls reset timeOut to 0, so only an untouched screen closes.
            // One still running from an earlier resume is stopped first, so only one counts.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    timeOut++;
                    if (timeOut > 9) {
                        finish();
                    }
                }

                @Override
                public void onFinish() {

                }
            }.start();
        }
    }


    /**
     * Dispatches by view id. Every click, on any row, first resets the idle count so the timer
     * restarts its ten ticks.
     */
    @Override
    public void onClick(int id) {
        super.onClick(id);
        timeOut = 0;

        if (id == R.id.root_ll_left) {
            finish();
        } else if (id == R.id.debugModel) {
            debugModel();
        } else if (id == R.id.setting_sv_1) {
            setGuiHuaMode(1);
        } else if (id == R.id.setting_sv_2) {
            setGuiHuaMode(2);
        } else if (id == R.id.setting_sv_3) {
            setGuiHuaMode(3);
        } else if (id == R.id.setting_sv_4) {
            setRiYeMode(4);
        } else if (id == R.id.setting_sv_5) {
            setRiYeMode(5);
        } else if (id == R.id.setting_sv_6) {
            setRiYeMode(6);
        } else if (id == R.id.setting_sv_7) {
            // The stored flag, the field and the row's look flip together, so the next click reads
            // the state it just set.
            if (statusRoad) {
                HUDSDK.getShared().putBoolean("navi_setting_road_ahead", false);
                statusRoad = false;
                setFalse(settingSv7);
            } else {
                HUDSDK.getShared().putBoolean("navi_setting_road_ahead", true);
                statusRoad = true;
                setTrue(settingSv7);
            }
        } else if (id == R.id.setting_sv_8) {
            if (statusDianZiYan) {
                HUDSDK.getShared().putBoolean("navi_setting_electronic_eyes", false);
                statusDianZiYan = false;
                setFalse(settingSv8);
            } else {
                HUDSDK.getShared().putBoolean("navi_setting_electronic_eyes", true);
                statusDianZiYan = true;
                setTrue(settingSv8);
            }
        } else if (id == R.id.setting_sv_9) {
            // 2D stores 0 and 3D stores 60, and the same number is posted as a
            // navi_setting_navi_eyes event for subscribers.
            NAVI_EYES = 0;
            HUDSDK.getShared().putInt("navi_setting_navi_eyes", NAVI_EYES);
            setTrue(settingSv9);
            setFalse(settingSv10);
            EventUtil.post(new EventMsg<Integer>("navi_setting_navi_eyes", NAVI_EYES));
        } else if (id == R.id.setting_sv_10) {
            NAVI_EYES = 60;
            HUDSDK.getShared().putInt("navi_setting_navi_eyes", NAVI_EYES);
            setFalse(settingSv9);
            setTrue(settingSv10);
            EventUtil.post(new EventMsg<Integer>("navi_setting_navi_eyes", NAVI_EYES));
        } else if (id == R.id.setting_rl_set) {
            // The gate reads the stored flag rather than the switch view. For example, after the
            // HUD switch is turned on, its listener has already stored true, so this opens the
            // device screen.
            if (HUDSDK.getShared().getBoolean("navi_hud_switch")) {
                // The idle timer is cancelled before leaving, so its ticks cannot finish this
                // screen while the next one is open. On return, onResume starts a fresh timer.
                if (HUDSDK.isStartNavigation()) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                }
                startActivity(new Intent(SettingActivity.this, DeviceSettingActivity.class));
            } else {
                Toast.makeText(this, "请先打开HUD模式", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.hud_setting_rl_offline_map_down) {
            if (HUDSDK.isStartNavigation()) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
            startActivity(new Intent(SettingActivity.this, OfflineMapActivity2.class));
        } else if (id == R.id.hud_setting_tv_default_mapview) {
        } else if (id == R.id.main_activity_switch) {
            // Three taps each under 500 ms apart toggle the home page flag. Example: taps at t,
            // t+300 and t+600 fill times to [t, t+300, t+600], and the third tap toggles.
            if (currentTime != 0) {
                long time = System.currentTimeMillis() - currentTime;
                if (time < 500) {
                    currentTime = System.currentTimeMillis();
                    times.add(System.currentTimeMillis());
                } else {
                    times.clear();
                    currentTime = 0;
                }
                // The toggle fires only when the list holds exactly three entries.
                if (times.size() == 3) {
                    if (HUDSDK.getShared().getBoolean("setting_main_activity_switch")) {
                        HUDSDK.getShared().putBoolean("setting_main_activity_switch", false);
                        Toast.makeText(this, "首页已关闭", Toast.LENGTH_SHORT).show();
                        refreshMainSwitch();
                    } else {
                        HUDSDK.getShared().putBoolean("setting_main_activity_switch", true);
                        Toast.makeText(this, "首页已开启", Toast.LENGTH_SHORT).show();
                        refreshMainSwitch();
                    }
                }
            } else {
                currentTime = System.currentTimeMillis();
                times.add(currentTime);
            }
        } else if (id == R.id.navigation_voice_rl) {
            setAnalogNavigationSpeed();
        }
    }

    /**
     * State for the home page triple tap: currentTime is the last counted tap, or 0 for none, and
     * times collects the counted taps.
     */
    private long currentTime = 0;

    private List<Long> times = new ArrayList<>();

    /**
     * Delivered on the main thread, so finish runs on the UI thread. Only EXIT_IN_NAVIGATION has
     * an effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMsg msg) {
        if (msg == null) {
            return;
        }
        // Messages with a null or empty type are ignored before the comparison.
        if (TextUtils.isEmpty(msg.msgType)) {
            return;
        }
        if (msg.msgType.equals("EXIT_IN_NAVIGATION")) {
            finish();
        }
    }

    /**
     * Repaints the home page label after a toggle, using the same mapping from flag to action as
     * initData.
     */
    private void refreshMainSwitch() {
        if (HUDSDK.getShared().getBoolean("setting_main_activity_switch")) {
            mainActivityTv.setText("关闭首页");
        } else {
            mainActivityTv.setText("打开首页");
        }
    }

    /**
     * Counts taps under 500 ms apart and flips HUD_SETTING_DEBUG_MODEL between 0 and 1 when two
     * count. Example: a first tap ever sets clickNumber to 1, and a second within 500 ms makes it
     * 2 and toggles. After a reset, a quick tap only makes it 1.
     */
    private void debugModel() {
        if (clickTime == 0) {
            clickTime = System.currentTimeMillis();
            clickNumber++;
        } else {
            long currentClickTime = System.currentTimeMillis();
            if ((currentClickTime - clickTime) < 500) {
                clickNumber++;
                if (clickNumber >= 2) {
                    // An unset flag reads as 0, so the first toggle turns debugging on. Any
                    // non-zero value counts as on and is switched to 0.
                    int debugModel = HUDSDK.getShared().getInt("HUD_SETTING_DEBUG_MODEL", 0);
                    if (debugModel == 0) {
                        Toast.makeText(this, "已打开调试功能", Toast.LENGTH_SHORT).show();
                        HUDSDK.getShared().putInt("HUD_SETTING_DEBUG_MODEL", 1);
                    } else {
                        Toast.makeText(this, "已关闭调试功能", Toast.LENGTH_SHORT).show();
                        HUDSDK.getShared().putInt("HUD_SETTING_DEBUG_MODEL", 0);
                    }
                    clickNumber = 0;
                }
            } else {
                clickNumber = 0;
            }
            // The time is saved even when the count resets, so each gap is measured against the
            // tap just before it.
            clickTime = currentClickTime;
        }

    }

    /**
     * 设置角度
     */
    private void setEyes(int eye) {
        // Only 0 selects 2D; any other value, including ones never written by onClick, selects 3D.
        if (eye == 0) {
            setTrue(settingSv9);
            setFalse(settingSv10);
        } else {
            setFalse(settingSv9);
            setTrue(settingSv10);
        }

    }

    /**
     * 规划模式
     */
    private void setGuiHuaMode(int mode) {
        // Cases 1 to 3 store the chosen mode and light exactly one of rows 1 to 3.
        switch (mode) {
            case 1:
                HUDSDK.getShared().putInt("navi_setting_planning_mode", 1);
                setTrue(settingSv1);
                setFalse(settingSv2);
                setFalse(settingSv3);
                break;
            case 2:
                HUDSDK.getShared().putInt("navi_setting_planning_mode", 2);
                setFalse(settingSv1);
                setTrue(settingSv2);
                setFalse(settingSv3);
                break;
            case 3:
                HUDSDK.getShared().putInt("navi_setting_planning_mode", 3);
                setFalse(settingSv1);
                setFalse(settingSv2);
                setTrue(settingSv3);
                break;
            // Highlights row 1 as a display default but leaves the stored value unchanged.
            default:
                setTrue(settingSv1);
                setFalse(settingSv2);
                setFalse(settingSv3);
                break;
        }
    }

    /**
     * 日夜模式
     */
    private void setRiYeMode(int mode) {
        // Cases 4 to 6 store the chosen mode and light exactly one of rows 4 to 6.
        switch (mode) {
            case 4:
                HUDSDK.getShared().putInt("navi_setting_day_night", 4);
                setTrue(settingSv4);
                setFalse(settingSv5);
                setFalse(settingSv6);
                break;
            case 5:
                HUDSDK.getShared().putInt("navi_setting_day_night", 5);
                setFalse(settingSv4);
                setTrue(settingSv5);
                setFalse(settingSv6);
                break;
            case 6:
                HUDSDK.getShared().putInt("navi_setting_day_night", 6);
                setFalse(settingSv4);
                setFalse(settingSv5);
                setTrue(settingSv6);
                break;
            // Highlights row 4 as a display default without storing anything.
            default:
                setTrue(settingSv4);
                setFalse(settingSv5);
                setFalse(settingSv6);
                break;
        }
    }

    /**
     * 设置选中 (有icon)
     */
    private void setTrue(SelectView selectView) {
        // The selected look passes the check icon as the second resource, where the unselected
        // look passes the gray shape again.
        selectView.setBackground(R.drawable.shape_background_blue_0064e9,
                R.mipmap.icon_setting_select);
        selectView.setTextColor(R.color.color_blue_0064e9);
        selectView.showSelectIv();
    }

    /**
     * 设置不选中 (无icon)
     */
    private void setFalse(SelectView selectView) {
        // The gray shape is passed for both resources, and the check icon is hidden separately.
        selectView.setBackground(R.drawable.shape_background_gray_9e9e9e,
                R.drawable.shape_background_gray_9e9e9e);
        selectView.setTextColor(R.color.color_gray_9e9e9e);
        selectView.hideSelectIv();
    }

    /**
     * Tap state for the simulated speed cycle; a speedClickTime of 0 means no tap has been seen
     * yet.
     */
    private long speedClickTime = 0;
    private int speedClickNumber = 0;

    /**
     * Uses the same timing as debugModel. Two taps under 500 ms apart advance the stored speed one
     * step and show it in a centered toast.
     */
    private void setAnalogNavigationSpeed() {
        if (speedClickTime == 0) {
            speedClickTime = System.currentTimeMillis();
            speedClickNumber++;
        } else {
            long currentClickTime = System.currentTimeMillis();
            if ((currentClickTime - speedClickTime) < 500) {
                speedClickNumber++;
                if (speedClickNumber >= 2) {
                    // Each double tap moves the simulated speed through 120 to 60 to 30 and back
                    // to 120. Any stored value other than 120 or 60 goes to 120. An unset value
                    // reads as 120, as NaviManager reads it, so the first double tap sets 60.
                    int speed = HUDSDK.getShared().getInt("ANALOG_NAVIGATION_SPEED", 120);
                    Toast toast;
                    if (speed == 120) {
                        toast = Toast.makeText(this, "模拟导航速度为60", Toast.LENGTH_SHORT);
                        HUDSDK.getShared().putInt("ANALOG_NAVIGATION_SPEED", 60);
                    } else if (speed == 60) {
                        toast = Toast.makeText(this, "模拟导航速度为30", Toast.LENGTH_SHORT);
                        HUDSDK.getShared().putInt("ANALOG_NAVIGATION_SPEED", 30);
                    } else {
                        toast = Toast.makeText(this, "模拟导航速度为120", Toast.LENGTH_SHORT);
                        HUDSDK.getShared().putInt("ANALOG_NAVIGATION_SPEED", 120);
                    }
                    // The toast is centered on screen instead of the default position.
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    speedClickNumber = 0;
                }
            } else {
                speedClickNumber = 0;
            }
            // This is updated on every tap, so a slow tap restarts the count from that tap.
            speedClickTime = currentClickTime;
        }
    }


    /**
     * Counts whole idle seconds during navigation. Clicks and scrolls set it back to 0, and the
     * timer closes the screen once it passes 9.
     */
    private int timeOut = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the EventUtil.register call in initData, so events stop after the screen is
        // destroyed.
        EventUtil.unregister(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Stopping the timer here covers every way of closing: the back view, the idle timeout and
        // the exit event.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
