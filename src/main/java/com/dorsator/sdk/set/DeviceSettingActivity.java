/*
 * Builds the HUD device settings screen: it loads toggles and sliders from HUDSDK shared
 * preferences, and user changes are checked against the Bluetooth client's connection, sent to the
 * device and written back to preferences, so screen and preferences stay in step. Device state
 * such as firmware and OBD versions, upgrade progress and connection changes arrives as EventBus
 * messages in eventAction, which redraws the affected labels. While navigation is running, a
 * one-second timer closes the screen after ten idle ticks, and user interaction resets the idle
 * counter timeOut. Firmware and software upgrades go through dialogs and CommonRequest server
 * checks.
 */
package com.dorsator.sdk.set;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.clj.fastble.data.BleDevice;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.dorsator.indicatorSeekBar.IndicatorSeekBar;
import com.dorsator.indicatorSeekBar.OnSeekChangeListener;
import com.dorsator.indicatorSeekBar.SeekParams;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.R;
import com.dorsator.sdk.api.ApiReplyListener;
import com.dorsator.sdk.api.CommonRequest;
import com.dorsator.sdk.api.ResultEntity;
import com.dorsator.sdk.base.HUDSDKBaseActivity;
import com.dorsator.sdk.bean.EventMsg;
import com.dorsator.sdk.device.HUDDeviceActivity;
import com.dorsator.sdk.dialog.OrdinaryMsgDialog;
import com.dorsator.sdk.entity.VersionBean;
import com.dorsator.sdk.map.HUDMainActivity;
import com.dorsator.sdk.utils.EventUtil;
import com.dorsator.sdk.utils.HUDLog;
import com.dorsator.sdk.utils.StringUtils;
import com.dorsator.sdk.utils.zipbitmap.ZipImage;
import com.dorsator.sdk.utils.zipbitmap.ZipImagePackage;
import com.dorsator.sdk.widget.MenuViewItem;
import com.dorsator.sdk.widget.ObservableScrollView;
import com.dorsator.sdk.widget.SelectView;
import com.dorsator.sdk.widget.SwitchButton;

/**
 * OBD设置
 */
public class DeviceSettingActivity extends HUDSDKBaseActivity {
    private final static String TAG = DeviceSettingActivity.class.getSimpleName();

    private TextView tvOBD;
    private ObservableScrollView mScrollView;
    private LinearLayout llCorrection;
    private SelectView svFuel, svTemp;
    private RelativeLayout uploadOBD, hudUpdate;
    private LinearLayout typesOfHUD, navSetting;
    private SeekBar sbLight, sbVoice;
    private ImageView sbSelect;
    /**
     * Holds the speed-correction slider position, not the stored value: a stored value s other
     * than zero is shown as s*16+1, so stored 2 becomes position 33, and a position is turned back
     * into a stored value by integer division by 16.
     */
    private int correctingProgress = 0;
    private int voiceProgress = 0;
    private int lightProgress = 0;
    private SelectView hudsettingSv1, hudsettingSv2, hudsettingSv3;
    private MenuViewItem hudSettingIvTop, hudSettingIvBottom;
    /**
     * Display mode last applied through setObdModel: 0 full, 1 economy, 2 minimal. It matches the
     * three mode buttons and the DEVICE_OBD_PARAMETER preference.
     */
    private int obdModel = 0;
    private SelectView hudSettingSv60, hudSettingSv80, hudSettingSv100, hudSettingSv120;
    private ImageView hudSettingIvSubtraction2, hudSettingIvAdd2, logo;
    private TextView hudSettingTvStatus;
    private SwitchButton hudSettingSbMoniLukuangImg;
    /**
     * Each speed-limit reminder flag is 0 or 1. onClick flips one field, then setSpeedListSelect
     * persists and sends all four together, or reloads them from preferences when the device is
     * offline.
     */
    private int speedLimit60 = 0, speedLimit80 = 0, speedLimit100 = 0, speedLimit120 = 0;
    private IndicatorSeekBar mIndicatorSeekBar;
    private TextView typesOfPrompt, firmwareVersionText, obdFirmwareVersionText;
    private TextView deviceSerialNumberText, obdSerialNumberText;
    private SelectView allEye, speed, road, roadName, clockSelectView, remainingTimeSelectView;
    private RelativeLayout hudConnect, firmwareVersionRl, serialNumberRl, obd_serial_number_rl, obd_firmware_version_rl;
    private LinearLayout root_ll_left;

    /**
     * Chooses which language icon the switch view shows; only the iv_switch branch of onClick
     * flips it, and it is not persisted.
     */
    private boolean isChina = true; //默认中国显示
    /**
     * Read once from preferences when the activity object is created; the switch on screen reads
     * the same key again in initHudView.
     */
    private boolean NAVI_LU_KOU_MONI_IMG = HUDSDK.getShared().getBoolean("navi_lu_kou_mo_ni_img", true);

    /**
     * Message code given to the restart dialog; mHandler closes the ordinary dialog when it
     * receives this code.
     */
    private final int FLAG_NEXT_TIME = 101;
    private OrdinaryMsgDialog ordinaryMsgDialog = null;
    private SwitchButton odbUpload;

    private int showRoadName = 0;   //0:不显示,1:显示

    private int showRemainingTime = 0;  //0:不显示,1:显示

    private int showClock = 0;  //0:不显示,1:显示

    /**
     * Registers for EventBus so eventAction receives device events; onDestroy unregisters, and the
     * two calls must stay paired so the registration does not outlive the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(R.color.white);
        EventUtil.register(this);
    }

    @Override
    public int initLayoutId() {
        return R.layout.activity_device_setting;
    }

    private long softClickTime = 0;//软件版本点击的时间
    private int softClickNumber = 0;//软件版本点击的次数
    private String testEdition = null;//是否显示测试版标志

    /**
     * Redraws the fuel and coolant-temperature buttons from the stored OBD mode and flags.
     * Offline, both are shown off. In mode 2 both are off; in mode 1 temperature is forced off and
     * fuel follows HUD_SETTING_OIL; in any other mode both follow their stored flag, so oil 1 and
     * temp 0 in mode 0 lights only fuel.
     */
    private void setOilAndTemp() {
        if (!HUDSDK.getBleClient().isConnected()) {
            setFalse(svFuel);
            setFalse(svTemp);
            return;
        }

        int obdmodel = HUDSDK.getShared().getInt("DEVICE_OBD_PARAMETER", 0);
        HUDLog.e(TAG, "obdmodel=======>>>" + obdmodel);
        // Also brings the obdModel field and mode buttons in line with the stored mode. Passing
        // false means nothing is sent to the device and setObdModel does not call back into this
        // method.
        setObdModel(false, obdmodel);
        // Tests the field just set by setObdModel; because the connection was checked above, it
        // holds the same value as the local obdmodel.
        if (obdModel == 2) {
            setFalse(svFuel);
            setFalse(svTemp);
        } else {
            if (obdmodel == 1) {
                setFalse(svTemp);
                if (HUDSDK.getShared().getInt("HUD_SETTING_OIL", 0) == 1) {
                    setTrue(svFuel);
                } else {
                    setFalse(svFuel);
                }
            } else {
                if (HUDSDK.getShared().getInt("HUD_SETTING_OIL", 0) == 1) {
                    setTrue(svFuel);
                } else {
                    setFalse(svFuel);
                }
                if (HUDSDK.getShared().getInt("HUD_SETTING_TEMP", 0) == 1) {
                    setTrue(svTemp);
                } else {
                    setFalse(svTemp);
                }
            }
        }
    }

    /**
     * Sequence number stamped on each compressed image: the first image gets 1, and after 255 it
     * wraps to 0, so the index stays within 0..255.
     */
    private int mJunctionMapIndex = 0;

    /**
     * Compresses the bitmap with ZipImage and, in its result callback, numbers the package and
     * sends it over Bluetooth.
     */
    private void zipBitmap(Bitmap originBitmap) {
        ZipImage zipImage = new ZipImage();
        zipImage.setOnZipResult(new ZipImage.OnZipResult() {
            @Override
            public void onResult(ZipImagePackage zipImagePackage) {
                mJunctionMapIndex++;
                if (mJunctionMapIndex > 255) {
                    mJunctionMapIndex = 0;
                }
                zipImagePackage.setIndex(mJunctionMapIndex);
                // sendJunctionMap is called before sendJunctionMapData with the same package, so
                // both calls carry the same index.
                HUDSDK.getBleClient().sendJunctionMap(zipImagePackage);
                HUDSDK.getBleClient().sendJunctionMapData(zipImagePackage);
            }
        });
        zipImage.execute(originBitmap);
    }

    /**
     * Hidden tap counter for the cross layout: three taps, each within one second of the previous,
     * upload a bundled test image.
     */
    private int mClickTimes = 0;
    private long mClickTime = 0;

    @Override
    public void initView() {
        findViewById(R.id.layoutCross).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mClickTime starts at 0, so the first tap falls in the else branch and sets the
                // count to 1. A second tap within a second raises it to 2; a third within a second
                // finds 2, sends the image and resets the count to 0. Any gap of a second or more
                // restarts the count at 1.
                if (System.currentTimeMillis() - mClickTime < 1000) {
                    if (mClickTimes >= 2) {
                        // The bundled drawable is decoded afresh on each trigger and handed to
                        // zipBitmap.
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ceshi);
                        zipBitmap(bitmap);
                        mClickTimes = 0;
                        Toast.makeText(DeviceSettingActivity.this, "正在上传图片...", Toast.LENGTH_SHORT).show();
                    } else {
                        mClickTimes++;
                    }
                } else {
                    mClickTimes = 1;
                }
                mClickTime = System.currentTimeMillis();
            }
        });

        SwitchButton btnAMap = findViewById(R.id.btnAMapCross);

        // The AMap crossing toggle is local only: it reads and writes NAVI_SETTING_AMAP_CROSS as 1
        // or 0 and sends nothing to the device.
        btnAMap.setChecked(HUDSDK.getShared().getInt("NAVI_SETTING_AMAP_CROSS") == 1);
        btnAMap.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                HUDSDK.getShared().putInt("NAVI_SETTING_AMAP_CROSS", isChecked ? 1 : 0);
            }
        });

        // Labels are set in code; svTemp is the coolant-temperature button, which setOilAndTemp
        // lets follow its flag only in mode 0.
        svFuel = findViewById(R.id.svFuel);
        svFuel.setText("瞬时油耗");

        svTemp = findViewById(R.id.svTemp);
        svTemp.setText("水温");

        // Both buttons land in onClick, which toggles HUD_SETTING_OIL or HUD_SETTING_TEMP and
        // sends the two flags together.
        svFuel.setOnClickListener(this);
        svTemp.setOnClickListener(this);
        sbLight = findViewById(R.id.sb_luminance);
        sbVoice = findViewById(R.id.sb_voice);
        sbSelect = findViewById(R.id.iv_switch);

        hudsettingSv1 = findViewById(R.id.hudsetting_sv_1);
        hudsettingSv2 = findViewById(R.id.hudsetting_sv_2);
        hudsettingSv3 = findViewById(R.id.hudsetting_sv_3);
        hudSettingIvTop = findViewById(R.id.hud_setting_iv_top);
        hudSettingIvBottom = findViewById(R.id.hud_setting_iv_bottom);

        hudSettingSv60 = findViewById(R.id.hud_setting_sv_60);
        hudSettingSv80 = findViewById(R.id.hud_setting_sv_80);
        hudSettingSv100 = findViewById(R.id.hud_setting_sv_100);
        hudSettingSv120 = findViewById(R.id.hud_setting_sv_120);

        hudSettingIvSubtraction2 = findViewById(R.id.hud_setting_iv_subtraction_2);
        hudSettingIvAdd2 = findViewById(R.id.hud_setting_iv_add_2);

        hudSettingTvStatus = findViewById(R.id.hud_setting_tv_status);
        hudSettingSbMoniLukuangImg = findViewById(R.id.hud_setting_sb_moni_lukuang_img);
        mIndicatorSeekBar = findViewById(R.id.mIndicatorSeekBar);

        allEye = findViewById(R.id.allEye);
        speed = findViewById(R.id.speed);
        road = findViewById(R.id.road);
        roadName = findViewById(R.id.roadName);
        clockSelectView = findViewById(R.id.clock_selectView);
        remainingTimeSelectView = findViewById(R.id.remaining_time_selectView);
        hudConnect = findViewById(R.id.hudConnect);
        firmwareVersionText = findViewById(R.id.firmware_version_text);
        deviceSerialNumberText = findViewById(R.id.device_serial_number_text);
        obdSerialNumberText = findViewById(R.id.obd_serial_number_text);
        obdFirmwareVersionText = findViewById(R.id.obd_firmware_version_text);

        firmwareVersionRl = findViewById(R.id.firmware_version_rl);
        serialNumberRl = findViewById(R.id.serial_number_rl);
        root_ll_left = findViewById(R.id.root_ll_left);
        mScrollView = findViewById(R.id.mScrollView);
        odbUpload = findViewById(R.id.hud_setting_sb_odb_upload_img);
        obd_serial_number_rl = findViewById(R.id.obd_serial_number_rl);
        obd_firmware_version_rl = findViewById(R.id.obd_firmware_version_rl);
        tvOBD = findViewById(R.id.tvOBD);
        llCorrection = findViewById(R.id.llCorrection);
        uploadOBD = findViewById(R.id.uploadOBD);
        typesOfHUD = findViewById(R.id.typesOfHUD);
        typesOfPrompt = findViewById(R.id.typesOfPrompt);
        navSetting = findViewById(R.id.navSetting);
        hudUpdate = findViewById(R.id.hudUpdate);
        logo = findViewById(R.id.logo);

        // Scrolling counts as activity, so it resets the idle counter that the navigation timer in
        // onResume advances.
        mScrollView.setScrollViewListener(new ObservableScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                timeOut = 0;
            }
        });

        // These views pass clicks to this activity; the id-based onClick below has a branch for
        // each of their ids.
        hudConnect.setOnClickListener(this);
        hudUpdate.setOnClickListener(this);
        hudsettingSv1.setOnClickListener(this);
        hudsettingSv2.setOnClickListener(this);
        hudsettingSv3.setOnClickListener(this);
        hudSettingIvTop.setOnClickListener(this);
        hudSettingIvBottom.setOnClickListener(this);
        hudSettingSv60.setOnClickListener(this);
        hudSettingSv80.setOnClickListener(this);
        hudSettingSv100.setOnClickListener(this);
        hudSettingSv120.setOnClickListener(this);
        hudSettingIvSubtraction2.setOnClickListener(this);
        hudSettingIvAdd2.setOnClickListener(this);


        hudSettingTvStatus.setOnClickListener(this);

        allEye.setOnClickListener(this);
        speed.setOnClickListener(this);
        road.setOnClickListener(this);
        roadName.setOnClickListener(this);
        clockSelectView.setOnClickListener(this);
        remainingTimeSelectView.setOnClickListener(this);
        serialNumberRl.setOnClickListener(this);
        firmwareVersionRl.setOnClickListener(this);

        root_ll_left.setOnClickListener(this);

        // The OBD-upload switch starts from KEY_ODB_UPLOAD. On change it first re-sends the
        // combined app data with the new flag, then the dedicated upload command, and stores the
        // flag only when connected; offline it only shows a toast.
        int check = HUDSDK.getShared().getInt("KEY_ODB_UPLOAD", 0);
        odbUpload.setChecked(check == 1);
        odbUpload.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (HUDSDK.getBleClient() != null && HUDSDK.getBleClient().isConnected()) {
                    // setAppData takes four values in a fixed order used throughout this class:
                    // crossing image flag, electronic-eye type, road condition flag, OBD upload
                    // flag.
                    HUDSDK.getBleClient().setAppData(HUDSDK.getShared().getBoolean("navi_lu_kou_mo_ni_img", true) ? 1 : 0,
                            HUDSDK.getShared().getInt("NAVI_SETTING_NAVI_EYE_TYPE", 1),
                            HUDSDK.getShared().getInt("HUD_SETTING_ROAD", 1),
                            isChecked ? 1 : 0);
                    HUDSDK.getBleClient().setODBUpload(isChecked ? 1 : 0);
                    HUDSDK.getShared().putInt("KEY_ODB_UPLOAD", isChecked ? 1 : 0);
                } else {
                    Toast.makeText(DeviceSettingActivity.this, getString(R.string.device_not_online_hint), Toast.LENGTH_SHORT).show();
                }

            }
        });

        if (isChina) {
            sbSelect.setBackground(ContextCompat.getDrawable(this, R.mipmap.icon_language_china));
        } else {
            sbSelect.setBackground(ContextCompat.getDrawable(this, R.mipmap.icon_language_english));
        }

        // Sliders start from stored values; a missing key reads as 0.
        lightProgress = HUDSDK.getShared().getInt("DEVICE_LIGHT_PARAMETER", 0);
        voiceProgress = HUDSDK.getShared().getInt("DEVICE_VOLUME_PARAMETER", 0);
        correctingProgress = HUDSDK.getShared().getInt("DEVICE_SPEED_CORRECTION_PARAMETER", 0);

        sbLight.setProgress(lightProgress);
        // touchListener swallows touches while disconnected, so the slider does not move and its
        // change listener is not reached from a touch.
        sbLight.setOnTouchListener(touchListener);

        sbLight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                timeOut = 0;
                lightProgress = i;
                if (HUDSDK.getBleClient() != null && HUDSDK.getBleClient().isConnected()) {
                    HUDSDK.getBleClient().setLuminance(getLight(i));
                    HUDSDK.getShared().putInt("DEVICE_LIGHT_PARAMETER", i);
                } else {
                    Toast.makeText(DeviceSettingActivity.this, getString(R.string.device_not_online_hint), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                timeOut = 0;

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                timeOut = 0;

            }
        });
        sbVoice.setProgress(voiceProgress);
        sbVoice.setOnTouchListener(touchListener);
        sbVoice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                timeOut = 0;
                voiceProgress = i;
                if (HUDSDK.getBleClient() != null && HUDSDK.getBleClient().isConnected()) {
                    HUDSDK.getBleClient().setVolume(voiceProgress);
                    HUDSDK.getShared().putInt("DEVICE_VOLUME_PARAMETER", i);
                } else {
                    Toast.makeText(DeviceSettingActivity.this, getString(R.string.device_not_online_hint), Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                timeOut = 0;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                timeOut = 0;
            }
        });

        // Turns the stored correction step into a slider position: stored 3 becomes 3*16+1 = 49,
        // while 0 stays 0.
        if (correctingProgress != 0) {
            correctingProgress = (correctingProgress * 16) + 1;
        }
        mIndicatorSeekBar.setProgress(correctingProgress);
        mIndicatorSeekBar.setOnTouchListener(touchListener);
        mIndicatorSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                timeOut = 0;
                correctingProgress = seekParams.progress;
                if (HUDSDK.getBleClient() != null && HUDSDK.getBleClient().isConnected()) {
                    if (correctingProgress == 0) {
                        HUDSDK.getBleClient().setSpeedCorrection(correctingProgress);
                    } else {
                        HUDSDK.getBleClient().setSpeedCorrection(correctingProgress / 16);
                    }
                    HUDSDK.getShared().putInt("DEVICE_SPEED_CORRECTION_PARAMETER", correctingProgress / 16);
                } else {
                    Toast.makeText(DeviceSettingActivity.this, getString(R.string.device_not_online_hint), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                timeOut = 0;
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                timeOut = 0;
            }
        });

        // Runs last because setOilAndTemp needs svFuel and svTemp already bound.
        setOilAndTemp();
    }

    /**
     * Lets touches through (returns false) when the client is missing or connected. Otherwise it
     * consumes the touch so the slider cannot move, and on each press cancels any toast still
     * showing before showing a fresh not-online hint, so repeated presses do not queue toasts.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        private Toast toast;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (HUDSDK.getBleClient() == null || HUDSDK.getBleClient().isConnected()) {


                return false;
            }
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(DeviceSettingActivity.this, R.string.device_not_online_hint, Toast.LENGTH_SHORT);
                toast.show();
            }
            return true;
        }
    };

    /**
     * Sets button labels, restores the OBD mode, wires the crossing-image switch, sets the
     * correction tick labels and then loads the toggles through initHudView.
     */
    @Override
    public void initData() {

        hudSettingSv60.setText("60km/h");
        hudSettingSv80.setText("80km/h");
        hudSettingSv100.setText("100km/h");
        hudSettingSv120.setText("120km/h");

        hudsettingSv1.setText("极简模式");
        hudsettingSv2.setText("经济模式");
        hudsettingSv3.setText("全面模式");

        allEye.setText("所有电子眼");
        speed.setText("超速拍照");
        road.setText("路况提示");
        roadName.setText(getString(R.string.road_name));
        remainingTimeSelectView.setText(getString(R.string.remaining_time));
        clockSelectView.setText(getString(R.string.clock));

        // Restores the stored mode without sending it; offline, setObdModel only shows a toast and
        // obdModel keeps its value.
        obdModel = HUDSDK.getShared().getInt("DEVICE_OBD_PARAMETER", 0);
        setObdModel(false, obdModel);

        // The crossing-image preference is stored even when offline; the device gets the combined
        // app data only when connected.
        hudSettingSbMoniLukuangImg.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                timeOut = 0;
                HUDSDK.getShared().putBoolean("navi_lu_kou_mo_ni_img", isChecked);
                if (HUDSDK.getBleClient() != null && HUDSDK.getBleClient().isConnected()) {
                    HUDSDK.getBleClient().setAppData(isChecked ? 1 : 0, HUDSDK.getShared().getInt("NAVI_SETTING_NAVI_EYE_TYPE", 1), HUDSDK.getShared().getInt("HUD_SETTING_ROAD", 1), HUDSDK.getShared().getInt("KEY_ODB_UPLOAD", 0));
                }
            }
        });

        // Seven labels for the correction slider's ticks, taken from resources in this order.
        String texts[] = {getString(R.string.percentage_2), getString(R.string.percentage_3), getString(R.string.percentage_4), getString(R.string.percentage_5), getString(R.string.percentage_6), getString(R.string.percentage_7), getString(R.string.percentage_8)};
        mIndicatorSeekBar.customTickTexts(texts);
        initHudView();
    }

    /**
     * Redraws the toggles from preferences without sending anything; it also reloads the display
     * and speed-limit fields, which is how setSpeedListSelect undoes an offline change. For the
     * APP_TYPE_ONE type it hides the OBD, correction, HUD type and navigation sections and shows
     * the logo.
     */
    private void initHudView() {
        if (HUDSDK.APP_TYPE.equals("APP_TYPE_ONE")) {
            obd_serial_number_rl.setVisibility(View.GONE);
            obd_firmware_version_rl.setVisibility(View.GONE);
            tvOBD.setVisibility(View.GONE);
            llCorrection.setVisibility(View.GONE);
            uploadOBD.setVisibility(View.GONE);
            typesOfHUD.setVisibility(View.GONE);
            typesOfPrompt.setVisibility(View.GONE);
            navSetting.setVisibility(View.GONE);
            logo.setVisibility(View.VISIBLE);
        }

        // The correction slider is made unmovable while disconnected, on top of what touchListener
        // does.
        if (HUDSDK.getBleClient() != null && HUDSDK.getBleClient().isConnected()) {
            mIndicatorSeekBar.setUserSeekAble(true);
        } else {
            mIndicatorSeekBar.setUserSeekAble(false);
        }

        hudSettingSbMoniLukuangImg.setChecked(HUDSDK.getShared().getBoolean("navi_lu_kou_mo_ni_img", true));

        /**
         *  0 全面显示;
         *  1 固定测速;
         *  其他 关闭电子眼;
         */
        int eyeType = HUDSDK.getShared().getInt("NAVI_SETTING_NAVI_EYE_TYPE", 1);
        // At most one of the two eye buttons is lit; any stored value other than 0 or 1 clears
        // both.
        if (eyeType == 0) {
            setTrue(allEye);
            setFalse(speed);
        } else if (eyeType == 1) {
            setTrue(speed);
            setFalse(allEye);
        } else {
            setFalse(allEye);
            setFalse(speed);
        }

        if (HUDSDK.getShared().getInt("HUD_SETTING_ROAD", 1) == 1) {
            setTrue(road);
        } else {
            setFalse(road);
        }

        // The three display flags default to 1 when absent. The fields read here are what onClick
        // later passes to setShowModelToDevice next to the flag being toggled.
        showRoadName = HUDSDK.getShared().getInt("HUD_SETTING_ROAD_NAME", 1);
        if (showRoadName == 1) {
            setTrue(roadName);
        } else {
            setFalse(roadName);
        }

        showRemainingTime = HUDSDK.getShared().getInt("HUD_SETTING_REMAINING_TIME", 1);
        if (showRemainingTime == 1) {
            setTrue(remainingTimeSelectView);
        } else {
            setFalse(remainingTimeSelectView);
        }
        showClock = HUDSDK.getShared().getInt("HUD_SETTING_CLOCK", 1);
        if (showClock == 1) {
            setTrue(clockSelectView);
        } else {
            setFalse(clockSelectView);
        }
        //限速
        speedLimit60 = HUDSDK.getShared().getInt("DEVICE_SPEED_LIMIT_60", 0);
        // Speed-limit flags default to 0, shown as not selected.
        if (speedLimit60 == 1) {
            setTrue(hudSettingSv60);
        } else {
            setFalse(hudSettingSv60);
        }

        speedLimit80 = HUDSDK.getShared().getInt("DEVICE_SPEED_LIMIT_80", 0);
        if (speedLimit80 == 1) {
            setTrue(hudSettingSv80);
        } else {
            setFalse(hudSettingSv80);
        }
        speedLimit100 = HUDSDK.getShared().getInt("DEVICE_SPEED_LIMIT_100", 0);
        if (speedLimit100 == 1) {
            setTrue(hudSettingSv100);
        } else {
            setFalse(hudSettingSv100);
        }

        speedLimit120 = HUDSDK.getShared().getInt("DEVICE_SPEED_LIMIT_120", 0);
        if (speedLimit120 == 1) {
            setTrue(hudSettingSv120);
        } else {
            setFalse(hudSettingSv120);
        }

        odbUpload.setChecked(HUDSDK.getShared().getInt("KEY_ODB_UPLOAD", 0) == 1);

    }

    /**
     * Reloads the three slider positions from preferences when DEVICE_GET_INFO arrives. On the two
     * plain SeekBars, setProgress runs their change listeners when the value changes.
     */
    private void setSeekBar() {

        lightProgress = HUDSDK.getShared().getInt("DEVICE_LIGHT_PARAMETER", 0);
        voiceProgress = HUDSDK.getShared().getInt("DEVICE_VOLUME_PARAMETER", 0);
        correctingProgress = HUDSDK.getShared().getInt("DEVICE_SPEED_CORRECTION_PARAMETER", 0);

        // Same stored-to-position conversion as in initView: stored s other than 0 becomes s*16+1.
        if (correctingProgress != 0) {
            correctingProgress = (correctingProgress * 16) + 1;
        }

        sbLight.setProgress(lightProgress);
        sbVoice.setProgress(voiceProgress);
        mIndicatorSeekBar.setProgress(correctingProgress);

    }

    /**
     * Asks the device for its app data and parameters each time the screen comes forward;
     * eventAction redraws the screen on DEVICE_GET_INFO and DEVICE_UPDATE_APP_DATA.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (HUDSDK.getBleClient() != null) {
            HUDSDK.getBleClient().getAppData();
            HUDSDK.getBleClient().getDeviceParameters();
        }

        // Refreshes firmware, status, serial and OBD labels from the current client state.
        setDeviceSerialNumberString();

        // The idle timer runs only while navigation is active. With Long.MAX_VALUE it keeps
        // ticking once a second; on the tenth tick without a reset of timeOut it posts
        // EXIT_IN_NAVIGATION and finishes. An existing timer is cancelled and restarted rather
        // than replaced.
        if (HUDSDK.isStartNavigation()) {
            if (countDownTimer == null) {
                countDownTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        timeOut++;
                        if (timeOut > 9) {
                            EventMsg eventMsg = new EventMsg<>("EXIT_IN_NAVIGATION", true);
                            EventUtil.post(eventMsg);
                            finish();

                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                };
                countDownTimer.start();
            } else {
                countDownTimer.cancel();
                countDownTimer.start();
            }
        }
    }

    /**
     * Central click dispatcher by view id; each click first resets the idle counter. Branches that
     * need the device generally check the connection and show a toast otherwise.
     */
    @Override
    public void onClick(int viewId) {
        super.onClick(viewId);
        timeOut = 0;
        // Cancels the timer before finishing; finish cancels it again, which changes nothing.
        if (viewId == R.id.root_ll_left) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            finish();
        } else if (viewId == R.id.svFuel) { //油耗
            if (HUDSDK.getBleClient() == null || !HUDSDK.getBleClient().isConnected()) {
                Toast.makeText(this, getString(R.string.no_connect_device_hint), Toast.LENGTH_SHORT).show();
                return;
            }

            // Fuel cannot be toggled in minimal mode 2. The current temperature flag is resent
            // unchanged, since setFuelAndTemp takes both values.
            if (HUDSDK.getShared().getInt("DEVICE_OBD_PARAMETER", 0) == 2) {
                return;
            }
            int oil = HUDSDK.getShared().getInt("HUD_SETTING_OIL", 0);
            int temp = HUDSDK.getShared().getInt("HUD_SETTING_TEMP", 0);

            if (oil == 1) {
                setFalse(svFuel);
                oil = 0;
            } else {
                oil = 1;
                setTrue(svFuel);
            }
            HUDSDK.getBleClient().setFuelAndTemp(oil, temp);
            HUDSDK.getShared().putInt("HUD_SETTING_OIL", oil);
        } else if (viewId == R.id.svTemp) { //水温
            if (HUDSDK.getBleClient() == null || !HUDSDK.getBleClient().isConnected()) {
                Toast.makeText(this, getString(R.string.no_connect_device_hint), Toast.LENGTH_SHORT).show();
                return;
            }

            // Temperature can only be toggled in full mode 0, matching setOilAndTemp, which shows
            // it off in modes 1 and 2.
            if (HUDSDK.getShared().getInt("DEVICE_OBD_PARAMETER", 0) != 0) {
                return;
            }
            int oil = HUDSDK.getShared().getInt("HUD_SETTING_OIL", 0);
            int temp = HUDSDK.getShared().getInt("HUD_SETTING_TEMP", 0);
            if (temp == 1) {
                setFalse(svTemp);
                temp = 0;
            } else {
                temp = 1;
                setTrue(svTemp);
            }
            HUDSDK.getBleClient().setFuelAndTemp(oil, temp);
            HUDSDK.getShared().putInt("HUD_SETTING_TEMP", temp);
        } else if (viewId == R.id.iv_switch) {//切换语言
            if (isChina) {
                isChina = false;
                sbSelect.setBackground(ContextCompat.getDrawable(this, R.mipmap.icon_language_english));
            } else {
                isChina = true;
                sbSelect.setBackground(ContextCompat.getDrawable(this, R.mipmap.icon_language_china));
            }
        } else if (viewId == R.id.hudsetting_sv_1) {

            // A mode button applies and sends its mode only when it differs from the current one:
            // button 1 is mode 2, button 2 mode 1, button 3 mode 0.
            if (obdModel != 2) {
                setObdModel(true, 2);
            }
        } else if (viewId == R.id.hudsetting_sv_2) {
            if (obdModel != 1) {
                setObdModel(true, 1);
            }
        } else if (viewId == R.id.hudsetting_sv_3) {
            if (obdModel != 0) {
                setObdModel(true, 0);
            }
        } else if (viewId == R.id.hud_setting_iv_top) {
            // Sends angle step 1 for the top button and 0 for the bottom button.
            if (HUDSDK.getBleClient() != null && HUDSDK.getBleClient().isConnected()) {
                HUDSDK.getBleClient().setDeviceAngle(1);
            } else {
                Toast.makeText(this, getString(R.string.no_connect_device_hint), Toast.LENGTH_SHORT).show();
            }
        } else if (viewId == R.id.hud_setting_iv_bottom) {
            if (HUDSDK.getBleClient() != null && HUDSDK.getBleClient().isConnected()) {
                HUDSDK.getBleClient().setDeviceAngle(0);
            } else {
                Toast.makeText(this, getString(R.string.no_connect_device_hint), Toast.LENGTH_SHORT).show();
            }
        } else if (viewId == R.id.hud_setting_sv_60) {
            // The flag is flipped before any connection check; offline, setSpeedListSelect reloads
            // it from preferences.
            if (speedLimit60 == 0) {
                speedLimit60 = 1;
            } else {
                speedLimit60 = 0;
            }
            setSpeedListSelect();
        } else if (viewId == R.id.hud_setting_sv_80) {
            if (speedLimit80 == 0) {
                speedLimit80 = 1;
            } else {
                speedLimit80 = 0;
            }
            setSpeedListSelect();
        } else if (viewId == R.id.hud_setting_sv_100) {
            if (speedLimit100 == 0) {
                speedLimit100 = 1;
            } else {
                speedLimit100 = 0;
            }
            setSpeedListSelect();
        } else if (viewId == R.id.hud_setting_sv_120) {
            if (speedLimit120 == 0) {
                speedLimit120 = 1;
            } else {
                speedLimit120 = 0;
            }
            setSpeedListSelect();
        } else if (viewId == R.id.hud_setting_iv_subtraction_2) {
            // Volume buttons keep the value within 0..5; the slider update below also runs its
            // change listener when the value changes.
            if (voiceProgress > 0) {
                voiceProgress--;
            }
            setProgress(sbVoice, voiceProgress);
            if (HUDSDK.getBleClient() != null && HUDSDK.getBleClient().isConnected()) {
                HUDSDK.getBleClient().setVolume(voiceProgress);
            } else {
                Toast.makeText(this, getString(R.string.no_connect_device_hint), Toast.LENGTH_SHORT).show();

            }
        } else if (viewId == R.id.hud_setting_iv_add_2) {
            if (voiceProgress < 5) {
                voiceProgress++;
            }
            setProgress(sbVoice, voiceProgress);
            if (HUDSDK.getBleClient() != null && HUDSDK.getBleClient().isConnected()) {
                HUDSDK.getBleClient().setVolume(voiceProgress);
            } else {
                Toast.makeText(this, getString(R.string.no_connect_device_hint), Toast.LENGTH_SHORT).show();

            }
        } else if (viewId == R.id.firmware_version_rl) {//固件版本升级
            // Decides a tap on the firmware row from the device state: a verification value other
            // than -1 opens the restart dialog; with no upgrade running, an upgrade is offered
            // only if the file is downloaded, the version is known, labels match, the server
            // version is higher and a file path is stored; an upgrade in progress reopens the
            // progress dialog.
            if (HUDSDK.getBleClient() != null && HUDSDK.getBleClient().isConnected()) {
                BleDevice bleDevice = HUDSDK.getBleClient().getCurrentConnectDevice();
                if (bleDevice == null) {
                    return;
                }
                if (bleDevice.getVerificationValue() != -1) {//重启设备
                    showRestartDeviceDialog(HUDSDK.getApp_activity(), mHandler, FLAG_NEXT_TIME);
                } else if (bleDevice.getUpdateProgress() == -1) {//没有在升级中
                    if (bleDevice.isUpdateFileDown() && (bleDevice.isGetDeviceVersion())) {
                        //比较设备的名称代号
                        int deviceLabel = bleDevice.getDeviceLabel();
                        int serviceLabel = bleDevice.getServiceLabel();
                        if (serviceLabel == deviceLabel) {
                            //比较硬件版本号
                            double serviceHardwareVersion = bleDevice.getServiceHardwareVersion();
                            double hardwareVersion = bleDevice.getHardwareVersion();
                            // Example: server 2.1 and device 2.0 passes; equal versions show
                            // nothing.
                            if (serviceHardwareVersion > hardwareVersion) {
                                String path = HUDSDK.getShared().getString("device_upgrade_file_path", "");
                                if (!TextUtils.isEmpty(path)) {
                                    showUpdateDialog();
                                }
                            }
                        }

                    }
                } else {
                    // Clears the background-upgrade flag before showing progress in the
                    // foreground.
                    HUDSDK.getShared().putBoolean("DEVICE_BACKSTAGE_UPGRADE", false);
                    showUpgradeDialog(HUDSDK.getApp_activity(), bleDevice.getUpdateProgress());
                }
            } else {
                Toast.makeText(this, getString(R.string.no_connect_device_hint), Toast.LENGTH_SHORT).show();
            }
        } else if (viewId == R.id.hudConnect) {
            // Cancels the idle timer before opening the connection screen; onResume restarts it on
            // return if navigation is still active.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            startActivity(HUDDeviceActivity.class);
        } else if (viewId == R.id.hudUpdate) {
            startActivity(HUDUpdateActivity.class);
        } else if (viewId == R.id.allEye) {
            if (HUDSDK.getBleClient() != null && HUDSDK.getBleClient().isConnected()) {
                // Tapping the lit all-eyes button sets type 2 and sends a camera-off action;
                // otherwise it selects type 0 and unlights the speed button. Either way the
                // combined app data is sent with the new type.
                if (HUDSDK.getShared().getInt("NAVI_SETTING_NAVI_EYE_TYPE", 1) == 0) {
                    setFalse(allEye);
                    HUDSDK.getShared().putInt("NAVI_SETTING_NAVI_EYE_TYPE", 2);
                    HUDSDK.getBleClient().actionCamera(false, 0);
                } else {
                    HUDSDK.getShared().putInt("NAVI_SETTING_NAVI_EYE_TYPE", 0);
                    setTrue(allEye);
                    setFalse(speed);
                }

                if (HUDSDK.getBleClient() != null)
                    HUDSDK.getBleClient().setAppData(HUDSDK.getShared().getBoolean("navi_lu_kou_mo_ni_img", true) ? 1 : 0, HUDSDK.getShared().getInt("NAVI_SETTING_NAVI_EYE_TYPE", 1), HUDSDK.getShared().getInt("HUD_SETTING_ROAD", 1), HUDSDK.getShared().getInt("KEY_ODB_UPLOAD", 0));
            } else {
                Toast.makeText(this, getString(R.string.no_connect_device_hint), Toast.LENGTH_SHORT).show();
            }

        } else if (viewId == R.id.speed) {//超速拍照
            // Same pattern for speed cameras: when type 1 is set it becomes 2 with camera and
            // speed-limit actions at 0, otherwise type 1 is selected and all-eyes is unlit.
            if (!HUDSDK.getBleClient().isConnected()) {
                Toast.makeText(this, getString(R.string.no_connect_device_hint), Toast.LENGTH_SHORT).show();
                return;
            }

            if (HUDSDK.getShared().getInt("NAVI_SETTING_NAVI_EYE_TYPE", 1) == 1) {
                setFalse(speed);
                HUDSDK.getShared().putInt("NAVI_SETTING_NAVI_EYE_TYPE", 2);
                HUDSDK.getBleClient().actionCamera(false, 0);
                HUDSDK.getBleClient().actionSpeedLimit(0);
            } else {
                HUDSDK.getShared().putInt("NAVI_SETTING_NAVI_EYE_TYPE", 1);
                setFalse(allEye);
                setTrue(speed);
            }
            HUDSDK.getBleClient().setAppData(HUDSDK.getShared().getBoolean("navi_lu_kou_mo_ni_img", true) ? 1 : 0, HUDSDK.getShared().getInt("NAVI_SETTING_NAVI_EYE_TYPE", 1), HUDSDK.getShared().getInt("HUD_SETTING_ROAD", 1), HUDSDK.getShared().getInt("KEY_ODB_UPLOAD", 0));

        } else if (viewId == R.id.road) {
            if (!HUDSDK.getBleClient().isConnected()) {
                Toast.makeText(this, getString(R.string.no_connect_device_hint), Toast.LENGTH_SHORT).show();
                return;
            }

            // Turning road condition off also posts closeRoad on EventBus; turning it on posts
            // nothing.
            if (HUDSDK.getShared().getInt("HUD_SETTING_ROAD", 1) == 1) {
                setFalse(road);
                HUDSDK.getShared().putInt("HUD_SETTING_ROAD", 0);
                EventMsg msg = new EventMsg<String>("closeRoad", "关闭路况");
                EventBus.getDefault().post(msg);
            } else {
                setTrue(road);
                HUDSDK.getShared().putInt("HUD_SETTING_ROAD", 1);
            }

            HUDSDK.getBleClient().setAppData(HUDSDK.getShared().getBoolean("navi_lu_kou_mo_ni_img", true) ? 1 : 0, HUDSDK.getShared().getInt("NAVI_SETTING_NAVI_EYE_TYPE", 1), HUDSDK.getShared().getInt("HUD_SETTING_ROAD", 1), HUDSDK.getShared().getInt("KEY_ODB_UPLOAD", 0));

        } else if (viewId == R.id.roadName) {
            if (!HUDSDK.getBleClient().isConnected()) {
                Toast.makeText(this, getString(R.string.no_connect_device_hint), Toast.LENGTH_SHORT).show();
                return;
            }
            // Reads the stored flag rather than the field, then toggles it. Hiding also sends
            // actionRoadName with null; showing posts openRoadName. setShowModelToDevice takes all
            // three display flags, so the other two come from their fields.
            showRoadName = HUDSDK.getShared().getInt("HUD_SETTING_ROAD_NAME", 1);
            if (showRoadName == 1) {
                setFalse(roadName);
                showRoadName = 0;
                HUDSDK.getBleClient().actionRoadName(null, true);
                HUDSDK.getShared().putInt("HUD_SETTING_ROAD_NAME", 0);
            } else {
                setTrue(roadName);
                showRoadName = 1;
                HUDSDK.getShared().putInt("HUD_SETTING_ROAD_NAME", 1);
                EventMsg msg = new EventMsg<String>("openRoadName", "开启道路名");
                EventBus.getDefault().post(msg);
            }
            HUDSDK.getBleClient().setShowModelToDevice(showRoadName, showRemainingTime, showClock);
        } else if (viewId == R.id.remaining_time_selectView) {

            if (!HUDSDK.getBleClient().isConnected()) {
                Toast.makeText(this, getString(R.string.no_connect_device_hint), Toast.LENGTH_SHORT).show();
                return;
            }
            // Same toggle as road name, without extra messages.
            showRemainingTime = HUDSDK.getShared().getInt("HUD_SETTING_REMAINING_TIME", 1);
            if (showRemainingTime == 1) {
                setFalse(remainingTimeSelectView);
                showRemainingTime = 0;
                HUDSDK.getShared().putInt("HUD_SETTING_REMAINING_TIME", 0);
            } else {
                setTrue(remainingTimeSelectView);
                showRemainingTime = 1;
                HUDSDK.getShared().putInt("HUD_SETTING_REMAINING_TIME", 1);
            }
            HUDSDK.getBleClient().setShowModelToDevice(showRoadName, showRemainingTime, showClock);
        } else if (viewId == R.id.clock_selectView) {

            if (!HUDSDK.getBleClient().isConnected()) {
                Toast.makeText(this, getString(R.string.no_connect_device_hint), Toast.LENGTH_SHORT).show();
                return;
            }
            showClock = HUDSDK.getShared().getInt("HUD_SETTING_CLOCK", 1);
            if (showClock == 1) {

                showClock = 0;
                setFalse(clockSelectView);
                HUDSDK.getShared().putInt("HUD_SETTING_CLOCK", 0);

            } else {
                setTrue(clockSelectView);
                showClock = 1;
                HUDSDK.getShared().putInt("HUD_SETTING_CLOCK", 1);
            }
            HUDSDK.getBleClient().setShowModelToDevice(showRoadName, showRemainingTime, showClock);
        } else if (viewId == R.id.serial_number_rl) {//序列号和软件版本(软件版本升级降级)

            // Taps only count while connected; setSoftUpdate needs quick repeated taps before it
            // acts.
            if (HUDSDK.getBleClient().isConnected()) {
                setSoftUpdate();
            } else {
                Toast.makeText(DeviceSettingActivity.this, getString(R.string.device_is_not_connected_please_operate_on_line), Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Applies a display mode. Offline it shows a toast and returns without touching field,
     * preference or buttons. Connected, it stores the mode, sends it only when actionSend is true
     * and lights the matching button; a mode outside 0..2 is stored but leaves the buttons as they
     * were. With actionSend it also redraws fuel and temperature, which calls back here with
     * false, so the recursion stops after one level.
     */
    private void setObdModel(boolean actionSend, int obdModel) {
        if (!HUDSDK.getBleClient().isConnected()) {
            Toast.makeText(this, getString(R.string.no_connect_device_hint), Toast.LENGTH_SHORT).show();
            return;
        } else {
            this.obdModel = obdModel;
            if (actionSend)
                HUDSDK.getBleClient().setObdModel(this.obdModel);
            HUDSDK.getShared().putInt("DEVICE_OBD_PARAMETER", this.obdModel);

            switch (obdModel) {
                case 0://全面模式
                    setFalse(hudsettingSv1);
                    setFalse(hudsettingSv2);
                    setTrue(hudsettingSv3);

                    break;
                case 1://经济模式
                    setFalse(hudsettingSv1);
                    setTrue(hudsettingSv2);
                    setFalse(hudsettingSv3);

                    break;
                case 2://极简模式
                    setTrue(hudsettingSv1);
                    setFalse(hudsettingSv2);
                    setFalse(hudsettingSv3);

                    break;
            }
            if (actionSend)
                setOilAndTemp();
        }
    }

    /**
     * Persists and sends the four speed-limit flags as one command. Offline it shows a toast and
     * calls initHudView, which reloads the fields from preferences and so undoes the flip made in
     * onClick. Both paths end in initHudView so the buttons show the stored flags.
     */
    public void setSpeedListSelect() {

        if (!HUDSDK.getBleClient().isConnected()) {
            Toast.makeText(this, getString(R.string.device_not_online_hint), Toast.LENGTH_SHORT).show();
            initHudView();
            return;
        }
        HUDSDK.getShared().putInt("DEVICE_SPEED_LIMIT_60", speedLimit60);
        HUDSDK.getShared().putInt("DEVICE_SPEED_LIMIT_80", speedLimit80);
        HUDSDK.getShared().putInt("DEVICE_SPEED_LIMIT_100", speedLimit100);
        HUDSDK.getShared().putInt("DEVICE_SPEED_LIMIT_120", speedLimit120);

        HUDSDK.getBleClient().setOverSpeedReminding(speedLimit60, speedLimit80, speedLimit100, speedLimit120);

        initHudView();
    }

    private void setProgress(SeekBar sb, int progress) {
        sb.setProgress(progress);

    }

    /**
     * Selected look: blue background and text plus the check image. setFalse below is the visual
     * opposite; neither changes any stored value.
     */
    private void setTrue(SelectView selectView) {
        selectView.setBackground(R.drawable.shape_background_blue_0064e9, R.mipmap.icon_setting_select);
        selectView.setTextColor(R.color.color_blue_0064e9);
        selectView.showSelectIv();
    }

    private void setFalse(SelectView selectView) {
        selectView.setBackground(R.drawable.shape_background_gray_9e9e9e, R.drawable.shape_background_gray_9e9e9e);
        selectView.setTextColor(R.color.color_gray_9e9e9e);
        selectView.hideSelectIv();
    }

    /**
     * Navigation idle timer and counter: onTick raises timeOut once a second, and user actions
     * reset it to 0.
     */
    private CountDownTimer countDownTimer;
    private int timeOut = 0;

    /**
     * Cancelling here covers exits that go through finish, including the timer's own finish and
     * the EXIT_IN_NAVIGATION event, so no tick runs after the screen closes.
     */
    @Override
    public void finish() {
        super.finish();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 设置软件升级的判断
     */
    private void setSoftUpdate() {
        // Double-tap detection: the first tap ever only records the time with count 1. A tap
        // within 500 ms of the previous raises the count and at 2 fires the request; a slower tap
        // resets the count to 0. Example: taps at 0 and 300 ms fire; after a 2 s pause, that tap
        // sets 0 and two more quick taps are needed.
        if (0 == softClickTime) {
            softClickTime = System.currentTimeMillis();
            ++softClickNumber;
        } else {
            long currentClickTime = System.currentTimeMillis();
            if (currentClickTime - softClickTime < 500) {
                if (++softClickNumber >= 2) {
                    softClickNumber = 0;//判断为连击，发起软件版本升降的请求
                    // Without a stored device id for the current address nothing is requested; the
                    // count has already been reset.
                    String deviceId = HUDSDK.getShared().getDeviceId(HUDSDK.getBleClient().getDeviceAddress());
                    if (deviceId == null) {
                        return;
                    }
                    // Calls CommonRequest.updateSoftType with the stored DEVICE_ID_STATE. On
                    // success the pending upgrade is cancelled, the stored file path emptied and
                    // DEVICE_UPDATE_SOFT_STATE flipped between 0 and 1, which toggles the
                    // test-edition suffix drawn by setDeviceSerialNumberString.
                    CommonRequest.updateSoftType(this,
                            deviceId,
                            HUDSDK.getShared().getInt("DEVICE_ID_STATE", 0), new ApiReplyListener.OnCheckDeviceVersion() {
                                @Override
                                public void checkSucceed(boolean bln) {

                                    HUDSDK.getBleClient().cancelDeviceUpgrade();
                                    HUDSDK.getShared().putString("device_upgrade_file_path", "");

                                    //更新软件本地标志信息
                                    HUDSDK.getShared().putInt("DEVICE_UPDATE_SOFT_STATE", HUDSDK.getShared().getInt("DEVICE_UPDATE_SOFT_STATE", 0)==0?1:0);

                                    setDeviceSerialNumberString();

                                    BleDevice bleDevice = HUDSDK.getBleClient().getCurrentConnectDevice();
                                    if (bleDevice == null) {
                                        return;
                                    }

                                    // Marks the version as known, then asks the server for the
                                    // latest release for this hardware code, label and new soft
                                    // state. A non-empty file URL is handed to downControllerFile;
                                    // an error sets the server version to -1 so setDeviceVersion
                                    // shows only the local version.
                                    bleDevice.setGetDeviceVersion(true);

                                    CommonRequest.checkIsLatestRelease(DeviceSettingActivity.this, 1, String.valueOf(HUDSDK.getBleClient().getCurrentConnectDevice().getHardwareVersionCode() ), bleDevice.getDeviceLabel(),  HUDSDK.getShared().getInt("DEVICE_UPDATE_SOFT_STATE"), new ApiReplyListener.OnCheckVersion() {
                                        @Override
                                        public void checkSucceed(VersionBean versionBean) {
                                            if (!TextUtils.isEmpty(versionBean.getFileUrl())) {
                                                downControllerFile(versionBean.getFileUrl(), false);
                                            }
                                        }

                                        @Override
                                        public void checkError(String msg) {
                                            BleDevice bleDevice = HUDSDK.getBleClient().getCurrentConnectDevice();
                                            if (bleDevice != null) {
                                                bleDevice.setServiceHardwareVersion(-1);
                                            }
                                            setDeviceVersion();
                                        }
                                    });


                                }

                                // Failure and error leave all state unchanged.
                                @Override
                                public void checkFail(ResultEntity resultEntity) {

                                }

                                @Override
                                public void checkError(String msg) {

                                }
                            });
                }
            } else {
                softClickNumber = 0;
            }
            softClickTime = currentClickTime;
        }
    }


    /**
     * Closes the ordinary dialog when the restart dialog's message code arrives; returning false
     * lets the Handler's own handleMessage run as well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == FLAG_NEXT_TIME) {
                closeOrdinaryDialog();
            }
            return false;
        }
    });


    /**
     * Creates the dialog once and shows it only if not already showing, so repeated taps do not
     * stack dialogs. On confirm it loads the stored upgrade file, then either resumes from the
     * cached position or starts from 0 with the progress dialog; the version label is refreshed
     * afterwards.
     */
    private void showUpdateDialog() {
        if (ordinaryMsgDialog == null)
            ordinaryMsgDialog = new OrdinaryMsgDialog(this);

        if (!ordinaryMsgDialog.isShowing()) {
            ordinaryMsgDialog.setStrOk(getString(R.string.confirm)).setStrCancel(getString(R.string.cancel)).setStrContent(getString(R.string.the_device_software_has_a_version_that_can_be_updated)).setStrTitle(getString(R.string.notifyTitle)).setOnActionClickListener(new OrdinaryMsgDialog.OnActionClickListener() {
                @Override
                public void doAction() {
                    // 确认升级
                    HUDSDK.getBleClient().setCancelUpdate(false);
                    String path = HUDSDK.getShared().getString("device_upgrade_file_path", "");
                    HUDSDK.getBleClient().getFileData(path);
                    BleDevice bleDevice = HUDSDK.getBleClient().getCurrentConnectDevice();
                    if (bleDevice == null) {
                        return;
                    }

                    // Resumes only when the cached version equals the server version and a
                    // position was saved: position 40 resumes at 41, while position 0 or a
                    // different version starts over.
                    if (bleDevice.getCacheVersion() == bleDevice.getServiceHardwareVersion() && bleDevice.getCachePosition() != 0) {

                        HUDSDK.getBleClient().continueDeviceUpgrade(bleDevice.getCachePosition() + 1);
                        HUDSDK.getBleClient().sendUpdateDataWithId(bleDevice.getCachePosition() + 1);

                    } else {
                        HUDSDK.getShared().putBoolean("DEVICE_BACKSTAGE_UPGRADE", false);

                        HUDSDK.getBleClient().startDeviceUpdate(path, HUDMainActivity.oldServerVersion, 0);
                        showUpgradeDialog(DeviceSettingActivity.this, 0);
                    }

                    setDeviceVersion();


                }
            }).show();


        }
    }


    /**
     * Redraws the firmware label, connection status, HUD serial and OBD id and version. The serial
     * gets the test-edition suffix when DEVICE_UPDATE_SOFT_STATE is nonzero and is drawn red with
     * the uncertified text unless device_authentication_state is true; with no stored id it is
     * left unchanged. Offline, the three value labels show the acquisition hint.
     */
    private void setDeviceSerialNumberString() {

        setDeviceVersion();

        if (HUDSDK.getBleClient().isConnected()) {

            hudSettingTvStatus.setText("已连接");

            boolean deviceAuthenticationState = HUDSDK.getShared().getBoolean("device_authentication_state");

            if (HUDSDK.getShared().getInt("DEVICE_UPDATE_SOFT_STATE") == 0) {
                testEdition = "";
            } else {
                testEdition = getString(R.string.test_edition);
            }

            String deviceId = HUDSDK.getShared().getDeviceId(HUDSDK.getBleClient().getDeviceAddress());
            if (deviceId != null) {
                if (deviceAuthenticationState) {
                    deviceSerialNumberText.setTextColor(ContextCompat.getColor(this, R.color.text_value_default_color));
                    deviceSerialNumberText.setText(String.valueOf(deviceId + testEdition));

                } else {
                    deviceSerialNumberText.setTextColor(Color.RED);
                    deviceSerialNumberText.setText(String.valueOf(deviceId + getString(R.string.uncertified) + testEdition));
                }
            }


            BleDevice bleDevice = HUDSDK.getBleClient().getCurrentConnectDevice();
            if (bleDevice == null) {
                return;
            }

            // A null id, or the one fixed value compared below, is shown as still fetching; the
            // same holds for OBD version 0.
            if (bleDevice.getObdDeviceId() == null) {
                obdSerialNumberText.setText("获取中...");
            } else {
                if (bleDevice.getObdDeviceId().equals("00000000000")) {
                    obdSerialNumberText.setText("获取中...");
                } else {
                    obdSerialNumberText.setText(bleDevice.getObdDeviceId());
                }
            }

            if (bleDevice.getObdDeviceVersion() == 0) {
                obdFirmwareVersionText.setText("获取中...");
            } else {
                obdFirmwareVersionText.setText("v" + StringUtils.versionTo(this, bleDevice.getObdDeviceVersion()));
            }


        } else {
            hudSettingTvStatus.setText(getString(R.string.unconnected));
            deviceSerialNumberText.setText(getString(R.string.connection_device_acquisition));
            obdSerialNumberText.setText(getString(R.string.connection_device_acquisition));
            obdFirmwareVersionText.setText(getString(R.string.connection_device_acquisition));
        }
    }


    /**
     * 硬件版本号的处理
     */
    private void setDeviceVersion() {
        // Chooses the firmware label: no device shows the acquisition hint; with both server and
        // device versions known (-1 means unknown) it shows waiting for restart, upgrading, or a
        // red upgrade hint when the server is higher, such as device 1.0 and server 1.1; otherwise
        // the device version alone, or the hint if that is unknown too.
        BleDevice bleDevice = HUDSDK.getBleClient().getCurrentConnectDevice();
        if (bleDevice == null) {
            firmwareVersionText.setText(getString(R.string.connection_device_acquisition));
            return;
        }
        // Prefix holding the device name, put before the version text in the branches below.
        String title = String.format(getString(R.string.device_name), bleDevice.getDeviceName());
        if (bleDevice.getServiceHardwareVersion() != -1 && bleDevice.getHardwareVersion() != -1) {
            if (bleDevice.getVerificationValue() != -1) {//等待重启
                firmwareVersionText.setTextColor(Color.RED);
                firmwareVersionText.setText(getString(R.string.wait_restart));
            } else if (bleDevice.getUpdateProgress() != -1) {//升级中
                firmwareVersionText.setTextColor(Color.RED);
                firmwareVersionText.setText(getString(R.string.upgrading_click_view_progress));
            } else {
                //比较硬件版本号
                double serviceHardwareVersion = bleDevice.getServiceHardwareVersion();
                double hardwareVersion = bleDevice.getHardwareVersion();
                if (serviceHardwareVersion > hardwareVersion) {//需要升级
                    firmwareVersionText.setTextColor(Color.RED);
                    firmwareVersionText.setText(title + String.format(getString(R.string.version_upgrades_hints), String.valueOf(hardwareVersion), String.valueOf(serviceHardwareVersion)));
                } else {
                    firmwareVersionText.setTextColor(ContextCompat.getColor(this, R.color.text_value_default_color));
                    firmwareVersionText.setText(title + "v" + bleDevice.getHardwareVersion());
                }
            }
        } else if (bleDevice.getHardwareVersion() != -1) {
            firmwareVersionText.setTextColor(ContextCompat.getColor(this, R.color.text_value_default_color));
            firmwareVersionText.setText(title + "v" + bleDevice.getHardwareVersion());
        } else {
            firmwareVersionText.setTextColor(ContextCompat.getColor(this, R.color.text_value_default_color));
            firmwareVersionText.setText(getString(R.string.connection_device_acquisition));
        }
    }


    /**
     * Receives EventBus messages on the main thread and routes them by msgType; a null message or
     * empty type is ignored. device_upgrade_progress expects msgContent to be a Double and
     * DEVICE_UPDATE_SUCCESS an Integer, since the casts fail otherwise.
     */
    @SuppressWarnings("all")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAction(EventMsg msg) {
        if (msg == null) {
            return;
        }
        if (TextUtils.isEmpty(msg.msgType)) {
            return;
        }

        String msgType = msg.msgType;
        if (msgType.equals("device_connected_success")) {
            if (HUDSDK.getBleClient().isConnected()) {
                hudSettingTvStatus.setText("已连接");
            } else {
                hudSettingTvStatus.setText("未连接");
                firmwareVersionText.setTextColor(ContextCompat.getColor(this, R.color.text_value_default_color));
                firmwareVersionText.setText(getString(R.string.connection_device_acquisition));
            }
        } else if (msgType.equals("DEVICE_GET_INFO")) {//接收到此条消息,刷新OBD界面显示
            HUDLog.e(TAG, "============>>>返回设置数据");

            // Order matters: setSeekBar and initHudView reload fields from preferences before
            // setOilAndTemp redraws the fuel and temperature buttons.
            setSeekBar();
            initHudView();
            setOilAndTemp();
        } else if (msgType.equals("device_disconnected")) {
            if (HUDSDK.getBleClient().isConnected()) {
                hudSettingTvStatus.setText("已连接");
            } else {
                hudSettingTvStatus.setText("未连接");
                firmwareVersionText.setTextColor(ContextCompat.getColor(this, R.color.text_value_default_color));
                firmwareVersionText.setText(getString(R.string.connection_device_acquisition));
                // On disconnect any loading dialog is closed as well.
                closeLoadingDialog();

            }
        } else if (msgType.equals("get_device_version")) {
            setDeviceVersion();
        } else if (msgType.equals("device_upgrade_progress")) { //设备升级进度条
            BleDevice bleDevice = HUDSDK.getBleClient().getCurrentConnectDevice();
            if (bleDevice == null) {
                return;
            }
            bleDevice.setUpdateProgress((double) msg.msgContent);
            showUpgradeDialog(HUDSDK.getApp_activity(), bleDevice.getUpdateProgress());
            setDeviceVersion();
        } else if (msgType.equals("DEVICE_UPDATE_SUCCESS")) {

            BleDevice bleDevice = HUDSDK.getBleClient().getCurrentConnectDevice();
            if (bleDevice == null) {
                return;
            }
            bleDevice.setVerificationValue((int) msg.msgContent);
            setDeviceVersion();
            // Posts FLAG_RESTART_DEVICE to mBaseHandler one second after the verification value is
            // stored.
            mBaseHandler.sendEmptyMessageDelayed(FLAG_RESTART_DEVICE, 1000);
        } else if (msgType.equals("EXIT_IN_NAVIGATION")) {
            finish();
        } else if (msgType.equals("DEVICE_CANCEL_UPGRADE")) {
            setDeviceVersion();

        } else if (msgType.equals("EVENTBUS_GET_SERVER_VERSION")) {
            setDeviceVersion();
        } else if (msgType.equals("DEVICE_UPDATE_APP_DATA")) {
            initHudView();
        } else if (msgType.equals("DEVICE_OBD_INFO")) {
            setDeviceSerialNumberString();
        } else if (msgType.equals("FLAG_GET_DEVICE_NAME")) {
            setDeviceVersion();
        }
    }

    /**
     * Maps brightness slider positions to device values: 0 gives 2, 1 gives 0 and any other
     * position gives 1.
     */
    private int getLight(int light) {
        if (light == 0) {
            return 2;
        } else if (light == 1) {
            return 0;
        } else {
            return 1;
        }
    }


    /**
     * Unregisters from EventBus, matching the registration in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventUtil.unregister(this);
    }
}
